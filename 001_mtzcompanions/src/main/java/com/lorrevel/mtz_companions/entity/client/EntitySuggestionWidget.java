/*
 * Lists entities near the local player as a clickable, scrollable overlay and hands the clicked
 * one to onSelect. refreshEntities must be called to fill nearbyEntities; it also resets scrolling
 * and widens the widget to fit its rows. Rendering draws at most MAX_VISIBLE rows from
 * scrollOffset and records the row under the mouse in hoveredEntity, which the click handler then
 * passes on. Drawing and input return early while f_93624_ is false or the list is empty.
 */
package com.lorrevel.mtz_companions.entity.client;

import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;

public class EntitySuggestionWidget extends AbstractWidget {
    private static final int ROW_HEIGHT = 12;
    private static final int MAX_VISIBLE = 5;
    private static final int SEARCH_RADIUS = 16;
    private static final int TRUNCATED_UUID_LENGTH = 8;

    private static final int BG_COLOR = 0xD0000000;
    private static final int HOVER_COLOR = 0xD0333333;
    private static final int MAX_WIDTH = 195;

    private static final int TEXT_COLOR = 0xFFDDDDDD;
    private static final int TEXT_HOVER_COLOR = 0xFFFFFF00;
    private static final int ID_COLOR = 0xFF888888;
    private static final int ID_HOVER_COLOR = 0xFFBBBB00;
    private static final int PADDING = 2;

    private final Font font;
    private final Consumer<Entity> onSelect;
    /**
     * Empty until refreshEntities runs; replaced with a new list on each refresh.
     */
    private List<Entity> nearbyEntities = List.of();
    private int scrollOffset = 0;
    /**
     * Set during the latest render; null when the pointer was over no row.
     */
    private Entity hoveredEntity;

    public EntitySuggestionWidget(int x, int y, int width, Consumer<Entity> onSelect) {
        // Height 0: the drawn and clickable height comes from getListHeight instead.
        super(x, y, width, 0, Component.m_237119_());
        this.font = Minecraft.m_91087_().f_91062_;
        this.onSelect = onSelect;
    }

