// Stand-in for Brigadier's ArgumentBuilder; each builder is also its own node of the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private ToIntFunction<CommandContext<S>> command;
    private Predicate<S> requirement = source -> true;

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return (T) this;
    }

    public T executes(ToIntFunction<CommandContext<S>> command) {
        this.command = command;
        return (T) this;
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return (T) this;
    }

    public ToIntFunction<CommandContext<S>> parse(Iterator<String> tokens, S source, Map<String, Object> values) {
        if (!tokens.hasNext()) {
            return command;
        }
        String token = tokens.next();
        // The first child whose requirement and token match wins, while Brigadier parses each
        // matching child and keeps the best result.
        for (ArgumentBuilder<S, ?> argument : arguments) {
            if (argument.requirement.test(source) && argument.accepts(token, values)) {
                return argument.parse(tokens, source, values);
            }
        }
        return null;
    }

    abstract boolean accepts(String token, Map<String, Object> values);
}
