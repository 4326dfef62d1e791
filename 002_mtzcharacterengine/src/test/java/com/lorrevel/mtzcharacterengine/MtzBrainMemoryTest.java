/*
 * Checks how an MtzBrain on a TestEntity handles memories: a forgettable memory counts down with
 * ticks and is then removed, a plain one stays, an empty collection counts as no value, and only
 * registered memory types pass status checks.
 */
package com.lorrevel.mtzcharacterengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * How the brain keeps, ages and forgets memories.
 */
class MtzBrainMemoryTest {
    /**
     * Both types have no codec; TestEntity registers them in setUp, so they count as registered
     * from the start.
     */
    private static final MemoryModuleType<String> NOTE = new MemoryModuleType<>(Optional.empty());
    private static final MemoryModuleType<List<String>> NOTES = new MemoryModuleType<>(Optional.empty());

    @TempDir
    File serverDirectory;
    private TestEntity entity;

    @BeforeEach
    void setUp() {
        this.entity = new TestEntity(new MinecraftServer(this.serverDirectory).m_129783_(), NOTE, NOTES);
    }

    @Test
    void forgettableMemoryIsForgottenAfterItsTicks() {
        // Expiry of 2: one tick leaves 1, the memory is still there after the second tick and is
        // gone only after the third.
        this.entity.brain.m_21882_(NOTE, "soon gone", 2);

        this.entity.tick();
        assertEquals(1, this.entity.brain.m_147341_(NOTE));
        this.entity.tick();
        assertTrue(this.entity.brain.m_21874_(NOTE));

        this.entity.tick();
        assertFalse(this.entity.brain.m_21874_(NOTE));
    }

    @Test
    void plainMemoryIsKept() {
        this.entity.brain.m_21879_(NOTE, "kept");

        // Ten ticks would have removed a forgettable memory many times over, so the value
        // surviving shows that plain memories never expire.
        for (int i = 0; i < 10; i++) {
            this.entity.tick();
        }

        assertEquals(Optional.of("kept"), this.entity.brain.m_21952_(NOTE));
    }

    @Test
    void emptyCollectionIsStoredAsNoValue() {
        // The stored list is empty, so VALUE_ABSENT holds straight after storing it.
        this.entity.brain.m_21879_(NOTES, List.of());

        assertTrue(this.entity.brain.m_21876_(NOTES, MemoryStatus.VALUE_ABSENT));
    }

    @Test
    void onlyRegisteredMemoriesPassStatusChecks() {
        // unlisted is not among the types passed to TestEntity, so it starts unregistered and
        // fails even the VALUE_ABSENT check.
        MemoryModuleType<String> unlisted = new MemoryModuleType<>(Optional.empty());

        assertTrue(this.entity.brain.m_21876_(NOTE, MemoryStatus.REGISTERED));
        assertFalse(this.entity.brain.m_21876_(unlisted, MemoryStatus.REGISTERED));
        assertFalse(this.entity.brain.m_21876_(unlisted, MemoryStatus.VALUE_ABSENT));

        // Reading an unlisted memory registers it.
        this.entity.brain.m_21952_(unlisted);
        assertTrue(this.entity.brain.m_21876_(unlisted, MemoryStatus.VALUE_ABSENT));
    }
}
