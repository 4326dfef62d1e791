package net.minecraft.world.entity.ai.attributes;

// Stand-in for Minecraft's RangedAttribute: an attribute whose value is clamped to [min, max].
public class RangedAttribute extends Attribute {
    private final double min;
    private final double max;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.min = min;
        // Unlike Minecraft, bad bounds or defaults are not rejected here.
        this.max = max;
    }

    @Override
    double sanitize(double value) {
        return Double.isNaN(value) ? this.min : Math.max(this.min, Math.min(this.max, value));
    }
}
