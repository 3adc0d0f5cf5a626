// Stand-in for Brigadier's RequiredArgumentBuilder: a node that takes an integer argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import java.util.Map;

public final class RequiredArgumentBuilder<S> extends ArgumentBuilder<S, RequiredArgumentBuilder<S>> {
    private final String name;
    private final IntegerArgumentType type;

    public RequiredArgumentBuilder(String name, IntegerArgumentType type) {
        this.name = name;
        this.type = type;
    }

    // A token that is no integer falls through to the sibling nodes.
    @Override
    boolean accepts(String token, Map<String, Object> values) {
        if (!token.matches("-?\\d+")) {
            return false;
        }
        int value = Integer.parseInt(token);
        if (value < type.minimum() || value > type.maximum()) {
            throw new IllegalArgumentException("Integer must be between " + type.minimum() + " and " + type.maximum() + ", found " + value);
        }
        values.put(name, value);
        return true;
    }
}
