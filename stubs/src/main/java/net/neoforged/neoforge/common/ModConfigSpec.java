// Stand-in for net.neoforged.neoforge.common.ModConfigSpec (NeoForge 21.1): typed config values with defaults and ranges, filled from a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfigSpec implements IConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    /** Host: writes a file holding every default value with its comment (as the loader does when the file is missing). */
    public void writeDefaults(Path file) throws IOException {
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            config.set(value.path, value.defaultValue);
            if (!value.comment.isEmpty()) config.setComment(value.path, value.comment);
        }
        Files.createDirectories(file.toAbsolutePath().getParent());
        new TomlWriter().write(config, file, WritingMode.REPLACE);
    }

    /** Host: reads the values from a TOML file; a missing or unreadable file (or null) leaves every value at its default. */
    public void load(@Nullable Path file) {
        Config config = null;
        if (file != null && Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(reader);
            } catch (Exception e) {
                LOGGER.warn("Config file {} could not be read, using defaults: {}", file, e.toString());
            }
        }
        for (ConfigValue<?> value : values) {
            Object raw = null;
            try {
                raw = config == null ? null : config.get(value.path);
            } catch (RuntimeException ignored) {
                // a table where a value is expected: treated as missing
            }
            value.load(raw, file);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        /** Documents the next value in the written file. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            // A comment given before push is dropped here; NeoForge attaches it to the pushed
            // section.
            comment = "";
            path.addAll(Arrays.asList(name.split("\\.")));
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > path.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements from path " + path);
            for (int i = 0; i < count; i++) path.remove(path.size() - 1);
            return this;
        }

        private List<String> key(String name) {
            List<String> key = new ArrayList<>(path);
            key.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(key);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            ConfigValue<?> v = value;
            v.comment = comment;
            comment = "";
            values.add(v);
            return value;
        }

        private <V extends ConfigValue<?>> V ranged(V value, Object min, Object max) {
            ConfigValue<?> v = add(value);
            v.comment += (v.comment.isEmpty() ? "" : "\n") + "Range: " + min + " ~ " + max;
            return value;
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String name, T defaultValue) {
            Objects.requireNonNull(defaultValue, "default");
            return add(new ConfigValue<>(key(name), defaultValue, o -> defaultValue.getClass().isInstance(o) ? (T) o : null));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return ranged(new IntValue(key(name), defaultValue, min, max), min, max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return ranged(new DoubleValue(key(name), defaultValue, min, max), min, max);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return list(name, defaultValue, elementValidator, true);
        }

        /** Invalid elements are dropped; a value that is no list, or an empty one where that is not allowed, falls back to the default. */
        @SuppressWarnings("unchecked")
        private <T> ConfigValue<List<? extends T>> list(String name, List<? extends T> defaultValue, Predicate<Object> validator, boolean allowEmpty) {
            return add(new ConfigValue<>(key(name), List.copyOf(defaultValue), o -> {
                if (!(o instanceof List<?> raw)) return null;
                List<Object> kept = new ArrayList<>(raw);
                kept.removeIf(e -> e == null || !validator.test(e));
                return kept.isEmpty() && !allowEmpty ? null : (List<? extends T>) List.copyOf(kept);
            }));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        /** Returns the corrected value, or null when only the default will do. */
        private final Function<Object, T> corrector;
        private String comment = "";
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> corrector) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.corrector = corrector;
            this.value = defaultValue;
        }

        void load(@Nullable Object raw, @Nullable Path file) {
            T corrected = raw == null ? null : corrector.apply(raw);
            value = corrected == null ? defaultValue : corrected;
            boolean changed = corrected == null || (raw instanceof Number a && corrected instanceof Number b
                    ? a.doubleValue() != b.doubleValue() : !raw.equals(corrected));
            if (raw != null && changed)
                LOGGER.warn("Incorrect key {} in {} was corrected from {} to {}", String.join(".", path), file, raw, value);
        }

        /**
         * Before any load, this stub returns the default; NeoForge throws IllegalStateException
         * while the config is not yet loaded.
         */
        @Override
        public T get() { return value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, o -> o instanceof Boolean b ? b : null);
        }
    }

    /** Whole numbers only; out-of-range values are clamped into the range. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte
                    ? (int) Math.max(min, Math.min(max, ((Number) o).longValue())) : null);
        }
    }

    /** Any number; out-of-range values are clamped into the range. */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, o -> o instanceof Number n && !Double.isNaN(n.doubleValue())
                    ? Math.max(min, Math.min(max, n.doubleValue())) : null);
        }
    }
}
