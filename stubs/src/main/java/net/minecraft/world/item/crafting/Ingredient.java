package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's Ingredient: one recipe input slot, accepting any of a list of items.
public class Ingredient implements Predicate<ItemStack> {
    /** The blank ingredient of an empty grid cell. */
    static final Ingredient EMPTY = new Ingredient(List.of());

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = List.copyOf(items);
    }

    static Ingredient of(Item... items) {
        return new Ingredient(Arrays.asList(items));
    }

    /** One stack of each accepted item. */
    public ItemStack[] m_43908_() {
        return this.items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(ItemStack stack) {
        // Unlike Minecraft, EMPTY here rejects the empty stack it would accept.
        return stack != null && !stack.m_41619_() && this.items.contains(stack.m_41720_());
    }

    @Override
    public String toString() {
        return "Ingredient" + this.items;
    }
}
