package net.minecraft.core;

import com.google.common.base.MoreObjects;

// Stand-in for Minecraft's Vec3i: an immutable integer 3D vector (the base of BlockPos) with
// equality by coordinates and the offset/distance arithmetic the mod uses.
public class Vec3i implements Comparable<Vec3i> {
    /**
     * The coordinates are final, and there are no setters, unlike Minecraft's Vec3i, whose private
     * fields change through protected setters used by its mutable block position.
     */
    protected final int f_123285_;
    protected final int f_123286_;
    protected final int f_123289_;

    public Vec3i(int x, int y, int z) {
        this.f_123285_ = x;
        this.f_123286_ = y;
        this.f_123289_ = z;
    }

    public int m_123341_() {
        return this.f_123285_;
    }

    public int m_123342_() {
        return this.f_123286_;
    }

    public int m_123343_() {
        return this.f_123289_;
    }

    // offset by another vector
    public Vec3i m_121955_(Vec3i other) {
        return new Vec3i(this.f_123285_ + other.m_123341_(), this.f_123286_ + other.m_123342_(), this.f_123289_ + other.m_123343_());
    }

    // subtract another vector
    public Vec3i m_121996_(Vec3i other) {
        return new Vec3i(this.f_123285_ - other.m_123341_(), this.f_123286_ - other.m_123342_(), this.f_123289_ - other.m_123343_());
    }

    // multiply every coordinate
    public Vec3i m_142393_(int factor) {
        // This always returns a new object, even for factors 1 and 0, where Minecraft returns this
        // vector or its shared zero vector.
        return new Vec3i(this.f_123285_ * factor, this.f_123286_ * factor, this.f_123289_ * factor);
    }

    // n up
    public Vec3i m_6630_(int n) {
        return new Vec3i(this.f_123285_, this.f_123286_ + n, this.f_123289_);
    }

    // n down
    public Vec3i m_6625_(int n) {
        return new Vec3i(this.f_123285_, this.f_123286_ - n, this.f_123289_);
    }

    // squared distance between the integer coordinates
    public double m_123331_(Vec3i other) {
        double dx = (double) this.f_123285_ - other.m_123341_();
        double dy = (double) this.f_123286_ - other.m_123342_();
        double dz = (double) this.f_123289_ - other.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }

    // manhattan distance
    public int m_123333_(Vec3i other) {
        return Math.abs(other.m_123341_() - this.f_123285_) + Math.abs(other.m_123342_() - this.f_123286_)
            + Math.abs(other.m_123343_() - this.f_123289_);
    }

    // squared distance from the block centre (x + 0.5, ...) to a point
    public double m_203198_(double x, double y, double z) {
        double dx = this.f_123285_ + 0.5 - x;
        double dy = this.f_123286_ + 0.5 - y;
        double dz = this.f_123289_ + 0.5 - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_203193_(Position pos) {
        return this.m_203198_(pos.m_7096_(), pos.m_7098_(), pos.m_7094_());
    }

    // "x, y, z"
    public String m_123344_() {
        return this.f_123285_ + ", " + this.f_123286_ + ", " + this.f_123289_;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.m_123341_() == this.f_123285_ && v.m_123342_() == this.f_123286_
            && v.m_123343_() == this.f_123289_;
    }

    @Override
    public int hashCode() {
        return (this.f_123286_ + this.f_123289_ * 31) * 31 + this.f_123285_;
    }

    @Override
    public int compareTo(Vec3i other) {
        if (this.f_123286_ != other.m_123342_()) return Integer.compare(this.f_123286_, other.m_123342_());
        if (this.f_123289_ != other.m_123343_()) return Integer.compare(this.f_123289_, other.m_123343_());
        return Integer.compare(this.f_123285_, other.m_123341_());
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("x", this.f_123285_).add("y", this.f_123286_).add("z", this.f_123289_).toString();
    }
}
