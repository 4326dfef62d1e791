package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's GameTestSequence: steps of a game test run in order over the ticks; a
// step waits, tick after tick, until its check passes, then the next one starts.
public class GameTestSequence {
    private final List<Runnable> steps = new ArrayList<>();

    // Adds a step that waits until the check passes.
    public GameTestSequence m_177552_(Runnable check) {
        this.steps.add(check);
        return this;
    }

    // Tries the current step; throws its failed assertion while it waits.
    void tick() {
        while (!this.steps.isEmpty()) {
            this.steps.get(0).run();
            this.steps.remove(0);
        }
    }
}
