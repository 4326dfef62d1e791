package net.minecraftforge.common;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;

// Stand-in for Forge's TierSortingRegistry: orders tool tiers by harvest level; only the vanilla
// tiers exist here.
public class TierSortingRegistry {
    public static List<Tier> getTiersLowerThan(Tier tier) {
        // This goes by harvest level, while Forge returns the tiers sorted before it, and none for
        // an unsorted tier.
        return Arrays.stream(Tiers.values()).filter(other -> other.getLevel() < tier.getLevel()).map(other -> (Tier) other).toList();
    }
}
