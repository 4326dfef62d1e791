/*
 * Drives a companion's gradual breaking of one block over server ticks. startBreaking records the
 * level and target, picks the fastest tool for the block there, and sets the swing flag. Each tick
 * call then spawns particles, plays a sound every fourth tick, adds break progress and reports the
 * crack stage. Once progress reaches 1 it plays the break effect, drops loot if the held item is
 * correct for drops, removes the block and calls stop. stop clears the swing flag, the crack
 * display and all state, and a null level marks the helper as idle.
 */
package com.lorrevel.mtz_companions.utils;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.entity.CompanionEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeMod;

import org.joml.Vector3d;

public class BlockBreakHelper {

    private final AbstractCompanionEntity entity;
    private ServerLevel level = null;
    private int destroyTicks = 0;
    /**
     * Chosen once in startBreaking and not re-checked if the block changes during breaking.
     */
    private ItemStack fastestTool = null;

    private LorrevelBlockPos target = null;
    private float destroyProgress = 0;

    public BlockBreakHelper(AbstractCompanionEntity entity) {
        this.entity = entity;
    }

    public void startBreaking(ServerLevel level, BlockPos pos) {
        this.level = level;
        this.target = new LorrevelBlockPos(pos);
        this.fastestTool = BlockBreakUtils.getFastestTool(entity.m_35311_(), level.m_8055_(pos), false);
        entity.m_20088_().m_135381_(CompanionEntity.CONTINUE_SWING, true);
    }

    public void stop() {
        if (this.isStopped()) {
            return;
        }
        this.entity.m_20088_().m_135381_(CompanionEntity.CONTINUE_SWING, false);
        // Passing -1 to the same call that tick uses for crack stages clears this entity's crack
        // display on the target.
        this.level.m_6801_(this.entity.m_19879_(), this.target, -1);
        this.level = null;
        this.target = null;
        this.destroyProgress = 0;
        this.destroyTicks = 0;
    }

    public boolean isStopped() {
        return this.level == null;
    }

    public boolean tick(boolean shouldUseTool) {
        // Does nothing and reports no break until startBreaking has run.
        if (this.level == null || this.target == null) {
            return false;
        }
        BlockState blockState = this.level.m_8055_(this.target);

        // If the target's state passes this check, breaking stops without a completed break.
        if (blockState.m_60795_()) {
            this.stop();
            return false;
        }

        if (shouldUseTool) {
            // Progress below is based on the main-hand item, so without this the companion's
            // current held item sets the speed.
            this.entity.m_8061_(EquipmentSlot.MAINHAND, this.fastestTool);
        }

        // Particles
        BlockHitResult ray = (BlockHitResult) entity.m_19907_(entity.m_21133_((Attribute) ForgeMod.BLOCK_REACH.get()), 1, false);
        // The face hit by the companion's look ray sets which side of the block the particles come
        // from.
        Vector3d particleSpawnPos = getParticleLocation(this.target, blockState, ray.m_82434_());
        if (particleSpawnPos != null) {
            this.level.m_8767_(
                    new BlockParticleOption(ParticleTypes.f_123794_, blockState),
                    particleSpawnPos.x, particleSpawnPos.y, particleSpawnPos.z,
                    1, 0, 0, 0,
                    0.15);
        }

        // Sounds
        if (this.destroyTicks % 4 == 0) {
            SoundType blockSounds = blockState.m_60827_();
            this.level.m_245803_(this.entity, this.target, blockSounds.m_56778_(), SoundSource.BLOCKS,
                    (blockSounds.f_56731_ + 1.0F) / 8.0F, blockSounds.f_56732_ * 0.5F);
        }
        this.destroyTicks++;

        // Breaking
        this.destroyProgress += BlockBreakUtils.getDestroyProgressPerTick(this.entity, this.entity.m_21205_(), blockState);
        // The crack stage is progress times ten, truncated. For example, 0.37 gives stage 3, and
        // zero or less gives -1.
        int progress = this.destroyProgress > 0 ? (int) (this.destroyProgress * 10) : -1;
        this.level.m_6801_(entity.m_19879_(), this.target, progress);
        // The break effect uses event 2001 with the block state's id, and it is sent before the
        // block is removed.
        if (this.destroyProgress >= 1) {
            this.level.m_46796_(2001, this.target, Block.m_49956_(blockState));
            if (LootTableUtils.isCorrectToolForDrops(blockState, this.entity.m_21205_())) {
                Block.dropResources(blockState, this.level, this.target, this.level.m_7702_(this.target), this.entity, this.entity.m_21205_(), true);
            }
            this.level.m_7471_(this.target, false);
            this.stop();
            return true;
        }
        return false;
    }

    @Nullable
    private Vector3d getParticleLocation(BlockPos pos, BlockState state, Direction direction) {
        VoxelShape voxelShape = state.m_60808_(this.level, pos);
        // A state with an empty shape gives no particle position, so tick skips particles.
        if (voxelShape.m_83281_()) {
            return null;
        } else {
            AABB aabb = voxelShape.m_83215_();
            // Each coordinate is random inside the shape's box, inset by 0.1 per side. For a full
            // block on x that gives pos.x + r * 0.8 + 0.1, which lies between 0.1 and 0.9. The
            // switch then moves the hit face's axis 0.1 outside the box.
            double d0 = pos.m_123341_() + this.level.f_46441_.m_188500_() * (aabb.f_82291_ - aabb.f_82288_ - (double) 0.2F) + (double) 0.1F + aabb.f_82288_;
            double d1 = pos.m_123342_() + this.level.f_46441_.m_188500_() * (aabb.f_82292_ - aabb.f_82289_ - (double) 0.2F) + (double) 0.1F + aabb.f_82289_;
            double d2 = pos.m_123343_() + this.level.f_46441_.m_188500_() * (aabb.f_82293_ - aabb.f_82290_ - (double) 0.2F) + (double) 0.1F + aabb.f_82290_;
            switch (direction) {
                case DOWN -> d1 = pos.m_123342_() + aabb.f_82289_ - (double) 0.1F;
                case UP -> d1 = pos.m_123342_() + aabb.f_82292_ + (double) 0.1F;
                case NORTH -> d2 = pos.m_123343_() + aabb.f_82290_ - (double) 0.1F;
                case SOUTH -> d2 = pos.m_123343_() + aabb.f_82293_ + (double) 0.1F;
                case WEST -> d0 = pos.m_123341_() + aabb.f_82288_ - (double) 0.1F;
                case EAST -> d0 = pos.m_123341_() + aabb.f_82291_ + (double) 0.1F;
            }
            return new Vector3d(d0, d1, d2);
        }
    }

    public LorrevelBlockPos getTarget() {
        return target;
    }

    public float getDestroyProgress() {
        return destroyProgress;
    }
}
