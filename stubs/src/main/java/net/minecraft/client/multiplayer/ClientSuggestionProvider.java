package net.minecraft.client.multiplayer;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ClientSuggestionProvider implements net.minecraft.commands.SharedSuggestionProvider {
}
