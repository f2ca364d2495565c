package com.ixvomex.mod.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * PacketThrottle — server-side anti-spam utility.
 *
 * Tracks last-received timestamps per player UUID per action-type.
 * Returns true (allow) or false (reject) based on cooldown threshold.
 *
 * Usage inside a packet handler:
 *   if (!PacketThrottle.check(sender, "my_action", 20)) return;
 */
public class PacketThrottle {

    /** UUID → (actionKey → lastAllowedTick) */
    private static final Map<UUID, Map<String, Long>> THROTTLE = new ConcurrentHashMap<>();

    /**
     * Returns true if the player is allowed to perform this action.
     * Automatically records the timestamp if allowed.
     *
     * @param player      The server player who sent the packet
     * @param action      A unique key for this action type (e.g. "hunt", "cast")
     * @param cooldownTicks Minimum ticks between actions (20 tick = 1 second)
     */
    public static boolean check(ServerPlayer player, String action, int cooldownTicks) {
        UUID uuid = player.m_20148_();
        long now  = player.m_9236_().m_46467_();
        Map<String, Long> playerActions =
            THROTTLE.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());
        Long lastAllowed = playerActions.get(action);
        // With cooldownTicks 20 and the last allowed call at 100, a call at 115 gives 15 < 20 and
        // is rejected. A call at 120 is allowed.
        if (lastAllowed != null && now - lastAllowed < cooldownTicks) {
            return false;  // Too soon — reject
        }
        // Only allowed calls record a time, so spamming during the cooldown does not push it
        // further out.
        playerActions.put(action, now);
        return true;  // Allowed
    }

    /**
     * Clean up throttle entry when player disconnects.
     */
    public static void onPlayerDisconnect(UUID uuid) {
        // Without this the outer map keeps one entry for every player ever seen.
        THROTTLE.remove(uuid);
    }

    /**
     * Get remaining cooldown ticks for a given action.
     * Returns 0 if not on cooldown.
     */
    public static int getRemainingCooldown(ServerPlayer player, String action, int cooldownTicks) {
        UUID uuid = player.m_20148_();
        long now  = player.m_9236_().m_46467_();
        // Uses get rather than computeIfAbsent, so asking about a cooldown never creates an entry.
        Map<String, Long> playerActions = THROTTLE.get(uuid);
        if (playerActions == null) return 0;
        Long lastAllowed = playerActions.get(action);
        if (lastAllowed == null) return 0;
        long elapsed = now - lastAllowed;
        // In the same example a call at 115 returns 5. Once elapsed passes the cooldown, the max
        // keeps the result at 0.
        return Math.max(0, (int)(cooldownTicks - elapsed));
    }
}
