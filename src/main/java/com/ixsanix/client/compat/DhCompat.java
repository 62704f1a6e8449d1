/*
 * Keeps Distant Horizons drawing in step with the player's dimension and camera height. A Forge
 * client-tick listener asks allowedNow for the wanted state, which also updates the shared allowed
 * flag, and writes DH's rendering config only when that state differs from the last one applied.
 * The three DH render-event handlers bound in init read the same flag and cancel drawing while it
 * is false. Nothing happens until init has run.
 */
package com.ixsanix.client.compat;

import com.ixsanix.IxsaNix;
import com.ixsanix.client.Atmosphere;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeApplyShaderRenderEvent;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeGenericObjectRenderEvent;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeRenderEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Distant Horizons integration.
 *
 * <p>Switches DH rendering on and off through its API: the
 * {@code renderingEnabled} graphics config is set to false or cleared on each
 * client tick when the wanted state changes, and DH's render events are
 * cancelled while rendering is not allowed. Failures are logged, never thrown.
 */
public final class DhCompat {
    /**
     * Fetched lazily on the first tick that needs it, because DhApi.Delayed.configs can still be
     * null then; it stays null until the fetch succeeds.
     */
    private static IDhApiConfigValue<Boolean> enabled;
    /**
     * Last state written or attempted; null before the first write, so the first tick after init
     * always tries to apply.
     */
    private static Boolean applied;
    /**
     * Hysteresis state shared with the render-event handlers; it starts true so nothing is
     * cancelled before the first tick. Outside the overworld the config is switched off but this
     * flag keeps its last value.
     */
    private static boolean allowed = true;

    /**
     * DH stays off outside the overworld. In the overworld with far terrain on,
     * it switches off above y 230 and back on below y 218.
     */
    private static boolean allowedNow() {
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded the answer is true, so any override is cleared.
        if (mc.f_91073_ == null) {
            return true;
        }
        if (mc.f_91073_.m_46472_() != Level.f_46428_) {
            return false;
        }
        // Resetting the flag here means the hysteresis restarts from on when far terrain is turned
        // back on.
        if (!Atmosphere.farTerrain()) {
            allowed = true;
            return true;
        }
        double y = mc.f_91063_.m_109153_().m_90583_().f_82480_;
        // The 12-block gap stops the state from flipping every tick near one threshold: rising to
        // 231 turns it off, and it stays off at 225 until the camera drops below 218.
        if (allowed && y > 230.0) {
            allowed = false;
        } else if (!allowed && y < 218.0) {
            allowed = true;
        }
        return allowed;
    }

    public static boolean allowed() {
        return allowed;
    }

    private static void tick(TickEvent.ClientTickEvent e) {
        // Only the END phase is handled, so the check runs once per client tick.
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        boolean want = allowedNow();
        // Unchanged state returns early, so DH's config is touched only on transitions.
        if (applied != null && applied == want) {
            return;
        }
        try {
            if (enabled == null && DhApi.Delayed.configs != null) {
                enabled = DhApi.Delayed.configs.graphics().renderingEnabled();
            }
            // applied is left untouched here, so the next tick tries again.
            if (enabled == null) {
                return;
            }
            if (want) {
                // Turning on clears the override rather than writing true.
                enabled.clearValue();
            } else {
                enabled.setValue(false);
            }
            applied = want;
        } catch (Throwable t) {
            // Recorded even after a failure, so a throwing config is not retried every tick, only
            // when the wanted state changes again.
            applied = want;
            IxsaNix.LOGGER.warn("Distant Horizons rendering toggle failed: {}", t.toString());
        }
    }

    public static void init() {
        try {
            DhApi.events.bind(DhApiBeforeRenderEvent.class, new DhApiBeforeRenderEvent() {
                @Override
                public void beforeRender(DhApiCancelableEventParam<DhApiRenderParam> e) {
                    if (!allowed) {
                        e.cancelEvent();
                    }
                }
            });
            DhApi.events.bind(DhApiBeforeApplyShaderRenderEvent.class, new DhApiBeforeApplyShaderRenderEvent() {
                @Override
                public void beforeRender(DhApiCancelableEventParam<DhApiRenderParam> e) {
                    if (!allowed) {
                        e.cancelEvent();
                    }
                }
            });
            DhApi.events.bind(DhApiBeforeGenericObjectRenderEvent.class,
                    new DhApiBeforeGenericObjectRenderEvent() {
                @Override
                public void beforeRender(
                        DhApiCancelableEventParam<DhApiBeforeGenericObjectRenderEvent.EventParam> e) {
                    if (!allowed) {
                        e.cancelEvent();
                    }
                }
            });
            // Added after the binds, so if any bind throws, the tick listener is never registered.
            MinecraftForge.EVENT_BUS.addListener(DhCompat::tick);
            IxsaNix.LOGGER.info(
                    "Distant Horizons found: it draws near the ground, Pulsar Universe draws the planet higher up");
        } catch (Throwable t) {
            IxsaNix.LOGGER.warn(
                    "Distant Horizons found but its API could not be used: {}", t.toString());
        }
    }

    private DhCompat() {}
}
