package com.mojang.blaze3d.platform;

// Stand-in for Mojang's Lighting: switches the GL light setup for GUI items and entity previews.
// There is no GL here, so each does nothing.
public class Lighting {
    private Lighting() {
    }

    /** Light setup for items drawn flat in the GUI. */
    public static void m_84931_() {
    }

    /** Light setup for an entity drawn in an inventory-style preview. */
    public static void m_166384_() {
    }
}
