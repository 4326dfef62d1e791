package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

// Stand-in for Minecraft's LiquidBlock: a block of water or lava. LEVEL 0 is a source block; each
// step away from a source holds one eighth less fluid. There is no fluid spreading here.
public class LiquidBlock extends Block {
    /**
     * Only 0 to 7; Minecraft's go to 15, 8 and up falling.
     */
    public static final IntegerProperty LEVEL = new IntegerProperty("level", 0, 7);

    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LEVEL);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return emptyShape();
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return new FluidState(this.fluid, 8 - state.m_61143_(LEVEL));
    }
}
