/*
 * Spawns a "talos" companion through CompanionFactory.Builder and checks it against live world
 * state. One test checks that the builder returns a companion whose controller is named "Talos".
 * The other places a zombie 5 blocks away and runs one brain tick by hand. It then requires a
 * CompanionState built from the companion to report distanceToNearestEnemy below 20. The brain is
 * paused before that tick, so only the explicit call updates the memories that are then read.
 */
package com.lorrevel.mtz_companions.gametest;

import com.lorrevel.mtz_companions.entity.CompanionFactory;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Integration game tests for companion spawning and perception.
 * Verifies that the sensor system correctly populates NPCData
 * with real Minecraft entities and world state.
 */
@GameTestHolder("mtz_companions")
@PrefixGameTestTemplate(false)
public class CompanionIntegrationGameTests {

    @GameTest(batch = "CompanionIntegration", template = "empty")
    public static void testCompanionSpawns(final GameTestHelper helper) {
        final ServerLevel level = helper.m_177100_();
        final Vec3 pos = helper.m_177227_(new Vec3(0, 2, 0));

        final ServerCompanionEntity companion = new CompanionFactory.Builder(
            new ResourceLocation("mtz_companions", "talos"),
            level, null
        )
        .withPosition(pos)
        .add();

        helper.m_246336_(companion != null, "Companion should spawn");
        helper.m_246336_(companion.m_6084_(), "Companion should be alive");
        // The match is exact and case-sensitive, "Talos", while the resource path uses lowercase
        // "talos".
        helper.m_246336_("Talos".equals(companion.getController().getName()), "Companion name should be Talos");

        helper.m_177412_();
    }

    @GameTest(batch = "CompanionIntegration", template = "empty")
    public static void testCompanionDetectsNearbyZombie(final GameTestHelper helper) {
        final var level = helper.m_177100_();
        final var companionPos = helper.m_177227_(new Vec3(0, 2, 0));

        final var companion = new CompanionFactory.Builder(
            new ResourceLocation("mtz_companions", "talos"),
            level, null
        )
        .withPosition(companionPos)
        .add();

        // Pause the Mtz brain so it does not interfere with the memory states
        companion.getMtzBrain().setPaused(true);

        // Spawn zombie 5 blocks away
        helper.m_177321_(EntityType.f_20501_, 5, 2, 0);

        // Run one brain tick so the sensors populate the memories
        companion.getMtzBrain().m_21949_(level, companion);

        // The state is built after the manual tick so that it reflects what the sensors just
        // wrote.
        var state = new CompanionState(companion);
        final var distanceObj = state.nameLookup("distanceToNearestEnemy");
        // The lookup returns Object, and the cast to double needs a boxed Double. A null or any
        // other type would throw here.
        final double distance = (double) distanceObj;

        // The zombie was placed 5 blocks away, so any reading under 20 counts as detected. 20 is
        // the same threshold as the fight trigger in the activity tests.
        helper.m_246336_(distance < 20.0,
            "Should detect nearby zombie (distance: " + distance + ")");

        helper.m_177412_();
    }
}
