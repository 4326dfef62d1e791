package net.minecraft.world.item;

import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Minecraft's SwordItem: a tiered weapon; cuts cobwebs fast (and gets their drop) and
// plants and leaves a little faster than a hand.
public class SwordItem extends TieredItem {
    private final float attackDamage;

    /**
     * attackSpeed is ignored, while Minecraft turns it into a main-hand modifier.
     */
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage + tier.getAttackDamageBonus();
    }

    @Override
    float attackDamage() {
        return this.attackDamage;
    }

    @Override
    float getDestroySpeed(ItemStack stack, BlockState state) {
        if (ShearsItem.isCobweb(state)) {
            return 15.0f;
        }
        return state.m_204336_(DiggerItem.blockTag("sword_efficient")) ? 1.5f : 1.0f;
    }

    @Override
    boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return ShearsItem.isCobweb(state);
    }
}
