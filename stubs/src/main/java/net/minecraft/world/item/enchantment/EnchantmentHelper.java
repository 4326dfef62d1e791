package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's EnchantmentHelper: reads enchantment levels off stacks and entities.
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getTagEnchantmentLevel(Enchantment enchantment, ItemStack stack) {
        return stack.getEnchantmentLevel(enchantment);
    }

    /** The stack's enchantments with their levels. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        return new LinkedHashMap<>(stack.getAllEnchantments());
    }

    /** Whether the stack carries the curse of vanishing. */
    public static boolean m_44924_(ItemStack stack) {
        return stack.getEnchantmentLevel(Enchantments.VANISHING_CURSE) > 0;
    }

    /** Whether any armour the entity wears has aqua affinity. */
    public static boolean m_44934_(LivingEntity entity) {
        // Checks every armour piece, where Minecraft counts aqua affinity only on the helmet.
        for (ItemStack armor : entity.m_6168_()) {
            if (armor.getEnchantmentLevel(Enchantments.AQUA_AFFINITY) > 0) {
                return true;
            }
        }
        return false;
    }
}
