/*
 * Checks that LorrevelBlockPos can be used wherever a BlockPos is expected. Moves made through
 * inherited BlockPos methods must still return the subclass with the right offsets. It must also
 * compare and hash equal to a plain BlockPos with the same coordinates, so either kind finds the
 * other in a hash set.
 */
package com.lorrevel.mtz_companions.core;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LorrevelBlockPosTest {

    @Test
    void movesThroughBlockPosKeepTheSubclassAndOffsets() {
        BlockPos pos = new LorrevelBlockPos(2, 64, 3);

        // Starting from (2, 64, 3), this chain of moves must end at (4, 65, 2) and still be a
        // LorrevelBlockPos.
        BlockPos moved = pos.m_121945_(Direction.NORTH).m_7494_().m_122030_(2);
        assertInstanceOf(LorrevelBlockPos.class, moved);
        assertEquals(new BlockPos(4, 65, 2), moved);
        // A distance of zero must return the very same instance rather than a new position.
        assertSame(pos, ((LorrevelBlockPos) pos).relative(Direction.UP, 0));
        assertEquals(new LorrevelBlockPos(2, 61, 3), ((LorrevelBlockPos) pos).relative(Direction.DOWN, 3));
    }

    @Test
    void equalsAPlainBlockPosAndSharesItsHash() {
        Set<BlockPos> visited = new HashSet<>();
        visited.add(new BlockPos(1, 2, 3));

        assertTrue(visited.contains(new LorrevelBlockPos(1, 2, 3)));
        assertEquals(new LorrevelBlockPos(1, 2, 3), new BlockPos(1, 2, 3));
        // The y field of the standing centre must equal the block's own y of 64, checked as 1.0
        // above 63.
        assertEquals(1.0, new LorrevelBlockPos(2, 64, 3).getStandingCenter().f_82480_ - 63.0, 1e-9);
    }
}
