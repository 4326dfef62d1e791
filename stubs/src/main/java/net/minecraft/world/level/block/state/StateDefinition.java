package net.minecraft.world.level.block.state;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class StateDefinition<O, S> {
    public static class Builder<O, S> {
    }
}
