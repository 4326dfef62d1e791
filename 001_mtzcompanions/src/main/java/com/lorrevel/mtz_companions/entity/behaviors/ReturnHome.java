package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivities;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

/**
 * Walks the companion back towards its home position when it is too far away from it.
 *
 * <p>The home is the companion's own home position, else the respawn position of a nearby player,
 * else the companion's own respawn position
 */

@ParametersAreNonnullByDefault
public class ReturnHome<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {

  private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS =
      ObjectArrayList.of();
  /**
   * Distance in blocks; it is compared squared, so 16 becomes 256.
   */
  private static final int RETURN_HOME_DISTANCE = 16;

  protected ServerLevel level = null;
  private BlockPos homePos = null;
  private MtzWalkTarget walkTarget = null;

  protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
    return MEMORY_REQUIREMENTS;
  }

  @Override
  protected boolean m_6114_(ServerLevel level, E entity) {

    // Ensures that the agent never goes home when it's not their turn to pathfind
    if (BrainUtils.hasMemory(entity, MemoryModuleTypes.PATHFINDING_TETHER.get())) {
      // Clear Activity RETURN_HOME and ensure exiting
      if ((entity.getOverrideActivity() == MtzActivities.RETURN_HOME.get()))
        entity.setOverrideActivity(null);
      return false;
    }

    boolean isFarFromHome = isFarFromHome(level, entity);
    // Being back within range ends the RETURN_HOME override even when this behaviour is not
    // running.
    if (!isFarFromHome && entity.getOverrideActivity() == MtzActivities.RETURN_HOME.get())
      entity.setOverrideActivity(null);

    return isFarFromHome;
  }

  private boolean isFarFromHome(ServerLevel level, E entity) {
    // Also sets homePos as a side effect, which start later uses for the walk target.
    this.level = level;

    if (entity.getHomePosition() != null && entity.getHomeDimension() == level.m_46472_()) {
      // First check if the agent has a home position set. If true, use that as home position.
      homePos = entity.getHomePosition();
      return entity.m_20238_(homePos.m_252807_()) > RETURN_HOME_DISTANCE * RETURN_HOME_DISTANCE;

    }
    // Takes a nearby player's respawn position as the home of the companion
    else {
      // Only a player within 64 blocks counts, and their respawn point must be in this dimension.
      ServerPlayer nearbyPlayer = (ServerPlayer) this.level.m_45930_(entity, 64.0);
      if (nearbyPlayer != null && nearbyPlayer.m_8961_() != null
          && nearbyPlayer.m_8963_() == level.m_46472_()) {
        homePos = nearbyPlayer.m_8961_();
        return entity.m_20238_(homePos.m_252807_()) > RETURN_HOME_DISTANCE * RETURN_HOME_DISTANCE;
      } // If no player home is found, use the companion's respawn position. If there is none, return false
      else {
        // A respawn point in another dimension is ignored, leaving the companion with no home.
        if (entity.m_8961_() != null && entity.m_8963_() == level.m_46472_()) {
          // Default to using the companion's respawn position if nothing else is found
          homePos = entity.m_8961_();
          return entity.m_20238_(homePos.m_252807_()) > RETURN_HOME_DISTANCE * RETURN_HOME_DISTANCE;
        }
      }
    }
    return false;
  }

  @Override
  protected void start(E entity) {
    // The walk counts as reached within the same 16-block radius that triggers it.
    walkTarget = new MtzWalkTarget(homePos, 1f, RETURN_HOME_DISTANCE);
    BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, walkTarget);
  }

  @Override
  protected boolean shouldKeepRunning(E entity) {
    // Stops once home is reached or another behaviour has replaced the walk target memory.
    return !walkTarget.isReached(entity, entity.mtzBlockPosition())
        && walkTarget.equals(BrainUtils.getMemory(entity, MemoryModuleType.f_26370_));
  }

  protected boolean m_7773_(long gameTime) {
    return false;
  }

  @Override
  protected void stop(E entity) {
    level = null;
    homePos = null;
    // Only leave the RETURN_HOME activity once the home position was reached
    if (entity.getOverrideActivity() == MtzActivities.RETURN_HOME.get()) {
      // An interrupted walk keeps the override active so the companion tries again.
      if (walkTarget.isReached(entity, entity.mtzBlockPosition())) {
        // Clear Activity RETURN_HOME
        entity.setOverrideActivity(null);
      }
    }
    BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
  }
}
