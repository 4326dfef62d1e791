package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Forge's CapabilityManager: hands out the single Capability instance for each
// capability type, keyed by the type's name. No registration step is needed before get.
public class CapabilityManager {
    private static final Map<String, Capability<?>> CAPABILITIES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> Capability<T> get(CapabilityToken<T> token) {
        return (Capability<T>) CAPABILITIES.computeIfAbsent(token.getType(), Capability::new);
    }
}
