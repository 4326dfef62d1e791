package com.lorrevel.mtzcharacterengine.api.core.behaviour.custom.target;

import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.player.Player;

/**
 * Forgets the attack target once it is no longer worth chasing: dead, gone to another level, a
 * player in creative or spectator mode, or out of reach of the walk target for too long.
 */
public class InvalidateAttackTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
    /**
     * The unreachable-since memory only has to be registered, because it often has no value.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26326_, MemoryStatus.REGISTERED));
    /**
     * Ticks the walk target may stay unreachable before the target is given up.
     */
    private static final long MAX_UNREACHABLE_TICKS = 200;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        LivingEntity target = BrainUtils.getMemory(entity.m_6274_(), MemoryModuleType.f_26372_);
        // Returning true means starting, which means forgetting the target.
        if (!target.m_6084_() || target.m_9236_() != level) {
            return true;
        }
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return true;
        }

        Long unreachableSince = BrainUtils.getMemory(entity.m_6274_(), MemoryModuleType.f_26326_);
        // No value counts as reachable. From 1000, the difference at 1201 is 201 > 200 and the
        // target is given up; at 1200 it is kept.
        return unreachableSince != null && level.m_46467_() - unreachableSince > MAX_UNREACHABLE_TICKS;
    }

    @Override
    protected void start(E entity) {
        // Runs for a single tick, because shouldKeepRunning stays false. Clearing the memory is
        // the whole behaviour.
        BrainUtils.clearMemory(entity.m_6274_(), MemoryModuleType.f_26372_);
    }
}
