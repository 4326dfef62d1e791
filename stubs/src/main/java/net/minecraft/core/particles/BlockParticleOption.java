package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Minecraft's BlockParticleOption: a block-textured particle request (kind + state).
public class BlockParticleOption implements ParticleOptions {
    /**
     * Unlike Minecraft's, it has no getters, so type and state show only through toString.
     */
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public String toString() {
        return this.type + "[" + this.state + "]";
    }
}
