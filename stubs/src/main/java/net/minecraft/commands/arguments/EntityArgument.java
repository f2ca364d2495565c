// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

// One player: a name, or @s / @p / @r. The argument keeps the text; getPlayer resolves it.
public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String kind = reader.readUnquotedString();
            if (kind.equals("s") || kind.equals("p") || kind.equals("r")) return "@" + kind;
            if (kind.equals("a") || kind.equals("e")) {
                reader.setCursor(start);
                throw reader.error("Only one player is allowed, but the provided selector allows more than one");
            }
            reader.setCursor(start);
            throw reader.error("Unknown selector type '@" + kind + "'");
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw reader.error("Invalid name or UUID");
        }
        return name;
    }
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        // @s is the source; @p and @r pick the source player, or else the first player (singleplayer)
        if (target.startsWith("@")) {
            if (source.m_81373_() instanceof ServerPlayer p) return p;
            if (!target.equals("@s") && !players.isEmpty()) return players.get(0);
        } else {
            for (ServerPlayer p : players) if (p.m_7755_().getString().equals(target)) return p;
        }
        throw new CommandSyntaxException("No player was found");
    }
}
