package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's UseOnContext: an item used on a block face: who used it (may be null),
// with which hand and stack, and where the block was hit.
public class UseOnContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private final BlockHitResult hitResult;

    protected UseOnContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = itemStack;
        this.hitResult = hitResult;
    }

    /** The position of the block that was clicked. */
    public BlockPos getClickedPos() {
        return this.hitResult.m_82425_();
    }

    /** The face of the clicked block that was hit. */
    public Direction m_43719_() {
        return this.hitResult.m_82434_();
    }

    public Vec3 getClickLocation() {
        return this.hitResult.m_82450_();
    }

    public Player m_43723_() {
        return this.player;
    }

    public InteractionHand getHand() {
        return this.hand;
    }

    public Level getLevel() {
        return this.level;
    }

    public ItemStack getItemInHand() {
        return this.itemStack;
    }

    /** The horizontal direction the user faces (north without a user). */
    public Direction m_8125_() {
        return this.player == null ? Direction.NORTH : this.player.m_6350_();
    }

    /** Whether the user is sneaking (alternate use). */
    public boolean m_7078_() {
        // Reads the crouching pose, where Minecraft asks the player's secondary-use (sneak key)
        // state; the two can differ, as when flying.
        return this.player != null && this.player.m_20089_() == Pose.CROUCHING;
    }

    /** The user's yaw in degrees (0 without a user). */
    public float m_7074_() {
        return this.player == null ? 0.0f : this.player.m_146908_();
    }
}
