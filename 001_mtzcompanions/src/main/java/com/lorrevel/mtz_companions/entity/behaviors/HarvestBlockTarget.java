package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.path.Path;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Destroys the block located in the BLOCK_TARGET memory
 */

@ParametersAreNonnullByDefault
public class HarvestBlockTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {

  /**
   * Only the block target must hold a value; the other memories need only be registered, since the
   * path is read if present and may be null.
   */
  private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
      Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
      Pair.of(MemoryModuleTypes.BLOCK_TARGET.get(), MemoryStatus.VALUE_PRESENT),
      Pair.of(MemoryModuleTypes.PATH.get(), MemoryStatus.REGISTERED));

  // How long to wait since the last message of finding diamonds
  private static final int DIAMONDS_MESSAGE_COOLDOWN = 1200;

  /**
   * Target stays null until every start condition holds, so a stale value from a failed check is
   * never reused.
   */
  protected BlockPos target = null;
  protected BlockState blockState = null;
  private ItemStack mainHandItem = null;
  /**
   * Game time of the last diamond message; starting at 0 lets the first message go out once game
   * time passes the cooldown.
   */
  private long previousMessageGameTime = 0;

  protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
    return MEMORY_REQUIREMENTS;
  }

  @Override
  protected boolean m_6114_(ServerLevel level, E entity) {

    // The memory is required as VALUE_PRESENT, so the position is never null here.
    BlockPos block = BrainUtils.getMemory(entity, MemoryModuleTypes.BLOCK_TARGET.get());
    target = null;
    blockState = level.m_8055_(block);

    // An air block has nothing left to harvest.
    if (blockState.m_60795_()) {
      return false;
    }

    Path path = BrainUtils.getMemory(entity, MemoryModuleTypes.PATH.get());
    // Wait until the companion reaches the end of its current path before breaking.
    if (path != null && !path.isAtEnd(entity)) {
      return false;
    }

    ItemStack mainHandTarget = BrainUtils.getMemory(entity, MemoryModuleTypes.MAINHAND_TARGET.get());
    // Breaking only starts once the companion already holds the item it was meant to switch to.
    if (mainHandTarget != null && ItemStack.m_150942_(mainHandTarget, entity.m_21205_())) {
      if (entity.isBlockInRange(block)
          && !entity.m_20069_()
          && entity.hasLineOfSight(block, false)) {
        target = block;
      }
    }
    // If the agent is still breaking a block, don't start a new block break
    return !entity.getBlockBreakControl().wasBreaking() && target != null;
  }

  protected boolean m_7773_(long gameTime) {
    return false;
  }

  @Override
  protected void start(E entity) {
    // A copy of the held stack, so a later change to the hand is seen as a different item and
    // stops the break.
    mainHandItem = entity.m_21205_().m_41777_();
    // Start breaking the block
    entity.getBlockBreakControl().breakBlock((ServerLevel) entity.m_9236_(), target, false);
    // Chat message for diamonds
    if (blockState.m_60713_(Blocks.f_50089_)
        && !entity.m_150109_().getItemCounts().containsKey(Items.f_42415_)
        && (entity.m_9236_().m_46467_() - previousMessageGameTime) > DIAMONDS_MESSAGE_COOLDOWN) {
      // With a cooldown of 1200 game ticks, the next diamond message needs more than 1200 ticks to
      // pass.
      previousMessageGameTime = entity.m_9236_().m_46467_();
      entity.sendChatMessage(Component.m_237115_("companion.chat.exploration.diamonds"));
    }
  }

  @Override
  protected void tick(E entity) {
    // Continue breaking the block
    entity.getBlockBreakControl().breakBlock((ServerLevel) entity.m_9236_(), target, false);

  }

  @Override
  protected boolean shouldKeepRunning(E entity) {
    // Any failing check ends the behaviour, which then clears the block target in stop.
    return target != null
        // Ensure the target block still exists
        && !entity.m_9236_().m_46859_(target)
        // Ensure the companion is still next to target block
        && entity.isBlockInRange(target)
        // Ensure the target block is being broken by the companion
        && entity.getBlockBreakControl().getTarget().equals(target)
        // Ensure the companion is still holding the same item in their main hand
        && ItemStack.m_150942_(mainHandItem, entity.m_21205_());
  }

  @Override
  protected void stop(E entity) {
    // Cleared on every stop, whether the block broke or the break was abandoned.
    BrainUtils.clearMemory(entity, MemoryModuleTypes.BLOCK_TARGET.get());
    target = null;
    blockState = null;
    mainHandItem = null;
  }
}
