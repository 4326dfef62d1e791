package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

// Stand-in for Minecraft's BehaviorUtils: small helpers shared by brain tasks.
public class BehaviorUtils {
    // Makes the entity look at the target's eyes, through its look-target memory.
    public static void m_22595_(LivingEntity entity, LivingEntity target) {
        entity.m_6274_().m_21879_(MemoryModuleType.f_26371_, new EntityTracker(target, true));
    }
}
