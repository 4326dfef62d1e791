package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

// Stand-in for Minecraft's SectionPos: a 16x16x16 section coordinate; block coordinates map to
// sections by shifting right by four (blocks 0..15 -> 0, -16..-1 -> -1).
public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static int m_123171_(int blockCoord) {
        return blockCoord >> 4;
    }

    // the section containing the block
    public static SectionPos m_123199_(BlockPos pos) {
        return new SectionPos(m_123171_(pos.m_123341_()), m_123171_(pos.m_123342_()), m_123171_(pos.m_123343_()));
    }

    // the chunk column of this section
    public ChunkPos m_123251_() {
        return new ChunkPos(this.f_123285_, this.f_123289_);
    }
}
