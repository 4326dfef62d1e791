package net.minecraft.world.entity.player;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

// Stand-in for Minecraft's StackedContents: counts of items (by a numeric item index) that a
// recipe could draw from, and the check which items fill a recipe's ingredients.
public class StackedContents {
    private static final Map<Item, Integer> INDEX_BY_ITEM = new HashMap<>();
    private static final List<Item> ITEM_BY_INDEX = new ArrayList<>();

    /** Item index to the number of items of it held. */
    public final Int2IntOpenHashMap f_36451_ = new Int2IntOpenHashMap();

    /** Counts the stack in (empty, damaged or enchanted stacks are left out). */
    public void m_36466_(ItemStack stack) {
        if (!stack.m_41619_() && ItemStack.m_150942_(stack, new ItemStack(stack.m_41720_()))) {
            this.f_36451_.addTo(m_36496_(stack), stack.m_41613_());
        }
    }

    /** The index standing for the stack's item; 0 is the empty stack. */
    public static synchronized int m_36496_(ItemStack stack) {
        if (stack.m_41619_()) {
            return 0;
        }
        // Indexes are handed out in the order items are first seen, unlike Minecraft's fixed
        // registry ids, so they can differ between runs.
        return INDEX_BY_ITEM.computeIfAbsent(stack.m_41720_(), item -> {
            ITEM_BY_INDEX.add(item);
            return ITEM_BY_INDEX.size();
        });
    }

    /** A stack of one of the item with this index (the empty stack for 0). */
    public static synchronized ItemStack m_36454_(int index) {
        return index <= 0 || index > ITEM_BY_INDEX.size() ? ItemStack.f_41583_ : new ItemStack(ITEM_BY_INDEX.get(index - 1));
    }

    /** Whether the counted items fill every ingredient of the recipe once; the chosen item index
     * of each ingredient (0 for blank ones) is added to the output list when given. */
    public boolean m_36475_(Recipe<?> recipe, IntList output) {
        int[] choice = this.assign(recipe, new Int2IntOpenHashMap(this.f_36451_));
        if (choice == null) {
            return false;
        }
        if (output != null) {
            for (int index : choice) {
                output.add(index);
            }
        }
        return true;
    }

    /** How many times in a row the recipe can be filled from the counted items (at most 64); the
     * first filling goes into the output list. */
    public int m_36493_(Recipe<?> recipe, IntList output) {
        Int2IntOpenHashMap available = new Int2IntOpenHashMap(this.f_36451_);
        int times = 0;
        int[] choice;
        while (times < 64 && (choice = this.assign(recipe, available)) != null) {
            if (times == 0 && output != null) {
                for (int index : choice) {
                    output.add(index);
                }
            }
            for (int index : choice) {
                if (index != 0) {
                    available.addTo(index, -1);
                }
            }
            times++;
        }
        return times;
    }

    /** Picks one available item per ingredient, or null when the items do not suffice. */
    private int[] assign(Recipe<?> recipe, Int2IntOpenHashMap available) {
        List<Ingredient> ingredients = recipe.m_7527_();
        int[] choice = new int[ingredients.size()];
        return this.assign(ingredients, 0, available, choice) ? choice : null;
    }

    private boolean assign(List<Ingredient> ingredients, int i, Int2IntOpenHashMap available, int[] choice) {
        if (i == ingredients.size()) {
            return true;
        }
        ItemStack[] options = ingredients.get(i).m_43908_();
        if (options.length == 0) {
            choice[i] = 0;
            return this.assign(ingredients, i + 1, available, choice);
        }
        for (ItemStack option : options) {
            int index = m_36496_(option);
            if (available.get(index) > 0) {
                available.addTo(index, -1);
                choice[i] = index;
                boolean filled = this.assign(ingredients, i + 1, available, choice);
                available.addTo(index, 1);
                if (filled) {
                    return true;
                }
            }
        }
        return false;
    }
}
