package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

// Stand-in for Minecraft's MobEffectUtil: helpers about effects that speed up digging.
public class MobEffectUtil {
    /** Whether the entity has an effect that makes it dig faster. */
    public static boolean m_19584_(LivingEntity entity) {
        // Conduit power is ignored here; Minecraft counts it too.
        return entity.m_21023_(MobEffects.DIG_SPEED);
    }

    /** The amplifier of that effect (0 for level I), or 0 when there is none. */
    public static int m_19586_(LivingEntity entity) {
        MobEffectInstance haste = entity.m_21124_(MobEffects.DIG_SPEED);
        return haste == null ? 0 : haste.m_19564_();
    }
}
