package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Minecraft's DiggerItem: a tool that mines the blocks of one block tag
// ("minecraft:mineable/pickaxe", ...) at its tier's speed, and gets drops from them when its tier is
// at least the one the block asks for ("minecraft:needs_stone_tool", "needs_iron_tool",
// "needs_diamond_tool").
public class DiggerItem extends TieredItem {
    static final TagKey<Block> NEEDS_STONE_TOOL = blockTag("needs_stone_tool");
    static final TagKey<Block> NEEDS_IRON_TOOL = blockTag("needs_iron_tool");
    static final TagKey<Block> NEEDS_DIAMOND_TOOL = blockTag("needs_diamond_tool");

    private final TagKey<Block> blocks;
    private final float attackDamage;

    /**
     * attackSpeed is ignored here, unlike Minecraft, which turns it into a main-hand attack speed
     * modifier.
     */
    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, TagKey<Block> blocks, Item.Properties properties) {
        super(tier, properties);
        this.blocks = blocks;
        this.attackDamage = attackDamage + tier.getAttackDamageBonus();
    }

    static TagKey<Block> blockTag(String path) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", path));
    }

    float attackDamage() {
        return this.attackDamage;
    }

    @Override
    float getDestroySpeed(ItemStack stack, BlockState state) {
        return state.m_204336_(this.blocks) ? this.m_43314_().getSpeed() : 1.0f;
    }

    @Override
    boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        int needed = state.m_204336_(NEEDS_DIAMOND_TOOL) ? 3
                : state.m_204336_(NEEDS_IRON_TOOL) ? 2
                : state.m_204336_(NEEDS_STONE_TOOL) ? 1
                : 0;
        return state.m_204336_(this.blocks) && this.m_43314_().getLevel() >= needed;
    }
}
