package net.minecraft.world.entity.projectile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

// Stand-in for Minecraft's ProjectileUtil: helpers for shooters.
public class ProjectileUtil {
    /** The hand that holds the item: the main hand if it does, else the offhand. */
    public static InteractionHand m_37297_(LivingEntity shooter, Item item) {
        return shooter.m_21205_().m_150930_(item) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
    }
}
