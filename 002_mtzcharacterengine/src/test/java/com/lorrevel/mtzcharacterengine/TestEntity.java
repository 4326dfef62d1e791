package com.lorrevel.mtzcharacterengine;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.item.ItemStack;

/**
 * The smallest living entity an MtzBrain can run on. It is never added to the level, so only the
 * tests tick its brain.
 */
class TestEntity extends LivingEntity {
    MtzBrain<TestEntity> brain;

    TestEntity(ServerLevel level, MemoryModuleType<?>... memoryTypes) {
        // Any living entity type will do; only its size is taken from it.
        super(EntityType.f_20501_, level);
        // Memory types passed here pass REGISTERED checks; any others do not.
        this.brain = new MtzBrain<>(this, List.of(memoryTypes), List.of());
    }

    /**
     * Advances the level's clock one tick, then ticks the brain at the new game time.
     */
    void tick() {
        ServerLevel level = (ServerLevel) this.m_9236_();
        level.tick();
        this.brain.m_21865_(level, this);
    }

    @Override
    public Brain<?> m_6274_() {
        return this.brain;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        // There is no equipment: every slot reads empty.
        return ItemStack.f_41583_;
    }

    /**
     * The stack is dropped; nothing is stored.
     */
    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return List.of();
    }
}
