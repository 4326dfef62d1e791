package net.minecraft.world.entity.ai;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class Brain<E extends net.minecraft.world.entity.LivingEntity> {
    public static class Provider<E extends net.minecraft.world.entity.LivingEntity> {
    }
}
