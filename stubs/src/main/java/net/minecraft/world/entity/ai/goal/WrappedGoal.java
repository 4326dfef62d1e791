package net.minecraft.world.entity.ai.goal;

// Stand-in for Minecraft's WrappedGoal: a goal as held by a goal selector, with its priority and
// whether it is running.
public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal m_26015_() {
        return this.goal;
    }

    public int priority() {
        return this.priority;
    }
}
