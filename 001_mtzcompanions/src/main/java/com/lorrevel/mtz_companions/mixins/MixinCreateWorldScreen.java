/*
 * Adds a toggle button to the game tab of the world creation screen by injecting at the end of the
 * tab's constructor. Each time the player toggles it, the new value is written into the static
 * spawnCompanion flag of CompanionWorldCreationState, so the flag holds the last choice.
 */
package com.lorrevel.mtz_companions.mixins;

import com.llamalad7.mixinextras.sugar.Local;
import com.lorrevel.mtz_companions.entity.client.CompanionWorldCreationState;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LayoutSettings;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.client.gui.screens.worldselection.CreateWorldScreen$GameTab")
public abstract class MixinCreateWorldScreen extends GridLayoutTab {

    /**
     * Present only so the class compiles against the GridLayoutTab constructor; a mixin class is
     * never instantiated on its own.
     */
    private MixinCreateWorldScreen(Component pTitle) {
        super(pTitle);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void mtz$addSpawnCompanionCheckbox(CallbackInfo ci, @Local(ordinal = 0) GridLayout.RowHelper rowHelper) {
        LayoutSettings layoutSettings = rowHelper.m_264551_();
        rowHelper.m_264206_(CycleButton.m_168916_(true).m_168936_(0, 0, 210, 20,
                        Component.m_237115_("create_world.mtz_companions.spawn_companion"),
                        (button, value) -> CompanionWorldCreationState.spawnCompanion = value)
                , layoutSettings);
    }
}
