/*
 * Draws a companion management tab that shows the companion's hearts and food icons from the
 * shared icon sheet over a 199 by 126 panel. Each tick, the tick method rebuilds lists of
 * HeartDraw and FoodDraw records holding positions and texture coordinates. The render method only
 * blits those cached lists, so random jitter and blinking change once per tick rather than once
 * per frame. Blink state is kept in lastHealth, displayHealth, lastHealthTime and healthBlinkTime.
 * The constructor seeds it from the sync packet's health, and computeHearts then updates it. Mouse
 * clicks and scrolling are never consumed.
 */
package com.lorrevel.mtz_companions.entity.client;

import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.jetbrains.annotations.Nullable;

public class CompanionInventoryTab extends AbstractCompanionTab{

    protected static final ResourceLocation GUI_ICONS_LOCATION = new ResourceLocation("textures/gui/icons.png");
    private static final ResourceLocation BACKGROUND_LOCATION = new ResourceLocation("mtz_companions", "textures/companion_inventory_tab.png");

    private static final int INVENTORY_HEIGHT = 126;
    private final RandomSource random = RandomSource.m_216327_();
    private final ClientCompanionEntity companion;
    /**
     * Advanced only by the tick method; blinking, the regeneration wave and food shaking are all
     * timed against it.
     */
    private int tickCount = 0;
    protected int lastHealth;
    protected int displayHealth;
    protected long lastHealthTime;
    protected long healthBlinkTime;
    /**
     * Gives the y of the lowest heart row and of the food row, measured from the top of the GUI.
     */
    private static final int HEALTH_HUNGER_Y_OFFSET = 122;

    private record HeartDraw(int x, int y, int u, int v) {
    }

    private record FoodDraw(int x, int y, int backgroundU, int foregroundU, boolean half, boolean empty) {
    }

    /**
     * The lists start empty, so nothing is drawn until the first tick.
     */
    private List<HeartDraw> cachedHearts = List.of();
    private List<FoodDraw> cachedFood = List.of();

    public CompanionInventoryTab(CompanionManagementScreen parent){
        super(parent);
        this.companion = parent.getCompanion();

        int initialHealth = Mth.m_14167_(parent.getCompanionSyncPacket().getHealth());
        this.lastHealth = initialHealth;
        this.displayHealth = initialHealth;
    }

    @Override
    public void init() {
    }

    @Override
    public void onTabSelected(){

    }

    @Override
    public void onTabDeselected(){

    }
    @Override
    public void tick(){
        this.tickCount++;
        // Each call runs computeHearts, which also advances the blink state, so it must run
        // exactly once per tick to keep the timing right.
        this.cachedHearts = this.computeHearts();
        this.cachedFood = this.computeFood();
    }

