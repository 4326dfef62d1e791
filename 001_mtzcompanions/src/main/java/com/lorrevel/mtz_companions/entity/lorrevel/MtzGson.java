/*
 * Builds one shared Gson set up to turn mod and game objects into JSON. Items and entity types use
 * adapters that write a one-field object holding their registry key and read it back through the
 * Forge registries. Companion containers, activities and vectors have only serializers registered,
 * each producing a plain JSON string. Null fields are written as JSON null, and NaN or infinite
 * numbers are written rather than rejected.
 */
package com.lorrevel.mtz_companions.entity.lorrevel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.lorrevel.mtzcharacterengine.MtzActivity;

import java.io.IOException;

import net.minecraft.core.Vec3i;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class MtzGson {
    /**
     * Hierarchy adapters also match subclasses, while MtzActivity is registered for its exact type
     * only, so a subclass of it gets Gson's default handling instead of its name.
     */
    public static Gson INSTANCE = new GsonBuilder()
            .serializeNulls()
            .serializeSpecialFloatingPointValues()
            .registerTypeHierarchyAdapter(Item.class, new ItemTypeAdapter())
            .registerTypeHierarchyAdapter(EntityType.class, new EntityTypeAdapter())
            .registerTypeHierarchyAdapter(CompanionContainer.class, (JsonSerializer<CompanionContainer>) (src, typeOfSrc, context) -> new JsonPrimitive(src.m_36026_(new ListTag()).toString()))
            .registerTypeAdapter(MtzActivity.class, (JsonSerializer<MtzActivity>) (src, typeOfSrc, context) -> new JsonPrimitive(src.getName()))
            .registerTypeHierarchyAdapter(Vec3.class, (JsonSerializer<Vec3>) (src, typeOfSrc, context) -> new JsonPrimitive(src.toString()))
            .registerTypeHierarchyAdapter(Vec3i.class, (JsonSerializer<Vec3i>) (src, typeOfSrc, context) -> new JsonPrimitive(src.toString()))
            .create()
            ;

    /**
     * Writes an item as {"item_resource_key":"namespace:path"}, the string form of its registry
     * key.
     */
    private static class ItemTypeAdapter extends TypeAdapter<Item> {

        @Override
        public void write(JsonWriter out, Item value) throws IOException {
            out.beginObject();
            // The registry lookup runs on every write, so each item written must be registered.
            out.name("item_resource_key").value(ForgeRegistries.ITEMS.getKey(value).toString());
            out.endObject();
        }

        @Override
        public Item read(JsonReader in) throws IOException {
            // Read takes the first field's value no matter what its name is, then consumes
            // the closing brace. It only works with the output of write.
            in.beginObject();
            in.nextName();
            String resourceKey = in.nextString();
            in.endObject();
            // This relies on write storing the item's registry key.
            return ForgeRegistries.ITEMS.getValue(new ResourceLocation(resourceKey));
        }
    }

    /**
     * Mirrors ItemTypeAdapter for entity types under the name "entity_type_resource_key", and its
     * read likewise ignores the field name.
     */
    private static class EntityTypeAdapter extends TypeAdapter<EntityType<?>> {

        @Override
        public void write(JsonWriter out, EntityType<?> value) throws IOException {
            out.beginObject();
            out.name("entity_type_resource_key").value(ForgeRegistries.ENTITY_TYPES.getKey(value).toString());
            out.endObject();
        }

        @Override
        public EntityType<?> read(JsonReader in) throws IOException {
            in.beginObject();
            in.nextName();
            String resourceKey = in.nextString();
            in.endObject();
            // The stored string must parse as a ResourceLocation, or its constructor throws before
            // any registry lookup.
            return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(resourceKey));
        }
    }
}
