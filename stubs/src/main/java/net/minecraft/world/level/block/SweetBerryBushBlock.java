package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

// Stand-in for Minecraft's SweetBerryBushBlock: a berry bush (hurts whoever walks through it). Only its kind matters to callers here.
public class SweetBerryBushBlock extends Block {
    /**
     * Nothing here slows or hurts entities in the bush, unlike Minecraft.
     */
    public SweetBerryBushBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
