/*
 * Unlike Minecraft's, it does not implement Merchant.
 */
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's AbstractVillager: a peaceful villager-like mob.
public abstract class AbstractVillager extends AgeableMob implements InventoryCarrier, Npc {
    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }
}
