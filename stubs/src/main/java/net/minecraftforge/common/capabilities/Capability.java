package net.minecraftforge.common.capabilities;

// Stand-in for Forge's Capability: the identity of one capability type (one instance per
// interface, from CapabilityManager); providers compare against it to answer lookups.
public class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
