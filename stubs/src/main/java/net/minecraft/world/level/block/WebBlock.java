package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

// Stand-in for Minecraft's WebBlock: a cobweb (slows whoever walks through it). Only its kind matters to callers here.
public class WebBlock extends Block {
    /**
     * Entities are not slowed inside it here, unlike Minecraft.
     */
    public WebBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
