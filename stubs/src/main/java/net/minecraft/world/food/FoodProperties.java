package net.minecraft.world.food;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.effect.MobEffectInstance;

// Stand-in for Minecraft's FoodProperties: what eating an item gives, the hunger it restores, its
// saturation modifier, and effects that are applied with a given probability.
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final List<Pair<MobEffectInstance, Float>> effects;

    public FoodProperties(int nutrition, float saturationModifier, List<Pair<MobEffectInstance, Float>> effects) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.effects = List.copyOf(effects);
    }

    /** Hunger points restored. */
    public int m_38744_() {
        return this.nutrition;
    }

    float saturationModifier() {
        return this.saturationModifier;
    }

    /** Effects with the chance (0..1) that each is applied. */
    public List<Pair<MobEffectInstance, Float>> m_38749_() {
        return this.effects;
    }
}
