package com.lorrevel.mtz_companions;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Set;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side set of companion names; nothing carries over between servers because the set is
 * emptied on logout.
 */
public class ClientCompanionManager {
    private static final Set<String> COMPANION_NAMES = new HashSet<>();

    @SuppressWarnings("unused")
    public static void addCompanion(String name) {
        COMPANION_NAMES.add(name);
    }

    public static void removeCompanion(String name) {
        COMPANION_NAMES.remove(name);
    }

    @SuppressWarnings("unused")
    public static Set<String> getCompanionNames() {
        // Returns a snapshot, so callers can iterate while names are added or removed, and cannot
        // change the set through it.
        return ImmutableSet.copyOf(COMPANION_NAMES);
    }

    @Mod.EventBusSubscriber(value = Dist.CLIENT, modid = LorrevelMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class EventHandler {
        @SubscribeEvent
        public static void onLogOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Forgets every name when leaving a server, so the next server starts from an empty
            // set.
            COMPANION_NAMES.clear();
        }
    }
}
