package net.minecraft.world.phys.shapes;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class VoxelShape {
}
