/*
 * Runs a five-wave fight for one player, keyed by the player's UUID in a shared map whose entry
 * lives from start until victory or abandonment. start records the player's position as the arena
 * centre and spawns wave 1 through nextWave. tick must be called every tick for each player: it
 * ends the run if the player dies or strays, counts down the pause between waves, and drops dead
 * or missing beasts from the run's tracked list. When the list empties it either schedules the
 * next wave or, after the last one, calls victory to pay out.
 */
package com.ixvomex.mod.system.arena;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.registry.ItemRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Slaughter Arena — a progressive PvE wave challenge.
 *
 * The player fights escalating waves of increasingly ancient spirit beasts.
 * A completed run pays out Soul Crystals, a Breakthrough Pill, and an
 * Essence Gathering Pill.
 *
 * Flow: start → wave 1..N spawn around the player →
 * clear all → next wave → final wave cleared → victory payout.
 * Death or leaving the radius abandons the run.
 */
public final class ArenaChallenge {
    private ArenaChallenge() {}

    public static final int TOTAL_WAVES = 5;
    /** Pause between a cleared wave and the next one. */
    private static final int WAVE_GRACE_TICKS = 60;

    /**
     * Per-player run state; alive holds the UUIDs of the current wave's beasts, and graceTicks
     * above zero means the run is paused between waves.
     */
    private static final class Run {
        int wave = 0;
        int graceTicks = 0;
        /**
         * True while a spawned wave is still being watched for clearing; tick sets it false once
         * the tracked list empties.
         */
        boolean awaitingClear = false;
        final Vec3 center;
        final List<UUID> alive = new ArrayList<>();
        Run(Vec3 center) { this.center = center; }
    }

    /**
     * One entry per player UUID; having an entry is what isInRun and tick treat as being in a run,
     * so removing it ends the run.
     */
    private static final Map<UUID, Run> RUNS = new ConcurrentHashMap<>();

    public static boolean isInRun(ServerPlayer player) {
        return RUNS.containsKey(player.m_20148_());
    }

