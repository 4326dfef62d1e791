/*
 * Marks blocks carved by world carvers as carved caves. In carveBlock, each store to the second
 * BlockState local (ordinal 1) is intercepted. A state that passes m_60795_ is swapped for the
 * same state with CARVED_CAVE set to true.
 */
package com.lorrevel.mtz_companions.mixins.world;

import com.lorrevel.mtz_companions.core.MtzBlockStateProperties;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.carver.WorldCarver;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(WorldCarver.class)
public abstract class MixinWorldCarver {

    @ModifyVariable(method = "carveBlock", at = @At(value = "STORE"), ordinal = 1)
    protected BlockState carveBlock(BlockState blockState1) {
        // A null store is returned untouched.
        if (blockState1 != null) {
            if (blockState1.m_60795_()) {
                blockState1 = blockState1.m_61124_(MtzBlockStateProperties.CARVED_CAVE, true);
            }
        }
        return blockState1;
    }
}
