package net.minecraft.world.item.enchantment;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's Enchantments: the enchantments the mod's mining, loot and armour code
// asks about, by id.
public final class Enchantments {
    private static final Map<ResourceLocation, Enchantment> BY_ID = new HashMap<>();

    /** Efficiency: faster mining. */
    public static final Enchantment f_44984_ = register("efficiency");
    public static final Enchantment FORTUNE = register("fortune");
    public static final Enchantment LOOTING = register("looting");
    public static final Enchantment AQUA_AFFINITY = register("aqua_affinity");
    public static final Enchantment VANISHING_CURSE = register("vanishing_curse");

    private Enchantments() {
    }

    private static Enchantment register(String name) {
        Enchantment enchantment = new Enchantment(new ResourceLocation("minecraft", name));
        BY_ID.put(enchantment.id(), enchantment);
        return enchantment;
    }

    /** The enchantment with this id, or null. */
    public static Enchantment byId(ResourceLocation id) {
        return BY_ID.get(id);
    }
}
