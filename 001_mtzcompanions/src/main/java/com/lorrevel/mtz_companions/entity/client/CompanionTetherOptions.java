/*
 * Builds and runs the tether editing panel of the companion management screen. It holds a type
 * selector, a distance slider, either three coordinate boxes or an entity field with lookup, and
 * cancel and save buttons. Until the user changes something, tick copies the parent screen's
 * tether data into the widgets on every tick; any edit sets a dirty flag and stops that copying.
 * Entity lookups go to the server as a resolve packet, and the answer comes back through
 * onEntityResolved, whose result render draws under the field. Save sends an update packet built
 * from the widgets, clears the dirty flag and then runs the close callback.
 */
package com.lorrevel.mtz_companions.entity.client;

import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;
import com.lorrevel.mtz_companions.entity.TetherType;
import com.lorrevel.mtz_companions.network.client.ServerboundResolveEntityPacket;
import com.lorrevel.mtz_companions.network.client.ServerboundUpdateTetherPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundResolveEntityResultPacket;
import com.lorrevel.mtz_companions.network.shared.PacketChannel;
import com.lorrevel.mtz_companions.network.shared.TetherSyncData;
import com.mojang.logging.LogUtils;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.FrameLayout;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.layouts.SpacerElement;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.client.gui.widget.ForgeSlider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * A grid layout that also forwards mouse events by hand to its widgets, so the owning screen must
 * call tick, render and the mouse handlers itself.
 */
public class CompanionTetherOptions extends GridLayout implements GuiEventListener {
    private static final Logger log = LogUtils.getLogger();
    /**
     * Width shared by every full row; the entity row and the cancel/save row split it into parts
     * that add back up to it.
     */
    private static final int BUTTON_WIDTH = 168;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_PADDING = 4;
    private static final int EDIT_BOX_HEIGHT = 16;
    private static final int EDIT_BOX_NUMERIC_WIDTH = 26;

    private final Minecraft mc = Minecraft.m_91087_();
    private final ClientCompanionEntity companion;
    private final CompanionManagementScreen parent;
    private final Button.OnPress onClose;
    private CycleButton<TetherType> tetherTypeButton;
    private ForgeSlider tetherDistance;
    /**
     * Set when a click lands on the distance slider, so that later drag and release events reach
     * the slider only while it is held.
     */
    private boolean isTetherDistancePressed = false;
    private FrameLayout tetherTargetWidgets;
    private EditBox[] tetherCoords;
    private EditBox tetherEntityInput;
    private Button tetherSelfCoordinate;
    private Button tetherSelfEntity;
    private Button resolveButton;
    private EntitySuggestionWidget entitySuggestionWidget;
    private Button cancelButton;
    private Button saveButton;

    /**
     * While false, tick overwrites the widgets with the server's data on every tick. Any user
     * edit, type change or lookup sets it, and saving clears it.
     */
    private boolean isTetherDirty = false;
    /**
     * Result of the last entity lookup. It is shown by render and used by save; all of these
     * fields are cleared together whenever the entity text or the tether type changes.
     */
    @Nullable private UUID resolvedUUID;
    @Nullable private Component resolvedName;
    @Nullable private BlockPos resolvedPos;
    @Nullable private Component resolveError;
    /**
     * True only after a successful lookup or a server sync; an ENTITY save sends nothing unless it
     * is set.
     */
    private boolean resolvedConfirmed = false;


    public CompanionTetherOptions(int x,
                                  int y,
                                  CompanionManagementScreen parent,
                                  Button.OnPress onClose) {
        // The layout is built right away, so the parent must already hold its companion and sync
        // packet when this runs.
        super(x,y);
        this.parent = parent;
        this.companion = parent.getCompanion();
        this.onClose = onClose;
        init();
    }

