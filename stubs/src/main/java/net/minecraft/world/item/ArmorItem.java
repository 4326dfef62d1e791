package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

// Stand-in for Minecraft's ArmorItem: a piece of armour worn in one slot, with a defense value.
public class ArmorItem extends Item implements Equipable {
    private final Type type;
    private final int defense;

    public ArmorItem(Type type, int defense, int durability, Item.Properties properties) {
        super(properties.durability(durability));
        this.type = type;
        this.defense = defense;
    }

    /** Armour points this piece gives. */
    public int m_40404_() {
        return this.defense;
    }

    public Type getType() {
        return this.type;
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return this.type.slot;
    }

    // Stand-in for ArmorItem.Type: which piece of armour, and the slot it goes in.
    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        public EquipmentSlot getSlot() {
            return this.slot;
        }
    }
}
