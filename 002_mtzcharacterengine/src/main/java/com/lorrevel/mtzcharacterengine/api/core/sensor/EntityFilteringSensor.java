package com.lorrevel.mtzcharacterengine.api.core.sensor;

import com.lorrevel.mtzcharacterengine.util.BrainUtils;

import java.util.List;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;

/**
 * Picks from the entity's visible living entities, as another sensor stored them, and stores the
 * result in its own memory. No visible entities or no match clears that memory.
 */
public abstract class EntityFilteringSensor<P, E extends LivingEntity> extends PredicateSensor<LivingEntity, E> {
    protected abstract MemoryModuleType<P> getMemory();

    /**
     * Redeclared abstract so every subclass supplies its own predicate instead of the stored one.
     */
    @Override
    protected abstract BiPredicate<LivingEntity, E> predicate();

    @Nullable
    protected abstract P findMatches(E entity, NearestVisibleLivingEntities matcher);

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        // Lists only the memory it writes, not the visible-entities memory it reads, which must be
        // registered some other way.
        return List.of(this.getMemory());
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        NearestVisibleLivingEntities visible = BrainUtils.getMemory(entity.m_6274_(), MemoryModuleType.f_148205_);
        P matches = visible == null ? null : this.findMatches(entity, visible);
        // Written on every scan, so a match from an earlier scan does not survive a scan that
        // finds none.
        entity.m_6274_().m_21879_(this.getMemory(), matches);
    }
}