    public void init () {
        this.m_264211_()
                .m_264184_(2);
        GridLayout.RowHelper rowHelper = this
                .m_264606_(1);
        rowHelper.m_264502_().m_264356_();
        // The server's current tether state seeds the initial type and distance.
        TetherSyncData tetherSyncData = parent.getCompanionSyncPacket().getTetherSyncData();

        tetherTypeButton = CycleButton.m_168894_(TetherType::getDisplayName)
                .m_168961_(TetherType.values())
                .m_168948_(tetherSyncData.tetherType())
                .m_168936_(
                        0, 0, BUTTON_WIDTH, BUTTON_HEIGHT,
                        Component.m_237115_("ui.mtz_companions.tether.type"),
                        (btn, value) -> onTetherTypeChange(value, true)
                );
        rowHelper.m_264139_(tetherTypeButton);

        tetherDistance = new ForgeSlider(
                0, 0, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237115_("ui.mtz_companions.tether.distance"),
                Component.m_237119_(),
                0, 64, tetherSyncData.maxDistance(), 0.5, 2, true
        );
        rowHelper.m_264139_(tetherDistance);

        // Coordinate row: a 20-pixel spacer, three 26-pixel boxes, the self button and a closing
        // 20-pixel spacer.
        LinearLayout coordinateLayout = new LinearLayout(
                BUTTON_WIDTH, 0, LinearLayout.Orientation.HORIZONTAL
        );
        coordinateLayout.m_264286_().m_264623_();
        coordinateLayout.m_264406_(SpacerElement.m_264527_(EDIT_BOX_NUMERIC_WIDTH - 6));
        this.tetherCoords = new EditBox[3];
        String[] labels = { "X=", "Y=", "Z=" };
        for (int i = 0; i < 3; i++) {
            String label = labels[i];
            EditBox coordBox = new EditBox(
                    mc.f_91062_,
                    0, 0, EDIT_BOX_NUMERIC_WIDTH, EDIT_BOX_HEIGHT,
                    Component.m_237113_(label)
            );
            coordBox.m_94167_(labels[i]);
            // Shows the axis label as the box's suggestion only while the box is empty, and marks
            // the panel dirty on every change.
            coordBox.m_94151_(s -> {
                if (s != null && !s.isEmpty()) {
                    coordBox.m_94167_("");
                } else {
                    coordBox.m_94167_(label);
                }
                isTetherDirty = true;
            });
            // Accepts only an empty string or an optionally negative run of digits, so a lone "-"
            // is refused. A long run such as "99999999999" still passes, but parseInt fails on it
            // at save time.
            coordBox.m_94153_(s -> s.isEmpty() || s.matches("^-?\\d+$"));
            tetherCoords[i] = coordBox;
            coordinateLayout.m_264406_(tetherCoords[i]);
        }
        // Fills the three boxes with the player's current block position.
        tetherSelfCoordinate = new TetherSelfButton(0, 0, (btn) -> {
            assert mc.f_91074_ != null;
            BlockPos playerPos = mc.f_91074_.m_20183_();
            tetherCoords[0].m_94144_(String.valueOf(playerPos.m_123341_()));
            tetherCoords[1].m_94144_(String.valueOf(playerPos.m_123342_()));
            tetherCoords[2].m_94144_(String.valueOf(playerPos.m_123343_()));
            isTetherDirty = true;
        });
        tetherSelfCoordinate.m_257544_(Tooltip
                .m_257550_(Component.m_237115_("ui.mtz_companions.tether.self")));
        coordinateLayout.m_264406_(tetherSelfCoordinate);
        coordinateLayout.m_264406_(SpacerElement.m_264527_(EDIT_BOX_NUMERIC_WIDTH - 6));

        LinearLayout entityLayout = new LinearLayout(
                BUTTON_WIDTH, 0, LinearLayout.Orientation.HORIZONTAL
        );
        entityLayout.m_264286_().m_264623_();

        int resolveButtonWidth = BUTTON_HEIGHT;
        int selfButtonWidth = BUTTON_HEIGHT;
        // 168 - 20 - 20 - 8 = 120 pixels, which leaves room for the resolve button, the self
        // button and two 4-pixel gaps.
        int entityInputWidth = BUTTON_WIDTH - resolveButtonWidth - selfButtonWidth - BUTTON_PADDING * 2;
        tetherEntityInput = new EditBox(
                mc.f_91062_,
                0, 0, entityInputWidth, EDIT_BOX_HEIGHT,
                Component.m_237115_("ui.mtz_companions.tether.entity")
        );
        tetherEntityInput.m_94199_(256);
        tetherEntityInput
                .m_94167_(Component.m_237113_(" ").m_7220_(Component.m_237115_(
                        "ui.mtz_companions.tether.entity_suggestion"
                )).getString());
        // Visible at start only when the synced tether targets an entity; onTetherTypeChange
        // decides visibility after that.
        tetherEntityInput.m_94194_(tetherSyncData.tetherType() == TetherType.ENTITY);
        // Any change to the text throws away the previous lookup result, so an edited name is
        // never saved with a stale UUID.
        tetherEntityInput.m_94151_(s -> {
            if (s != null && !s.isEmpty()) {
                tetherEntityInput.m_94167_("");
            } else {
                tetherEntityInput.m_94167_(Component.m_237113_(" ").m_7220_(Component.m_237115_(
                        "ui.mtz_companions.tether.entity_suggestion"
                )).getString());
            }
            isTetherDirty = true;
            clearResolveResult();
        });
        entityLayout.m_264406_(tetherEntityInput);
        entityLayout.m_264406_(SpacerElement.m_264527_(BUTTON_PADDING));
        resolveButton = Button
                .m_253074_(Component.m_237113_("✔"), btn -> resolveEntity())
                .m_253046_(resolveButtonWidth, BUTTON_HEIGHT)
                .m_257505_(Tooltip
                        .m_257550_(Component.m_237115_("ui.mtz_companions.tether.find")))
                .m_253136_();
        entityLayout.m_264406_(resolveButton);
        entityLayout.m_264406_(SpacerElement.m_264527_(BUTTON_PADDING));
        // Puts the player's own UUID into the field and starts a lookup at once.
        tetherSelfEntity = new TetherSelfButton(0, 0, btn -> {
            assert mc.f_91074_ != null;
            tetherEntityInput.m_94144_(String.valueOf(mc.f_91074_.m_20148_()));
            resolveEntity();
        });
        tetherSelfEntity.m_257544_(Tooltip
                .m_257550_(Component.m_237115_("ui.mtz_companions.tether.self")));
        entityLayout.m_264406_(tetherSelfEntity);

        // Both target rows share one frame cell; onTetherTypeChange shows at most one of them.
        tetherTargetWidgets = new FrameLayout();
        tetherTargetWidgets.m_264088_().m_264311_(0);
        tetherTargetWidgets.m_264557_(coordinateLayout);
        tetherTargetWidgets.m_264557_(entityLayout);
        rowHelper.m_264139_(tetherTargetWidgets);

        // Kept outside the grid: tick places it under the entity field, and a chosen entity's UUID
        // is written into the field and resolved.
        entitySuggestionWidget = new EntitySuggestionWidget(
                0, 0, entityInputWidth, (entity) -> {
            tetherEntityInput.m_94144_(entity.m_20148_().toString());
            resolveEntity();
        });
        entitySuggestionWidget.f_93624_ = false;

        // Keeps 46 pixels free between the target row and the buttons, the area below the entity
        // field where render draws the lookup result.
        rowHelper.m_264139_(SpacerElement.m_264252_(46));

        // (168 - 4) / 2 = 82, so two buttons and the 4-pixel gap fill the full 168.
        int halfWidth = (BUTTON_WIDTH - BUTTON_PADDING) / 2;
        LinearLayout buttonRow = new LinearLayout(
                BUTTON_WIDTH, 0, LinearLayout.Orientation.HORIZONTAL
        );
        // Cancel only closes; no packet is sent and unsaved edits are left in the widgets.
        cancelButton = Button.m_253074_(
                        Component.m_237115_("ui.mtz_companions.tether.cancel"),
                        onClose)
                .m_253046_(halfWidth, BUTTON_HEIGHT).m_253136_();
        buttonRow.m_264406_(cancelButton);
        buttonRow.m_264406_(SpacerElement.m_264527_(BUTTON_PADDING));
        saveButton = Button.m_253074_(
                        Component.m_237115_("ui.mtz_companions.tether.save"),
                        btn -> {
                            // The packet is sent before the close callback runs.
                            updateTetherState();
                            onClose.m_93750_(btn);
                        })
                .m_253046_(halfWidth, BUTTON_HEIGHT).m_253136_();
        buttonRow.m_264406_(saveButton);
        rowHelper.m_264139_(buttonRow);

        m_264036_(); // arrangeElements
    }

