package com.lorrevel.mtzcharacterengine.api.core.behaviour;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

/**
 * A behaviour that runs other behaviours. Each child keeps its own checks, timeout and cooldown;
 * the group runs for as long as one of its children does.
 */
public abstract class GroupBehaviour<E extends LivingEntity> extends ExtendedBehaviour<E> {
    protected final List<ExtendedBehaviour<? super E>> behaviours;

    @SafeVarargs
    public GroupBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        // List.of fixes the order and throws on a null child.
        this.behaviours = List.of(behaviours);
        // The children time out on their own.
        this.noTimeout();
    }

    @Override
    protected void tick(ServerLevel level, E entity, long gameTime) {
        for (ExtendedBehaviour<? super E> behaviour : this.behaviours) {
            // Only running children are ticked. A stopped child is not restarted while the group
            // runs.
            if (behaviour.f_22523_ == Status.RUNNING) {
                behaviour.tickOrStop(level, entity, gameTime);
            }
        }
    }

    @Override
    protected void stop(ServerLevel level, E entity, long gameTime) {
        for (ExtendedBehaviour<? super E> behaviour : this.behaviours) {
            if (behaviour.f_22523_ == Status.RUNNING) {
                // Stopping the group gives every running child its stop hooks and cooldown.
                behaviour.doStop(level, entity, gameTime);
            }
        }
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // The group stops on the tick after its last child stopped.
        return this.behaviours.stream().anyMatch(behaviour -> behaviour.f_22523_ == Status.RUNNING);
    }

    /**
     * The group has no requirements of its own; its children check theirs when they start.
     */
    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return List.of();
    }

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        // distinct() lists a type shared by several children only once.
        return this.behaviours.stream().flatMap(behaviour -> behaviour.memoriesUsed().stream()).distinct().toList();
    }
}
