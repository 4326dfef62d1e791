package net.minecraft.core;

// Stand-in for Minecraft's HolderGetter: the registry lookup handle a level hands to
// NbtUtils when reading block states; lookups go through the Forge registry stand-ins here.
public interface HolderGetter<T> {
}
