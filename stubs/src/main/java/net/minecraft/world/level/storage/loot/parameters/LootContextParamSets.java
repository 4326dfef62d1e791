package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

// Stand-in for Minecraft's LootContextParamSets: the parameter sets of entity and block loot.
public final class LootContextParamSets {
    /** Loot of a killed entity. */
    public static final LootContextParamSet f_81415_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81455_, LootContextParams.f_81460_, LootContextParams.f_81457_),
            Set.of(LootContextParams.f_81458_, LootContextParams.f_81459_, LootContextParams.f_81456_));
    /** Loot of a broken block. */
    public static final LootContextParamSet f_81421_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81461_, LootContextParams.f_81460_, LootContextParams.f_81463_),
            Set.of(LootContextParams.f_81455_));

    private LootContextParamSets() {
    }
}
