package net.minecraft.commands.arguments;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ResourceLocationArgument implements com.mojang.brigadier.arguments.ArgumentType<net.minecraft.resources.ResourceLocation> {
}
