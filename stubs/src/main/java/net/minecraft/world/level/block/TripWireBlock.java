package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

// Stand-in for Minecraft's TripWireBlock: a string wire that triggers when walked through while it
// is attached to hooks.
public class TripWireBlock extends Block {
    public static final BooleanProperty f_57591_ = BooleanProperty.m_61465_("attached");

    public TripWireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.m_49966_().m_61124_(f_57591_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_57591_);
    }

    /**
     * This always gives the attached shape, whereas Minecraft uses a box from 0 to 8 high while
     * the wire is not attached.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return box(0, 1, 0, 16, 2.5, 16);
    }
}
