package net.minecraftforge.registries.tags;

import java.util.stream.Stream;

// Stand-in for Forge's ITag: the registered values in one tag.
public interface ITag<V> {
    Stream<V> stream();
}
