package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

// Stand-in for Minecraft's ProtoChunk: a chunk as read back from storage, before it becomes a
// live LevelChunk. Its blocks are those of the level it belongs to.
public class ProtoChunk extends ChunkAccess {
    private final Level level;

    public ProtoChunk(ChunkPos chunkPos, Level level) {
        super(chunkPos);
        this.level = level;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return this.level.m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return this.level.m_6425_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return this.level.m_7702_(pos);
    }
}
