/*
 * Keeps two bed memories for a companion. KNOWN_BEDS is a distance-sorted list that accumulates
 * bed positions found through the level's point-of-interest manager. NEAREST_AVAILABLE_BEDS is the
 * subset of those beds where no non-villager is sleeping. Each tick merges the remembered list
 * with fresh POI results, drops positions that no longer hold a BedBlock, and rewrites both
 * memories; setRadius adjusts the search radius and returns the sensor for chaining.
 */
package com.lorrevel.mtz_companions.entity.sensors;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtzcharacterengine.api.core.sensor.ExtendedSensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.PredicateSensor;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class NearestBedSensor<E extends ServerCompanionEntity> extends PredicateSensor<E, E> {

    private static final List<MemoryModuleType<?>> MEMORIES = ObjectArrayList.of(
            MemoryModuleTypes.NEAREST_AVAILABLE_BEDS.get(),
            MemoryModuleTypes.KNOWN_BEDS.get());

    /**
     * Looks for sleeping entities inside the one-block box at pos. Villagers are excluded, so a
     * bed with only a villager sleeping in it still counts as available.
     */
    public static final BiPredicate<ServerCompanionEntity, BlockPos> availableBedPredicate = (companion, pos) -> {
        List<LivingEntity> sleepingEntities = companion.m_9236_().m_6443_(LivingEntity.class, new AABB(pos),
                entity -> !(entity instanceof AbstractVillager) && entity.m_5803_());
        return sleepingEntities.isEmpty();
    };

    /**
     * Reads the live block state each time it runs, so remembered positions are checked again on
     * every tick.
     */
    protected BiPredicate<E, BlockPos> isBedPredicate = (entity, pos) -> {
        Level level = entity.m_9236_();
        BlockState state = level.m_8055_(pos);
        return state.m_60734_() instanceof BedBlock;
    };

    /**
     * Passed as the search distance to the POI query; remembered beds outside it are not dropped
     * by distance.
     */
    protected int radius = 16;

    public NearestBedSensor<E> setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return MEMORIES;
    }

    @Override
    public SensorType<? extends ExtendedSensor<?>> type() {
        return MtzSensors.NEAREST_BED_SENSOR.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        PoiManager poiManager = level.m_8904_();
        Predicate<BlockPos> blockPosPredicate = pos -> isBedPredicate.test(entity, pos);
        // Starts from a mutable copy of KNOWN_BEDS, or an empty list when the memory is absent, so
        // addAll never touches the stored list.
        ArrayList<BlockPos> beds = new ArrayList<>(Optional
                .ofNullable(BrainUtils.getMemory(entity, MemoryModuleTypes.KNOWN_BEDS.get())).orElse(new ArrayList<>()));
        // Occupancy ANY returns claimed POIs as well as free ones; whether a bed is actually
        // available is decided later by availableBedPredicate.
        List<BlockPos> bedLocations = poiManager
                .m_217983_(poiType -> poiType.m_203565_(PoiTypes.f_218060_), blockPosPredicate, entity.m_20183_(),
                        radius, PoiManager.Occupancy.ANY)
                .map(Pair::getSecond).toList();
        beds.addAll(bedLocations);

        // For example, if KNOWN_BEDS held [P, Q] and the search found [Q, R] but P is no longer a
        // bed, the merged [P, Q, Q, R] becomes Q and R, sorted by distance to mtzPosition.
        List<BlockPos> updatedBeds = beds.stream().filter(blockPosPredicate).distinct()
                .sorted(Comparator.comparingDouble(blockPos -> blockPos.m_203193_(entity.mtzPosition()))).toList();
        BrainUtils.setMemory(entity, MemoryModuleTypes.KNOWN_BEDS.get(), updatedBeds);
        // Clearing first and then setting only a non-empty list means an absent memory signals
        // that no bed is free.
        BrainUtils.clearMemory(entity, MemoryModuleTypes.NEAREST_AVAILABLE_BEDS.get());
        if (!updatedBeds.isEmpty()) {
            List<BlockPos> unoccupiedBeds = updatedBeds.stream().filter(blockPos -> availableBedPredicate.test(entity, blockPos)).toList();
            if (!unoccupiedBeds.isEmpty()) {
                BrainUtils.setMemory(entity, MemoryModuleTypes.NEAREST_AVAILABLE_BEDS.get(), unoccupiedBeds);
            }
        }
    }
}
