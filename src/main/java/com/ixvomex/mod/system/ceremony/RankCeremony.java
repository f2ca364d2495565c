/*
 * Runs the whole celebration for a player reaching a cultivation rank in one call to fire, with no
 * stored state. fire turns the rank number into a name through CultivationRank.fromLevel and plays
 * particles and sounds in the player's server level. It then sends a RankCeremonyPacket to that
 * player, messages nearby players, adds a server-wide message from rank 80, and ends with framed
 * chat lines to the player. fireParticleDome stacks layers at 60, 90 and 95, so a higher rank also
 * gets every lower layer.
 */
package com.ixvomex.mod.system.ceremony;

import com.ixvomex.mod.network.RankCeremonyPacket;
import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.system.cultivation.CultivationRank;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * RankCeremony — particle, sound and chat announcement
 * when a player reaches a new cultivation rank.
 *
 * Extra effects are layered in at ranks 60, 80, 90 and 95.
 */
public class RankCeremony {

    public static void fire(ServerPlayer player, int rank) {
        // fromLevel falls back outside the 1–120 bands, so rank 0 still gets the Spirit Scholar
        // name and rank 130 gets God.
        String rankName = CultivationRank.fromLevel(rank).getDisplayName();

        // Particles and sounds need a ServerLevel; without one the packet and chat messages below
        // still go out. The first sound's pitch is 0.8 plus 0.6 per 100 ranks, e.g. rank 50 gives
        // 0.8 + 0.5 × 0.6 = 1.1 and rank 100 gives 1.4.
        if (player.m_9236_() instanceof ServerLevel sl) {
            // ── Particle burst ─────────────────────────────────────────────
            fireParticleDome(sl, player, rank);

            // ── Server-side sound ─────────────────────────────────────────
            // Pitch rises with rank
            sl.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11736_,
                    SoundSource.PLAYERS,
                    2.0f, 0.8f + (rank / 100.0f) * 0.6f);

            // From rank 90 a second sound plays on top of the first, at a fixed volume and pitch.
            if (rank >= 90) {
                sl.m_5594_(null, player.m_20183_(),
                        SoundEvents.f_12090_,
                        SoundSource.PLAYERS,
                        1.5f, 1.2f);
            }
        }

        // ── Client HUD ceremony packet ────────────────────────────────────
        IxvoMexNetwork.sendToPlayer(
                new RankCeremonyPacket(rank, rankName), player);

        // ── Nearby and server-wide broadcast ──────────────────────────────
        MinecraftServer server = player.m_20194_();
        // Without a server no other player is told, but the player's own lines at the end still
        // run.
        if (server != null) {
            // Built once and reused for every nearby recipient; the § codes inside the text set
            // colours within the line.
            Component msg = Component.m_237113_(
                    "§6✦ §e" + player.m_7755_().getString() +
                            "§7 has ascended to §f§l" + rankName + "§r§7 " +
                            "(rank " + rank + ")"
            ).m_130940_(ChatFormatting.GOLD);

            // Other players in the same level within 128 blocks
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                if (sp == player) continue;
                // Only players in the same level object count, and 16384 is 128 × 128, the
                // 128-block radius from the comment above taken as a squared distance.
                if (sp.m_9236_() == player.m_9236_() &&
                        sp.m_20280_(player) <= 16384) {
                    sp.m_213846_(msg);
                }
            }

            // Extra-special broadcast for major ranks
            if (rank >= 80) {
                // From rank 80 a second, differently worded message goes through the server's
                // player list in addition to the nearby ones.
                server.m_6846_().m_240416_(
                        Component.m_237113_("§6☆ §e§l" + rankName +
                                " §6☆ §7" + player.m_7755_().getString() +
                                "§7 has reached rank " + rank + ".").m_130940_(ChatFormatting.GOLD),
                        false);
            }
        }

        // ── Chat message to player ────────────────────────────────────────
        player.m_213846_(Component.m_237113_(""));
        // Empty components before and after frame the player's two lines, and the rank name is
        // upper-cased, e.g. SPIRIT KING.
        player.m_213846_(
                Component.m_237113_("§6✦ §e§l" + rankName.toUpperCase() + "§r §6✦")
                        .m_130940_(ChatFormatting.GOLD));
        player.m_213846_(
                Component.m_237113_("§7The heavens acknowledge your cultivation.")
                        .m_130940_(ChatFormatting.GRAY));
        player.m_213846_(Component.m_237113_(""));
    }

    // ── Particle effects ──────────────────────────────────────────────────

    private static void fireParticleDome(ServerLevel level, ServerPlayer player, int rank) {
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();

        // Particles scattered around the player, drifting upward
        int count = Math.min(200, 50 + rank); // more particles for higher rank
        // The count grows by one per rank from 50, e.g. rank 30 gives 80; the 200 cap only takes
        // effect from rank 150.
        for (int i = 0; i < count; i++) {
            double ox = (Math.random() - 0.5) * 6.0;
            double oy = Math.random() * 4.0;
            double oz = (Math.random() - 0.5) * 6.0;
            level.m_8767_(ParticleTypes.f_123810_,
                    x + ox, y + oy, z + oz,
                    1, 0, 0.15, 0, 0.02);
        }

        // Particles above the player pulled toward the centre from rank 60
        if (rank >= 60) {
            for (int i = 0; i < 60; i++) {
                double ox = (Math.random() - 0.5) * 4.0;
                double oy = Math.random() * 3.0;
                double oz = (Math.random() - 0.5) * 4.0;
                // Count 0 with each direction set to the negated position offset times 0.1, so a
                // particle placed 2 blocks east gets −0.2 on x and points back toward the centre;
                // the added 2 lifts this layer to 2–5 blocks above.
                level.m_8767_(ParticleTypes.f_123809_,
                        x + ox, y + oy + 2, z + oz,
                        0, -ox * 0.1, -0.1, -oz * 0.1, 0.5);
            }
        }

        // Circle of radius 3 around the player from rank 90
        if (rank >= 90) {
            for (int i = 0; i < 48; i++) {
                // 48 steps of π/24 make a full turn, e.g. step 12 is π/2, a quarter of the way
                // round.
                double angle = i * Math.PI / 24;
                double rx = Math.cos(angle) * 3;
                double rz = Math.sin(angle) * 3;
                level.m_8767_(ParticleTypes.f_123744_,
                        x + rx, y + 0.5, z + rz,
                        2, 0, 0.1, 0, 0.02);
            }
        }

        // Tall column of particles from rank 95
        if (rank >= 95) {
            for (int i = 0; i < 80; i++) {
                double ox = (Math.random() - 0.5) * 2.0;
                double oz = (Math.random() - 0.5) * 2.0;
                // Heights span 0–12 blocks over a footprint 2 blocks wide, which gives a narrow
                // column.
                double py = Math.random() * 12;
                level.m_8767_(ParticleTypes.f_123745_,
                        x + ox, y + py, z + oz,
                        1, 0, 0.2, 0, 0.01);
            }
        }
    }
}
