package net.minecraft.world.item;

// Stand-in for Minecraft's BrushItem: a tool for brushing suspicious blocks; it mines nothing
// faster.
public class BrushItem extends Item {
    public BrushItem(Item.Properties properties) {
        super(properties);
    }
}
