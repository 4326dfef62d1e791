package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Minecraft's BlockEntity: extra data attached to one block position (a chest's
// items, a furnace's progress), ticked by its level when it has something to do.
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected Level level;
    protected boolean f_58859_;
    private BlockState blockState;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.m_7949_();
        this.blockState = state;
    }

    public Level m_58904_() {
        return this.level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos m_58899_() {
        return this.worldPosition;
    }

    public BlockState m_58900_() {
        return this.blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public boolean m_58901_() {
        return this.f_58859_;
    }

    public void setRemoved() {
        this.f_58859_ = true;
    }

    // Marks the chunk holding this block entity as needing a save.
    public void m_6596_() {
        // Unlike Minecraft, this does not update neighbours' comparator output.
        if (this.level != null) {
            this.level.m_46745_(this.worldPosition).m_8092_(true);
        }
    }

    // One server tick; block entities that do nothing over time keep this empty.
    public void serverTick() {
    }

    @Override
    public String toString() {
        return this.type + "@" + this.worldPosition.m_123344_();
    }
}
