package net.minecraft.world.level.block.state;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class BlockState extends BlockBehaviour.BlockStateBase {
}
