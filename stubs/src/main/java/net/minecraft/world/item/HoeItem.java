package net.minecraft.world.item;

// Stand-in for Minecraft's HoeItem: a digger for the blocks tagged "minecraft:mineable/hoe".
public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, blockTag("mineable/hoe"), properties);
    }
}
