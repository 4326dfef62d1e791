package net.minecraft.world.entity.ai.behavior;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class Behavior<E extends net.minecraft.world.entity.LivingEntity> implements BehaviorControl<E> {
    public enum Status {
        ;
    }
}
