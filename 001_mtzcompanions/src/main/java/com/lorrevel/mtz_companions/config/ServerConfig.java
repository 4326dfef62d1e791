/*
 * Builds a Forge config spec with two boolean server options, both false by default, that other
 * code reads through the public value fields.
 */
package com.lorrevel.mtz_companions.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mtz_companions", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ServerConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue FORCE_KEEP_INVENTORY = BUILDER
            .comment("Enables KeepInventory for companions, regardless of the server game rule.")
            .define("forceKeepInventory", false);

    public static final ForgeConfigSpec.BooleanValue REQUIRE_COMPANION_SLEEP = BUILDER
            .comment("Require companions to sleep in order to skip nights.")
            .define("requireCompanionSleep", false);

    /**
     * Must stay after the define calls, because the build includes only the entries already added
     * in static initialisation order.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
