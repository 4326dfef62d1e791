/*
 * Raises the off-hand shield against nearby Mob enemies whose m_5448_ is this companion but that
 * are still outside its own melee range. m_6114_ and shouldKeepRunning both require a
 * shield-tagged off-hand item and re-run findMeleeThreat, storing the chosen enemy in blockTarget.
 * shouldKeepRunning also requires the item from m_21211_ to be shield-tagged. start and tick write
 * an EntityTracker for that enemy into the f_26371_ memory and turn the body toward it by a capped
 * amount. stop calls m_5810_ and clears the target.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Comparator;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

/**
 * Attempt block-reactive behavior against melee attacks.
 */
@ParametersAreNonnullByDefault
public class BlockMelee<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
	private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
			new Pair<>(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
			new Pair<>(MemoryModuleTypes.NEAREST_ENEMIES.get(), MemoryStatus.REGISTERED)
			);
	
	/**
	 * Compared against squared distance, so enemies count up to a distance of 6 (6 * 6 = 36)
	 * without taking a square root.
	 */
	public static final int MELEE_BLOCK_DISTANCE_SQR = 36;
	private static final int MAX_ROT_PER_TICK_DEGREES = 30;
	
	/**
	 * Refreshed by findMeleeThreat on every start check and every continue check, and set back to
	 * null by stop.
	 */
	private LivingEntity blockTarget = null;
	
	@Override
	protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
		return MEMORY_REQUIREMENTS;
	}
	
	@Override
	protected boolean m_6114_(ServerLevel level, E entity) {

		if(!entity.m_6844_(EquipmentSlot.OFFHAND).m_204117_(Tags.Items.TOOLS_SHIELDS)) {
			return false;
		}
		
		blockTarget = findMeleeThreat(entity);
		
		return blockTarget != null;
	}
	
	@Override
	protected void start(E entity) {
		BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new EntityTracker(blockTarget, false));
		entity.m_6672_(InteractionHand.OFF_HAND);
		faceTarget(entity);
	}
	
	@Override
	protected void stop(E entity) {
		entity.m_5810_();
		blockTarget = null;
	}

	@Override
	protected boolean m_7773_(long gameTime) {
		return false;
	}

	@Override
	protected boolean shouldKeepRunning(E entity) {
		if(!entity.m_6844_(EquipmentSlot.OFFHAND).m_204117_(Tags.Items.TOOLS_SHIELDS)
				|| !entity.m_21211_().m_204117_(Tags.Items.TOOLS_SHIELDS)) {
			return false;
		}
		
		blockTarget = findMeleeThreat(entity);
		return blockTarget != null;
	}

	@Override
	protected void tick(E entity) {
		if(blockTarget == null) return;
		BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new EntityTracker(blockTarget, false));
		faceTarget(entity);
	}

	/**
	 * Keeps Mob enemies whose m_5448_ is this entity, that lie within MELEE_BLOCK_DISTANCE_SQR by
	 * squared distance, and that are not yet inside melee range, then returns the closest. A
	 * missing or empty enemy list yields null. Because enemies already in melee range are filtered
	 * out, an enemy at squared distance 16 that has closed in no longer keeps the block running.
	 */
	private LivingEntity findMeleeThreat(E entity) {
		List<LivingEntity> enemies = BrainUtils.getMemory(entity, MemoryModuleTypes.NEAREST_ENEMIES.get());
		if(enemies == null || enemies.isEmpty()) return null;
		return enemies.stream()
		.filter(e -> e instanceof Mob mob && mob.m_5448_() == entity)
		.filter(e -> e.m_20280_(entity) <= MELEE_BLOCK_DISTANCE_SQR)
		.filter(e -> !entity.isWithinMeleeAttackRange(e))
		.min(Comparator.comparingDouble(e -> e.m_20280_(entity)))
		.orElse(null);
	}

	/**
	 * Turns the yaw toward blockTarget by at most MAX_ROT_PER_TICK_DEGREES per call. The
	 * horizontal displacement's angle is converted from radians to degrees (57.2957... is 180/π)
	 * and offset by -90. The difference from the current yaw goes through m_14177_ and is then
	 * clamped. A difference that comes out as 75 is cut to 30, leaving 45 for the next call, then
	 * 15.
	 */
	private void faceTarget(E entity) {
		Vec3 displacement = blockTarget.m_20182_().m_82546_(entity.mtzPosition());
		float targetYRot = (float)(Mth.m_14136_(displacement.f_82481_, displacement.f_82479_) * 57.2957763671875) - 90f;
        float delta = Mth.m_14177_(targetYRot - entity.m_146908_());
        float clampedDelta = Mth.m_14036_(delta, -MAX_ROT_PER_TICK_DEGREES, MAX_ROT_PER_TICK_DEGREES);
        entity.m_146922_(entity.m_146908_() + clampedDelta);
	}
}
