package com.mojang.brigadier.builder;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
}
