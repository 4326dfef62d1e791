/*
 * Picks hunting targets for a companion: from the f_148205_ memory it keeps living entities that
 * pass attackablePredicate and huntablePredicate and whose drops, from
 * LootTableUtils.getAllMobDrops with a damage source built from the companion, include an item
 * matching one of the companion's wanted-item keys. Each match becomes an MtzWalkTarget tracking
 * that entity at speed 1, with a distance equal to the companion's ENTITY_REACH attribute. start
 * expects pathfindingTarget to hold one of these targets and writes its entity into f_26372_ and
 * the target itself into f_26370_. Animals judged domesticated are skipped, and the judgement is
 * stored in their IDomesticatedCapability.
 */
package com.lorrevel.mtz_companions.entity.behaviors.pathfinding;

import com.lorrevel.mtz_companions.capabilities.IDomesticatedCapability;
import com.lorrevel.mtz_companions.capabilities.IProtectedBlocksCapability;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.utils.LootTableUtils;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.Tags;

public class SetHuntingTarget<E extends ServerCompanionEntity> extends PathfindingBehavior<E> {
    /**
     * Both memories need only be REGISTERED, so the behaviour may run with no nearby-entity value;
     * getPathfindingTargets covers that case by returning no targets.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
        Pair.of(MemoryModuleType.f_26372_, MemoryStatus.REGISTERED),
        Pair.of(MemoryModuleType.f_148205_, MemoryStatus.REGISTERED)
    );

    /** Used to filter entities not handled by the hunter anyway */
    protected Predicate<LivingEntity> attackablePredicate = LivingEntity::m_6084_;
    /** Used to filter entities not actually huntable */
    protected Predicate<LivingEntity> huntablePredicate = e -> !(e instanceof NeutralMob)
        && !isOwnedByFriendly(e)
        && !checkAndMarkIfDomesticated(
            (ServerLevel) e.m_9236_(), e)
        && !e.m_6162_();

    /**
     * Replaces only the first filter and returns this for chaining; huntablePredicate stays in
     * force.
     */
    public SetHuntingTarget<E> attackablePredicate(Predicate<LivingEntity> predicate) {
        this.attackablePredicate = predicate;
        return this;
    }

    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected @NonNull List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity) {
        // Without a nearby-entity value there is nothing to hunt, so an empty list is returned
        // rather than null.
        var nearbyEntities = BrainUtils.getMemory(entity, MemoryModuleType.f_148205_);

        if (nearbyEntities == null) return List.of();

        // Only the keys of the wanted-items map are used; each key's matches method is tested
        // against every item a mob could drop.
        var wantedItems = entity.getWantedItems().keySet();

        // Look for entities whose loot drop contains items the companion wants
        Iterable<LivingEntity> huntableEntities = nearbyEntities.m_186123_(
            e -> attackablePredicate.test(e) &&
            huntablePredicate.test(e) &&
            LootTableUtils.getAllMobDrops(
                e,
                e
                    .m_269291_()
                    .m_269075_(
                        entity
                    )
            )
                .keySet()
                .stream()
                .anyMatch(
                    item ->
                        wantedItems.stream().anyMatch(stack -> stack.matches(item))
                )
        );

        var targets = new ArrayList<MtzWalkTarget>();
        // One target per entity that survived the filter, in the order m_186123_ yields them.
        huntableEntities.forEach(e -> {
            targets.add(
                new MtzWalkTarget(
                    new EntityTracker(e, false), 1f, entity.m_21133_(ForgeMod.ENTITY_REACH.get())
                )
            );
        });
        return targets;
    }

    @Override
    protected void start(E entity) {
        // Both casts assume the target came from getPathfindingTargets, where every target wraps
        // an EntityTracker around a LivingEntity; any other target type would throw
        // ClassCastException here.
        BrainUtils.setMemory(entity, MemoryModuleType.f_26372_, (LivingEntity) ((EntityTracker) this.pathfindingTarget.m_26420_()).m_147481_());
        // Writing the same target into f_26370_ keeps the movement memory aligned with the
        // f_26372_ entity just set.
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, this.pathfindingTarget);
    }

    /**
     * Is the entity owned by a player (which means the player tamed it), or does it have a custom name?
     */
    private static boolean isOwnedByFriendly (LivingEntity entity) {
        // A null owner fails the instanceof test, so only an owner that is a Player counts here.
        if (entity instanceof OwnableEntity ownable && ownable.m_269323_() instanceof Player) {
            return true;
        }
        // Otherwise the m_8077_ result decides, which the doc comment above describes as having a
        // custom name.
        return entity.m_8077_();
    }

    /**
     * Does the entity have the domesticated capability set, or is it found to be leashed, in a pen or being tempted?
     */
    private static boolean checkAndMarkIfDomesticated (ServerLevel level, LivingEntity entity) {
        // Non-animals are never treated as domesticated and reach the false return below.
        if (entity instanceof Animal animal) {
            var gameTime = level.m_46467_();
            // Every Animal tested must carry this capability; if one lacks it, the whole target
            // scan stops with a RuntimeException.
            final var domesticated = animal.getCapability(IDomesticatedCapability.CAPABILITY)
                .orElseThrow(() -> new RuntimeException("Entity missing DomesticatedCapability."));

            // The stored flag is checked first, so an animal already marked skips the goal, leash
            // and fence checks entirely.
            if (domesticated.getAndUpdate(gameTime)) return true;

            // Any goal entry from f_21345_.m_25386_() that wraps a TemptGoal marks the animal and
            // excludes it.
            if (animal.f_21345_.m_25386_().anyMatch(g -> g.m_26015_() instanceof TemptGoal)) {
                // Push a domestication expiry flag
                domesticated.setWithExpiry(level.m_46467_(), null);
                return true;
            }
            // The m_21523_ check marks the animal the same way, with the current game time and a
            // null second argument.
            if (animal.m_21523_()) {
                domesticated.setWithExpiry(level.m_46467_(), null);
                return true;
            }
            // Scans a box reaching 8 blocks horizontally and 4 vertically around the animal's
            // block; a position counts only if it is both protected and tagged as a fence or fence
            // gate. requireNonNull throws if the capability lookup returns null for any position.
            if (BlockPos.m_121921_(new AABB(entity.m_20183_()).m_82377_(8, 4, 8))
                .anyMatch(bp -> Objects.requireNonNull(IProtectedBlocksCapability.get(level, bp))
                    .isProtectedBlock(bp, level.m_8055_(bp))
                    && (level.m_8055_(bp).m_204336_(Tags.Blocks.FENCES) || level.m_8055_(bp).m_204336_(Tags.Blocks.FENCE_GATES))
                )
            ) {
                domesticated.setWithExpiry(level.m_46467_(), null);
                return true;
            }
        }

        return false;
    }
}
