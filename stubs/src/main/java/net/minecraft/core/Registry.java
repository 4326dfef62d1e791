package net.minecraft.core;

// Stand-in for Minecraft's Registry: only used as the type argument of registry keys
// (ResourceKey<Registry<Item>>); the entries live in the Forge registry stand-ins.
public interface Registry<T> {
}
