/*
 * Minecraft's netherite tier is left out, as are each tier's enchantment value and repair
 * ingredient.
 */
package net.minecraft.world.item;

// Stand-in for Minecraft's Tiers: the vanilla tool grades.
public enum Tiers implements Tier {
    WOOD(0, 59, 2.0f, 0.0f),
    STONE(1, 131, 4.0f, 1.0f),
    IRON(2, 250, 6.0f, 2.0f),
    DIAMOND(3, 1561, 8.0f, 3.0f),
    GOLD(0, 32, 12.0f, 0.0f);

    private final int level;
    private final int uses;
    private final float speed;
    private final float damage;

    Tiers(int level, int uses, float speed, float damage) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
    }

    public int getUses() {
        return this.uses;
    }

    public float getSpeed() {
        return this.speed;
    }

    public float getAttackDamageBonus() {
        return this.damage;
    }

    public int getLevel() {
        return this.level;
    }
}
