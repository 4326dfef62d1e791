package net.minecraft.world.phys;

// Stand-in for Minecraft's Vec2: a pair of floats (e.g. a rotation); only imported by old-line code.
public class Vec2 {
}
