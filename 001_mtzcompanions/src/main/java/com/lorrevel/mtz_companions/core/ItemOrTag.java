/*
 * Holds either a single item or an item tag, and tests items and item stacks against it. The JSON
 * creator requires exactly one of the two. The public constructors set one and leave the other
 * null. A tag also copies its members from the Forge item registry into tagItems when the object
 * is built, so that set's membership is fixed from then on. The getters throw for the kind that is
 * not held, so callers check isItem or isTag first.
 */
package com.lorrevel.mtz_companions.core;

import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonCreator;
import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Describes a single item or an item tag
 */
public class ItemOrTag {
    @JsonProperty("item_resource_key")
    private final Item item;
    @JsonProperty
    private final TagKey<Item> tag;
    private final Set<Item> tagItems;

    /**
     * Jackson builds instances through this constructor and throws RuntimeException when both or
     * neither of item_resource_key and tag are present, so each JSON entry must name exactly one.
     */
    @JsonCreator
    private ItemOrTag(@JsonProperty("item_resource_key") Item item,
                      @JsonProperty("tag") TagKey<Item> tag) {
        if (item != null && tag != null) {
            throw new RuntimeException("Cannot create ItemOrTag with both item and tag");
        } else if (item != null) {
            this.item = item;
            this.tag = null;
            this.tagItems = null;
        } else if (tag != null) {
            this.tag = tag;
            this.tagItems = ForgeRegistries.ITEMS.tags().getTag(this.tag).stream().collect(Collectors.toSet());
            this.item = null;
        } else {
            throw new RuntimeException("Item or tag must be defined.");
        }
    }

    public ItemOrTag(Item item) {
        this.item = item;
        this.tag = null;
        this.tagItems = null;
    }

    public ItemOrTag(TagKey<Item> tag) {
        this.item = null;
        this.tag = tag;
        this.tagItems = ForgeRegistries.ITEMS.tags().getTag(this.tag).stream().collect(Collectors.toSet());
    }

    /**
     * A tag-based instance throws IllegalStateException here.
     */
    public Item getItem() {
        if (item != null) {
            return item;
        } else {
            throw new IllegalStateException("Item is null");
        }
    }

    public TagKey<Item> getTag() {
        if (tag != null) {
            return tag;
        } else {
            throw new IllegalStateException("Tag is null");
        }
    }

    public Set<Item> getTagItems() {
        if (tagItems != null) {
            return tagItems;
        } else {
            throw new IllegalStateException("Tag is null");
        }
    }

    public boolean isItem() {
        return item != null;
    }

    public boolean isTag() {
        return tag != null;
    }

    /**
     * Unlike matches(Item), the tag branch passes the tag key to the stack rather than consulting
     * the tagItems set captured at construction.
     */
    public boolean matches(ItemStack itemStack) {
        if (this.isItem()) {
            return itemStack.m_150930_(this.item);
        } else {
            return itemStack.m_204117_(this.tag);
        }
    }

    /**
     * The item branch uses equals. The tag branch looks the item up in the set collected when this
     * object was built.
     */
    public boolean matches(Item item) {
        if (this.isItem()) {
            return item.equals(this.item);
        } else {
            return this.tagItems.contains(item);
        }
    }

    /**
     * Both fields are compared by reference, so two instances are equal only when they hold the
     * same Item object or the same TagKey object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ItemOrTag itemOrTag) {
            return this.item == itemOrTag.item && this.tag == itemOrTag.tag;
        } else {
            return false;
        }
    }

    /**
     * Hashes whichever field is set, so it depends on one of item or tag being non-null.
     */
    @Override
    public int hashCode() {
        if (isItem()) {
            return item.hashCode();
        } else {
            return tag.hashCode();
        }
    }

    @Override
    public String toString() {
        if (isItem()) {
            return item.toString();
        } else {
            return tag.toString();
        }
    }
}
