/*
 * Client-only static flag spawnCompanion, public and true unless changed.
 */
package com.lorrevel.mtz_companions.entity.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CompanionWorldCreationState {
    public static boolean spawnCompanion = true;
}
