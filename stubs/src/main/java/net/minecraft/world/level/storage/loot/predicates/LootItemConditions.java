package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;

// Stand-in for Minecraft's LootItemConditions: the condition kinds, and combining conditions.
public final class LootItemConditions {
    /**
     * Only three condition kinds exist in this stub, each built from a bare name; Minecraft
     * registers many more kinds, each with its own serializer.
     */
    public static final LootItemConditionType f_81813_ = new LootItemConditionType("random_chance");
    public static final LootItemConditionType f_81814_ = new LootItemConditionType("random_chance_with_looting");
    public static final LootItemConditionType f_81820_ = new LootItemConditionType("table_bonus");

    private LootItemConditions() {
    }

    /** Passes when every condition passes (always, for none). */
    public static Predicate<LootContext> m_81834_(LootItemCondition[] conditions) {
        return context -> {
            for (LootItemCondition condition : conditions) {
                if (!condition.test(context)) {
                    return false;
                }
            }
            return true;
        };
    }
}
