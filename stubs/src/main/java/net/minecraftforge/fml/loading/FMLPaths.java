package net.minecraftforge.fml.loading;

import java.nio.file.Path;

// Stand-in for Forge's FMLPaths: the game folders, under the current working directory.
public enum FMLPaths {
    MODSDIR("mods"),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of("").toAbsolutePath().resolve(relative);
    }
}
