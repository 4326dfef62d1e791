package net.minecraft.world.item;

// Stand-in for Minecraft's AxeItem: a digger for the blocks tagged "minecraft:mineable/axe".
public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, blockTag("mineable/axe"), properties);
    }
}
