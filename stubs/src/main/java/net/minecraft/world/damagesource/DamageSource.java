package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

// Stand-in for Minecraft's DamageSource: what hurt an entity. The direct entity is the one that
// touched it (an arrow); the causing entity is the one responsible (the archer).
public class DamageSource {
    private final String type;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;
    private final boolean bypassesArmor;

    public DamageSource(String type, @Nullable Entity directEntity, @Nullable Entity causingEntity, boolean bypassesArmor) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.bypassesArmor = bypassesArmor;
    }

    /** The entity responsible. */
    @Nullable
    public Entity m_7639_() {
        return this.causingEntity;
    }

    /** The entity that dealt the hit. */
    @Nullable
    public Entity m_7640_() {
        return this.directEntity;
    }

    /** Whether armor and shields cannot stop this damage. */
    public boolean bypassesArmor() {
        return this.bypassesArmor;
    }

    @Override
    public String toString() {
        return "DamageSource (" + this.type + ")";
    }
}
