// Stand-in for brigadier's LiteralArgumentBuilder.
package com.mojang.brigadier.builder;

import java.util.Deque;
import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    boolean matches(Deque<String> words, Map<String, Object> arguments) {
        if (!literal.equals(words.peek())) return false;
        // Handlers get null for the build context here, which Minecraft always supplies.
        words.pop();
        return true;
    }
}
