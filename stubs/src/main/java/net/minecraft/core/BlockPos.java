package net.minecraft.core;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's BlockPos: an immutable integer block position with the offset,
// packing and box-iteration arithmetic the mod uses. Every move returns a new position.
public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    // Packed long layout: x in the top 26 bits, z in the next 26, y in the low 12 (all signed).
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1;
    private static final long Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i vec) {
        this(vec.m_123341_(), vec.m_123342_(), vec.m_123343_());
    }

    // The block containing the given point: each coordinate is floored.
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos m_274446_(Position pos) {
        return m_274561_(pos.m_7096_(), pos.m_7098_(), pos.m_7094_());
    }

    public long m_121878_() {
        return ((long) this.f_123285_ & XZ_MASK) << (XZ_BITS + Y_BITS)
            | ((long) this.f_123289_ & XZ_MASK) << Y_BITS
            | ((long) this.f_123286_ & Y_MASK);
    }

    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed >> (XZ_BITS + Y_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    // Centre of the block: (x + 0.5, y + 0.5, z + 0.5).
    public Vec3 m_252807_() {
        return Vec3.m_82512_(this);
    }

    // Positions here are never mutable, so the immutable copy is the position itself.
    public BlockPos m_7949_() {
        return this;
    }

    // Every position in the box spanned by two corners (in any order), both corners included.
    public static Stream<BlockPos> m_121990_(BlockPos a, BlockPos b) {
        return box(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()),
            Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
    }

    // Every block whose cell overlaps the box: floor(min) up to ceil(max) - 1 on each axis.
    public static Stream<BlockPos> m_121921_(AABB box) {
        // The max side uses ceil(max) - 1 here, so a box ending at maxX 3.0 stops at x 2, unlike
        // Minecraft, which floors the max and includes x 3.
        return box((int) Math.floor(box.f_82288_), (int) Math.floor(box.f_82289_), (int) Math.floor(box.f_82290_),
            (int) Math.ceil(box.f_82291_) - 1, (int) Math.ceil(box.f_82292_) - 1, (int) Math.ceil(box.f_82293_) - 1);
    }

    private static Stream<BlockPos> box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        // Each position is a new object here, unlike Minecraft's box streams, which reuse one
        // mutable position.
        return IntStream.rangeClosed(minY, maxY).boxed().flatMap(y -> IntStream.rangeClosed(minZ, maxZ).boxed()
            .flatMap(z -> IntStream.rangeClosed(minX, maxX).mapToObj(x -> new BlockPos(x, y, z))));
    }

    @Override
    public BlockPos m_121955_(Vec3i other) {
        return new BlockPos(this.f_123285_ + other.m_123341_(), this.f_123286_ + other.m_123342_(), this.f_123289_ + other.m_123343_());
    }

    @Override
    public BlockPos m_121996_(Vec3i other) {
        return new BlockPos(this.f_123285_ - other.m_123341_(), this.f_123286_ - other.m_123342_(), this.f_123289_ - other.m_123343_());
    }

    @Override
    public BlockPos m_142393_(int factor) {
        return new BlockPos(this.f_123285_ * factor, this.f_123286_ * factor, this.f_123289_ * factor);
    }

    // one in the given direction
    public BlockPos m_121945_(Direction direction) {
        return this.m_5484_(direction, 1);
    }

    // n in the given direction (a negative n moves the opposite way)
    public BlockPos m_5484_(Direction direction, int n) {
        if (n == 0) return this;
        Vec3i step = direction.m_122436_();
        return new BlockPos(this.f_123285_ + step.m_123341_() * n, this.f_123286_ + step.m_123342_() * n, this.f_123289_ + step.m_123343_() * n);
    }

    public BlockPos m_7494_() {
        return this.m_6630_(1);
    }

    @Override
    public BlockPos m_6630_(int n) {
        return this.m_5484_(Direction.UP, n);
    }

    public BlockPos m_7495_() {
        return this.m_6625_(1);
    }

    @Override
    public BlockPos m_6625_(int n) {
        return this.m_5484_(Direction.DOWN, n);
    }

    public BlockPos m_122012_() {
        return this.m_122013_(1);
    }

    public BlockPos m_122013_(int n) {
        return this.m_5484_(Direction.NORTH, n);
    }

    public BlockPos m_122019_() {
        return this.m_122020_(1);
    }

    public BlockPos m_122020_(int n) {
        return this.m_5484_(Direction.SOUTH, n);
    }

    public BlockPos m_122024_() {
        return this.m_122025_(1);
    }

    public BlockPos m_122025_(int n) {
        return this.m_5484_(Direction.WEST, n);
    }

    public BlockPos m_122029_() {
        return this.m_122030_(1);
    }

    public BlockPos m_122030_(int n) {
        return this.m_5484_(Direction.EAST, n);
    }
}
