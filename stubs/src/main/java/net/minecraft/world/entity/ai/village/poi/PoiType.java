package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.world.level.block.state.BlockState;

import java.util.function.Predicate;

// Stand-in for Minecraft's PoiType: a kind of point of interest (a home bed), which block states
// are one, and how many entities may claim one at a time.
public class PoiType {
    private final Predicate<BlockState> matches;
    private final int maxTickets;

    public PoiType(Predicate<BlockState> matches, int maxTickets) {
        this.matches = matches;
        this.maxTickets = maxTickets;
    }

    public boolean is(BlockState state) {
        return this.matches.test(state);
    }

    public int maxTickets() {
        return this.maxTickets;
    }
}
