/*
 * Attaches this mod's capabilities to game objects as Forge fires its capability-attachment event:
 * animals get domestication state and level chunks get protected-block tracking.
 */
package com.lorrevel.mtz_companions.capabilities;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Capabilities {
    @SubscribeEvent
    public static void onAttachCapabilitiesEvent(AttachCapabilitiesEvent<?> event) {
        if (event.getObject() instanceof Animal) {
            event.addCapability(IDomesticatedCapability.RESOURCE_LOCATION, new IDomesticatedCapability.Provider());
        } else if (event.getObject() instanceof LevelChunk) {
            event.addCapability(IProtectedBlocksCapability.RESOURCE_LOCATION, new IProtectedBlocksCapability.Provider());
        }
        // Sits outside the if/else, so every object this event fires for, animals and chunks
        // included, also gets the knowable capability.
        event.addCapability(IKnowableCapability.RESOURCE_LOCATION, new IKnowableCapability.Provider());
    }
}
