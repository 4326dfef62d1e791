package net.minecraft.world.item;

// Stand-in for Minecraft's TridentItem: a weapon that is charged by holding use, then thrown.
public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    float attackDamage() {
        return 8.0f;
    }
}
