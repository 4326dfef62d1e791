/*
 * Tracks an entity by UUID within one ServerLevel, so the target can outlive the instance it first
 * found. getEntity resolves and caches that instance, and the position, visibility and name
 * methods all go through it. When no entity is found they return null, BlockPos.f_121853_, true,
 * or the last name seen. getTag and fromTag save and restore the UUID, the eye-height flag and the
 * last name.
 */
package com.lorrevel.mtz_companions.navigation;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UUIDEntityTracker implements PositionTracker {
    private final ServerLevel level;
    private final UUID uuid;
    private final boolean trackEyeHeight;
    private Entity entity;
    /**
     * Last display name seen, kept so getEntityDisplayName still has a value while the entity is
     * absent.
     */
    private Component lastEntityName = Component.m_237119_();

    public UUIDEntityTracker(ServerLevel serverLevel, UUID uuid, boolean trackEyeHeight) {
        this.level = serverLevel;
        this.uuid = uuid;
        this.trackEyeHeight = trackEyeHeight;
        // May be null here; getEntity retries the lookup on each call until it succeeds, and
        // again whenever the stored instance has been removed.
        this.entity = serverLevel.m_8791_(uuid);
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Null when no entity is found; with trackEyeHeight the result is offset on y by the entity's
     * m_20192_ value.
     */
    @Override
    public @Nullable Vec3 m_7024_() {
        Entity target = getEntity();
        if (target != null)
            return trackEyeHeight ? this.entity.m_20182_().m_82520_(0.0D, (double)this.entity.m_20192_(), 0.0D) : this.entity.m_20182_();
        return null;
    }

    @Override
    public @NotNull BlockPos m_6675_() {
        Entity target = getEntity();
        if (target != null)
            return target.m_20183_();
        return BlockPos.f_121853_;
    }

    /**
     * True for a missing or non-living target and false when its m_6084_ check fails. Otherwise
     * the result depends on the viewer's f_148205_ memory being present and its m_186107_ check
     * accepting the target.
     */
    public boolean m_6826_(LivingEntity entity) {
        Entity target = getEntity();
        if (!(target instanceof LivingEntity)) {
            return true;
        }
        if (!target.m_6084_()) {
            return false;
        }
        Optional<NearestVisibleLivingEntities> optional = entity.m_6274_().m_21952_(MemoryModuleType.f_148205_);
        return optional.isPresent() && optional.get().m_186107_((LivingEntity) target);
    }

    public Entity getEntity() {
        if (entity == null || entity.m_213877_())
            entity = level.m_8791_(uuid);
        return entity;
    }

    public Component getEntityDisplayName() {
        Entity target = getEntity();
        if (target != null)
            lastEntityName = target.m_5446_();
        return lastEntityName;
    }

    @Override
    public String toString() {
        return "UUIDEntityTracker for " + uuid.toString();
    }

    public CompoundTag getTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("uuid", uuid);
        tag.m_128379_("trackEyeHeight", trackEyeHeight);
        // Stores the name as a serialized string so fromTag can rebuild the Component.
        tag.m_128359_("lastEntityName", Component.Serializer.m_130703_(lastEntityName));
        return tag;
    }

    /**
     * Building the tracker looks up the entity at once; an empty lastEntityName string resets the
     * name to Component.m_237119_().
     */
    public static UUIDEntityTracker fromTag(ServerLevel level, CompoundTag tag) {
        UUIDEntityTracker result = new UUIDEntityTracker(level, tag.m_128342_("uuid"), tag.m_128471_("trackEyeHeight"));
        String lastEntityName = tag.m_128461_("lastEntityName");
        if (!lastEntityName.isEmpty()) {
            result.lastEntityName = Component.Serializer.m_130714_(lastEntityName);
        } else {
            result.lastEntityName = Component.m_237119_();
        }
        return result;
    }
}
