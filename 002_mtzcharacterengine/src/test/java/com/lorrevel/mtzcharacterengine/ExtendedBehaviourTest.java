/*
 * Drives one TestBehaviour on a TestEntity by calling tryStart and tickOrStop with explicit game
 * times, then checks its run state and its counters. Each test builds a fresh server level and
 * entity, and the entity registers NEEDED, so a requirement on that memory can be met by storing a
 * value. The tests pin down what ends a run: shouldKeepRunning turning false, the runFor limit
 * counted from the start time, and a cooldown that blocks the next start.
 */
package com.lorrevel.mtzcharacterengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.datafixers.util.Pair;

import java.io.File;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An ExtendedBehaviour's run: start, ticks, stop, timeout and cooldown. Game times are passed in
 * directly.
 */
class ExtendedBehaviourTest {
    /**
     * A memory type with no codec (Optional.empty()), so it lives only in the brain; TestEntity
     * registers it in setUp so the requirement test can later store a value in it.
     */
    private static final MemoryModuleType<String> NEEDED = new MemoryModuleType<>(Optional.empty());

    @TempDir
    File serverDirectory;
    private ServerLevel level;
    private TestEntity entity;

    @BeforeEach
    void setUp() {
        // Each test gets a new server in its own temporary directory, so game time and brain state
        // never carry over from one test to the next.
        this.level = new MinecraftServer(this.serverDirectory).m_129783_();
        this.entity = new TestEntity(this.level, NEEDED);
    }

    @Test
    void runsFromStartThroughItsTicksToStop() {
        // With runningFor(2), shouldKeepRunning stays true until two ticks have happened since
        // start.
        TestBehaviour behaviour = new TestBehaviour().runningFor(2);
        int[] stopCallbacks = {0};
        // The array lets the lambda count callbacks; the test expects the callback to fire once,
        // alongside stop().
        behaviour.whenStopping(entity -> stopCallbacks[0]++);

        assertTrue(behaviour.tryStart(this.level, this.entity, 0));
        behaviour.tickOrStop(this.level, this.entity, 1);
        behaviour.tickOrStop(this.level, this.entity, 2);
        assertTrue(behaviour.isRunning());

        // ticksThisRun is now 2, so shouldKeepRunning gives 2 < 2 = false and this call stops the
        // run instead of ticking it, which is why ticks stays at 2.
        behaviour.tickOrStop(this.level, this.entity, 3);
        assertFalse(behaviour.isRunning());
        assertEquals(1, behaviour.starts);
        assertEquals(2, behaviour.ticks);
        assertEquals(1, behaviour.stops);
        assertEquals(1, stopCallbacks[0]);
    }

    @Test
    void stopsOnceItsRuntimeIsOver() {
        // runningFor(100) keeps shouldKeepRunning true, so only the runFor limit can end this run.
        TestBehaviour behaviour = new TestBehaviour().runningFor(100);
        behaviour.runFor(entity -> 2);

        behaviour.tryStart(this.level, this.entity, 10);
        behaviour.tickOrStop(this.level, this.entity, 12);
        assertTrue(behaviour.isRunning());

        // Started at 10 with a runtime of 2: still running at 12, stopped here at 13.
        behaviour.tickOrStop(this.level, this.entity, 13);
        assertFalse(behaviour.isRunning());
    }

    @Test
    void cooldownBlocksARestartUntilItIsOver() {
        // runTicks stays 0, so the first tickOrStop stops the run, since 0 < 0 is false.
        TestBehaviour behaviour = new TestBehaviour();
        behaviour.cooldownFor(entity -> 5);

        behaviour.tryStart(this.level, this.entity, 0);
        behaviour.tickOrStop(this.level, this.entity, 1);
        // A cooldown of 5 still blocks a start at game time 5 but not at 6; starts counts only
        // successful starts, hence 2.
        assertFalse(behaviour.tryStart(this.level, this.entity, 5));

        assertTrue(behaviour.tryStart(this.level, this.entity, 6));
        assertEquals(2, behaviour.starts);
    }

    @Test
    void startWaitsForTheRequiredMemories() {
        TestBehaviour behaviour = new TestBehaviour();
        // getMemoryRequirements returns this list, so the start needs NEEDED to hold a value,
        // which it does not yet.
        behaviour.requirements = List.of(Pair.of(NEEDED, MemoryStatus.VALUE_PRESENT));

        assertFalse(behaviour.tryStart(this.level, this.entity, 0));

        // After this call the same start at game time 0 succeeds, so only the memory changed
        // between the two attempts.
        this.entity.brain.m_21879_(NEEDED, "present");
        assertTrue(behaviour.tryStart(this.level, this.entity, 0));
    }
}
