package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's BlockItem: the item form of a block; placing it puts the block's
// placement state into the level and uses up one item. The vanilla ones find their block by
// registry name the first time it is needed (air when no such block exists).
public class BlockItem extends Item {
    private final Supplier<Block> blockSupplier;
    private Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        this.blockSupplier = () -> block;
    }

    BlockItem(ResourceLocation blockId, Item.Properties properties) {
        super(properties);
        this.blockSupplier = () -> {
            Block block = ForgeRegistries.BLOCKS.getValue(blockId);
            return block == null ? Blocks.f_50016_ : block;
        };
    }

    public Block m_40614_() {
        if (this.block == null) {
            this.block = this.blockSupplier.get();
        }
        return this.block;
    }

    /** Places the block for the context; fails when the spot is taken or the block cannot stay. */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) {
            return InteractionResult.FAIL;
        }
        BlockState state = this.getPlacementState(context);
        if (state == null) {
            return InteractionResult.FAIL;
        }
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.m_43723_();
        if (this.m_6652_() && !state.m_60710_(level, pos)) {
            return InteractionResult.FAIL;
        }
        // Skipped when no player; Minecraft still checks with an empty collision context.
        if (player != null && !level.m_45752_(state, pos, CollisionContext.m_82750_(player))) {
            return InteractionResult.FAIL;
        }
        // Minecraft also runs the block's placed-by hook and plays the place sound; this stub does
        // neither.
        if (!level.m_46597_(pos, state)) {
            return InteractionResult.FAIL;
        }
        if (player == null || !player.m_150110_().f_35937_) {
            context.getItemInHand().m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** The state to place, or null when the block cannot be placed here. */
    BlockState getPlacementState(BlockPlaceContext context) {
        return this.m_40614_().m_5573_(context);
    }

    /** Whether the placed block must be able to survive at its spot. */
    protected boolean m_6652_() {
        return true;
    }

    @Override
    String descriptionPrefix() {
        return "block";
    }
}
