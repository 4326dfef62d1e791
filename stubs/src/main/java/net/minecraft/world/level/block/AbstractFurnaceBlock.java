package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

// Stand-in for Minecraft's AbstractFurnaceBlock: a furnace-like block (furnace, smoker, blast
// furnace) whose block entity smelts; LIT is set while it burns fuel and makes it glow.
public abstract class AbstractFurnaceBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty LIT = BooleanProperty.m_61465_("lit");

    protected AbstractFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties.lightLevel(state -> state.m_61143_(LIT) ? 13 : 0));
        this.m_49959_(this.m_49966_().m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, LIT);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        // Unlike Minecraft's furnace, no stored smelting experience drops and comparators are not
        // updated.
        if (!newState.m_60713_(this) && level.m_7702_(pos) instanceof BaseContainerBlockEntity container) {
            container.dropContents();
        }
    }
}
