package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.entity.LivingEntity;

// Stand-in for Minecraft's BehaviorControl: a brain task as seen from outside, here only its
// running status.
public interface BehaviorControl<E extends LivingEntity> {
    Behavior.Status m_22536_();
}
