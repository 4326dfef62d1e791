package com.lorrevel.mtz_companions.entity.behaviors.core;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the companion's head toward the look target memory every tick, for as long as the target
 * can be looked at. The memory is cleared once it cannot, e.g. when the tracked entity died.
 */
public class LookAtTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {

    /**
     * Starts only while a look target memory holds a value.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.VALUE_PRESENT)
    );

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(@NotNull ServerLevel level, @NotNull E entity) {
        // A stored target that cannot be looked at keeps this from starting.
        return canLookAt(BrainUtils.getMemory(entity, MemoryModuleType.f_26371_));
    }

    @Override
    protected void start(E entity) {
        // Looks on the first tick too, not one tick late.
        lookAtTarget(entity);
    }

    @Override
    protected void tick(E entity) {
        // The memory is read again each tick, so a new look target takes over without a restart.
        lookAtTarget(entity);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return canLookAt(BrainUtils.getMemory(entity, MemoryModuleType.f_26371_));
    }

    @Override
    protected boolean m_7773_(long gameTime) {
        // Never times out
        return false;
    }

    @Override
    protected void stop(E entity) {
        // Only stopped once the target is gone or cannot be looked at, so nothing useful is lost.
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26371_);
    }

    private void lookAtTarget(E entity) {
        PositionTracker target = BrainUtils.getMemory(entity, MemoryModuleType.f_26371_);
        // The same check as the start condition, as the memory may have changed since.
        if (canLookAt(target)) {
            // The look control only keeps a request for one tick, so it is renewed every tick.
            entity.getLookControl().setLookAt(target.m_7024_());
        }
    }

    /**
     * A tracked entity must still be alive; any tracker must still know a position (a UUID
     * tracker does not while its entity is unloaded).
     */
    private static boolean canLookAt(PositionTracker target) {
        if (target == null) {
            return false;
        }
        // A dead entity's position is still known, so it is checked apart.
        if (target instanceof EntityTracker entityTracker && !entityTracker.m_147481_().m_6084_()) {
            return false;
        }
        Vec3 position = target.m_7024_();
        return position != null;
    }
}
