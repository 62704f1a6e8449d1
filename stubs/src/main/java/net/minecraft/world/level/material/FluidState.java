// Stand-in for Minecraft's FluidState (not the real class): only what the mod calls.
package net.minecraft.world.level.material;

public class FluidState {
    /** The state of blocks that hold no fluid. */
    public static final FluidState EMPTY = new FluidState(0);
    /** A full source block (the generated overworld's water). */
    public static final FluidState SOURCE = new FluidState(8);

    private final int amount;

    public FluidState(int amount) { this.amount = amount; }

    public int getAmount() { return amount; }

    public boolean m_76178_() { return amount == 0; }
}
