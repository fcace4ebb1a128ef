// Stand-in for brigadier's RequiredArgumentBuilder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Deque;
import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    boolean matches(Deque<String> words, Map<String, Object> arguments) throws CommandSyntaxException {
        if (words.isEmpty()) return false;
        arguments.put(name, type.parse(words));
        return true;
    }
}
