/*
 * Raises the off-hand shield toward incoming projectiles, or toward non-allied visible entities
 * readying a ranged weapon. m_6114_ scans a box grown by BLOCK_DISTANCE for projectiles not
 * rejected by projectileIsStopped and picks the first one heading within 45 degrees of the entity.
 * Failing that, it searches the f_148205_ memory for a non-ally that isChargingProjectile.
 * shouldKeepRunning reruns m_6114_ each time it is called, and when nothing is found it counts
 * down stopDelay before letting the block end. start and tick track the threat in the f_26371_
 * memory and turn toward it; stop calls m_5810_ and resets the target and countdown.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.google.common.base.Predicates;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

/**
 * Attempts to raise the shield to block an incoming projectile.
 */
@ParametersAreNonnullByDefault
public class BlockProjectile<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {

	private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
			new Pair<>(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
			new Pair<>(MemoryModuleType.f_148205_, MemoryStatus.REGISTERED)
			);
	
	private static final int BLOCK_DISTANCE = 32;
	/**
	 * With 8, shouldKeepRunning still returns true for seven threat-free checks in a row and false
	 * on the eighth. The count is decremented before it is compared with zero.
	 */
	private static final int STOP_DELAY = 8;
	private static final int MAX_ROT_PER_TICK_DEGREES = 18;
	
	private Entity blockTarget = null;
	private int stopDelay = STOP_DELAY;
	
	@Override
	protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
		return MEMORY_REQUIREMENTS;
	}
	
	@Override
	protected boolean m_6114_(ServerLevel level, E entity) {

		ItemStack offhand = entity.m_6844_(EquipmentSlot.OFFHAND);
		if(!offhand.m_204117_(Tags.Items.TOOLS_SHIELDS)) {
			return false;
		}
		
		// Cleared first because shouldKeepRunning reuses this method, so a threat from an earlier
		// check must not linger.
		blockTarget = null;
		
		List<Projectile> projectiles = level.m_6443_(Projectile.class, new AABB(entity.m_20183_()).m_82400_(BLOCK_DISTANCE), e -> !projectileIsStopped(e));
		if(!projectiles.isEmpty()) {
			blockTarget = projectiles.stream()
					.filter(p -> {
						// Tests the angle between the projectile's velocity and the line from the
						// projectile to the entity: acos of the dot product divided by the product
						// of the two m_165924_ values, clamped to [-1, 1] against rounding. A
						// projectile aimed straight at the entity gives 0 and is kept, while one
						// moving sideways gives π/2 and is skipped. A product below 1e-6 is
						// skipped to avoid dividing by near zero.
						Vec3 toEntity = entity.mtzPosition().m_82546_(p.m_20182_());
						Vec3 velocity = p.m_20184_();
						double dot = toEntity.m_82526_(velocity);
					    double lenProduct = toEntity.m_165924_() * velocity.m_165924_();
					    if (lenProduct < 1e-6) return false;
					    double angle = Math.acos(Mth.m_14008_(dot / lenProduct, -1.0, 1.0));
					    return angle < Math.PI / 4;
					})
					.findFirst()
					.orElse(null);
		}
		NearestVisibleLivingEntities nearestEntities = BrainUtils.getMemory(entity, MemoryModuleType.f_148205_);
		// Consulted only when no projectile qualified, so an actual projectile takes precedence
		// over an entity still preparing to shoot.
		if(nearestEntities != null && blockTarget == null) {
			blockTarget = nearestEntities.m_186116_(Predicates.and(
					Predicates.not(other -> entity.isAlly(other)),
					other -> isChargingProjectile(other)
				)).orElse(null);
		}
		
		return blockTarget != null;
	}
	
	@Override
	protected void start(E entity) {
		stopDelay = STOP_DELAY;
		BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new EntityTracker(blockTarget, false));
		entity.m_6672_(InteractionHand.OFF_HAND);
		faceTarget(entity);
	}
	
	@Override
	protected void stop(E entity) {
		entity.m_5810_();
		blockTarget = null;
		stopDelay = STOP_DELAY;
	}

	@Override
	protected boolean m_7773_(long gameTime) {
		return false;
	}

	@Override
	protected boolean shouldKeepRunning(E entity) {
		ServerLevel level = entity.m_284548_();
		if(!entity.m_6844_(EquipmentSlot.OFFHAND).m_204117_(Tags.Items.TOOLS_SHIELDS)
				|| !entity.m_21211_().m_204117_(Tags.Items.TOOLS_SHIELDS)) {
			return false;
		}
		
		boolean hasValidTarget = m_6114_(level, entity);

		// A fresh threat refills the countdown, so the shield only drops after STOP_DELAY
		// consecutive checks without one.
		if(hasValidTarget) {
			this.stopDelay = STOP_DELAY;
			return true;
		} else {
			--this.stopDelay;
			return this.stopDelay > 0;
		}
	}
	
	@Override
	protected void tick(E entity) {
		if(blockTarget == null) return;
		BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new EntityTracker(blockTarget, false));
		faceTarget(entity);
	}
	
	/**
	 * Same turning calculation as BlockMelee.faceTarget, but capped at 18 degrees per call instead
	 * of 30.
	 */
	private void faceTarget(E entity) {
		Vec3 displacement = blockTarget.m_20182_().m_82546_(entity.mtzPosition());
		float targetYRot = (float)(Mth.m_14136_(displacement.f_82481_, displacement.f_82479_) * 57.2957763671875) - 90f;
        float delta = Mth.m_14177_(targetYRot - entity.m_146908_());
        float clampedDelta = Mth.m_14036_(delta, -MAX_ROT_PER_TICK_DEGREES, MAX_ROT_PER_TICK_DEGREES);
        entity.m_146922_(entity.m_146908_() + clampedDelta);
	}
	
	/**
	 * A projectile counts as active only when m_6084_ is true, f_19794_ is false and, for an
	 * AbstractArrow, f_36703_ is false. Every other case counts as stopped and is excluded from
	 * the scan.
	 */
	private boolean projectileIsStopped(Projectile projectile) {
		if(projectile.m_6084_() && !projectile.f_19794_) {
			return projectile instanceof AbstractArrow arrow ? arrow.f_36703_ : false;
		}
		return true;
	}
	
	/**
	 * Counts as charging when m_21093_ matches CrossbowItem::m_40932_, or, while m_6117_ holds,
	 * when the used item is a trident or a bow with 20 - m_21252_ below 10. For a bow, an m_21252_
	 * of 11 gives 20 - 11 = 9 and qualifies; 10 gives 10 and does not.
	 */
	private boolean isChargingProjectile(LivingEntity entity) {
		if(entity.m_21093_(CrossbowItem::m_40932_)) {
			return true;
		} else if(!entity.m_6117_()) {
			return false;
		} else {
			ItemStack usedItem = entity.m_21211_();
			if(usedItem.m_41720_() instanceof BowItem) {
				return 20 - entity.m_21252_() < 10;
			} else {
				return usedItem.m_41720_() instanceof TridentItem;
			}
		}
	}

}
