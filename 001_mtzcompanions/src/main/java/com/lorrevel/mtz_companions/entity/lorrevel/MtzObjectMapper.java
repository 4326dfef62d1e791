/*
 * Builds one shared Jackson ObjectMapper that turns game registry objects into plain strings and
 * back. Items and entity types are written as their registry keys and resolved through
 * ForgeRegistries on read, and an unknown key fails with a parse error. Tag keys are written from
 * f_203868_ and read back only as item tags. MtzWalkTarget gets a serializer only, and reading
 * Node is handed to Node.NodeDataDeserializer. The static block registers every custom handler on
 * INSTANCE when the class first loads, so these conversions exist only on INSTANCE, not on a
 * freshly built mapper.
 */
package com.lorrevel.mtz_companions.entity.lorrevel;

import com.lorrevel.mtz_companions.entity.data.triggers.ast.Node;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.lorrevel.shaded.com.fasterxml.jackson.annotation.PropertyAccessor;
import com.lorrevel.shaded.com.fasterxml.jackson.core.JsonGenerator;
import com.lorrevel.shaded.com.fasterxml.jackson.core.JsonParseException;
import com.lorrevel.shaded.com.fasterxml.jackson.core.JsonParser;
import com.lorrevel.shaded.com.fasterxml.jackson.core.type.TypeReference;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.BeanProperty;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.DeserializationContext;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.JavaType;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.JsonDeserializer;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.JsonMappingException;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.SerializerProvider;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.json.JsonMapper;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.module.SimpleModule;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

