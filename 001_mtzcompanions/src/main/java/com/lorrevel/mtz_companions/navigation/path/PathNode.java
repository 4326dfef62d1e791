package com.lorrevel.mtz_companions.navigation.path;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.navigation.move.DescendMove;
import com.lorrevel.mtz_companions.navigation.move.DiagonalMove;
import com.lorrevel.mtz_companions.navigation.move.Move;
import com.lorrevel.mtz_companions.navigation.move.SwimMove;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PathNode {
    public Vec3 pos;
    public final LorrevelBlockPos blockPos;

    public final BlockState blockState;
    public final BlockState headState;

    public final Level level;

    public final double costToTarget;

    public int openSetPosition = -1;
    public PathNode previous = null;

    public PathNodeContext pathNodeContext;

    @Nullable
    private Move move = null;
    private double cost = Double.POSITIVE_INFINITY;
    private double totalCost = Double.POSITIVE_INFINITY;

    /**
     * The block states at the node and one block above are read once here. With a null level both
     * stay null.
     */
    public PathNode(Level level, Vec3 pos, double costToTarget) {
        this.level = level;
        this.pos = pos;
        this.blockPos = new LorrevelBlockPos(BlockPos.m_274446_(pos));
        this.blockState = level != null ? level.m_8055_(this.blockPos) : null;
        this.headState = level != null ? level.m_8055_(this.blockPos.above()) : null;
        this.costToTarget = costToTarget;
    }

    public PathNode(Level level, double x, double y, double z, double costToTarget) {
        this(level, new Vec3(x, y, z), costToTarget);
    }

    /**
     * totalCost is cost plus the fixed costToTarget, so a cost of 3 and a costToTarget of 5 give
     * 8. Both stay infinite until this is called.
     */
    public void setCost(double cost) {
        this.cost = cost;
        this.totalCost = this.cost + this.costToTarget;
    }

    /**
     * Without a move, the node counts as reached within MIN_DISPLACEMENT_SQR of pos. With a move,
     * the move decides.
     */
    public boolean isReached(Level level, Vec3 pos) {
        if (this.move != null) {
            return this.move.getStatus(level, pos, this.pos);
        }
        return pos.m_82546_(this.pos).m_82553_() < Path.MIN_DISPLACEMENT_SQR;
    }

    /**
     * The z offset must be within 0.15, and so must the x offset when the move changes height.
     * Only then does the distance test decide.
     */
    public boolean isReachedHorizontal(Level level, Vec3 pos) {
        if ((move == null || move.y == 0 || Math.abs(this.pos.f_82479_ - pos.f_82479_) <= 0.15) && Math.abs(this.pos.f_82481_ - pos.f_82481_) <= 0.15) {
            return pos.m_82546_(this.pos).m_165925_() < Path.MIN_DISPLACEMENT_SQR;
        }
        return false;
    }

    /**
     * Tells whether a block position still counts as following this node's move. For moves
     * spanning more than one block, node.previous must be set.
     */
    public static boolean isAlongNode(LorrevelBlockPos pos, PathNode node) {
        // if vec3 is inside same block position, we're all good
        if (node.blockPos.equals(pos)) {
            return true;
        }
        if (node.move == null) {
            return LorrevelBlockPos.containing(node.pos).equals(pos);
        } else {
            if (Math.abs(node.move.x) + Math.abs(node.move.y) + Math.abs(node.move.z) > 1) {
                PathNode prevNode = node.previous;
                // if node is fall, then return false if new pos is outside of fall area
                if (node.move instanceof DescendMove) {
                    // For a descent, x and z must match the node and y must lie between the node
                    // and the previous node, inclusive.
                    boolean isInFall = pos.m_123342_() <= prevNode.blockPos.m_123342_() && pos.m_123342_() >= node.blockPos.m_123342_();
                    return pos.m_123341_() == node.blockPos.m_123341_() && isInFall && pos.m_123343_() == node.blockPos.m_123343_();
                } else if (node.move.y >= 1) {
                    // For a jump, the position must stay in the previous node's column, from its y
                    // up to the node's y.
                    boolean isInJump = pos.m_123342_() >= prevNode.blockPos.m_123342_() && pos.m_123342_() <= node.blockPos.m_123342_();
                    return pos.m_123341_() == prevNode.blockPos.m_123341_() && isInJump && pos.m_123343_() == prevNode.blockPos.m_123343_();
                }
                // if we just check if the blockpos is along the node we may get a diagonal block
                // so we have to check for each part of the move
                else if (node.move instanceof DiagonalMove) {
                    boolean alongX = pos.m_123341_() == node.blockPos.m_123341_() || pos.m_123341_() == prevNode.blockPos.m_123341_();
                    boolean alongZ = pos.m_123343_() == node.blockPos.m_123343_() || pos.m_123343_() == prevNode.blockPos.m_123343_();
                    // y must equal the node's. From (0,y,0) to (1,y,1), this accepts (1,y,0) and
                    // (0,y,1).
                    return alongX && pos.m_123342_() == node.blockPos.m_123342_() && alongZ;
                }
            } else {
                if (node.move instanceof SwimMove) {
                    // accept swimming positions within one block of the line from the previous node to this one
                    return node.getMovementError(pos.getSwimmingCenter()).m_82553_() < 1;
                } else {
                    // not moving more than one block at a time, return false, since position is different from node block pos
                    return false;
                }
            }
        }
        // Other moves spanning more than one block end up here and are rejected.
        return false;
    }

    // this gives us the movement error from the node targets
    public Vec3 getMovementError(Vec3 point) {
        // if we have no previous, we just get the current distance from target
        if (this.previous == null) {
            return this.pos.m_82546_(point);
        }
        // For a line formed by the points {A, B} in 3D space, and where the point of interest is C,
        // the distance from the line AB to the point C is given by the magnitude of the projection
        // of vector AC onto any vector normal to AB. The projection vector is obtained as follows:
        // sub_prj = |AC| cos θ * u = (AC•u)u = [(C - A)•u]u
        // where u is a unit vector in the direction of AB, and C is the point of interest
        Vec3 previousPos = this.previous.pos;
        Vec3 direction = this.pos.m_82546_(this.previous.pos).m_82541_();
        Vec3 offset = point.m_82546_(previousPos);
        double projection = offset.m_82526_(direction);
        // With previous at (0,0,0), the node at (2,0,0) and point (1,1,0), the direction is
        // (1,0,0), the projection is 1 and the error is (0,1,0).
        return offset.m_82546_(direction.m_82490_(projection));
    }

    @Nullable
    public LorrevelBlockPos getBlockPosToPlace() {
        // pathNodeContext must be set before these getters are used; both read from it.
        return this.pathNodeContext.getBlockToPlace();
    }

    @Nullable
    public List<LorrevelBlockPos> getBlocksToBreak() {
        return this.pathNodeContext.getBlocksToBreak();
    }

    @Override
    public String toString() {
        return String.format("PathNode{%d, %d, %d}", this.blockPos.m_123341_(), this.blockPos.m_123342_(), this.blockPos.m_123343_());
    }

    @Nullable
    public Move getMove() {
        return this.move;
    }

    public void setMove(@Nullable Move move) {
        this.move = move;
    }

    public double getCost() {
        return this.cost;
    }

    public double getTotalCost() {
        return this.totalCost;
    }
}
