/*
 * Checks that the companion eats and puts on armour by himself when his state calls for it. The
 * tests stock his inventory with the helpers from HarvestCraftActivitiesTest. They then tick until
 * his food level or an equipment slot changes and check which items were used.
 */
package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.StandIn;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.Test;

import static com.lorrevel.mtz_companions.entity.HarvestCraftActivitiesTest.count;
import static com.lorrevel.mtz_companions.entity.HarvestCraftActivitiesTest.give;
import static com.lorrevel.mtz_companions.entity.HarvestCraftActivitiesTest.item;
import static com.lorrevel.mtz_companions.entity.HarvestCraftActivitiesTest.summon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EatAndArmourTest {

    @Test
    void eatWhenHungryTakesTheMostNourishingFood() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player);
        give(talos, "apple", 2);
        give(talos, "cooked_beef", 2);
        // The food value starts at 6. The exact 14 expected afterwards is 6 plus one cooked beef's
        // 8, eaten in place of an apple, leaving 1 beef and both apples.
        talos.m_36324_().m_38705_(6);

        assertTrue(StandIn.tickUntil(server, 200, () -> talos.m_36324_().m_38702_() > 6));
        assertEquals(14, talos.m_36324_().m_38702_());
        assertEquals(1, count(talos, "cooked_beef"));
        assertEquals(2, count(talos, "apple"));
        StandIn.stop(server);
    }

    @Test
    void equipArmorWearsTheBetterChestplateFromTheInventory() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player);
        give(talos, "leather_chestplate", 1);
        // The leather chestplate must go on within 20 ticks while it is the only one. After the
        // iron pieces arrive, the iron chestplate replaces it and the leather one goes back to his
        // inventory, where it is counted as 1.
        assertTrue(StandIn.tickUntil(server, 20, () -> talos.m_6844_(EquipmentSlot.CHEST).m_150930_(item("leather_chestplate"))));
        give(talos, "iron_chestplate", 1);
        give(talos, "iron_boots", 1);
        assertTrue(StandIn.tickUntil(server, 20, () -> talos.m_6844_(EquipmentSlot.CHEST).m_150930_(item("iron_chestplate"))));
        assertTrue(talos.m_6844_(EquipmentSlot.FEET).m_150930_(item("iron_boots")));
        assertEquals(1, count(talos, "leather_chestplate"));
        StandIn.stop(server);
    }
}
