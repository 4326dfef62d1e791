package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Forge's RegistryObject: a handle on the entry registered under a name in a
// registry; get() finds it there once it has been registered (for DeferredRegister entries, when
// the registry event has run) and fails before that.
public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry.getRegistryKey());
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            ForgeRegistry<?> registry = ForgeRegistry.find(registryKey);
            value = registry == null ? null : (T) registry.getValue(name);
            if (value == null) {
                throw new NullPointerException("Registry Object not present: " + name);
            }
        }
        return value;
    }

    public ResourceLocation getId() {
        return name;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
