package net.minecraft.world.entity.npc;

// Stand-in for Minecraft's InventoryCarrier: marks mobs that carry an inventory.
public interface InventoryCarrier {
}
