/*
 * Runs a container screen for one companion. The constructor builds a separate preview entity from
 * the menu's companion and creates three tabs, and m_7856_ sizes the panel, places the switch
 * arrows and tab buttons, and selects the inventory tab. Each tick copies sync-packet values and
 * animation state from the real companion onto the preview. Each frame draws the spinning preview,
 * the name, the activity text and a coordinate tooltip, then the current tab. Input goes first to
 * the current tab, then to the arrows and tab buttons, and the sync packet is shared state
 * replaced through the setter.
 */
package com.lorrevel.mtz_companions.entity.client;

import com.google.common.collect.ImmutableCollection;
import com.lorrevel.mtz_companions.ClientCompanionManager;
import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;
import com.lorrevel.mtz_companions.entity.CompanionManagementMenu;
import com.lorrevel.mtz_companions.network.client.ServerboundSwitchCompanionPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundCompanionSyncPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundResolveEntityResultPacket;
import com.lorrevel.mtz_companions.network.shared.PacketChannel;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.slf4j.Logger;

/**
 * A screen which displays details of a companion, and allows its master to interact with it.
 */
@ParametersAreNonnullByDefault
public class CompanionManagementScreen extends AbstractContainerScreen<CompanionManagementMenu> {
    private static final Logger log = LogUtils.getLogger();

    /**
     * Drawn behind the status panel as a 100x170 region from its top-left corner.
     */
    private static final ResourceLocation CONTAINER_BACKGROUND = new ResourceLocation("mtz_companions", "textures/companion_status.png");
    private static final ResourceLocation RECIPE_BOOK_LOCATION = new ResourceLocation("textures/gui/recipe_book.png");

    /**
     * Replaced from outside through setCompanionSyncPacket. It is read on every tick and every
     * frame, so a new packet shows up without further calls.
     */
    private ClientboundCompanionSyncPacket companionSyncPacket;
    private StateSwitchingButton forwardButton;
    private StateSwitchingButton backButton;

    /**
     * The entity handed over by the menu. Its animation fields, pose and main-hand item are copied
     * onto the preview each tick, and its name is drawn as the title.
     */
    private final ClientCompanionEntity realCompanion;
    @NotNull
    private final ClientCompanionEntity companion;

    private final CompanionSettingsTab settingsTab;
    private final CompanionGatherTab gatherTab;
    private final CompanionInventoryTab inventoryTab;
    /**
     * Every tab is deselected through this list before a new one is selected.
     */
    private final List<AbstractCompanionTab> tabs = new ArrayList<>();
    /**
     * Null until m_7856_ calls setCurrentTab. The input handlers dereference it without a check.
     */
    private AbstractCompanionTab currentTab;

    private final List<CompanionTabButton> tabButtons = new ArrayList<>();
    private CompanionTabButton inventoryTabButton;
    private CompanionTabButton gatherTabButton;
    private CompanionTabButton settingsTabButton;

    protected static final int ITEM_ICON_SIZE = 16;
    protected static final int SLOT_SPACING = 18;
    protected static final int PANEL_MARGINS = 10;

    public static final int TITLE_Y_OFFSET = -12;

    public static final int TAB_BAR_WIDTH = 30;

    public static final int PANEL_Y_OFFSET = 12;
    public static final int PANEL_HEIGHT = 170;

    //width of the status panel
    public static final int STATUS_PANEL_WIDTH = 100;
    public static final int STATUS_PANEL_X_OFFSET = 30;
    /**
     * 30 + 8 = 38, an 8-pixel text inset inside the status panel.
     */
    public static final int STATUS_PANEL_TEXT_X_OFFSET = STATUS_PANEL_X_OFFSET + 8;

    //the panel containing the main content of a tab
    public static final int MAIN_PANEL_X_OFFSET = STATUS_PANEL_X_OFFSET + STATUS_PANEL_WIDTH + 4;
    public static final int MAIN_PANEL_WIDTH = 199;

