package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

// Stand-in for Minecraft's PowderSnowBlock: powder snow (entities sink into it). Only its kind matters to callers here.
public class PowderSnowBlock extends Block {
    /**
     * Nothing here lets entities sink or freeze in it, unlike Minecraft.
     */
    public PowderSnowBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
