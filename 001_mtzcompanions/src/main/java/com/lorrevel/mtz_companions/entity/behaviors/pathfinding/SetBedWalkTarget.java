/*
 * Gives PathfindingBehavior one walk target per remembered available bed that still passes the bed
 * predicate, and only when m_46462_ holds. After the base start sets the walk target and path,
 * start also writes f_26371_ and BED_TARGET from the chosen target.
 */
package com.lorrevel.mtz_companions.entity.behaviors.pathfinding;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.sensors.NearestBedSensor;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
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

/**
 * Behavior to set the walk target to one of the nearest available beds, at night.
 * This sets the walk target, the look target and the {@link MemoryModuleTypes#BED_TARGET} memories.
 *
 * @see com.lorrevel.mtz_companions.entity.sensors.NearestBedSensor
 */
@ParametersAreNonnullByDefault
public class SetBedWalkTarget<E extends ServerCompanionEntity> extends PathfindingBehavior<E> {
    /**
     * An absent cooldown and present bed list gate the start. getPathfindingTargets relies on the
     * present requirement to read the bed list without a null check.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.SLEEP_COOLING_DOWN.get(), MemoryStatus.VALUE_ABSENT),
            Pair.of(MemoryModuleTypes.NEAREST_AVAILABLE_BEDS.get(), MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleTypes.BED_TARGET.get(), MemoryStatus.REGISTERED)
    );
    /**
     * This defaults to the sensor's own bed test and is re-applied when targets are built, so a
     * bed that stops passing between sensor runs is dropped.
     */
    protected BiPredicate<ServerCompanionEntity, BlockPos> predicate = NearestBedSensor.availableBedPredicate;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    @NonNull
    protected List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity) {
        List<BlockPos> beds = BrainUtils.getMemory(entity, MemoryModuleTypes.NEAREST_AVAILABLE_BEDS.get());
        // The reach is the block reach attribute truncated to int minus one, so 4.5 gives 3. If no
        // bed passes, the list is empty and the base check declines to start.
        return beds.stream().filter(bedPos -> predicate.test(entity, bedPos))
                .map(bedPos -> new MtzWalkTarget(bedPos, 1F, (int) entity.m_21133_(ForgeMod.BLOCK_REACH.get()) - 1).canInteract()).toList();
    }

    /**
     * The base skips this check while already running, so a path started at night continues after
     * daybreak.
     */
    @Override
    protected boolean checkOtherStartingConditions(ServerLevel level, E entity) {
        // Don't start if it's day time
        return level.m_46462_();
    }

    @Override
    protected void start(E entity) {
        // The base start must run first to set the walk target and hand over the path.
        // pathfindingTarget was already chosen in the start check.
        super.start(entity);
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, pathfindingTarget.m_26420_());
        // BED_TARGET stores m_6675_ of the same m_26420_ value written to f_26371_ above.
        BrainUtils.setMemory(entity, MemoryModuleTypes.BED_TARGET.get(), pathfindingTarget.m_26420_().m_6675_());
    }
}
