/*
 * Records which players know an entity as a set of player UUIDs and saves that set to NBT as a
 * list. The provider wraps a single KnowableCapability and exposes it only for CAPABILITY, so each
 * capability-holding object has its own independent set. Each of setKnownBy, eraseKnownBy and
 * isKnownBy reads the player's UUID and adds it to, removes it from, or looks it up in the same
 * set. Serializing and deserializing go through the provider, which delegates straight to that
 * instance.
 */
package com.lorrevel.mtz_companions.capabilities;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A capability that tracks which players know an entity
 */
@AutoRegisterCapability
public interface IKnowableCapability {

    Capability<IKnowableCapability> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {
    });
    ResourceLocation RESOURCE_LOCATION = new ResourceLocation("mtz_companions", "known");

    void setKnownBy(ServerPlayer player);

    void eraseKnownBy(ServerPlayer player);

    boolean isKnownBy(ServerPlayer player);

    CompoundTag serializeNBT();

    void deserializeNBT(CompoundTag nbt);

    class Provider implements ICapabilitySerializable<CompoundTag> {
        private final IKnowableCapability capability = new KnowableCapability();
        private final LazyOptional<IKnowableCapability> optionalCapability = LazyOptional.of(() -> capability);

        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // Returns an empty optional for any capability other than this one.
            return cap == CAPABILITY ? optionalCapability.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            return capability.serializeNBT();
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            capability.deserializeNBT(nbt);
        }
    }

    class KnowableCapability implements IKnowableCapability {
        /**
         * Set semantics make marking the same player twice a no-op and erasing an unknown player
         * harmless.
         */
        private final Set<UUID> knownBy;

        public KnowableCapability() {
            knownBy = new HashSet<>();
        }

        @Override
        public void setKnownBy(ServerPlayer player) {
            knownBy.add(player.m_20148_());
        }

        @Override
        public void eraseKnownBy(ServerPlayer player) {
            knownBy.remove(player.m_20148_());
        }

        @Override
        public boolean isKnownBy(ServerPlayer player) {
            return knownBy.contains(player.m_20148_());
        }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            ListTag knownByTag = new ListTag();

            // Each UUID becomes one list element; HashSet iteration order is unspecified, so list
            // order carries no meaning.
            knownBy.forEach(uuid -> knownByTag.add(NbtUtils.m_129226_(uuid)));

            tag.m_128365_("knownBy", knownByTag);

            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            // Entries are added to the existing set without clearing it first, so UUIDs already
            // present before loading are kept.
            ListTag knownBy = nbt.m_128437_("knownBy", 11);

            for (Tag uuidTag : knownBy) {
                this.knownBy.add(NbtUtils.m_129233_(uuidTag));
            }
        }
    }
}
