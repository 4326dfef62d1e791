package net.minecraft.world.level.levelgen.carver;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Aquifer;

// Stand-in for Minecraft's WorldCarver: during world generation, hollows out caves block by
// block. There is no world generation here; carveBlock shows the step a carver takes.
public abstract class WorldCarver {
    // Replaces a solid block with what the aquifer says fills the space there (cave air when it
    // is air); false when the block there is not solid rock to carve.
    protected boolean carveBlock(Level level, BlockPos pos, Aquifer aquifer) {
        BlockState current = level.m_8055_(pos);
        if (current.m_60795_() || !current.m_60819_().m_76178_() || current.m_60713_(Blocks.BEDROCK)) {
            return false;
        }
        BlockState carved = aquifer.computeSubstance(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        if (carved.m_60795_()) {
            carved = Blocks.f_50627_.m_49966_();
        }
        level.m_7731_(pos, carved, 2);
        return true;
    }
}
