/*
 * Asks the server to make a companion want to explore. The packet carries the companion's UUID and
 * a duration, and handle sets the WANTS_TO_EXPLORE memory on the matching companion.
 */
package com.lorrevel.mtz_companions.network.client;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundTriggerExplorePacket {

    private final UUID companionId;
    private final int durationTicks;

    public ServerboundTriggerExplorePacket(UUID companionId, int durationTicks) {
        this.companionId = companionId;
        this.durationTicks = durationTicks;
    }

    public ServerboundTriggerExplorePacket(FriendlyByteBuf buf) {
        this.companionId = buf.m_130259_();
        // Fields are read in the order encode writes them: UUID, then int.
        this.durationTicks = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(this.companionId);
        buf.writeInt(this.durationTicks);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer sender = context.get().getSender();
            // Nothing happens if the sender is missing or the UUID names no ServerCompanionEntity
            // in the sender's level.
            if (sender != null) {
                Player found = sender.m_9236_().m_46003_(this.companionId);
                if (found instanceof ServerCompanionEntity companion) {
                    // -1 sets the memory with no time limit. Any other value, including 0 or other
                    // negatives, goes to setForgettableMemory as the tick count, so 200 passes 200
                    // ticks.
                    if (this.durationTicks == -1) {
                        BrainUtils.setMemory(companion, (MemoryModuleType) MemoryModuleTypes.WANTS_TO_EXPLORE.get(), true);
                    } else {
                        BrainUtils.setForgettableMemory(companion, (MemoryModuleType) MemoryModuleTypes.WANTS_TO_EXPLORE.get(), true, this.durationTicks);
                    }
                }
            }
        });
        context.get().setPacketHandled(true);
    }
}
