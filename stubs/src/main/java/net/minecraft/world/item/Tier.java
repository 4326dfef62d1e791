package net.minecraft.world.item;

// Stand-in for Minecraft's Tier: the material grade of a tool (wood, stone, iron, ...).
public interface Tier {
    /** Durability of tools of this tier. */
    int getUses();

    /** Mining speed on blocks the tool is made for. */
    float getSpeed();

    float getAttackDamageBonus();

    /** Harvest level: 0 wood/gold, 1 stone, 2 iron, 3 diamond. */
    int getLevel();
}
