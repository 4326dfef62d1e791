package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.tags.ITag;
import net.minecraftforge.registries.tags.ITagManager;

// Stand-in for Forge's registry implementation: a plain map registry. Every registry is created
// once per key and listed here, so the registry events can be posted for all of them. A registry
// given a tag test (whether a value is in a tag) also answers tag queries.
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keyOf = new IdentityHashMap<>();
    private final ITagManager<V> tags;

    private ForgeRegistry(ResourceKey<Registry<V>> key, BiPredicate<V, TagKey<V>> tagTest) {
        this.key = key;
        this.tags = tagTest == null ? null : new TagManager(tagTest);
    }

    // The registry for the key, created on first use (after ForgeRegistries has made its own).
    @SuppressWarnings("unchecked")
    static synchronized <V> ForgeRegistry<V> get(ResourceKey<? extends Registry<V>> key) {
        ForgeRegistries.load();
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) k, null));
    }

    static synchronized ForgeRegistry<?> find(ResourceKey<?> key) {
        return REGISTRIES.get(key);
    }

    static synchronized <V> ForgeRegistry<V> create(ResourceKey<Registry<V>> key, BiPredicate<V, TagKey<V>> tagTest) {
        if (REGISTRIES.containsKey(key)) {
            throw new IllegalStateException("Registry " + key + " already exists");
        }
        ForgeRegistry<V> registry = new ForgeRegistry<>(key, tagTest);
        REGISTRIES.put(key, registry);
        return registry;
    }

    // Every registry created so far, in creation order.
    public static synchronized List<ForgeRegistry<?>> all() {
        return new ArrayList<>(REGISTRIES.values());
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public synchronized void register(ResourceLocation location, V value) {
        if (byKey.containsKey(location)) {
            throw new IllegalStateException("Duplicate registration of " + location + " in " + key.m_135782_());
        }
        byKey.put(location, value);
        keyOf.put(value, location);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation location) {
        return byKey.containsKey(location);
    }

    @Override
    public synchronized V getValue(ResourceLocation location) {
        // Unknown keys give null here even for blocks and items, where Forge returns the
        // registry's default value.
        return byKey.get(location);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return keyOf.get(value);
    }

    @Override
    public synchronized Collection<V> getValues() {
        return Collections.unmodifiableCollection(new ArrayList<>(byKey.values()));
    }

    @Override
    public ITagManager<V> tags() {
        if (tags == null) {
            throw new IllegalStateException("Registry " + key.m_135782_() + " has no tags");
        }
        return tags;
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + key.m_135782_() + "]";
    }

    // Tags named explicitly with createTagKey are known even while empty; any other tag is known
    // once a registered value is in it.
    private class TagManager implements ITagManager<V> {
        private final BiPredicate<V, TagKey<V>> tagTest;
        private final List<TagKey<V>> created = new ArrayList<>();

        TagManager(BiPredicate<V, TagKey<V>> tagTest) {
            this.tagTest = tagTest;
        }

        @Override
        public synchronized TagKey<V> createTagKey(ResourceLocation location) {
            TagKey<V> tag = TagKey.m_203882_(key, location);
            if (!created.contains(tag)) {
                created.add(tag);
            }
            return tag;
        }

        @Override
        public synchronized boolean isKnownTagName(TagKey<V> tag) {
            return created.contains(tag) || getValues().stream().anyMatch(value -> tagTest.test(value, tag));
        }

        @Override
        public ITag<V> getTag(TagKey<V> tag) {
            return () -> getValues().stream().filter(value -> tagTest.test(value, tag));
        }
    }
}
