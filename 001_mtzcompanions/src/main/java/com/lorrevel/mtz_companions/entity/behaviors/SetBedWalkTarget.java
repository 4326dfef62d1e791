/*
 * Bed-seeking behavior on top of PathfindingBehavior: when level.m_46462_() is true, no sleep
 * cooldown is present and nearby available beds are remembered, each bed that passes the predicate
 * becomes a walk target. The base class picks the first reachable one through canReachAny, and
 * start writes it to both walk memories and a value derived from it to BED_TARGET.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.sensors.NearestBedSensor;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.BiPredicate;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraftforge.common.ForgeMod;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Picks an available bed from the nearest beds
 * and sets it as the walk target if the companion can definitely reach it.
 *
 * @param <E> The companion entity
 */
@ParametersAreNonnullByDefault
public class SetBedWalkTarget<E extends AbstractCompanionEntity> extends PathfindingBehavior<E> {
    /**
     * The two walk memories and BED_TARGET need only be registered, because start writes them,
     * while a present SLEEP_COOLING_DOWN value keeps the behavior from starting.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.SLEEP_COOLING_DOWN.get(), MemoryStatus.VALUE_ABSENT),
            Pair.of(MemoryModuleTypes.NEAREST_AVAILABLE_BEDS.get(), MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleTypes.BED_TARGET.get(), MemoryStatus.REGISTERED)
    );


    /**
     * The field is protected and non-final, so a subclass can replace the filter that is tested
     * against every remembered bed.
     */
    protected BiPredicate<AbstractCompanionEntity, BlockPos> predicate = NearestBedSensor.availableBedPredicate;

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    @NonNull
    protected List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity) {
        List<BlockPos> beds = BrainUtils.getMemory(entity, MemoryModuleTypes.NEAREST_AVAILABLE_BEDS.get());
        // The completion range truncates the attribute before subtracting, so a reach of 4.5 gives
        // (int) 4.5 = 4 and then 3. No count limit is applied, so every bed that passes the
        // predicate goes to canReachAny.
        return beds.stream()
                .filter(bedPos -> predicate.test(entity, bedPos))
                .map(bedPos -> new MtzWalkTarget(bedPos, 1, (int) entity.m_21133_(ForgeMod.BLOCK_REACH.get()) - 1)) // We compensate the -1 of the completion range via the block reach
                .toList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean checkOtherStartingConditions(ServerLevel level, E entity) {
        // When this is false, the base start check returns before any targets are built, so no
        // pathfinding work happens.
        return level.m_46462_();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, pathfindingTarget.m_26420_());
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, pathfindingTarget);
        BrainUtils.setMemory(entity, MemoryModuleTypes.BED_TARGET.get(), pathfindingTarget.m_26420_().m_6675_());
    }
}
