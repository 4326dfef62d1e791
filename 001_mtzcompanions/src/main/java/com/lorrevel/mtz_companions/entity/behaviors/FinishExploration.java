/*
 * Ends a companion's exploration run once the CHUNKS_TO_EXPLORE memory equals -1 or wantsToExplore
 * is false. start resets the wait until the next exploration and clears the memory.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.CompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.jetbrains.annotations.NotNull;

public class FinishExploration<E extends CompanionEntity> extends ExtendedBehaviour<E> {

    /**
     * The behaviour is only considered while CHUNKS_TO_EXPLORE holds a value.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), MemoryStatus.VALUE_PRESENT)
    );

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(@NotNull ServerLevel level, @NotNull E entity) {
        // Either the -1 value or wantsToExplore being false is enough on its own.
        return BrainUtils.getMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get()) == -1
                || !entity.wantsToExplore();
    }

    @Override
    protected void start(E entity) {
        entity.getExplorationData().resetTimeUntilNextExplore();
        // Because of the VALUE_PRESENT requirement, clearing the memory keeps this check from
        // passing again until CHUNKS_TO_EXPLORE is set anew.
        BrainUtils.clearMemory(entity, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get());
    }
}
