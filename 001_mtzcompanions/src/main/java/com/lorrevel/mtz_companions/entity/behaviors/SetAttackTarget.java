/*
 * Chooses one living entity to fight and writes it to memory f_26372_, clearing f_26326_ in the
 * same step. The start check first scans NEAREST_ENEMIES, filtered by attackablePredicate. Among
 * those it prefers a Mob whose m_5448_ is this companion, and otherwise takes the first remaining
 * enemy in list order. If that yields nothing, it falls back to the f_148205_ visible-entity
 * memory, searched by getTargetsFromAllies. The choice reaches start through the toTarget field,
 * which start resets to null.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.BiPredicate;

import lombok.NonNull;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeMod;

/**
 * A more simple version of the {@link net.minecraft.world.entity.ai.behaviour.StartAttacking}
 * brain component.
 *
 * <p>The nearest attackable is set as the attack target memory
 */
public class SetAttackTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {

  private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
      Pair.of(MemoryModuleType.f_26372_, MemoryStatus.REGISTERED),
      Pair.of(MemoryModuleType.f_148205_, MemoryStatus.REGISTERED)
  );

  /**
   * An entity is attackable when m_6084_ holds for it and either its block position is allowed by
   * the companion's tether or its distance is within the ENTITY_REACH attribute. Example: with
   * reach 3, an entity 2.5 blocks away passes even outside the tether.
   */
  protected BiPredicate<E, LivingEntity> attackablePredicate = (entity, target) -> target.m_6084_() &&
      (entity.isAllowedByTether(target.m_20183_())
          || (entity.m_20270_(target)) <= entity.m_21133_(
          ForgeMod.ENTITY_REACH.get()));
  protected LivingEntity toTarget = null;

  protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
    return MEMORY_REQUIREMENTS;
  }

  @Override
  protected boolean m_6114_(ServerLevel level, E entity) {
    // Use the hostile entities first
    List<LivingEntity> nearestHostile = BrainUtils.getMemory(entity,
        MemoryModuleTypes.NEAREST_ENEMIES.get());
    if (nearestHostile != null && !nearestHostile.isEmpty()) {
      // Filtering keeps the enemies' list order, so the fallback below takes the earliest-listed
      // attackable enemy.
      List<LivingEntity> attackable = nearestHostile.stream().filter(e -> attackablePredicate.test(entity, e)).toList();

      // Prefer entities targeting the companion
      toTarget = attackable.stream().filter(e -> e instanceof Mob mob && mob.m_5448_() == entity).findFirst().orElse(null);
      // The first attackable enemy is chosen only when no attackable Mob targets the companion.
      if (toTarget == null)
        toTarget = attackable.stream().findFirst().orElse(null);

      // An enemy found here skips the visible-entity search; otherwise the search below runs and
      // overwrites toTarget.
      if (toTarget != null) return true;
    }

    NearestVisibleLivingEntities nearbyEntities = BrainUtils.getMemory(entity,
        MemoryModuleType.f_148205_);
    if (nearbyEntities == null)
      return false;

    // Search for attack targets from allies
    toTarget = getTargetsFromAllies(entity, nearbyEntities);

    return toTarget != null;
  }

  protected LivingEntity getTargetsFromAllies(E entity, @NonNull NearestVisibleLivingEntities nearbyEntities) {
    if (nearbyEntities == null) {
      throw new NullPointerException("nearbyEntities is marked non-null but is null");
    }
    else {
      // Returns the first match from m_186116_ that is attackable, not friendly by
      // isOwnedByFriendly, and has f_20888_ set; null when nothing matches.
      return nearbyEntities.m_186116_(
          (e) -> attackablePredicate.test(entity, e) && !isOwnedByFriendly(e) && e.f_20888_ != null).orElse(null);
    }
  }

  @Override
  protected void start(E entity) {
    // toTarget is reset after being handed over, so a choice from one check is never reused by a
    // later start.
    BrainUtils.setMemory(entity, MemoryModuleType.f_26372_, toTarget);
    BrainUtils.clearMemory(entity, MemoryModuleType.f_26326_);

    toTarget = null;
  }

  /**
   * An OwnableEntity whose owner is a Player counts as friendly. Any other entity, owned or not,
   * falls through to its own m_8077_ result.
   */
  private static boolean isOwnedByFriendly(LivingEntity entity) {
    if (entity instanceof OwnableEntity ownableEntity) {
      Entity owner = ownableEntity.m_269323_();
      if (owner instanceof Player) {
        return true;
      }
    }

    return entity.m_8077_();
  }
}
