package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.Optional;

// Stand-in for Minecraft's BedBlock: a bed (one block here) that entities sleep in and respawn
// beside; OCCUPIED tells whether someone lies in it. Beds are home points of interest.
public class BedBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty OCCUPIED = BooleanProperty.m_61465_("occupied");

    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.m_49966_().m_61124_(OCCUPIED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, OCCUPIED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return box(0, 0, 0, 16, 9, 16);
    }

    @Override
    protected Optional<Vec3> respawnPosition(BlockState state, LevelReader level, BlockPos pos) {
        // Ignores facing, unlike Minecraft, which tries the spots in an order set by the bed's
        // facing.
        return standUpPosition(level, pos);
    }
}
