package com.mojang.brigadier.arguments;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class IntegerArgumentType implements ArgumentType<Integer> {
}
