package net.minecraft.world.item.context;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class UseOnContext {
}
