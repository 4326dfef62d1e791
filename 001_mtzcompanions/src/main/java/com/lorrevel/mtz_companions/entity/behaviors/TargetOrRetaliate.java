/*
 * Picks a living entity for the owner to attack and, when the behaviour starts, sets it as the
 * owner's target. The check tries a configurable priority memory first, then a second memory, then
 * the nearest visible entity that passes canAttackPredicate. The chosen entity waits in toTarget
 * between the check and start, and start then clears it. The builder methods swap the predicates
 * or the memory and return the same instance for chaining. When alertAlliesPredicate passes,
 * nearby entities accepted by allyPredicate get the same target.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;
import net.tslat.smartbrainlib.util.EntityRetrievalUtil;

public class TargetOrRetaliate<E extends LivingEntity> extends ExtendedBehaviour<E> {
    /**
     * The first memory must be absent for the behaviour to run. The other three only need to be
     * registered, so they may be empty.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_ABSENT),
            Pair.of(MemoryModuleType.f_26381_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_148194_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_148205_, MemoryStatus.REGISTERED)
    );
    protected Predicate<LivingEntity> canAttackPredicate = LivingEntity::m_6084_;
    protected BiPredicate<E, Entity> alertAlliesPredicate = (owner, attacker) -> false;
    protected BiPredicate<E, LivingEntity> allyPredicate = (owner, ally) -> {
        // An ally must be of the owner's class or a subclass and have no target yet. That class
        // check is also what makes the cast below valid when the owner is ownable.
        if (owner.getClass().isAssignableFrom(ally.getClass()) && BrainUtils.getTargetOfEntity(ally) == null) {
            // For ownable owners, an ally must report the same m_269323_ value, compared by
            // reference.
            if (owner instanceof OwnableEntity pet && pet.m_269323_() != ((OwnableEntity) ally).m_269323_()) {
                return false;
            }

            final Entity lastHurtBy = BrainUtils.getMemory(ally, MemoryModuleType.f_26382_);

            // An ally is rejected when ally.m_7307_ returns true for the entity held in that
            // memory.
            return lastHurtBy == null || !ally.m_7307_(lastHurtBy);
        }
        return false;
    };

    protected LivingEntity toTarget = null;
    protected MemoryModuleType<? extends LivingEntity> priorityTargetMemory = MemoryModuleType.f_148194_;

    public TargetOrRetaliate<E> attackablePredicate(Predicate<LivingEntity> predicate) {
        this.canAttackPredicate = predicate;

        return this;
    }

    public TargetOrRetaliate<E> useMemory(MemoryModuleType<? extends LivingEntity> memory) {
        this.priorityTargetMemory = memory;
        return this;
    }

    public TargetOrRetaliate<E> alertAlliesWhen(BiPredicate<E, Entity> predicate) {
        this.alertAlliesPredicate = predicate;

        return this;
    }

    public TargetOrRetaliate<E> isAllyIf(BiPredicate<E, LivingEntity> predicate) {
        this.allyPredicate = predicate;

        return this;
    }

    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    protected boolean m_6114_(ServerLevel level, E owner) {
        final Brain<?> brain = owner.m_6274_();

        // toTarget is shared state: this check sets it and start consumes it, so the check must
        // run first.
        toTarget = BrainUtils.getMemory(brain, priorityTargetMemory);

        if (toTarget == null) {
            toTarget = BrainUtils.getMemory(brain, MemoryModuleType.f_26382_);

            // Only this branch can alert allies. A priority-memory target or a scanned target
            // never triggers alertAllies.
            if (toTarget != null && canAttackPredicate.test(toTarget)) {
                if (alertAlliesPredicate.test(owner, toTarget))
                    alertAllies(level, owner);

                return true;
            }
            else {
                final NearestVisibleLivingEntities nearbyEntities = BrainUtils.getMemory(brain, MemoryModuleType.f_148205_);

                if (nearbyEntities != null) {
                    // If the nearby-entities memory is empty, toTarget keeps the null or rejected
                    // value read above, and the test below then fails.
                    toTarget = nearbyEntities.m_186116_(canAttackPredicate).orElse(null);
                }

                return toTarget != null && canAttackPredicate.test(toTarget);
            }
        }
        else {
            return canAttackPredicate.test(toTarget);
        }
    }

    protected void start(E entity) {
        BrainUtils.setTargetOfEntity(entity, toTarget);
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26326_);

        // Reset so that a later check never sees a stale target.
        toTarget = null;
    }

    protected void alertAllies(ServerLevel level, E owner) {
        double followRange = owner.m_21133_(Attributes.f_22277_);

        // The search box is the owner's m_20191_ box passed followRange as its first and third
        // arguments and a fixed 10.0 as its second.
        for (LivingEntity ally : EntityRetrievalUtil.getEntities(level, owner.m_20191_().m_82377_(followRange, 10.0D, followRange), (entity) ->
                entity != owner && entity instanceof LivingEntity livingEntity && this.allyPredicate.test(owner, livingEntity))) {
            // toTarget is still set here because alertAllies runs inside the check, before start
            // clears it.
            BrainUtils.setTargetOfEntity(ally, toTarget);
        }
    }
}
