package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

// Stand-in for Minecraft's RangedAttackMob: a mob that shoots at its target.
public interface RangedAttackMob {
    /** Shoots at the target; power (0..1) is how far the bow was drawn. */
    void m_6504_(LivingEntity target, float power);
}
