/*
 * Static lookup data: fixed sets of items, item tool classes and block tags, plus four item tag
 * keys in the mtz_companions namespace. Every Set here is created with Set.of, so each set is
 * immutable and has no defined iteration order. The tag keys are created when the class
 * initialises; registerTags then passes their locations to the Forge item registry's tag manager.
 */
package com.lorrevel.mtz_companions.entity.lorrevel;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

public class MtzItemConstants {

    // Items that may be placed as blocks for pathfinding purposes
    public static final Set<Item> PATHFINDING_BLOCKS = Set.of(
            Items.f_42329_,
            Items.f_42594_,
            Items.f_151035_,
            Items.f_41856_,
            Items.f_42048_
    );

    // Tool types that can be used to obtain drops
    public static final Set<Class<? extends Item>> TOOLS_WITH_DROPS = Set.of(
            PickaxeItem.class,
            AxeItem.class,
            SwordItem.class,
            ShovelItem.class,
            ShearsItem.class,
            HoeItem.class,
            BrushItem.class
    );

    /**
     * Built with Set.of, which throws IllegalArgumentException on a duplicate element. Adding an
     * item already in this list would therefore fail at class initialisation.
     */
    public static final Set<Item> CRAFTING_EXCLUSIONS = Set.of(
            Items.f_41888_,
            Items.f_41889_,
            Items.f_41890_,
            Items.f_41891_,
            Items.f_41892_,
            Items.f_271302_,
            Items.f_41893_,
            Items.f_220177_
    );

    /**
     * Mixes vanilla block tags with Forge's cobblestone tag. Membership is by tag key, not by
     * individual block, and Set.of also rejects duplicate keys here.
     */
    public static final Set<TagKey<Block>> VILLAGE_PROTECTED_BLOCKS = Set.of(
            BlockTags.f_13106_,
            BlockTags.f_13090_,
            BlockTags.f_13039_,
            BlockTags.f_13055_,
            BlockTags.f_13032_,
            BlockTags.f_13091_,
            BlockTags.f_13030_,
            Tags.Blocks.COBBLESTONE
    );

    /**
     * These keys are built through create(), so each one lives under mtz_companions, for example
     * mtz_companions:cave_items.
     */
    public static final TagKey<Item> CAVE_ITEMS = create("cave_items");
    public static final TagKey<Item> COMMON_FOOD  = create("common_food");
    public static final TagKey<Item> COMMON_COOKED_FOOD  = create("common_cooked_food");
    public static final TagKey<Item> COMMON_RAW_FOOD  = create("common_raw_food");

    /**
     * Wraps the given name in an item TagKey within the mtz_companions namespace.
     */
    private static TagKey<Item> create(String name) {
        return ItemTags.create(new ResourceLocation("mtz_companions", name));
    }

    /**
     * Passes each tag key's f_203868_() value to the Forge item registry's tag manager. Only these
     * four keys are handled, so a new key declared above must be added here as well.
     */
    public static void registerTags() {
        ForgeRegistries.ITEMS.tags().createTagKey(CAVE_ITEMS.f_203868_());
        ForgeRegistries.ITEMS.tags().createTagKey(COMMON_RAW_FOOD.f_203868_());
        ForgeRegistries.ITEMS.tags().createTagKey(COMMON_COOKED_FOOD.f_203868_());
        ForgeRegistries.ITEMS.tags().createTagKey(COMMON_FOOD.f_203868_());
    }

}
