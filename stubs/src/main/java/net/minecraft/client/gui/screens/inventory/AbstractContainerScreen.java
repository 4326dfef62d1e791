package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

// Stand-in for Minecraft's AbstractContainerScreen: a screen showing a menu's slots in a panel
// (imageWidth by imageHeight, centred on the screen). Clicks the widgets do not take go to the
// slot under the mouse, as a quick move when shift is held with the left button: the menu does the
// click (see AbstractContainerMenu) and the server does it again on its copy (NetworkHooks).
// Closing the screen closes the menu on both sides. Nothing is drawn.
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private final T menu;
    private final Inventory playerInventory;
    private final Component playerInventoryTitle = Component.m_237115_("container.inventory");
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97731_;
    protected int f_97735_;
    protected int f_97736_;
    @Nullable
    private Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    public T m_6262_() {
        return this.menu;
    }

    public int getGuiLeft() {
        return this.f_97735_;
    }

    public int getGuiTop() {
        return this.f_97736_;
    }

    @Nullable
    public Slot getSlotUnderMouse() {
        return this.hoveredSlot;
    }

    /** The stack the mouse carries (empty when none). */
    public ItemStack getCarried() {
        return this.menu.getCarried();
    }

    // ---- ticking and rendering ----

    @Override
    public void m_86600_() {
        this.m_181908_();
    }

    protected void m_181908_() {
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_7286_(guiGraphics, partialTick, mouseX, mouseY);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.hoveredSlot = this.findSlot(mouseX, mouseY);
        this.m_280003_(guiGraphics, mouseX, mouseY);
    }

    protected abstract void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    /** The title and the player inventory's name, relative to the panel; nothing is drawn here. */
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
        guiGraphics.m_280614_(this.f_96547_, this.playerInventoryTitle, this.f_97728_, this.f_97731_, 0x404040, false);
    }

    // ---- slots ----

    @Nullable
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : this.menu.f_38839_) {
            int x = this.f_97735_ + slot.x;
            int y = this.f_97736_ + slot.y;
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        Slot slot = this.findSlot(mouseX, mouseY);
        // Minecraft throws the carried stack out on a click outside the panel and clones with the
        // middle button in creative. Here both do nothing.
        if (slot == null || button > 1) {
            return false;
        }
        boolean quickMove = button == 0 && Screen.hasShiftDown();
        this.menu.clicked(slot.index, button, quickMove, this.playerInventory.f_35978_);
        NetworkHooks.clickOnServer(this.menu, slot.index, button, quickMove);
        return true;
    }

    @Override
    public void removed() {
        this.menu.removed(this.playerInventory.f_35978_);
        NetworkHooks.closeOnServer(this.menu);
    }
}
