package net.minecraft.commands.arguments;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class EntityArgument implements com.mojang.brigadier.arguments.ArgumentType<net.minecraft.commands.arguments.selector.EntitySelector> {
}
