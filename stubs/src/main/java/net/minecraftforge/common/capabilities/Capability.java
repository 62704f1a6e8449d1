// Stand-in for Forge's Capability (not the real class): only what the mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public class Capability<T> {
    private final String name;
    volatile boolean registered;

    Capability(String name) { this.name = name; }

    public String getName() { return name; }

    /** The given optional when toCheck is this capability, else an empty one. */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }

    @Override
    public String toString() { return "Capability[" + name + "]"; }
}
