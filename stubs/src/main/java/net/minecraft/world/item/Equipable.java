package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

// Stand-in for Minecraft's Equipable: an item that is worn in a fixed equipment slot.
public interface Equipable {
    EquipmentSlot getEquipmentSlot();
}
