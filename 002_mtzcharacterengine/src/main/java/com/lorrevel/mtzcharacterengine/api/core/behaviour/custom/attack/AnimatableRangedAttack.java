package com.lorrevel.mtzcharacterengine.api.core.behaviour.custom.attack;

import com.lorrevel.mtzcharacterengine.api.core.behaviour.DelayedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.lorrevel.mtzcharacterengine.util.DEPRECATED_BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.monster.RangedAttackMob;

/**
 * Shoots at the attack target once the attack animation's delay has passed, if the target is
 * visible and in range, then cools down for the attack interval.
 */
public class AnimatableRangedAttack<E extends LivingEntity & RangedAttackMob> extends DelayedBehaviour<E> {
    /**
     * Requiring the f_26373_ memory to be absent means the memory written after a shot blocks the
     * next start until it is forgotten.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26373_, MemoryStatus.VALUE_ABSENT));

    /**
     * Ticks the f_26373_ memory lasts after a shot: 20 by default.
     */
    protected Function<E, Integer> attackIntervalSupplier = entity -> 20;
    /**
     * Squared, like the m_20280_ distance it is compared with: 16 blocks.
     */
    protected float attackRadius = 16 * 16;
    @Nullable
    protected LivingEntity target = null;

    public AnimatableRangedAttack(int delayTicks) {
        super(delayTicks);
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // Kept for start and the delayed action, which act on the target checked here.
        this.target = BrainUtils.getMemory(entity.m_6274_(), MemoryModuleType.f_26372_);
        return DEPRECATED_BrainUtils.canSee(entity, this.target) && entity.m_20280_(this.target) <= this.attackRadius;
    }

    @Override
    protected void start(E entity) {
        BehaviorUtils.m_22595_(entity, this.target);
    }

    @Override
    protected void stop(E entity) {
        this.target = null;
    }

    @Override
    protected void doDelayedAction(E entity) {
        // Without a target there is no shot and no cooldown memory.
        if (this.target == null) {
            return;
        }
        // The target may have moved during the delay.
        if (!DEPRECATED_BrainUtils.canSee(entity, this.target) || entity.m_20280_(this.target) > this.attackRadius) {
            return;
        }

        entity.m_6504_(this.target, 1);
        // The memory is set only after a shot. A skipped shot leaves none, so the behaviour can
        // start again at once.
        DEPRECATED_BrainUtils.setForgettableMemory(entity, MemoryModuleType.f_26373_, true, this.attackIntervalSupplier.apply(entity));
    }
}
