/*
 * Lets an entity selector whose shadowed string contains a colon resolve to a single server
 * companion by numeric id. Just before findEntitiesRaw calls findPlayers, the text after the first
 * colon is parsed as an int and compared with each companion's getCompanionId. On a match, the
 * method returns a one-element list holding that companion; otherwise the vanilla lookup
 * continues.
 */
package com.lorrevel.mtz_companions.mixins.commands;

import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntitySelector.class)
public abstract class MixinEntitySelector {

    @Final
    @Shadow
    private String f_121120_;

    @Inject(
            method = "findEntitiesRaw",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/commands/arguments/selector/EntitySelector;findPlayers(Lnet/minecraft/commands/CommandSourceStack;)Ljava/util/List;"
            ),
            cancellable = true
    )
    private void findCompanion(CommandSourceStack sourceStack, CallbackInfoReturnable<List<? extends Entity>> cir) {
        if (f_121120_ != null && f_121120_.contains(":")) {
            // For "name:12", split gives ["name", "12"] and companionId is 12, and any text after
            // a second colon is ignored. "a:b" throws NumberFormatException, and "a:" throws
            // ArrayIndexOutOfBoundsException because split drops the trailing empty part.
            int companionId = Integer.parseInt(f_121120_.split(":")[1]);
            Optional<ServerCompanionEntity> companion = ServerCompanionManager.getAllCompanions().stream()
                    .filter(entity -> entity.getCompanionId() == companionId)
                    .findFirst();

            // setReturnValue cancels the rest of findEntitiesRaw, so findPlayers is never reached
            // for a matched companion.
            companion.ifPresent(entity -> cir.setReturnValue(List.of(entity)));
        }
    }
}
