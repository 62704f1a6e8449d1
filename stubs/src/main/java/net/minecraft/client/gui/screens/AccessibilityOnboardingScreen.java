// Stand-in for Minecraft's AccessibilityOnboardingScreen (not the real class): only what the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Shown on the very first start (Options.onboardAccessibility). */
public class AccessibilityOnboardingScreen extends Screen {
    public AccessibilityOnboardingScreen() { super(Component.m_237115_("accessibility.onboarding.screen.title")); }
}
