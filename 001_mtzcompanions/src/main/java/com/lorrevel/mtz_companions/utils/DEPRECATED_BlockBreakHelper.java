/*
 * Drives a block break over several ticks for one companion. startBreaking records the level, the
 * target and a tool. Each later tick adds progress, reports a stage, spawns a particle and
 * sometimes plays a sound. When progress reaches one, the block is removed, drops may spawn, and
 * the helper resets itself. The level field serves as the running flag, so tick does nothing
 * before startBreaking or after stop.
 */
package com.lorrevel.mtz_companions.utils;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeMod;

import org.joml.Vector3d;

/**
 * Breaks a block over several ticks on behalf of a companion.
 * <br>This implementation sends block destruction progress using the companion's {@code entityId},
 * although that progress is meant to be reported for players only. Do not use.
 */
@Deprecated
public class DEPRECATED_BlockBreakHelper {
	private final ServerCompanionEntity entity;

	/**
	 * Null means no break is running; isStopped and the early return in stop look only at this
	 * field.
	 */
	private ServerLevel level = null;

	private int destroyTicks = 0;
	private ItemStack fastestTool = null;
	private LorrevelBlockPos target = null;
	/**
	 * Progress builds up here, the block breaks at 1.0, and only stop clears it.
	 */
	private float destroyProgress = 0f;

	public DEPRECATED_BlockBreakHelper(ServerCompanionEntity entity) {
		this.entity = entity;
	}

	/**
	 * The tool is picked once, from what m_150109_ returns and the state at the position; progress
	 * and the tick counter are not reset by this call.
	 */
	public void startBreaking(ServerLevel level, BlockPos blockPos) {
		this.level = level;
		this.target = new LorrevelBlockPos(blockPos);
		this.fastestTool = BlockBreakUtils.getFastestTool(entity.m_150109_(), level.m_8055_(blockPos), false);
	}

	public void stop() {
		if (isStopped()) return;
		// Stage -1 is reported for the target before it is cleared, the same value tick sends
		// while progress is zero.
		this.level.m_6801_(this.entity.m_19879_(), this.target, -1);
		this.level = null;
		this.target = null;
		this.destroyProgress = 0f;
		this.destroyTicks = 0;
	}

	public boolean isStopped() {
		return this.level == null;
	}

	public boolean tick(boolean equipTool) {
		if (this.level == null || this.target == null) return false;
		BlockState targetBlockState = this.level.m_8055_(this.target);

		// When the target state passes m_60795_, the break ends through stop and tick returns
		// false.
		if (targetBlockState.m_60795_()) {
			this.stop();
			return false;
		}

		if (equipTool) this.entity.m_8061_(EquipmentSlot.MAINHAND, this.fastestTool);
		// The ray length comes from the companion's block-reach attribute, and the face it reports
		// decides where the particle appears.
		BlockHitResult hitResult = (BlockHitResult) entity.m_19907_(entity.m_21133_(ForgeMod.BLOCK_REACH.get()), 1, false);

		Vector3d particlePos = this.getParticleLocation(target, targetBlockState, hitResult.m_82434_());
		if (particlePos != null)
			level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, targetBlockState), particlePos.x, particlePos.y, particlePos.z, 1, 0, 0, 0, 0.15);
		// This runs before the increment, so the sound plays on ticks 0, 4, 8 and so on; a volume
		// of 1.0 gives (1.0 + 1) / 8 = 0.25, and the pitch is halved.
		if (this.destroyTicks % 4 == 0) {
			SoundType soundType = targetBlockState.m_60827_();
			this.level.m_245803_(this.entity, this.target, soundType.m_56778_(), SoundSource.BLOCKS, (soundType.f_56731_ + 1.0F) / 8.0F, soundType.f_56732_ * 0.5F);
		}

		this.destroyTicks++;
		destroyProgress += BlockBreakUtils.getDestroyProgressPerTick(this.entity, this.entity.m_21205_(), targetBlockState);
		// For example, progress 0.37 gives stage 3, while zero progress gives -1.
		int destroyStage = (destroyProgress > 0f) ? (int)(this.destroyProgress * 10.0F) : -1;
		this.level.m_6801_(this.entity.m_19879_(), this.target, destroyStage);
		if (this.destroyProgress >= 1.0f) {
			this.level.m_46796_(2001, this.target, Block.m_49956_(targetBlockState));
			// Drops spawn only when the item from m_21205_ passes the loot-tool check, but the
			// block is removed in either case.
			if (LootTableUtils.isCorrectToolForDrops(targetBlockState, this.entity.m_21205_()))
				Block.dropResources(targetBlockState, level, target, level.m_7702_(this.target), this.entity, this.entity.m_21205_(), true);
			level.m_7471_(target, false);
			stop();
			return true;
		}
		return false;
	}

	@Nullable
	private Vector3d getParticleLocation(BlockPos blockPos, BlockState blockState, Direction direction) {
		VoxelShape shape = blockState.m_60808_(this.level, blockPos);

		// When the shape passes m_83281_ this returns null, and tick skips the particle.
		if (shape.m_83281_()) {
			return null;
		} else {
			AABB bb = shape.m_83215_();
			// This picks a random point 0.1 inside each side of the shape's bounds; for a full
			// cube, x falls between blockX + 0.1 and blockX + 0.9.
			double x = blockPos.m_123341_() + this.level.f_46441_.m_188500_() * (bb.f_82291_ - bb.f_82288_ - 0.2f) + 0.1f + bb.f_82288_;
			double y = blockPos.m_123342_() + this.level.f_46441_.m_188500_() * (bb.f_82292_ - bb.f_82289_ - 0.2f) + 0.1f + bb.f_82289_;
			double z = blockPos.m_123343_() + this.level.f_46441_.m_188500_() * (bb.f_82293_ - bb.f_82290_ - 0.2f) + 0.1f + bb.f_82290_;

			// The hit face moves one axis to 0.1 outside the bounds; for example, UP on a full
			// cube sets y to blockY + 1.1.
			switch (direction)
			{
				case DOWN:
					y = blockPos.m_123342_() + bb.f_82289_ - 0.1f;
					break;
				case UP:
					y = blockPos.m_123342_() + bb.f_82292_ + 0.1f;
					break;
				case NORTH:
					z = blockPos.m_123343_() + bb.f_82290_ - 0.1f;
					break;
				case SOUTH:
					z = blockPos.m_123343_() + bb.f_82293_ + 0.1f;
					break;
				case WEST:
					x = blockPos.m_123341_() + bb.f_82288_ - 0.1f;
					break;
				case EAST:
					x = blockPos.m_123341_() + bb.f_82291_ + 0.1f;
			}
			return new Vector3d(x, y, z);
		}
	}

	public LorrevelBlockPos getTarget() {
		return this.target;
	}

	public float getDestroyProgress() {
		return this.destroyProgress;
	}
}
