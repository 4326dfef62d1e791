package com.mojang.blaze3d.platform;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class Lighting {
}
