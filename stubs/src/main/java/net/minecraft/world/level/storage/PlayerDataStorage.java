package net.minecraft.world.level.storage;

import java.io.File;

// Stand-in for Minecraft's PlayerDataStorage: the world folder holding each player's data file.
public class PlayerDataStorage {
    private final File playerDataFolder;

    public PlayerDataStorage(File worldFolder) {
        this.playerDataFolder = new File(worldFolder, "playerdata");
        this.playerDataFolder.mkdirs();
    }

    public File getPlayerDataFolder() {
        return this.playerDataFolder;
    }
}
