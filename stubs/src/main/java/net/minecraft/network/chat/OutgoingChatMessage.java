package net.minecraft.network.chat;

import net.minecraft.server.level.ServerPlayer;

// Stand-in for Minecraft's OutgoingChatMessage: a chat message on its way to players.
public interface OutgoingChatMessage {
    // sends the message to one player, decorated by the bound chat type
    void m_246195_(ServerPlayer receiver, boolean filtered, ChatType.Bound chatType);

    // A message that is not signed by a player (e.g. text said by a companion).
    record Disguised(Component content) implements OutgoingChatMessage {
        @Override
        public void m_246195_(ServerPlayer receiver, boolean filtered, ChatType.Bound chatType) {
            receiver.m_213846_(chatType.decorate(this.content));
        }
    }
}
