package net.minecraft.client.model;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class EntityModel<T extends net.minecraft.world.entity.Entity> {
}
