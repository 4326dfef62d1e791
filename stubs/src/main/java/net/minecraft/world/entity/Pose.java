package net.minecraft.world.entity;

// Stand-in for Minecraft's Pose: the body postures an entity can take.
public enum Pose {
    /**
     * Minecraft defines more poses.
     */
    STANDING,
    SLEEPING,
    SWIMMING,
    CROUCHING,
    DYING
}
