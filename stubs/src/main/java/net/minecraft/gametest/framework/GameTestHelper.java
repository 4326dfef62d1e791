package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's GameTestHelper: what a game test gets to work in its own area of a level,
// whose corner block is the origin. It turns relative positions into absolute ones, spawns entities,
// runs work after a delay and records the outcome: succeeded, failed (the message of the failed
// assertion or the exception), or still waiting for its conditions and sequences. Whoever runs the
// test calls tick() after each level tick and stops it once done or out of time.
public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Delayed> delayed = new ArrayList<>();
    private final List<Runnable> successConditions = new ArrayList<>();
    private final List<GameTestSequence> sequences = new ArrayList<>();
    private int tick;
    private boolean succeeded;
    @Nullable
    private Throwable failure;
    // The last failed check of a condition still waited for: the reason when time runs out.
    @Nullable
    private Throwable lastFailedCheck;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel m_177100_() {
        return this.level;
    }

    // The absolute position of a position relative to the origin.
    public Vec3 m_177227_(Vec3 relative) {
        // No rotation is applied here, whereas Minecraft turns the position by the test
        // structure's rotation.
        return relative.m_82520_(this.origin.m_123341_(), this.origin.m_123342_(), this.origin.m_123343_());
    }

    // Spawns an entity standing at the middle of the relative block.
    public <E extends Entity> E m_177321_(EntityType<E> type, int x, int y, int z) {
        return this.m_177316_(type, x + 0.5F, y, z + 0.5F);
    }

    // Spawns an entity at the relative position.
    public <E extends Entity> E m_177316_(EntityType<E> type, float x, float y, float z) {
        // This skips Minecraft's checks: it throws when creation gives null and marks a spawned
        // mob as persistent so it does not despawn.
        E entity = type.create(this.level);
        Vec3 pos = this.m_177227_(new Vec3(x, y, z));
        entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0F, 0.0F);
        this.level.m_7967_(entity);
        return entity;
    }

    // Runs the task the given number of ticks from now; a failure in it fails the test.
    public void m_177306_(int ticks, Runnable task) {
        this.delayed.add(new Delayed(this.tick + ticks, task));
    }

    // The test succeeds on the first tick the check passes (after its sequences have run through).
    public void m_177361_(Runnable check) {
        // In Minecraft this starts its own sequence and does not wait for the other sequences,
        // unlike the separate list here.
        this.successConditions.add(check);
    }

    public void m_177412_() {
        if (this.failure == null) {
            this.succeeded = true;
        }
    }

    // A new sequence of steps, run one after another over the following ticks.
    public GameTestSequence m_177425_() {
        GameTestSequence sequence = new GameTestSequence();
        this.sequences.add(sequence);
        return sequence;
    }

    public void m_246336_(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void m_277053_(boolean condition, String message) {
        this.m_246336_(!condition, message);
    }

    // ---- run by whoever runs the test ----

    // One tick of the test, after the level's tick: due tasks, then sequences, then conditions.
    public void tick() {
        this.tick++;
        try {
            for (Delayed task : List.copyOf(this.delayed)) {
                if (task.tick <= this.tick && !this.isDone()) {
                    this.delayed.remove(task);
                    task.task.run();
                }
            }
            boolean sequencesDone = true;
            for (GameTestSequence sequence : this.sequences) {
                if (!this.isDone()) {
                    sequencesDone &= this.check(sequence::tick);
                }
            }
            if (sequencesDone && !this.successConditions.isEmpty() && !this.isDone()
                    && this.successConditions.stream().allMatch(this::check)) {
                this.m_177412_();
            }
        } catch (RuntimeException | Error e) {
            this.fail(e);
        }
    }

    // Runs a check: false (and remembered) when an assertion in it fails.
    private boolean check(Runnable check) {
        try {
            check.run();
            return true;
        } catch (GameTestAssertException e) {
            this.lastFailedCheck = e;
            return false;
        }
    }

    // Fails the test with the given cause, unless it is over already.
    public void fail(Throwable cause) {
        if (!this.isDone()) {
            this.failure = cause;
        }
    }

    public boolean isDone() {
        return this.succeeded || this.failure != null;
    }

    public boolean succeeded() {
        return this.succeeded;
    }

    // Why the test has not succeeded: its failure, else the last failed check it waits on.
    @Nullable
    public Throwable error() {
        return this.failure != null ? this.failure : this.lastFailedCheck;
    }

    private record Delayed(int tick, Runnable task) {
    }
}
