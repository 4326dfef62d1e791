/*
 * Minecraft's RecipeManager loads recipes from data packs on reload; this one builds a fixed list
 * in its constructor. It offers only the full list, with no lookup by type, id or container.
 * Ingredients name single items rather than tags, so inputs Minecraft accepts are missing here,
 * such as wood blocks and stripped logs for planks, and blackstone for stone tools and furnaces.
 */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's RecipeManager: the vanilla recipes the jobs use, defined plainly:
// planks from logs, sticks, crafting table, chest, furnace, torches, wooden/stone/iron/diamond
// tools and swords, storage blocks and back, and smelting (with blasting and smoking variants) of
// ores, raw metal, cobblestone, logs and food.
public class RecipeManager {
    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak"};

    private final List<Recipe<?>> recipes = new ArrayList<>();

    /**
     * Copper and raw metal blocks are registered as items, but unlike Minecraft there are no
     * recipes to craft them or to turn them back.
     */
    public RecipeManager() {
        Item[] planks = items(WOODS, "_planks");
        Item[] logs = items(WOODS, "_log");
        for (String wood : WOODS) {
            this.shapeless(wood + "_planks", 4, Ingredient.of(item(wood + "_log")));
        }
        this.shaped("stick", 4, 1, 2, Ingredient.of(planks), Ingredient.of(planks));
        this.shaped("crafting_table", 1, 2, 2, Ingredient.of(planks), Ingredient.of(planks),
                Ingredient.of(planks), Ingredient.of(planks));
        this.ring("chest", Ingredient.of(planks));
        this.ring("furnace", Ingredient.of(item("cobblestone"), item("cobbled_deepslate")));
        this.shaped("torch", 4, 1, 2, Ingredient.of(item("coal"), item("charcoal")), Ingredient.of(item("stick")));

        this.tools("wooden", Ingredient.of(planks));
        this.tools("stone", Ingredient.of(item("cobblestone"), item("cobbled_deepslate")));
        this.tools("iron", Ingredient.of(item("iron_ingot")));
        this.tools("diamond", Ingredient.of(item("diamond")));

        this.storage("coal", "coal_block");
        this.storage("iron_ingot", "iron_block");
        this.storage("gold_ingot", "gold_block");
        this.storage("diamond", "diamond_block");

        this.ore("iron_ingot", 0.7f, "raw_iron", "iron_ore", "deepslate_iron_ore");
        this.ore("gold_ingot", 1.0f, "raw_gold", "gold_ore", "deepslate_gold_ore");
        this.ore("copper_ingot", 0.7f, "raw_copper", "copper_ore", "deepslate_copper_ore");
        this.smelting("stone", 0.1f, Ingredient.of(item("cobblestone")));
        this.smelting("glass", 0.1f, Ingredient.of(item("sand")));
        // Minecraft smelts charcoal from any log or wood that burns; here only the six plain logs
        // are accepted.
        this.smelting("charcoal", 0.15f, Ingredient.of(logs));
        for (String food : new String[]{"beef", "porkchop", "chicken", "mutton", "rabbit", "cod", "salmon"}) {
            this.food("cooked_" + food, food);
        }
        this.food("baked_potato", "potato");
    }

    /** Every recipe. */
    public Collection<Recipe<?>> m_44051_() {
        return Collections.unmodifiableList(this.recipes);
    }

    private static ResourceLocation id(String name) {
        return new ResourceLocation("minecraft", name);
    }

    private static Item item(String name) {
        Items.f_41852_.hashCode(); // the vanilla items register themselves when Items loads
        return ForgeRegistries.ITEMS.getValue(id(name));
    }

    private static Item[] items(String[] prefixes, String suffix) {
        Item[] items = new Item[prefixes.length];
        for (int i = 0; i < prefixes.length; i++) {
            items[i] = item(prefixes[i] + suffix);
        }
        return items;
    }

    private static ItemStack result(String name, int count) {
        return new ItemStack(item(name), count);
    }

    private void shapeless(String result, int count, Ingredient... ingredients) {
        this.shapeless(result, result, count, ingredients);
    }

    private void shapeless(String id, String result, int count, Ingredient... ingredients) {
        this.recipes.add(new ShapelessRecipe(id(id), List.of(ingredients), result(result, count)));
    }

    private void shaped(String result, int count, int width, int height, Ingredient... cells) {
        this.recipes.add(new ShapedRecipe(id(result), width, height, List.of(cells), result(result, count)));
    }

    /** Eight of the material around an empty middle. */
    private void ring(String result, Ingredient material) {
        Ingredient m = material;
        this.shaped(result, 1, 3, 3, m, m, m, m, Ingredient.EMPTY, m, m, m, m);
    }

    private void tools(String tier, Ingredient m) {
        Ingredient s = Ingredient.of(item("stick"));
        Ingredient e = Ingredient.EMPTY;
        this.shaped(tier + "_pickaxe", 1, 3, 3, m, m, m, e, s, e, e, s, e);
        this.shaped(tier + "_axe", 1, 2, 3, m, m, m, s, e, s);
        this.shaped(tier + "_shovel", 1, 1, 3, m, s, s);
        this.shaped(tier + "_hoe", 1, 2, 3, m, m, e, s, e, s);
        this.shaped(tier + "_sword", 1, 1, 3, m, m, s);
    }

    /** Nine of an item into its block and the block back into nine. */
    private void storage(String material, String block) {
        Ingredient m = Ingredient.of(item(material));
        this.shaped(block, 1, 3, 3, m, m, m, m, m, m, m, m, m);
        this.shapeless(material + "_from_" + block, material, 9, Ingredient.of(item(block)));
    }

    /** Smelting and blasting of ore and raw metal into the ingot. */
    private void ore(String result, float experience, String... inputs) {
        for (String input : inputs) {
            Ingredient ingredient = Ingredient.of(item(input));
            this.recipes.add(new SmeltingRecipe(id(result + "_from_smelting_" + input), ingredient, result(result, 1),
                    experience, 200));
            this.recipes.add(new BlastingRecipe(id(result + "_from_blasting_" + input), ingredient, result(result, 1),
                    experience, 100));
        }
    }

    private void smelting(String result, float experience, Ingredient ingredient) {
        this.recipes.add(new SmeltingRecipe(id(result), ingredient, result(result, 1), experience, 200));
    }

    /** Cooking food in a furnace or a smoker. */
    private void food(String result, String input) {
        Ingredient ingredient = Ingredient.of(item(input));
        this.recipes.add(new SmeltingRecipe(id(result), ingredient, result(result, 1), 0.35f, 200));
        this.recipes.add(new SmokingRecipe(id(result + "_from_smoking"), ingredient, result(result, 1), 0.35f, 100));
    }
}
