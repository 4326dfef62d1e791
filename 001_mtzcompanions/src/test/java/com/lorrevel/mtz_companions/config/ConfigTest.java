/*
 * Checks that the server config is read from its TOML file each time the mod starts. The test
 * launches the mod twice in separate JVMs that share one working folder. Between the two launches
 * it edits the file that the first launch wrote, then compares the values each child printed. Each
 * child runs main, which loads the mod for a dedicated server and prints both flags. Because every
 * launch is a fresh process, the second launch can only see the edited value by reading the file
 * again.
 */
package com.lorrevel.mtz_companions.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.ModLoader;

import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigTest {

    @Test
    void aValueChangedInTheFileIsReadAtTheNextStart() throws IOException, InterruptedException {
        Path folder = Files.createDirectories(Path.of("config-start"));
        Path file = folder.resolve("config/mtz_companions-server.toml");
        // Deleting the file first makes the first start write fresh defaults, so the expected
        // false values do not depend on an earlier run.
        Files.deleteIfExists(file);

        String first = start(folder);
        assertTrue(first.contains("forceKeepInventory=false requireCompanionSleep=false"), first);
        // The replace needs the exact text "forceKeepInventory = false" as it appears in the
        // written file; if the spacing differs nothing changes and the second assertion fails.
        Files.writeString(file, Files.readString(file).replace("forceKeepInventory = false", "forceKeepInventory = true"));
        String next = start(folder);
        assertTrue(next.contains("forceKeepInventory=true requireCompanionSleep=false"), next);
    }

    /**
     * A start in its own JVM: the mod is loaded, which reads its config files, and the values are printed.
     */
    private static String start(Path folder) throws IOException, InterruptedException {
        // The child gets the test classpath and the agent jar named by the stubsJar property, and
        // its working directory is the folder, so the relative config path resolves inside that
        // folder.
        Process start = new ProcessBuilder("java", "-javaagent:" + System.getProperty("stubsJar"),
                "-cp", System.getProperty("surefire.test.class.path"), ConfigTest.class.getName())
                .directory(folder.toFile()).redirectErrorStream(true).start();
        // Stderr is merged into the returned text, so the assertion messages above also show
        // anything the child printed there.
        assertTrue(start.waitFor(60, TimeUnit.SECONDS));
        return new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        ModLoader.load(Dist.DEDICATED_SERVER);
        System.out.println("forceKeepInventory=" + ServerConfig.FORCE_KEEP_INVENTORY.get()
                + " requireCompanionSleep=" + ServerConfig.REQUIRE_COMPANION_SLEEP.get());
        // The explicit exit ends the child once the values are printed, so waitFor in start can
        // return.
        System.exit(0);
    }
}
