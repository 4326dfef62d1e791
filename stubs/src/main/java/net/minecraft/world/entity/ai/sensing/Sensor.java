package net.minecraft.world.entity.ai.sensing;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

// Stand-in for Minecraft's Sensor: fills an entity's brain memories from what is around it. The
// brain calls the tick every brain tick; a sensor with no scan rate of its own scans on each one.
public abstract class Sensor<E extends LivingEntity> {
    public void m_26806_(ServerLevel level, E entity) {
        this.m_5578_(level, entity);
    }

    protected abstract void m_5578_(ServerLevel level, E entity);

    // The memory types the sensor requires, which every sensor must name.
    public abstract Set<MemoryModuleType<?>> m_7163_();
}
