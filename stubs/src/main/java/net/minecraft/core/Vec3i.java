package net.minecraft.core;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class Vec3i implements Comparable<Vec3i> {
    public int compareTo(Vec3i other) {
        return 0;
    }
}
