package com.lorrevel.mtz_companions.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.item.ItemStack;

/**
 * An entity that is associated with an id, and with
 * fancy head rotation.
 */
public interface Companion extends Npc {
    /**
     * The key is registered against ServerCompanionEntity, and both entity sides use this same key
     * to read the synched id.
     */
    public EntityDataAccessor<Integer> COMPANION_ID = SynchedEntityData
            .m_135353_(ServerCompanionEntity.class, EntityDataSerializers.f_135028_);

    /**
     * These defaults feed head rotation. The limits are angles, presumably in degrees.
     */
    default int getHeadRotSpeed() {
        return 10;
    }
    default int getMaxHeadXRot() {
        return 40;
    }
    default int getMaxHeadYRot() {
        return 75;
    }

    boolean m_6084_();

    float m_20270_(Entity pEntity);

    void m_8061_(EquipmentSlot pSlot, ItemStack pStack);

    Component m_7755_();

    SynchedEntityData m_20088_();

    /**
     * @return the ID of this Companion, as stored in its synched data.
     */
    default int getCompanionId() {
        // Returns -1 until the id is assigned, because the data entry is registered with -1 as its
        // default.
        return this.m_20088_().m_135370_(COMPANION_ID);
    }

    /**
     * @param quotedName whether to enclose the name in quotes.
     * @return the name from m_7755_, followed by its ID.
     * For example, Alex with ID 3 -> "Alex:3".
     */
    default Component getNameWithId(boolean quotedName) {
        // The name is copied before the ":id" suffix is appended, so the entity's own name
        // component is left unchanged.
        MutableComponent name = m_7755_().m_6881_().m_130946_(":" + getCompanionId());
        if (quotedName) {
            // With quotes on, "Alex" with id 3 becomes "\"Alex:3\"".
            name = Component.m_237113_("\"").m_7220_(name).m_130946_("\"");
        }
        return name;
    }
}
