package net.minecraft.commands.arguments.item;

import net.minecraft.world.item.Item;

// Stand-in for Minecraft's ItemInput: the item an item argument named.
public class ItemInput {
    private final Item item;

    public ItemInput(Item item) {
        this.item = item;
    }

    public Item m_120979_() {
        return item;
    }
}
