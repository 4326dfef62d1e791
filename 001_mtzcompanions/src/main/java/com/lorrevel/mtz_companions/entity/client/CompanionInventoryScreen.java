/*
 * Displays a companion inventory menu on a 266 by 190 background and draws two entities over it: a
 * fresh copy of the companion and the client player, both anchored 50 pixels right of the
 * background's left edge. The render method stores the latest mouse position in fields, and the
 * background pass reads those fields instead of its own mouse parameters.
 */
package com.lorrevel.mtz_companions.entity.client;

import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;
import com.lorrevel.mtz_companions.entity.CompanionInventoryMenu;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

@ParametersAreNonnullByDefault
public class CompanionInventoryScreen extends AbstractContainerScreen<CompanionInventoryMenu> {
    private final static ResourceLocation CONTAINER_BACKGROUND = new ResourceLocation("mtz_companions", "textures/companion_inventory.png");

    /**
     * Updated only by the render method after the superclass call, so these hold whatever position
     * was last stored there.
     */
    private float xMouse;
    private float yMouse;
    private final ClientCompanionEntity companion;

    public CompanionInventoryScreen(CompanionInventoryMenu companionInventoryMenu, Inventory inventory, Component title){
        super(companionInventoryMenu, inventory, title);
        // The background blit below uses this value and the next as both the drawn size and the
        // texture size, so the PNG must be exactly 266 by 190.
        this.f_97726_ = 266;
        this.f_97727_ = 190;
        this.f_97731_ = 95;
        // A ClassCastException is thrown here if the menu's companion is not a
        // ClientCompanionEntity.
        this.companion = (ClientCompanionEntity)companionInventoryMenu.getCompanion();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.m_88315_(graphics, mouseX, mouseY, delta);
        this.xMouse = (float)mouseX;
        this.yMouse = (float)mouseY;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float delta, int mouseX, int mouseY) {
        graphics.m_280163_(CONTAINER_BACKGROUND, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_, this.f_97726_, this.f_97727_);

        final int X_ENTITY =  this.f_97735_ + 50;
        final int Y_COMPANION = this.f_97736_ + 80;
        final int Y_PLAYER = this.f_97736_ + 171;
        final int ENTITY_SCALE = 30;

        // Render a posed copy so the real companion's state is left untouched
        ClientCompanionEntity temporary = new ClientCompanionEntity(companion.f_108545_, companion.m_36316_(), true);
        temporary.m_20361_(companion);
        temporary.resetPose();

        // The two anchors are 91 pixels apart. The last two floats are the offset from the mouse
        // to a point 50 pixels above each anchor, so a mouse at guiLeft+50, guiTop+30 gives the
        // companion an offset of 0, 0.
        InventoryScreen.m_274545_(graphics, X_ENTITY, Y_COMPANION, ENTITY_SCALE,X_ENTITY - this.xMouse, Y_COMPANION - 50 - this.yMouse, temporary);
        InventoryScreen.m_274545_(graphics, X_ENTITY, Y_PLAYER, ENTITY_SCALE,X_ENTITY - this.xMouse, Y_PLAYER - 50 - this.yMouse, this.f_96541_.f_91074_);
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }
}
