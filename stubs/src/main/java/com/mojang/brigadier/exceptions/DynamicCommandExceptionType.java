package com.mojang.brigadier.exceptions;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class DynamicCommandExceptionType {
}