    public void tick() {
        // Syncing stops as soon as the user edits, so their changes are not overwritten on the
        // next tick.
        if (!this.isTetherDirty) {
            TetherSyncData tetherSyncData = parent.getCompanionSyncPacket().getTetherSyncData();
            tetherTypeButton.m_168892_(tetherSyncData.tetherType());
            // Passing false keeps this refresh from marking the panel dirty; it also clears the
            // boxes before they are filled below.
            onTetherTypeChange(tetherSyncData.tetherType(), false);
            switch (tetherSyncData.tetherType()) {
                case POSITION:
                    assert tetherSyncData.tetherPos() != null;
                    tetherCoords[0].m_94144_(String.valueOf(tetherSyncData.tetherPos().m_123341_()));
                    tetherCoords[1].m_94144_(String.valueOf(tetherSyncData.tetherPos().m_123342_()));
                    tetherCoords[2].m_94144_(String.valueOf(tetherSyncData.tetherPos().m_123343_()));
                    break;
                case ENTITY:
                    assert tetherSyncData.tetherUUID() != null;
                    tetherEntityInput.m_94144_(tetherSyncData.tetherUUID().toString());
                    // Assigned after the text is written, so the lookup reset done by the input's
                    // change handler cannot undo them.
                    this.resolvedUUID = tetherSyncData.tetherUUID();
                    this.resolvedName = tetherSyncData.tetherDisplayName();
                    this.resolvedPos = tetherSyncData.tetherPos();
                    this.resolvedConfirmed = true;
                    break;
            }
        }
        // Suggestions appear only while the entity field is visible and focused and nothing has
        // been resolved yet.
        boolean showSuggestions = tetherEntityInput.f_93624_ && tetherEntityInput.m_93696_() && resolvedUUID == null;
        // The list is refreshed only when it goes from hidden to shown, not on every tick.
        if (showSuggestions && !entitySuggestionWidget.f_93624_) {
            entitySuggestionWidget.refreshEntities();
        }
        entitySuggestionWidget.f_93624_ = showSuggestions;
        entitySuggestionWidget.f_93623_ = showSuggestions;
        if (showSuggestions) {
            entitySuggestionWidget.m_252865_(tetherEntityInput.m_252754_());
            // Placed 2 pixels below the bottom edge of the entity field.
            entitySuggestionWidget.m_253211_(tetherEntityInput.m_252907_() + tetherEntityInput.m_93694_() + 2);
        }
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawn first, even when it is hidden, so that its own visibility flag decides what shows.
        entitySuggestionWidget.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        if (tetherEntityInput.f_93624_) {
            Font font = mc.f_91062_;
            int textX = tetherEntityInput.m_252754_();
            int textY = tetherEntityInput.m_252907_() + tetherEntityInput.m_93694_() + BUTTON_PADDING;
            int maxTextWidth = BUTTON_WIDTH;
            // A full result is drawn in green as name plus block position; for example "Steve" at
            // (10, 64, -3) gives "Steve [10, 64, -3]". Locale.ROOT keeps the number format the
            // same in every locale.
            if (resolvedUUID != null && resolvedName != null && resolvedPos != null) {
                MutableComponent resultText = resolvedName.m_6881_()
                        .m_7220_(Component.m_237113_(String.format(Locale.ROOT, " [%d, %d, %d]",
                                resolvedPos.m_123341_(),
                                resolvedPos.m_123342_(),
                                resolvedPos.m_123343_())));
                // The clip is one font line high and the full row wide, so long names are cut off
                // rather than overflowing.
                guiGraphics.m_280588_(textX, textY, textX + maxTextWidth, textY + font.f_92714_);
                guiGraphics.m_280430_(font, resultText, textX, textY, 0x55FF55);
                guiGraphics.m_280618_();
            } else if (resolveError != null) {
                guiGraphics.m_280588_(textX, textY, textX + maxTextWidth, textY + font.f_92714_);
                guiGraphics.m_280430_(font, resolveError, textX, textY, 0xFF5555);
                guiGraphics.m_280618_();
            }
        }
    }

