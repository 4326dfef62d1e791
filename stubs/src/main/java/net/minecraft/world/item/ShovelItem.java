package net.minecraft.world.item;

// Stand-in for Minecraft's ShovelItem: a digger for the blocks tagged "minecraft:mineable/shovel".
public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, blockTag("mineable/shovel"), properties);
    }
}
