/*
 * Sends a companion's exploration frequency and an optional activity override to the server.
 * There, handle writes both onto the companion found by UUID in the sender's level.
 */
package com.lorrevel.mtz_companions.network.client;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivities;
import com.lorrevel.mtzcharacterengine.MtzActivity;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;

public class ServerboundUpdateCompanionPacket {
    
    private final UUID companionId;
    private final double explorationFrequency;
    @Nullable
    private final String overrideActivity;

    public ServerboundUpdateCompanionPacket(UUID companionId, double explorationFrequency, @Nullable String overrideActivity) {
        this.companionId = companionId;
        this.explorationFrequency = explorationFrequency;
        this.overrideActivity = overrideActivity;
    }

    public ServerboundUpdateCompanionPacket(UUID companionId, double explorationFrequency) {
        this(companionId, explorationFrequency, null);
    }

    public ServerboundUpdateCompanionPacket(FriendlyByteBuf buf) {
        this.companionId = buf.m_130259_();
        this.explorationFrequency = buf.readDouble();
        // A boolean flag written before the string tells whether an override is present. This read
        // must mirror encode's order: UUID, double, flag, then string.
        this.overrideActivity = buf.readBoolean() ? buf.m_130277_() : null;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(this.companionId);
        buf.writeDouble(this.explorationFrequency);
        buf.writeBoolean(this.overrideActivity != null);
        if (this.overrideActivity != null) {
            buf.m_130070_(this.overrideActivity);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer sender = context.get().getSender();
            if (sender != null) {
                Player found = sender.m_9236_().m_46003_(this.companionId);
                if (found instanceof ServerCompanionEntity companion) {
                    // The frequency is applied every time, even when no override is sent.
                    companion.getExplorationData().setExplorationFrequency(this.explorationFrequency);
                    if (this.overrideActivity != null) {
                        // This match is case-sensitive, while other names are lowercased before
                        // lookup. So any casing of an activity name resolves alike, but "default"
                        // is looked up as a name instead of clearing.
                        if (overrideActivity.equals("DEFAULT")) {
                            companion.setOverrideActivity(null);
                        } else {
                            MtzActivity activity = MtzActivities.getActivity(overrideActivity.toLowerCase());
                            // An unknown name leaves the existing override as it was.
                            if (activity != null) {
                                companion.setOverrideActivity(activity);
                            }
                        }
                    }
                }
            }
        });
        context.get().setPacketHandled(true);
    }
}
