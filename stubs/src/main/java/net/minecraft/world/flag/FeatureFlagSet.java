package net.minecraft.world.flag;

import java.util.Set;

// Stand-in for Minecraft's FeatureFlagSet: a set of enabled feature names. Everything here is
// vanilla, so sets only serve to be passed along.
public final class FeatureFlagSet {
    private final Set<String> flags;

    FeatureFlagSet(Set<String> flags) {
        this.flags = Set.copyOf(flags);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlagSet other && this.flags.equals(other.flags);
    }

    @Override
    public int hashCode() {
        return this.flags.hashCode();
    }

    @Override
    public String toString() {
        return "FeatureFlagSet" + this.flags;
    }
}
