package com.lorrevel.mtz_companions.mixin_interfaces;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import standin.MixinAgent;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The mod's mixins apply to the stand-in. (The mixin tests live here, next to the duck interfaces:
 * Mixin refuses to load any class of the mixin package itself.)
 */
class MixinsApplyTest {
    /**
     * One target class per mixin. A mixin whose target is missing here shows up as listed but not
     * applied.
     */
    private static final List<String> TARGETS = List.of(
            "net.minecraft.world.level.block.AirBlock",
            "net.minecraft.world.entity.vehicle.Boat",
            "net.minecraft.world.level.block.entity.ChestBlockEntity",
            "net.minecraft.world.level.block.FenceGateBlock",
            "net.minecraft.world.level.Level",
            "net.minecraft.world.level.storage.loot.LootTable",
            "net.minecraft.server.players.PlayerList",
            "net.minecraft.server.level.ServerChunkCache",
            "net.minecraft.server.players.SleepStatus",
            "net.minecraft.commands.CommandSourceStack",
            "net.minecraft.commands.arguments.EntityArgument",
            "net.minecraft.commands.arguments.selector.EntitySelector",
            "net.minecraft.world.level.levelgen.Aquifer$NoiseBasedAquifer",
            "net.minecraft.world.level.chunk.ChunkAccess",
            "net.minecraft.world.level.chunk.storage.ChunkSerializer",
            "net.minecraft.world.level.levelgen.carver.WorldCarver",
            "net.minecraft.client.gui.screens.worldselection.CreateWorldScreen$GameTab",
            "net.minecraft.client.gui.components.DebugScreenOverlay",
            "net.minecraft.client.renderer.entity.LivingEntityRenderer",
            "net.minecraftforge.client.ClientCommandSourceStack",
            "net.minecraft.client.multiplayer.ClientSuggestionProvider");

    /**
     * Loads the target class of every mixin (the test JVM runs the agent on the client side, so
     * the client list too) and checks each mixin listed in the config was applied without error.
     */
    @Test
    void everyListedMixinAppliesToItsTarget() throws Exception {
        JsonObject json;
        try (Reader reader = new InputStreamReader(ClassLoader.getSystemResourceAsStream("mtz_companions.mixins.json"), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Set<String> listed = new TreeSet<>();
        for (String list : new String[] {"mixins", "client"}) {
            // Config entries are short names. The package is prefixed so they compare with the
            // full class names that MixinMerged records.
            json.getAsJsonArray(list).forEach(name -> listed.add(json.get("package").getAsString() + "." + name.getAsString()));
        }

        Set<String> applied = new TreeSet<>();
        for (String target : TARGETS) {
            // What a mixin merges into its target is marked with its name.
            for (Method method : Class.forName(target, true, ClassLoader.getSystemClassLoader()).getDeclaredMethods()) {
                if (method.isAnnotationPresent(MixinMerged.class)) {
                    applied.add(method.getAnnotation(MixinMerged.class).mixin());
                }
            }
        }
        // Compared as text so any failures print in the message.
        assertEquals("[]", MixinAgent.FAILURES.toString());
        // Equal sets: no listed mixin left unapplied, and none applied that the config does not
        // list.
        assertEquals(listed, applied);
    }
}
