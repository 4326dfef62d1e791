package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

// Stand-in for Forge's RegistryBuilder: describes a new registry for DeferredRegister.makeRegistry;
// here every registry is a plain map, so there is nothing to configure.
public class RegistryBuilder<T> {
    ForgeRegistry<T> create(ResourceKey<Registry<T>> key) {
        return ForgeRegistry.create(key, null);
    }
}
