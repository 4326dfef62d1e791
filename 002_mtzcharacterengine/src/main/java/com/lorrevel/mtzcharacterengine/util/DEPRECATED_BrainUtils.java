package com.lorrevel.mtzcharacterengine.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;

/**
 * The older memory helpers, taking any living entity; kept for the behaviours still on them.
 */
public final class DEPRECATED_BrainUtils {
    private DEPRECATED_BrainUtils() {}

    /**
     * True when the target is among the entity's visible living entities.
     */
    public static boolean canSee(LivingEntity entity, LivingEntity target) {
        // False when the visible-entities memory has no value, for example before any sensor has
        // written it.
        return entity.m_6274_().m_21952_(MemoryModuleType.f_148205_)
                .map((NearestVisibleLivingEntities visible) -> visible.m_186107_(target))
                .orElse(false);
    }

    public static <T> void setForgettableMemory(LivingEntity entity, MemoryModuleType<T> memoryType, T value, int expiryTicks) {
        // Same as BrainUtils.setForgettableMemory, but takes any living entity rather than an
        // MtzBrainOwner.
        entity.m_6274_().m_21882_(memoryType, value, expiryTicks);
    }
}