    public CompanionManagementScreen(CompanionManagementMenu companionManagementMenu, Inventory inventory, Component title) {
        super(companionManagementMenu, inventory, title);
        this.realCompanion = (ClientCompanionEntity) companionManagementMenu.getCompanion();
        this.companion = new ClientCompanionEntity((ClientLevel) this.realCompanion.m_9236_(), this.realCompanion.m_36316_(),true);
        this.companionSyncPacket = companionManagementMenu.getInitialCompanionData();
        this.companion.m_21153_(this.companionSyncPacket.getHealth());
        this.companion.m_36324_().m_38705_(this.companionSyncPacket.getHunger());

        this.settingsTab = new CompanionSettingsTab(this);
        this.gatherTab = new CompanionGatherTab(this);
        this.inventoryTab = new CompanionInventoryTab(this);

        this.tabs.addAll(List.of(settingsTab, gatherTab, inventoryTab));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // 100 + 199 + 4 + 30 + 1 = 334, covering the tab bar, status panel, gap and main panel.
        this.f_97726_ = STATUS_PANEL_WIDTH + MAIN_PANEL_WIDTH + 4 + TAB_BAR_WIDTH + 1;
        this.f_97727_ = PANEL_HEIGHT;
        // The leftover width is halved. With f_96543_ = 854 this gives (854 - 334) / 2 = 260.
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;

        // Offset 134 + 199 - 12 = 321 puts the forward arrow's right edge at the main panel's
        // right edge. Both arrows sit 12 pixels above the panel, in the title row.
        this.forwardButton = new StateSwitchingButton(f_97735_ + MAIN_PANEL_X_OFFSET + MAIN_PANEL_WIDTH - 12, f_97736_ + TITLE_Y_OFFSET, 12, 17, false);
        this.forwardButton.m_94624_(1, 208, 13, 18, RECIPE_BOOK_LOCATION);
        this.backButton = new StateSwitchingButton(f_97735_ + STATUS_PANEL_X_OFFSET, f_97736_ + TITLE_Y_OFFSET, 12, 17, true);
        this.backButton.m_94624_(1, 208, 13, 18, RECIPE_BOOK_LOCATION);

        // Tabs set up their own widgets before the tab buttons exist and before a tab is selected.
        settingsTab.init();
        gatherTab.init();
        inventoryTab.init();

        int tabX = f_97735_;
        // Buttons start 16 pixels below the panel top and stack 27 pixels apart: inventory, then
        // status, then gather.
        int tabY = f_97736_ + PANEL_Y_OFFSET + 4;

        inventoryTabButton = new CompanionTabButton(tabX, tabY, inventoryTab, new ItemStack(Items.f_42009_), Component.m_237113_("Inventory"));
        this.m_7787_(inventoryTabButton);
        settingsTabButton = new CompanionTabButton(tabX, tabY + 27, settingsTab, new ItemStack(Items.f_42517_), Component.m_237113_("Status"));
        this.m_7787_(settingsTabButton);
        gatherTabButton = new CompanionTabButton(tabX, tabY + 27 * 2, gatherTab, new ItemStack(Items.f_42385_), Component.m_237113_("Gather"));
        this.m_7787_(gatherTabButton);

        // The order here differs from the vertical order. The list is only used to sync each
        // button's selected state.
        tabButtons.addAll(List.of(settingsTabButton, inventoryTabButton, gatherTabButton));

        // Inventory is the tab shown first.
        setCurrentTab(inventoryTab);
    }

    /**
     * The intersection bound lets tabs register widgets through m_7787_, which is not otherwise
     * reachable from them.
     */
    public <T extends GuiEventListener & Renderable & NarratableEntry> void addTabWidget(T widget) {
        this.m_7787_(widget);
    }

    public void removeTabWidget(GuiEventListener widget) {
        this.m_169411_(widget);
    }

