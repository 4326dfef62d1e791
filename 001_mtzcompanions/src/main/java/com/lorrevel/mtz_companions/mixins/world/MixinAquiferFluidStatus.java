/*
 * Tags the fluid results of noise-based aquifers as carved caves. Each FluidStatus built inside
 * computeFluid is replaced by an anonymous subclass. When the result of its m_188405_ passes
 * m_60795_, that state is returned with CARVED_CAVE set to true. All other states pass through
 * unchanged.
 */
package com.lorrevel.mtz_companions.mixins.world;

import com.lorrevel.mtz_companions.core.MtzBlockStateProperties;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Aquifer;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Aquifer.NoiseBasedAquifer.class)
public abstract class MixinAquiferFluidStatus {
    /**
     * The redirect targets the FluidStatus constructor call, so every status that computeFluid
     * creates gets this behaviour, keeping the same level and state.
     */
    @Redirect(method = "computeFluid", at = @At(value = "NEW", target = "(ILnet/minecraft/world/level/block/state/BlockState;)Lnet/minecraft/world/level/levelgen/Aquifer$FluidStatus;"))
    private Aquifer.FluidStatus computeFluid(int fluidLevel, BlockState fluidState) {
        return new Aquifer.FluidStatus(fluidLevel, fluidState) {
            @Override
            @NotNull
            public BlockState m_188405_(int fluidLevel) {
                BlockState blockState = super.m_188405_(fluidLevel);
                if (blockState.m_60795_()) {
                    return blockState.m_61124_(MtzBlockStateProperties.CARVED_CAVE, true);
                }
                return blockState;
            }
        };
    }
}
