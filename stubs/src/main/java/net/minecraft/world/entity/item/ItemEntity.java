package net.minecraft.world.entity.item;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ItemEntity extends net.minecraft.world.entity.Entity {
}
