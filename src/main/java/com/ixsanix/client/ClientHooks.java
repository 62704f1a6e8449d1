/*
 * Opens the hero codex screen with no parent screen, from client-only code.
 */
package com.ixsanix.client;

import net.minecraft.client.Minecraft;

/** Client-only entry points. */
public final class ClientHooks {

  public static void openCodex() {
    Minecraft.m_91087_().m_91152_(new HeroCodexScreen(null));
  }

  private ClientHooks() {}
}
