package net.minecraft.world.entity;

// Stand-in for Minecraft's MobCategory: the spawn group an entity type belongs to.
public enum MobCategory {
    /**
     * Minecraft defines more categories.
     */
    MONSTER,
    CREATURE,
    MISC
}
