package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Minecraft's ContainerOpenersCounter: counts who has a container (chest) open and
// reports the first opening, the last closing and every change of the count.
public abstract class ContainerOpenersCounter {
    private int openCount;

    protected abstract void onOpen(Level level, BlockPos pos, BlockState state);

    protected abstract void onClose(Level level, BlockPos pos, BlockState state);

    protected abstract void openerCountChanged(Level level, BlockPos pos, BlockState state, int previous, int current);

    /**
     * Nothing rechecks the count here, unlike Minecraft, which periodically recounts the players
     * still viewing the container; only explicit closes lower it.
     */
    public void m_155452_(Player player, Level level, BlockPos pos, BlockState state) {
        int previous = this.openCount++;
        if (previous == 0) {
            onOpen(level, pos, state);
        }
        openerCountChanged(level, pos, state, previous, this.openCount);
    }

    public void m_155468_(Player player, Level level, BlockPos pos, BlockState state) {
        if (this.openCount == 0) {
            return;
        }
        int previous = this.openCount--;
        if (this.openCount == 0) {
            onClose(level, pos, state);
        }
        openerCountChanged(level, pos, state, previous, this.openCount);
    }

    public int getOpenerCount() {
        return this.openCount;
    }
}
