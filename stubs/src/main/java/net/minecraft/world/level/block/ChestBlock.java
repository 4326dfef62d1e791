package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

// Stand-in for Minecraft's ChestBlock: a single chest holding a ChestBlockEntity; its lid cannot
// open while a solid block sits on top.
public class ChestBlock extends HorizontalDirectionalBlock {
    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    // True when the chest at pos cannot be opened because the block above covers it.
    public static boolean m_51508_(LevelReader level, BlockPos pos) {
        BlockPos above = pos.m_7494_();
        return level.m_8055_(above).m_60783_(level, above, Direction.DOWN);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return box(1, 0, 1, 15, 14, 15);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        if (!newState.m_60713_(this) && level.m_7702_(pos) instanceof BaseContainerBlockEntity container) {
            container.dropContents();
        }
    }
}
