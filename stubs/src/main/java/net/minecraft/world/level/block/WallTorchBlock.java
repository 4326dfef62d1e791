package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.VoxelShape;

// Stand-in for Minecraft's WallTorchBlock: a torch hung on the side of a block; FACING points away
// from that wall.
public class WallTorchBlock extends TorchBlock {
    public WallTorchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(HorizontalDirectionalBlock.f_54117_);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return switch (state.m_61143_(HorizontalDirectionalBlock.f_54117_)) {
            case NORTH -> box(5.5, 3, 11, 10.5, 13, 16);
            case SOUTH -> box(5.5, 3, 0, 10.5, 13, 5);
            case WEST -> box(11, 3, 5.5, 16, 13, 10.5);
            default -> box(0, 3, 5.5, 5, 13, 10.5);
        };
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
        BlockPos wall = pos.m_121945_(facing.m_122424_());
        return level.m_8055_(wall).m_60783_(level, wall, facing);
    }

    // Hangs on the clicked side face; a click on a top or bottom face gives no wall torch (null).
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // There is no survival check here; Minecraft tries each horizontal direction and gives
        // null if no wall can hold the torch.
        Direction face = context.m_43719_();
        return face == Direction.UP || face == Direction.DOWN ? null : this.m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, face);
    }
}
