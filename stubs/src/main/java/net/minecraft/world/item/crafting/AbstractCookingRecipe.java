/*
 * Unlike Minecraft's cooking recipe, this keeps no group or book category and has no matches or
 * assemble. The id can be seen only through toString.
 */
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's AbstractCookingRecipe: one input cooked into a result in a furnace-like
// block, taking a number of ticks and giving experience.
public abstract class AbstractCookingRecipe implements Recipe<Container> {
    private final RecipeType<?> type;
    private final ResourceLocation id;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    protected AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, Ingredient ingredient, ItemStack result,
                                    float experience, int cookingTime) {
        this.type = type;
        this.id = id;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return this.type;
    }

    @Override
    public List<Ingredient> m_7527_() {
        return List.of(this.ingredient);
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return this.result.m_41777_();
    }

    public float getExperience() {
        return this.experience;
    }

    /** Ticks one item takes to cook. */
    public int getCookingTime() {
        return this.cookingTime;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[" + this.id + "]";
    }
}
