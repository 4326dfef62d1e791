package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

// Stand-in for Forge's ForgeConfigSpec: a list of typed, commented config values with defaults,
// bound to a night-config TOML file once the config is loaded. Loading fills in every value that is
// missing, of the wrong type or out of range with its default and writes the comments; get and set
// then read and write the loaded config, and save writes it to its file.
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(values);
    }

    // Binds the spec to a loaded config and corrects it; returns whether anything was corrected.
    public boolean setConfig(CommentedConfig config) {
        this.config = config;
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            // A value that fails its check is reset only in memory here; Forge's own correction
            // also removes keys the spec does not define and saves the corrected file itself, so a
            // caller of this stub must call save to persist the fixes.
            if (!value.isValid(config.get(value.path))) {
                config.set(value.path, value.defaultValue);
                corrected = true;
            }
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
        }
        return corrected;
    }

    public void save() {
        if (config instanceof FileConfig fileConfig) {
            fileConfig.save();
        }
    }

    private CommentedConfig loadedConfig() {
        if (config == null) {
            throw new IllegalStateException("Cannot get config value before config is loaded.");
        }
        return config;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, comment));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<T> type = (Class<T>) defaultValue.getClass();
            return add(new ConfigValue<T>(path, defaultValue, comment, type::isInstance, type::cast));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max, comment));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max, comment));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new ArrayList<>(values));
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> validator;
        private final Function<Object, T> converter;
        private ForgeConfigSpec spec;

        ConfigValue(String path, T defaultValue, String comment, Predicate<Object> validator, Function<Object, T> converter) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
            this.converter = converter;
        }

        boolean isValid(Object raw) {
            return raw != null && validator.test(raw);
        }

        public T get() {
            return converter.apply(spec.loadedConfig().get(path));
        }

        public void set(T value) {
            spec.loadedConfig().set(path, value);
        }

        public void save() {
            spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, Boolean.class::isInstance, Boolean.class::cast);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max, String comment) {
            // A whole number outside min..max fails this check and so is reset to the default;
            // Forge instead clamps an out-of-range number of the right type to the nearer bound.
            super(path, defaultValue, comment,
                    raw -> raw instanceof Number n && n.longValue() == n.doubleValue() && n.longValue() >= min && n.longValue() <= max,
                    raw -> ((Number) raw).intValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max, String comment) {
            // As with IntValue, an out-of-range number is replaced by the default here rather than
            // clamped to the nearer bound as Forge does.
            super(path, defaultValue, comment,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    raw -> ((Number) raw).doubleValue());
        }
    }
}
