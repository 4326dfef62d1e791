package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's Recipe: ingredients that make a result at a kind of station.
public interface Recipe<C extends Container> {
    RecipeType<?> m_6671_();

    /** One ingredient per input slot (empty ingredients for blank grid cells). */
    List<Ingredient> m_7527_();

    /** Whether the recipe fits a crafting grid of this size. */
    boolean m_8004_(int width, int height);

    /** A copy of the result stack. */
    ItemStack m_8043_(RegistryAccess registryAccess);
}
