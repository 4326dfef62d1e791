package net.minecraft.client.renderer.entity;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public interface RenderLayerParent<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
}
