package com.lorrevel.mtzcharacterengine;

import net.minecraft.world.entity.LivingEntity;

/**
 * An activity instance waiting in the brain's queue, where it takes precedence over the default
 * activities. The brain lowers its ttl by one every tick and drops it at zero.
 */
public class QueuedActivityInstance<E extends LivingEntity> extends ActivityInstance<E> {
    /**
     * Package-private so the brain in this package can count it down.
     */
    int ttl;

    public QueuedActivityInstance(E owner, MtzActivity activity, int ttl) {
        super(owner, activity);
        this.ttl = ttl;
    }
}
