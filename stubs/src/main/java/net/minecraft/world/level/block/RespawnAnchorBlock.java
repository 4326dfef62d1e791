package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;

import java.util.Optional;

// Stand-in for Minecraft's RespawnAnchorBlock: a respawn point holding 0 to 4 charges, usable only
// in the nether; it glows brighter the more charges it holds.
public class RespawnAnchorBlock extends Block {
    public static final IntegerProperty f_55833_ = new IntegerProperty("charges", 0, 4);

    public RespawnAnchorBlock(BlockBehaviour.Properties properties) {
        super(properties.lightLevel(state -> state.m_61143_(f_55833_) == 0 ? 0 : 4 * state.m_61143_(f_55833_) - 1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_55833_);
    }

    // Whether anchors work as spawn points in this level's dimension (only the nether).
    public static boolean m_55850_(Level level) {
        return level.m_46472_() == Level.f_46429_;
    }

    // A free spot next to the anchor where an entity can stand up.
    public static Optional<Vec3> m_55839_(EntityType<?> type, LevelReader level, BlockPos pos) {
        return standUpPosition(level, pos);
    }
}
