package net.minecraft.commands.arguments.item;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ItemArgument implements com.mojang.brigadier.arguments.ArgumentType<ItemInput> {
}
