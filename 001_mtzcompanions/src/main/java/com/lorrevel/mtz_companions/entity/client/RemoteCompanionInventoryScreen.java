/*
 * Container screen for RemoteCompanionInventoryMenu that draws a fixed 266 by 100 background, the
 * title, and a live model of the menu's companion whose facing follows the mouse. The constructor
 * sets the panel size and takes the companion from the menu, and m_88315_ saves the mouse position
 * that the background drawing reads.
 */
package com.lorrevel.mtz_companions.entity.client;

import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;
import com.lorrevel.mtz_companions.entity.RemoteCompanionInventoryMenu;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

@ParametersAreNonnullByDefault
public class RemoteCompanionInventoryScreen extends AbstractContainerScreen<RemoteCompanionInventoryMenu> {
    private static final ResourceLocation CONTAINER_BACKGROUND = new ResourceLocation("mtz_companions", "textures/remote_companion_inventory.png");

    private float xMouse;
    private float yMouse;

    private final ClientCompanionEntity companion;

    public RemoteCompanionInventoryScreen(RemoteCompanionInventoryMenu companionInventoryMenu, Inventory inventory, Component title) {
        super(companionInventoryMenu, inventory, title);

        // Set the width and height of the GUI
        f_97726_ = 266;
        f_97727_ = 100;

        // Then move the inventory label towards the bottom
        this.f_97731_ = 95;
        // Throws ClassCastException if the menu's companion is not a ClientCompanionEntity.
        this.companion = (ClientCompanionEntity) companionInventoryMenu.getCompanion();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int xMouse, int yMouse, float partialTick) {
        super.m_88315_(guiGraphics, xMouse, yMouse, partialTick);
        // Stored after super draws, so anything read during super's drawing sees the previous
        // frame's position, and 0 before the first frame.
        this.xMouse = (float) xMouse;
        this.yMouse = (float) yMouse;
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int pMouseX, int pMouseY) {
        guiGraphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 4210752, false);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Texture size equals the panel size, so the image is drawn one-to-one.
        guiGraphics.m_280163_(CONTAINER_BACKGROUND, f_97735_, f_97736_, 0.0F, 0.0F, f_97726_, f_97727_, f_97726_, f_97727_);

        int X_ENTITY = f_97735_ + 50;
        int Y_COMPANION = f_97736_ + 80;
        int ENTITY_SCALE = 30;
        // Look offsets are the entity position minus the mouse, with the eye point 50 pixels above
        // the base: a mouse at (X_ENTITY, Y_COMPANION - 50) gives 0, 0.
        InventoryScreen.m_274545_(guiGraphics, X_ENTITY, Y_COMPANION, ENTITY_SCALE,
                (float) (X_ENTITY - xMouse), (float) (Y_COMPANION - 50 - yMouse), companion);
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }
}
