package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.ai.behavior.PositionTracker;

// Stand-in for Minecraft's WalkTarget: where to walk (a position tracker), at what speed, and how
// close counts as arrived.
public class WalkTarget {
    private final PositionTracker target;
    private final float speedModifier;
    private final int closeEnoughDist;

    public WalkTarget(PositionTracker target, float speedModifier, int closeEnoughDist) {
        this.target = target;
        this.speedModifier = speedModifier;
        this.closeEnoughDist = closeEnoughDist;
    }

    public PositionTracker m_26420_() {
        return this.target;
    }

    public float m_26421_() {
        return this.speedModifier;
    }

    public int m_26422_() {
        return this.closeEnoughDist;
    }
}
