/*
 * Stores per-entity domestication as a flag plus an optional absolute expiry game time, and saves
 * both to NBT through a serializable provider. The provider owns one DomesticatedCapability
 * instance and hands it out only when asked for CAPABILITY. Callers pass the current game time
 * into setWithExpiry and getAndUpdate. Expiry is enforced only inside getAndUpdate, so a lapsed
 * entry stays stored until that call clears it.
 */
package com.lorrevel.mtz_companions.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tracks whether an entity is domesticated, either permanently or until an expiry time.
 */
@AutoRegisterCapability
public interface IDomesticatedCapability {
    Capability<IDomesticatedCapability> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {
    });
    ResourceLocation RESOURCE_LOCATION = new ResourceLocation("mtz_companions", "domesticated");

    void set(boolean domesticated);

    void setWithExpiry(long gameTime, @Nullable Long expiresIn);

    boolean getAndUpdate(long gameTime);

    CompoundTag serializeNBT();

    void deserializeNBT(CompoundTag nbt);

    class Provider implements ICapabilitySerializable<CompoundTag> {
        private final IDomesticatedCapability capability = new DomesticatedCapability();
        private final LazyOptional<IDomesticatedCapability> optionalCapability = LazyOptional.of(() -> capability);

        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // Any other capability query gets an empty optional, so this provider answers only for
            // its own interface.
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

    class DomesticatedCapability implements IDomesticatedCapability {
        // 6000 ticks = 5 minutes
        private final static int DEFAULT_EXPIRY = 6000;

        protected boolean domesticated;
        /**
         * Game time after which domestication lapses; null with domesticated true means permanent.
         */
        @Nullable
        protected Long expiryTime;

        @Override
        public void set(boolean domesticated) {
            this.domesticated = domesticated;
            // Clearing the expiry makes a true value permanent, and setting false also drops any
            // pending expiry.
            this.expiryTime = null;
        }

        /**
         * Marks the entity as domesticated until the given expiry. An existing domestication that is permanent
         * or lasts longer than the requested expiry is left unchanged.
         *
         * @param expiresIn N ticks from now, or null for DEFAULT_EXPIRY ticks
         */
        @Override
        public void setWithExpiry(long gameTime, @Nullable Long expiresIn) {
            // For example, at game time 1000 a null expiresIn gives 7000, and an expiresIn of 200
            // gives 1200.
            long expiryTime = expiresIn == null ? gameTime + DEFAULT_EXPIRY : gameTime + expiresIn;
            // A stored expiry equal to the new one is not greater, so it falls through and is
            // rewritten with the same value. An entity that is not domesticated always takes the
            // new expiry.
            if (domesticated && (this.expiryTime == null || this.expiryTime > expiryTime)) {
                // Already domesticated permanently or for longer than requested here
                return;
            }

            this.domesticated = true;

            this.expiryTime = expiresIn == null ? gameTime + DEFAULT_EXPIRY : gameTime + expiresIn;
        }

        /**
         * Get the domesticated state of an entity, clearing it first if it has expired
         */
        @Override
        public boolean getAndUpdate(long gameTime) {
            // Strict greater-than keeps the entity domesticated on the expiry tick itself; an
            // expiry of 7000 is cleared at 7001.
            if (this.expiryTime != null && gameTime > this.expiryTime) {
                this.domesticated = false;
                this.expiryTime = null;

                return false;
            } else {
                return this.domesticated;
            }
        }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();

            tag.m_128379_("domesticated", this.domesticated);

            // The expiry is written only when present, so a permanent or unset state saves just
            // the flag.
            if (this.expiryTime != null) {
                tag.m_128356_("expiryTime", this.expiryTime);
            }

            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            this.domesticated = nbt.m_128471_("domesticated");

            // Without an expiryTime entry the field keeps whatever value it already held; it is
            // not reset to null.
            if (nbt.m_128441_("expiryTime")) {
                this.expiryTime = nbt.m_128454_("expiryTime");
            }
        }
    }
}
