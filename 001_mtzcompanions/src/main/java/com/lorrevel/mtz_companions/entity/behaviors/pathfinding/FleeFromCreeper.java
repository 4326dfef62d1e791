/*
 * Narrows the flee behaviour so a companion runs only from creepers inside the box grown by the
 * flee threshold whose m_32310_ value is above zero. The threshold is set to 9 instead of the base
 * 10.
 */
package com.lorrevel.mtz_companions.entity.behaviors.pathfinding;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.AABB;

public class FleeFromCreeper<E extends ServerCompanionEntity> extends FleeFromEntity<E> {
    public FleeFromCreeper() {
        withFleeTargetSelector((entity, fleeThreshold) -> {
            // Select a creeper about to explode
            List<Creeper> nearbyPrimedCreepers = entity.m_9236_().m_6443_(Creeper.class,
                    new AABB(entity.m_20183_()).m_82400_(fleeThreshold),
                    creeper-> creeper.m_32310_() > 0);
            // Takes the first creeper the level query returns, not the nearest. A null result
            // makes the base start check return false.
            return nearbyPrimedCreepers.isEmpty() ? null : nearbyPrimedCreepers.get(0);
        });
        withFleeThreshold(9);
    }
}
