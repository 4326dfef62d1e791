package net.minecraftforge.fml.common;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public @interface Mod {
    public @interface EventBusSubscriber {
    }
}
