package net.minecraft.world.entity.ai.behavior;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

// Stand-in for Minecraft's Behavior: a brain task with a running status, a memory check, an extra
// start check and a timeout check. Starting, ticking and stopping are driven by the engine's
// ExtendedBehaviour, the only kind of task the mod runs.
public abstract class Behavior<E extends LivingEntity> implements BehaviorControl<E> {
    public Status f_22523_ = Status.STOPPED;

    @Override
    public Status m_22536_() {
        return this.f_22523_;
    }

    // Whether the owner's memories meet the task's requirements.
    public abstract boolean m_22543_(E owner);

    // Extra start conditions; none by default.
    protected boolean m_6114_(ServerLevel level, E owner) {
        return true;
    }

    // Whether the task has run past its allowed time at this game time.
    protected abstract boolean m_7773_(long gameTime);

    public enum Status {
        STOPPED,
        RUNNING
    }
}
