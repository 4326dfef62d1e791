/*
 * Redirects every List.size() call inside canPlayerLogin. When the list being measured is the
 * shadowed player list, the count leaves out server companion entities, so companions take no
 * slots in that check.
 */
package com.lorrevel.mtz_companions.mixins;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(PlayerList.class)
public abstract class MixinPlayerList {

    @Final
    @Shadow
    public List<ServerPlayer> f_11196_;

    private MixinPlayerList() {
    }

    @Redirect(
            method = "canPlayerLogin",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/List;size()I"
            )
    )
    public int canPlayerLogin(List<?> instance) {
        // The identity check confines the filtering to that one list; any other list's size()
        // returns its real size.
        if (instance == this.f_11196_) {
            return Math.toIntExact(this.f_11196_.stream().filter(p -> !(p instanceof ServerCompanionEntity)).count());
        }
        return instance.size();
    }
}