    public void onEntityResolved(ClientboundResolveEntityResultPacket packet) {
        if (packet.isSuccess()) {
            resolvedUUID = packet.getEntityUUID();
            resolvedName = packet.getEntityName();
            resolvedPos = packet.getEntityPos();
            resolveError = null;
            resolvedConfirmed = true;
            // Success marks the panel dirty so the next tick does not replace the result with
            // older server data; a failure leaves the flag as it is.
            isTetherDirty = true;
        } else {
            resolvedUUID = null;
            resolvedName = null;
            resolvedPos = null;
            resolveError = packet.getErrorMessage();
            resolvedConfirmed = false;
        }
    }

    private void resolveEntity() {
        // Blank or whitespace-only input sends nothing and keeps any earlier result.
        String input = tetherEntityInput.m_94155_().trim();
        if (input.isEmpty()) return;
        clearResolveResult();
        PacketChannel.sendToServer(new ServerboundResolveEntityPacket(input));
        // The answer arrives later through onEntityResolved; until then the old result stays
        // cleared.
        isTetherDirty = true;
    }

    private void clearResolveResult() {
        resolvedUUID = null;
        resolvedName = null;
        resolvedPos = null;
        resolveError = null;
        resolvedConfirmed = false;
    }

    // GuiEventListener
    @Override
    public void m_93692_(boolean pFocused) {}
    /**
     * The panel never reports focus itself; focus is handled per widget in the click handler.
     */
    @Override
    public boolean m_93696_() {return false;}

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Focus is dropped from every text box the click misses, so typing only reaches a box that
        // was clicked.
        if (!tetherEntityInput.m_5953_(mouseX, mouseY)) {
            tetherEntityInput.m_93692_(false);
        }
        for (EditBox coordBox : tetherCoords) {
            if (!coordBox.m_5953_(mouseX, mouseY)) {
                coordBox.m_93692_(false);
            }
        }
        // The suggestion list is checked first because it is drawn over the widgets beneath it.
        if (entitySuggestionWidget.f_93624_ && entitySuggestionWidget.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (tetherTypeButton.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (tetherDistance.m_6375_(mouseX, mouseY, button)) {
            // Remembered so that following drag and release events are sent to the slider.
            isTetherDistancePressed = true;
            return true;
        }
        if (resolveButton.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (tetherSelfCoordinate.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (tetherSelfEntity.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (cancelButton.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (saveButton.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags reach only the slider, and only while it is held.
        if (isTetherDistancePressed && tetherDistance.m_7979_(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Releasing ends the slider hold; the other buttons are offered the release after that.
        if (isTetherDistancePressed && tetherDistance.m_6348_(mouseX, mouseY, button)) {
            isTetherDistancePressed = false;
            return true;
        }
        if (resolveButton.m_6348_(mouseX, mouseY, button)) {
            return true;
        }
        if (tetherSelfCoordinate.m_6348_(mouseX, mouseY, button)) {
            return true;
        }
        if (tetherSelfEntity.m_6348_(mouseX, mouseY, button)) {
            return true;
        }
        return false;
    }

    private void onTetherTypeChange(TetherType value, boolean setDirty) {
        // Hides and disables every widget in both target rows and empties each text box, then the
        // switch below shows only the widgets for the chosen type.
        tetherTargetWidgets.m_264134_(widget -> {
            widget.f_93624_ = false;
            widget.f_93623_ = false;
            if (widget instanceof EditBox editBox) {
                editBox.m_94144_("");
            }
        });
        resolveButton.f_93624_ = false;
        resolveButton.f_93623_ = false;
        // A type change always drops any lookup result, including when tick repeats the current
        // type.
        clearResolveResult();
        if (value != TetherType.NONE) {
            tetherDistance.f_93624_ = true;
            // A distance of 0 becomes 16 when a tethered type is chosen.
            if (tetherDistance.getValue() == 0) {
                tetherDistance.m_93611_(16);
            }
        } else {
            tetherDistance.f_93624_ = false;
        }
        // For NONE neither case matches, so both target rows stay hidden.
        switch (value) {
            case POSITION:
                for (EditBox box : tetherCoords) {
                    box.m_94194_(true);
                    box.f_93623_ = true;
                    tetherSelfCoordinate.f_93624_ = true;
                    tetherSelfCoordinate.f_93623_ = true;
                }
                break;
            case ENTITY:
                tetherEntityInput.m_94194_(true);
                tetherEntityInput.f_93623_ = true;
                resolveButton.f_93624_ = true;
                resolveButton.f_93623_ = true;
                tetherSelfEntity.f_93624_ = true;
                tetherSelfEntity.f_93623_ = true;
                break;
        }
        if (setDirty) {
            isTetherDirty = true;
        }
    }

    private void updateTetherState() {
        // Cleared first, so tick resumes copying server data even when the save ends in the catch
        // branch.
        this.isTetherDirty = false;
        double tetherDistance = this.tetherDistance.getValue();
        try {
            if (tetherDistance < 0) {
                // A negative distance goes to the catch below and saves NONE.
                throw new NumberFormatException();
            }
            switch (tetherTypeButton.m_168883_()) {
                case POSITION:
                    // An empty box or an out-of-range number makes parseInt throw; for example X =
                    // "" leads to the catch, which sends a NONE tether instead of a position.
                    BlockPos blockPos = new BlockPos(
                            Integer.parseInt(tetherCoords[0].m_94155_()),
                            Integer.parseInt(tetherCoords[1].m_94155_()),
                            Integer.parseInt(tetherCoords[2].m_94155_())
                    );
                    PacketChannel.sendToServer(new ServerboundUpdateTetherPacket(
                            companion.m_20148_(),
                            new TetherSyncData(
                                    tetherTypeButton.m_168883_(),
                                    tetherDistance,
                                    blockPos,
                                    null, null)
                    ));
                    break;
                case ENTITY:
                    // Without a confirmed lookup nothing is sent, and the server keeps its earlier
                    // tether.
                    if (resolvedConfirmed && resolvedUUID != null) {
                        PacketChannel.sendToServer(new ServerboundUpdateTetherPacket(
                                companion.m_20148_(),
                                new TetherSyncData(
                                        tetherTypeButton.m_168883_(),
                                        tetherDistance,
                                        BlockPos.f_121853_,
                                        resolvedUUID,
                                        null)
                        ));
                    }
                    break;
                case NONE:
                    PacketChannel.sendToServer(new ServerboundUpdateTetherPacket(
                            companion.m_20148_(),
                            new TetherSyncData(
                                    tetherTypeButton.m_168883_(),
                                    0, null, null, null)
                    ));
                    break;
            }
        } catch (Exception e) {
            PacketChannel.sendToServer(new ServerboundUpdateTetherPacket(
                    companion.m_20148_(),
                    new TetherSyncData(
                            TetherType.NONE, 0, null, null, null
                    )
            ));
        }
    }

    @Override
    public @NotNull ScreenRectangle m_264198_() {
        return super.m_264198_();
    }
}
