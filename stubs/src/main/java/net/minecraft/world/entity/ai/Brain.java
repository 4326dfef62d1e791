package net.minecraft.world.entity.ai;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.ExpirableValue;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.sensing.Sensor;
import net.minecraft.world.entity.ai.sensing.SensorType;

// Stand-in for Minecraft's Brain: an entity's memories, each type holding an optional value that
// may expire after a number of brain ticks. Types are registered up front or by their first write.
// Sensors and tasks are not run here; the companions' MtzBrain runs its own.
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Optional<? extends ExpirableValue<?>>> memories = new HashMap<>();

    // A brain with no memory types registered up front.
    public Brain() {
    }

    public Brain(Collection<? extends MemoryModuleType<?>> memoryTypes,
                 Collection<? extends SensorType<? extends Sensor<? super E>>> sensorTypes,
                 ImmutableList<?> memoryValues, Supplier<Provider<E>> provider) {
        // Sensor types, saved memory values and the provider are ignored here; Minecraft makes the
        // sensors and loads the saved values.
        for (MemoryModuleType<?> memoryType : memoryTypes) {
            this.memories.put(memoryType, Optional.empty());
        }
    }

    public static <E extends LivingEntity> Provider<E> m_21946_(Collection<? extends MemoryModuleType<?>> memoryTypes,
                                                               Collection<? extends SensorType<? extends Sensor<? super E>>> sensorTypes) {
        return new Provider<>(memoryTypes, sensorTypes);
    }

    // One brain tick: memory values age and expired ones are forgotten.
    public void m_21865_(ServerLevel level, E entity) {
        for (Map.Entry<MemoryModuleType<?>, Optional<? extends ExpirableValue<?>>> entry : this.memories.entrySet()) {
            Optional<? extends ExpirableValue<?>> memory = entry.getValue();
            if (memory.isPresent()) {
                memory.get().m_26301_();
                if (memory.get().m_26320_()) {
                    entry.setValue(Optional.empty());
                }
            }
        }
    }

    /**
     * Minecraft throws on an unregistered type instead.
     */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> memoryType) {
        // An unregistered type reads as no value.
        return (Optional<U>) this.memories.getOrDefault(memoryType, Optional.empty()).map(ExpirableValue::m_26319_);
    }

    public boolean m_21874_(MemoryModuleType<?> memoryType) {
        return this.m_21876_(memoryType, MemoryStatus.VALUE_PRESENT);
    }

    public boolean m_21876_(MemoryModuleType<?> memoryType, MemoryStatus status) {
        Optional<? extends ExpirableValue<?>> memory = this.memories.get(memoryType);
        if (memory == null) {
            return false;
        }
        return status == MemoryStatus.REGISTERED
                || status == MemoryStatus.VALUE_PRESENT && memory.isPresent()
                || status == MemoryStatus.VALUE_ABSENT && memory.isEmpty();
    }

    public <U> long m_147341_(MemoryModuleType<U> memoryType) {
        Optional<? extends ExpirableValue<?>> memory = this.memories.get(memoryType);
        return memory == null ? 0L : memory.map(ExpirableValue::m_148191_).orElse(0L);
    }

    public <U> void m_21936_(MemoryModuleType<U> memoryType) {
        this.m_21879_(memoryType, null);
    }

    public <U> void m_21879_(MemoryModuleType<U> memoryType, @Nullable U value) {
        this.setMemory(memoryType, Optional.ofNullable(value).map(ExpirableValue::m_26309_));
    }

    public <U> void m_21882_(MemoryModuleType<U> memoryType, U value, long timeToLive) {
        this.setMemory(memoryType, Optional.of(ExpirableValue.m_26311_(value, timeToLive)));
    }

    // Writing a memory registers its type; an empty collection counts as no value.
    private void setMemory(MemoryModuleType<?> memoryType, Optional<? extends ExpirableValue<?>> value) {
        if (value.isPresent() && value.get().m_26319_() instanceof Collection<?> collection && collection.isEmpty()) {
            value = Optional.empty();
        }
        // Minecraft ignores writes to unregistered types.
        this.memories.put(memoryType, value);
    }

    // Stand-in for Brain.Provider: the memory and sensor types a new brain is made with.
    public static class Provider<E extends LivingEntity> {
        private final Collection<? extends MemoryModuleType<?>> memoryTypes;
        private final Collection<? extends SensorType<? extends Sensor<? super E>>> sensorTypes;

        Provider(Collection<? extends MemoryModuleType<?>> memoryTypes,
                 Collection<? extends SensorType<? extends Sensor<? super E>>> sensorTypes) {
            this.memoryTypes = memoryTypes;
            this.sensorTypes = sensorTypes;
        }
    }
}
