package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

// Stand-in for Minecraft's AzaleaBlock: an azalea bush. Only its kind matters to callers here.
public class AzaleaBlock extends Block {
    public AzaleaBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
