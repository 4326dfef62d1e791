/*
 * Unlike Minecraft's Items, this registers only a subset of the vanilla items. It also holds the
 * item tags itself as fixed sets, which Minecraft loads from data packs.
 */
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's Items: the vanilla items the mod and its jobs use, each registered under
// its "minecraft:" name, plus the item tags (plain lists) that ItemStack.m_204117_ answers from.
public final class Items {
    private static final Map<ResourceLocation, Item> BY_ID = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Set<Item>> TAGS = new HashMap<>();

    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak"};

    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));

    // Blocks the mod names
    public static final Item f_42594_ = block("cobblestone");
    public static final Item f_151035_ = block("cobbled_deepslate");
    public static final Item f_42048_ = block("andesite");
    public static final Item f_42329_ = block("dirt");
    public static final Item f_41856_ = block("netherrack");
    public static final Item f_41837_ = block("bedrock");
    public static final Item f_42647_ = block("oak_planks");
    public static final Item f_41960_ = block("crafting_table");
    public static final Item f_42009_ = block("chest");
    public static final Item f_42000_ = register("torch", new StandingAndWallBlockItem(
            id("torch"), id("wall_torch"), new Item.Properties(), Direction.DOWN));
    public static final Item f_42200_ = block("coal_block");
    public static final Item f_41959_ = block("diamond_block");
    public static final Item f_41888_ = block("iron_block");
    public static final Item f_41889_ = block("gold_block");
    public static final Item f_41890_ = block("copper_block");
    public static final Item f_41891_ = block("raw_iron_block");
    public static final Item f_41892_ = block("raw_gold_block");
    public static final Item f_271302_ = block("raw_copper_block");
    public static final Item f_41893_ = block("lapis_block");
    public static final Item f_220177_ = block("redstone_block");

    // Other items the mod names
    public static final Item f_42398_ = item("stick");
    public static final Item f_42413_ = item("coal");
    public static final Item f_42414_ = item("charcoal");
    public static final Item f_42415_ = item("diamond");
    public static final Item f_42412_ = item("arrow");
    public static final Item f_42517_ = item("book");
    public static final Item f_42521_ = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item f_151056_ = register("rotten_flesh", new Item(new Item.Properties().food(
            new FoodProperties(4, 0.1f, List.of(Pair.of(new MobEffectInstance(MobEffects.f_19612_, 600, 0), 0.8f))))));
    public static final Item f_42385_ = register("iron_pickaxe", new PickaxeItem(Tiers.IRON, 1, -2.8f, new Item.Properties()));
    public static final Item f_42390_ = register("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, 1, -2.8f, new Item.Properties()));
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item f_42740_ = register("shield", new ShieldItem(new Item.Properties().durability(336)));

    // The rest of the items the jobs use, reached by name through the item registry
    static {
        for (String name : new String[]{"stone", "deepslate", "grass_block", "sand", "gravel", "glass", "white_wool",
                "ladder", "furnace", "coal_ore", "deepslate_coal_ore", "iron_ore", "deepslate_iron_ore", "gold_ore",
                "deepslate_gold_ore", "copper_ore", "deepslate_copper_ore", "diamond_ore", "deepslate_diamond_ore",
                "obsidian", "red_bed", "oak_fence", "oak_fence_gate", "cobblestone_wall", "oak_door", "respawn_anchor",
                "white_carpet"}) {
            block(name);
        }
        for (String wood : WOODS) {
            block(wood + "_log");
            if (!wood.equals("oak")) {
                block(wood + "_planks");
            }
            block(wood + "_leaves");
            block(wood + "_sapling");
        }
        for (String name : new String[]{"iron_ingot", "gold_ingot", "copper_ingot", "raw_iron", "raw_gold",
                "raw_copper", "flint", "bone", "gunpowder", "string", "feather", "leather", "rabbit_hide"}) {
            item(name);
        }

        // Food: nutrition and saturation modifier
        food("apple", 4, 0.3f);
        food("bread", 5, 0.6f);
        food("carrot", 3, 0.6f);
        food("potato", 1, 0.3f);
        food("baked_potato", 5, 0.6f);
        food("beef", 3, 0.3f);
        food("cooked_beef", 8, 0.8f);
        food("porkchop", 3, 0.3f);
        food("cooked_porkchop", 8, 0.8f);
        register("chicken", new Item(new Item.Properties().food(
                new FoodProperties(2, 0.3f, List.of(Pair.of(new MobEffectInstance(MobEffects.f_19612_, 600, 0), 0.3f))))));
        food("cooked_chicken", 6, 0.6f);
        food("mutton", 2, 0.3f);
        food("cooked_mutton", 6, 0.8f);
        food("rabbit", 3, 0.3f);
        food("cooked_rabbit", 5, 0.6f);
        food("cod", 2, 0.1f);
        food("cooked_cod", 5, 0.6f);
        food("salmon", 2, 0.1f);
        food("cooked_salmon", 6, 0.8f);

        // Tools and weapons: tier, attack damage, attack speed
        tools("wooden", Tiers.WOOD, 6, 0);
        tools("stone", Tiers.STONE, 7, -1);
        register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4f, new Item.Properties()));
        register("iron_shovel", new ShovelItem(Tiers.IRON, 1, -3.0f, new Item.Properties()));
        register("iron_axe", new AxeItem(Tiers.IRON, 6, -3.1f, new Item.Properties()));
        register("iron_hoe", new HoeItem(Tiers.IRON, -2, -1.0f, new Item.Properties()));
        register("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4f, new Item.Properties()));
        register("diamond_shovel", new ShovelItem(Tiers.DIAMOND, 1, -3.0f, new Item.Properties()));
        register("diamond_axe", new AxeItem(Tiers.DIAMOND, 5, -3.0f, new Item.Properties()));
        register("diamond_hoe", new HoeItem(Tiers.DIAMOND, -3, 0.0f, new Item.Properties()));
        register("shears", new ShearsItem(new Item.Properties().durability(238)));
        register("brush", new BrushItem(new Item.Properties().durability(64)));
        register("crossbow", new CrossbowItem(new Item.Properties().durability(465)));
        register("trident", new TridentItem(new Item.Properties().durability(250)));
        register("bucket", new BucketItem(new Item.Properties().stacksTo(16)));
        // Unlike Minecraft's water bucket, this one carries no fluid or crafting remainder, so
        // here it differs from the empty bucket only in stack size.
        register("water_bucket", new BucketItem(new Item.Properties().stacksTo(1)));
    }

    // Armour: defense per piece and durability
    static {
        // Unlike Minecraft, leather pieces are plain ArmorItems rather than dyeable ones. No
        // armour toughness or knockback resistance is kept, so diamond lacks Minecraft's toughness
        // of 2.
        armor("leather", new int[]{1, 3, 2, 1}, 5);
        armor("iron", new int[]{2, 6, 5, 2}, 15);
        armor("diamond", new int[]{3, 8, 6, 3}, 33);
    }

    // Item tags
    static {
        // Minecraft's tags of these names also hold wood blocks, stripped logs and further wood
        // kinds; here they cover only the six woods' plain logs, planks, leaves and saplings.
        for (String wood : WOODS) {
            tag("logs", wood + "_log");
            tag("planks", wood + "_planks");
            tag("leaves", wood + "_leaves");
            tag("saplings", wood + "_sapling");
        }
        tag("coals", "coal", "charcoal");
        // Minecraft also lists blackstone in this tag.
        tag("stone_tool_materials", "cobblestone", "cobbled_deepslate");
        // Minecraft's wool tag holds all sixteen colours, not only white.
        tag("wool", "white_wool");
        tag("arrows", "arrow");
        tag(new ResourceLocation("forge", "tools/shields"), "shield");
        tag(new ResourceLocation("mtz_companions", "cave_items"),
                "coal", "raw_iron", "raw_copper", "raw_gold", "diamond");
        String[] raw = {"beef", "porkchop", "chicken", "mutton", "rabbit", "cod", "salmon", "potato"};
        String[] cooked = {"cooked_beef", "cooked_porkchop", "cooked_chicken", "cooked_mutton", "cooked_rabbit",
                "cooked_cod", "cooked_salmon", "baked_potato", "bread"};
        tag(new ResourceLocation("mtz_companions", "common_raw_food"), raw);
        tag(new ResourceLocation("mtz_companions", "common_cooked_food"), cooked);
        tag(new ResourceLocation("mtz_companions", "common_food"), raw);
        tag(new ResourceLocation("mtz_companions", "common_food"), cooked);
        tag(new ResourceLocation("mtz_companions", "common_food"), "apple", "carrot");
    }

    private Items() {
    }

    private static ResourceLocation id(String name) {
        return new ResourceLocation("minecraft", name);
    }

    private static <T extends Item> T register(String name, T item) {
        ResourceLocation id = id(name);
        item.id = id;
        BY_ID.put(id, item);
        ForgeRegistries.ITEMS.register(id, item);
        return item;
    }

    private static Item block(String name) {
        return register(name, new BlockItem(id(name), new Item.Properties()));
    }

    private static Item item(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item food(String name, int nutrition, float saturation) {
        return register(name, new Item(new Item.Properties().food(new FoodProperties(nutrition, saturation, List.of()))));
    }

    private static void tools(String material, Tier tier, int axeDamage, int hoeDamage) {
        register(material + "_sword", new SwordItem(tier, 3, -2.4f, new Item.Properties()));
        // Every shovel here gets attack damage 1, including the iron and diamond ones, where
        // Minecraft gives 1.5.
        register(material + "_shovel", new ShovelItem(tier, 1, -3.0f, new Item.Properties()));
        register(material + "_pickaxe", new PickaxeItem(tier, 1, -2.8f, new Item.Properties()));
        register(material + "_axe", new AxeItem(tier, axeDamage, -3.2f, new Item.Properties()));
        // This gives the stone hoe attack speed -3.0, where Minecraft gives -2.0.
        register(material + "_hoe", new HoeItem(tier, hoeDamage, -3.0f, new Item.Properties()));
    }

    private static void armor(String material, int[] defense, int durabilityMultiplier) {
        int[] baseDurability = {11, 16, 15, 13};
        ArmorItem.Type[] types = ArmorItem.Type.values();
        for (int i = 0; i < types.length; i++) {
            register(material + "_" + types[i].name().toLowerCase(java.util.Locale.ROOT),
                    new ArmorItem(types[i], defense[i], baseDurability[i] * durabilityMultiplier, new Item.Properties()));
        }
    }

    private static void tag(String name, String... items) {
        tag(id(name), items);
    }

    private static void tag(ResourceLocation tag, String... items) {
        Set<Item> members = TAGS.computeIfAbsent(tag, t -> new LinkedHashSet<>());
        for (String name : items) {
            members.add(BY_ID.get(id(name)));
        }
    }

    /** Whether the item is in the item tag with this location. */
    static boolean isInTag(ResourceLocation tag, Item item) {
        return TAGS.getOrDefault(tag, Collections.emptySet()).contains(item);
    }

    /** Every registered item in registration order, air first. */
    static List<Item> all() {
        return new ArrayList<>(BY_ID.values());
    }
}
