/*
 * Declares the mod's Forge config values on one shared builder and then builds them into SPEC.
 * Other code reads a value through its get().
 */
package com.lorrevel.mtz_companions;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mtz_companions", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue SHOW_COMPANION_IDS = BUILDER
            .comment("Whether to include companion IDs in their name tags.")
            .define("showCompanionIds", false);

    public static final ForgeConfigSpec.BooleanValue KEEP_INVENTORY = BUILDER
            .comment("Whether to keep companions' inventories when they die.")
            .define("keepInventory", true);

    /**
     * Defaults to 10 and accepts 2 to 32. The chunk loader forces a square of (2·r+1)² chunks, so
     * the default of 10 gives 21 × 21 = 441 chunks per companion.
     */
    public static final ForgeConfigSpec.IntValue VIEW_DISTANCE = BUILDER
            .comment("The radius of chunks to load around companions. Equivalent to render distance in single-player, or server.properties view distance in multiplayer.")
            .defineInRange("viewDistance", 10, 2, 32);

    /**
     * Built after every define call, because the spec only holds values defined on the builder
     * before build().
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
