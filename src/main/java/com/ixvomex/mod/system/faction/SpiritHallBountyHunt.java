package com.ixvomex.mod.system.faction;

import com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Faction bounty consequences — turns {@link FactionData#getBountyLevel()}
 * from a dry number into the world's reaction:
 *
 * <ul>
 *   <li><b>Wanted state</b> — any bounty level ≥ 1 marks the player WANTED
 *       (announced once, with a grace period before hunters spawn).</li>
 *   <li><b>Periodic hunting parties</b> — at an interval that shortens
 *       as the bounty grows, Spirit Hall dispatches several
 *       {@link SpiritHallEnforcerEntity} hunters scaled to the player's
 *       strength and targeting the player.</li>
 *   <li><b>Kill-for-standing</b> — slaying a Spirit Hall bounty hunter
 *       raises reputation slightly.</li>
 * </ul>
 */
public final class SpiritHallBountyHunt {

    private SpiritHallBountyHunt() {}

    /**
     * Holds the game time of each wanted player's next wave. It lives in memory only, so after a
     * restart each wanted player gets the warning and grace period again.
     */
    private static final Map<UUID, Long> NEXT_HUNT = new ConcurrentHashMap<>();

    /** Base ~4 minutes between hunting waves; scaled down by bounty level. */
    private static final long BASE_COOLDOWN = 4_800L;
    /** Hunters spawn this far out and are given the player as target. */
    private static final double SPAWN_RING = 18.0;

    public static void tick(ServerPlayer player) {
        // Checks run every 40 player ticks, so a wave can fire up to 40 ticks after its scheduled
        // time.
        if (player.f_19797_ % 40 != 0) return; // gate to ~2s
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        CultivationData data = player.getCapability(CultivationCapability.CULTIVATION).resolve().orElse(null);
        if (data == null) return;
        FactionData faction = data.getFactionData();
        int bounty = faction.getBountyLevel();

        if (bounty <= 0) {
            // Dropping the entry means a player who becomes wanted again gets a fresh warning and
            // grace period.
            NEXT_HUNT.remove(player.m_20148_());
            return;
        }

        long now = level.m_46467_();
        Long next = NEXT_HUNT.get(player.m_20148_());
        if (next == null) {
            // first moment wanted: warn, give a grace window before hunters come
            NEXT_HUNT.put(player.m_20148_(), now + 2_400L); // ~2 min grace
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                "§c⚠ §8§oYou are now WANTED by Spirit Hall. Enforcers will come for you."));
            return;
        }
        if (now < next) return;

        // schedule the next wave (shorter the higher the bounty)
        long cooldown = Math.max(1_200L, BASE_COOLDOWN - (bounty - 1) * 700L);
        // The next wave is scheduled before dispatch, so its timing does not depend on whether any
        // hunter spawns.
        NEXT_HUNT.put(player.m_20148_(), now + cooldown);

        dispatchHuntingParty(player, level, faction, bounty);
    }

    private static void dispatchHuntingParty(ServerPlayer player, ServerLevel level,
                                             FactionData faction, int bounty) {
        // hunter strength scales with bounty level AND player realm
        int partySize = 1 + bounty;                 // 2..6 enforcers
        int playerLevel = 0;
        {
            com.ixvomex.mod.system.cultivation.CultivationData d = player
                .getCapability(CultivationCapability.CULTIVATION).resolve().orElse(null);
            if (d != null) playerLevel = d.getSoulPower();
        }

        // sound + title so it is unmistakable
        player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket(
            net.minecraft.network.chat.Component.m_237113_("§4§l☠ SPIRIT HALL HUNTERS")));
        player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket(
            net.minecraft.network.chat.Component.m_237113_("§cA Level " + bounty + " bounty party closes in!")));
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12563_,
            net.minecraft.sounds.SoundSource.HOSTILE, 3.0f, 0.8f);
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
            "§c⚔ §7Spirit Hall dispatches " + partySize + " enforcers to claim your Level " + bounty + " bounty."));

        int spawned = 0;
        for (int i = 0; i < partySize; i++) {
            // Spacing is even plus a random offset of up to one radian; distance ranges from 18 to
            // 24 blocks.
            double ang = (2 * Math.PI * i / partySize) + level.f_46441_.m_188500_();
            double dist = SPAWN_RING + level.f_46441_.m_188500_() * 6;
            int ex = (int) (player.m_20185_() + Math.cos(ang) * dist);
            int ez = (int) (player.m_20189_() + Math.sin(ang) * dist);
            int ey = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ex, ez);

            SpiritHallEnforcerEntity enforcer = EntityRegistry.SPIRIT_HALL_ENFORCER.get().m_20615_(level);
            // Failed creations are skipped and not counted, so the particle burst needs at least
            // one real spawn.
            if (enforcer == null) continue;
            enforcer.m_7678_(ex + 0.5, ey, ez + 0.5, level.f_46441_.m_188501_() * 360, 0);
            // fit-to-strength: enforcer rank tracks the playerʼs tier
            enforcer.initializeRank(Math.max(20, playerLevel + bounty * 2));
            enforcer.m_21530_();
            // tag so hunters can be recognised later
            enforcer.m_19880_().add("spirit_hall_bounty_hunter");
            enforcer.m_6710_(player);
            level.m_7967_(enforcer);
            spawned++;
        }
        if (spawned > 0) {
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_, player.m_20185_(),
                player.m_20186_() + 1.0, player.m_20189_(), 30, 4, 1.0, 4, 0.05);
        }
    }

    /**
     * When the player kills a Spirit Hall bounty hunter, slightly improve standing.
     */
    public static void onBountyHunterKilled(ServerPlayer killer) {
        CultivationData d = killer.getCapability(CultivationCapability.CULTIVATION).resolve().orElse(null);
        if (d == null) return;
        // This can lower the bounty level: -15 to -12 takes it from 2 to 1.
        d.getFactionData().modifyReputation(3);
        killer.m_213846_(net.minecraft.network.chat.Component.m_237113_(
            "§8§o\"One less hunter.\" §7(+3 Spirit Hall reputation)"));
        d.markDirty();
    }
}
