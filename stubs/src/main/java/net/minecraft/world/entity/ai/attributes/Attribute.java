package net.minecraft.world.entity.ai.attributes;

// Stand-in for Minecraft's Attribute: a named numeric property of living entities (speed, damage,
// reach, ...) with the value it has when nothing sets it.
public class Attribute {
    final String descriptionId;
    final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    /** Keeps a computed value inside the attribute's allowed range; plain attributes allow any. */
    double sanitize(double value) {
        return value;
    }

    @Override
    public String toString() {
        return this.descriptionId;
    }
}
