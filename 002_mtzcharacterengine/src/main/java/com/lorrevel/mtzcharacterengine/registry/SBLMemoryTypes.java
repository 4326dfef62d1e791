package com.lorrevel.mtzcharacterengine.registry;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The memory types the engine itself defines. The register still has to be attached to the mod
 * event bus.
 */
public final class SBLMemoryTypes {
    private SBLMemoryTypes() {}

    /**
     * Its entries are usable only once this register has fired; calling get() on them earlier
     * fails.
     */
    public static final DeferredRegister<MemoryModuleType<?>> MEMORY_TYPES = DeferredRegister.create(ForgeRegistries.Keys.MEMORY_MODULE_TYPES, "mtzcharacterengine");

    /**
     * The empty Optional gives this memory no codec, so it is not saved with the brain.
     */
    public static final RegistryObject<MemoryModuleType<List<ItemEntity>>> NEARBY_ITEMS = MEMORY_TYPES.register("nearby_items", () -> new MemoryModuleType<>(Optional.empty()));
}
