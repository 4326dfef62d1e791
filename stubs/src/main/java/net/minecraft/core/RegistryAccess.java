package net.minecraft.core;

// Stand-in for Minecraft's RegistryAccess: an opaque handle passed to recipe lookups; the
// registries themselves live in the Forge registry stand-ins.
public interface RegistryAccess {
}
