package net.minecraft.world.entity.animal;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class Animal extends net.minecraft.world.entity.AgeableMob {
}
