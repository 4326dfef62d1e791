package net.minecraft.network.chat;

// Stand-in for Minecraft's HoverEvent: what a chat client shows when the pointer rests on styled
// text (here: a text, e.g. an entity's name). Nothing is shown here.
public class HoverEvent {
    private final Component text;

    public HoverEvent(Component text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "HoverEvent{" + this.text.getString() + "}";
    }
}
