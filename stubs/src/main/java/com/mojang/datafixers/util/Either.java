package com.mojang.datafixers.util;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class Either<L, R> {
}
