package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fluids.FluidType;

// Stand-in for Minecraft's FluidState: the fluid in a block and how much of it there is
// (8 = a full source block, less for water spreading away from one).
public class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluid.EMPTY, 0);
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    private final Fluid fluid;
    private final int amount;

    public FluidState(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public boolean m_76178_() {
        return this.fluid == Fluid.EMPTY;
    }

    public boolean isSource() {
        return this.amount == 8;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return this.fluid.is(tag);
    }

    public FluidType getFluidType() {
        return this.fluid.getFluidType();
    }

    // The fluid surface height inside its block (0..1).
    public float getHeight() {
        return this.amount / 9.0F;
    }

    public VoxelShape getShape() {
        return m_76178_() ? new VoxelShape() : new VoxelShape(new AABB(0, 0, 0, 1, getHeight(), 1));
    }

    // The horizontal push of the fluid here: toward neighbouring cells of the same fluid that hold
    // less, and (for spreading water) toward open cells; a still pool of sources gives zero.
    public Vec3 m_76179_(BlockGetter level, BlockPos pos) {
        if (m_76178_()) {
            return Vec3.f_82478_;
        }
        double x = 0;
        double z = 0;
        for (Direction direction : HORIZONTAL) {
            BlockPos next = pos.m_121945_(direction);
            FluidState other = level.m_6425_(next);
            double push;
            if (other.fluid == this.fluid) {
                push = this.amount - other.amount;
            } else if (!isSource() && other.m_76178_() && level.m_8055_(next).m_60812_(level, next).m_83281_()) {
                push = this.amount;
            } else {
                continue;
            }
            x += direction.m_122436_().m_123341_() * push;
            z += direction.m_122436_().m_123343_() * push;
        }
        double length = Math.sqrt(x * x + z * z);
        return length == 0 ? Vec3.f_82478_ : new Vec3(x / length, 0, z / length);
    }

    @Override
    public String toString() {
        return this.fluid + "[" + this.amount + "]";
    }
}
