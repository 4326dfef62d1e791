/*
 * Picks nearby item entities for the companion to walk to and collect, deferring to nearby wanted
 * blocks. checkOtherStartingConditions decides whether items outweigh wanted blocks.
 * getPathfindingTargets builds item-tracking walk targets, and start writes the chosen one to the
 * walk target memory. shouldKeepRunning watches the tracked item until it is gone or the walk is
 * taken over.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.TriPredicate;
import net.tslat.smartbrainlib.registry.SBLMemoryTypes;
import net.tslat.smartbrainlib.util.BrainUtils;

@ParametersAreNonnullByDefault
public class SetItemWalkTarget<E extends AbstractCompanionEntity> extends PathfindingBehavior<E> {

    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED),
            Pair.of(SBLMemoryTypes.NEARBY_ITEMS.get(), MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED)
    );

    /**
     * Default filter on each item: m_20096_ must hold, m_213877_ must not, and the stack must not
     * match Items.f_151056_.
     */
    protected BiPredicate<E, ItemEntity> predicate = (entity, item) ->
            item.m_20096_() && !item.m_213877_() && !item.m_32055_().m_150930_(Items.f_151056_);

    /**
     * Moves the entity's f_19815_ to pos's m_252807_ and expands it by 1.5, 0.5, 1.5 with
     * m_82377_. It accepts pos when the result m_82390_ the tracked item's m_7024_.
     */
    protected TriPredicate<Entity, MtzWalkTarget, BlockPos> reachabilityPredicate =
            (Entity entity, MtzWalkTarget walkTarget, BlockPos pos) ->
                    entity.f_19815_.m_20393_(pos.m_252807_()).m_82377_(1.5, 0.5, 1.5).m_82390_(walkTarget.m_26420_().m_7024_());

    /**
     * Replaces the item filter and returns this, so it can be chained onto construction.
     */
    public SetItemWalkTarget<E> predicate(BiPredicate<E, ItemEntity> predicate) {
        this.predicate = predicate;

        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean checkOtherStartingConditions(ServerLevel level, E entity) {
        List<ItemEntity> items = BrainUtils.<List<ItemEntity>>getMemory(entity, SBLMemoryTypes.NEARBY_ITEMS.get())
                .stream()
                .filter(item -> entity.m_35311_().canFitItemStack(item.m_32055_()))
                .toList();

        // The decision: no fitting items means false, and three or more means true. With one or
        // two items, it starts only if fewer than three wanted blocks have m_203193_ to the
        // entity's m_20182_ under 16. For example, two items and three close wanted blocks yields
        // false.
        if (items.isEmpty()) return false;
        if (items.size() >= 3) return true;
        Map<BlockPos, BlockState> blocks;

        // Same lock as the block behavior uses when reading this asynchronously filled memory.
        synchronized (MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS) {
            blocks = BrainUtils.getMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS.get());
        }
        if (blocks == null || blocks.isEmpty()) return true;

        List<BlockPos> nearbyWanted = blocks
                .keySet()
                .stream()
                .filter(pos -> pos.m_203193_(entity.m_20182_()) < 16d)
                .limit(3L)
                .toList();

        return nearbyWanted.size() < 3;
    }

    @Override
    protected @NonNull List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity) {
        List<ItemEntity> items = BrainUtils.getMemory(entity, SBLMemoryTypes.NEARBY_ITEMS.get());

        return items
                .stream()
                .filter(item -> predicate.test(entity, item))
                .filter(item -> entity.m_35311_().canFitItemStack(item.m_32055_()))
                .map(item -> new MtzWalkTarget(item, 1f, Math.sqrt(2))
                    .withPredicate(reachabilityPredicate)
                )
                .limit(10L)
                .toList();
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, pathfindingTarget);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // The cast holds because every target from getPathfindingTargets is built from an
        // ItemEntity.
        EntityTracker tracker = (EntityTracker)pathfindingTarget.m_26420_();

        if (tracker.m_147481_().m_213877_()) return false;
        // Once the entity's m_20191_, grown by 1.0, 0.5, 1.0, holds the item's position, the
        // decision passes to the parent. Until then the run continues only while this target is
        // still in memory and the current activity runs this behavior.
        if (entity.m_20191_().m_82377_(1.0, 0.5, 1.0).m_82390_(tracker.m_7024_()))
            return super.shouldKeepRunning(entity);
        return pathfindingTarget.equals(BrainUtils.getMemory(entity, MemoryModuleType.f_26370_)) && entity.getCurrentActivity().runsBehavior(this);
    }

    @Override
    protected void stop(E entity) {
        // Clears the walk target memory whatever it currently holds.
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
    }
}
