package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's StandingAndWallBlockItem: an item with a standing block and a wall
// block (torch / wall torch). Against the attachment side (down for a torch) it places the standing
// block, against a side face the wall block, trying directions in look order until one survives.
public class StandingAndWallBlockItem extends BlockItem {
    private final ResourceLocation wallBlockId;
    private final Direction attachmentDirection;

    StandingAndWallBlockItem(ResourceLocation blockId, ResourceLocation wallBlockId, Item.Properties properties,
                             Direction attachmentDirection) {
        super(blockId, properties);
        this.wallBlockId = wallBlockId;
        this.attachmentDirection = attachmentDirection;
    }

    Block wallBlock() {
        return ForgeRegistries.BLOCKS.getValue(this.wallBlockId);
    }

    @Override
    BlockState getPlacementState(BlockPlaceContext context) {
        for (Direction direction : context.m_6232_()) {
            if (direction == this.attachmentDirection.m_122424_()) {
                continue;
            }
            BlockState state = direction == this.attachmentDirection
                    ? this.m_40614_().m_5573_(context)
                    : this.wallBlock().m_5573_(context);
            if (state != null && state.m_60710_(context.getLevel(), context.getClickedPos())) {
                // Unlike Minecraft, the chosen state is not checked for being unobstructed before
                // it is returned.
                return state;
            }
        }
        return null;
    }
}
