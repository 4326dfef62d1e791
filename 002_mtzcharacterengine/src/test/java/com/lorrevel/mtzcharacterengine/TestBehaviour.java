/*
 * A controllable ExtendedBehaviour: the test sets fields that decide whether it may start, which
 * memories it needs and how long a run lasts, then reads the counters after driving it.
 */
package com.lorrevel.mtzcharacterengine;

import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

/**
 * A behaviour that counts its starts, ticks and stops. It can start while startable is set and
 * keeps running for runTicks ticks after starting.
 */
class TestBehaviour extends ExtendedBehaviour<TestEntity> {
    boolean startable = true;
    /**
     * 0 means the first shouldKeepRunning check after a start fails, so the run stops on the next
     * tickOrStop without ticking.
     */
    int runTicks = 0;
    List<Pair<MemoryModuleType<?>, MemoryStatus>> requirements = List.of();
    int starts = 0;
    int ticks = 0;
    int stops = 0;
    /**
     * Reset on each start, so runTicks limits each run on its own, while ticks counts across all
     * runs.
     */
    private int ticksThisRun = 0;

    TestBehaviour runningFor(int runTicks) {
        this.runTicks = runTicks;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return this.requirements;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, TestEntity entity) {
        return this.startable;
    }

    @Override
    protected void start(TestEntity entity) {
        this.starts++;
        this.ticksThisRun = 0;
    }

    @Override
    protected void tick(TestEntity entity) {
        this.ticks++;
        this.ticksThisRun++;
    }

    @Override
    protected boolean shouldKeepRunning(TestEntity entity) {
        // With runTicks 2 this is true after 0 and 1 ticks and false after 2.
        return this.ticksThisRun < this.runTicks;
    }

    @Override
    protected void stop(TestEntity entity) {
        this.stops++;
    }

    boolean isRunning() {
        return this.m_22536_() == Status.RUNNING;
    }
}
