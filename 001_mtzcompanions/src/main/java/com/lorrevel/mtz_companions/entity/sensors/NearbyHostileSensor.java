/*
 * Fills the NEAREST_ENEMIES memory with visible living entities that implement Enemy but not
 * NeutralMob and are within HOSTILE_RANGE of the sensing entity. predicate() holds the test, and
 * findMatches applies it to the NearestVisibleLivingEntities passed in by the base sensor.
 */
package com.lorrevel.mtz_companions.entity.sensors;

import com.google.common.collect.Lists;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtzcharacterengine.MtzBrainOwner;
import com.lorrevel.mtzcharacterengine.api.core.sensor.EntityFilteringSensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.ExtendedSensor;

import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.entity.monster.Enemy;

import org.jetbrains.annotations.Nullable;

public class NearbyHostileSensor<E extends LivingEntity & MtzBrainOwner<E>>
		extends EntityFilteringSensor<List<LivingEntity>, E> {
	private final int HOSTILE_RANGE = 32;

	@Override
	public MemoryModuleType<List<LivingEntity>> getMemory() {
		return MemoryModuleTypes.NEAREST_ENEMIES.get();
	}

	@Override
	public SensorType<? extends ExtendedSensor<?>> type() {
		return MtzSensors.NEARBY_HOSTILE_SENSOR.get();
	}

	@Override
	protected BiPredicate<LivingEntity, E> predicate() {
		return (target, e) -> {
			// Hostile mobs only; neutral mobs are not treated as enemies
			if (target instanceof Enemy && !(target instanceof NeutralMob)) {
				// The comparison is strict, so a mob exactly 32.0 away is kept and one 32.1 away
				// is dropped.
				if (target.m_20270_(e) > HOSTILE_RANGE)
					return false;
				return true;
			} else
				return false;
		};
	}

	@Override
	@Nullable
	protected List<LivingEntity> findMatches(E entity, NearestVisibleLivingEntities matcher) {
		// Copies the matches into a new mutable list; when nothing matches, the memory receives an
		// empty list rather than null.
		return Lists.newArrayList(matcher.m_186123_(target -> predicate().test(target, entity)));
	}

}
