/*
 * Picks a nearby visible living entity for a companion to hunt, and stores it in the companion's
 * brain. m_6114_ reads the f_148205_ memory and keeps the first entity that passes the attackable
 * and huntable filters and whose possible loot includes an item the companion wants. It holds that
 * entity in toTarget until start writes it to f_26372_ and clears f_26326_, so start depends on
 * m_6114_ having just succeeded. The huntable filter can mark an animal as domesticated through
 * its capability, so filtering changes state as well as reading it.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.capabilities.IDomesticatedCapability;
import com.lorrevel.mtz_companions.capabilities.IProtectedBlocksCapability;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.utils.LootTableUtils;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.Tags;

public class SetHuntingTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E>
{
    /**
     * Both memories are only required to be registered, not present, which is why m_6114_ must
     * cope with a null f_148205_.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_148205_, MemoryStatus.REGISTERED)
    );

    /**
     * Default filter; attackablePredicate(...) replaces it.
     */
    protected Predicate<LivingEntity> attackablePredicate = LivingEntity::m_6084_;
    /**
     * The && chain runs left to right, so the domestication check, which can write to the animal's
     * capability, only runs for entities that are not NeutralMob and not owned or named. The cast
     * assumes the entity's level is a ServerLevel.
     */
    protected Predicate<LivingEntity> huntablePredicate = e -> !(e instanceof NeutralMob) && !isOwnedByFriendly(e) && !checkAndMarkIfDomesticated((ServerLevel) e.m_9236_(), e);

    /**
     * Carries the chosen entity from m_6114_ to start; it is null outside that window.
     */
    protected LivingEntity toTarget = null;

    /**
     * Allows for a custom entity filtering predicate to determine the attack target
     *
     * @param predicate Entity predicate
     * @return The behaviour instance for chaining
     */
    public SetHuntingTarget<E> attackablePredicate(Predicate<LivingEntity> predicate)
    {
        attackablePredicate = predicate;

        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements()
    {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity)
    {
        NearestVisibleLivingEntities nearbyEntities = BrainUtils.getMemory(entity, MemoryModuleType.f_148205_);

        if (nearbyEntities == null)
        {
            return false;
        }

        toTarget = getHuntingTargets(nearbyEntities, entity);

        return toTarget != null;
    }

    protected LivingEntity getHuntingTargets(@NonNull NearestVisibleLivingEntities nearbyEntities, E entity)
    {
        Set<Item> wantedItems = entity.getWantedItems();

        // Returns the first match or null. Loot is listed using a damage source built from the
        // companion, and any overlap with the wanted set qualifies; an empty wanted set matches
        // nothing.
        return nearbyEntities.m_186116_(e ->
                attackablePredicate.test(e) && huntablePredicate.test(e) && LootTableUtils.getAllMobDrops(e, e.m_269291_().m_269075_(entity)).keySet().stream().anyMatch(wantedItems::contains)
        ).orElse(null);
    }

    @Override
    protected void start(E entity)
    {
        BrainUtils.setMemory(entity, MemoryModuleType.f_26372_, toTarget);
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26326_);

        // Reset so the next run cannot reuse a stale target.
        toTarget = null;
    }

    /**
     * Checks if the entity is owned by a player or has a custom name.
     * @param entity the potential hunting target
     * @return true if owned by a player or custom named
     */
    private static boolean isOwnedByFriendly(LivingEntity entity)
    {
        // An owner counts only when it is a Player; otherwise the m_8077_ check decides.
        if (entity instanceof OwnableEntity ownable && ownable.m_269323_() instanceof Player) return true;

        return entity.m_8077_();
    }


    /**
     * Non-animals always return false, and an animal lacking the capability throws. An existing
     * mark still valid at the current game time returns true. Being tempted, leashed or near a
     * protected fence each records a new mark with setWithExpiry before returning true.
     */
    private static boolean checkAndMarkIfDomesticated(ServerLevel level, LivingEntity entity)
    {
        if (entity instanceof Animal animal)
        {
            long gameTime = level.m_46467_();

            IDomesticatedCapability domesticated =  animal.getCapability(IDomesticatedCapability.CAPABILITY)
                    .orElseThrow(() -> new RuntimeException("Entity missing DomesticatedCapability."));

            if (domesticated.getAndUpdate(gameTime)) {
                return true;
            }

            boolean isTempted = animal.f_21345_.m_25386_().anyMatch(g -> g.m_26015_() instanceof TemptGoal);
            if (isTempted)
            {
                domesticated.setWithExpiry(level.m_46467_(), null);
                return true;
            }

            boolean isLeashed = animal.m_21523_();
            if (isLeashed)
            {
                domesticated.setWithExpiry(level.m_46467_(), null);
                return true;
            }

            // Scans the block box around the entity, grown by 8, 4 and 8. A position counts only
            // if its capability reports it protected and it carries the fence or fence-gate tag; a
            // null capability throws.
            boolean isFenced = BlockPos.m_121921_(new AABB(entity.m_20183_()).m_82377_(8, 4, 8)).anyMatch(
                    bp -> Objects.requireNonNull(IProtectedBlocksCapability.get(level, bp)).isProtectedBlock(bp, level.m_8055_(bp)) &&
                            (level.m_8055_(bp).m_204336_(Tags.Blocks.FENCES) || level.m_8055_(bp).m_204336_(Tags.Blocks.FENCE_GATES))
            );
            if (isFenced)
            {
                domesticated.setWithExpiry(level.m_46467_(), null);
                return true;
            }
        }

        return false;
    }
}
