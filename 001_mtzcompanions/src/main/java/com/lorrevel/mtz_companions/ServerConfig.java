/*
 * Defines a Forge server config spec holding two companion boolean options, both defaulting to
 * false.
 */
package com.lorrevel.mtz_companions;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = LorrevelMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ServerConfig
{
    /**
     * Static initialisers run top to bottom, so this builder must exist before the defines below
     * use it.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue FORCE_KEEP_INVENTORY = BUILDER
            .comment("Enables KeepInventory for companions, regardless of the server game rule.")
            .define("forceKeepInventory", false);

    public static final ForgeConfigSpec.BooleanValue REQUIRE_COMPANION_SLEEP = BUILDER
            .comment("Require companions to sleep in order to skip nights.")
            .define("requireCompanionSleep", false);

    /**
     * Built last, because a spec built before the defines would lack both keys.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
