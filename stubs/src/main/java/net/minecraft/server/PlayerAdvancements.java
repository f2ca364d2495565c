// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();
    public PlayerAdvancements(ServerPlayer player) { this.player = player; }
    public AdvancementProgress m_135996_(Advancement advancement) { return progress.computeIfAbsent(advancement, AdvancementProgress::new); }
    // Grants one criterion; completing the advancement prints it.
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        boolean wasDone = p.m_8193_();
        if (!p.grant(criterion)) return false;
        // Completion only prints to the console here; Minecraft also grants rewards and announces
        // in chat per the display settings.
        if (!wasDone && p.m_8193_()) System.out.println(player.m_7755_().getString() + " has made the advancement [" + advancement.title + "]");
        return true;
    }
}