    @Override
    public void onFocusChanged(@Nullable GuiEventListener oldFocus, @Nullable GuiEventListener newFocus) {

    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (HeartDraw heart : this.cachedHearts) {
            graphics.m_280218_(GUI_ICONS_LOCATION, heart.x, heart.y, heart.u, heart.v, 9, 9);
        }
		for (FoodDraw food : this.cachedFood) {
            // Every food icon samples texture row v 27. Empty slots draw only their background.
            graphics.m_280218_(GUI_ICONS_LOCATION, food.x, food.y, food.backgroundU, 27, 9, 9);
            if (!food.empty) {
                graphics.m_280218_(GUI_ICONS_LOCATION, food.x, food.y, food.foregroundU, 27, 9, 9);
            }
        }
    }
    @Override
    public void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        // The panel's left edge, at guiLeft + 134, is also the base that heart and food x
        // positions are built from.
        graphics.m_280163_(BACKGROUND_LOCATION,
                this.parent.getGuiLeft() + 134,
                this.parent.getGuiTop() + 12,
                0,
                0,
                199,
                INVENTORY_HEIGHT,
                199,
                INVENTORY_HEIGHT
        );
    }

    // Mirrors the vanilla hotbar health logic, driven by this tab's own tick counter
    private List<HeartDraw> computeHearts() {

        ClientCompanionEntity player = parent.getCompanion();
        int health = Mth.m_14167_(player.m_21223_());
		// This is true while the blink deadline is ahead and the remaining ticks divided by 3 is
		// odd. With 20 ticks left, remaining counts of 17 to 15 highlight, 14 to 12 do not, and so
		// on.
		boolean highlight = this.healthBlinkTime > (long) this.tickCount && (this.healthBlinkTime - (long) this.tickCount) / 3L % 2L == 1L;

        if (health <= 0) {
            this.displayHealth = 0;
            this.lastHealth = 0;
        } else if (health < this.lastHealth) {
            this.lastHealthTime = Util.m_137550_();
            this.healthBlinkTime = (long) (this.tickCount + 20);
        } else if (health > this.lastHealth) {
            this.lastHealthTime = Util.m_137550_();
            this.healthBlinkTime = (long) (this.tickCount + 10);
        }

        // Once more than 1000 has passed on the Util.m_137550_ clock since the last change,
        // displayHealth catches up to the real health.
        if (Util.m_137550_() - this.lastHealthTime > 1000L) {
            this.lastHealth = health;
            this.displayHealth = health;
            this.lastHealthTime = Util.m_137550_();
        }
        // lastHealth is overwritten every tick, so the next comparison only sees change since this
        // tick. displayHealth keeps the older value for the highlight layer.
        this.lastHealth = health;
        int healthLast = this.displayHealth;
        AttributeInstance attrMaxHealth = player.m_21051_(Attributes.f_22276_);
        // healthMax never falls below either health value, so every filled heart has a slot.
        float healthMax = Math.max((float) attrMaxHealth.m_22135_(), Math.max(healthLast, health));
        int absorb = Mth.m_14167_(player.m_6103_());
        int healthRows = Mth.m_14167_((healthMax + absorb) / 2.0F / 10.0F);
        // More rows pack closer together: 2 rows are 10 pixels apart, and 9 or more rows are 3
        // pixels apart.
        int rowHeight = Math.max(10 - (healthRows - 2), 3);
        int regen = -1;
        if (player.m_21023_(MobEffects.f_19605_)) {
            regen = this.tickCount % Mth.m_14167_(healthMax + 5.0F);
        }

        return this.buildHeartDraws(
                player,
                rowHeight,
                regen,
                healthMax,
                health,
                healthLast,
                absorb,
                highlight
        );

    }

    private List<HeartDraw> buildHeartDraws(
            final Player player,
            final int rowHeight,
            final int regenIndex,
            final float maxHealth,
            final int currentHealth,
            final int displayHealth,
            final int absorptionAmount,
            final boolean renderHighlight
    ) {

        List<HeartDraw> draws = new ArrayList<>();
        // Hearts start 8 pixels inside the panel's left edge.
        final int left = this.parent.getGuiLeft() + 134 + 8;
        Gui.HeartType heartType = Gui.HeartType.m_168732_(player);
        // The texture row is 45 or 0, depending on that level-data flag.
        int heartRowV = 9 * (player.m_9236_().m_6106_().m_5466_() ? 5 : 0);
        final int maxHearts = Mth.m_14165_((double) maxHealth / 2.0);
        final int absorbHearts = Mth.m_14165_((double) absorptionAmount / 2.0);
        final int maxHealthPoints = maxHearts * 2;

        // Iterates from the highest index down to zero, and each heart appends its layers in
        // order: container, absorption, highlight, current. Later entries draw on top.
        for (int heartIndex = maxHearts + absorbHearts - 1; heartIndex >= 0; --heartIndex) {
            int row = heartIndex / 10;
            int column = heartIndex % 10;
            int x = left + column * 8;
            // Rows stack upward, with indices 10 to 19 placed rowHeight pixels above indices 0 to
            // 9.
            int y = this.parent.getGuiTop() + HEALTH_HUNGER_Y_OFFSET - row * rowHeight;
            // At a combined total of 4 points or fewer, each heart gets its own random offset from
            // m_188503_(2).
            if (currentHealth + absorptionAmount <= 4) {
                y += this.random.m_188503_(2);
            }
            if (heartIndex < maxHearts && heartIndex == regenIndex) y -= 2;
            draws.add(new HeartDraw(x, y, Gui.HeartType.CONTAINER.m_168734_(false, renderHighlight), heartRowV));
            int healthPoint = heartIndex * 2;
            boolean isAbsorbing = heartIndex >= maxHearts;
            if (isAbsorbing) {
                // For example, with 10 max hearts, index 11 gives absorbPoint 2. With an
                // absorption of 3, that is the last point, so its flag is set.
                int absorbPoint = healthPoint - maxHealthPoints;
                if (absorbPoint < absorptionAmount) {
                    boolean isLastAbsorb = absorbPoint + 1 == absorptionAmount;
                    Gui.HeartType absorbType = heartType == Gui.HeartType.WITHERED ? heartType : Gui.HeartType.ABSORBING;
                    draws.add(new HeartDraw(x, y, absorbType.m_168734_(isLastAbsorb, false), heartRowV));
                }
            }
            // The highlight uses the lagging displayHealth, so after a drop from 20 to 14 during a
            // blink, the points from 14 up to 19 show only the highlight layer.
            if (renderHighlight && healthPoint < displayHealth) {
                boolean isLastDisplay = healthPoint + 1 == displayHealth;
                draws.add(new HeartDraw(x, y, heartType.m_168734_(isLastDisplay, true), heartRowV));
            }
            // An odd health such as 7 sets the last flag on index 3, which covers points 6 and 7.
            if (healthPoint < currentHealth) {
                boolean isLastCurrent = healthPoint + 1 == currentHealth;
                draws.add(new HeartDraw(x, y, heartType.m_168734_(isLastCurrent, false), heartRowV));
            }
        }

        return draws;
    }

    private List<FoodDraw> computeFood() {
        List<FoodDraw> draws = new ArrayList<>();

        // The food row's right anchor sits 326 pixels right of guiLeft. Slot 0 is drawn at the far
        // right, and each following slot moves 8 pixels left.
        final int left = parent.getGuiLeft() + 134 + 111 + 81;
        FoodData stats = this.companion.m_36324_();
        int level = stats.m_38702_();
        for (int slot = 0; slot < 10; ++slot) {
            // Each slot covers two food points. At level 7, slots 0 to 2 are full, slot 3 takes
            // the icon + 45 branch, and slots 4 to 9 are empty.
            int idx = slot * 2 + 1;
            int x = left - slot * 8 - 9;
            int y = this.parent.getGuiTop() + HEALTH_HUNGER_Y_OFFSET;
            int icon = 16;
            byte background = 0;

            if (this.companion.m_21023_(MobEffects.f_19612_)) {
                // This effect moves the foreground icons 36 to the right and the background u from
                // 16 to 133.
                icon += 36;
                background = 13;
            }

            // Shake the food icons when saturation is depleted
            if (this.companion.m_36324_().m_38722_() <= 0.0F && this.tickCount % (level * 3 + 1) == 0) {
                y = this.parent.getGuiTop() + HEALTH_HUNGER_Y_OFFSET + (this.random.m_188503_(3) - 1);
            }

            int backgroundU = 16 + background * 9;
            if (idx < level) {
                draws.add(new FoodDraw(x, y, backgroundU, icon + 36, false, false));
            } else if (idx == level) {
                draws.add(new FoodDraw(x, y, backgroundU, icon + 45, true, false));
            } else {
                draws.add(new FoodDraw(x, y, backgroundU, 0, false, true));
            }
        }

        return draws;
    }
}
