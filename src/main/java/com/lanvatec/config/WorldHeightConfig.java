/*
 * Keeps the overworld height in two static values. activeHeight is read once from
 * lanvatec.properties in the config directory by loadAtStartup. pendingHeight is set by
 * savePending, which also writes the file so the value becomes active at the next startup.
 * shouldOverrideOverworld combines activeHeight with a dimension's own min Y and height to decide
 * whether the mixin replaces them.
 */
package com.lanvatec.config;

import com.lanvatec.LanvaTec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class WorldHeightConfig {
    public static final int OVERWORLD_MIN_Y = -64;
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("lanvatec.properties");

    /**
     * Holds the default until loadAtStartup replaces it.
     */
    private static int activeHeight = LanvaTec.DEFAULT_HEIGHT;
    /**
     * null means no height has been saved since startup.
     */
    private static Integer pendingHeight = null;

    private WorldHeightConfig() {
    }

    public static void loadAtStartup(int defaultHeight) {
        int loaded = defaultHeight;
        pendingHeight = null;

        if (Files.exists(CONFIG_PATH)) {
            Properties properties = new Properties();
            try (InputStream input = Files.newInputStream(CONFIG_PATH)) {
                properties.load(input);
                String raw = properties.getProperty("height");
                if (raw != null) {
                    // Non-numeric text throws NumberFormatException, which the catch turns into
                    // the default; parsed values failing isValidHeight, such as 390, are likewise
                    // ignored.
                    int candidate = Integer.parseInt(raw.trim());
                    if (isValidHeight(candidate)) {
                        loaded = candidate;
                    }
                }
            } catch (Exception ignored) {
                // Invalid or unreadable file: keep default.
            }
        }

        // Only the "height" key is read back; the "min_y" and "notes" keys written by saveHeight
        // play no part in loading.
        activeHeight = loaded;
    }

    public static int getActiveHeight() {
        return activeHeight;
    }

    public static Integer getPendingHeight() {
        return pendingHeight;
    }

    // Only the vanilla overworld layout (min Y -64, height 384) is overridden.
    public static boolean shouldOverrideOverworld(int originalMinY, int originalHeight) {
        // Example: a dimension with (-64, 384) and an active height of 512 yields true, whereas
        // (0, 256) yields false regardless; an active height of 384 always yields false.
        return originalMinY == OVERWORLD_MIN_Y && originalHeight == LanvaTec.DEFAULT_HEIGHT && activeHeight != LanvaTec.DEFAULT_HEIGHT;
    }

    /**
     * Invalid heights throw before any state changes; pendingHeight is assigned before the file
     * write, so it holds the new value even if the write throws.
     */
    public static void savePending(int height) {
        if (!isValidHeight(height)) {
            throw new IllegalArgumentException("World height must be a multiple of 16 between 16 and 2032");
        }

        pendingHeight = height;
        saveHeight(height);
    }

    private static void saveHeight(int height) {
        Properties properties = new Properties();
        properties.setProperty("height", Integer.toString(height));
        properties.setProperty("min_y", Integer.toString(OVERWORLD_MIN_Y));
        properties.setProperty("notes", "Applied when the server/world starts next time.");

        try {
            // Creates the config directory if needed; each save rewrites the whole file with all
            // three keys.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (OutputStream output = Files.newOutputStream(CONFIG_PATH)) {
                properties.store(output, "World Height Command");
            }
        } catch (IOException exception) {
            throw new RuntimeException("Could not save " + CONFIG_PATH, exception);
        }
    }

    private static boolean isValidHeight(int height) {
        // (height & 15) == 0 holds exactly for multiples of 16, e.g. 2032 = 127 * 16.
        return height >= LanvaTec.MIN_HEIGHT && height <= LanvaTec.MAX_HEIGHT && (height & 15) == 0;
    }
}
