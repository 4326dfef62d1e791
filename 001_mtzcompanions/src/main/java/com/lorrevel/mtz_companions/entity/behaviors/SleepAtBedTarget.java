/*
 * Puts the companion to sleep in the bed held in its BED_TARGET memory. m_6114_ checks that the
 * bed is visible, passes NearestBedSensor.availableBedPredicate, is a BedBlock and lies within
 * block reach. It then caches the position and level that start, tick and stop all depend on. The
 * run lasts while canContinueSleep holds, and start and stop each stamp the game time into a
 * vanilla memory.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.sensors.NearestBedSensor;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeMod;

@ParametersAreNonnullByDefault
public class SleepAtBedTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    /**
     * The bed position must be stored and SLEEP_COOLING_DOWN must be absent;
     * MemoryModuleType.f_26328_ only needs to be registered because start writes it.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26328_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.BED_TARGET.get(), MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleTypes.SLEEP_COOLING_DOWN.get(), MemoryStatus.VALUE_ABSENT)
    );
    
    protected BlockPos target = null;
    protected ServerLevel level = null;
    
    /**
     * Integer.MAX_VALUE as the run time leaves canContinueSleep in shouldKeepRunning as the
     * practical end condition rather than a timer.
     */
    public SleepAtBedTarget() {
        runFor(entity -> Integer.MAX_VALUE);
    }
    
    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }
    
    @Override
    protected boolean m_6114_ (ServerLevel level, E entity) {
        // Refuses when the companion's own m_5803_ already holds or the level's m_46461_ does.
        if(entity.m_5803_() || level.m_46461_()) return false;
        
        BlockPos blockPos = BrainUtils.getMemory(entity, MemoryModuleTypes.BED_TARGET.get());
        
        if (entity.hasLineOfSight(blockPos, false) && NearestBedSensor.availableBedPredicate.test(entity, blockPos)) {
            BlockState blockState = level.m_8055_(blockPos);
            if (!(blockState.m_60734_() instanceof BedBlock)) return false;
    
            // Measures from the entity to the bed block's corner coordinates and compares with the
            // block reach attribute; with a reach of 4.5, a bed 5 blocks away is rejected.
            double dist = Math.sqrt(entity.m_20275_(blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_()));
            double reach = entity.m_21133_(ForgeMod.BLOCK_REACH.get());
        
            if (reach < dist) return false;
            
            // These are cached because start, tick and stop receive no level or position, so start
            // must only ever follow a successful check here.
            this.target = blockPos;
            this.level = level;
            return true;
        }
        return false;
    }
    
    @Override
    protected void start(E entity) {
        // Runs before the companion's own calls, so the first villager inside the bed's block box
        // that passes m_5803_ gets m_5796_, the same call stop makes on the companion.
        this.kickVillagerOutOfBed();
    
        entity.m_9158_(level.m_46472_(), target, entity.m_146908_(), false, true);
        entity.m_5802_(target);
        entity.m_6274_().m_21879_(MemoryModuleType.f_26328_, entity.m_9236_().m_46467_());
        entity.m_6274_().m_21936_(MemoryModuleType.f_26370_);
    }
    
    @Override
    protected void tick(E entity) {
        entity.m_5802_(this.target);
        this.level.m_8904_().m_27154_(this.target);
    
        // Repeats m_5802_ and the point-of-interest calls each tick; this query matches only
        // PoiTypes.f_218060_ holders exactly at the target, within radius 1.
        level.m_8904_().m_217946_(holder -> holder.m_203565_(PoiTypes.f_218060_), (holder, blockPos) -> blockPos.equals(this.target), this.target, 1);
        super.tick(entity);
    }
    
    @Override
    protected boolean shouldKeepRunning(E entity) {
        return entity.canContinueSleep();
    }
    
    @Override
    protected void stop(E entity) {
        // m_27154_ is only called while some point of interest of any type is still registered at
        // the target.
        if (level.m_8904_().m_27091_(this.target, poiType -> true)) level.m_8904_().m_27154_(this.target);
    
        entity.m_5796_();
        entity.m_6274_().m_21879_(MemoryModuleType.f_26329_, entity.m_9236_().m_46467_());
        // Only target is reset; level keeps its last value until the next successful m_6114_
        // overwrites it.
        this.target = null;
    }
    
    private void kickVillagerOutOfBed() {
        List<Villager> list = level.m_6443_(Villager.class, new AABB(target), LivingEntity::m_5803_);
        if (!list.isEmpty()) list.get(0).m_5796_();
    }
}
