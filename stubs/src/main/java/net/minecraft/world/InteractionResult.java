// Stand-in for Minecraft's InteractionResult (not the real type): only what the mod calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** consumesAction */
    public boolean m_19077_() { return this == SUCCESS || this == CONSUME; }

    /** shouldSwing */
    public boolean m_19080_() { return this == SUCCESS; }

    /** sidedSuccess: SUCCESS on the client (swing the arm), CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
