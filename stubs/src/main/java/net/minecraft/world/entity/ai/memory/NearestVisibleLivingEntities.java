package net.minecraft.world.entity.ai.memory;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

// Stand-in for Minecraft's NearestVisibleLivingEntities: the nearby living entities an entity can
// see, nearest first, with lookups over them.
public class NearestVisibleLivingEntities {
    private final List<LivingEntity> visibleEntities;

    // The nearby list is expected nearest first; only the entities the owner has line of sight
    // to are kept.
    public NearestVisibleLivingEntities(LivingEntity owner, List<LivingEntity> nearbyEntities) {
        // Minecraft's test also applies targeting range and rules, not only sight.
        this.visibleEntities = nearbyEntities.stream().filter(owner::m_142582_).toList();
    }

    public boolean m_186107_(LivingEntity entity) {
        return this.visibleEntities.contains(entity);
    }

    public Optional<LivingEntity> m_186116_(Predicate<? super LivingEntity> predicate) {
        return this.visibleEntities.stream().filter(predicate).findFirst();
    }

    public Iterable<LivingEntity> m_186123_(Predicate<? super LivingEntity> predicate) {
        return this.visibleEntities.stream().filter(predicate).toList();
    }
}
