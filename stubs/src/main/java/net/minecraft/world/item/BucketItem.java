package net.minecraft.world.item;

// Stand-in for Minecraft's BucketItem: an empty bucket or a bucket of a fluid.
public class BucketItem extends Item {
    public BucketItem(Item.Properties properties) {
        super(properties);
    }
}
