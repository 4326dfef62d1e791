package net.minecraft.world.entity;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class EntityType<T extends Entity> {
    public static class Builder<T extends Entity> {
    }
    public interface EntityFactory<T extends Entity> {
    }
}
