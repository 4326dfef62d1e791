/*
 * Puts the entity into a boat within the distance given by its BLOCK_REACH attribute. m_6114_
 * searches the entity's box grown by that reach and refuses while m_20159_ holds and m_20202_ is
 * among the found boats. Otherwise it takes the first boat passing m_142582_ and boatPredicate and
 * stores it in target for start. start calls m_20329_ with that boat and may clear the f_26370_
 * memory. stop clears target.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraftforge.common.ForgeMod;

public class EnterNearbyBoat<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
	
	private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
		
	);
	
	/**
	 * Accepts every boat unless replaced through setPredicate, which returns this for chaining.
	 */
	private BiPredicate<E, Boat> boatPredicate = (e, b) -> true;
	private Boat target = null;
		
	@Override
	protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
		return MEMORY_REQUIREMENTS;
	}
	
	public EnterNearbyBoat<E> setPredicate(BiPredicate<E, Boat> boatPredicate) {
		this.boatPredicate = boatPredicate;
		return this;
	}

	@Override
	protected boolean m_6114_(ServerLevel level, E entity) {
		double reach = entity.m_21133_(ForgeMod.BLOCK_REACH.get());
		List<Boat> nearbyBoats = level.m_45976_(Boat.class, entity.m_20191_().m_82400_(reach));
		if(entity.m_20159_() && nearbyBoats.stream().anyMatch(b -> b.equals(entity.m_20202_()))) return false;
		Optional<Boat> optionalBoat = nearbyBoats.stream()
				.filter(entity::m_142582_)
				.filter(b -> boatPredicate.test(entity, b))
				.findFirst();
		
		if(optionalBoat.isPresent()) {
			target = optionalBoat.get();
			return true;
		}
		return false;
	}
	
	@Override
	protected void start(E entity) {
		entity.m_20260_(false);
		entity.f_20901_ = 0f;
		boolean success = entity.m_20329_(target);
		if(success) entity.m_20329_(target);
		// The f_26370_ memory is cleared only when m_146898_ is true for the boat, whether or not
		// m_20329_ reported success.
		if(target.m_146898_()) BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
		
	}
	
	@Override
	protected void stop(E entity) {
		target = null;
	}

}
