package net.minecraft.world.entity.ai.memory;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.player.Player;

// Stand-in for Minecraft's MemoryModuleType: a key for one kind of brain memory, compared by
// identity, plus the vanilla memory keys the mod uses.
public class MemoryModuleType<U> {
    public static final MemoryModuleType<List<LivingEntity>> f_148204_ = new MemoryModuleType<>(Optional.empty()); // nearby living entities
    public static final MemoryModuleType<NearestVisibleLivingEntities> f_148205_ = new MemoryModuleType<>(Optional.empty()); // visible living entities
    public static final MemoryModuleType<Long> f_26326_ = new MemoryModuleType<>(Optional.empty()); // walk target unreachable since
    public static final MemoryModuleType<Long> f_26328_ = new MemoryModuleType<>(Optional.empty()); // last slept
    public static final MemoryModuleType<Long> f_26329_ = new MemoryModuleType<>(Optional.empty()); // last woken
    public static final MemoryModuleType<List<Player>> f_26367_ = new MemoryModuleType<>(Optional.empty()); // nearby players
    public static final MemoryModuleType<WalkTarget> f_26370_ = new MemoryModuleType<>(Optional.empty()); // walk target
    public static final MemoryModuleType<PositionTracker> f_26371_ = new MemoryModuleType<>(Optional.empty()); // look target
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>(Optional.empty()); // attack target
    public static final MemoryModuleType<Boolean> f_26373_ = new MemoryModuleType<>(Optional.empty()); // attack cooling down
    public static final MemoryModuleType<DamageSource> f_26381_ = new MemoryModuleType<>(Optional.empty()); // hurt by
    public static final MemoryModuleType<LivingEntity> f_26382_ = new MemoryModuleType<>(Optional.empty()); // hurt by entity

    // The codec would save the memory with the entity; memories are not saved here.
    public MemoryModuleType(Optional<?> codec) {
    }
}
