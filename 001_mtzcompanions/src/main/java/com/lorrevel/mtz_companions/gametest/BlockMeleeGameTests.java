package com.lorrevel.mtz_companions.gametest;

import com.lorrevel.mtz_companions.entity.CompanionFactory;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivities;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for melee blocking mechanics.
 * Verifies that companions raise their shield when a zombie is targeting them and within reach.
 */
@GameTestHolder("mtz_companions")
@PrefixGameTestTemplate(false)
public class BlockMeleeGameTests {

    /**
     * Spawns a Talos companion with a shield in the off hand.
     * The brain is initially paused so that the sensors do not populate the NPCData until we do so explicitly.
     */
    private static ServerCompanionEntity spawnShieldedCompanion(final GameTestHelper helper) {
        final ServerLevel level = helper.m_177100_();
        // The test helper turns the relative offset into absolute world coordinates inside the
        // test structure.
        final Vec3 pos = helper.m_177227_(new Vec3(0, 2, 0));

        final var companion = new CompanionFactory.Builder(
                new ResourceLocation("mtz_companions", "talos"), level, null)
            .withPosition(pos)
            .add();

        companion.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));

        // Pause the brain and pin to a non-combat activity so the tick loop doesn't
        // replace activities or interfere with our manually populated sensors.
        companion.getMtzBrain().setPaused(true);
        // With the brain paused, the companion stays in idle until a test unpauses it after one
        // manual tick.
        companion.setOverrideActivity(MtzActivities.IDLE.get());

        return companion;
    }

    @GameTest(batch = "BlockMelee", template = "empty", timeoutTicks = 200)
    public static void testCompanionBlocksApproachingZombie(final GameTestHelper helper) {
        final var level = helper.m_177100_();
        final var companion = spawnShieldedCompanion(helper);

        // Zombie at (5, 2, 0) relative to the test origin
        final var zombie = helper.<Zombie>m_177321_(EntityType.f_20501_, 5, 2, 0);
        // The zombie must target the companion; the non-targeting test differs only in this, so
        // the target is what starts blocking.
        zombie.m_6710_(companion);

        // Run one brain tick so the sensors populate the memories
        companion.getMtzBrain().m_21949_(level, companion);
        companion.getMtzBrain().setPaused(false);

        helper.m_177361_(() -> helper.m_246336_(companion.m_21254_(),
            "Companion should raise shield against approaching zombie"));
    }

    @GameTest(batch = "BlockMelee", template = "empty")
    public static void testCompanionDoesNotBlockNonTargetingZombie(final GameTestHelper helper) {
        final var level = helper.m_177100_();
        final var companion = spawnShieldedCompanion(helper);

        // Zombie at (5, 2, 0) with no AI, so it is NOT targeting the companion
        final var zombie = helper.<Zombie>m_177321_(EntityType.f_20501_, 5, 2, 0);
        // With no AI the zombie never picks a target, so a zombie within reach alone must not
        // cause blocking.
        zombie.m_21557_(true);

        companion.getMtzBrain().m_21949_(level, companion);
        companion.getMtzBrain().setPaused(false);

        // This is a negative check, so it waits 40 ticks and then asserts the shield is still
        // down.
        helper.m_177306_(40, () -> {
            helper.m_277053_(companion.m_21254_(),
                "Companion should not block when zombie is not targeting them");
            helper.m_177412_();
        });
    }

    @GameTest(batch = "BlockMelee", template = "empty")
    public static void testCompanionDoesNotBlockDistantZombie(final GameTestHelper helper) {
        final var level = helper.m_177100_();
        final var companion = spawnShieldedCompanion(helper);

        // Place zombie 6 (= sqrt(36)) + 5 blocks along the +x direction
        final var zombie = helper.<Zombie>m_177316_(EntityType.f_20501_, Mth.m_14116_(36F) + 5, 2, 0);
        zombie.m_6710_(companion);

        companion.getMtzBrain().m_21949_(level, companion);
        companion.getMtzBrain().setPaused(false);

        helper.m_177306_(40, () -> {
            helper.m_277053_(companion.m_21254_(),
                "Companion should not block when zombie is outside blocking range");
            helper.m_177412_();
        });
    }
}
