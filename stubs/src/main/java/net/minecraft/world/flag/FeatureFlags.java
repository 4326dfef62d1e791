package net.minecraft.world.flag;

import java.util.Set;

// Stand-in for Minecraft's FeatureFlags: the default (vanilla) feature set.
public final class FeatureFlags {
    /** The vanilla feature set, given to menu types and creative tabs. */
    public static final FeatureFlagSet f_244332_ = new FeatureFlagSet(Set.of("minecraft:vanilla"));

    private FeatureFlags() {
    }
}
