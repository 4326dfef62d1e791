package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

// Stand-in for Minecraft's DoorBlock: a two-block-tall door (lower and upper half) that opens and
// closes as a whole; closed it is a panel on the facing side, open it swings to the side.
public class DoorBlock extends Block {
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty f_52727_ = BooleanProperty.m_61465_("open");
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = new EnumProperty<>("half", DoubleBlockHalf.class, DoubleBlockHalf.UPPER, DoubleBlockHalf.LOWER);

    private final boolean openableByHand;

    public DoorBlock(BlockBehaviour.Properties properties, boolean openableByHand) {
        super(properties);
        this.openableByHand = openableByHand;
        this.m_49959_(this.m_49966_().m_61124_(f_52727_, false).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, f_52727_, f_52730_);
    }

    // Whether this state is a door a hand (or mob) can open, i.e. not an iron door.
    public static boolean m_52817_(BlockState state) {
        return state.m_60734_() instanceof DoorBlock door && door.openableByHand;
    }

    // Opens or closes the door at pos, both halves.
    public void m_153165_(Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.m_60713_(this) || state.m_61143_(f_52727_) == open) {
            return;
        }
        // Minecraft plays the door sound and sends a game event here; this stub does neither.
        level.m_7731_(pos, state.m_61124_(f_52727_, open), 10);
        BlockPos otherPos = otherHalf(state, pos);
        BlockState other = level.m_8055_(otherPos);
        if (other.m_60713_(this)) {
            level.m_7731_(otherPos, other.m_61124_(f_52727_, open), 10);
        }
    }

    private static BlockPos otherHalf(BlockState state, BlockPos pos) {
        return state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        // An open door lies along the side it swings to: turned a quarter clockwise.
        Direction side = state.m_61143_(f_52727_) ? facing.m_122427_() : facing;
        // With no hinge, an open door always takes the left-hinged shape; Minecraft turns a
        // right-hinged one the other way.
        return switch (side) {
            case NORTH -> box(0, 0, 13, 16, 16, 16);
            case SOUTH -> box(0, 0, 0, 16, 16, 3);
            case WEST -> box(13, 0, 0, 16, 16, 16);
            default -> box(0, 0, 0, 3, 16, 16);
        };
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (state.m_61143_(f_52730_) == DoubleBlockHalf.UPPER) {
            return level.m_8055_(pos.m_7495_()).m_60713_(this);
        }
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_()).m_61124_(f_52730_, DoubleBlockHalf.LOWER);
    }

    // Placing the lower half puts the upper half above it.
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        if (state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER && level.m_8055_(pos.m_7494_()).m_247087_()) {
            level.m_7731_(pos.m_7494_(), state.m_61124_(f_52730_, DoubleBlockHalf.UPPER), 3);
        }
    }

    // Removing one half removes the other.
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        if (newState.m_60713_(this)) {
            return;
        }
        BlockPos otherPos = otherHalf(state, pos);
        if (level.m_8055_(otherPos).m_60713_(this)) {
            level.m_7731_(otherPos, Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
