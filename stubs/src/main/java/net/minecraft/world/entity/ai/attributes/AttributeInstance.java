package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

// Stand-in for Minecraft's AttributeInstance: one entity's value of an attribute, a base value with
// modifiers applied in order: additions, then multiples of the base, then multiplications of the
// total; the result is clamped to the attribute's range.
public class AttributeInstance {
    private final Attribute attribute;
    private final double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public boolean m_22109_(AttributeModifier modifier) {
        return this.modifiers.containsKey(modifier.id());
    }

    /** Adds a modifier; adding one that is already there is an error. */
    public void m_22118_(AttributeModifier modifier) {
        if (this.modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void m_22130_(AttributeModifier modifier) {
        this.modifiers.remove(modifier.id());
    }

    public double m_22135_() {
        double value = this.baseValue;
        for (AttributeModifier m : this.modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADDITION) {
                value += m.m_22218_();
            }
        }
        double total = value;
        for (AttributeModifier m : this.modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.MULTIPLY_BASE) {
                total += value * m.m_22218_();
            }
        }
        for (AttributeModifier m : this.modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                total *= 1.0 + m.m_22218_();
            }
        }
        return this.attribute.sanitize(total);
    }
}
