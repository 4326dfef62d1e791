package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Forge's BlockSnapshot: a block change recorded while a level captures snapshots:
// where it happened, the state it replaced and the update flags it was made with, so the change can
// be completed or undone after the place event.
public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState replacedBlock;
    private final int flag;

    private BlockSnapshot(Level level, BlockPos pos, BlockState replacedBlock, int flag) {
        this.level = level;
        this.pos = pos;
        this.replacedBlock = replacedBlock;
        this.flag = flag;
    }

    // Records the state at the position now, before the level changes it.
    public static BlockSnapshot create(ResourceKey<Level> dimension, Level level, BlockPos pos, int flag) {
        return new BlockSnapshot(level, pos.m_7949_(), level.m_8055_(pos), flag);
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getReplacedBlock() {
        return replacedBlock;
    }

    public int getFlag() {
        return flag;
    }

    // Puts the replaced state back, whatever is there now, with the flags the change was made with.
    public boolean restore(boolean force, boolean notifyNeighbors) {
        // Both arguments are ignored here; Forge's refuses a changed block unless forced.
        return level.m_7731_(pos, replacedBlock, flag);
    }
}
