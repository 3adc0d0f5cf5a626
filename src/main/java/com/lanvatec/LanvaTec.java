/*
 * Loads the stored overworld height when the mod starts, then registers a "worldheight" command
 * tree. The command either reports the active and pending heights or records a new pending height
 * in the config file. A pending height only takes effect after a restart, because loadAtStartup
 * reads the file once. The bare command and "get" both call sendInfo. A bare integer and "set
 * <height>" both go through setPendingHeight. "reset" stores DEFAULT_HEIGHT directly.
 */
package com.lanvatec;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.lanvatec.config.WorldHeightConfig;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class LanvaTec implements ModInitializer {
    public static final String MOD_ID = "lanvatec";

    /**
     * 384 is the height that shouldOverrideOverworld requires of a dimension before replacing it,
     * and it is also the initial activeHeight.
     */
    public static final int DEFAULT_HEIGHT = 384;
    public static final int MIN_HEIGHT = 16;
    /**
     * These bounds are built into the integer argument, so values outside 16..2032 fail parsing
     * before setPendingHeight runs; isValidHeight repeats the same range.
     */
    public static final int MAX_HEIGHT = 2032;

    @Override
    public void onInitialize() {
        // This must run before commands or mixins read the height; it also clears pendingHeight,
        // so "pending" only reflects changes made during this run.
        WorldHeightConfig.loadAtStartup(DEFAULT_HEIGHT);

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // The method_9259(2) requirement sits on the root literal, so it gates every
            // subcommand below it.
            LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("worldheight")
                    .requires(source -> source.method_9259(2))
                    .executes(context -> {
                        sendInfo(context.getSource());
                        return 1;
                    })
                    .then(class_2170.method_9244("height", IntegerArgumentType.integer(MIN_HEIGHT, MAX_HEIGHT))
                            .executes(context -> setPendingHeight(
                                    context.getSource(),
                                    IntegerArgumentType.getInteger(context, "height")
                            ))
                    )
                    .then(class_2170.method_9247("get")
                            .executes(context -> {
                                sendInfo(context.getSource());
                                return 1;
                            })
                    )
                    .then(class_2170.method_9247("set")
                            .then(class_2170.method_9244("height", IntegerArgumentType.integer(MIN_HEIGHT, MAX_HEIGHT))
                                    .executes(context -> setPendingHeight(
                                            context.getSource(),
                                            IntegerArgumentType.getInteger(context, "height")
                                    ))
                            )
                    )
                    .then(class_2170.method_9247("reset")
                            .executes(context -> {
                                // The multiple-of-16 check is skipped here because 384 = 24 * 16
                                // always passes isValidHeight inside savePending.
                                WorldHeightConfig.savePending(DEFAULT_HEIGHT);
                                context.getSource().method_9226(
                                        () -> class_2561.method_43470("WorldHeight: reset auf " + DEFAULT_HEIGHT + ". Neustart erforderlich."),
                                        true
                                );
                                return 1;
                            })
                    );

            dispatcher.register(root);
        });
    }

    /**
     * Returns 0 when the height is rejected and 1 once it is saved; an IO failure in savePending
     * surfaces as a RuntimeException from the command.
     */
    private static int setPendingHeight(class_2168 source, int height) {
        // Heights must line up with 16-block chunk sections
        if ((height & 15) != 0) {
            // Example: 390 & 15 = 6, so 390 is rejected with result 0, while 400 & 15 = 0 passes.
            source.method_9213(class_2561.method_43470("Die Höhe muss ein Vielfaches von 16 sein (z. B. 384, 512, 768)."));
            return 0;
        }

        WorldHeightConfig.savePending(height);
        // The top block is min Y plus height minus one, e.g. 512 gives -64 + 512 - 1 = 447.
        int maxBuildY = WorldHeightConfig.OVERWORLD_MIN_Y + height - 1;
        source.method_9226(
                () -> class_2561.method_43470("WorldHeight gespeichert: " + height + " Blöcke (max. Y=" + maxBuildY + "). Server/Welt jetzt speichern und neu starten."),
                true
        );
        return 1;
    }

    private static void sendInfo(class_2168 source) {
        // The active height is the value loaded at startup, so after a "set" it stays unchanged
        // here until restart, and only pendingText shows the new value.
        int active = WorldHeightConfig.getActiveHeight();
        Integer pending = WorldHeightConfig.getPendingHeight();

        // With the default height 384, this gives -64 + 384 - 1 = 319.
        int activeMaxY = WorldHeightConfig.OVERWORLD_MIN_Y + active - 1;
        String pendingText = pending == null
                ? "keine Änderung vorgemerkt"
                : "vorgemerkt: " + pending + " (Neustart nötig)";

        source.method_9226(
                () -> class_2561.method_43470("Aktive Overworld-Höhe: " + active + " (Y " + WorldHeightConfig.OVERWORLD_MIN_Y + " bis " + activeMaxY + "). " + pendingText),
                false
        );
    }
}
