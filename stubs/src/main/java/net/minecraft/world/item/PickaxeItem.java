package net.minecraft.world.item;

// Stand-in for Minecraft's PickaxeItem: a digger for the blocks tagged "minecraft:mineable/pickaxe".
public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, blockTag("mineable/pickaxe"), properties);
    }
}
