package com.lorrevel.mtzcharacterengine.util;

import com.lorrevel.mtzcharacterengine.MtzBrainOwner;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/**
 * Shorthands for reading and writing brain memories, either through the brain's owner or through
 * the brain itself. A missing memory reads as null.
 */
public final class BrainUtils {
    private BrainUtils() {}

    /**
     * Every brain owner is a living entity, as MtzBrainOwner's bound says.
     */
    private static Brain<?> brainOf(MtzBrainOwner<?> owner) {
        return ((LivingEntity) owner).m_6274_();
    }

    @Nullable
    public static <T> T getMemory(MtzBrainOwner<?> owner, MemoryModuleType<T> memoryType) {
        return getMemory(brainOf(owner), memoryType);
    }

    @Nullable
    public static <T> T getMemory(Brain<?> brain, MemoryModuleType<T> memoryType) {
        // No value gives null. Use memoryOrDefault where a null result is not wanted.
        return brain.m_21952_(memoryType).orElse(null);
    }

    public static <T> T memoryOrDefault(MtzBrainOwner<?> owner, MemoryModuleType<T> memoryType, Supplier<T> defaultValue) {
        return memoryOrDefault(brainOf(owner), memoryType, defaultValue);
    }

    public static <T> T memoryOrDefault(Brain<?> brain, MemoryModuleType<T> memoryType, Supplier<T> defaultValue) {
        // The supplier runs only when there is no value, and its result is not stored.
        return brain.m_21952_(memoryType).orElseGet(defaultValue);
    }

    /**
     * Runs the consumer only when the memory has a value.
     */
    public static <T> void withMemory(MtzBrainOwner<?> owner, MemoryModuleType<T> memoryType, Consumer<T> consumer) {
        brainOf(owner).m_21952_(memoryType).ifPresent(consumer);
    }

    public static boolean hasMemory(MtzBrainOwner<?> owner, MemoryModuleType<?> memoryType) {
        return brainOf(owner).m_21874_(memoryType);
    }

    /**
     * Ticks left before the memory is forgotten.
     */
    public static long getTimeUntilMemoryExpires(MtzBrainOwner<?> owner, MemoryModuleType<?> memoryType) {
        // Example: after m_21882_ with 2 ticks and one brain tick, this gives 1.
        return brainOf(owner).m_147341_(memoryType);
    }

    /**
     * A null value clears the memory.
     */
    public static <T> void setMemory(MtzBrainOwner<?> owner, MemoryModuleType<T> memoryType, @Nullable T value) {
        setMemory(brainOf(owner), memoryType, value);
    }

    /**
     * Same as the owner form, for brains reached without an MtzBrainOwner.
     */
    public static <T> void setMemory(Brain<?> brain, MemoryModuleType<T> memoryType, @Nullable T value) {
        brain.m_21879_(memoryType, value);
    }

    /**
     * Sets a value that is forgotten after the given number of brain ticks.
     */
    public static <T> void setForgettableMemory(MtzBrainOwner<?> owner, MemoryModuleType<T> memoryType, T value, int expiryTicks) {
        // Example: with expiryTicks 2 the value is still present after two brain ticks and gone
        // after the third.
        brainOf(owner).m_21882_(memoryType, value, expiryTicks);
    }

    public static void clearMemory(MtzBrainOwner<?> owner, MemoryModuleType<?> memoryType) {
        clearMemory(brainOf(owner), memoryType);
    }

    public static void clearMemory(Brain<?> brain, MemoryModuleType<?> memoryType) {
        // Clears only this memory type; the others are left as they are.
        brain.m_21936_(memoryType);
    }
}
