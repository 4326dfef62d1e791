package net.minecraft.world.level.saveddata;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class SavedData {
}
