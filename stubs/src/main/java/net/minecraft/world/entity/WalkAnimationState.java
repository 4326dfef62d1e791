package net.minecraft.world.entity;

// Stand-in for Minecraft's WalkAnimationState: how fast a living entity's legs swing (0 standing,
// 1 running), eased toward the speed of its movement each tick.
public class WalkAnimationState {
    private float speed;

    /** Sets the swing speed outright. */
    public void m_267771_(float speed) {
        this.speed = speed;
    }

    /** Eases the swing speed toward the target by the factor. */
    public void m_267566_(float targetSpeed, float factor) {
        this.speed += (targetSpeed - this.speed) * factor;
    }

    public float m_267731_() {
        return this.speed;
    }
}
