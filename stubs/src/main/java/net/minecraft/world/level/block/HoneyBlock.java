package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

// Stand-in for Minecraft's HoneyBlock: a honey block (sticky, avoided by walkers). Only its kind matters to callers here.
public class HoneyBlock extends Block {
    public HoneyBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
