package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Minecraft's Aquifer: during world generation, decides what fills open space
// underground (air, water below a fluid level, lava deep down). There is no world generation
// here; the flat world has no caves, so nothing asks an aquifer.
public interface Aquifer {
    // What fills the open space at this position.
    BlockState computeSubstance(int x, int y, int z);

    // A fluid surface: below fluidLevel the space holds the fluid, above it air.
    class FluidStatus {
        final int fluidLevel;
        final BlockState fluidType;

        public FluidStatus(int fluidLevel, BlockState fluidType) {
            this.fluidLevel = fluidLevel;
            this.fluidType = fluidType;
        }

        public BlockState m_188405_(int y) {
            return y < this.fluidLevel ? this.fluidType : Blocks.f_50016_.m_49966_();
        }
    }

    // The aquifer of generated terrain: lava below lavaLevel, water up to seaLevel.
    class NoiseBasedAquifer implements Aquifer {
        private final int seaLevel;
        private final int lavaLevel;

        public NoiseBasedAquifer(int seaLevel, int lavaLevel) {
            this.seaLevel = seaLevel;
            this.lavaLevel = lavaLevel;
        }

        private FluidStatus computeFluid(int x, int y, int z) {
            return y < this.lavaLevel ? new FluidStatus(this.lavaLevel, Blocks.LAVA.m_49966_()) : new FluidStatus(this.seaLevel, Blocks.WATER.m_49966_());
        }

        @Override
        public BlockState computeSubstance(int x, int y, int z) {
            return computeFluid(x, y, z).m_188405_(y);
        }
    }
}
