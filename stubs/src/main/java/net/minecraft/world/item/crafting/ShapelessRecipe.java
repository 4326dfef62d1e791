package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's ShapelessRecipe: crafting ingredients in any arrangement.
public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapelessRecipe(ResourceLocation id, List<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    @Override
    public List<Ingredient> m_7527_() {
        return this.ingredients;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= this.ingredients.size();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // Returns a copy, where Minecraft hands out the result stack itself.
        return this.result.m_41777_();
    }

    @Override
    public String toString() {
        return "ShapelessRecipe[" + this.id + "]";
    }
}
