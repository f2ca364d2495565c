// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class MinecraftServer {
    // the host adds a level per dimension
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    public final RegistryAccess registryAccess = new RegistryAccess();
    public final ServerAdvancementManager advancements = new ServerAdvancementManager();
    // the loot tables from data/*/loot_tables, as the mod left them after LootTableLoadEvent
    public final Map<ResourceLocation, LootTable> lootTables = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    public long seed;
    public int tickCount;
    public float averageTickTime;
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }
    public PlayerList m_6846_() {
        return playerList;
    }
    public int m_129921_() {
        return tickCount;
    }
    // getAverageTickTime in ms
    public float m_129903_() {
        return averageTickTime;
    }
    public int m_7416_() {
        return playerList.m_11314_().size();
    }
    public int m_7418_() {
        return 1;
    }
    // sendSystemMessage: the server console
    public void m_213846_(Component message) {
        System.out.println(message.getString());
    }
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }
}
