/*
 * Checks the combat activities on a running server. One test has Talos hunt an animal to get an
 * item on his gather list. The other has him fight a hostile mob and then back away from a creeper
 * that has begun to swell. The class reuses summon, give, count and item from
 * HarvestCraftActivitiesTest and adds spawn, which creates a mob by its registry name.
 */
package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.StandIn;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import static com.lorrevel.mtz_companions.entity.HarvestCraftActivitiesTest.count;
import static com.lorrevel.mtz_companions.entity.HarvestCraftActivitiesTest.give;
import static com.lorrevel.mtz_companions.entity.HarvestCraftActivitiesTest.item;
import static com.lorrevel.mtz_companions.entity.HarvestCraftActivitiesTest.summon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CombatActivitiesTest {

    static LivingEntity spawn(MinecraftServer server, String type, double x, double z) {
        // Creates the entity in the server's main level at y 64 from its registry id and casts it
        // to LivingEntity, so it is only meant for living mob types.
        Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type)).create(server.m_129783_());
        entity.m_6034_(x, 64, z);
        server.m_129783_().m_7967_(entity);
        return (LivingEntity) entity;
    }

    @Test
    void huntKillsACowForBeefWithTheBestWeapon() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player);
        LivingEntity cow = spawn(server, "minecraft:cow", 6.5, 3.5);
        // Giving him two swords lets the held-item check show that the better one was chosen.
        give(talos, "wooden_sword", 1);
        give(talos, "iron_sword", 1);
        // Asking him to gather one beef is what sets the hunt going.
        player.command("/mtz gather Talos addItem minecraft:beef 1");

        assertTrue(StandIn.tickUntil(server, 600, () -> !cow.m_6084_()));
        // The item in his hand, read right after the kill, must be the iron sword and not the
        // wooden one.
        assertEquals(item("iron_sword"), talos.m_21205_().m_41720_());
        assertTrue(StandIn.tickUntil(server, 200, () -> count(talos, "beef") > 0));
        StandIn.stop(server);
    }

    @Test
    void fightKillsAZombieAndBacksOffAPrimedCreeper() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");
        ServerCompanionEntity talos = summon(player);
        player.m_6034_(0.5, 64, -40.5);
        player.command("/mtz command_companion Talos fight");
        give(talos, "iron_sword", 1);
        LivingEntity zombie = spawn(server, "minecraft:zombie", 8.5, 0.5);
        assertTrue(StandIn.tickUntil(server, 400, () -> !zombie.m_6084_()));

        // Close enough to start swelling at once, before a strike can knock it back.
        Creeper creeper = (Creeper) spawn(server, "minecraft:creeper", talos.m_20185_() + 2, talos.m_20189_());
        // The first loop waits for the swell described above. The second allows only 30 ticks, the
        // fuse length, for his walk target to land more than 15 blocks from the creeper.
        assertTrue(StandIn.tickUntil(server, 100, () -> creeper.m_32310_() > 0));
        // Once it swells he heads far away from it, before its 30-tick fuse runs out, instead of
        // going in to strike.
        assertTrue(StandIn.tickUntil(server, 30, () -> BrainUtils.getMemory(talos, MemoryModuleType.f_26370_) instanceof MtzWalkTarget target
                && target.getTargetBlockPos().m_252807_().m_82554_(creeper.m_20182_()) > 15));
        StandIn.stop(server);
    }
}
