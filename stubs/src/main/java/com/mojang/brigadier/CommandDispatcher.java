// Stand-in for Mojang's Brigadier (not the real library): only what IxvoMex calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Parses a command line (without the leading '/') against the registered tree and runs it.
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }
    // How far a line was read, the arguments found, the command reached, and the single parse error if any
    private record Parse<S>(int cursor, Map<String, Object> args, Command<S> command, CommandSyntaxException error) {
    }
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> p = parse(root, input, 0, new HashMap<>(), source);
        if (p.cursor < input.length()) {
            if (p.error != null) throw p.error;
            if (p.cursor == 0) throw new CommandSyntaxException("Unknown or incomplete command", input, 0);
            throw new CommandSyntaxException("Incorrect argument for command", input, p.cursor);
        }
        if (p.command == null) throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        return p.command.run(new CommandContext<>(source, p.args));
    }
    private Parse<S> parse(CommandNode<S> node, String input, int start, Map<String, Object> args, S source) {
        // An exactly matching literal hides the argument children, as in the game
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> c : node.getChildren())
            if (c.isLiteral() && input.startsWith(c.getName(), start)
                    && (input.length() == start + c.getName().length() || input.charAt(start + c.getName().length()) == ' ')) candidates.add(c);
        if (candidates.isEmpty()) for (CommandNode<S> c : node.getChildren()) if (!c.isLiteral()) candidates.add(c);
        Parse<S> best = null;
        List<CommandSyntaxException> errors = new ArrayList<>();
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(input, start);
            Map<String, Object> childArgs = new HashMap<>(args);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
                if (!child.isLiteral()) childArgs.put(child.getName(), value);
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            Parse<S> p = reader.canRead() ? parse(child, input, reader.getCursor() + 1, childArgs, source)
                    : new Parse<>(reader.getCursor(), childArgs, child.getCommand(), null);
            // The child parse that reads furthest wins, and the first one wins a tie. Brigadier
            // instead sorts candidates to prefer one that used the whole input, then one without
            // errors.
            if (best == null || p.cursor > best.cursor) best = p;
        }
        if (best != null) return best;
        return new Parse<>(start, args, null, errors.size() == 1 ? errors.get(0) : null);
    }
}
