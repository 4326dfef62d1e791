/*
 * Drives CompanionManagementScreen through its widgets and checks that each control changes the
 * server-side companion. Each test connects a client, summons one companion and opens the screen
 * with /mtz manage or bare /mtz, and selectTab switches tabs by clicking the button that targets
 * the wanted tab class. Widgets are found by type and, where needed, by label. Several clicks use
 * fixed offsets from the screen's gui origin, so those tests follow the layout.
 */
package com.lorrevel.mtz_companions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.TetherType;
import com.lorrevel.mtz_companions.entity.client.AbstractCompanionTab;
import com.lorrevel.mtz_companions.entity.client.CompanionGatherTab;
import com.lorrevel.mtz_companions.entity.client.CompanionManagementScreen;
import com.lorrevel.mtz_companions.entity.client.CompanionSettingsTab;
import com.lorrevel.mtz_companions.entity.client.CompanionTabButton;
import com.lorrevel.mtz_companions.entity.client.DropdownWidget;
import com.lorrevel.mtz_companions.entity.client.RemoveButton;
import com.lorrevel.mtz_companions.entity.client.TetherSelfButton;
import com.lorrevel.mtz_companions.network.shared.TetherSyncData;
import com.mojang.datafixers.util.Pair;

import java.util.Map;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.gui.widget.ForgeSlider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CompanionManagementScreenTest {
    private MinecraftServer server;
    private StandInClient client;
    private ServerCompanionEntity talos;

    @BeforeEach
    void connect() {
        server = StandIn.server();
        client = StandInClient.connect(server, "Player");
        client.player.command("/mtz summon mtz_companions:talos 3 64 4");
        talos = ServerCompanionManager.getAllCompanions().iterator().next();
    }

    @AfterEach
    void disconnect() {
        client.disconnect();
        StandIn.stop(server);
    }

    private void selectTab(Class<? extends AbstractCompanionTab> tab) {
        // Picks the first CompanionTabButton whose target tab is an instance of the given class
        // and clicks its middle; get(0) throws if there is no such button.
        client.click(client.widgets(CompanionTabButton.class, b -> tab.isInstance(b.getTargetTab())).get(0));
    }

    @Test
    void manageOpensTheScreenAndTheStatusControlsChangeTheCompanion() {
        client.player.command("/mtz manage Talos");
        CompanionManagementScreen screen = assertInstanceOf(CompanionManagementScreen.class, client.screen());
        assertEquals(talos.m_20148_(), screen.getCompanion().m_20148_());
        selectTab(CompanionSettingsTab.class);

        // a duration too large for a number of ticks sends nothing; then explore for 200 ticks
        EditBox duration = client.widgets(EditBox.class, box -> true).get(0);
        client.click(duration);
        // Eleven digits, above Integer.MAX_VALUE (2147483647); the Explore click after it must
        // leave the companion not exploring.
        client.type("99999999999");
        screen.m_86600_();
        client.click(client.widget(Button.class, "Explore"));
        assertFalse(talos.wantsToExplore());
        duration.m_94144_("");
        client.type("200");
        screen.m_86600_();
        client.click(client.widget(Button.class, "Explore"));
        assertTrue(talos.wantsToExplore());

        // exploration frequency slider, sent on release
        ForgeSlider slider = client.widgets(ForgeSlider.class, s -> true).get(0);
        // The point three quarters of the way along the slider's width, less 4 pixels at each end;
        // click sends both the press and the release here, and the frequency of 0.75 is checked
        // after the release.
        client.click(slider.m_252754_() + 4 + (slider.m_5711_() - 8) * 0.75, slider.m_252907_() + 5, 0);
        assertEquals(0.75, talos.getExplorationData().getExplorationFrequency(), 1e-9);

        // activity override dropdown: open, hover the third option listed (after DEFAULT, the
        // selected one), pick it
        DropdownWidget<?> dropdown = client.widgets(DropdownWidget.class, d -> true).get(0);
        client.click(dropdown);
        double x = dropdown.m_252754_() + 10;
        // Below the dropdown's own row by its height, then two more steps of height minus one,
        // plus 5 to land inside that row; with a height of 20 this is 20 + 38 + 5 = 63 below its
        // top.
        double y = dropdown.m_252907_() + dropdown.m_93694_() + (dropdown.m_93694_() - 1) * 2 + 5;
        // A frame is rendered first with the mouse at the same point, so the option under it is
        // hovered before the click.
        client.render(x, y);
        client.click(x, y, 0);
        // Index 3 of getOptions is the option expected under that point; its Pair's first value,
        // as a string, must equal the override activity's name.
        String picked = ((Pair<?, ?>) dropdown.getOptions().get(3)).getFirst().toString();
        assertEquals(picked, talos.getOverrideActivity().getName());
    }

    @Test
    void tetherOptionsSaveAPositionAndAResolvedEntity() {
        client.player.command("/mtz manage Talos");
        CompanionManagementScreen screen = (CompanionManagementScreen) client.screen();
        selectTab(CompanionSettingsTab.class);

        // position: type, distance 32, the player's own block, save
        client.click(client.widget(Button.class, "Edit"));
        CycleButton<?> type = client.widgets(CycleButton.class, b -> true).get(0);
        // One click on the first CycleButton gives the POSITION type asserted below; the second
        // click, in the entity part, moves it on to ENTITY.
        client.click(type);
        ForgeSlider distance = client.widgets(ForgeSlider.class, s -> true).get(0);
        // A click at the slider's horizontal middle is expected to give the 32.0 distance asserted
        // below.
        client.click(distance.m_252754_() + distance.m_5711_() / 2.0, distance.m_252907_() + 5, 0);
        client.click(client.widgets(TetherSelfButton.class, b -> b.f_93624_).get(0));
        client.click(client.widget(Button.class, "Save"));
        // The saved tether is read back from the screen's sync packet after one server tick, not
        // from the companion.
        StandIn.tick(server, 1);
        TetherSyncData tether = screen.getCompanionSyncPacket().getTetherSyncData();
        assertEquals(TetherType.POSITION, tether.tetherType());
        assertEquals(client.player.m_20183_(), tether.tetherPos());
        assertEquals(32.0, tether.maxDistance());

        // entity: "@s" resolved by the server as the player, then saved
        client.click(client.widget(Button.class, "Edit"));
        client.click(type);
        client.click(client.widgets(EditBox.class, box -> box.f_93624_).get(0));
        client.type("@s");
        // The button labelled with the U+2714 check mark confirms the typed selector before Save.
        client.click(client.widget(Button.class, "\u2714"));
        client.click(client.widget(Button.class, "Save"));
        StandIn.tick(server, 1);
        tether = screen.getCompanionSyncPacket().getTetherSyncData();
        assertEquals(TetherType.ENTITY, tether.tetherType());
        assertEquals(client.player.m_20148_(), tether.tetherUUID());
    }

    @Test
    void gatherTabAddsRecountsAndRemovesAnItem() {
        client.player.command("/mtz manage Talos");
        CompanionManagementScreen screen = (CompanionManagementScreen) client.screen();
        selectTab(CompanionGatherTab.class);

        // search, then pick the first item the picker shows: it is gathered once
        EditBox search = client.widgets(EditBox.class, box -> box.f_93623_ && box.m_267579_() == 0).get(0);
        client.click(search);
        client.type("diamond");
        // Fixed offsets from the gui origin aim at the picker's first entry, so a layout change
        // moves this click off it.
        client.click(screen.getGuiLeft() + 219 + 9, screen.getGuiTop() + 50 + 9, 0);
        Map.Entry<ItemOrTag, Integer> gathered = talos.getGatherItems().entrySet().iterator().next();
        assertEquals(1, talos.getGatherItems().size());
        assertTrue(gathered.getKey().getItem().m_5524_().contains("diamond"));
        assertEquals(1, gathered.getValue());

        // the new row's count box has the focus: "1" becomes "12", sent when the focus leaves it
        client.type("2");
        client.click(search);
        assertEquals(12, talos.getGatherItems().get(gathered.getKey()));

        // A frame is drawn before the RemoveButton is looked for, so the new row's widgets have
        // their places; click then aims at the middle of the first one found.
        client.render(0, 0);
        client.click(client.widgets(RemoveButton.class, b -> b.f_93624_).get(0));
        assertTrue(talos.getGatherItems().isEmpty());
    }

    @Test
    void bareMtzOpensAScreenWhoseArrowsSwitchAndWhoseSlotsMoveStacks() {
        client.player.command("/mtz summon mtz_companions:talos 6 64 4");
        client.player.command("/mtz");
        CompanionManagementScreen first = (CompanionManagementScreen) client.screen();
        first.m_86600_();
        // A fixed offset from the gui origin aims at the arrow that switches companions; the click
        // opens another screen, which is read back through client.screen().
        client.click(first.getGuiLeft() + 134 + 199 - 12 + 6, first.getGuiTop() - 12 + 8, 0);
        CompanionManagementScreen second = (CompanionManagementScreen) client.screen();
        assertNotEquals(first.getCompanion().m_20148_(), second.getCompanion().m_20148_());

        // inventory tab: the player's first stack taken up and put into the companion's first slot
        ServerCompanionEntity shown = (ServerCompanionEntity) server.m_129783_().m_46003_(second.getCompanion().m_20148_());
        client.player.m_150109_().m_6836_(0, new ItemStack(Items.f_42415_, 5));
        client.clickSlot(second, 41);
        // In this menu the companion's first slot has index 5, not 0 as in the inventory screen's
        // menu; the player's first slot is 41 in both.
        client.clickSlot(second, 5);
        assertEquals(5, shown.m_150109_().m_8020_(0).m_41613_());
        assertTrue(client.player.m_150109_().m_8020_(0).m_41619_());
    }
}
