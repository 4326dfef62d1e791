/*
 * Casts a ray through blocks like Level's clip, but when ignoreTransparent is true it passes over
 * blocks whose m_60831_ check fails. At each block it tests the context's block shape and fluid
 * shape and keeps the closer hit. If no block yields a hit, the result is built at the end point.
 */
package com.lorrevel.mtz_companions.mixins;

import com.lorrevel.mtz_companions.mixin_interfaces.MixinClip;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = Level.class)
public abstract class MixinLevel implements MixinClip {
	@Override
	@Unique
	public BlockHitResult mtz$clip(ClipContext clipContext, boolean ignoreTransparent) {
		return BlockGetter.m_151361_(clipContext.m_45702_(), clipContext.m_45693_(), clipContext, (context, blockPos) -> {
			BlockState blockstate = this.m_8055_(blockPos);
			FluidState fluidstate = this.m_6425_(blockPos);
			// Returning null here lets the walk continue to the next block.
			if (ignoreTransparent && !blockstate.m_60831_(this, blockPos)) {
				return null;
			} else {
				Vec3 vec31 = context.m_45702_();
				Vec3 vec3 = context.m_45693_();
				VoxelShape voxelshape = context.m_45694_(blockstate, this, blockPos);
				BlockHitResult hitResult0 = this.m_45558_(vec31, vec3, blockPos, voxelshape, blockstate);
				VoxelShape voxelShape = context.m_45698_(fluidstate, this, blockPos);
				BlockHitResult hitResult1 = voxelShape.m_83220_(vec31, vec3, blockPos);
				// Distances are measured from the ray start with m_82557_. For example, a block
				// hit at 4 and a fluid hit at 9 keep the block hit.
				double d0 = hitResult0 == null ? Double.MAX_VALUE : vec31.m_82557_(hitResult0.m_82450_());
				double d1 = hitResult1 == null ? Double.MAX_VALUE : vec31.m_82557_(hitResult1.m_82450_());
				// A tie keeps the block hit. When both hits are null, both distances are
				// Double.MAX_VALUE and null is returned, so the walk goes on.
				return d0 <= d1 ? hitResult0 : hitResult1;
			}
		}, (context) -> {
			// Start minus end points back along the ray, and its direction picks the face reported
			// at the end point.
			Vec3 vec3 = context.m_45702_().m_82546_(context.m_45693_());
			return BlockHitResult.m_82426_(context.m_45693_(), Direction.m_122366_(vec3.f_82479_, vec3.f_82480_, vec3.f_82481_), BlockPos.m_274446_(context.m_45693_()));
		});
	}
}
