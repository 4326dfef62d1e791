/*
 * Starts every child whose own start check passes on the same tick, so several children can run
 * side by side; GroupBehaviour then ticks and stops them.
 */
package com.lorrevel.mtzcharacterengine.api.core.behaviour;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Runs every one of its behaviours that can start, side by side.
 */
public class AllApplicableBehaviours<E extends LivingEntity> extends GroupBehaviour<E> {
    @SafeVarargs
    public AllApplicableBehaviours(ExtendedBehaviour<? super E>... behaviours) {
        super(behaviours);
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        return this.behaviours.stream().anyMatch(behaviour -> behaviour.canStart(level, entity));
    }

    @Override
    protected void start(ServerLevel level, E entity, long gameTime) {
        for (ExtendedBehaviour<? super E> behaviour : this.behaviours) {
            // A child that fails its check stays stopped, and the children after it still get
            // their turn.
            behaviour.tryStart(level, entity, gameTime);
        }
    }
}
