/*
 * Finds a position for the block item requested in BLOCK_PLACE_ITEM and sets the companion up to
 * walk there holding it. m_6114_ accepts only a BlockItem, clearing the request otherwise, and
 * asks getEmptyVisibleBlock for the nearest position in a box around the entity that passes the
 * placement, support and line-of-sight checks. start publishes that position to BLOCK_PLACE_POS, a
 * look tracker and a walk target, and puts a new stack of the item in MAINHAND_TARGET.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.utils.BlockPlacementUtils;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

@ParametersAreNonnullByDefault
public class SetPlacementTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    /**
     * BLOCK_PLACE_ITEM must hold a value, which SetCraftingTarget provides when it needs a table
     * placed; the other memories only need to be registered.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.BLOCK_PLACE_ITEM.get(), MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleTypes.BLOCK_PLACE_POS.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.MAINHAND_TARGET.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED) );
    
    /**
     * Speed passed to the walk target; always 1 unless a subclass changes it.
     */
    protected BiFunction<E, BlockPos, Float> speedModifier = (e, pos) -> 1.0f;
    protected BlockPos target = null;
    protected BlockItem item = null;
    
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }
    
    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // There is no null check because the memory requirements already demand a value here.
        final Item itemToPlace = BrainUtils.getMemory(entity, MemoryModuleTypes.BLOCK_PLACE_ITEM.get()).m_41720_();
        
        // Any other item clears the request so this behaviour does not keep starting on it.
        if (itemToPlace instanceof BlockItem blockItem) {
            final Optional<BlockPos> blockPosTarget = getEmptyVisibleBlock(level, entity, blockItem);
            
            if (blockPosTarget.isEmpty())
                return false;
            
            this.target = blockPosTarget.get();
            this.item = blockItem;
            return true;
        } else {
            // Item to place is invalid 
            BrainUtils.clearMemory(entity, MemoryModuleTypes.BLOCK_PLACE_ITEM.get());
        }
        
        return false;
    }
    
    /**
     * front and side are unit normals scaled by reach. When they lie on different horizontal axes,
     * such as (4,0,0) and (0,0,4) for reach 4, the box spans ±4 on x, y and z: a 9×9×9 cube of 729
     * positions centred on the entity.
     */
    protected static Optional<BlockPos> getEmptyVisibleBlock(Level level, ServerCompanionEntity entity, BlockItem itemToPlace) {
        final int blockReach = (int) entity.getBlockReach();
        final Vec3i front  = entity.m_6350_().m_122436_().m_142393_(blockReach);
        final Vec3i side = entity.m_6350_().m_122427_().m_122436_().m_142393_(blockReach);
        
        // m_7949_ is applied before collecting because BlockPos.m_121990_ hands out a reused
        // mutable position. Positions failing the m_151570_ filter are removed.
        final List<BlockPos> blocks = BlockPos.m_121990_(
                entity.m_20183_().m_121996_(side.m_121955_(front)).m_6625_(blockReach), 
                entity.m_20183_().m_121955_(side.m_121955_(front)).m_6630_(blockReach))
            .map(BlockPos::m_7949_)
            .filter(blockPos -> !level.m_151570_(blockPos)).toList();
        
        // Among positions that can be placed on, have a supporting face and are in sight, the one
        // with the smallest m_203193_ distance to the entity is chosen; an empty result makes
        // m_6114_ fail.
        return blocks.stream()
                .filter(blockPos -> BlockPlacementUtils.canPlace(entity,itemToPlace, blockPos) 
                        && BlockPlacementUtils.getSupportingDirection(entity, level, new LorrevelBlockPos(blockPos)) != null
                        && entity.hasLineOfSight(blockPos, false))
                .min(Comparator.comparingDouble(pos -> pos.m_203193_(entity.m_20182_())));
    }
    
    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleTypes.BLOCK_PLACE_POS.get(), target);
        BrainUtils.setMemory(entity, MemoryModuleTypes.MAINHAND_TARGET.get(), new ItemStack(item));
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new BlockPosTracker(target));
        // The walk target ends within block reach of the position, close enough to place without
        // standing on it.
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new MtzWalkTarget(target,
                speedModifier.apply(entity, target), entity.getBlockReach()));
    }
    
    @Override
    protected void stop(E entity) {
        this.target = null;
    }
    
    @FunctionalInterface
    protected interface BlockPlacementSelector {
        BlockPos apply(Level level, ServerCompanionEntity entity);
    }
}