    public void setCurrentTab(@NotNull AbstractCompanionTab tab) {
        // The target tab is also deselected, so it always gets onTabDeselected before
        // onTabSelected, even when it is already current.
        tabs.forEach(AbstractCompanionTab::onTabDeselected);

        this.currentTab = tab;
        this.currentTab.onTabSelected();

        for (CompanionTabButton tabButton : tabButtons) {
            // Compares by identity, so only the button bound to this exact tab instance is marked
            // selected.
            tabButton.m_94635_(tabButton.getTargetTab() == tab);
        }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        ImmutableCollection<ClientCompanionEntity> companions = ClientCompanionManager.getCompanions().values();
        // The arrows only appear when ClientCompanionManager knows of more than one companion.
        if (companions.size() > 1) {
            this.forwardButton.f_93624_ = true;
            this.backButton.f_93624_ = true;
        } else {
            this.forwardButton.f_93624_ = false;
            this.backButton.f_93624_ = false;
        }

        if (this.m_7222_() instanceof EditBox input) {
            input.m_94120_();
        }

        // Health and hunger come from the latest packet rather than the real entity, so the
        // preview follows server updates.
        companion.m_21153_(companionSyncPacket.getHealth());
        companion.m_36324_().m_38705_(companionSyncPacket.getHunger());

        // The walk animation value is both set and then updated with 1.0f, so the preview's limbs
        // match the real companion.
        companion.f_267362_.m_267771_(realCompanion.f_267362_.m_267731_());
        companion.f_267362_.m_267566_(realCompanion.f_267362_.m_267731_(), 1.0f);
        companion.f_20911_ = realCompanion.f_20911_;
        companion.f_20921_ = realCompanion.f_20921_;
        companion.f_20920_ = realCompanion.f_20920_;
        companion.f_20916_ = realCompanion.f_20916_;
        companion.m_20124_(realCompanion.m_20089_());
        companion.m_21008_(InteractionHand.MAIN_HAND, realCompanion.m_21205_());

        // Tab logic runs after the preview is refreshed, so a tab ticking this frame sees current
        // values.
        currentTab.tick();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int xMouse, int yMouse, float partialTicks) {
        // Only the inventory tab goes through the inherited render path. Other tabs draw only the
        // background through m_7286_.
        if (currentTab == inventoryTab) {
            super.m_88315_(guiGraphics, xMouse, yMouse, partialTicks);
        } else {
            this.m_7286_(guiGraphics, partialTicks, xMouse, yMouse);
        }

        // 30 + 100 / 2 = 80 from the left edge, the horizontal centre of the status panel, and 22
        // pixels below the panel top.
        int entityX = f_97735_ + STATUS_PANEL_X_OFFSET + STATUS_PANEL_WIDTH / 2;
        int entityY = f_97736_ + PANEL_Y_OFFSET + PANEL_MARGINS;
        this.renderRotatingCompanion(guiGraphics, entityX, entityY, partialTicks);

        Font font = this.f_96547_;
        // Centred across the full 334-pixel width. 9 / 2 is integer division and equals 4.
        guiGraphics.m_280430_(font, this.realCompanion.getNameWithId(false), f_97735_ + f_97726_ / 2, f_97736_ + TITLE_Y_OFFSET + 9 / 2, Color.WHITE.getRGB());

        this.forwardButton.m_88315_(guiGraphics, xMouse, yMouse, partialTicks);
        this.backButton.m_88315_(guiGraphics, xMouse, yMouse, partialTicks);

        int textX = f_97735_ + STATUS_PANEL_TEXT_X_OFFSET;
        int textY = f_97736_ + PANEL_Y_OFFSET + 90;

        Component text = Component.m_237115_("ui.mtz_companions.current_activity");
        guiGraphics.m_280614_(this.f_96547_, text, textX, textY, Color.DARK_GRAY.getRGB(), false);
        textY += this.f_96547_.f_92714_ + 4;

        //text margin on both sides of the status panel
        int maxWidth = STATUS_PANEL_WIDTH - (STATUS_PANEL_TEXT_X_OFFSET - STATUS_PANEL_X_OFFSET) * 2;

        String activity = companionSyncPacket.getCurrentActivity();
        // A null or empty activity falls back to "idle", giving the key
        // activities.mtz_companions.idle.active.
        if (activity == null || activity.isEmpty()) {
            activity = "idle";
        }

        Component activityTitle;
        // Only follow_player takes an argument from the packet. Any other name is used directly to
        // build the translation key.
        switch (activity) {
            case "follow_player" -> activityTitle = Component.m_237110_("activities.mtz_companions.follow_player.active", companionSyncPacket.getCurrentActivityArg());
            default -> activityTitle = Component.m_237115_("activities.mtz_companions." + activity + ".active");
        }

        // The title wraps to 84 pixels, and each wrapped line moves down by the font's line height
        // plus 4.
        var lines = this.f_96547_.m_92923_(activityTitle, maxWidth);
        for (FormattedCharSequence rawLine : lines) {
            guiGraphics.m_280649_(this.f_96547_, rawLine, textX, textY, ChatFormatting.DARK_BLUE.m_126665_(), false);
            textY += this.f_96547_.f_92714_ + 4;
        }

        text = Component.m_237115_("ui.mtz_companions.show_xyz");
        // Set absolutely rather than continuing from the activity text. The label sits 10 pixels
        // above the bottom edge, plus one line height. This textY is also used by the hover test
        // below.
        textY = PANEL_Y_OFFSET + f_97736_ + PANEL_HEIGHT - this.f_96547_.f_92714_ - 10;
        guiGraphics.m_280614_(this.f_96547_, text, textX, textY, Color.GRAY.getRGB(), false);

        Lighting.m_84931_();
        settingsTabButton.m_88315_(guiGraphics, xMouse, yMouse, partialTicks);
        inventoryTabButton.m_88315_(guiGraphics, xMouse, yMouse, partialTicks);
        gatherTabButton.m_88315_(guiGraphics, xMouse, yMouse, partialTicks);

        // The current tab draws after the tab buttons, and the button tooltips draw after the tab,
        // so they end up on top.
        currentTab.m_88315_(guiGraphics, xMouse, yMouse, partialTicks);
        settingsTabButton.renderTooltip(guiGraphics, xMouse, yMouse);
        inventoryTabButton.renderTooltip(guiGraphics, xMouse, yMouse);
        gatherTabButton.renderTooltip(guiGraphics, xMouse, yMouse);

        int xyzWidth = this.f_96547_.m_92852_(text);
        // The bounds are inclusive and match the label's measured width and one line height.
        if (xMouse >= textX && xMouse <= textX + xyzWidth
            && yMouse >= textY && yMouse <= textY + this.f_96547_.f_92714_) {
            text = Component.m_237113_(String.format("X=%d, Y=%d, Z=%d", companionSyncPacket.getX(), companionSyncPacket.getY(), companionSyncPacket.getZ()));
            guiGraphics.m_280557_(this.f_96547_, text, xMouse, yMouse);
        }
    }

