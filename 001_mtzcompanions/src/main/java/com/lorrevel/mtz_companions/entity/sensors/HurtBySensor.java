/*
 * Copies the entity's m_21225_ damage source into memory f_26381_ on each tick, and records the
 * source's m_7639_ in f_26382_ as an attacker when it is a LivingEntity that passes m_6084_ and
 * shares the entity's m_9236_. A null source clears both memories. A recorded attacker stays until
 * replaced or cleared, even once the attacker no longer qualifies, except in the branch where the
 * predicate rejects the source.
 */
package com.lorrevel.mtz_companions.entity.sensors;

import com.lorrevel.mtzcharacterengine.MtzBrainOwner;
import com.lorrevel.mtzcharacterengine.api.core.sensor.ExtendedSensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.PredicateSensor;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;

public class HurtBySensor<E extends LivingEntity & MtzBrainOwner<?>> extends PredicateSensor<DamageSource, E> {

    public HurtBySensor() {
        // The predicate accepts every damage source.
        super((damageSource, entity) -> true);
    }

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return MEMORIES;
    }

    @Override
    public SensorType<? extends ExtendedSensor<?>> type() {
        return MtzSensors.HURT_BY_SENSOR.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        DamageSource damageSource = entity.m_21225_();
        if (damageSource == null) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26381_);
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26382_);
        } else if (predicate().test(damageSource, entity)) {
            BrainUtils.setMemory(entity, MemoryModuleType.f_26381_, damageSource);
            Entity sourceEntity = damageSource.m_7639_();
            // Attacker that fails the checks: f_26382_ keeps any attacker recorded earlier, while
            // f_26381_ is still updated.
            if (sourceEntity instanceof LivingEntity attacker && attacker.m_6084_() && attacker.m_9236_() == entity.m_9236_()) {
                BrainUtils.setMemory(entity, MemoryModuleType.f_26382_, attacker);
            }
        } else {
            // Keeps the stored attacker only while it still passes m_6084_ and shares the entity's
            // m_9236_.
            BrainUtils.withMemory(entity, MemoryModuleType.f_26382_, attacker -> {
                if (!attacker.m_6084_() || attacker.m_9236_() != entity.m_9236_()) {
                    BrainUtils.clearMemory(entity, MemoryModuleType.f_26382_);
                }
            });
        }
    }

    private static final List<MemoryModuleType<?>> MEMORIES = ObjectArrayList.of(
        MemoryModuleType.f_26381_,
        MemoryModuleType.f_26382_
    );
}
