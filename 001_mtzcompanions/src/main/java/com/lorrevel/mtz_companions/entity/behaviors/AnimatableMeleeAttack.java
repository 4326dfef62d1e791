/*
 * Melee attack run as a delayed behaviour. m_6114_ reads the target from the f_26372_ memory and
 * allows the attack only when both m_142582_ and isWithinMeleeAttackRange pass for it. start hands
 * the target to BehaviorUtils.m_22595_. doDelayedAction repeats both checks before striking,
 * because the target can change position during the delay. The target field is shared by these
 * calls and cleared in stop. A strike that changes the target's health sets the f_26373_ memory to
 * expire after attackIntervalSupplier's ticks, and since that memory must be absent to start, this
 * spaces out attacks.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.DelayedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

import org.jetbrains.annotations.Nullable;

/**
 * Behavior for attacking the remembered attack target using its melee attack.
 */
public class AnimatableMeleeAttack<E extends ServerCompanionEntity> extends DelayedBehaviour<E> {
	
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26373_, MemoryStatus.VALUE_ABSENT));
    
	/**
	 * Number of ticks the f_26373_ memory lasts after a hit that changed health. It is 20 for
	 * every entity unless replaced through attackInterval, which may return a different value per
	 * entity.
	 */
	protected Function<E, Integer> attackIntervalSupplier = e -> 20;
	protected @Nullable LivingEntity target = null;

	/**
	 * Behavior constructor <br>
	 * @param delayTicks - the melee attack's animation duration.
	 */
	public AnimatableMeleeAttack(int delayTicks) {
		super(delayTicks);
	}
	
	/**
	 * Builder-style setter that returns this, so it can be chained onto the constructor.
	 */
	public AnimatableMeleeAttack<E> attackInterval(Function<E, Integer> attackIntervalSupplier) {
		this.attackIntervalSupplier = attackIntervalSupplier;
		return this;
	}
	
	
	@Override
	protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
		return MEMORY_REQUIREMENTS;
	}
	
	@Override
	protected boolean m_6114_(ServerLevel level, E entity) {
		target = BrainUtils.getMemory(entity, MemoryModuleType.f_26372_);
		return entity.m_142582_(target) && entity.isWithinMeleeAttackRange(target);
	}
	
	@Override
	protected void start(E entity) {
		BehaviorUtils.m_22595_(entity, target);
	}
	
	@Override
	protected void stop(E entity) {
		target = null;
	}
	
	@Override
	protected void doDelayedAction(E entity) {
		if(target == null) return;
		if(!entity.m_142582_(target) || !entity.isWithinMeleeAttackRange(target)) {
			return;
		}

		float prevHealth = target.m_21223_();

		entity.m_5706_(target);
		entity.m_6674_(InteractionHand.MAIN_HAND);

		// Health is compared with the value sampled before m_5706_. A strike that leaves it
		// unchanged sets no interval, so the attack may start again at once.
		if(target.m_21223_() != prevHealth) {
			BrainUtils.setForgettableMemory(entity, MemoryModuleType.f_26373_, true, attackIntervalSupplier.apply(entity));
		}
		

	}

}
