package com.lorrevel.mtzcharacterengine.api.core.sensor;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.Sensor;
import net.minecraft.world.entity.ai.sensing.SensorType;

/**
 * Base of every sensor the engine runs. The brain ticks it every tick; it scans on the first tick
 * and then once every scan rate ticks of game time.
 */
public abstract class ExtendedSensor<E extends LivingEntity> extends Sensor<E> {
    protected Function<E, Integer> scanRate = entity -> 20;
    protected long nextTickTime = 0;

    /**
     * Sets the ticks between scans. Returns this for chaining.
     */
    public ExtendedSensor<E> setScanRate(Function<E, Integer> scanRate) {
        this.scanRate = scanRate;
        return this;
    }

    @Override
    public void m_26806_(ServerLevel level, E entity) {
        long gameTime = level.m_46467_();
        if (this.nextTickTime <= gameTime) {
            this.nextTickTime = gameTime + this.scanRate.apply(entity);
            this.m_5578_(level, entity);
        }
    }

    /**
     * The memory types this sensor writes, so a brain can register them up front.
     */
    public abstract List<MemoryModuleType<?>> memoriesUsed();

    @Override
    public Set<MemoryModuleType<?>> m_7163_() {
        return Set.copyOf(this.memoriesUsed());
    }

    public abstract SensorType<? extends ExtendedSensor<?>> type();
}
