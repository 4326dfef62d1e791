package net.minecraftforge.registries.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

// Stand-in for Forge's ITagManager: the tags of one registry: naming a tag, asking whether a tag
// is known, and listing a tag's values.
public interface ITagManager<V> {
    TagKey<V> createTagKey(ResourceLocation location);

    boolean isKnownTagName(TagKey<V> tag);

    ITag<V> getTag(TagKey<V> tag);
}
