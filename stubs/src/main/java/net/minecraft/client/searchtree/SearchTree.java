package net.minecraft.client.searchtree;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public interface SearchTree<T> {
}
