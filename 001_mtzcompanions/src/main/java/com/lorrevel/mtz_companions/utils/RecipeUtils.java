/*
 * Indexes every recipe by the item it produces and answers crafting questions for a companion:
 * which recipe its held items can make now, what a recipe tree needs, and what is still missing.
 * updateRecipeMap must run first, because every lookup reads the recipe cache and finds nothing
 * for items it has not indexed. getIngredients and getIngredientsNested store their results in
 * static maps that nothing here clears. getFilteredIngredientsNested builds on getIngredients and
 * getUsableRecipe.
 */
package com.lorrevel.mtz_companions.utils;

import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import lombok.NonNull;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class RecipeUtils {

	/**
	 * Maps each result item to every recipe producing it, in the order updateRecipeMap saw them;
	 * that order decides which recipe getUsableRecipe tries first.
	 */
	private static final Map<Item, List<Recipe<?>>> recipeCache = new HashMap<>();
	/**
	 * Results of getIngredientsNested; an item's entry is written only once every ingredient it
	 * still depends on has its own entry.
	 */
	private static final Map<Item, HashMap<ItemOrTag, Integer>> itemIngredientsCache = new HashMap<>();
	/**
	 * Results of getIngredients, keyed by item alone.
	 */
	private static final Map<Item, HashMap<ItemOrTag, Integer>> itemDirectIngredientsCache = new HashMap<>();
	private static final Set<RecipeType<?>> SUPPORTED_RECIPE_TYPES = Set.of(RecipeType.f_44107_, RecipeType.f_44109_, RecipeType.f_44108_, RecipeType.f_44110_);


	private RecipeUtils() {}

	@NonNull
	public static List<Recipe<?>> getRecipesFor(Item item) {
		// Returns the cached list itself, so a caller that changes it changes the cache.
		if(recipeCache.containsKey(item)) {
			return recipeCache.get(item);
		}
		return List.of();
	}

	@NonNull
	public static List<Recipe<?>> getRecipesFor(RecipeType<?> recipeType, Item item) {
		if(recipeCache.containsKey(item)) {
			return recipeCache.get(item).stream().filter(recipe -> recipe.m_6671_() == recipeType).toList();
		}
		return List.of();
	}

	@NonNull
	public static List<Recipe<?>> getRecipesFor(Set<RecipeType<?>> recipeTypes, Item item) {
		if(recipeCache.containsKey(item)) {
			return recipeCache.get(item).stream().filter(recipe -> recipeTypes.contains(recipe.m_6671_())).toList();
		}
		return List.of();
	}

	/**
	 * Appends each recipe to the list for its result item, creating the list the first time;
	 * existing lists are kept, so the cache only grows.
	 */
	public static void updateRecipeMap(Level level) {
		RegistryAccess registryAccess = level.m_9598_();
		Collection<Recipe<?>> allRecipes = level.m_7465_().m_44051_();
        for(Recipe<?> recipe : allRecipes) {
            Item item = recipe.m_8043_(registryAccess).m_41720_();
			if(recipeCache.containsKey(item)) {
				recipeCache.get(item).add(recipe);
			} else {
				recipeCache.put(item, new ArrayList<>(List.of(recipe)));
			}
        }
	}


	@Nullable
	public static Pair<Recipe<?>, IntList> getUsableRecipe(ServerCompanionEntity entity, RecipeType<?> recipeType, Item item) {
		StackedContents stackedContents = new StackedContents();
		CompanionContainer inventory = entity.m_150109_();

		// Counts every slot of the companion's inventory into one pool before matching.
		for(int i = 0; i < inventory.m_6643_(); i ++) {
			stackedContents.m_36466_(inventory.m_8020_(i));
		}

		return getUsableRecipe(stackedContents, recipeType, item);
	}

	@Nullable
	public static Pair<Recipe<?>, IntList> getUsableRecipe(StackedContents stackedContents, RecipeType<?> recipeType, Item item) {
		List<Recipe<?>> recipes = getRecipesFor(recipeType, item);

		// Returns the first recipe in cache order that the pool accepts, paired with the list
		// passed to that check, or null when none match or the item has no recipes.
		for (Recipe<?> recipe : recipes) {
			IntList intList = new IntArrayList();
			if(stackedContents.m_36475_(recipe, intList)) {
				return Pair.of(recipe, intList);
			}
		}
		return null;
	}

	@Nullable
	public static Pair<Recipe<?>, IntList> getUsableRecipe(StackedContents stackedContents, Set<RecipeType<?>> recipeTypes, Item item) {
		List<Recipe<?>> recipes = getRecipesFor(recipeTypes, item);

		// Same search as above, but over recipes of any of the given types.
		for (Recipe<?> recipe : recipes) {
			IntList intList = new IntArrayList();
			if(stackedContents.m_36475_(recipe, intList)) {
				return Pair.of(recipe, intList);
			}
		}
		return null;
	}

	public static Map<ItemOrTag, Integer> getFilteredIngredientsNested(RegistryAccess registryAccess, StackedContents stackedContents, Item item) {
		// An item already craftable from what is held needs nothing more, so the answer is an
		// empty map.
		if(getUsableRecipe(stackedContents, SUPPORTED_RECIPE_TYPES, item) != null) {
			return new HashMap<>();
		}

		//Maps each ingredient to the amount still missing
		Map<ItemOrTag, Integer> result = new HashMap<>();
		Set<ItemOrTag> visited = new HashSet<>();
		visited.add(new ItemOrTag(item));

		//Visited keeps track of everything we have visited so nothing is repeated
		//ToVisit holds ingredients with the amount needed of each
		ArrayDeque<Map.Entry<ItemOrTag, Integer>> toVisit = new ArrayDeque<>(getIngredients(item, true).entrySet());

		// pop takes the head and addAll appends to the tail, so ingredients are walked
		// breadth-first, starting from the item's direct ones.
		while(!toVisit.isEmpty()) {
			Map.Entry<ItemOrTag, Integer> entry = toVisit.pop();

			// getIngredients only builds keys from single items, which this assertion relies on.
			assert entry.getKey().isItem();
			// Marking on removal rather than when queued means an ingredient queued twice is
			// handled twice, and compute sums both amounts.
			visited.add(entry.getKey());

			Item ingredient = entry.getKey().getItem();
			int held = stackedContents.f_36451_.get(StackedContents.m_36496_(new ItemStack(ingredient)));

			//If we already have enough, discount it
			if(held >= entry.getValue()) {
				continue;
			}


			Pair<Recipe<?>, IntList> usableRecipe = getUsableRecipe(stackedContents, SUPPORTED_RECIPE_TYPES,ingredient);
			//Check if we can craft it
			if( usableRecipe != null) {
				//Quantity craftable * result amount
				int craftable = stackedContents.m_36493_(usableRecipe.getFirst(), new IntArrayList()) * ((Recipe<?>) usableRecipe.getFirst()).m_8043_(registryAccess).m_41613_();
				//We can craft this, find how much we need to craft
				if(craftable + held >= entry.getValue()) {
					// Records only the shortfall: needing 4 while holding 1 and able to craft 4
					// gives 5 >= 4, so 3 is stored and this ingredient's own ingredients are not
					// explored.
					result.compute(entry.getKey(), (k, v) -> v == null ? entry.getValue() - held : v + entry.getValue() - held);
					continue;
				}

			}

			//If it is neither of these we still want it
			result.compute(entry.getKey(), (k, v) -> v == null ? entry.getValue() : v + entry.getValue());

			// Only ingredients that could be neither held nor crafted have their own ingredients
			// queued.
			toVisit.addAll(getIngredients(entry.getKey().getItem(), true).entrySet()
					//Check we haven't used these (we have but not those in this stack)
					.stream().filter(e -> !visited.contains(e.getKey()))
				.toList());
		}

		return result;
	}



	/**
	 * Merges the direct ingredients of every supported recipe, keeping for each ingredient the
	 * largest count any single recipe needs: 2 sticks in one recipe and 1 in another give 2. Every
	 * alternative of a slot is counted, so a slot accepting three items adds one of each. The
	 * cache ignores excludeCycles, so the flag of the first call for an item decides all later
	 * results.
	 */
	public static Map<ItemOrTag, Integer> getIngredients(Item item, boolean excludeCycles) {
		if(itemDirectIngredientsCache.containsKey(item)) {
			return itemDirectIngredientsCache.get(item);
		}
		HashMap<ItemOrTag, Integer> ingredients = new HashMap<>();
		List<Recipe<?>> recipes = getRecipesFor(Set.of(RecipeType.f_44107_, RecipeType.f_44109_, RecipeType.f_44108_, RecipeType.f_44110_), item);

		for (Recipe<?> recipe : recipes) {
			//@formatter:off
			Collection<ItemStack> itemStacks = recipe.m_7527_().stream()
													.flatMap(i -> Arrays.stream(i.m_43908_()))
													.toList();
			//@formatter:on
			boolean hasCycle = false;
			// Drops a recipe when any of its ingredient items has a recipe that itself uses the
			// item.
			if(excludeCycles) {//For vanilla recipes that are cyclical eventually
					hasCycle = itemStacks.stream().anyMatch(itemStack ->
						getRecipesFor(itemStack.m_41720_()).stream().anyMatch(r ->
							r.m_7527_().stream()
									.flatMap(i -> Arrays.stream(i.m_43908_()))
									.anyMatch(i -> i.m_150930_(item))));
			}

			if(hasCycle) {
				continue;
			}

			// Sums the counts of stacks that share an item, working on copies so the recipe's own
			// stacks stay unchanged; two slots of 1 stick become 2.
			HashMap<Item, ItemStack> combinedItemStacks = new HashMap<>();
			for(ItemStack itemStack : itemStacks) {
				if (!combinedItemStacks.containsKey(itemStack.m_41720_())) {
					combinedItemStacks.put(itemStack.m_41720_(), itemStack.m_41777_());
				} else {
					ItemStack existing = combinedItemStacks.get(itemStack.m_41720_());
					combinedItemStacks.get(existing.m_41720_()).m_41764_(existing.m_41613_() + itemStack.m_41613_());
				}
			}

			itemStacks = combinedItemStacks.values();

			itemStacks.forEach(stack ->
				ingredients.compute(new ItemOrTag(stack.m_41720_()), (k,v) ->
					v == null ? stack.m_41613_() : Math.max(v, stack.m_41613_()))
			);
		}

		itemDirectIngredientsCache.put(item, ingredients);
		return ingredients;
	}

	//Returns a map of ingredients and a count of how many you need (including for nested requirements)
	public static Map<ItemOrTag, Integer> getIngredientsNested(Item item) {
		if(itemIngredientsCache.containsKey(item)) {
			return itemIngredientsCache.get(item);
		}

		// toVisit works as a stack whose top is its tail (peekLast, removeLast, addAll).
		// visitHistory holds the chain of items now being expanded, and ingredients on that chain
		// are dropped so loops back to an ancestor end.
		ArrayDeque<Item> toVisit = new ArrayDeque<>();
		Stack<Item> visitHistory = new Stack<>();
		toVisit.push(item);

		while(!toVisit.isEmpty()) {
			Item current = toVisit.peekLast();

			//Discount if we've finished current
			if(itemIngredientsCache.containsKey(current)) {
				toVisit.removeLast();
				continue;
			}

			HashMap<ItemOrTag, Integer> currentIngredients = new HashMap<>();

			//If we are just re-visiting peek, don't re-add
			if(visitHistory.isEmpty() || visitHistory.peek() != current) {
				visitHistory.push(current);
			}

			List<Recipe<?>> recipes = getRecipesFor(Set.of(RecipeType.f_44107_, RecipeType.f_44109_, RecipeType.f_44108_, RecipeType.f_44110_), current);

			// An item with no supported recipes is a leaf and caches an empty map.
			if(recipes.isEmpty()) {
				itemIngredientsCache.put(current, currentIngredients);
				toVisit.removeLast();
				visitHistory.pop();
				continue;
			}

			// An item stays on toVisit until one pass finds all its ingredients cached; each pass
			// rebuilds currentIngredients from scratch, so earlier partial passes leave nothing
			// behind.
			boolean allDone = true;

			for (Recipe<?> recipe : recipes) {
				//We can only consider ingredients we haven't already got in this recipe's parents
				//@formatter:off
				Collection<ItemStack> itemStacks = recipe.m_7527_().stream()
						.flatMap(i -> Arrays.stream(i.m_43908_()))
						.filter(stack -> !visitHistory.contains(stack.m_41720_()))
						.toList();
				//@formatter:on

				HashMap<Item, ItemStack> combinedItemStacks = new HashMap<>();
				for(ItemStack itemStack : itemStacks) {
					if (!combinedItemStacks.containsKey(itemStack.m_41720_())) {
						combinedItemStacks.put(itemStack.m_41720_(), itemStack.m_41777_());
					} else {
						ItemStack existing = combinedItemStacks.get(itemStack.m_41720_());
						combinedItemStacks.get(existing.m_41720_()).m_41764_(existing.m_41613_() + itemStack.m_41613_());
					}
				}

				itemStacks = combinedItemStacks.values();

				itemStacks.forEach(stack ->
						currentIngredients.compute(new ItemOrTag(stack.m_41720_()), (k,v) ->
								v == null ? stack.m_41613_() : Math.max(v, stack.m_41613_()))
				);

				//Check every one of these is not in the ingredients cache
				List<ItemStack> nonCached = itemStacks.stream()
						.filter(stack -> !itemIngredientsCache.containsKey(stack.m_41720_()))
						.toList();

				//If every ingredient is already cached, add their nested ingredients into our current map
				if(nonCached.isEmpty()) {
					// Nested counts are added unscaled: if A needs 2 B, B needs 3 C, and C is a
					// leaf, the result is A = {B:2, C:3}, not C:6.
					for(ItemStack stack : itemStacks) {
						itemIngredientsCache.get(stack.m_41720_())
								.forEach((itemOrTag, integer) ->
										currentIngredients.compute(itemOrTag, (k, v) -> v == null ? integer : v + integer));
					}
				} else {//We haven't yet finished
					//Add those NON cached items to back as potential roots
					toVisit.addAll(
							nonCached.stream().map(ItemStack::m_41720_).toList()
					);

					allDone = false;
				}
			}

			if(allDone) {
				itemIngredientsCache.put(current, currentIngredients);
				toVisit.removeLast();
				visitHistory.pop();
			}

		}

		// The loop only ends after the root is cached, because the root is the last item removed
		// from toVisit.
		assert itemIngredientsCache.containsKey(item);

		return itemIngredientsCache.get(item);
	}

}
