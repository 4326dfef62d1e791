package net.minecraft.network.chat;

// Stand-in for Minecraft's CommonComponents: shared button texts.
public class CommonComponents {
    public static final Component f_130655_ = Component.m_237115_("gui.done");
    public static final Component f_130656_ = Component.m_237115_("gui.cancel");
}
