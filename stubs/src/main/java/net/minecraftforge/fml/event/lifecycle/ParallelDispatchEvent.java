package net.minecraftforge.fml.event.lifecycle;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ParallelDispatchEvent extends net.minecraftforge.eventbus.api.Event {
}
