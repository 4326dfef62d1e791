package net.minecraft.world.item;

import java.util.function.Predicate;

// Stand-in for Minecraft's CrossbowItem: loaded (charged) ahead of time, then shot at once.
public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }

    /** Whether the crossbow stack is loaded. */
    public static boolean m_40932_(ItemStack stack) {
        return stack.m_41720_() instanceof CrossbowItem && stack.charged;
    }

    @Override
    public Predicate<ItemStack> m_6437_() {
        return ARROW_ONLY;
    }
}
