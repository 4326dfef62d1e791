/*
 * Captures an entity's display name string, UUID, type and block position when built, plus health
 * only for living entities; CompanionState stores these for its nearby-entity lists.
 */
package com.lorrevel.mtz_companions.entity.lorrevel;

import com.lorrevel.shaded.com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

@JsonSerialize
public class EntityInfo {
    public String name;
    public UUID uuid;
    public EntityType<?> type;
    public BlockPos blockPos;
    /**
     * Stays null for entities that are not LivingEntity.
     */
    public Float health = null;
    public EntityInfo(Entity e) {
        name = e.m_7755_().getString();
        uuid = e.m_20148_();
        type = e.m_6095_();
        blockPos = e.m_20183_();
        if (e instanceof LivingEntity livingEntity) {
            health = livingEntity.m_21223_();
        }
    }
}
