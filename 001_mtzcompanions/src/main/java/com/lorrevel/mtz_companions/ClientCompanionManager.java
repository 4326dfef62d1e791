package com.lorrevel.mtz_companions;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.lorrevel.mtz_companions.entity.ClientCompanionEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side companions by UUID; nothing carries over between servers because the map is
 * emptied on logout.
 */
public class ClientCompanionManager {
    private static final Map<UUID, ClientCompanionEntity> COMPANIONS = new HashMap<>();

    public static void addCompanion(UUID id, ClientCompanionEntity companion) {
        COMPANIONS.put(id, companion);
    }

    public static void removeCompanion(UUID id) {
        COMPANIONS.remove(id);
    }

    public static ClientCompanionEntity getCompanion(UUID id) {
        return COMPANIONS.get(id);
    }

    public static ImmutableMap<UUID, ClientCompanionEntity> getCompanions() {
        return ImmutableMap.copyOf(COMPANIONS);
    }

    public static Set<String> getCompanionNames() {
        // Returns a snapshot, so callers can iterate while companions are added or removed, and
        // cannot change the set through it. Names are quoted with their id, as on the server.
        return COMPANIONS.values().stream().map(companion -> companion.getNameWithId(true).getString())
                .collect(ImmutableSet.toImmutableSet());
    }

    @Mod.EventBusSubscriber(value = Dist.CLIENT, modid = LorrevelMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class EventHandler {
        @SubscribeEvent
        public static void onLogOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Forgets every companion when leaving a server, so the next server starts from an
            // empty map.
            COMPANIONS.clear();
        }
    }
}
