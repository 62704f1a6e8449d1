// Stand-in for Minecraft's ToastComponent (not the real class): only what the mod calls.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

/** The pop-up toasts in the corner (advancements, tutorials). */
public class ToastComponent {
    public final List<Object> toasts = new ArrayList<>();

    /** clear() */
    public void m_94919_() { toasts.clear(); }
}
