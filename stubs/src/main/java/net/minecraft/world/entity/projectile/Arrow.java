package net.minecraft.world.entity.projectile;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class Arrow extends AbstractArrow {
}
