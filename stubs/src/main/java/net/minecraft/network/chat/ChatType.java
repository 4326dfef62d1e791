package net.minecraft.network.chat;

import net.minecraft.world.entity.Entity;

// Stand-in for Minecraft's ChatType: how a chat message is decorated for its receivers. The only
// kind here is player chat: "<sender name> message".
public class ChatType {
    public static final ChatType f_130598_ = new ChatType("chat");

    private final String name;

    private ChatType(String name) {
        this.name = name;
    }

    // this chat type bound to a sender
    public static Bound m_240980_(ChatType type, Entity sender) {
        return new Bound(type, sender.m_5446_());
    }

    @Override
    public String toString() {
        return "ChatType[" + this.name + "]";
    }

    // A chat type with the sender's display name filled in.
    public record Bound(ChatType chatType, Component name) {
        // the message as its receivers see it
        Component decorate(Component content) {
            // Built from literal text here; Minecraft uses the chat.type.text translation.
            return Component.m_237113_("<").m_7220_(this.name).m_130946_("> ").m_7220_(content);
        }
    }
}
