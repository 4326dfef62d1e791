/*
 * Wraps the renderer's name-tag check so that a client companion entity flagged as temporary never
 * shows a name, while every other entity falls through to the original check.
 */
package com.lorrevel.mtz_companions.mixins;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(LivingEntityRenderer.class)
public abstract class MixinLivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> implements RenderLayerParent<T, M> {

    @WrapMethod(
            method = "shouldShowName(Lnet/minecraft/world/entity/LivingEntity;)Z"
    )
    protected boolean shouldShowName(LivingEntity entity, Operation<Boolean> original) {
        // Returning early skips the vanilla logic entirely for temporary companions; companions
        // that are not temporary still go through it.
        if (entity instanceof ClientCompanionEntity companion && companion.isTemporary)
            return false;
        return original.call(entity);
    }
}
