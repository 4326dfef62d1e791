package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// Stand-in for Minecraft's CreativeModeTab: a named list of item stacks shown in the creative
// inventory, filled when the tabs are built.
public class CreativeModeTab {
    private final String name;
    private List<ItemStack> displayItems = List.of();

    CreativeModeTab(String name) {
        this.name = name;
    }

    /** The stacks shown in the tab (empty until the tabs are built). */
    public Collection<ItemStack> m_260957_() {
        return this.displayItems;
    }

    void setDisplayItems(List<ItemStack> items) {
        this.displayItems = new ArrayList<>(items);
    }

    @Override
    public String toString() {
        return "CreativeModeTab[" + this.name + "]";
    }
}
