package com.lorrevel.mtz_companions.mixins;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.extensions.IForgeBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Boat's own tick is rewritten here so only this mod's companions decide when a mob boards a boat.
 */
@Mixin(Boat.class)
public abstract class MixinBoat extends Entity implements IForgeBoat {
    @SuppressWarnings({"unused", "OverwriteTarget"})
    private MixinBoat(EntityType<?> entityType, Level level) { super(entityType, level); }

    // Treats every nearby entity as a water animal, so the boat never picks up mobs on its own.
    @Redirect(method = "tick", at = @At(value = "CONSTANT", args = "classValue=net/minecraft/world/entity/animal/WaterAnimal"))
    private boolean tickInstanceOf(Object instance, Class<?> type) {
        // Returning true makes the instanceof check behave as if every entity were a water animal,
        // which the tick excludes from pickup.
        return true;
    }
}
