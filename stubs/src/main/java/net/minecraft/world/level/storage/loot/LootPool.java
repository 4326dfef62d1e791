package net.minecraft.world.level.storage.loot;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class LootPool {
}
