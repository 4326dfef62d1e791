/*
 * Tells the server to set or drop one entry in a companion's gather list, keyed by an ItemOrTag
 * built from a single item. handle finds the companion by UUID in the sender's level and applies
 * SET or REMOVE.
 */
package com.lorrevel.mtz_companions.network.client;

import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundUpdateGatherListPacket {

    public enum Action {
        SET,
        REMOVE
    }
    
    private final UUID companionId;
    private final Action action;
    private final Item item;
    private final int count;

    public ServerboundUpdateGatherListPacket(UUID companionId, Action action, Item item, int count) {
        this.companionId = companionId;
        this.action = action;
        this.item = item;
        this.count = count;
    }

    public ServerboundUpdateGatherListPacket(FriendlyByteBuf buf) {
        this.companionId = buf.m_130259_();
        this.action = buf.m_130066_(Action.class);
        // The item travels inside an ItemStack, and only its item is kept on reading, so the stack
        // size plays no part.
        this.item = buf.m_130267_().m_41720_();
        this.count = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(this.companionId);
        buf.m_130068_(this.action);
        buf.m_130055_(new ItemStack(this.item));
        // The count is sent for REMOVE as well, but handle ignores it in that case.
        buf.writeInt(this.count);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer sender = context.get().getSender();
            if (sender != null) {
                Player found = sender.m_9236_().m_46003_(this.companionId);
                if (found instanceof ServerCompanionEntity companion) {
                    // SET stores count under the item's key and REMOVE deletes that key. A missing
                    // sender or companion leaves the list untouched.
                    if (this.action == Action.SET) {
                        companion.getGatherItems().put(new ItemOrTag(this.item), this.count);
                    } else if (this.action == Action.REMOVE) {
                        companion.getGatherItems().remove(new ItemOrTag(this.item));
                    }
                }
            }
        });
        context.get().setPacketHandled(true);
    }
}
