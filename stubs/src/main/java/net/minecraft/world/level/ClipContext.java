package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

// Stand-in for Minecraft's ClipContext: a ray from one point to another plus which block shape
// (collision or outline) and which fluids count as hits.
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final ClipContext.Block block;
    private final ClipContext.Fluid fluid;

    /**
     * The entity is ignored in this stub; Minecraft's ClipContext builds a collision context from
     * it and passes it to the shape queries.
     */
    public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 m_45702_() {
        return this.from;
    }

    public Vec3 m_45693_() {
        return this.to;
    }

    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        return this.block == Block.COLLIDER ? state.m_60812_(level, pos) : state.m_60808_(level, pos);
    }

    public VoxelShape m_45698_(FluidState state, BlockGetter level, BlockPos pos) {
        return switch (this.fluid) {
            case NONE -> new VoxelShape();
            case SOURCE_ONLY -> state.isSource() ? state.getShape() : new VoxelShape();
            case ANY -> state.getShape();
        };
    }

    public enum Block {
        COLLIDER,
        OUTLINE
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY
    }
}
