/*
 * Makes the companion follow a nearby player. m_6114_ goes through the f_26367_ player list in
 * order and takes the first player that passes predicate, building a walk target with the
 * speedModifier result and closeEnoughDistance. start points the walk and look memories at that
 * player, unless the companion already rides the player's boat. In that case, and in stop once the
 * target is reached, the target is saved as LAST_WALK_TARGET and the walk memory is cleared.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.phys.Vec3;

@ParametersAreNonnullByDefault
public class SetPlayerWalkTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26367_, MemoryStatus.VALUE_PRESENT));
    
    
    /**
     * Called once per selection with the player's position at that moment; always 1 by default.
     */
    protected BiFunction<E, Vec3, Float> speedModifier = (e, v) -> 1.0f;
    protected MtzWalkTarget target = null;
    protected Player player = null;
    
    /**
     * By default, companions are never followed, and a player counts only if the tether allows
     * that player's block position.
     */
    protected BiPredicate<E, Player> predicate = (entity, player) -> {
        if (player instanceof ServerCompanionEntity)
            return false;
        
        return entity.isAllowedByTether(player.m_20183_());
    };
    /**
     * Close-enough distance handed to each new walk target.
     */
    protected int closeEnoughDistance = 2;
    
    public SetPlayerWalkTarget<E> speedMod(BiFunction<E, Vec3, Float> fun) {
        this.speedModifier = fun;
        return this;
    }
    
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }
    
    public SetPlayerWalkTarget<E> predicate(BiPredicate<E, Player> predicate) {
        this.predicate = predicate;
        return this;
    }
    
    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // A missing player list means there is no one to follow.
        final List<Player> nearbyPlayers = BrainUtils.getMemory(entity, MemoryModuleType.f_26367_);
        
        if (nearbyPlayers == null) {
            return false;
        } else {
            // The first accepted player wins, so the list order sets the priority.
            for (Player player : nearbyPlayers) {
                if (predicate.test(entity, player)) {
                    this.player = player;
                    this.target = new MtzWalkTarget(player, speedModifier.apply(entity, player.m_20182_()),
                            closeEnoughDistance);
                    break;
                }
            }
        }
        
        // target is null here unless this call set it, because stop clears it after every run.
        return this.target != null;
    }
    
    @Override
    protected void start(E entity) {
        // Already riding in the player's boat: remember the target but stop walking
        if (this.player.m_20202_() instanceof Boat boat
                && boat.m_20363_(entity)) {
            BrainUtils.setMemory(entity, MemoryModuleTypes.LAST_WALK_TARGET.get(), this.target);
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        } else {
            // The look tracker follows the player entity rather than a fixed position, so it keeps
            // up as the player moves.
            BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new EntityTracker(this.player, true));
            BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, this.target);
        }
    }
    
    @Override
    protected void stop(E entity) {
        // If the target was not reached, the walk memory is left as it is.
        if (this.target.isReached(entity, entity.mtzBlockPosition())) {
            BrainUtils.setMemory(entity, MemoryModuleTypes.LAST_WALK_TARGET.get(), this.target);
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        }
        this.target = null;
        this.player = null;
    }
}
