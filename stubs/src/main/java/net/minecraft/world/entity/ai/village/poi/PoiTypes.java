package net.minecraft.world.entity.ai.village.poi;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class PoiTypes {
}
