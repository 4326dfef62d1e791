/*
 * Chooses dropped items for a companion to walk to and pick up. checkOtherStartingConditions lets
 * the behaviour start only when NEARBY_ITEMS holds items that fit the inventory and few wanted
 * blocks are close. getPathfindingTargets turns up to 10 items passing predicate into
 * MtzWalkTargets with distance √2 and reachabilityPredicate attached. shouldKeepRunning and stop
 * watch the f_26370_ memory so this behaviour drops out, and clears it, only while that memory
 * still holds its own target.
 */
package com.lorrevel.mtz_companions.entity.behaviors.pathfinding;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtzcharacterengine.registry.SBLMemoryTypes;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;
import java.util.Set;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraftforge.common.util.TriPredicate;

@ParametersAreNonnullByDefault
public class SetItemWalkTarget <E extends ServerCompanionEntity> extends PathfindingBehavior<E> {
    /**
     * NEARBY_ITEMS must have a value, which is why the reads below use it without a null check.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
        Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED),
        Pair.of(SBLMemoryTypes.NEARBY_ITEMS.get(), MemoryStatus.VALUE_PRESENT),
        Pair.of(MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS.get(), MemoryStatus.REGISTERED),
        Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED)
    );

    /**
     * Items of these two kinds are never targeted; the default predicate rejects them by item
     * type.
     */
    private static final Set<Item> IGNORED_ITEMS = Set.of(
            Items.f_151056_, Items.f_42521_
    );

    /**
     * Default item filter, replaceable through predicate(...); an item must pass m_20096_ or
     * m_20069_, must not pass m_213877_ and must not sit on leaves per isItemOnTreeLeaf.
     */
    protected BiPredicate<E, ItemEntity> predicate =
        (entity, item) ->
            (item.m_20096_() || item.m_20069_()) &&
            !item.m_213877_() &&
                !isItemOnTreeLeaf(item) &&
            !IGNORED_ITEMS.contains(item.m_32055_().m_41720_());

    /**
     * Places a box from the entity's f_19815_ at blockPos.m_252807_(), grows it by 0.5 on every
     * axis, and succeeds when the target's m_7024_ position lies inside.
     */
    protected TriPredicate<Entity, MtzWalkTarget, BlockPos> reachabilityPredicate =
        (entity, target, blockPos) -> entity.f_19815_.m_20393_(blockPos.m_252807_())
            .m_82377_(0.5, 0.5, 0.5).m_82390_(target.m_26420_().m_7024_());

    public SetItemWalkTarget<E> predicate(BiPredicate<E, ItemEntity> predicate) {
        this.predicate = predicate;
        return this;
    }

    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean checkOtherStartingConditions(ServerLevel level, E entity) {
        // Filtered only by inventory fit, not by predicate, so the start check can pass even when
        // getPathfindingTargets later finds no target.
        var items = BrainUtils.<List<ItemEntity>>getMemory(entity, SBLMemoryTypes.NEARBY_ITEMS.get())
            .stream()
            .filter(item -> entity.m_150109_().canFitItemStack(item.m_32055_()))
            .toList();

        if (!items.isEmpty()) {
            // Enough collectable items nearby to always go for them
            if (items.size() >= 3) return true;

            Map<BlockPos, Block> blocks;

            // The wanted-blocks memory is read inside a block synchronized on the registry object
            // MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS.
            synchronized (MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS) {
                blocks = BrainUtils.<Map<BlockPos, Block>>getMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS.get());
            }

            // With no wanted-block data, one or two fitting items are enough to start.
            if (blocks == null || blocks.isEmpty()) return true;

            // limit(3) stops counting at three blocks closer than 16 by m_203193_. Example: two
            // fitting items with three such blocks return false; with two such blocks they return
            // true.
            var nearbyWanted = blocks.keySet().stream()
                .filter(blockPos ->
                    blockPos.m_203193_(entity.m_20182_()) < 16)
                .limit(3).toList();

            return nearbyWanted.size() < 3;
        }

        return false;
    }

    @Override
    protected @NonNull List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity) {
        List<ItemEntity> items = BrainUtils.getMemory(entity, SBLMemoryTypes.NEARBY_ITEMS.get());

        // The limit applies after filtering, so up to 10 valid items are kept, in memory-list
        // order.
        return items.stream()
            .filter(item -> predicate.test(entity, item) && entity.m_150109_().canFitItemStack(item.m_32055_()))
            .map(item -> new MtzWalkTarget(
                item, 1f, Math.sqrt(2)
            ).withPredicate(reachabilityPredicate))
            .limit(10)
            .toList();
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Assumes the target's m_26420_() is an EntityTracker; a different position tracker would
        // throw ClassCastException.
        var tracker = (EntityTracker) this.pathfindingTarget.m_26420_();

        // Remove target as soon as the item is removed.
        if (tracker.m_147481_().m_213877_()) return false;

        // Near the item (entity box grown by 1, 0.5, 1), the base class decides whether to
        // continue.
        if(entity.m_20191_().m_82377_(1, 0.5, 1).m_82390_(tracker.m_7024_())) {
            return super.shouldKeepRunning(entity);
        }

        // Farther away, the behaviour continues only while f_26370_ still equals this target and
        // the path finder has no path or reports success.
        return this.pathfindingTarget.equals(BrainUtils.getMemory(entity, MemoryModuleType.f_26370_)) &&
            (entity.getPathFinder().getPath() == null || entity.getPathFinder().didSucceed());
    }

    @Override
    protected void stop(E entity) {
        // Cleared only while the walk target is still this behaviour's own.
        if (this.pathfindingTarget.equals(BrainUtils.getMemory(entity, MemoryModuleType.f_26370_)))
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
    }

    /**
     * Looks at the block state from m_20075_ and counts it only for a LeavesBlock whose f_54419_
     * property is false.
     */
    private boolean isItemOnTreeLeaf(ItemEntity itemEntity) {
        var onBlock = itemEntity.m_20075_();
        return onBlock.m_60734_() instanceof LeavesBlock
            && !onBlock.m_61143_(LeavesBlock.f_54419_);
    }
}
