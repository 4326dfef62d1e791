package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

// Stand-in for Forge's ModLoadingContext: where the mod registers its config specs (each is loaded
// from its file in the config folder as it is registered) and its extension points (such as the
// config screen factory).
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        // The type is ignored: even server configs load now from the config folder, where Forge
        // reads them per world.
        new ModConfig(spec, fileName).load();
    }

    // The file is named after the mod and the type, e.g. mymod-server.toml; the mod is the one whose
    // @Mod class is registering the config.
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        registerConfig(type, spec, activeModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
    }

    private static String activeModId() {
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                .map(frame -> frame.getDeclaringClass().getAnnotation(Mod.class))
                .filter(Objects::nonNull)
                .findFirst()
                .map(Mod::value)
                .orElseThrow(() -> new IllegalStateException("registerConfig called outside a @Mod class")));
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    @SuppressWarnings("unchecked")
    public <T> Supplier<T> getExtensionPoint(Class<T> point) {
        return (Supplier<T>) extensionPoints.get(point);
    }
}
