// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

// The players of all the server's levels
public class PlayerList {
    private final MinecraftServer server;
    public PlayerList(MinecraftServer server) {
        this.server = server;
    }
    public List<ServerPlayer> m_11314_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerLevel l : server.m_129785_()) out.addAll(l.m_6907_());
        return out;
    }
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : m_11314_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }
    // broadcastSystemMessage: each player sees it in chat
    public void m_240416_(Component message, boolean actionBar) {
        for (ServerPlayer p : m_11314_()) p.m_5661_(message, actionBar);
    }
}
