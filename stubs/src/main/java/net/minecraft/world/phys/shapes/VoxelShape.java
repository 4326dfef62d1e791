package net.minecraft.world.phys.shapes;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's VoxelShape: a block's shape as a list of boxes in block-local
// coordinates (0..1); no boxes means an empty shape.
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(AABB... boxes) {
        this.boxes = List.of(boxes);
    }

    public boolean m_83281_() {
        return this.boxes.isEmpty();
    }

    // the parts, in block-local coordinates
    public List<AABB> boxes() {
        return this.boxes;
    }

    // The box enclosing all parts; an empty shape has no bounds.
    public AABB m_83215_() {
        if (this.boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
        for (AABB box : this.boxes) {
            minX = Math.min(minX, box.f_82288_);
            minY = Math.min(minY, box.f_82289_);
            minZ = Math.min(minZ, box.f_82290_);
            maxX = Math.max(maxX, box.f_82291_);
            maxY = Math.max(maxY, box.f_82292_);
            maxZ = Math.max(maxZ, box.f_82293_);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    // The first point where the segment from..to enters this shape placed at pos, with the face
    // it enters through; null if it misses. A segment starting inside hits at its start.
    @Nullable
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        // Minecraft's clip returns null for a segment with squared length under 1.0E-7 (about
        // 3.2E-4 long), and for a start inside it reports a point nudged 0.001 of the way along;
        // this stub does neither.
        Vec3 delta = to.m_82546_(from);
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] dir = {delta.f_82479_, delta.f_82480_, delta.f_82481_};
        double bestT = Double.POSITIVE_INFINITY;
        Direction bestFace = null;
        for (AABB local : this.boxes) {
            double[] min = {local.f_82288_ + pos.m_123341_(), local.f_82289_ + pos.m_123342_(), local.f_82290_ + pos.m_123343_()};
            double[] max = {local.f_82291_ + pos.m_123341_(), local.f_82292_ + pos.m_123342_(), local.f_82293_ + pos.m_123343_()};
            double enter = 0.0, exit = 1.0;
            int enterAxis = -1;
            boolean hit = true;
            for (int axis = 0; axis < 3 && hit; axis++) {
                if (Math.abs(dir[axis]) < 1.0E-12) {
                    hit = start[axis] >= min[axis] && start[axis] <= max[axis];
                    continue;
                }
                double t1 = (min[axis] - start[axis]) / dir[axis];
                double t2 = (max[axis] - start[axis]) / dir[axis];
                double near = Math.min(t1, t2), far = Math.max(t1, t2);
                if (near > enter) {
                    enter = near;
                    enterAxis = axis;
                }
                exit = Math.min(exit, far);
                hit = enter <= exit;
            }
            if (hit && enter < bestT) {
                bestT = enter;
                bestFace = enterAxis < 0 ? Direction.m_122366_(-dir[0], -dir[1], -dir[2]) : face(enterAxis, dir[enterAxis]);
            }
        }
        return bestFace == null ? null : new BlockHitResult(from.m_82549_(delta.m_82490_(bestT)), bestFace, pos, bestT == 0.0);
    }

    // the face a ray moving along axis in the sign of d enters through
    private static Direction face(int axis, double d) {
        return switch (axis) {
            case 0 -> d > 0 ? Direction.WEST : Direction.EAST;
            case 1 -> d > 0 ? Direction.DOWN : Direction.UP;
            default -> d > 0 ? Direction.NORTH : Direction.SOUTH;
        };
    }
}
