package net.minecraft.commands.synchronization;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public interface ArgumentTypeInfo<A extends com.mojang.brigadier.arguments.ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>> {
    public interface Template<A extends com.mojang.brigadier.arguments.ArgumentType<?>> {
    }
}
