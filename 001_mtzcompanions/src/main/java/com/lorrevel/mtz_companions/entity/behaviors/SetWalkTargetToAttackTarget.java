package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.PathfindingBehavior;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import lombok.NonNull;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraftforge.common.ForgeMod;

/**
 * Walks the companion toward its attack target until the target is within its reach. The walk
 * target tracks the entity, so reaching it is measured against where the target is now.
 */
public class SetWalkTargetToAttackTarget<E extends ServerCompanionEntity> extends PathfindingBehavior<E> {
    /**
     * Runs only with an attack target; the walk target memory need only be registered.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED)
    );

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @NonNull
    @Override
    protected List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity) {
        LivingEntity target = BrainUtils.getMemory(entity, MemoryModuleType.f_26372_);
        // No target gives no walk targets.
        if (target == null) return List.of();

        // Close enough is the companion's entity reach, so the attack can land from the end of
        // the path.
        return List.of(new MtzWalkTarget(target, 1f, entity.m_21133_(ForgeMod.ENTITY_REACH.get())));
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // A new attack target ends this walk, so the next start heads for the new one.
        LivingEntity target = BrainUtils.getMemory(entity, MemoryModuleType.f_26372_);
        // The walk target must still be an entity tracker of this same target; a position target
        // or another entity ends the walk.
        return target != null
                && this.pathfindingTarget.m_26420_() instanceof EntityTracker tracker && tracker.m_147481_() == target
                && super.shouldKeepRunning(entity);
    }
}
