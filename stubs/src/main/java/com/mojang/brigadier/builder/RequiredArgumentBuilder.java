// Stand-in for Mojang's Brigadier (not the real library): only what IxvoMex calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestions;
    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }
    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }
    // Kept on the node; the stand-in never asks for suggestions
    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestions = provider;
        return this;
    }
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }
    public CommandNode<S> build() {
        // Unlike Brigadier's argument node, this plain node carries no redirect or fork settings.
        return withChildren(new CommandNode<>(name, type, command, requirement, suggestions));
    }
}
