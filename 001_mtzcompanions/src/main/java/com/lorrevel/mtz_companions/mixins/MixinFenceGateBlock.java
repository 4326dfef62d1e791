/*
 * Lets a LivingEntity operate a fence gate through the MobUsable method, not only through a player
 * click. The gate's f_53341_ flag is flipped and the new state is stored at blockPos. A sound and
 * a game event are then chosen from the resulting flag.
 */
package com.lorrevel.mtz_companions.mixins;

import com.lorrevel.mtz_companions.utils.MobUsable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(FenceGateBlock.class)
public abstract class MixinFenceGateBlock extends HorizontalDirectionalBlock implements MobUsable {
    /**
     * Shadowed from the target class so the sound picked below is the gate's own configured sound.
     */
    @Final @Shadow(remap = false) private SoundEvent openSound;

    @Final @Shadow(remap = false) private SoundEvent closeSound;

    @SuppressWarnings("unused")
    protected MixinFenceGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    @Unique
    public InteractionResult mtz_companions$use(BlockState blockState, Level level, BlockPos blockPos, LivingEntity entity,
                                             InteractionHand interactionHand, @Nullable BlockHitResult hitResult) {
        // A true flag is simply cleared; only the false-to-true path may also change f_54117_.
        if (blockState.m_61143_(FenceGateBlock.f_53341_)) {
            blockState = blockState.m_61124_(FenceGateBlock.f_53341_, false);
            level.m_7731_(blockPos, blockState, 10);
        } else {
            Direction direction = entity.m_6350_();

            // f_54117_ is replaced by the entity's direction only when it equals that direction's
            // m_122424_(); otherwise it is kept.
            if (blockState.m_61143_(f_54117_) == direction.m_122424_()) {
                blockState = blockState.m_61124_(f_54117_, direction);
            }

            blockState = blockState.m_61124_(FenceGateBlock.f_53341_, true);
            level.m_7731_(blockPos, blockState, 10);
        }

        // Read again after the branch, so true selects openSound and f_157796_, and false selects
        // closeSound and f_157793_.
        boolean isOpen = blockState.m_61143_(FenceGateBlock.f_53341_);

        level.m_245803_(entity, blockPos, isOpen ? this.openSound : this.closeSound, SoundSource.BLOCKS, 1.0F, level.m_213780_().m_188501_() * 0.1F + 0.9F);
        level.m_142346_(entity, isOpen ? GameEvent.f_157796_ : GameEvent.f_157793_, blockPos);

        // The returned result is derived from level.f_46443_.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
