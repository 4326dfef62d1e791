package net.minecraft.world.food;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's FoodData: a player's hunger. Food level 0..20, saturation (a buffer that
// is used up before the food level) and exhaustion (work done; every 4 points cost one saturation or
// food point). A well fed player slowly heals; a starving one takes damage.
public class FoodData {
    public static final int MAX_FOOD = 20;

    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    public int m_38702_() {
        return this.foodLevel;
    }

    public void m_38705_(int foodLevel) {
        this.foodLevel = Math.max(0, Math.min(MAX_FOOD, foodLevel));
    }

    public float m_38722_() {
        return this.saturationLevel;
    }

    /** Whether the food level is below full. */
    public boolean m_38721_() {
        return this.foodLevel < MAX_FOOD;
    }

    /** Adds hunger points and saturation; saturation never exceeds the food level. */
    public void eat(int nutrition, float saturationModifier) {
        this.foodLevel = Math.min(nutrition + this.foodLevel, MAX_FOOD);
        this.saturationLevel = Math.min(this.saturationLevel + nutrition * saturationModifier * 2.0F, this.foodLevel);
    }

    /** Eats the item if it is food. */
    public void eat(Item item, ItemStack stack, @Nullable LivingEntity entity) {
        FoodProperties food = item.getFoodProperties(stack, entity);
        if (food != null) {
            this.eat(food.m_38744_(), food.saturationModifier());
        }
    }

    public void m_38703_(float exhaustion) {
        this.exhaustionLevel = Math.min(this.exhaustionLevel + exhaustion, 40.0F);
    }

    /** One tick of hunger for the player: spend exhaustion, heal when fed, starve when empty. */
    public void tick(Player player) {
        if (this.exhaustionLevel > 4.0F) {
            this.exhaustionLevel -= 4.0F;
            if (this.saturationLevel > 0.0F) {
                this.saturationLevel = Math.max(this.saturationLevel - 1.0F, 0.0F);
            } else {
                this.foodLevel = Math.max(this.foodLevel - 1, 0);
            }
        }
        // Minecraft also heals faster when full with saturation left; this stub does not.
        if (this.foodLevel >= 18 && player.m_21223_() < player.m_21233_()) {
            if (++this.tickTimer >= 80) {
                player.heal(1.0F);
                this.m_38703_(6.0F);
                this.tickTimer = 0;
            }
        } else if (this.foodLevel <= 0) {
            if (++this.tickTimer >= 80) {
                // Normal-difficulty rule only; Minecraft spares more health on easy and none on
                // hard.
                if (player.m_21223_() > 1.0F) {
                    player.hurt(player.m_269291_().starve(), 1.0F);
                }
                this.tickTimer = 0;
            }
        } else {
            this.tickTimer = 0;
        }
    }
}