    public static void start(ServerPlayer player) {
        if (RUNS.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("§c§oYou're already in the pit. Win or die."));
            return;
        }
        // The centre is fixed at the starting position: every wave spawns around it and the
        // 40-block limit is measured from it, not from where the player later stands.
        Run run = new Run(player.m_20182_());
        RUNS.put(player.m_20148_(), run);
        player.m_213846_(Component.m_237113_("§4§l☠ THE PIT OPENS — survive " + TOTAL_WAVES + " waves!"));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§4Slaughter Arena")));
        nextWave(player, run, (ServerLevel) player.m_9236_());
    }

    private static void nextWave(ServerPlayer player, Run run, ServerLevel level) {
        // Incrementing first makes the first call produce wave 1; the list is cleared so UUIDs
        // from the previous wave are no longer tracked.
        run.wave++;
        run.alive.clear();
        run.awaitingClear = true;
        int count = 1 + run.wave; // 2,3,4,5,6
        int age = 1000 * run.wave * run.wave; // 1k,4k,9k,16k,25k
        String[] roster = {"hell_white_tiger", "frost_wolf", "flame_lion",
                "storm_tiger", "crystal_wolf", "evil_eye_white_tiger"};
        for (int i = 0; i < count; i++) {
            try {
                BeastData data = BeastRegistry.get(
                        roster[(run.wave + i) % roster.length]);
                if (data == null) continue;
                GenericSpiritBeast beast = (GenericSpiritBeast) EntityRegistry.SPIRIT_BEAST.get().m_20615_(level);
                if (beast == null) continue;
                // Beasts are spaced evenly on a 6-block circle; with 4 beasts the angles are 0,
                // 90, 180 and 270 degrees, and each one's yaw is set to its angle.
                double ang = 2 * Math.PI * i / count;
                double bx = run.center.f_82479_ + Math.cos(ang) * 6.0;
                double bz = run.center.f_82481_ + Math.sin(ang) * 6.0;
                beast.setBeastData(data);
                beast.setBeastAge(age);
                beast.m_7678_(bx, run.center.f_82480_, bz, (float) Math.toDegrees(ang), 0);
                beast.m_20049_("arena_combatant"); // marks it as an arena beast
                beast.m_6710_(player); // aggro the challenger
                beast.m_21530_(); // keep arena beasts from despawning
                level.m_7967_(beast);
                // Only beasts that reached the level are tracked, so a skipped or failed roster
                // entry never holds up the clear check.
                run.alive.add(beast.m_20148_());
            } catch (Exception ignored) { /* one bad roster entry can't abort a run */ }
        }
        player.m_213846_(Component.m_237113_("§c§lWave " + run.wave + "/" + TOTAL_WAVES + " §7— " + count + " beasts (" + age + "yr)"));
        level.m_6263_(null, run.center.f_82479_, run.center.f_82480_, run.center.f_82481_, SoundEvents.f_11894_,
                SoundSource.HOSTILE, 0.7F, 1.2F);
    }

    /** Called every tick for a player; does nothing unless the player is in a run. */
    public static void tick(ServerPlayer player) {
        Run run = RUNS.get(player.m_20148_());
        if (run == null) return;
        ServerLevel level = (ServerLevel) player.m_9236_();
        // The distance is squared and compared with 40*40, which means a 40-block radius; this
        // runs before the grace countdown, so leaving during a pause also ends the run.
        if (!player.m_6084_() || player.m_20275_(run.center.f_82479_, run.center.f_82480_, run.center.f_82481_) > (double) (40 * 40)) {
            abandon(player, run, level);
            return;
        }
        // While the pause counts down no clear check runs; the tick that reaches zero spawns the
        // next wave, which sets awaitingClear again.
        if (run.graceTicks > 0) {
            run.graceTicks--;
            if (run.graceTicks == 0) nextWave(player, run, level);
            return;
        }
        if (!run.awaitingClear) return;
        // Wave clear when all wave mobs dead/despawned
        run.alive.removeIf(id -> {
            Entity e = level.m_8791_(id);
            return e == null || !e.m_6084_();
        });
        // If every spawn in a wave failed, the list is already empty and the wave counts as
        // cleared on its first checked tick.
        if (!run.alive.isEmpty()) return;
        run.awaitingClear = false;
        // The final wave never starts a pause, so the run ends here through victory.
        if (run.wave >= TOTAL_WAVES) {
            victory(player, run, level);
        } else {
            player.m_213846_(Component.m_237113_("§a✦ Wave " + run.wave + " cleared!"));
            // At 20 ticks per second, 60 ticks is a three-second pause before nextWave.
            run.graceTicks = WAVE_GRACE_TICKS;
        }
    }

    private static void victory(ServerPlayer player, Run run, ServerLevel level) {
        RUNS.remove(player.m_20148_());
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§6§lCHAMPION OF THE PIT")));
        player.m_213846_(Component.m_237113_("§6§l☠ You survived the Slaughter Arena!"));
        giveItem(player, new ItemStack(ItemRegistry.BREAKTHROUGH_PILL.get(), 1));
        // victory is only reached after wave TOTAL_WAVES is cleared, so run.wave is 5 here and the
        // payout is 3 + 5 = 8 Soul Crystals.
        giveItem(player, new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 3 + run.wave));
        giveItem(player, new ItemStack(ItemRegistry.ESSENCE_GATHERING_PILL.get(), 2));
        level.m_6263_(null, run.center.f_82479_, run.center.f_82480_, run.center.f_82481_, SoundEvents.f_12275_,
                SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private static void abandon(ServerPlayer player, Run run, ServerLevel level) {
        RUNS.remove(player.m_20148_());
        // Tracked beasts that are still loaded are removed; those that can't be found by UUID are
        // left alone.
        for (UUID id : run.alive) {
            Entity e = level.m_8791_(id);
            if (e != null) e.m_146870_();
        }
        if (player.m_6084_()) player.m_213846_(Component.m_237113_("§7§oYou fled the pit. The crowd jeers."));
    }

    private static void giveItem(ServerPlayer player, ItemStack stack) {
        // If the stack can't be added to the inventory, it is dropped near the player instead of
        // being lost.
        if (!player.m_36356_(stack)) player.m_36176_(stack, false);
    }
}
