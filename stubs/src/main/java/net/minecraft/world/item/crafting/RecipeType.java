package net.minecraft.world.item.crafting;

// Stand-in for Minecraft's RecipeType: the kind of station a recipe belongs to.
public interface RecipeType<T extends Recipe<?>> {
    /** Crafting grid (2x2 in the inventory, 3x3 at a crafting table). */
    RecipeType<CraftingRecipe> f_44107_ = simple("crafting");
    /** Furnace. */
    RecipeType<SmeltingRecipe> f_44108_ = simple("smelting");
    /** Blast furnace. */
    RecipeType<BlastingRecipe> f_44109_ = simple("blasting");
    /** Smoker. */
    RecipeType<SmokingRecipe> f_44110_ = simple("smoking");

    /**
     * Unlike Minecraft, these types go into no registry.
     */
    private static <T extends Recipe<?>> RecipeType<T> simple(String name) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
