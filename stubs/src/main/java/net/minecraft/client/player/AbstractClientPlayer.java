package net.minecraft.client.player;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
}
