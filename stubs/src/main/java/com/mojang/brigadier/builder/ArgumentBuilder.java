// Stand-in for brigadier's ArgumentBuilder: a command tree node with its children, requirement and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    Predicate<S> requirement = source -> true;
    Command<S> command;

    protected abstract T getThis();

    /** Consumes this node's words into the arguments, or answers false when they do not match. */
    abstract boolean matches(Deque<String> words, Map<String, Object> arguments) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public static <S> int execute(ArgumentBuilder<S, ?> root, String input, S source) throws CommandSyntaxException {
        Deque<String> words = new ArrayDeque<>(List.of(input.trim().split("\\s+")));
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        while (node != null && !words.isEmpty()) {
            ArgumentBuilder<S, ?> next = null;
            // Takes the first child whose requirement and words match, without backtracking;
            // brigadier instead parses every matching child and keeps the best result.
            for (ArgumentBuilder<S, ?> child : node.children) {
                if (child.requirement.test(source) && child.matches(words, arguments)) {
                    next = child;
                    break;
                }
            }
            node = next;
        }
        if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
