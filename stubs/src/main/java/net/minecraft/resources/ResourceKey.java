package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Objects;

import net.minecraft.core.Registry;

// Stand-in for Minecraft's ResourceKey: the id of an entry (location) inside a named registry.
// The keys naming registries themselves live in a root registry.
public class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("root");

    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    // the key of an entry of the given registry
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        // Keys are not interned here as in Minecraft, so compare them with equals, not ==.
        return new ResourceKey<>(registry.location, location);
    }

    // the key naming a registry
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(ROOT, location);
    }

    // Serializes keys of one registry as their location.
    public static <T> Codec<ResourceKey<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        return new Codec<>() {
            @Override
            public <S> DataResult<S> encodeStart(DynamicOps<S> ops, ResourceKey<T> input) {
                return ResourceLocation.f_135803_.encodeStart(ops, input.location);
            }

            @Override
            public <S> DataResult<ResourceKey<T>> parse(DynamicOps<S> ops, S input) {
                DataResult<ResourceLocation> location = ResourceLocation.f_135803_.parse(ops, input);
                return location.result().isPresent() ? DataResult.success(create(registry, location.result().get()))
                    : DataResult.error(location.toString());
            }
        };
    }

    public ResourceLocation m_135782_() {
        return this.location;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.registry.equals(this.registry) && k.location.equals(this.location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.registry, this.location);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + this.registry + " / " + this.location + "]";
    }
}
