/*
 * Wraps one write to activePlayers inside SleepStatus.update. When REQUIRE_COMPANION_SLEEP is
 * turned off in the server config, the write is dropped if the ServerPlayer local at that point is
 * a server companion, so the companion does not change the stored count.
 */
package com.lorrevel.mtz_companions.mixins;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.lorrevel.mtz_companions.config.ServerConfig;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.SleepStatus;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(SleepStatus.class)
public abstract class MixinSleepStatus {

    /**
     * ordinal = 1 selects the second PUTFIELD to activePlayers in the method body, not the first.
     */
    @WrapOperation(
            method = "update",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/server/players/SleepStatus;activePlayers:I",
                    opcode = Opcodes.PUTFIELD,
                    ordinal = 1
            )
    )
    public void update(SleepStatus instance, int value, Operation<Void> original, @Local ServerPlayer player) {
        // Skipping original.call leaves activePlayers at its previous value for this companion.
        if (player instanceof ServerCompanionEntity && !ServerConfig.REQUIRE_COMPANION_SLEEP.get()) return;
        original.call(instance, value);
    }
}
