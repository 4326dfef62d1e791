package net.minecraft.world.entity.vehicle;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class Boat extends net.minecraft.world.entity.Entity implements net.minecraftforge.common.extensions.IForgeBoat {
}
