/*
 * Builds and runs the settings tab of the companion management screen. It holds an
 * exploration-frequency slider, a duration box with an explore button, a tether label with an edit
 * button and an activity-override dropdown, stacked in one grid, plus a separate tether options
 * layout that replaces the grid when opened. init must run before any other method, since every
 * handler reads the widgets it creates. tick copies values from the parent's latest sync packet
 * into the widgets, while user changes go to the server as packets. Pointer events reach only the
 * layout held in activeMenu, and a time stamp keeps tick from overwriting a value the user has
 * just sent.
 */
package com.lorrevel.mtz_companions.entity.client;

import com.lorrevel.mtz_companions.commands.SuggestionProviders;
import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;
import com.lorrevel.mtz_companions.entity.TetherType;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivities;
import com.lorrevel.mtz_companions.network.client.ServerboundTriggerExplorePacket;
import com.lorrevel.mtz_companions.network.client.ServerboundUpdateCompanionPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundCompanionSyncPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundResolveEntityResultPacket;
import com.lorrevel.mtz_companions.network.shared.PacketChannel;
import com.lorrevel.mtz_companions.network.shared.TetherSyncData;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.layouts.SpacerElement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.widget.ForgeSlider;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class CompanionSettingsTab extends AbstractCompanionTab {
    private static final Logger log = LogUtils.getLogger();
    private static final ResourceLocation BACKGROUND_LOCATION = new ResourceLocation("mtz_companions", "textures/dropdown.png");
    private static final int BUTTON_WIDTH = 168;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_PADDING = 4;
    private static final int EDIT_BOX_HEIGHT = 16;
    private static final int X_OFFSET = 149;
    private static final int Y_OFFSET = 24;

    private static final int TETHER_LABEL_Y_OFFSET = 52;
    private static final int OVERRIDE_LABEL_Y_OFFSET = 108;

    private final Minecraft mc = Minecraft.m_91087_();
    private final ClientCompanionEntity companion;

    private ForgeSlider explorationFrequency;
    private Button exploreButton;
    private EditBox exploreDurationInput;
    private ScrollingLabel tetherLabel;
    private Button editTetherButton;
    private GridLayout activeMenu; // Currently visible layout with widgets
    private GridLayout mainOptions;

    /**
     * Created at the same origin as mainOptions; its widgets are registered with the tab only
     * while it is activeMenu.
     */
    private CompanionTetherOptions tetherOptions;

    private DropdownWidget<Pair<String, Component>> activityDropdown; // Activity override dropdown

    /**
     * Set when the slider claims an event in m_6375_ and cleared when it claims the matching one
     * in m_6348_. While set, tick leaves the slider value alone and drag events are passed to the
     * slider.
     */
    private boolean isExplorationFrequencyPressed = false;

    /**
     * Value of Util.m_137550_ when the frequency was last sent. tick refreshes from sync data only
     * once the clock passes this plus 1000; zero lets the next tick refresh at once.
     */
    private long lastUpdated = 0;

    public CompanionSettingsTab(CompanionManagementScreen parent) {
        super(parent);
        companion = parent.getCompanion();
    }

    @Override
    public void init() {
        // Position elements vertically without overlapping
        // Widgets are organized in a vertical layout to stay within the GUI bounds
        GridLayout gridLayout = new GridLayout(parent.getGuiLeft() + X_OFFSET, parent.getGuiTop() + Y_OFFSET);
        gridLayout.m_264211_().m_264184_(2);
        GridLayout.RowHelper rowHelper = gridLayout.m_264606_(1);

        // Range 0 to 1 in steps of 0.01, shown with two decimals, starting at the frequency from
        // the latest sync packet.
        explorationFrequency = new ForgeSlider(parent.getGuiLeft() + X_OFFSET, parent.getGuiTop() + Y_OFFSET,
                BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237115_("commands.mtz_companions.exploration_frequency"), Component.m_237119_(),
                0d, 1d, parent.getCompanionSyncPacket().getExplorationFrequency(),
                0.01d, 2, true);
        rowHelper.m_264139_(explorationFrequency);

        rowHelper.m_264139_(createExploreRow());

        rowHelper.m_264139_(createTetherLabel(parent.getCompanionSyncPacket().getTetherSyncData()));

        rowHelper.m_264139_(createActivityDropdown());

        // Registers every widget of the grid with the tab, so mainOptions is the only layout
        // registered at the start.
        gridLayout.m_264134_(this::addRenderableWidget);
        gridLayout.m_264036_();
        mainOptions = gridLayout;
        // The tether options built next share this origin, and their back callback swaps
        // mainOptions back in.
        activeMenu = mainOptions;

        // Add tether options
        tetherOptions = new CompanionTetherOptions(parent.getGuiLeft() + X_OFFSET, parent.getGuiTop() + Y_OFFSET, parent, btn -> setActiveMenu(mainOptions));
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        // Zeroing the stamp lets the immediate tick refresh slider, tether label and explore
        // button even if a change was sent moments ago.
        lastUpdated = 0L;
        tick();
    }

    @Override
    public void onTabDeselected() {
        super.onTabDeselected();
        // Resets the duration box with an empty string and closes the dropdown, so neither carries
        // over to the next visit.
        exploreDurationInput.m_94144_("");
        activityDropdown.close();
    }

    @Override
    public void tick() {
        ClientboundCompanionSyncPacket syncPacket = parent.getCompanionSyncPacket();

        // Update the explore slider if the user is not interacting with it and it hasn't been updated in a while
        if (!isExplorationFrequencyPressed && lastUpdated + 1000L < Util.m_137550_()) {
            explorationFrequency.m_93611_(syncPacket.getExplorationFrequency());
        }

        // Update display data and allow sync updates for other values after timeout
        if (lastUpdated + 1000L < Util.m_137550_()) {
            updateTetherLabel(syncPacket.getTetherSyncData());
            updateExploreButton();
        }

        // The tether options are ticked even while they are not the active menu.
        tetherOptions.tick();

        // The dropdown follows the server's override on every tick, with no timeout. A null
        // override selects the DEFAULT entry, and a key with no matching option leaves the
        // selection unchanged.
        if (syncPacket.getOverrideActivity() != null) {
            activityDropdown.getOptions()
                    .stream()
                    .filter(p -> p.getFirst().equals(syncPacket.getOverrideActivity()))
                    .findFirst().ifPresent(activityDropdown::setSelected);
        } else {
            activityDropdown.getOptions()
                    .stream()
                    .filter(p -> p.getFirst().equals("DEFAULT"))
                    .findFirst().ifPresent(activityDropdown::setSelected);
        }
    }

    @Override
    public void onFocusChanged(@Nullable GuiEventListener oldFocus, @Nullable GuiEventListener newFocus) {

    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the layout in activeMenu gets the event. The dropdown is asked before the other
        // widgets, and the first widget that returns true ends the chain; if none does, the base
        // class handles it.
        if (activeMenu == mainOptions) {
            if (activityDropdown.m_6375_(mouseX, mouseY, button)) return true;

            if (explorationFrequency.m_6375_(mouseX, mouseY, button)) {
                isExplorationFrequencyPressed = true;
                return true;
            }

            if (exploreButton.m_6375_(mouseX, mouseY, button)) return true;

            if (editTetherButton.m_6375_(mouseX, mouseY, button)) return true;
        } else if (activeMenu == tetherOptions) {
            if (tetherOptions.m_6375_(mouseX, mouseY, button)) return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (activeMenu == mainOptions) {
            // The slider receives drags only while the flag set by m_6375_ is on.
            if (isExplorationFrequencyPressed && explorationFrequency.m_7979_(mouseX, mouseY, button, dragX, dragY)) return true;
        } else if (activeMenu == tetherOptions) {
            if (tetherOptions.m_7979_(mouseX, mouseY, button, dragX, dragY)) return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (activeMenu == mainOptions) {
            // The new frequency is sent once here, not on every drag step, and lastUpdated is
            // stamped. For example, if it is sent at time T, tick leaves the slider, tether label
            // and explore button unrefreshed until the clock passes T + 1000, so older sync data
            // cannot undo the change.
            if (isExplorationFrequencyPressed && explorationFrequency.m_6348_(mouseX, mouseY, button)) {
                isExplorationFrequencyPressed = false;

                PacketChannel.sendToServer(new ServerboundUpdateCompanionPacket(companion.m_20148_(), explorationFrequency.getValue()));
                lastUpdated = Util.m_137550_();
                return true;
            }
        } else if (activeMenu == tetherOptions) {
            if (tetherOptions.m_6348_(mouseX, mouseY, button)) return true;
        }

        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double pMouseX, double pMouseY, double pDelta) {
        if (activeMenu == mainOptions) {
            if (activityDropdown.m_6050_(pMouseX, pMouseY, pDelta)) {
                return true;
            }
        } else if (activeMenu == tetherOptions) {
            if (tetherOptions.m_6050_(pMouseX, pMouseY, pDelta)) {
                return true;
            }
        }

        return super.m_6050_(pMouseX, pMouseY, pDelta);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        // Draws every registered widget, then draws the tether options only while that menu is
        // active.
        widgets.forEach(widget -> widget.m_88315_(guiGraphics, pMouseX, pMouseY, pPartialTick));

        if (activeMenu == tetherOptions) {
            tetherOptions.render(guiGraphics, pMouseX, pMouseY, pPartialTick);
        }
    }

    @Override
    public void renderBg(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        // The background is placed 15 left of and 11 above the widget origin.
        guiGraphics.m_280260_(
                BACKGROUND_LOCATION,
                parent.getGuiLeft() + X_OFFSET - 15, parent.getGuiTop() + Y_OFFSET - 12 + 1,
                199, 170, 10, 138, 83, 0, 119
        );
    }

    private LinearLayout createExploreRow() {
        LinearLayout layout = new LinearLayout(BUTTON_WIDTH, 0, LinearLayout.Orientation.HORIZONTAL);
        layout.m_264286_().m_264623_();

        // Input box for exploration duration
        exploreDurationInput = new EditBox(mc.f_91062_, 0, 0, 100 - 0, EDIT_BOX_HEIGHT, Component.m_237119_());
        // The responder below shows this hint while the box is empty and clears it once anything
        // is typed.
        exploreDurationInput.m_94167_(Component.m_237115_("ui.mtz_companions.explore.ticks_suggestion").getString());
        exploreDurationInput.m_94151_(s -> {
            if (s == null || s.isEmpty()) {
                exploreDurationInput.m_94167_(Component.m_237115_("ui.mtz_companions.explore.ticks_suggestion").getString());
            } else {
                exploreDurationInput.m_94167_("");
            }
        });
        // The filter accepts digits only, so the box holds an empty or all-digit string. A string
        // too large for an int sends nothing from the click handler.
        exploreDurationInput.m_94153_(s -> s.matches("\\d*"));
        layout.m_264406_(exploreDurationInput);

        // Button to trigger the exploration
        // Button state is updated in updateExploreButton()
        exploreButton = Button.m_253074_(Component.m_237115_("activities.mtz_companions.explore"), btn -> {
            String text = exploreDurationInput.m_94155_();
            // An empty box or a number too large for an int sends nothing. Otherwise the typed
            // number is sent as the explore duration in ticks.
            if (!text.isEmpty()) {
                int ticks;
                try {
                    ticks = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    return;
                }
                PacketChannel.sendToServer(new ServerboundTriggerExplorePacket(companion.m_20148_(), ticks));
            }
        }).m_253046_(BUTTON_WIDTH - 100 - BUTTON_PADDING, BUTTON_HEIGHT).m_253136_();
        // Starts inactive. updateExploreButton turns it on only when there is no tether and the
        // box holds text, and it runs only from tick after the timeout.
        exploreButton.f_93623_ = false;
        layout.m_264406_(exploreButton);

        return layout;
    }

    private void updateExploreButton() {
        ClientboundCompanionSyncPacket syncPacket = parent.getCompanionSyncPacket();
        TetherSyncData tetherData = syncPacket.getTetherSyncData();
        // Any tether type other than NONE counts as tethered, which keeps the button off and
        // replaces the usual tooltip with the tethered message.
        boolean tethered = tetherData.tetherType() != TetherType.NONE;

        exploreButton.f_93623_ = !tethered && !exploreDurationInput.m_94155_().isEmpty();
        if (tethered) {
            exploreButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("ui.mtz_companions.explore.disabled.tethered")));
        } else {
            Component tooltip = Component.m_237115_("ui.mtz_companions.explore.tooltip");
            long remaining = syncPacket.getExploreTicksRemaining();
            // A positive remaining tick count appends a yellow line naming the companion, but it
            // does not disable the button.
            if (remaining > 0) {
                tooltip = tooltip.m_6881_().m_7220_(Component.m_237113_("\n"))
                        .m_7220_(Component.m_237110_("ui.mtz_companions.explore.already_exploring", syncPacket.getCompanionName()).m_130940_(ChatFormatting.YELLOW));
            }
            exploreButton.m_257544_(Tooltip.m_257550_(tooltip));
        }
    }

    private LinearLayout createTetherLabel(TetherSyncData tetherData) {
        LinearLayout linearLayout = new LinearLayout(BUTTON_WIDTH, 0, LinearLayout.Orientation.HORIZONTAL);

        // A label 128 wide, a spacer of 4 and an edit button 168 - 128 - 4 = 36 wide fill the
        // 168-wide row.
        tetherLabel = ScrollingLabel.create(128, BUTTON_HEIGHT);
        tetherLabel.setFGColor(16777215);
        tetherLabel.f_93623_ = false;
        // Filled from the sync data passed in, so the label has text before tick refreshes it.
        updateTetherLabel(tetherData);
        linearLayout.m_264406_(tetherLabel);
        linearLayout.m_264406_(SpacerElement.m_264527_(BUTTON_PADDING));

        editTetherButton = Button.m_253074_(Component.m_237115_("ui.mtz_companions.tether.edit"), button -> {
            // Swaps the grid for the tether options; the back callback set in init swaps it back.
            setActiveMenu(tetherOptions);
        }).m_253046_(BUTTON_WIDTH - 128 - BUTTON_PADDING, BUTTON_HEIGHT).m_253136_();
        linearLayout.m_264406_(editTetherButton);

        return linearLayout;
    }

    private void updateTetherLabel(TetherSyncData tetherData) {
        // The switch expression must cover every TetherType constant, so a new constant needs a
        // case here. ENTITY shows the display name followed by coordinates formatted with
        // Locale.ROOT, such as [x=10, y=64, z=-3]; POSITION uses the position's toString. Both are
        // padded with two spaces on each side.
        Component message = switch (tetherData.tetherType()) {
            case NONE -> Component.m_237115_("ui.mtz_companions.tether.none");
            case ENTITY -> {
                Component entityInfo = tetherData.tetherDisplayName().m_6881_().m_130946_(String.format(Locale.ROOT, "[x=%d, y=%d, z=%d]", tetherData.tetherPos().m_123341_(), tetherData.tetherPos().m_123342_(), tetherData.tetherPos().m_123343_()));
                yield Component.m_237113_("  ")
                        .m_7220_(Component.m_237110_("ui.mtz_companions.tether.label", entityInfo))
                        .m_7220_(Component.m_237113_("  "));
            }
            case POSITION -> Component.m_237113_("  ")
                    .m_7220_(Component.m_237110_("ui.mtz_companions.tether.label", tetherData.tetherPos().toString()))
                    .m_7220_(Component.m_237113_("  "));
        };

        tetherLabel.m_93666_(message);
    }

    private DropdownWidget<Pair<String, Component>> createActivityDropdown() {
        List<Pair<String, Component>> options = new ArrayList<>();
        // DEFAULT is always the first option and is the entry tick selects when the server reports
        // no override. The other keys are activity names not in EXCLUDED_ACTIVITIES, each labelled
        // by the key activities.mtz_companions.<name>.
        options.add(Pair.of("DEFAULT", Component.m_237115_("activities.mtz_companions.no_override")));
        MtzActivities.getAll().stream().filter(a -> !SuggestionProviders.EXCLUDED_ACTIVITIES.contains(a))
                .forEach(a -> options.add(Pair.of(a.getName(), Component.m_237115_("activities.mtz_companions." + a.getName()))));

        activityDropdown = new DropdownWidget<>(
                parent.getGuiLeft() + X_OFFSET, parent.getGuiTop() + OVERRIDE_LABEL_Y_OFFSET + BUTTON_PADDING + Minecraft.m_91087_().f_91062_.f_92714_,
                BUTTON_WIDTH, BUTTON_HEIGHT, options, 0, 5, Pair::getSecond, opt -> {
            // A selection sends the chosen key together with the current slider value, so the
            // frequency is sent again with every override change.
            PacketChannel.sendToServer(new ServerboundUpdateCompanionPacket(companion.m_20148_(), explorationFrequency.getValue(), opt.getFirst()));
        });

        return activityDropdown;
    }

    public void onEntityResolved(ClientboundResolveEntityResultPacket packet) {
        // Forwarded whichever menu is active.
        tetherOptions.onEntityResolved(packet);
    }

    private void setActiveMenu(GridLayout menu) {
        // Unregisters the current layout's widgets before registering the new one's, so only one
        // set is drawn and receives events at a time.
        activeMenu.m_264134_(this::removeRenderableWidget);
        menu.m_264134_(this::addRenderableWidget);

        activeMenu = menu;
    }
}
