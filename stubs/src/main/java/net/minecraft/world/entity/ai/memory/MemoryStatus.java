package net.minecraft.world.entity.ai.memory;

// Stand-in for Minecraft's MemoryStatus: the states a brain memory can be checked against.
public enum MemoryStatus {
    VALUE_PRESENT,
    VALUE_ABSENT,
    REGISTERED
}
