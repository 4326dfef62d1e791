package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

// Stand-in for Minecraft's Holder: a registered value together with its key and the tags it is in
// (e.g. the biome at a position, a point-of-interest type).
public interface Holder<T> {
    T m_203334_();

    // whether this is the entry with the given key
    boolean m_203565_(ResourceKey<T> key);

    // whether the entry is in the tag
    boolean m_203656_(TagKey<T> tag);

    Optional<ResourceKey<T>> m_203543_();

    // A value registered under a key, in the given tags.
    record Reference<T>(T value, ResourceKey<T> key, Set<TagKey<T>> tags) implements Holder<T> {
        @Override
        public T m_203334_() {
            return this.value;
        }

        @Override
        public boolean m_203565_(ResourceKey<T> other) {
            return this.key.equals(other);
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return this.tags.contains(tag);
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(this.key);
        }
    }
}
