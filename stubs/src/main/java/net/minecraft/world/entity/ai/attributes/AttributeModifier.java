package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

// Stand-in for Minecraft's AttributeModifier: an identified change applied to an attribute's value,
// added, added as a multiple of the base, or multiplying the total.
public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public double m_22218_() {
        return this.amount;
    }

    UUID id() {
        return this.id;
    }

    Operation operation() {
        return this.operation;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeModifier other && other.id.equals(this.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public String toString() {
        return "AttributeModifier{" + this.name + ", " + this.amount + ", " + this.operation + "}";
    }

    public enum Operation {
        /** Added to the base value. */
        ADDITION,
        /** Adds amount times the base value. */
        MULTIPLY_BASE,
        /** Multiplies the running total by (1 + amount). */
        MULTIPLY_TOTAL
    }
}
