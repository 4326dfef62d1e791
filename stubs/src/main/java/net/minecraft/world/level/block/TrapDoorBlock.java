package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

// Stand-in for Minecraft's TrapDoorBlock: a trapdoor (a hatch that opens and closes). Only its kind and facing matter to callers here.
public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public TrapDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
