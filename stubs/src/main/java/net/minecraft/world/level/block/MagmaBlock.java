package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

// Stand-in for Minecraft's MagmaBlock: a magma block (hurts whoever stands on it). Only its kind matters to callers here.
public class MagmaBlock extends Block {
    /**
     * Standing on it does no damage in this stub, unlike Minecraft.
     */
    public MagmaBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
