package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

// Stand-in for Minecraft's AgeableMob: a mob with an age; a negative age is a baby.
public abstract class AgeableMob extends PathfinderMob {
    protected int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6162_() {
        return this.age < 0;
    }
}
