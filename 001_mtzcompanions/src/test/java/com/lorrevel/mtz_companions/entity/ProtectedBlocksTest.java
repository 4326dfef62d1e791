package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.capabilities.IProtectedBlocksCapability;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProtectedBlocksTest {

    @Test
    void blocksPlayersPlaceAreSparedUntilBrokenOrBlownUp() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerLevel level = server.m_129783_();
        ServerCompanionEntity talos = ActivitiesTest.summon(player, 0.5, 64, 0.5);
        // The player walls him in with dirt.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                for (int y = 64; y <= 66; y++) {
                    // Fills the 3×3×3 box from y 64 to 66 around the origin except the two cells
                    // he stands in, (0,64,0) and (0,65,0); x=0, z=0, y=66 still passes, which
                    // closes the roof.
                    if (x != 0 || z != 0 || y == 66) {
                        StandIn.placeAsPlayer(player, new BlockPos(x, y, z), Blocks.DIRT.m_49966_());
                    }
                }
            }
        }
        // With the player ten blocks east, he has a reason to leave; after 300 ticks he must still
        // be west of x = 1.
        player.m_6034_(10.5, 64, 0.5);
        StandIn.tick(server, 300);
        assertTrue(talos.m_20185_() < 1, talos.m_20182_().toString());
        // Every block of the box but his two cells must still be dirt, so nothing protected was
        // broken.
        assertTrue(BlockPos.m_121990_(new BlockPos(-1, 64, -1), new BlockPos(1, 66, 1))
                .allMatch(pos -> pos.equals(new BlockPos(0, 64, 0)) || pos.equals(new BlockPos(0, 65, 0)) || level.m_8055_(pos).m_60713_(Blocks.DIRT)));

        // Broken and put back by the world, the wall east of him is no longer the player's.
        BlockPos east = new BlockPos(1, 64, 0);
        level.destroyBlock(east, false, player);
        level.destroyBlock(east.m_7494_(), false, player);
        // Set directly by the level rather than by the player, these two blocks are not protected,
        // so he is expected to get past x = 5 within 600 ticks.
        level.m_46597_(east, Blocks.DIRT.m_49966_());
        level.m_46597_(east.m_7494_(), Blocks.DIRT.m_49966_());
        assertTrue(StandIn.tickUntil(server, 600, () -> talos.m_20185_() > 5), talos.m_20182_().toString());

        // Blown up, the wall west of him is forgotten too.
        BlockPos west = new BlockPos(-1, 64, 0);
        // The west blocks were placed by the player and never touched since, so this one is still
        // protected before the event.
        IProtectedBlocksCapability protectedBlocks = IProtectedBlocksCapability.get(level, west);
        assertTrue(protectedBlocks.isProtectedBlock(west, level.m_8055_(west)));
        // Only the event is posted and no block is removed by this call, so the change comes from
        // the protection record alone.
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, List.of(west)));
        assertFalse(protectedBlocks.isProtectedBlock(west, level.m_8055_(west)));
        StandIn.stop(server);
    }
}
