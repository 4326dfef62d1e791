package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

// Stand-in for Minecraft's LootContext: one loot roll's parameters and its random source.
public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    private LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    /** The parameter's value, or null when the roll was not given it. */
    public <T> T m_78953_(LootContextParam<T> param) {
        return this.params.getParamOrNull(param);
    }

    /** Looting level of the killer's main hand weapon (0 without a living killer). */
    public int getLootingModifier() {
        Entity killer = this.m_78953_(LootContextParams.f_81458_);
        return killer instanceof LivingEntity living ? living.m_21205_().getEnchantmentLevel(Enchantments.LOOTING) : 0;
    }

    public RandomSource getRandom() {
        return this.random;
    }

    // Stand-in for LootContext.Builder: wraps the parameters with a random source.
    public static class Builder {
        private final LootParams params;
        /** The random source to roll with; the level's when left null. */
        public RandomSource f_78958_;

        public Builder(LootParams params) {
            this.params = params;
        }

        /** Builds the context; the random-sequence id is not used here. */
        public LootContext m_287259_(ResourceLocation randomSequence) {
            RandomSource random = this.f_78958_ != null ? this.f_78958_ : this.params.level().m_213780_();
            return new LootContext(this.params, random);
        }
    }
}
