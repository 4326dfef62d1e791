package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

import java.util.function.Predicate;

// Stand-in for Minecraft's Heightmap: per-column "highest block of some kind" measures; the Types
// say which blocks count.
public class Heightmap {
    public enum Types {
        // any non-air block
        WORLD_SURFACE(state -> !state.m_60795_()),
        // anything that stops movement or holds fluid
        MOTION_BLOCKING(state -> !state.m_60812_(null, null).m_83281_() || !state.m_60819_().m_76178_()),
        // the same, not counting leaves
        MOTION_BLOCKING_NO_LEAVES(state -> (!state.m_60812_(null, null).m_83281_() || !state.m_60819_().m_76178_())
                && !(state.m_60734_() instanceof LeavesBlock));

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        public boolean counts(BlockState state) {
            return this.counts.test(state);
        }
    }
}
