package com.lorrevel.mtz_companions.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-only settings, edited through ConfigScreen.
 */
public class ClientConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue SHOW_COMPANION_IDS = BUILDER
            .comment("Show each companion's id after its name, e.g. Talos:0.")
            .define("showCompanionIds", false);

    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
