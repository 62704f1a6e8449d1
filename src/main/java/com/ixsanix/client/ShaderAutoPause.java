/*
 * Checks every client tick and, through reflection on the object Atmosphere.shaderApi returns,
 * turns shaders off in the SPACE or MOON dimension and on again after leaving. It only undoes a
 * change it made itself, which pausedByUs records. wait spaces switches 40 ticks apart, and
 * unavailable stops all further attempts once a reflective call fails. The logout handler restores
 * shaders so a pause does not outlast the session.
 */
package com.ixsanix.client;

import com.ixsanix.IxsaNix;
import com.ixsanix.world.ModDimensions;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Turns shaders off in space and on the Moon, and turns them back on when leaving or logging out. */
@Mod.EventBusSubscriber(modid = "ixsanix", value = Dist.CLIENT)
public final class ShaderAutoPause {
    private static boolean pausedByUs;
    private static boolean unavailable;
    private static int wait;
    private ShaderAutoPause() {}

    /**
     * The config object is looked up by method name on every call.
     */
    private static Object config() throws Exception {
        Object api = Atmosphere.shaderApi();
        return api.getClass().getMethod("getConfig").invoke(api);
    }

    private static boolean enabled() throws Exception {
        Object c = config();
        return (Boolean) c.getClass().getMethod("areShadersEnabled").invoke(c);
    }

    private static void set(boolean on) throws Exception {
        Object c = config();
        c.getClass().getMethod("setShadersEnabledAndApply", boolean.class).invoke(c, on);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || unavailable) return;
        Minecraft mc = Minecraft.m_91087_();
        // With a screen open, only a pending resume may run.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91080_ != null && !pausedByUs) return;
        if (wait > 0) { wait--; return; }
        ResourceKey<Level> dim = mc.f_91073_.m_46472_();
        boolean space = dim == ModDimensions.SPACE || dim == ModDimensions.MOON;
        try {
            // Pauses only when the HudConfig option is on and shaders are currently enabled, so
            // shaders the player turned off are never switched on later.
            if (space && !pausedByUs && HudConfig.PAUSE_SHADERS_IN_SPACE.get() && enabled()) {
                set(false); pausedByUs = true; wait = 40;
                mc.f_91074_.m_5661_(Component.m_237115_("msg.ixsanix.shaders_paused").m_130940_(ChatFormatting.GRAY), true);
            } else if (!space && pausedByUs) {
                set(true); pausedByUs = false; wait = 40;
                mc.f_91074_.m_5661_(Component.m_237115_("msg.ixsanix.shaders_resumed").m_130940_(ChatFormatting.GRAY), true);
            }
        } catch (ClassNotFoundException missing) {
            unavailable = true;
        } catch (Throwable t) {
            unavailable = true;
            IxsaNix.LOGGER.warn("Shader auto-pause unavailable: {}", t.toString());
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        if (!pausedByUs) return;
        // Failure is ignored and the flag is cleared anyway.
        try { set(true); } catch (Throwable ignored) {}
        pausedByUs = false;
    }
}
