/*
 * Spawns a "talos" companion through CompanionFactory.Builder, equips its off hand, sets its
 * health and records the maximum, then sends an arrow at it. One test does this through a
 * targeting skeleton's attack call. The other spawns an Arrow entity aimed at the companion with
 * no shooter at all. Companion state, the arrow search and the health comparison are each checked
 * through the GameTestHelper. The first test splits its checks into a step that needs an arrow
 * found in flight and a final check that needs none left. An AtomicBoolean links the two so the
 * final check cannot pass unless the in-flight step ran.
 */
package com.lorrevel.mtz_companions.gametest;

import com.lorrevel.mtz_companions.entity.CompanionFactory;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Game tests for projectile blocking mechanics.
 * Verifies that companions raise their shield and take no damage from blocked arrows.
 */
@GameTestHolder("mtz_companions")
@PrefixGameTestTemplate(false)
public class BlockProjectileGameTests {
    /**
     * Both arrow searches pass this with the companion's bounding box, so the in-flight and landed
     * checks query the same region.
     */
    private static final int ARROW_SEARCH_RADIUS = 32;

    @GameTest(batch = "BlockProjectile", template = "empty")
    public static void testCompanionBlocksSkeletonArrow(final GameTestHelper helper) {
        final ServerLevel level = helper.m_177100_();

        final Vec3 companionPos = helper.m_177227_(new Vec3(0, 2, 0));
        final ServerCompanionEntity companion = new CompanionFactory.Builder(
                new ResourceLocation("mtz_companions", "talos"), level, null)
            .withPosition(companionPos)
            .add();

        // The off-hand item is equipped before any attack is scheduled.
        companion.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));

        // Health is set to the maximum and the value is kept, so any later reading below it shows
        // damage.
        final float maxHealth = companion.m_21233_();
        companion.m_21153_(maxHealth);

        // The skeleton stands 10 blocks along +x relative to the companion's column and is pointed
        // at the companion before the attack.
        final var skeleton = helper.<Skeleton>m_177321_(EntityType.f_20524_, 10, 2, 0);
        skeleton.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
        skeleton.m_6710_(companion);

        // The attack on the companion is scheduled through the helper with a value of 10, not
        // called immediately.
        helper.m_177306_(10, () -> skeleton.m_6504_(companion, 1.0f));

        // The lambdas need an effectively final holder for a mutable flag. It is written by the
        // in-flight step and read by the final check.
        final AtomicBoolean arrowSeenInFlight = new AtomicBoolean(false);

        helper.m_177425_().m_177552_(() -> {
            helper.m_246336_(companion.m_21254_(),
                "Companion should raise shield against incoming arrow");

            // An arrow counts only if its f_36703_ flag is false and it passes m_6084_.
            final boolean arrowInFlight = !level.m_6443_(AbstractArrow.class,
                companion.m_20191_().m_82400_(ARROW_SEARCH_RADIUS),
                arrow -> !arrow.f_36703_ && arrow.m_6084_()).isEmpty();
            helper.m_246336_(arrowInFlight, "Arrow should be in flight.");

            // The >= comparison means an equal or higher reading passes, so only a drop below the
            // recorded maximum fails.
            helper.m_246336_(companion.m_21223_() >= maxHealth,
                "Companion should not have taken damage before blocking"
                + " (health: " + companion.m_21223_() + "/" + maxHealth + ")");
            // The flag is set only after all three checks in this step have passed.
            arrowSeenInFlight.set(true);
        });

        helper.m_177361_(() -> {
            // Without this check, the final step could pass even if no arrow was ever seen, for
            // example when the skeleton never fired.
            helper.m_246336_(arrowSeenInFlight.get(), "Arrow should have been seen in flight first");

            final boolean noArrowsInFlight = level.m_6443_(AbstractArrow.class,
                companion.m_20191_().m_82400_(ARROW_SEARCH_RADIUS),
                arrow -> !arrow.f_36703_ && arrow.m_6084_()).isEmpty();
            helper.m_246336_(noArrowsInFlight, "Arrow should have landed");

            helper.m_277053_(companion.m_21254_(), "Companion should lower shield after threat passes");

            helper.m_246336_(companion.m_21223_() >= maxHealth,
                "Companion should take no damage from blocked arrow"
                + " (health: " + companion.m_21223_() + "/" + maxHealth + ")");
        });
    }

    @GameTest(batch = "BlockProjectile", template = "empty")
    public static void testCompanionBlocksArrowByTrajectory(final GameTestHelper helper) {
        final var level = helper.m_177100_();

        final var companionPos = helper.m_177227_(new Vec3(0, 2, 0));
        final var companion = new CompanionFactory.Builder(
                new ResourceLocation("mtz_companions", "talos"), level, null)
            .withPosition(companionPos)
            .add();

        companion.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));

        final float maxHealth = companion.m_21233_();
        companion.m_21153_(maxHealth);

        // The arrow has no owner, so no entity targets the companion. A pass shows the reaction
        // comes from the arrow alone.
        helper.m_177306_(10, () -> {
            // Spawn arrow at (15, 3, 0), 15 blocks from companion
            final var arrowStart = helper.m_177227_(new Vec3(15, 3, 0));
            final var arrow = new Arrow(level, arrowStart.f_82479_, arrowStart.f_82480_, arrowStart.f_82481_);

            // Aim at companion
            final var toCompanion = companionPos.m_82546_(arrowStart).m_82541_();
            arrow.m_6686_(toCompanion.f_82479_, toCompanion.f_82480_, toCompanion.f_82481_, 1.6f, 0.0f);
            level.m_7967_(arrow);
        });

        // Unlike the skeleton test, no arrow presence is checked here, only the companion's state
        // and health.
        helper.m_177361_(() -> {
            helper.m_246336_(companion.m_21254_(),
                "Companion should raise shield against arrow detected by trajectory alone");
            helper.m_246336_(companion.m_21223_() >= maxHealth,
                "Companion should take no damage from blocked arrow"
                + " (health: " + companion.m_21223_() + "/" + maxHealth + ")");
        });
    }
}
