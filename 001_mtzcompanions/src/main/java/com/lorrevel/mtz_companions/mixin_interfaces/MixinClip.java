/*
 * A block reader with a ray clip that can skip blocks; MixinLevel supplies it for Level.
 */
package com.lorrevel.mtz_companions.mixin_interfaces;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;

public interface MixinClip extends BlockGetter {
    BlockHitResult mtz$clip(ClipContext context, boolean ignoreTransparent);
}
