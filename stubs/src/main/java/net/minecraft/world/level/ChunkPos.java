package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

// Stand-in for Minecraft's ChunkPos: the column coordinates of a 16x16 chunk.
public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    // Both coordinates packed into one long (x in the low half).
    public static long m_45589_(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public int getMinBlockX() {
        return this.f_45578_ << 4;
    }

    public int getMinBlockZ() {
        return this.f_45579_ << 4;
    }

    // The block in the middle of the chunk at height y.
    public BlockPos m_151394_(int y) {
        return new BlockPos(getMinBlockX() + 8, y, getMinBlockZ() + 8);
    }

    // Chunks apart along the farther of the two axes.
    public int m_45594_(ChunkPos other) {
        return Math.max(Math.abs(this.f_45578_ - other.f_45578_), Math.abs(this.f_45579_ - other.f_45579_));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos other && other.f_45578_ == this.f_45578_ && other.f_45579_ == this.f_45579_;
    }

    @Override
    public int hashCode() {
        return 31 * this.f_45578_ + this.f_45579_;
    }

    @Override
    public String toString() {
        return "[" + this.f_45578_ + ", " + this.f_45579_ + "]";
    }
}
