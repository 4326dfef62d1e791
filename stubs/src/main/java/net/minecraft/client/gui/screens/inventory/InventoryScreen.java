package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

// Stand-in for Minecraft's InventoryScreen: here only its helper that draws an entity turned
// towards the mouse, which draws nothing (and so leaves the entity's rotations as they are).
public class InventoryScreen {
    private InventoryScreen() {
    }

    /** Draws the entity at (x, y) at the given scale, looking along the mouse offset. */
    public static void m_274545_(GuiGraphics guiGraphics, int x, int y, int scale, float mouseOffsetX, float mouseOffsetY, LivingEntity entity) {
    }
}
