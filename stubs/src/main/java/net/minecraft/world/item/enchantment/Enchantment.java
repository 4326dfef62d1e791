/*
 * Only an id here, unlike Minecraft's abstract Enchantment with rarity, category and equipment
 * slots.
 */
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's Enchantment: a named enchantment kind.
public class Enchantment {
    private final ResourceLocation id;

    Enchantment(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return this.id;
    }

    @Override
    public String toString() {
        return "Enchantment[" + this.id + "]";
    }
}
