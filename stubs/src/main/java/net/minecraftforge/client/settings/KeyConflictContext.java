// Stand-in for Forge's KeyConflictContext (not the real type): only what the mod calls.
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    /** Active while no screen is open. */
    IN_GAME
}
