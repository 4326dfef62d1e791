package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

// Stand-in for Forge's ModConfig: one registered config spec and its TOML file in the config
// folder. Loading reads the file (an absent file reads as empty), lets the spec correct it, and
// writes it back when anything was corrected. Every type of config (common, client, server) is
// loaded as soon as it is registered. Saving writes the file before it returns.
public class ModConfig {
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(ForgeConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public void load() {
        Path file = FMLPaths.CONFIGDIR.get().resolve(fileName);
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build();
        config.load();
        if (spec.setConfig(config)) {
            config.save();
        }
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
