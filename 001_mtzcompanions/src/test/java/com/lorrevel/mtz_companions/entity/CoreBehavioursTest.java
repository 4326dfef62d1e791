/*
 * Checks movement and upkeep behaviours on a running server. Each test places blocks to build a
 * small scene around Talos, then ticks until he reaches a place or a block change shows what he
 * did. Some tests first stock his inventory with what a move needs. Most place the player as the
 * goal he heads for, and several end by checking the blocks he changed or left behind. The summon
 * helper comes from ActivitiesTest.
 */
package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.core.MtzBlockStateProperties;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import static com.lorrevel.mtz_companions.entity.ActivitiesTest.summon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The core behaviours that keep him tethered and light caves, and the moves of his paths that
 * break, build and swim.
 */
class CoreBehavioursTest {

    @Test
    void returnToTetherWalksBackWithinTheTether() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        // He starts about 30 blocks from the tether point, so he is outside it from the first
        // tick. The walk counts as done once he is within 5 of (30.5, 64, 0.5).
        assertEquals(1, player.command("/mtz tether Talos 30 64 0 4"), player.told.toString());
        assertTrue(StandIn.tickUntil(server, 300, () -> talos.m_20182_().m_82554_(new Vec3(30.5, 64, 0.5)) < 5), talos.m_20182_().toString());
        StandIn.stop(server);
    }

    @Test
    void aWallInTheWayIsBroken() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        ServerLevel level = server.m_129783_();
        // A closed room of dirt around him.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                for (int y = 64; y <= 66; y++) {
                    // Fills every cell of the 3 by 3 box from y 64 to 66 except his own column at
                    // y 64 and 65. That leaves him a two-high pocket with a roof and walls on
                    // every side.
                    if (x != 0 || z != 0 || y == 66) {
                        level.m_46597_(new BlockPos(x, y, z), Blocks.DIRT.m_49966_());
                    }
                }
            }
        }
        // The player 10 blocks east is the goal that forces him out through a wall.
        player.m_6034_(10.5, 64, 0.5);
        assertTrue(StandIn.tickUntil(server, 600, () -> talos.m_20185_() > 5), talos.m_20182_().toString());
        // At least one of the two blocks at x 1, z 0 next to his pocket must be gone, which shows
        // he broke his way out.
        assertTrue(level.m_8055_(new BlockPos(1, 64, 0)).m_60795_() || level.m_8055_(new BlockPos(1, 65, 0)).m_60795_());
        StandIn.stop(server);
    }

    @Test
    void aGapIsBridgedWithBlocksFromTheInventory() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        ServerLevel level = server.m_129783_();
        // He stands on a pillar in a pit too deep to jump into.
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                for (int y = 30; y <= 63; y++) {
                    // Every column in the 11 by 11 square from y 30 to 63 is replaced except his
                    // own at x 0, z 0. That leaves his column standing 34 layers deep as the
                    // pillar.
                    if (x != 0 || z != 0) {
                        level.m_46597_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_());
                    }
                }
            }
        }
        // These 16 are the blocks he has to build with, and the count below falling under 16 shows
        // he used them.
        talos.m_150109_().m_36054_(new ItemStack(Items.f_42329_, 16));
        player.m_6034_(9.5, 64, 0.5);
        // Passing x 6 means crossing beyond the cleared square, which ends at x 5, and the block
        // at (3, 63, 0) on his way must have been filled in.
        assertTrue(StandIn.tickUntil(server, 1200, () -> talos.m_20185_() > 6), talos.m_20182_().toString());
        assertFalse(level.m_8055_(new BlockPos(3, 63, 0)).m_60795_());
        assertTrue(talos.m_150109_().getNumMatching(new ItemOrTag(Items.f_42329_)) < 16);
        StandIn.stop(server);
    }

    @Test
    void aShaftIsClimbedByPillaringUp() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerLevel level = server.m_129783_();
        // A shaft three deep, lined with bedrock that cannot be broken.
        for (int y = 60; y <= 63; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    // Builds a 3 by 3 block of bedrock from y 60 to 63, then gives the centre
                    // column above y 60 a different state. That makes a shaft 3 deep with an
                    // unbreakable floor and walls.
                    level.m_46597_(new BlockPos(x, y, z), x == 0 && z == 0 && y > 60 ? Blocks.f_50016_.m_49966_() : Blocks.BEDROCK.m_49966_());
                }
            }
        }
        // He is summoned at y 61, on the bedrock floor at y 60.
        ServerCompanionEntity talos = summon(player, 0.5, 61, 0.5);
        talos.m_150109_().m_36054_(new ItemStack(Items.f_42329_, 16));
        player.m_6034_(6.5, 64, 0.5);
        // Reaching y 64 means he is out of the top of the shaft. The block at (0, 61, 0), the
        // bottom of the shaft, must now be filled, which shows he built under himself.
        assertTrue(StandIn.tickUntil(server, 1200, () -> talos.m_20186_() >= 64), talos.m_20182_().toString());
        assertFalse(level.m_8055_(new BlockPos(0, 61, 0)).m_60795_());
        StandIn.stop(server);
    }

    @Test
    void aTorchIsPlacedInTheDarkOfACave() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerLevel level = server.m_129783_();
        // A cave tunnel in the stone, 10 long, under the ground.
        for (int x = -5; x <= 5; x++) {
            for (int y = 40; y <= 41; y++) {
                // The tunnel runs from x -5 to 5 at z 0 and is two high, at y 40 and 41.
                level.m_46597_(new BlockPos(x, y, 0), Blocks.f_50627_.m_49966_());
            }
        }
        ServerCompanionEntity talos = summon(player, 0.5, 40, 0.5);
        player.m_6034_(0.5, 64, 0.5);
        // Four are given here; the loop below waits for this count to drop, and the search box
        // around the tunnel must then contain a torch block.
        talos.m_150109_().m_36054_(new ItemStack(Items.f_42000_, 4));
        // Looking for coal makes him look for caves.
        assertEquals(1, player.command("/mtz gather Talos addItem minecraft:coal 1"), player.told.toString());
        assertTrue(StandIn.tickUntil(server, 200, () -> talos.m_150109_().getNumMatching(new ItemOrTag(Items.f_42000_)) < 4), talos.m_20182_().toString());
        assertTrue(BlockPos.m_121990_(new BlockPos(-3, 39, -1), new BlockPos(3, 42, 1))
                .anyMatch(pos -> level.m_8055_(pos).m_60734_() instanceof TorchBlock));
        // The cave sensor marked the cave air it found.
        assertTrue(level.m_8055_(new BlockPos(4, 41, 0)).m_61143_(MtzBlockStateProperties.CARVED_CAVE));
        StandIn.stop(server);
    }

    @Test
    void swimsAcrossALakeAndClimbsStepsOutOfIt() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerLevel level = server.m_129783_();
        // A lake three deep between him and a player on a hill two steps high.
        for (int x = 3; x <= 12; x++) {
            for (int z = -20; z <= 20; z++) {
                for (int y = 61; y <= 63; y++) {
                    // The lake fills x 3 to 12 and z -20 to 20, three deep from y 61 to 63. It
                    // spans the whole width, so there is no dry way round.
                    level.m_46597_(new BlockPos(x, y, z), Blocks.WATER.m_49966_());
                }
            }
        }
        // One layer at x 14 and two at x 15 form the steps he has to climb, and x 13 is left as it
        // was.
        for (int z = -20; z <= 20; z++) {
            level.m_46597_(new BlockPos(14, 64, z), Blocks.DIRT.m_49966_());
            level.m_46597_(new BlockPos(15, 64, z), Blocks.DIRT.m_49966_());
            level.m_46597_(new BlockPos(15, 65, z), Blocks.DIRT.m_49966_());
        }
        ServerCompanionEntity talos = summon(player, 0.5, 64, 0.5);
        player.m_6034_(15.5, 66, 0.5);
        // He must enter the water at some point and then finish within 3 of the player standing on
        // top of the higher step.
        assertTrue(StandIn.tickUntil(server, 300, talos::m_20069_), talos.m_20182_().toString());
        assertTrue(StandIn.tickUntil(server, 600, () -> talos.m_20182_().m_82554_(player.m_20182_()) < 3), talos.m_20182_().toString());
        StandIn.stop(server);
    }
}
