/*
 * Adds a CARVED_CAVE property to AirBlock. The state definition gains the property, and after each
 * constructor runs, the default state is replaced with one whose CARVED_CAVE is false, so the
 * default air state starts unmarked.
 */
package com.lorrevel.mtz_companions.mixins;

import com.lorrevel.mtz_companions.core.MtzBlockStateProperties;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@ParametersAreNonnullByDefault
@Mixin(value = AirBlock.class)
public abstract class MixinAirBlock extends Block {

	/**
	 * Exists so the class compiles as a Block subclass.
	 */
	private MixinAirBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	/**
	 * Runs at the end of AirBlock's constructor, after the property has been registered, and
	 * replaces the default state with one whose CARVED_CAVE is false.
	 */
	@Inject(method = "<init>", at = @At(value = "TAIL"))
	public void AirBlock(BlockBehaviour.Properties properties, CallbackInfo ci) {
		this.m_49959_(f_49792_.m_61090_().m_61124_(MtzBlockStateProperties.CARVED_CAVE, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> stateDefinition) {
		super.m_7926_(stateDefinition);
		// The property must be part of the state definition for the constructor's default state to
		// carry it.
		stateDefinition.m_61104_(new Property[] { MtzBlockStateProperties.CARVED_CAVE });
	}
}
