/*
 * Keeps the companion in place while the path finder has no path or the entity is at its path's
 * end; the same test gates starting and continuing, so it is the reverse of MoveAlongPath's start
 * test apart from the m_5803_ check. Each tick it republishes the path finder's path to the PATH
 * memory and zeroes m_7910_, with a jump or crouch depending on entity state.
 */
package com.lorrevel.mtz_companions.entity.behaviors.movement;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.path.Path;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

/**
 * Keeps the entity still while it has no path to follow or has reached the end of its path.
 */
public class Idle <E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    /**
     * Only requires PATH to be registered, so the behaviour can run whether the memory holds a
     * value or not.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.PATH.get(), MemoryStatus.REGISTERED));

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // Reads the path finder directly rather than the PATH memory, so a fresh path ends idling
        // on the next check.
        Path path = entity.getPathFinder().getPath();
        return (path == null || path.isAtEnd(entity));
    }

    @Override
    protected void start(E entity) {
        // Pose is left alone when m_5803_ holds, the same guard MoveAlongPath uses in its stop.
        if (!entity.m_5803_()) entity.resetPose();
    }

    @Override
    protected void tick(E entity) {
        // Copies whatever path the path finder holds now, which may be null while idle.
        BrainUtils.setMemory(entity, MemoryModuleTypes.PATH.get(), entity.getPathFinder().getPath());
        // The jump branch wins; the crouch branch is tried only when the jump condition is false.
        if (entity.m_20069_() && !entity.m_5842_()) entity.getJumpControl().jump();
        else if(entity.m_6147_()) entity.getCrouchControl().crouch();
        // Zeroed every tick so no speed from earlier movement carries over while idle.
        entity.m_7910_(0f);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        Path path = entity.getPathFinder().getPath();
        return (path == null || path.isAtEnd(entity));
    }

    @Override
    protected boolean m_7773_(long gameTime) {
        return false;
    }
}
