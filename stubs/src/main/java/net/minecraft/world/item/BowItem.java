package net.minecraft.world.item;

import java.util.function.Predicate;

// Stand-in for Minecraft's BowItem: shoots arrows, stronger the longer it is drawn.
public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    /** Shot power (0..1) after drawing for the given number of ticks; full power at 20 ticks. */
    public static float m_40661_(int charge) {
        float f = charge / 20.0f;
        f = (f * f + f * 2.0f) / 3.0f;
        return Math.min(f, 1.0f);
    }

    @Override
    public Predicate<ItemStack> m_6437_() {
        return ARROW_ONLY;
    }
}
