package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.context.CompanionBlockPlaceContext;
import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.utils.BlockPlacementUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Handles placing a block into the world.
 * <p>Requires the BLOCK_PLACEMENT_TARGET memory module to be present
 * and uses the MAINHAND_TARGET memory module for the block to place.
 *
 * @param <E> The companion entity
 */
// This class includes a lot of warnings, but the technicalities of Object vs BlockItem don't apply to our case due to validations
@ParametersAreNonnullByDefault
public class PlaceBlock<E extends AbstractCompanionEntity> extends ExtendedBehaviour<E> {
    /**
     * The look-target memory only has to be registered, not set.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.BLOCK_PLACEMENT_TARGET.get(), MemoryStatus.VALUE_PRESENT)
    );

    protected BlockPos targetPos = null;
    protected Pair<BlockPos, Direction> adjacentBlock = null;
    private ItemStack mainHandBlock = null;

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }


    /**
     * Checks if the entity can place its held block at the placement target.
     *
     * @param level the level the entity is in
     * @param entity the entity that is being ticked
     * @return true if the placement target is in range of {@code entity} and in its line of sight,
     *         the block can be placed there AND a supporting adjacent block was found
     */
    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // The placement target memory holds a pair whose second element is the position to place
        // at.
        BlockPos block = BrainUtils.getMemory(entity, MemoryModuleTypes.BLOCK_PLACEMENT_TARGET.get()).getSecond();

        if (block == null || !entity.isInRange(block) || !entity.hasLineOfSight(block, false)) {
            return false;
        }

        // Validate for holding an item that can be placed when MAINHAND_TARGET memory is present
        ItemStack mainHandTarget = BrainUtils.getMemory(entity, MemoryModuleTypes.MAINHAND_TARGET.get());
        // Identity check: the remembered stack must be the very stack in the main hand, not an
        // equal copy.
        if (mainHandTarget != null &&
                mainHandTarget == entity.m_21205_() &&
                mainHandTarget.m_41720_() instanceof BlockItem blockItem
        ) {
            BlockState blockState = entity.m_9236_().m_8055_(block);
            if (!BlockPlacementUtils.canPlace(entity, blockItem, blockState, block)) {
                return false;
            }
            // Placement needs a neighbouring block to click against; without one no adjacent block
            // is recorded and the check fails.
            Direction d = BlockPlacementUtils.getSupportingDirection(entity, level, new LorrevelBlockPos(block));
            if (d != null) {
                // Stores the neighbour position and the opposite direction, so the simulated click
                // hits the neighbour face that points at the target.
                adjacentBlock = Pair.of(block.m_121945_(d), d.m_122424_());
            }
        }
        // adjacentBlock is cleared only in stop, so a value left from an earlier check that never
        // started would let this pass.
        if (adjacentBlock != null) {
            targetPos = block;
            mainHandBlock = mainHandTarget;
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void start(E entity) {
        ServerLevel level = (ServerLevel) entity.m_9236_();
        CompanionBlockPlaceContext context = new CompanionBlockPlaceContext(
                entity,
                InteractionHand.MAIN_HAND,
                mainHandBlock,
                new BlockHitResult(
                        adjacentBlock.getFirst().m_252807_(),
                        adjacentBlock.getSecond(),
                        adjacentBlock.getFirst(),
                        false
                )
            );
        // Asks the block for the state it would take from this click context, so facing-dependent
        // blocks are oriented as a player would place them.
        BlockState placementBlockState =
                ((BlockItem) mainHandBlock.m_41720_()).m_40614_().m_5573_(context);

        BlockPlacementUtils.placeBlock(entity, level, mainHandBlock, placementBlockState, targetPos, adjacentBlock.getSecond());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void stop(E entity) {
        targetPos = null;
        adjacentBlock = null;
        mainHandBlock = null;
        // Clearing the target memory means the same placement is not tried again.
        BrainUtils.clearMemory(entity, MemoryModuleTypes.BLOCK_PLACEMENT_TARGET.get());
    }
}
