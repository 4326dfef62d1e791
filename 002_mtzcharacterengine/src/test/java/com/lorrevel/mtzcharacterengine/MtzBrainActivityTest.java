/*
 * Exercises how an MtzBrain picks, switches and ends activities on a TestEntity, using
 * TestBehaviour counters to see which behaviours started, ran and stopped. Every step goes through
 * TestEntity.tick, which advances the level clock and then ticks the brain, so each call is one
 * game tick. The activity helper wraps a single fixed behaviour, so every instance built from such
 * an activity shares that one TestBehaviour. anEndedDefaultIsReplacedByAFreshInstance instead
 * hands out a new behaviour per instance, so it can count how many instances were built.
 */
package com.lorrevel.mtzcharacterengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Which activity the brain runs, and when activities end.
 */
class MtzBrainActivityTest {
    @TempDir
    File serverDirectory;
    private ServerLevel level;
    private TestEntity entity;

    @BeforeEach
    void setUp() {
        this.level = new MinecraftServer(this.serverDirectory).m_129783_();
        // No memory types are registered, as none of these tests store memories.
        this.entity = new TestEntity(this.level);
    }

    /**
     * The supplier returns the same behaviour object on every call, so its counters accumulate
     * across all instances made from this activity.
     */
    private static MtzActivity activity(String name, TestBehaviour behaviour) {
        return new MtzActivity(name, () -> new ExtendedBehaviour[] {behaviour});
    }

    @Test
    void queuedActivityRunsBeforeTheDefaults() {
        MtzActivity fallback = activity("fallback", new TestBehaviour().runningFor(100));
        MtzActivity queued = activity("queued", new TestBehaviour().runningFor(100));
        this.entity.brain.setDefaultActivities(List.of(fallback));
        // A ttl of 10 is well beyond the single tick this test runs.
        this.entity.brain.queueActivity(new QueuedActivityInstance<>(this.entity, queued, 10));

        this.entity.tick();

        assertSame(queued, this.entity.brain.getCurrentActivity());
    }

    @Test
    void queuedActivityIsStoppedAndDroppedWhenItsTtlRunsOut() {
        TestBehaviour queuedBehaviour = new TestBehaviour().runningFor(100);
        MtzActivity fallback = activity("fallback", new TestBehaviour().runningFor(100));
        MtzActivity queued = activity("queued", queuedBehaviour);
        this.entity.brain.setDefaultActivities(List.of(fallback));
        this.entity.brain.queueActivity(new QueuedActivityInstance<>(this.entity, queued, 3));

        // With ttl 3 the queued activity runs on the first two ticks only.
        this.entity.tick();
        this.entity.tick();
        assertSame(queued, this.entity.brain.getCurrentActivity());

        // On the third tick the ttl is used up: the brain stops the queued behaviour, so stops
        // becomes 1, and falls back to the default.
        this.entity.tick();
        assertSame(fallback, this.entity.brain.getCurrentActivity());
        assertFalse(queuedBehaviour.isRunning());
        assertEquals(1, queuedBehaviour.stops);
    }

    @Test
    void anEarlierDefaultTakesOverOnceItCanStart() {
        TestBehaviour preferred = new TestBehaviour().runningFor(100);
        TestBehaviour other = new TestBehaviour().runningFor(100);
        // While preferred cannot start, the first default cannot run, so the brain takes the
        // second one.
        preferred.startable = false;
        this.entity.brain.setDefaultActivities(List.of(activity("preferred", preferred), activity("other", other)));

        this.entity.tick();
        assertEquals("other", this.entity.brain.getCurrentActivity().getName());

        // Once preferred can start, the brain switches back to the earlier default even though
        // runningFor(100) would keep other going, and it stops other's behaviour.
        preferred.startable = true;
        this.entity.tick();
        assertEquals("preferred", this.entity.brain.getCurrentActivity().getName());
        assertEquals(1, other.stops);
    }

