package net.minecraft.world.item;

// Stand-in for Minecraft's TieredItem: an item made of a tool tier, with that tier's durability.
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        // This replaces any earlier durability, while Minecraft keeps one already set.
        super(properties.durability(tier.getUses()));
        this.tier = tier;
    }

    public Tier m_43314_() {
        return this.tier;
    }
}
