/*
 * Runs the launcher as a separate JVM in a fresh temporary folder, feeds worldheight commands to
 * its console and checks the printed dimension heights and replies. Starts in the same folder
 * share the config it writes, so a later start shows what an earlier one saved.
 */
package com.lanvatec;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldHeightTest {
    @TempDir
    Path dir;

    // Starts the server in dir at this permission level; its output must hold each part.
    private void start(String level, String commands, String... parts) throws Exception {
        // The child uses this JVM and class path, so it loads the same mod and stubs, and its
        // working folder is dir, which is where config is created.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "net.fabricmc.loader.ServerLauncher", level).directory(dir.toFile()).redirectErrorStream(true).start();
        server.getOutputStream().write(commands.getBytes());
        // Closing stdin ends the launcher's console loop, so the process exits and readAllBytes
        // returns.
        server.getOutputStream().close();
        String output = new String(server.getInputStream().readAllBytes());
        for (String part : parts) {
            assertTrue(output.contains(part), output);
        }
    }

    @Test
    void setTakesEffectAtTheNextStart() throws Exception {
        // The first start still prints 384 with 512 pending, and only the second start reports
        // 512.
        start("4", "worldheight set 512\nworldheight", "overworld: height 384,", "Y=447", "319). vorgemerkt: 512");
        start("4", "worldheight get", "overworld: height 512, logical height 512", "nether: height 256, logical height 128", "447). keine");
    }

    @Test
    void shorthandSavesAndResetStores384() throws Exception {
        start("4", "worldheight 768\nworldheight reset", "768 Bl", "reset auf 384");
        start("4", "", "overworld: height 384, logical height 384");
    }

    @Test
    void rejectsBadHeightsCommandsSourcesAndConfigs() throws Exception {
        start("4", "worldheight 100\nworldheight 4096\nworldheight set abc", "Vielfaches von 16", "between 16 and 2032", "command: worldheight set abc");
        // Rejected heights must not have created any config folder.
        assertFalse(Files.exists(dir.resolve("config")));
        start("0", "worldheight", "Unknown or incomplete command");
        Files.createDirectories(dir.resolve("config"));
        for (String height : new String[] {"100", "abc"}) {
            Files.writeString(dir.resolve("config/lanvatec.properties"), "height=" + height);
            start("4", "", "overworld: height 384,");
        }
    }
}
