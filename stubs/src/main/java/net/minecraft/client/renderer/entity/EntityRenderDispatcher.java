package net.minecraft.client.renderer.entity;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class EntityRenderDispatcher {
}