@SuppressWarnings({"rawtypes"})
public class MtzObjectMapper {
    // Turns off auto-detection for every accessor, then re-enables it for protected and public
    // fields only. Getters, setters and private fields are therefore ignored, and a class is
    // mapped purely through its non-private fields.
    public static ObjectMapper INSTANCE = JsonMapper.builder().build()
        .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
        .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.PROTECTED_AND_PUBLIC);


    // Type token that keeps the Item parameter at runtime. A reader given this token lets
    // createContextual see TagKey<Item> for a root value, where a raw TagKey would be rejected.
    public static TypeReference<TagKey<Item>> TAGKEY_ITEM_TYPE = new TypeReference<TagKey<Item>>() {};

    static {
        // Runs after INSTANCE is assigned because static initializers run in textual order. Moving
        // this block above the INSTANCE declaration would register on a null mapper.
        SimpleModule module = new SimpleModule();
        module.addSerializer(new ItemSerializer(Item.class));
        // Passes a JavaType rather than a class literal because EntityType.class is the raw
        // Class<EntityType>, which does not match the Class<EntityType<?>> that this serializer's
        // type expects.
        module.addSerializer(new EntityTypeSerializer(TypeFactory.defaultInstance().constructType(EntityType.class)));
        module.addSerializer(new TagKeySerializer(TagKey.class));
        module.addSerializer(new MtzWalkTargetSerializer(MtzWalkTarget.class));

        module.addDeserializer(Node.class, new Node.NodeDataDeserializer(Node.class));
        module.addDeserializer(Item.class, new ItemDeserializer(Item.class));
        module.addDeserializer(EntityType.class, new EntityTypeDeserializer(EntityType.class));
        // Registered once as a template. Jackson calls createContextual for each property of type
        // TagKey and uses the instance it returns, which is where non-item tags are rejected.
        module.addDeserializer(TagKey.class, new TagKeyItemDeserializer());
        INSTANCE.registerModule(module);
    }

    private static class ItemSerializer extends StdSerializer<Item> {
        protected ItemSerializer(Class<Item> t) {
            super(t);
        }

        @Override
        public void serialize(Item value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            // Writes the item's registry key; ItemDeserializer reads the value back as a
            // ResourceLocation, so the two must stay matched for round trips.
            gen.writeString(ForgeRegistries.ITEMS.getKey(value).toString());
        }
    }

    private static class ItemDeserializer extends StdDeserializer<Item> {

        protected ItemDeserializer(Class<Item> t) {
            super(t);
        }

        @Override
        public Item deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            String resourceKey = p.getValueAsString();
            // The key string is wrapped in a ResourceLocation before the lookup, and only a null
            // result from the registry counts as missing.
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(resourceKey));
            if (item == null) {
                throw new JsonParseException(p, "item_resource_key " + resourceKey + " not found");
            }
            return item;
        }
    }

    private static class TagKeySerializer extends StdSerializer<TagKey> {
        protected TagKeySerializer(Class<TagKey> t) {
            super(t);
        }

        @Override
        public void serialize(TagKey value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            // Writes the string form of f_203868_. TagKeyItemDeserializer reads that string back
            // as a ResourceLocation under the item registry key.
            gen.writeString(value.f_203868_().toString());
        }
    }

    @SuppressWarnings("unchecked")
    private static class TagKeyItemDeserializer extends JsonDeserializer<TagKey<Item>> implements ContextualDeserializer {
        public TagKeyItemDeserializer() {
        }

        @Override
        public TagKey<Item> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            String tagKey = p.getValueAsString();
            if (tagKey == null) {
                throw new JsonParseException(p, "tag missing");
            }
            // Casts through Object because the result of m_203882_ cannot be cast directly to
            // TagKey<Item>.
            return (TagKey<Item>)(Object)TagKey.m_203882_(ForgeRegistries.ITEMS.getRegistryKey(), new ResourceLocation(tagKey));
        }

        @Override
        public JsonDeserializer<?> createContextual(DeserializationContext ctxt,
            BeanProperty property) throws JsonMappingException {
            // Uses the declaring property's type when there is one, and otherwise the contextual
            // type, as for a root value. Example: a field TagKey<Item> has one contained type,
            // Item, so it passes. A raw TagKey has zero and fails the first check, and
            // TagKey<Block> fails the second.
            JavaType type = property != null ?
                            property.getType() : ctxt.getContextualType();

            // Only item tags are supported
            if (type == null || type.containedTypeCount() != 1) {
                throw new JsonMappingException(ctxt.getParser(), "Expected TagKey with 1 type parameter");
            } else if (!type.containedType(0).isTypeOrSubTypeOf(Item.class)) {
                throw new JsonMappingException(ctxt.getParser(), "Class has unsupported inner type: " + type);
            } return new TagKeyItemDeserializer();
        }
    }

    private static class EntityTypeSerializer extends StdSerializer<EntityType<?>> {
        protected EntityTypeSerializer(JavaType t) {
            super(t);
        }

        @Override
        public void serialize(EntityType value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            gen.writeString(ForgeRegistries.ENTITY_TYPES.getKey(value).toString());
        }
    }

    private static class EntityTypeDeserializer extends StdDeserializer<EntityType<?>> {
        @SuppressWarnings("rawtypes")
        protected EntityTypeDeserializer(Class<EntityType> t) {
            super(t);
        }

        @Override
        public EntityType<?> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            String resourceKey = p.getValueAsString();
            // getValueAsString gives null when the current token has no scalar text, such as the
            // start of an object or array. That case fails here, before a ResourceLocation is
            // built.
            if (resourceKey == null) {
                throw new JsonParseException(p, "entity_type_resource_key missing");
            }
            var entityType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(resourceKey));
            if (entityType == null) {
                throw new JsonParseException(p, "entity_type_resource_key " + resourceKey + " not found");
            }
            return entityType;
        }
    }

    private static class MtzWalkTargetSerializer extends StdSerializer<MtzWalkTarget> {
        protected MtzWalkTargetSerializer(Class<MtzWalkTarget> t) {
            super(t);
        }

        @Override
        public void serialize(MtzWalkTarget value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            // Emits {"target": ..., "closeEnoughDistance": n}. When m_26420_ is an EntityTracker,
            // the target is an EntityInfo wrapping its m_147481_(); otherwise the target is
            // getTargetBlockPos(), serialized by the same mapper.
            gen.writeStartObject();
            if (value.m_26420_() instanceof EntityTracker entityTracker) {
                gen.writeObjectField("target", new EntityInfo(entityTracker.m_147481_()));
            } else {
                gen.writeObjectField("target", value.getTargetBlockPos());
            }
            gen.writeNumberField("closeEnoughDistance", value.getCloseEnoughDistance());
            gen.writeEndObject();
        }
    }
}
