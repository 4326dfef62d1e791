package com.lorrevel.mtz_companions.movement;

import com.lorrevel.mtz_companions.context.CompanionBlockPlaceContext;
import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzItemConstants;
import com.lorrevel.mtz_companions.utils.BlockPlacementUtils;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.control.Control;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.slf4j.Logger;

/**
 * The BlockPlaceControl is a control for placing blocks in the world. It is used to place blocks in the world.
 *
 * @param <E> The type of entity that this control is for.
 */
@ParametersAreNonnullByDefault
public class BlockPlaceControl<E extends ServerCompanionEntity> implements Control {

    /// Logger for the BlockPlaceControl class.
    private static final Logger log = LogUtils.getLogger();

    /// The companion that this control is controlling.
    @NonNull
    protected final E companion;

    /// The block that the companion is trying to place.
    protected BlockPos placementTarget = null;

    /// Flag to indicate if the companion should track the blocks that it has placed.
    protected boolean trackPlaced = false;

    /// The blocks placed by the companion.
    protected final List<BlockPos> placedBlocks = new ArrayList<>();

    /**
     * Sets or changes the item in the companion's main hand if needed
     */
    private void setMainHandItem() {
        // With no spare blocks, the hand is left as it is; placement then goes ahead only if the
        // current item is already a block item.
        if (!companion.hasSpareBlocks()) {
            return;
        }

        CompanionContainer inventory = companion.m_150109_();

        // Set the companion's main hand to the pathfinding blocks
        ItemStack spareBlock = null;
        // The first item in the pathfinding-block list that is in the inventory wins, so the order
        // of that list sets which block is preferred.
        for (Item item : MtzItemConstants.PATHFINDING_BLOCKS) {
            spareBlock = inventory.findFirstItemSlot(item);
            if (spareBlock != null) {
                break;
            }
        }

        // This relies on hasSpareBlocks above ensuring one of these items is present.
        companion.m_8061_(EquipmentSlot.MAINHAND, spareBlock);
    }

    public void tick() {
        // The target is used once: it is cleared now, so a placement has to be requested again
        // every tick.
        BlockPos target = this.placementTarget;
        this.placementTarget = null;
        if (target == null || !companion.isBlockInRange(target) || !companion.hasLineOfSight(target, false)) {
            return;
        }

        this.setMainHandItem();

        Pair<BlockPos, Direction> adjacentBlock = this.getAdjacentBlock(target);
        if (adjacentBlock == null) {
            // No adjacent block to build against
            return;
        }

        final ServerLevel level = (ServerLevel) companion.m_9236_();
        ItemStack mainHandItem = companion.m_21205_();
        CompanionBlockPlaceContext context = new CompanionBlockPlaceContext(companion,
            InteractionHand.MAIN_HAND,
            mainHandItem,
            new BlockHitResult(adjacentBlock.getFirst().m_252807_(), adjacentBlock.getSecond(), adjacentBlock.getFirst(), false)
        );
        // Uses the block's own placement logic to get the state; getAdjacentBlock already made
        // sure the held item is a block item.
        BlockState placementBlockState = ((BlockItem)mainHandItem.m_41720_()).m_40614_().m_5573_(context);
        if (placementBlockState == null) {
            log.warn("BlockState for placement is null");
            return;
        }
        // Places only if the context allows it and the companion's feet are above the target's
        // centre, e.g. feet at y=64 with target centre 64.5 blocks the placement.
        if (context.m_7059_() && !(companion.m_20186_() <= target.m_252807_().m_7098_())) {
            BlockPlacementUtils.placeBlock(companion, level, mainHandItem, placementBlockState, target, adjacentBlock.getSecond(), false);
            if (trackPlaced) {
                placedBlocks.add(target);
            }
        }
    }

    /**
     * Gets the block position to a block that can be placed onto directly
     *
     * @param blockPos  The block position to find an adjacent block to
     * @return  The adjacent block position and the direction it is connected to. Returns null if no adjacent block is found.
     */
    @Nullable protected Pair<BlockPos, Direction> getAdjacentBlock(BlockPos blockPos) {
        final ServerLevel level = (ServerLevel) companion.m_9236_();
        Item mainHandItem = companion.m_21205_().m_41720_();
        if (!(mainHandItem instanceof BlockItem blockItem)) {
            // The block in the companion's main hand is not a blockitem
            return null;
        }
        if (!BlockPlacementUtils.canPlace(companion, blockItem, blockPos)) {
            // The block in the companion's main hand cannot be placed in the target location
            return null;
        }
        Direction supportingDirection = BlockPlacementUtils.getSupportingDirection(companion, level, new LorrevelBlockPos(blockPos));
        if (supportingDirection == null) {
            // No adjacent block to build against
            return null;
        }
        BlockPos adjacentPos = blockPos.m_121945_(supportingDirection);
        // Returns the neighbour block together with the face of that neighbour that points back at
        // the target, which is the face clicked on.
        return Pair.of(adjacentPos, supportingDirection.m_122424_());
    }

    /**
     * Starts tracking the blocks that the companion has placed.
     */
    public void startTrackingPlaced() {
        // Starting or stopping tracking always clears the list, so it only holds blocks placed
        // since the last start.
        this.trackPlaced = true;
        placedBlocks.clear();
    }

    /**
     * Stops tracking the blocks that the companion has placed.
     */
    public void stopTrackingPlaced() {
        this.trackPlaced = false;
        placedBlocks.clear();
    }

    /**
     * Creates a new BlockPlaceControl for the given companion.
     *
     * @param companion The companion that this control is controlling.
     */
    public BlockPlaceControl(@NonNull E companion) {
        super();
        this.companion = companion;
    }

    public void setPlacementTarget(BlockPos placementTarget) {
        this.placementTarget = placementTarget;
    }

    public boolean hasPlacementTarget() {
        return this.placementTarget != null;
    }

    public List<BlockPos> getPlacedBlocks() {
        // The live list is returned, so callers see later placements and can change it.
        return placedBlocks;
    }
}
