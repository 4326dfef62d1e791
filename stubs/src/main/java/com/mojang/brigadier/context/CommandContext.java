package com.mojang.brigadier.context;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class CommandContext<S> {
}
