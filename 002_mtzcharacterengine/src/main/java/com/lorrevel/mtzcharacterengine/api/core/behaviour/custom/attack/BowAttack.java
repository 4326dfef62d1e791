/*
 * Ranged bow attack: on start it passes the target to BehaviorUtils.m_22595_ and gives the entity
 * the item ProjectileUtil.m_37297_ picks for a bow. After the parent's delay it fires only if a
 * target is still set, DEPRECATED_BrainUtils.canSee holds and m_20280_ for the target does not
 * exceed attackRadius. After firing it sets a forgettable memory to true for the interval the
 * supplier returns for this entity.
 */
package com.lorrevel.mtzcharacterengine.api.core.behaviour.custom.attack;

import com.lorrevel.mtzcharacterengine.MtzBrainOwner;
import com.lorrevel.mtzcharacterengine.util.DEPRECATED_BrainUtils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Items;

public class BowAttack<E extends LivingEntity & RangedAttackMob & MtzBrainOwner<E>> extends AnimatableRangedAttack<E> {
    public BowAttack(int delayTicks) {
        super(delayTicks);
    }

    @Override
    protected void start(E entity) {
        BehaviorUtils.m_22595_(entity, this.target);
        entity.m_6672_(ProjectileUtil.m_37297_(entity, Items.f_42411_));
    }

    @Override
    protected void doDelayedAction(E entity) {
        if (this.target == null) {
            return;
        }

        if (!DEPRECATED_BrainUtils.canSee(entity, this.target) || entity.m_20280_(this.target) > this.attackRadius) {
            return;
        }

        // The value from m_21252_ is passed through BowItem.m_40661_ before m_6504_ is called with
        // the target.
        entity.m_6504_(this.target, BowItem.m_40661_(entity.m_21252_()));
        entity.m_5810_();

        DEPRECATED_BrainUtils.setForgettableMemory(entity, MemoryModuleType.f_26373_, true, this.attackIntervalSupplier.apply(entity));
    }
}
