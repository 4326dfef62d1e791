package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

// Stand-in for Minecraft's BigDripleafBlock: a big dripleaf (tilts away under whoever stands on it). Only its kind and facing matter to callers here.
public class BigDripleafBlock extends HorizontalDirectionalBlock {
    public BigDripleafBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
