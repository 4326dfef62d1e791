package com.mojang.blaze3d.systems;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class RenderSystem {
}