    @Test
    void anEndedDefaultIsReplacedByAFreshInstance() {
        // Collects each behaviour the supplier builds, so its size counts the instances made.
        List<TestBehaviour> created = new ArrayList<>();
        MtzActivity oneShot = new MtzActivity("one_shot", () -> {
            // runTicks is 0 here, so each behaviour stops on the tick after it starts.
            TestBehaviour behaviour = new TestBehaviour();
            created.add(behaviour);
            return new ExtendedBehaviour[] {behaviour};
        });
        this.entity.brain.setDefaultActivities(List.of(oneShot));

        // Tick 1 starts the single-tick behaviour, tick 2 stops it and the instance ends, tick 3
        // needs a new instance.
        this.entity.tick();
        this.entity.tick();
        assertEquals(1, created.size());

        this.entity.tick();
        assertEquals(2, created.size());
        assertSame(oneShot, this.entity.brain.getCurrentActivity());
        // The behaviour now running is the second one built, which shows that a new instance
        // replaced the ended one.
        assertTrue(created.get(1).isRunning());
    }

    @Test
    void coreActivitiesLoopAlongsideTheCurrentActivity() {
        TestBehaviour coreBehaviour = new TestBehaviour();
        TestBehaviour defaultBehaviour = new TestBehaviour().runningFor(100);
        // The core activity is handed over as a ready ActivityInstance, while defaults are given
        // as activities.
        this.entity.brain.setCoreActivities(Set.of(new ActivityInstance<>(this.entity, activity("core", coreBehaviour))));
        this.entity.brain.setDefaultActivities(List.of(activity("default", defaultBehaviour)));

        // The core instance ends on tick 2, when its behaviour stops, and is reset and started
        // again on tick 3.
        this.entity.tick();
        this.entity.tick();
        this.entity.tick();

        // Starts on ticks 1 and 3 make 2, while the default behaviour keeps running the whole
        // time, so the core loop runs beside the current activity rather than replacing it.
        assertEquals(2, coreBehaviour.starts);
        assertTrue(coreBehaviour.isRunning());
        assertTrue(defaultBehaviour.isRunning());
    }

    @Test
    void activityEndsOnceNoBehaviourRunsOrAStopPredicatePasses() {
        TestBehaviour shortBehaviour = new TestBehaviour();
        ActivityInstance<TestEntity> byDefault = new ActivityInstance<>(this.entity, activity("short", shortBehaviour));
        // The first tick starts the behaviour; the second stops it, since runTicks is 0, which
        // leaves nothing running, so the instance ends.
        byDefault.tick();
        assertFalse(byDefault.hasEnded());
        byDefault.tick();
        assertTrue(byDefault.hasEnded());

        // The instance's own predicate replaces the default end check.
        ActivityInstance<TestEntity> neverEnding = new ActivityInstance<>(this.entity, activity("short", new TestBehaviour()))
                .withStopPredicate(instance -> false);
        // These are the same two ticks that ended the instance above, but the predicate returns
        // false, so hasEnded stays false.
        neverEnding.tick();
        neverEnding.tick();
        assertFalse(neverEnding.hasEnded());

        // The activity's predicate ends even a running instance, stopping its behaviours.
        TestBehaviour longBehaviour = new TestBehaviour().runningFor(100);
        MtzActivity stoppable = activity("stoppable", longBehaviour);
        ActivityInstance<TestEntity> stopped = new ActivityInstance<>(this.entity, stoppable);
        stopped.tick();
        // stopPredicate is a field set after the first tick, so longBehaviour has already started;
        // the next tick ends the instance and stops the behaviour exactly once.
        stoppable.stopPredicate = owner -> true;
        stopped.tick();
        assertTrue(stopped.hasEnded());
        assertEquals(1, longBehaviour.stops);
    }

    @Test
    void pausedBrainSkipsItsTicks() {
        this.entity.brain.setDefaultActivities(List.of(activity("default", new TestBehaviour().runningFor(100))));
        this.entity.brain.setPaused(true);

        this.entity.tick();
        // A paused tick does not even choose a default activity, so none is current yet.
        assertNull(this.entity.brain.getCurrentActivity());

        this.entity.brain.setPaused(false);
        this.entity.tick();
        // The first unpaused tick picks the default right away.
        assertEquals("default", this.entity.brain.getCurrentActivity().getName());
    }
}
