package net.minecraft.core;

import java.util.Arrays;
import java.util.Comparator;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import org.joml.Vector3f;

// Stand-in for Minecraft's Direction: the six unit directions with their normals, opposites,
// horizontal clockwise turn and the "nearest to where an entity looks" orderings.
// Axes: x grows east, y grows up, z grows south (so NORTH is -z).
public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) {
        this.normal = new Vec3i(x, y, z);
    }

    public Vec3i m_122436_() {
        return this.normal;
    }

    // the normal as a float vector
    public Vector3f m_253071_() {
        return new Vector3f(this.normal.m_123341_(), this.normal.m_123342_(), this.normal.m_123343_());
    }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    // Clockwise seen from above: NORTH -> EAST -> SOUTH -> WEST; only horizontal directions turn.
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    // The direction with exactly this unit offset, or null if the offset is not one.
    @Nullable
    public static Direction m_122378_(int x, int y, int z) {
        for (Direction d : values()) {
            if (d.normal.m_123341_() == x && d.normal.m_123342_() == y && d.normal.m_123343_() == z) return d;
        }
        return null;
    }

    // The direction closest to the given vector.
    public static Direction m_122366_(double x, double y, double z) {
        Direction best = NORTH;
        // Starting below every dot product makes a zero vector give DOWN here, unlike Minecraft,
        // which needs a positive dot and gives NORTH.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.normal.m_123341_() + y * d.normal.m_123342_() + z * d.normal.m_123343_();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    // All six directions, nearest to the entity's look direction first.
    public static Direction[] m_122382_(Entity entity) {
        double[] look = lookVector(entity);
        return Arrays.stream(values())
            .sorted(Comparator.comparingDouble((Direction d) -> -(look[0] * d.normal.m_123341_() + look[1] * d.normal.m_123342_() + look[2] * d.normal.m_123343_())))
            .toArray(Direction[]::new);
    }

    // The direction along the axis that the entity looks toward.
    public static Direction m_175357_(Entity entity, Axis axis) {
        double[] look = lookVector(entity);
        return switch (axis) {
            case X -> look[0] >= 0 ? EAST : WEST;
            case Y -> look[1] >= 0 ? UP : DOWN;
            case Z -> look[2] >= 0 ? SOUTH : NORTH;
        };
    }

    // Yaw 0 looks south (+z) and 90 looks west (-x); a negative pitch looks up.
    private static double[] lookVector(Entity entity) {
        double yaw = Math.toRadians(entity.m_146908_());
        double pitch = Math.toRadians(entity.m_146909_());
        double horizontal = Math.cos(pitch);
        return new double[]{-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal};
    }

    public enum Axis {
        X,
        Y,
        Z
    }

    public enum AxisDirection {
        POSITIVE,
        NEGATIVE
    }
}
