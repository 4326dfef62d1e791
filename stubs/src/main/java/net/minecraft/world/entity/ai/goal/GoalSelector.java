package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

// Stand-in for Minecraft's GoalSelector: the goals a mob has. The plain mobs of this stand-in steer
// themselves without goals, so no goal is ever started and none is running.
public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        this.goals.add(new WrappedGoal(priority, goal));
    }

    /** The goals that are running now. */
    public Stream<WrappedGoal> m_25386_() {
        return this.goals.stream().filter(goal -> goal.running);
    }
}
