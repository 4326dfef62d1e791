package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's PositionTracker: something whose current position can be asked for, a
// fixed block or a moving entity.
public interface PositionTracker {
    Vec3 m_7024_();

    BlockPos m_6675_();
}
