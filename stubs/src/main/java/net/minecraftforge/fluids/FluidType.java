package net.minecraftforge.fluids;

// Stand-in for Forge's FluidType: the kind of a fluid (empty, water, lava), compared by identity;
// the instances are ForgeMod's.
public class FluidType {
    private final String name;

    public FluidType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
