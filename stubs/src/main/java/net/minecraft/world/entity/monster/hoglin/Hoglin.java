package net.minecraft.world.entity.monster.hoglin;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class Hoglin extends net.minecraft.world.entity.animal.Animal implements net.minecraft.world.entity.monster.Enemy {
}
