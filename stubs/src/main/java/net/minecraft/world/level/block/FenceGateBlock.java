package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

// Stand-in for Minecraft's FenceGateBlock: a gate in a fence line, 1.5 blocks high to jump over
// when closed and passable when open.
public class FenceGateBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty f_53341_ = BooleanProperty.m_61465_("open");

    private final SoundEvent openSound;
    private final SoundEvent closeSound;

    /**
     * Minecraft plays these sounds when the gate is used, but nothing here opens the gate or plays
     * them.
     */
    public FenceGateBlock(BlockBehaviour.Properties properties, SoundEvent openSound, SoundEvent closeSound) {
        super(properties);
        this.openSound = openSound;
        this.closeSound = closeSound;
        this.m_49959_(this.m_49966_().m_61124_(f_53341_, false));
    }

    /**
     * Only facing and open are defined here, while Minecraft also keeps powered and in_wall, and
     * in_wall lowers the shapes by three pixels next to walls.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, f_53341_);
    }

    // A thin bar across the block, along the fence line (perpendicular to the facing).
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.m_61143_(f_54117_);
        boolean alongX = facing == Direction.NORTH || facing == Direction.SOUTH;
        return alongX ? box(0, 0, 6, 16, 16, 10) : box(6, 0, 0, 10, 16, 16);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.m_61143_(f_53341_)) {
            return emptyShape();
        }
        Direction facing = state.m_61143_(f_54117_);
        boolean alongX = facing == Direction.NORTH || facing == Direction.SOUTH;
        return alongX ? box(0, 0, 6, 16, 24, 10) : box(6, 0, 0, 10, 24, 16);
    }
}