    public void refreshEntities() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player or level the list is cleared, which hides the widget and disables its
        // input.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            nearbyEntities = List.of();
            return;
        }

        Player player = mc.f_91074_;
        AABB searchBox = player.m_20191_().m_82400_(SEARCH_RADIUS);

        // Copied into an ArrayList so it can be sorted; companions are left out, as are entities
        // failing m_6084_ or m_6087_.
        List<Entity> entities = new ArrayList<>(mc.f_91073_.m_6249_(player, searchBox, e ->
                e.m_6084_() && !(e instanceof ClientCompanionEntity) && e.m_6087_()));

        // Ascending by m_20270_ to the player, so the first row has the smallest value.
        entities.sort(Comparator.comparingDouble(a -> a.m_20270_(player)));
        nearbyEntities = entities;
        // Back to the top, since the old offset may exceed the new list.
        scrollOffset = 0;

        // Width becomes the larger of the current f_93618_ and the widest row, capped at
        // MAX_WIDTH; because it starts from the current value, later refreshes do not shrink it
        // below that.
        int maxWidth = this.f_93618_;
        for (Entity entity : entities) {
            int entryWidth = font.m_92895_(formatMainText(entity)) +
                    font.m_92895_(formatIdSuffix(entity)) + PADDING * 2;
            maxWidth = Math.max(maxWidth, entryWidth);
        }
        this.f_93618_ = Math.min(maxWidth, MAX_WIDTH);
    }

    private int getVisibleCount() {
        return Math.min(nearbyEntities.size(), MAX_VISIBLE);
    }

    public int getListHeight() {
        // At most MAX_VISIBLE * ROW_HEIGHT = 60 pixels; 0 when empty.
        return getVisibleCount() * ROW_HEIGHT;
    }

    private String formatMainText(Entity entity) {
        // Locale.ROOT keeps number formatting the same in every locale; width measurement and
        // drawing both use this text, so they stay in step.
        return String.format(Locale.ROOT, "%s[%d, %d, %d]: ",
                entity.m_5446_().getString(),
                entity.m_146903_(),
                entity.m_146904_(),
                entity.m_146907_());
    }

    private String formatIdSuffix(Entity entity) {
        return entity.m_20148_().toString().substring(0, TRUNCATED_UUID_LENGTH);
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        if (!this.f_93624_ || nearbyEntities.isEmpty()) return false;

        int listHeight = getListHeight();
        // Covers only the visible rows, not the one-pixel background border.
        return mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_ &&
                mouseY >= this.m_252907_() && mouseY < this.m_252907_() + listHeight;
    }

    @Override
    public void m_87963_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!this.f_93624_ || nearbyEntities.isEmpty()) return;

        int visibleCount = getVisibleCount();
        int totalHeight = visibleCount * ROW_HEIGHT;

        guiGraphics.m_280168_().m_85836_();
        // Large z shift so the list is drawn over other widgets.
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);

        // The background reaches one pixel past the list on every side.
        guiGraphics.m_280509_(m_252754_() - 1, m_252907_() - 1,
                m_252754_() + f_93618_ + 1, m_252907_() + totalHeight + 1, BG_COLOR);

        hoveredEntity = null;
        for (int i = 0; i < visibleCount; i++) {
            int itemIndex = scrollOffset + i;
            if (itemIndex >= nearbyEntities.size()) break;

            int itemY = m_252907_() + i * ROW_HEIGHT;
            Entity entity = nearbyEntities.get(itemIndex);

            boolean itemHovered = mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_ &&
                    mouseY >= itemY && mouseY < itemY + ROW_HEIGHT;

            if (itemHovered) {
                hoveredEntity = entity;
                guiGraphics.m_280509_(m_252754_(), itemY, m_252754_() + f_93618_, itemY + ROW_HEIGHT, HOVER_COLOR);
            }

            String mainText = formatMainText(entity);
            String idSuffix = formatIdSuffix(entity);
            int textX = m_252754_() + PADDING;
            int textY = itemY + PADDING;

            // m_280588_ and m_280618_ enclose each row's text with the row rectangle, so text
            // wider than f_93618_ is cut at the row edge.
            guiGraphics.m_280588_(
                    m_252754_(),
                    itemY,
                    m_252754_() + f_93618_,
                    itemY + ROW_HEIGHT
            );

            guiGraphics.m_280056_(
                    font,
                    mainText,
                    textX,
                    textY,
                    itemHovered ? TEXT_HOVER_COLOR : TEXT_COLOR,
                    false
            );

            guiGraphics.m_280056_(
                    font,
                    idSuffix,
                    textX + font.m_92895_(mainText),
                    textY,
                    itemHovered ? ID_HOVER_COLOR : ID_COLOR,
                    false
            );

            guiGraphics.m_280618_();
        }

        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!this.f_93624_ || !this.f_93623_ || nearbyEntities.isEmpty()) return false;

        // Any click inside the list is consumed, even when no row was recorded as hovered.
        if (m_5953_(mouseX, mouseY)) {
            if (hoveredEntity != null) {
                onSelect.accept(hoveredEntity);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling applies only with more than MAX_VISIBLE entries and the pointer inside the
        // list; with 8 entries offsets run from 0 to 3.
        if (!this.f_93624_ || nearbyEntities.size() <= MAX_VISIBLE) {
            return false;
        }
        if (!m_5953_(mouseX, mouseY)) {
            return false;
        }

        if (delta > 0) {
            scrollOffset = Math.max(0, scrollOffset - 1);
        } else if (delta < 0) {
            scrollOffset = Math.min(nearbyEntities.size() - MAX_VISIBLE, scrollOffset + 1);
        }
        return true;
    }

    @Override
    protected void m_168797_(@NotNull NarrationElementOutput narrationElementOutput) {
    }
}
