package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.function.BiFunction;
import java.util.function.Function;

// Stand-in for Minecraft's BlockGetter: anything that answers "which block/fluid/block entity is
// at this position", plus ray casting through the block grid.
public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    BlockEntity m_7702_(BlockPos pos);

    // Casts the context's ray and returns the nearest block or fluid hit, or a miss at the end.
    default BlockHitResult m_45547_(ClipContext context) {
        return m_151361_(context.m_45702_(), context.m_45693_(), context, (ctx, pos) -> {
            BlockState state = this.m_8055_(pos);
            FluidState fluid = this.m_6425_(pos);
            Vec3 from = ctx.m_45702_();
            Vec3 to = ctx.m_45693_();
            BlockHitResult blockHit = this.m_45558_(from, to, pos, ctx.m_45694_(state, this, pos), state);
            BlockHitResult fluidHit = ctx.m_45698_(fluid, this, pos).m_83220_(from, to, pos);
            double blockDistance = blockHit == null ? Double.MAX_VALUE : from.m_82557_(blockHit.m_82450_());
            double fluidDistance = fluidHit == null ? Double.MAX_VALUE : from.m_82557_(fluidHit.m_82450_());
            return blockDistance <= fluidDistance ? blockHit : fluidHit;
        }, ctx -> {
            Vec3 back = ctx.m_45702_().m_82546_(ctx.m_45693_());
            return BlockHitResult.m_82426_(ctx.m_45693_(), Direction.m_122366_(back.f_82479_, back.f_82480_, back.f_82481_), BlockPos.m_274446_(ctx.m_45693_()));
        });
    }

    // The hit of the ray against one block's shape, or null when the ray misses it.
    default BlockHitResult m_45558_(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape, BlockState state) {
        // Minecraft also clips the interaction shape and uses its face when that hit is nearer;
        // here the shape's hit stands as is.
        return shape.m_83220_(from, to, pos);
    }

    // Visits the blocks the segment from..to passes through, in order, until the visitor returns
    // non-null; returns the miss result when none does.
    static <T, C> T m_151361_(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> visitor, Function<C, T> onMiss) {
        if (from.equals(to)) {
            return onMiss.apply(context);
        }
        // Minecraft stretches the segment by 1e-7 of its length past both ends first; here the
        // exact ends are used.
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_);
        int y = (int) Math.floor(from.f_82480_);
        int z = (int) Math.floor(from.f_82481_);
        int endX = (int) Math.floor(to.f_82479_);
        int endY = (int) Math.floor(to.f_82480_);
        int endZ = (int) Math.floor(to.f_82481_);
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        // Ray parameter (0..1) needed to cross one block along each axis, and to reach the next
        // block boundary.
        double deltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx;
        double deltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy;
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double nextX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? 1.0 - (from.f_82479_ - x) : from.f_82479_ - x);
        double nextY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? 1.0 - (from.f_82480_ - y) : from.f_82480_ - y);
        double nextZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? 1.0 - (from.f_82481_ - z) : from.f_82481_ - z);
        T result = visitor.apply(context, new BlockPos(x, y, z));
        if (result != null) {
            return result;
        }
        while (x != endX || y != endY || z != endZ) {
            if (nextX <= nextY && nextX <= nextZ) {
                if (nextX > 1.0) break;
                x += stepX;
                nextX += deltaX;
            } else if (nextY <= nextZ) {
                if (nextY > 1.0) break;
                y += stepY;
                nextY += deltaY;
            } else {
                if (nextZ > 1.0) break;
                z += stepZ;
                nextZ += deltaZ;
            }
            result = visitor.apply(context, new BlockPos(x, y, z));
            if (result != null) {
                return result;
            }
        }
        return onMiss.apply(context);
    }
}
