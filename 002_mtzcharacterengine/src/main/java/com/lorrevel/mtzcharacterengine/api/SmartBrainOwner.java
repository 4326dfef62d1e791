package com.lorrevel.mtzcharacterengine.api;

import net.minecraft.world.entity.LivingEntity;

/**
 * The owner type of the older brain, kept for the deprecated queued activity.
 */
public interface SmartBrainOwner<E extends LivingEntity & SmartBrainOwner<E>> {
}
