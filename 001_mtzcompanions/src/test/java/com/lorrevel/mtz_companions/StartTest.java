/*
 * Two end-to-end tests of starting the mod and summoning a companion from its character file. The
 * first runs a server in this JVM through StandIn: it summons Talos, checks his activity list,
 * ticks him for a minute, then checks the failing summon and the files written to the working
 * folder. The second starts standin.ServerStart as its own process, types commands into its
 * standard input and checks the console output and exit code.
 */
package com.lorrevel.mtz_companions;

import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;
import com.lorrevel.mtzcharacterengine.MtzActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {

    @Test
    void talosIsSummonedAndRunsHisBrainForAMinute() {
        MinecraftServer server = StandIn.server();
        StandIn.TestPlayer player = StandIn.join(server, "Player");

        // The command returns 1 on success, and lastTold is the last message sent to this player.
        assertEquals(1, player.command("/mtz summon mtz_companions:talos"));
        assertEquals("Summoned Talos", player.lastTold());
        // Assumes Talos is the first companion the manager yields.
        ServerCompanionEntity talos = ServerCompanionManager.getAllCompanions().iterator().next();
        // His activities come from talos.mtz: those whose triggers always hold, then idle.
        List<String> activities = talos.getController().getActivities(new CompanionState(talos)).stream().map(MtzActivity::getName).toList();
        assertTrue(activities.containsAll(List.of("hunt", "craft", "use_furnace", "store_in_chest")), activities.toString());
        assertEquals("idle", activities.get(activities.size() - 1));
        // At 20 ticks a second, 1200 ticks is one minute of game time.
        StandIn.tick(server, 1200);
        // A companion whose brain throws is discarded, so he must still be there, on the grass
        // by the player, who joined at the world spawn.
        assertTrue(talos.m_6084_() && !talos.m_213877_());
        assertEquals(64.0, player.m_20186_());
        assertEquals(64.0, talos.m_20186_());
        assertTrue(talos.m_20270_(player) < 8.0, talos.m_20182_().toString());

        // A missing character file makes the command return 0, and the message names the file
        // looked for.
        assertEquals(0, player.command("/mtz summon mtz_companions:nobody"));
        assertTrue(player.lastTold().contains("nobody.mtz"), player.lastTold());
        assertTrue(Files.isRegularFile(Path.of("mods/LorrevelData/companions/talos.mtz")));
        for (String config : List.of("lorrevel-settings.toml", "mtz_companions-server.toml")) {
            assertTrue(Files.isRegularFile(Path.of("config", config)), config);
        }
        StandIn.stop(server);
    }

    @Test
    void theStartRunsCommandsFromStdin() throws IOException, InterruptedException {
        // A new folder each run, so no world kept from an earlier run brings a second Talos.
        Path folder = Files.createTempDirectory(Path.of("").toAbsolutePath(), "start");
        // The new JVM gets the test classpath and the agent jar from the stubsJar property, with
        // the option client, and runs in the temporary folder.
        Process start = new ProcessBuilder("java", "-javaagent:" + System.getProperty("stubsJar") + "=client",
                "-cp", System.getProperty("surefire.test.class.path"), "standin.ServerStart")
                .directory(folder.toFile()).redirectErrorStream(true).start();
        start.getOutputStream().write("/mtz summon mtz_companions:talos\n/mtz set_home Talos\n/mtz manage Talos\n".getBytes(StandardCharsets.UTF_8));
        // Closing the stream ends the input, so no command follows the three.
        start.getOutputStream().close();
        // waitFor returns false if the process still runs after 60 seconds.
        assertTrue(start.waitFor(60, TimeUnit.SECONDS));
        // Error output is merged into standard output, so this one read holds both.
        String output = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(output.contains("[to Player] Summoned Talos"), output);
        assertTrue(output.contains("[to Player] Talos:0 now lives at (0.5, 64.0, 0.5)"), output);
        assertTrue(output.contains("[screen] CompanionManagementScreen \"Talos:0\""), output);
        assertEquals(0, start.exitValue(), output);
    }
}
