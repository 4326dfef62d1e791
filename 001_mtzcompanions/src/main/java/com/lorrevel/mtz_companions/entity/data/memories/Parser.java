/*
 * Text-to-value converters, each a Function from String, that MemorySetting applies to a memory's
 * raw value for ids registered in MemoryModuleTypes. Registry-backed parsers look ids up in Forge
 * registries and return null for unknown ids instead of throwing. ITEM_OR_GROUP combines the tag
 * and item lookups.
 */
package com.lorrevel.mtz_companions.entity.data.memories;

import com.lorrevel.mtz_companions.entity.data.DataUtils;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzObjectMapper;
import com.lorrevel.shaded.com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

@FunctionalInterface
public interface Parser<U> extends Function<String, U> {
    /**
     * Only the exact text true maps to true; a JSON boolean true arrives as "true" via toString,
     * while "True" or "1" give false.
     */
    Parser<Boolean> BOOLEAN = s -> s.equals("true");
    Parser<List<String>> LIST = DataUtils::parseList;
    /**
     * Item, block and entity lookups check the registry first and return null for an id it lacks.
     */
    Parser<Item> ITEM = (itemName) -> {
        ResourceLocation resourceLocation = new ResourceLocation(itemName);
        if (ForgeRegistries.ITEMS.containsKey(resourceLocation)) {
            return ForgeRegistries.ITEMS.getValue(resourceLocation);
        }
        return null;
    };
    Parser<Block> BLOCK = (blockName) -> {
        ResourceLocation resourceLocation = new ResourceLocation(blockName);
        if (ForgeRegistries.BLOCKS.containsKey(resourceLocation)) {
            return ForgeRegistries.BLOCKS.getValue(resourceLocation);
        }
        return null;
    };

    /**
     * Returns null for an unknown tag so that ITEM_OR_GROUP can fall back to a single item; a
     * known tag returns all its items.
     */
    Parser<List<Item>> ITEM_GROUP = (tag) -> {
        TagKey<Item> tagKey = TagKey.m_203882_(ForgeRegistries.ITEMS.getRegistryKey(), new ResourceLocation(tag));
        if (ForgeRegistries.ITEMS.tags().isKnownTagName(tagKey)) {
            return ForgeRegistries.ITEMS.tags().getTag(tagKey).stream().toList();
        }
        return null;
    };
    /**
     * Tag first, then item: a known tag yields its items, a plain item id a one-element list,
     * anything else an empty list.
     */
    Parser<List<Item>> ITEM_OR_GROUP = (s) -> {
        List<Item> itemList = ITEM_GROUP.apply(s);
        if (itemList != null) {
            return itemList;
        }
        Item item = ITEM.apply(s);
        if (item != null) {
            return List.of(item);
        }
        return List.of();
    };
    /**
     * Reads a JSON object into item and amount; parse errors surface unchecked as
     * RuntimeException.
     */
    Parser<WantedItemMemoryDecision> WANTED_ITEM = (s) -> {
        try {
            return MtzObjectMapper.INSTANCE.readValue(s, WantedItemMemoryDecision.class);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    };
    Parser<EntityType<?>> ENTITY_TYPE = (entity) -> {
        ResourceLocation resourceLocation = new ResourceLocation(entity);
        if (ForgeRegistries.ENTITY_TYPES.containsKey(resourceLocation)) {
            return ForgeRegistries.ENTITY_TYPES.getValue(resourceLocation);
        }
        return null;
    };

}
