package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Stands in for the part of Forge that loads mods: for each META-INF/mods.toml on the class path it
 * constructs the mod's @Mod class, registers its @Mod.EventBusSubscriber classes for this side, and
 * posts the registry and setup events, in Forge's order. Text is then rendered in English from the
 * game's and the mods' lang files. Runs once per JVM.
 */
public final class ModLoader {
    /**
     * The pattern finds a modId only when it is the first key after [[mods]], and only its first
     * match in each file is used, whereas Forge reads mods.toml as TOML, where keys may come in
     * any order and one file may declare several [[mods]] entries.
     */
    private static final Pattern MOD_ID = Pattern.compile("\\[\\[mods]]\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static boolean loaded = false;

    private ModLoader() {
    }

    public static synchronized void load(Dist dist) throws IOException {
        if (loaded) {
            return;
        }
        loaded = true;
        FMLEnvironment.dist = dist;
        // The mods folder is only created here and jars placed in it are never loaded, unlike
        // Forge, which loads mods from that folder; mods come only from META-INF/mods.toml
        // resources on the system class path.
        Files.createDirectories(FMLPaths.MODSDIR.get());
        Files.createDirectories(FMLPaths.CONFIGDIR.get());

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        for (URL modsToml : Collections.list(ClassLoader.getSystemResources("META-INF/mods.toml"))) {
            String modId;
            try (InputStream in = modsToml.openStream()) {
                Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (!matcher.find()) {
                    continue;
                }
                modId = matcher.group(1);
                namespaces.add(modId);
            }
            List<Class<?>> classes = annotatedClasses(modsToml);
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    construct(type);
                }
            }
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)
                        && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                    subscriber.bus().bus().register(type);
                }
            }
        }

        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(dist == Dist.CLIENT ? new FMLClientSetupEvent() : new FMLDedicatedServerSetupEvent());

        Map<String, String> translations = new HashMap<>();
        for (String namespace : namespaces) {
            for (URL lang : Collections.list(ClassLoader.getSystemResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (InputStream in = lang.openStream()) {
                    translations.putAll(new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() {}.getType()));
                }
            }
        }
        MutableComponent.setLanguage(translations::get);
    }

    private static void construct(Class<?> type) {
        try {
            type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod " + type.getName(), e);
        }
    }

    /**
     * The classes beside the mods.toml that carry a Forge mod annotation. Only those are loaded, so
     * mixin classes, which must never be loaded directly, are left alone.
     */
    private static List<Class<?>> annotatedClasses(URL modsToml) throws IOException {
        List<String> names = new ArrayList<>();
        String url = modsToml.toString();
        if (url.startsWith("jar:")) {
            try (JarFile jar = new JarFile(Path.of(new URL(url.substring(4, url.indexOf("!/"))).toURI()).toFile())) {
                for (var entry : Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class") && isAnnotated(jar.getInputStream(entry).readAllBytes())) {
                        names.add(entry.getName());
                    }
                }
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        } else {
            Path root;
            try {
                root = Path.of(modsToml.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    if (isAnnotated(Files.readAllBytes(file))) {
                        names.add(root.relativize(file).toString());
                    }
                }
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name.replace('\\', '/').replace('/', '.').replaceAll("\\.class$", ""), false, ClassLoader.getSystemClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
        return classes;
    }

    private static boolean isAnnotated(byte[] classFile) {
        return new String(classFile, StandardCharsets.ISO_8859_1).contains("Lnet/minecraftforge/fml/common/Mod");
    }
}
