package net.minecraft.network.syncher;

// Stand-in for Minecraft's EntityDataSerializer: the value kind of a synched entity data entry.
// Nothing is sent over a network here, so it only names the kind.
public interface EntityDataSerializer<T> {
}
