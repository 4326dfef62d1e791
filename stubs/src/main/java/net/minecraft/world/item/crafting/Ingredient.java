package net.minecraft.world.item.crafting;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class Ingredient implements java.util.function.Predicate<net.minecraft.world.item.ItemStack> {
    public boolean test(net.minecraft.world.item.ItemStack stack) {
        return false;
    }
}
