/*
 * Places a block from the companion's main hand at the position held in BLOCK_PLACE_POS, then
 * records that position and the block state found there afterwards as a forgettable cleanup
 * memory. The start check fills targetPos, adjacentBlock and mainHandBlock. Start reads them to
 * build a placement context, as if the companion clicked the face of a supporting neighbour. Stop
 * resets these fields and clears both placement memories, so a new position and item must be
 * written before the behaviour can start again. The check looks for a position in range and in
 * line of sight, a held stack matching MAINHAND_TARGET, a BlockItem that
 * BlockPlacementUtils.canPlace accepts, and a supporting direction.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.utils.BlockPlacementUtils;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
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
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Places the held block at the position in the BLOCK_PLACE_POS memory and remembers it for cleanup
 */

@ParametersAreNonnullByDefault
public class PlaceTemporaryBlock<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {

  /**
   * Both placement memories must hold a value before the start check runs, and stop clears both
   * after a single attempt.
   */
  private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
      Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
      Pair.of(MemoryModuleTypes.BLOCK_PLACE_POS.get(), MemoryStatus.VALUE_PRESENT),
      Pair.of(MemoryModuleTypes.BLOCK_PLACE_ITEM.get(), MemoryStatus.VALUE_PRESENT));

  /**
   * Expiry passed to setForgettableMemory for the cleanup record written in start.
   */
  private static final int FORGET_CLEANUP_TIME = 6000;

  protected BlockPos targetPos = null;
  /**
   * The supporting neighbour's position, paired with the face of that neighbour that points back
   * at targetPos; start uses them as the simulated click location and face.
   */
  protected Pair<BlockPos, Direction> adjacentBlock = null;
  private ItemStack mainHandBlock = null;

  protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
    return MEMORY_REQUIREMENTS;
  }

  @Override
  protected boolean m_6114_(ServerLevel level, E entity) {

    BlockPos block = BrainUtils.getMemory(entity, MemoryModuleTypes.BLOCK_PLACE_POS.get());
    if (block != null && entity.isBlockInRange(block) && entity.hasLineOfSight(block, false)) {

      ItemStack mainHandTarget = BrainUtils.getMemory(entity, MemoryModuleTypes.MAINHAND_TARGET.get());
      if (mainHandTarget != null && ItemStack.m_150942_(mainHandTarget, entity.m_21205_())
          && mainHandTarget.m_41720_() instanceof BlockItem blockItem) {

        if (!BlockPlacementUtils.canPlace(entity, blockItem, block))
          return false;

        // d points from the target towards a supporting neighbour. The neighbour is the block one
        // step along d, and the clicked face is the opposite of d. Example: if d is DOWN, the
        // neighbour is the block below and the face is UP.
        Direction d = BlockPlacementUtils.getSupportingDirection(entity, level, new LorrevelBlockPos(block));
        if (d != null)
          adjacentBlock = Pair.of(block.m_121945_(d), d.m_122424_());
      }

      if (adjacentBlock != null) {
        targetPos = block;
        mainHandBlock = entity.m_21205_();
        return true;
      }
      else {
        return false;
      }
    }
    else {
      return false;
    }
  }

  @Override
  protected void start(E entity) {
    ServerLevel level = (ServerLevel) entity.m_9236_();

    // The click is aimed at the centre of the neighbour, on the face towards targetPos. This lets
    // the block item's own block choose the state to place from this context, for example one
    // oriented to that face.
    BlockPlaceContext context = new BlockPlaceContext(entity, InteractionHand.MAIN_HAND,
        mainHandBlock,
        new BlockHitResult(adjacentBlock.getFirst().m_252807_(), adjacentBlock.getSecond(),
            adjacentBlock.getFirst(), false));
    BlockState placementBlockState = ((BlockItem) mainHandBlock.m_41720_()).m_40614_().m_5573_(context);

    BlockPlacementUtils.placeBlock(entity, level, mainHandBlock, placementBlockState, targetPos,
        adjacentBlock.getSecond(), false);

    // The state is read back from the level after placing, so the record holds what actually ended
    // up at targetPos rather than the computed placementBlockState.
    BrainUtils.setForgettableMemory(entity, MemoryModuleTypes.CRAFTING_BLOCK_CLEANUP_TARGET.get(),
        Pair.of(targetPos, level.m_8055_(targetPos)), FORGET_CLEANUP_TIME);
  }

  /**
   * Clearing both request memories means a finished or failed attempt is not retried until a new
   * position and item are set.
   */
  @Override
  protected void stop(E entity) {
    targetPos = null;
    adjacentBlock = null;
    mainHandBlock = null;
    BrainUtils.clearMemory(entity, MemoryModuleTypes.BLOCK_PLACE_ITEM.get());
    BrainUtils.clearMemory(entity, MemoryModuleTypes.BLOCK_PLACE_POS.get());
  }
}
