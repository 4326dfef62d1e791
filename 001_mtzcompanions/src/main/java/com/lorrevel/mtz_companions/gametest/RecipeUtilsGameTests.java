/*
 * Game tests for RecipeUtils, which maps ItemOrTag keys to required counts for an item.
 * getIngredients lists direct ingredients and returns an empty map when nothing can be crafted.
 * getIngredientsNested expands dependencies further. getFilteredIngredientsNested also takes a
 * RegistryAccess and a StackedContents of held items, and its result changes with what is held.
 * Lookups use fresh ItemOrTag instances, so the tests rely on ItemOrTag comparing by value.
 */
package com.lorrevel.mtz_companions.gametest;

import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.utils.RecipeUtils;

import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("mtz_companions")
@PrefixGameTestTemplate(false)
public class RecipeUtilsGameTests {
    @GameTest(template = "empty")
    public static void testGetIngredients(GameTestHelper helper) {
        Map<ItemOrTag, Integer> ingredients = RecipeUtils.getIngredients(Items.f_42390_, false);
        helper.m_246336_(ingredients.size() == 2, "Should only include two ingredients.");
        // Map.get returns null for a missing key, so .equals would throw NullPointerException
        // rather than report this message.
        helper.m_246336_(ingredients.get(new ItemOrTag(Items.f_42415_)).equals(3), "Should include three diamonds.");
        helper.m_246336_(ingredients.get(new ItemOrTag(Items.f_42398_)).equals(2), "Should include two sticks.");

        ingredients = RecipeUtils.getIngredients(Items.f_41837_, false);
        // An empty map is the expected result for an item with no recipe.
        helper.m_246336_(ingredients.isEmpty(), "Should not be craftable.");

        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void testGetIngredientsNested(GameTestHelper helper) {
        Map<ItemOrTag, Integer> ingredients = RecipeUtils.getIngredientsNested(Items.f_42390_);
        helper.m_246336_(ingredients.get(new ItemOrTag(Items.f_42415_)).equals(3), "Should include three diamonds.");

        ingredients = RecipeUtils.getIngredients(Items.f_41837_, false);
        helper.m_246336_(ingredients.isEmpty(), "Should not be craftable.");

        // With the flag set to true, f_42200_ must not appear among the keys.
        ingredients = RecipeUtils.getIngredients(Items.f_42413_, true);
        helper.m_246336_(!ingredients.containsKey(new ItemOrTag(Items.f_42200_)), "Should excluded compression/decompression cycles.");

        helper.m_177412_();
    }

    @GameTest(template = "empty")
    public static void testGetFilteredIngredientsNested(GameTestHelper helper) {
        RegistryAccess registryAccess = helper.m_177100_().m_9598_();
        // The contents start empty, so nested dependencies such as f_42647_ (expected count 2)
        // should show up.
        StackedContents contents = new StackedContents();
        Map<ItemOrTag, Integer> ingredients = RecipeUtils.getFilteredIngredientsNested(registryAccess, contents, Items.f_42390_);
        helper.m_246336_(ingredients.get(new ItemOrTag(Items.f_42415_)).equals(3), "Should include three diamonds.");
        helper.m_246336_(ingredients.get(new ItemOrTag(Items.f_42398_)).equals(2), "Should include two sticks.");
        helper.m_246336_(ingredients.get(new ItemOrTag(Items.f_42647_)).equals(2), "Should include oak planks from nested dependencies.");
        helper.m_246336_(!ingredients.containsKey(new ItemOrTag(Items.f_41959_)), "Should exclude compression/decompression cycles.");

        // Once contents hold two f_42647_, the same call must drop that key while keeping f_42415_
        // at 3 and f_42398_ at 2.
        contents.m_36466_(new ItemStack(Items.f_42647_, 2));
        ingredients = RecipeUtils.getFilteredIngredientsNested(registryAccess, contents, Items.f_42390_);
        helper.m_246336_(ingredients.get(new ItemOrTag(Items.f_42415_)).equals(3), "Should include three diamonds.");
        helper.m_246336_(ingredients.get(new ItemOrTag(Items.f_42398_)).equals(2), "Should include two sticks.");
        helper.m_246336_(!ingredients.containsKey(new ItemOrTag(Items.f_42647_)), "Sticks are craftable, so no other dependencies should be included.");

        helper.m_177412_();
    }


}