    //labels are drawn in render instead
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float pPartialTick, int pMouseX, int pMouseY) {
        this.m_280273_(guiGraphics);
        // The status texture is drawn before the tab background, so a tab can paint over it.
        guiGraphics.m_280163_(CONTAINER_BACKGROUND, f_97735_ + STATUS_PANEL_X_OFFSET, f_97736_ + PANEL_Y_OFFSET, 0, 0, STATUS_PANEL_WIDTH, PANEL_HEIGHT, 100, 170);
        // currentTab can still be null here before m_7856_ selects a tab.
        if (currentTab != null) {
            currentTab.renderBg(guiGraphics, pPartialTick, pMouseX, pMouseY);
        }
    }

    private void renderRotatingCompanion(GuiGraphics guiGraphics, int x, int y, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        PoseStack modelView = guiGraphics.m_280168_();

        float totalTime = minecraft.f_91073_.m_46467_() + partialTick;
        // Two degrees per tick, wrapped to [0, 360). For example, a time of 1000.5 gives 2001 %
        // 360 = 201.
        float rotation = totalTime * 2.0f % 360.0f;

        // All five calls and fields get the same angle, so the preview turns as one body.
        companion.m_5618_(rotation);
        companion.m_146922_(rotation);
        companion.m_5616_(rotation);
        companion.f_20884_ = rotation;
        companion.f_20886_ = rotation;

        //mirror the menu's equipment slots onto the preview companion
        for (int i = 0; i < 4; i++) {
            // Menu slots 0 to 3 map to EQUIP_SLOTS in order, and menu slot 4 becomes the offhand.
            EquipmentSlot slot = CompanionManagementMenu.EQUIP_SLOTS[i];
            companion.m_8061_(slot, this.m_6262_().m_38853_(i).m_7993_());
        }
        companion.m_8061_(EquipmentSlot.OFFHAND, this.m_6262_().m_38853_(4).m_7993_()); //offhand

        modelView.m_85836_();
        Lighting.m_166384_();

        // The model is scaled by 30 with z negated, then rotated by pi about Z, which flips x and
        // y.
        modelView.m_85837_(x, y, 50.0);
        modelView.m_252931_(new Matrix4f().scaling(30.0f, 30.0f, -30.0f));
        modelView.m_252781_(new Quaternionf().rotateZ((float) Math.PI));
        EntityRenderDispatcher ted = minecraft.m_91290_();
        // Set to false only for this draw and set back to true right after.
        ted.m_114468_(false);
        MultiBufferSource.BufferSource mainBuffer = minecraft.m_91269_().m_110104_();

        // A sine bob of amplitude 0.02 with a period of about 63 ticks (2π / 0.1), added to the
        // base y of -2.
        double bob = Math.sin(totalTime * 0.1) * 0.02;
        ted.m_114384_(companion, 0, -2 + bob, 0, 0f, 1f, modelView, mainBuffer, 15728880);
        // The buffer is flushed while the pose is still pushed, so the entity draws with this
        // transform.
        mainBuffer.m_109911_();
        ted.m_114468_(true);
        modelView.m_85849_();
    }

    @Override
    public void m_7379_() {
        // Clearing focus first lets the current tab get onFocusChanged(old, null) before the
        // screen closes.
        this.m_7522_(null);
        super.m_7379_();
    }

    @Override
    public void m_7522_(@Nullable GuiEventListener pListener) {
        // The previous focus is captured before super replaces it, so the tab receives both the
        // old and new listener.
        GuiEventListener old = this.m_7222_();
        super.m_7522_(pListener);
        if (this.currentTab != null) {
            this.currentTab.onFocusChanged(old, pListener);
        }
    }

    //
    // INPUT PROCESSING
    //

    @Override
    public boolean m_6375_(double pMouseX, double pMouseY, int pButton) {
        // Tab widgets get the first chance at a click, ahead of the arrows and tab buttons.
        if (currentTab.m_6375_(pMouseX, pMouseY, pButton)) {
            return true;
        }

        if (forwardButton.m_6375_(pMouseX, pMouseY, pButton)) {
            // An arrow click only sends a request to the server and returns without calling super.
            switchCompanion(1);
            return true;
        }
        if (backButton.m_6375_(pMouseX, pMouseY, pButton)) {
            switchCompanion(-1);
            return true;
        }

        if (settingsTabButton.m_6375_(pMouseX, pMouseY, pButton)) {
            this.setCurrentTab(settingsTab);
        } else if (inventoryTabButton.m_6375_(pMouseX, pMouseY, pButton)) {
            this.setCurrentTab(inventoryTab);
            inventoryTabButton.m_94635_(true);
        } else if (gatherTabButton.m_6375_(pMouseX, pMouseY, pButton)) {
            this.setCurrentTab(gatherTab);
        }

        // Tab-button clicks still fall through to super, so inherited click handling also runs.
        return super.m_6375_(pMouseX, pMouseY, pButton);
    }

    @Override
    public boolean m_6050_(double pMouseX, double pMouseY, double pDelta) {
        // Scrolling goes only to the current tab and is never passed to super.
        return currentTab.m_6050_(pMouseX, pMouseY, pDelta);
    }

    @Override
    public boolean m_7979_(double pMouseX, double pMouseY, int pButton, double pDragX, double pDragY) {
        if (currentTab.m_7979_(pMouseX, pMouseY, pButton, pDragX, pDragY)) {
            return true;
        }
        return super.m_7979_(pMouseX, pMouseY, pButton, pDragX, pDragY);
    }

    @Override
    public boolean m_6348_(double pMouseX, double pMouseY, int pButton) {
        if (currentTab.m_6348_(pMouseX, pMouseY, pButton)) {
            return true;
        }
        return super.m_6348_(pMouseX, pMouseY, pButton);
    }

    @Override
    public boolean m_7933_(int pKeyCode, int pScanCode, int pModifiers) {
        // first, let other GUI areas intercept
        if (currentTab.m_7933_(pKeyCode, pScanCode, pModifiers)) {
            return true;
        }

        // Only applies when an EditBox has focus.
        if (this.m_7222_() instanceof EditBox nameInput) {
            //let the input field intercept
            if (nameInput.m_7933_(pKeyCode, pScanCode, pModifiers)) {
                return true;
            }

            // while typing, swallow every key except ESC
            if (pKeyCode != 256) {
                return true;
            }
        }

        return super.m_7933_(pKeyCode, pScanCode, pModifiers);
    }

    //
    // UTILITY
    //

    public void onEntityResolved(ClientboundResolveEntityResultPacket packet) {
        // Only the settings tab receives resolved-entity results.
        settingsTab.onEntityResolved(packet);
    }

    private void switchCompanion(int direction) {
        //get all of the player's companions and sort by UUID ASC
        List<UUID> ids = new ArrayList<>(ClientCompanionManager.getCompanions().keySet());
        // Sorting by UUID gives every client the same order, whatever order the map holds the keys
        // in.
        ids.sort(UUID::compareTo);

        //obtain our companion's index in the list
        int currentIndex = ids.indexOf(companion.m_20148_());

        // something has gone very wrong here.
        if (currentIndex == -1) return;

        //positive/negative modulo always represents target of range [0, len)
        int nextIndex = Math.floorMod(currentIndex + direction, ids.size());

        // No local state changes here. The screen only updates if the server responds.
        PacketChannel.sendToServer(new ServerboundSwitchCompanionPacket(ids.get(nextIndex)));
    }

    ///
    /// GETTERS AND SETTERS
    ///

    //used to acquire dynamic companion data from the server
    public ClientboundCompanionSyncPacket getCompanionSyncPacket() {
        return companionSyncPacket;
    }

    public void setCompanionSyncPacket(ClientboundCompanionSyncPacket companionSyncPacket) {
        // Takes effect on the next tick and frame, which read this field directly.
        this.companionSyncPacket = companionSyncPacket;
    }

    @NotNull
    public ClientCompanionEntity getCompanion() {
        // Returns the preview copy, not the entity the menu supplied.
        return companion;
    }

    public AbstractCompanionTab getCurrentTab() {
        return currentTab;
    }
}
