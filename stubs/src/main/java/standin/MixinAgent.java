package standin;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.ISyntheticClassInfo;
import org.spongepowered.asm.service.MixinService;

/**
 * Stands in for the part of Forge's loader that applies mods' mixins: a java agent that reads the
 * mixin configs named in each META-INF/mods.toml on the class path and hands every class that
 * loads to Mixin's transformer. It must load no game class itself.
 */
public final class MixinAgent {
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
    /** The classes that failed to transform and the errors Mixin logged; the tests read it. */
    public static final List<String> FAILURES = new CopyOnWriteArrayList<>();

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        MixinBootstrap.init();
        Enumeration<URL> modFiles = ClassLoader.getSystemResources("META-INF/mods.toml");
        while (modFiles.hasMoreElements()) {
            try (InputStream in = modFiles.nextElement().openStream()) {
                Matcher matcher = MIXIN_CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (matcher.find()) {
                    Mixins.addConfiguration(matcher.group(1));
                }
            }
        }
        // MixinExtras hooks into the transformer, so it is made first.
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        service.transformer();
        MixinExtrasBootstrap.init();
        // A dedicated server, or a client when the stand-in client is wanted as well.
        MixinEnvironment.getDefaultEnvironment().setSide("client".equals(args) ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        // Configs are only selected in the default phase.
        MixinBootstrap.getPlatform().inject();
        gotoDefaultPhase();
        // ClassLoader.defineClass, for the classes Mixin generates (see defineSyntheticClasses).
        instrumentation.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());

        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (className == null || loader == null) {
                    return null;
                }
                try {
                    String name = className.replace('/', '.');
                    byte[] transformed = service.transformer().transformClassBytes(name, name, bytes);
                    if (transformed == bytes) {
                        return null;
                    }
                    defineSyntheticClasses(service, loader, transformed);
                    return transformed;
                } catch (Throwable t) {
                    // The JVM drops anything a transformer throws, so it is reported here.
                    System.err.println("[Mixin] failed to transform " + className);
                    FAILURES.add(className + ": " + t);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    /**
     * Mixin copies a mixin's inner classes (anonymous ones) under new names next to the target;
     * they exist nowhere on the class path, so each one the transformed class names is generated
     * and defined in its loader here, before anything can ask for it.
     */
    private static void defineSyntheticClasses(StandInMixinService service, ClassLoader loader, byte[] bytes) throws ReflectiveOperationException {
        ClassReader reader = new ClassReader(bytes);
        char[] buffer = new char[reader.getMaxStringLength()];
        for (int i = 1; i < reader.getItemCount(); i++) {
            int offset = reader.getItem(i);
            // 7 is the tag of a class entry in the constant pool
            if (offset == 0 || bytes[offset - 1] != 7) {
                continue;
            }
            ISyntheticClassInfo info = service.transformer().getExtensions().getSyntheticClassRegistry().findSyntheticClass(reader.readUTF8(offset, buffer));
            if (info != null && !info.isLoaded()) {
                byte[] generated = service.transformer().generateClass(MixinEnvironment.getCurrentEnvironment(), info.getClassName());
                Method define = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
                define.setAccessible(true);
                define.invoke(loader, info.getClassName(), generated, 0, generated.length);
            }
        }
    }

    private static void gotoDefaultPhase() {
        try {
            var method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            method.setAccessible(true);
            method.invoke(null, MixinEnvironment.Phase.INIT);
            method.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
