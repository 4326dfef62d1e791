/*
 * Replaces two ChestBlockEntity methods that report a player to the counter f_155324_. Each method
 * does nothing when f_58859_ is set, or when the player is non-null and m_5833_ returns true.
 * Otherwise it passes the player, level, position and state to the counter.
 */
package com.lorrevel.mtz_companions.mixins;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ContainerOpenersCounter;
import net.minecraft.world.level.block.entity.LidBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(value = ChestBlockEntity.class)
public abstract class MixinChestBlockEntity extends RandomizableContainerBlockEntity implements LidBlockEntity {
	@Final
	@Shadow
	private ContainerOpenersCounter f_155324_;

	private MixinChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
		super(type, pos, blockState);
	}

	/**
	 * Overwrite replaces the whole body. A null player skips the m_5833_ check and still reaches
	 * the counter.
	 */
	@Overwrite
	public void m_5856_(@Nullable Player players) {
		if (!this.f_58859_) {
			if (players != null && players.m_5833_()) {
				return;
			}

			this.f_155324_.m_155452_(players, this.m_58904_(), this.m_58899_(), this.m_58900_());
		}
	}

	/**
	 * Mirrors the method above but calls the counter's m_155468_ instead.
	 */
	@Overwrite
	public void m_5785_(@Nullable Player players) {
		if (!this.f_58859_) {
			if (players != null && players.m_5833_()) {
				return;
			}

			this.f_155324_.m_155468_(players, this.m_58904_(), this.m_58899_(), this.m_58900_());
		}
	}
}
