package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

// Stand-in for Minecraft's CreateWorldScreen: the new-world screen. It shows its game tab (the
// world name); no world is generated here.
public class CreateWorldScreen extends Screen {
    public CreateWorldScreen() {
        super(Component.m_237115_("selectWorld.create"));
    }

    @Override
    protected void m_7856_() {
        GameTab gameTab = new GameTab();
        gameTab.doLayout(this.f_96543_, 24);
        gameTab.visitChildren(this::m_142416_);
    }

    // Stand-in for CreateWorldScreen.GameTab: the tab with the game settings, one per row.
    public class GameTab extends GridLayoutTab {
        GameTab() {
            super(Component.m_237115_("createWorld.tab.game.title"));
            GridLayout.RowHelper rowHelper = this.layout.m_264606_(1);
            rowHelper.m_264502_().m_264184_(4);
            EditBox nameEdit = new EditBox(CreateWorldScreen.this.f_96547_, 0, 0, 208, 20, Component.m_237115_("selectWorld.enterName"));
            nameEdit.m_94144_("New World");
            rowHelper.m_264139_(nameEdit);
        }
    }
}
