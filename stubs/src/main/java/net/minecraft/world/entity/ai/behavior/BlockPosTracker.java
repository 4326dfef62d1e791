/*
 * Lacks Minecraft's visibility check, which for a block always passes.
 */
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's BlockPosTracker: tracks a fixed block, positioned at the block's centre.
public class BlockPosTracker implements PositionTracker {
    private final BlockPos pos;

    public BlockPosTracker(BlockPos pos) {
        this.pos = pos;
    }

    @Override
    public Vec3 m_7024_() {
        return new Vec3(this.pos.m_123341_() + 0.5, this.pos.m_123342_() + 0.5, this.pos.m_123343_() + 0.5);
    }

    @Override
    public BlockPos m_6675_() {
        return this.pos;
    }

    @Override
    public String toString() {
        return "BlockPosTracker{" + this.pos + "}";
    }
}
