/*
 * Final BlockPos subclass whose neighbour and offset methods return LorrevelBlockPos, so a chain
 * of moves keeps the subtype. The inherited direction methods overridden at the end forward to the
 * named methods here, so code holding it as a plain BlockPos still gets this class back. Offsets
 * by an amount return this unchanged when the amount is zero and build a new instance otherwise.
 * The class also adds NBT reading, two vertically shifted centre points, and squared and plain
 * distances.
 */
package com.lorrevel.mtz_companions.core;

import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

@MethodsReturnNonnullByDefault
public final class LorrevelBlockPos extends BlockPos {

    public LorrevelBlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /**
     * Copies the three coordinates into a new instance, so later changes to a mutable source
     * position do not affect it.
     */
    public LorrevelBlockPos(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /**
     * Reads the position through NbtUtils and then wraps it, so the result is this subclass rather
     * than a plain BlockPos.
     */
    public static LorrevelBlockPos readBlockPos(CompoundTag tag) {
        return new LorrevelBlockPos(NbtUtils.m_129239_(tag));
    }

    /**
     * Shifts the vector from m_252807_ down by 0.5 on y. The swimming variant below shifts it by
     * only 0.3, which leaves its point 0.2 higher.
     */
    public Vec3 getStandingCenter() {
        return this.m_252807_().m_82492_(0, 0.5, 0);
    }

    public Vec3 getSwimmingCenter() {
        return this.m_252807_().m_82492_(0, 0.3, 0);
    }

    /**
     * Accepts any BlockPos, not only this subclass, and compares the three coordinates, so an
     * instance equals a plain BlockPos at the same spot.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BlockPos pos) {
            return pos.m_123341_() == this.f_123285_
                && pos.m_123342_() == this.f_123286_
                && pos.m_123343_() == this.f_123289_;
        } else return false;
    }

    public LorrevelBlockPos above() {
        return new LorrevelBlockPos(this.f_123285_, this.f_123286_ + 1, this.f_123289_);
    }

    /**
     * Zero returns this very object. Any other amount, negative included, builds a new position:
     * above(-2) at y=64 gives y=62.
     */
    public LorrevelBlockPos above(int amt) {
        return amt == 0 ? this : new LorrevelBlockPos(this.f_123285_, this.f_123286_ + amt, this.f_123289_);
    }

    public LorrevelBlockPos below() {
        return new LorrevelBlockPos(this.f_123285_, this.f_123286_ - 1, this.f_123289_);
    }

    public LorrevelBlockPos below(int amt) {
        return amt == 0 ? this : new LorrevelBlockPos(this.f_123285_, this.f_123286_ - amt, this.f_123289_);
    }

    /**
     * Adds each component of the vector from m_122436_ to the matching coordinate.
     */
    public LorrevelBlockPos relative(Direction dir) {
        Vec3i vec = dir.m_122436_();
        return new LorrevelBlockPos(f_123285_ + vec.m_123341_(), f_123286_ + vec.m_123342_(), f_123289_ + vec.m_123343_());
    }

    /**
     * The vector is scaled by dist, so a vector of (1,0,0) with dist 3 raises x by 3.
     */
    public LorrevelBlockPos relative(@NotNull Direction dir, int dist) {
        if (dist == 0) return this;
        Vec3i vec = dir.m_122436_();
        return new LorrevelBlockPos(f_123285_ + vec.m_123341_() * dist, f_123286_ + vec.m_123342_() * dist, f_123289_ + vec.m_123343_() * dist);
    }

    /**
     * North lowers z and south raises it, while east raises x and west lowers it.
     */
    public LorrevelBlockPos north() {
        return new LorrevelBlockPos(this.f_123285_, this.f_123286_, this.f_123289_ - 1);
    }

    public LorrevelBlockPos north(int amt) {
        return amt == 0 ? this : new LorrevelBlockPos(this.f_123285_, this.f_123286_, this.f_123289_ - amt);
    }

    public LorrevelBlockPos south() {
        return new LorrevelBlockPos(this.f_123285_, this.f_123286_, this.f_123289_ + 1);
    }

    public LorrevelBlockPos south(int amt) {
        return amt == 0 ? this : new LorrevelBlockPos(this.f_123285_, this.f_123286_, this.f_123289_ + amt);
    }

    public LorrevelBlockPos east() {
        return new LorrevelBlockPos(this.f_123285_ + 1, this.f_123286_, this.f_123289_);
    }

    public LorrevelBlockPos east(int amt) {
        return amt == 0 ? this : new LorrevelBlockPos(this.f_123285_ + amt, this.f_123286_, this.f_123289_);
    }

    public LorrevelBlockPos west() {
        return new LorrevelBlockPos(this.f_123285_ - 1, this.f_123286_, this.f_123289_);
    }

    public LorrevelBlockPos west(int amt) {
        return amt == 0 ? this : new LorrevelBlockPos(this.f_123285_ - amt, this.f_123286_, this.f_123289_);
    }

    /**
     * Works in double so that differences between far-apart int coordinates cannot overflow. From
     * (0,0,0) to (3,4,0) the result is 25.
     */
    public double distanceSq(BlockPos to) {
        double dx = (double) f_123285_ - to.m_123341_();
        double dy = (double) f_123286_ - to.m_123342_();
        double dz = (double) f_123289_ - to.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Takes the square root of the distanceSq sum, so the (3,4,0) case gives 5.0.
     */
    public double distanceTo(BlockPos to) {
        double dx = (double) f_123285_ - to.m_123341_();
        double dy = (double) f_123286_ - to.m_123342_();
        double dz = (double) f_123289_ - to.m_123343_();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Passes the position's three components to BlockPos.m_274561_ and wraps the result in this
     * class.
     */
    public static LorrevelBlockPos containing(Position pos) {
        return new LorrevelBlockPos(BlockPos.m_274561_(pos.m_7096_(), pos.m_7098_(), pos.m_7094_()));
    }

    /**
     * Each override below forwards its argument unchanged to the matching method above, so
     * inherited callers also receive a LorrevelBlockPos.
     */
    @Override
    public BlockPos m_5484_(@NotNull Direction direction, int i) {
        return relative(direction, i);
    }

    @Override
    public BlockPos m_121945_(Direction direction) {
        return relative(direction);
    }

    @Override
    public BlockPos m_122030_(int i) {
        return east(i);
    }

    @Override
    public BlockPos m_122029_() {
        return east();
    }

    @Override
    public BlockPos m_122025_(int i) {
        return west(i);
    }

    @Override
    public BlockPos m_122024_() {
        return west();
    }

    @Override
    public BlockPos m_122020_(int i) {
        return south(i);
    }

    @Override
    public BlockPos m_122019_() {
        return south();
    }

    @Override
    public BlockPos m_122013_(int i) {
        return north(i);
    }

    @Override
    public BlockPos m_122012_() {
        return north();
    }

    @Override
    public BlockPos m_6625_(int i) {
        return below(i);
    }

    @Override
    public BlockPos m_7495_() {
        return below();
    }

    @Override
    public BlockPos m_6630_(int i) {
        return above(i);
    }

    @Override
    public BlockPos m_7494_() {
        return above();
    }

}
