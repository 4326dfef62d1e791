package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

// Stand-in for Minecraft's SnowLayerBlock: 1 to 8 layers of snow, each 1/8 block high; the
// collision is one layer lower than the outline.
public class SnowLayerBlock extends Block {
    public static final IntegerProperty f_56581_ = new IntegerProperty("layers", 1, 8);

    public SnowLayerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56581_);
    }

    /**
     * Minecraft melts snow in light and adds a layer when snow is placed on snow, but neither
     * happens here.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return box(0, 0, 0, 16, state.m_61143_(f_56581_) * 2, 16);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        int layers = state.m_61143_(f_56581_) - 1;
        return layers == 0 ? emptyShape() : box(0, 0, 0, 16, layers * 2, 16);
    }
}
