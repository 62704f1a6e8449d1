// Stand-in for Minecraft's FluidState (not the real class): only what the mod calls.
package net.minecraft.world.level.material;

public class FluidState {
    /** The state of blocks that hold no fluid (the stand-in has no fluid blocks). */
    public static final FluidState EMPTY = new FluidState(0);

    private final int amount;

    public FluidState(int amount) { this.amount = amount; }

    public int getAmount() { return amount; }

    public boolean m_76178_() { return amount == 0; }
}
