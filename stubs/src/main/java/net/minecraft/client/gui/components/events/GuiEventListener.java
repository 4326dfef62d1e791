package net.minecraft.client.gui.components.events;

// Stand-in for Minecraft's GuiEventListener: something on a screen that takes mouse and keyboard
// input. Each handler returns whether it used the event; by default none is used.
public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** A key press (GLFW key code, scan code, modifier bits). */
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** A typed character. */
    default boolean charTyped(char character, int modifiers) {
        return false;
    }

    default boolean m_5953_(double mouseX, double mouseY) {
        return false;
    }

    void m_93692_(boolean focused);

    boolean m_93696_();
}
