package com.ixsanix.client.compat;

import com.ixsanix.IxsaNix;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Embeddium integration, done entirely through reflection.
 *
 * <p>Registers a {@code RenderSectionDistanceFilter} through Embeddium's
 * {@code RenderSectionDistanceFilterEvent} bus, and can ask the Sodium world
 * renderer whether a section is visible. If the Embeddium API classes are
 * missing, it stays inactive.
 */
public final class EmbeddiumCompat {
    /** Camera height, fed through {@link #camera(double)}. */
    private static volatile double camY;
    /** Distance filter registered. */
    private static boolean active;
    /**
     * These three are resolved together on the first sectionVisible call and reused after that.
     */
    private static Method instanceM;
    private static Method visibleM;
    private static Field managerF;
    /**
     * Set on any reflective failure and never reset, so a broken lookup is logged once.
     */
    private static boolean visibleBroken;

    public static boolean active() {
        return active;
    }

    /**
     * Written by the caller and read by the filter proxy; volatile so each read sees the latest
     * write.
     */
    public static void camera(double y) {
        camY = y;
    }

    /**
     * Asks Embeddium's render section manager whether section
     * ({@code sx},{@code sy},{@code sz}) is visible.
     *
     * <p>Returns null when the filter is not active, no renderer or manager
     * exists yet, or the reflective access has ever failed; after a failure
     * it stays disabled.
     */
    public static Boolean sectionVisible(int sx, int sy, int sz) {
        if (!active || visibleBroken) {
            return null;
        }
        try {
            if (visibleM == null) {
                // Passing false loads the class without running its static initializer.
                Class<?> rendererCls = Class.forName(
                        "me.jellysquid.mods.sodium.client.render.SodiumWorldRenderer",
                        false, EmbeddiumCompat.class.getClassLoader());
                instanceM = rendererCls.getMethod("instanceNullable");
                managerF = rendererCls.getDeclaredField("renderSectionManager");
                // The field is found with getDeclaredField whatever its access, so setAccessible
                // is needed before get().
                managerF.setAccessible(true);
                visibleM = managerF.getType().getMethod("isSectionVisible",
                        int.class, int.class, int.class);
            }
            Object instance = instanceM.invoke(null);
            Object manager = instance == null ? null : managerF.get(instance);
            if (manager == null) {
                return null; // no renderer or section manager yet
            }
            return (Boolean) visibleM.invoke(manager, sx, sy, sz);
        } catch (Throwable t) {
            visibleBroken = true;
            IxsaNix.LOGGER.warn(
                    "Embeddium section visibility unavailable: {}", t.toString());
            return null;
        }
    }

    public static void init() {
        try {
            ClassLoader cl = EmbeddiumCompat.class.getClassLoader();
            // Any missing class throws ClassNotFoundException, which is taken to mean Embeddium is
            // absent: active stays false and nothing is logged.
            Class<?> eventCls = Class.forName(
                    "org.embeddedt.embeddium.api.render.chunk.RenderSectionDistanceFilterEvent",
                    false, cl);
            Class<?> filterCls = Class.forName(
                    "org.embeddedt.embeddium.api.render.chunk.RenderSectionDistanceFilter",
                    false, cl);
            Class<?> handlerCls = Class.forName(
                    "org.embeddedt.embeddium.api.eventbus.EventHandlerRegistrar$Handler",
                    false, cl);

            Object bus = eventCls.getField("BUS").get(null);
            Method setFilter = eventCls.getMethod("setFilter", filterCls);

            // A section passes when it is horizontally within the distance and
            // either vertically within it too or the camera is above y 120.
            Object filter = Proxy.newProxyInstance(cl, new Class<?>[] { filterCls },
                    (proxy, method, args) -> {
                if (method.getName().equals("isWithinDistance")
                        && args != null && args.length == 4) {
                    // The arguments arrive boxed, and these casts unbox them.
                    float x = (float) args[0];
                    float y = (float) args[1];
                    float z = (float) args[2];
                    float d = (float) args[3];
                    // The squared comparison avoids a square root and is strict, so a section
                    // exactly at the distance fails. With d 8, x 5 and z 6, 25 + 36 = 61 < 64
                    // passes. A section at y 10 then passes only while camY is above 120.
                    return x * x + z * z < d * d && (Math.abs(y) < d || camY > 120.0);
                }
                // Object methods also reach the proxy; they are answered by identity so the filter
                // behaves sanely in equality checks and hash-based collections.
                return switch (method.getName()) {
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    case "toString" -> "IxsaNix tall view filter";
                    default -> null;
                };
            });
            // Event handler: installs the filter on every posted event.
            Object handler = Proxy.newProxyInstance(cl, new Class<?>[] { handlerCls },
                    (proxy, method, args) -> {
                if (method.getName().equals("acceptEvent")
                        && args != null && args.length == 1) {
                    // The same filter instance is set on every posted event, replacing whatever
                    // filter the event held.
                    setFilter.invoke(args[0], filter);
                    return null;
                }
                return switch (method.getName()) {
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    case "toString" -> "IxsaNix tall view";
                    default -> null;
                };
            });
            bus.getClass().getMethod("addListener", handlerCls).invoke(bus, handler);
            // Set only after the listener was added, so sectionVisible stays inert if registration
            // failed.
            active = true;
            IxsaNix.LOGGER.info(
                    "Embeddium found: tall view distance filter registered");
        } catch (ClassNotFoundException absent) {
            // Embeddium API not present: stay inactive.
        } catch (Throwable t) {
            IxsaNix.LOGGER.warn(
                    "Embeddium found but its distance filter API could not be used: {}",
                    t.toString());
        }
    }

    private EmbeddiumCompat() {}
}
