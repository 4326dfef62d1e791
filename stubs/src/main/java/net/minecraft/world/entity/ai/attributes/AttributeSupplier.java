package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft's AttributeSupplier: the base attribute values an entity kind starts with.
// Attributes it does not list start at their default value.
public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    private AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    /** A fresh instance of the attribute at this supplier's base value. */
    public AttributeInstance createInstance(Attribute attribute) {
        // Unlisted attributes get their default here, unlike Minecraft, which throws.
        return new AttributeInstance(attribute, this.baseValues.getOrDefault(attribute, attribute.defaultValue));
    }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder m_22268_(Attribute attribute, double value) {
            this.baseValues.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(this.baseValues);
        }
    }
}
