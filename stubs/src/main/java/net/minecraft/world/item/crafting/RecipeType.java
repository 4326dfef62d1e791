package net.minecraft.world.item.crafting;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public interface RecipeType<T extends Recipe<?>> {
}
