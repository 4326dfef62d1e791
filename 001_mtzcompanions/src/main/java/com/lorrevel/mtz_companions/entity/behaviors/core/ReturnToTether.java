/*
 * Sends a companion back toward its pathfinding tether when it has left the tether and has no
 * f_26370_ memory. m_6114_ caches the tether from memory, and start copies it into f_26370_.
 * shouldKeepRunning continues while the tether memory still holds that exact object and the tether
 * is not reached. stop drops the cache and clears f_26370_.
 */
package com.lorrevel.mtz_companions.entity.behaviors.core;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

import org.jetbrains.annotations.NotNull;

public class ReturnToTether<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {

    /**
     * f_26370_ must be absent, so this never overwrites a value another behaviour has placed
     * there.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.VALUE_ABSENT),
            Pair.of(MemoryModuleTypes.PATHFINDING_TETHER.get(), MemoryStatus.VALUE_PRESENT)
    );

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    private MtzWalkTarget tether = null;

    @Override
    protected boolean m_6114_(@NotNull ServerLevel level, @NotNull E entity) {
        this.tether = BrainUtils.getMemory(entity, MemoryModuleTypes.PATHFINDING_TETHER.get());
        return this.tether != null && !this.tether.isReached(entity, entity.mtzBlockPosition());
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, this.tether);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Identity comparison: replacing the tether memory with a new object, even an equal one,
        // ends the run.
        return BrainUtils.getMemory(entity, MemoryModuleTypes.PATHFINDING_TETHER.get()) == this.tether && !this.tether.isReached(entity, entity.mtzBlockPosition());
    }

    @Override
    protected void stop(E entity) {
        this.tether = null;
        // Leaving f_26370_ absent satisfies this behaviour's own requirement again, so it can be
        // re-selected.
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
    }
}
