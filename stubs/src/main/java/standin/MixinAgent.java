package standin;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

/**
 * Stands in for the part of Forge's loader that applies mods' mixins: a java agent that reads the
 * mixin configs named in each META-INF/mods.toml on the class path and hands every class that
 * loads to Mixin's transformer. It must load no game class itself.
 */
public final class MixinAgent {
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");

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
                    return transformed == bytes ? null : transformed;
                } catch (Throwable t) {
                    // The JVM drops anything a transformer throws, so it is reported here.
                    System.err.println("[Mixin] failed to transform " + className);
                    t.printStackTrace();
                    return null;
                }
            }
        });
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
