// Stand-in for Forge's ForgeConfigSpec (not the real class): only what the mod calls. Values are
// held in memory and read from / written to a TOML file (night-config) once the spec has one.
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private volatile Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public List<ConfigValue<?>> getValues() { return values; }

    /** Binds the spec to a TOML file: reads the valid values in it, then writes the file back whole. */
    public synchronized void load(Path path) {
        file = path;
        if (Files.exists(path)) {
            try (CommentedFileConfig cfg = CommentedFileConfig.of(path, TomlFormat.instance())) {
                cfg.load();
                for (ConfigValue<?> v : values) v.read(cfg.get(v.path));
            }
        }
        save();
    }

    /** Writes every value to the bound file; does nothing before load(Path). */
    public synchronized void save() {
        Path path = file;
        if (path == null) return;
        try {
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            try (CommentedFileConfig cfg = CommentedFileConfig.builder(path, TomlFormat.instance())
                    .preserveInsertionOrder().build()) {
                for (ConfigValue<?> v : values) {
                    cfg.set(v.path, v.raw());
                    // Only the builder's comment text goes into the file; Forge's builder also
                    // adds its own lines, such as the allowed range for defineInRange and the
                    // allowed values for defineEnum.
                    if (v.comment != null) cfg.setComment(v.path, " " + v.comment);
                }
                cfg.save();
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String text) {
            comment = text;
            return this;
        }

        public Builder push(String section) {
            current.add(section);
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalStateException("pop() without push()");
            current.remove(current.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            v.comment = comment;
            comment = null;
            values.add(v);
            return v;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(current);
            p.add(name);
            return List.copyOf(p);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(path(name), defaultValue));
        }

        public ForgeConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("push() without pop(): " + current);
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        private final Function<Object, T> convert;
        private final Predicate<T> valid;
        String comment;
        ForgeConfigSpec spec;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> convert, Predicate<T> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.convert = convert;
            this.valid = valid;
            this.value = defaultValue;
        }

        public List<String> getPath() { return path; }

        public T getDefault() { return defaultValue; }

        public T get() { return value; }

        /**
         * Only the in-memory value changes until save() is called, and this works even before
         * build(); Forge's set checks that the spec is built and has a config, then writes into
         * that config.
         */
        public void set(T v) { value = v; }

        public void save() {
            if (spec != null) spec.save();
        }

        Object raw() { return value; }

        /** A missing, unreadable or out-of-range file value falls back to the default. */
        void read(Object raw) {
            T v = null;
            try {
                v = raw == null ? null : convert.apply(raw);
            } catch (RuntimeException ignored) {
                // wrong type in the file
            }
            value = v != null && valid.test(v) ? v : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) {
            super(path, def, o -> (Boolean) o, v -> true);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max) {
            super(path, def, o -> ((Number) o).intValue(), v -> v >= min && v <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max) {
            super(path, def, o -> ((Number) o).doubleValue(), v -> v >= min && v <= max);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, E def) {
            super(path, def, o -> Enum.valueOf(def.getDeclaringClass(), o.toString()), v -> true);
        }

        @Override
        Object raw() { return get().name(); }
    }
}
