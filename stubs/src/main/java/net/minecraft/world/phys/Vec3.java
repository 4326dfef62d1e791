package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import org.joml.Vector3f;

// Stand-in for Minecraft's Vec3: an immutable double 3D vector with the arithmetic the mod uses.
public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);

    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public Vec3(Vector3f v) {
        this(v.x(), v.y(), v.z());
    }

    // centre of a block: (x + 0.5, y + 0.5, z + 0.5)
    public static Vec3 m_82512_(Vec3i pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
    }

    // centre of a block's bottom face: (x + 0.5, y, z + 0.5)
    public static Vec3 m_82539_(Vec3i pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    public Vec3 m_82546_(Vec3 other) {
        return this.m_82492_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    public Vec3 m_82492_(double x, double y, double z) {
        return this.m_82520_(-x, -y, -z);
    }

    public Vec3 m_82549_(Vec3 other) {
        return this.m_82520_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(this.f_82479_ + x, this.f_82480_ + y, this.f_82481_ + z);
    }

    public Vec3 m_82490_(double factor) {
        return new Vec3(this.f_82479_ * factor, this.f_82480_ * factor, this.f_82481_ * factor);
    }

    // unit vector; a (near) zero vector stays zero instead of becoming NaN
    public Vec3 m_82541_() {
        double length = this.m_82553_();
        return length < 1.0E-4 ? f_82478_ : new Vec3(this.f_82479_ / length, this.f_82480_ / length, this.f_82481_ / length);
    }

    public double m_82526_(Vec3 other) {
        return this.f_82479_ * other.f_82479_ + this.f_82480_ * other.f_82480_ + this.f_82481_ * other.f_82481_;
    }

    public Vec3 m_82537_(Vec3 other) {
        return new Vec3(this.f_82480_ * other.f_82481_ - this.f_82481_ * other.f_82480_,
            this.f_82481_ * other.f_82479_ - this.f_82479_ * other.f_82481_,
            this.f_82479_ * other.f_82480_ - this.f_82480_ * other.f_82479_);
    }

    public double m_82553_() {
        return Math.sqrt(this.m_82526_(this));
    }

    public double m_82554_(Vec3 other) {
        return Math.sqrt(this.m_82557_(other));
    }

    public double m_82557_(Vec3 other) {
        double dx = other.f_82479_ - this.f_82479_;
        double dy = other.f_82480_ - this.f_82480_;
        double dz = other.f_82481_ - this.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    // length in the x/z plane
    public double m_165924_() {
        return Math.sqrt(this.m_165925_());
    }

    public double m_165925_() {
        return this.f_82479_ * this.f_82479_ + this.f_82481_ * this.f_82481_;
    }

    // Rotates about the y axis by the angle in radians; a positive angle turns +x toward -z.
    public Vec3 m_82524_(float angle) {
        // This stub uses exact Math.cos and Math.sin in double precision, whereas Minecraft's Vec3
        // takes float values from Mth's sine lookup table, so results can differ from the game's
        // in the low digits.
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3(this.f_82479_ * cos + this.f_82481_ * sin, this.f_82480_, this.f_82481_ * cos - this.f_82479_ * sin);
    }

    @Override
    public double m_7096_() {
        return this.f_82479_;
    }

    @Override
    public double m_7098_() {
        return this.f_82480_;
    }

    @Override
    public double m_7094_() {
        return this.f_82481_;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.f_82479_, this.f_82479_) == 0
            && Double.compare(v.f_82480_, this.f_82480_) == 0 && Double.compare(v.f_82481_, this.f_82481_) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(this.f_82479_);
        h = 31 * h + Double.hashCode(this.f_82480_);
        return 31 * h + Double.hashCode(this.f_82481_);
    }

    @Override
    public String toString() {
        return "(" + this.f_82479_ + ", " + this.f_82480_ + ", " + this.f_82481_ + ")";
    }
}
