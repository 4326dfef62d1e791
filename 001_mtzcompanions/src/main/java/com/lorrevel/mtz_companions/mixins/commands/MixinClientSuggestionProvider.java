/*
 * On the client, removes companions from the online player names used for command suggestions and
 * supplies companion names through the shared interface. Each List.add inside getOnlinePlayerNames
 * is wrapped, and an entry is dropped when the id taken from its PlayerInfo matches a companion
 * known to ClientCompanionManager. The name lookup delegates to that same manager.
 */
package com.lorrevel.mtz_companions.mixins.commands;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.lorrevel.mtz_companions.ClientCompanionManager;
import com.lorrevel.mtz_companions.mixin_interfaces.MixinSharedSuggestionProvider;

import java.util.Collection;
import java.util.List;

import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.client.multiplayer.PlayerInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ClientSuggestionProvider.class)
public abstract class MixinClientSuggestionProvider implements MixinSharedSuggestionProvider {

    @WrapOperation(
            method = "getOnlinePlayerNames",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/List;add(Ljava/lang/Object;)Z"
            )
    )
    public boolean getOnlinePlayerNames(List<PlayerInfo> instance, Object element, Operation<Boolean> original,
                                        @Local PlayerInfo playerInfo) {
        // Returning false skips the add and reports the list as unchanged, as List.add does.
        if (ClientCompanionManager.getCompanion(playerInfo.m_105312_().getId()) != null)
            return false;
        return original.call(instance, element);
    }

    @Override
    public Collection<String> mtz_companions$getCompanionNames() {
        return ClientCompanionManager.getCompanionNames();
    }
}
