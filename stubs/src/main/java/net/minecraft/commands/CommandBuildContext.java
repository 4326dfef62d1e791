package net.minecraft.commands;

// Stand-in for Minecraft's CommandBuildContext: what argument types may consult while the command
// tree is built. The item argument here finds items in ForgeRegistries.ITEMS directly, so the
// context carries nothing; it is only passed along to the commands' register methods.
public interface CommandBuildContext {
}
