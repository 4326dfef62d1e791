package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

// Stand-in for Minecraft's AABB: an immutable axis-aligned box (min corner inclusive, max corner
// exclusive) with the size, grow and containment arithmetic the mod uses.
public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    // Corners may be given in any order.
    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    // the unit cube of a block
    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    public static AABB m_82333_(Vec3 lowerCorner) {
        return new AABB(lowerCorner.f_82479_, lowerCorner.f_82480_, lowerCorner.f_82481_,
            lowerCorner.f_82479_ + 1, lowerCorner.f_82480_ + 1, lowerCorner.f_82481_ + 1);
    }

    // x size
    public double m_82362_() {
        return this.f_82291_ - this.f_82288_;
    }

    // y size
    public double m_82376_() {
        return this.f_82292_ - this.f_82289_;
    }

    // z size
    public double m_82385_() {
        return this.f_82293_ - this.f_82290_;
    }

    // the max coordinate along an axis
    public double m_82374_(Direction.Axis axis) {
        return switch (axis) {
            case X -> this.f_82291_;
            case Y -> this.f_82292_;
            case Z -> this.f_82293_;
        };
    }

    // grown by the amounts on both sides of each axis
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(this.f_82288_ - x, this.f_82289_ - y, this.f_82290_ - z, this.f_82291_ + x, this.f_82292_ + y, this.f_82293_ + z);
    }

    public AABB m_82400_(double amount) {
        return this.m_82377_(amount, amount, amount);
    }

    // shrunk by the amount on every side
    public AABB m_82406_(double amount) {
        return this.m_82400_(-amount);
    }

    public boolean m_82390_(Vec3 point) {
        return point.f_82479_ >= this.f_82288_ && point.f_82479_ < this.f_82291_
            && point.f_82480_ >= this.f_82289_ && point.f_82480_ < this.f_82292_
            && point.f_82481_ >= this.f_82290_ && point.f_82481_ < this.f_82293_;
    }

    @Override
    public boolean equals(Object o) {
        // Compares with ==, so 0.0 equals -0.0 and NaN never matches; Minecraft's AABB uses
        // Double.compare, where the reverse holds.
        return o instanceof AABB b && b.f_82288_ == this.f_82288_ && b.f_82289_ == this.f_82289_ && b.f_82290_ == this.f_82290_
            && b.f_82291_ == this.f_82291_ && b.f_82292_ == this.f_82292_ && b.f_82293_ == this.f_82293_;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.f_82288_, this.f_82289_, this.f_82290_, this.f_82291_, this.f_82292_, this.f_82293_);
    }

    @Override
    public String toString() {
        return "AABB[" + this.f_82288_ + ", " + this.f_82289_ + ", " + this.f_82290_ + "] -> ["
            + this.f_82291_ + ", " + this.f_82292_ + ", " + this.f_82293_ + "]";
    }
}
