package net.minecraft.world.level.block.state;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public abstract class BlockBehaviour {
    public static class Properties {
    }
    public static abstract class BlockStateBase {
    }
}
