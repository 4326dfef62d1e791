package net.minecraft.client.gui;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

// Stand-in for Minecraft's Gui (the in-game HUD): here only the kinds of hearts of the health bar.
public class Gui {
    // Stand-in for Gui.HeartType: a style of heart, each one a column of 9-pixel icons in the GUI
    // icons texture (full, half, and for most styles a blinking full and half).
    public enum HeartType {
        CONTAINER(0, false),
        NORMAL(2, true),
        POISONED(6, true),
        WITHERED(10, true),
        ABSORBING(14, false);

        private final int column;
        private final boolean canBlink;

        HeartType(int column, boolean canBlink) {
            this.column = column;
            this.canBlink = canBlink;
        }

        /** Horizontal texture offset of the icon; a half heart is the next icon, the blinking
         * version two icons further. */
        public int m_168734_(boolean halfHeart, boolean blinking) {
            int icon = this == CONTAINER ? (blinking ? 1 : 0) : this.column + (halfHeart ? 1 : 0) + (blinking && this.canBlink ? 2 : 0);
            return 16 + icon * 9;
        }

        /** The hearts a player's health bar shows: poison and wither change them. */
        public static HeartType m_168732_(Player player) {
            if (player.m_21023_(MobEffects.POISON)) {
                return POISONED;
            }
            if (player.m_21023_(MobEffects.WITHER)) {
                return WITHERED;
            }
            // Frozen players get normal hearts here; Minecraft shows frozen hearts for them.
            return NORMAL;
        }
    }
}
