package net.minecraft.world.level.block;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class AirBlock extends Block {
}
