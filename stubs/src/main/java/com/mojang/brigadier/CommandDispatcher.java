// Stand-in for Brigadier's CommandDispatcher: parses a command line through the registered tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

public final class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) {
        Map<String, Object> values = new HashMap<>();
        ToIntFunction<CommandContext<S>> command = root.parse(List.of(input.trim().split("\\s+")).iterator(), source, values);
        if (command == null) {
            // An unknown or incomplete command throws IllegalArgumentException here, where
            // Brigadier throws its checked CommandSyntaxException.
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return command.applyAsInt(new CommandContext<>(source, values));
    }
}
