package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's ShapedRecipe: a crafting pattern of width x height cells, row by row;
// blank cells hold the empty ingredient.
public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, int width, int height, List<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    @Override
    public List<Ingredient> m_7527_() {
        return this.ingredients;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return this.width <= width && this.height <= height;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // Returns a copy, where Minecraft hands out the result stack itself.
        return this.result.m_41777_();
    }

    @Override
    public String toString() {
        return "ShapedRecipe[" + this.id + "]";
    }
}
