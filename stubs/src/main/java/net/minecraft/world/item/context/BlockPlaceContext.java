package net.minecraft.world.item.context;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

// Stand-in for Minecraft's BlockPlaceContext: placing a block item against a clicked face. The new
// block goes into the clicked block when that one can be replaced (grass, air, ...), otherwise in
// front of the clicked face.
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    /** Whether the clicked block itself is replaced. */
    protected boolean f_43628_;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this(player.m_9236_(), player, hand, itemStack, hitResult);
    }

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.relativePos = hitResult.m_82425_().m_121945_(hitResult.m_82434_());
        // Uses the context-free replaceable check, where Minecraft passes this context so the held
        // item can decide.
        this.f_43628_ = level.m_8055_(hitResult.m_82425_()).m_247087_();
    }

    /** Where the block will be placed. */
    @Override
    public BlockPos getClickedPos() {
        return this.f_43628_ ? super.getClickedPos() : this.relativePos;
    }

    /** Whether the block at the placing position can be replaced. */
    public boolean m_7059_() {
        // Context-free check here too.
        return this.f_43628_ || this.getLevel().m_8055_(this.getClickedPos()).m_247087_();
    }

    public Direction m_7820_() {
        return this.m_6232_()[0];
    }

    /** Up or down, whichever the user looks toward (down without a user). */
    public Direction m_151260_() {
        Player player = this.m_43723_();
        return player == null ? Direction.DOWN : Direction.m_175357_(player, Direction.Axis.Y);
    }

    /** All six directions nearest to the look direction first; the face pushed against comes first
     * when placing in front of the clicked face. */
    public Direction[] m_6232_() {
        Player player = this.m_43723_();
        Direction[] directions = player == null
                ? new Direction[]{Direction.DOWN, Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP}
                : Direction.m_122382_(player);
        if (this.f_43628_) {
            return directions;
        }
        Direction against = this.m_43719_().m_122424_();
        List<Direction> ordered = new ArrayList<>(List.of(directions));
        ordered.remove(against);
        ordered.add(0, against);
        return ordered.toArray(new Direction[0]);
    }
}
