/*
 * Carries a companion's tether across the network as a tether type, a distance and optional
 * position, UUID and display name. fromTether builds it from a walk target by checking which
 * tracker the target holds. encode and decode write and read the same fields in the same order,
 * and the type decides which optional fields follow the distance.
 */
package com.lorrevel.mtz_companions.network.shared;

import com.lorrevel.mtz_companions.entity.TetherType;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.navigation.UUIDEntityTracker;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Network-serializable snapshot of a companion's tether.
public record TetherSyncData(@NotNull TetherType tetherType, double maxDistance, @Nullable BlockPos tetherPos,
                             @Nullable UUID tetherUUID, @Nullable Component tetherDisplayName) {
    // Crafting helper
    public static TetherSyncData fromTether(@Nullable MtzWalkTarget target) {
        // A missing target becomes a NONE tether with distance 0 and no optional fields.
        if (target == null) {
            return new TetherSyncData(TetherType.NONE, 0., null, null, null);
        } else if (target.m_26420_() instanceof BlockPosTracker) {
            return new TetherSyncData(TetherType.POSITION, target.getCloseEnoughDistance(), target.getTargetBlockPos(), null, null);
        } else if (target.m_26420_() instanceof UUIDEntityTracker entityTracker) {
            return new TetherSyncData(TetherType.ENTITY, target.getCloseEnoughDistance(), target.getTargetBlockPos(), entityTracker.getUUID(), entityTracker.getEntityDisplayName());
        } else {
            // Any other tracker class throws, so only these two tracker kinds can be tethered.
            throw new RuntimeException("Invalid target type for tether: " + target.m_26420_().getClass().getName());
        }
    }

    // Encoders and decoders
    public static TetherSyncData decode(FriendlyByteBuf buf) {
        // The enum and the double are read first, in the order encode writes them. The switch then
        // reads only the fields that type was written with.
        final TetherType tetherType = buf.m_130066_(TetherType.class);
        final double maxDistance = buf.readDouble();
        return switch (tetherType) {
            // The decoded distance is kept even for NONE.
            case NONE -> new TetherSyncData(TetherType.NONE, maxDistance, null, null, null);
            case POSITION -> new TetherSyncData(tetherType, maxDistance, buf.m_130135_(), null, null);
            case ENTITY ->
                    new TetherSyncData(tetherType, maxDistance, buf.m_130135_(), buf.m_130259_(), Component.Serializer.m_130701_(buf.m_130277_()));
            default -> throw new RuntimeException("Invalid tetherType: " + tetherType);
        };
    }

    public void encode(FriendlyByteBuf buf) {
        // Type and distance are written for every tether type, so decode can always read them
        // before branching.
        buf.m_130068_(tetherType);
        buf.writeDouble(maxDistance);
        switch (tetherType) {
            case NONE -> {
            }
            case POSITION -> {
                // This assert only runs when assertions are enabled. Otherwise a null position
                // reaches the buffer write.
                assert tetherPos != null;
                buf.m_130064_(tetherPos);
            }
            case ENTITY -> {
                assert (tetherPos != null && tetherUUID != null);
                buf.m_130064_(tetherPos);
                buf.m_130077_(tetherUUID);
                // The display name is converted to a string by Component.Serializer, which is the
                // form decode reads back.
                buf.m_130070_(Component.Serializer.m_130703_(tetherDisplayName));
            }
        }
    }
}
