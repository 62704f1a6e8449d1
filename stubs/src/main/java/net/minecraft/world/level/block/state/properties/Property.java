// Stand-in for Minecraft's Property (not the real class): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() { return name; }

    /** The value's name as saved with a block state (enum values by their lower-case name). */
    public String getName(T value) {
        return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(value);
    }

    /** The value of that name, if this property has one. */
    public java.util.Optional<T> getValue(String value) {
        if (clazz.isEnum())
            for (T v : clazz.getEnumConstants()) if (getName(v).equals(value)) return java.util.Optional.of(v);
        return java.util.Optional.empty();
    }

    @Override
    public String toString() { return name; }
}
