/*
 * Runs one in-memory trial per player, kept in a static map keyed by the player's UUID, from start
 * through three counted stages to a summoned boss and the rewards given when it dies. startTrial
 * creates and registers the trial, sets the first stage target and announces the stage. onKill
 * counts progress, and advanceStage either moves to the next stage or, after the third, summons
 * the avatar boss above the altar. The boss carries the player's UUID and the path name in its
 * persistent data, and onBossKilled checks the path against the active trial before granting
 * rewards and removing it. tickAll drops trials whose stage has run past STAGE_TICKS, and cancel
 * removes one on demand.
 */
package com.ixvomex.mod.system.divine;

import com.ixvomex.mod.block.DivineAltarBlock;
import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Manages a player's active Divine Inheritance Trial.
 *
 * <p>A trial has 3 stages, followed by a final boss event. Defeating the boss
 * grants the path's inheritance rewards.</p>
 *
 * <h3>Stage design:</h3>
 * Each stage has a timer ({@link #STAGE_TICKS}), objectives, and completion criteria.
 * Stages are tracked in-memory per-player. Server-side only.
 */
public class DivineInheritanceTrial {

    // ── State ─────────────────────────────────────────────────────────────

    private static final Map<UUID, DivineInheritanceTrial> ACTIVE = new HashMap<>();

    /** Stage timer: 15 minutes per stage at 20 ticks per second. */
    private static final int STAGE_TICKS = 20 * 60 * 15;

    private final UUID playerId;
    private final DivineAltarBlock.Path path;
    /**
     * Altar position; the boss spawns centred on this block and 5 blocks above it.
     */
    private final BlockPos altarPos;

    /**
     * Values 0 to 2 are running stages, and 3 means all stages are done and the boss phase has
     * begun. onKill, tickAll and onAltarInteract each test this with >= 3.
     */
    private int currentStage;    // 0-indexed: 0,1,2
    /**
     * Value of m_46467_ when the current stage began, cast to int. tickAll and onAltarInteract
     * subtract it from the current value to get the elapsed ticks.
     */
    private int stageStartTick;
    /**
     * setStageTarget resets this to 0 at each stage change, and advanceStage fires once it reaches
     * stageTarget.
     */
    private int stageProgress;   // generic progress counter (kills, etc.)
    private int stageTarget;     // to be set per stage

    // ── Static API ────────────────────────────────────────────────────────

    public static DivineInheritanceTrial getActive(ServerPlayer player) {
        // Returns null when the player has no trial running, so callers must check before using
        // instance methods.
        return ACTIVE.get(player.m_20148_());
    }

    public static void startTrial(ServerPlayer player, DivineAltarBlock.Path path, BlockPos altarPos) {
        DivineInheritanceTrial trial = new DivineInheritanceTrial(player.m_20148_(), path, altarPos);
        // put replaces any earlier trial for the same UUID, so starting again discards the old
        // progress and timer.
        ACTIVE.put(player.m_20148_(), trial);
        // The timer starts here, before the announcement, so stage 1's window counts from this
        // call.
        trial.stageStartTick = (int) player.m_9236_().m_46467_();
        // Must run before announceStage, which prints stageTarget in its progress line.
        trial.setStageTarget(0);
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_(
                "§6§l═════ ✦ " + path.displayName + " §6✦ ═════"));
        player.m_213846_(Component.m_237113_(
                "§e§lThe Divine Inheritance Trial has begun."));
        player.m_213846_(Component.m_237113_(""));
        trial.announceStage(player);
    }

    // ── Constructor ───────────────────────────────────────────────────────

    private DivineInheritanceTrial(UUID playerId, DivineAltarBlock.Path path, BlockPos altarPos) {
        this.playerId = playerId;
        this.path     = path;
        this.altarPos = altarPos;
        this.currentStage = 0;
    }

    // ── Getters ───────────────────────────────────────────────────────────

    public DivineAltarBlock.Path getPath() { return path; }
    public int getCurrentStage() { return currentStage; }

    // ── Stage management ──────────────────────────────────────────────────

    private void setStageTarget(int stage) {
        // Set target kill count or objective count per stage per path
        this.stageTarget = switch (path) {
            // Targets depend on path and stage, e.g. SEA_GOD stage 1 gives 9. Any stage outside 0
            // to 2 falls to 1. The outer switch lists all four paths with no default, so a new
            // Path constant must be added here before this compiles.
            case SEA_GOD      -> switch (stage) { case 0 -> 15; case 1 -> 9; case 2 -> 20; default -> 1; };
            case LIFE_GODDESS -> switch (stage) { case 0 -> 20; case 1 -> 5; case 2 -> 15; default -> 1; };
            case ASURA_GOD    -> switch (stage) { case 0 -> 30; case 1 -> 15; case 2 -> 40; default -> 1; };
            case ANGEL_GOD    -> switch (stage) { case 0 -> 25; case 1 -> 1;  case 2 -> 10; default -> 1; };
        };
        // Progress restarts with each new target, so counts never carry over between stages.
        this.stageProgress = 0;
    }

    /**
     * Each path array holds two strings per stage, the title and then the objective, so stage n
     * uses indices 2n and 2n+1.
     */
    private void announceStage(ServerPlayer player) {
        // Stage descriptions per path
        String[] seaGodObjectives = {
            "§bStage 1 — Survive the Tide", "§7Slay §f15 §7spirit beasts or cultivators within the biome.",
            "§bStage 2 — Wisdom of the Deep", "§7Collect §f9 §7Sea God Tokens (drop from drowned spirits).",
            "§bStage 3 — Trial of Devotion", "§7Remain within 30 blocks of the altar and defeat §f20 §7waves."
        };
        String[] asuraObjectives = {
            "§4Stage 1 — Rage of Battle", "§7Slay §f30 §7enemies in unbroken succession.",
            "§4Stage 2 — Blade of Vengeance", "§7Strike down §f15 §7empowered sword wraiths.",
            "§4Stage 3 — Unyielding Wrath", "§7Defeat §f40 §7corrupted warriors without fleeing."
        };
        String[] lifeObjectives = {
            "§dStage 1 — Mercy's Test", "§7Heal or save §f20 §7wounded creatures.",
            "§dStage 2 — Garden of Ascension", "§7Restore §f5 §7blighted shrine gardens.",
            "§dStage 3 — Guardian of Life", "§7Protect the altar from §f15 §7death spirits."
        };
        String[] angelObjectives = {
            "§eStage 1 — Trial of Judgment", "§7Vanquish §f25 §7corrupt souls (undead/withered enemies).",
            "§eStage 2 — Wings of Light", "§7Reach §f256 §eblocks elevation §7with the altar in sight.",
            "§eStage 3 — Heaven's Verdict", "§7Deliver final blows on §f10 §7fallen champions from above."
        };

        String[] stageObjectives = switch (path) {
            case SEA_GOD      -> seaGodObjectives;
            case ASURA_GOD    -> asuraObjectives;
            case LIFE_GODDESS -> lifeObjectives;
            case ANGEL_GOD    -> angelObjectives;
        };

        // Example: stage 2 gives base 4, which prints entries 4 and 5 of a six-entry array. For
        // any stage of 3 or more the guard prints nothing.
        int base = currentStage * 2;
        if (base + 1 < stageObjectives.length) {
            player.m_213846_(Component.m_237113_(stageObjectives[base]));
            player.m_213846_(Component.m_237113_(stageObjectives[base + 1]));
            // The timer text is fixed and agrees with STAGE_TICKS of 18000 ticks, which is 15
            // minutes at 20 ticks per second.
            player.m_213846_(Component.m_237113_("§8Timer: §e15 minutes"));
            // Progress is printed as a literal 0, which matches the reset that setStageTarget does
            // just before each call.
            player.m_213846_(Component.m_237113_("§8Progress: §f0§8/§f" + stageTarget));
        }
    }

    /** Counts one unit of progress toward the current stage. */
    public void onKill(ServerPlayer player) {
        // Once the boss phase has started, kills no longer count.
        if (currentStage >= 3) return;
        stageProgress++;
        // Reaching the target advances at once; otherwise every fifth unit prints progress. For
        // example, with a target of 15 the player sees 5/15 and 10/15, and the 15th kill advances
        // the stage without a progress line.
        if (stageProgress >= stageTarget) {
            advanceStage(player);
        } else if (stageProgress % 5 == 0) {
            player.m_213846_(Component.m_237113_(
                    "§e  Progress: §f" + stageProgress + "§e/§f" + stageTarget));
        }
    }

    public void advanceStage(ServerPlayer player) {
        // The stage is incremented first, so the message shows the one-based number of the stage
        // just finished: leaving stage 0 prints "Stage 1 complete".
        currentStage++;
        if (currentStage < 3) {
            player.m_213846_(Component.m_237113_(""));
            player.m_213846_(Component.m_237113_("§a✔ Stage " + currentStage + " complete!"));
            // The new target is set, then the timer restarts, then the stage is announced, in that
            // order so the announcement shows the new target.
            setStageTarget(currentStage);
            stageStartTick = (int) player.m_9236_().m_46467_();
            announceStage(player);
        } else {
            // All 3 stages complete — spawn the final boss
            summonBoss(player);
        }
    }

    // ── Final boss event ──────────────────────────────────────────────────

    private boolean bossSummoned = false;

    private void summonBoss(ServerPlayer player) {
        // The flag keeps repeat calls, from advanceStage past stage 3, from spawning a second
        // boss.
        if (bossSummoned) return;
        bossSummoned = true;
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§6§l✦✦✦ FINAL TRIAL ✦✦✦"));
        player.m_213846_(Component.m_237113_(
                "§c§lThe " + path.displayName + "§c§l's avatar descends!"));
        player.m_213846_(Component.m_237113_(""));

        // Spawn a powerful boss beast above the altar based on path
        if (player.m_9236_() instanceof ServerLevel sl) {
            // Each path maps to a beast id that is looked up in BeastRegistry. If that lookup
            // returns null, no entity is added to the level.
            String bossId = switch (path) {
                case SEA_GOD      -> "deep_sea_demon_whale";
                case ASURA_GOD    -> "dark_devilgod_tiger";
                case LIFE_GODDESS -> "god_king_blue_silver_emperor";
                case ANGEL_GOD    -> "celestial_phoenix";
            };

            // Unchecked cast of the registered type, so m_20615_ returns a GenericSpiritBeast
            // directly.
            EntityType<GenericSpiritBeast> entityType =
                    (EntityType<GenericSpiritBeast>) EntityRegistry.SPIRIT_BEAST.get();
            GenericSpiritBeast boss = entityType.m_20615_(sl);
            BeastData bossData = BeastRegistry.get(bossId);
            if (boss != null && bossData != null) {
                boss.setBeastData(bossData);
                boss.setBeastAge(500_000);
                boss.m_6593_(Component.m_237113_("§6§l" + path.displayName + "§6§l Avatar"));
                boss.m_20340_(true);
                boss.m_21530_();
                // Places the boss at the centre of the altar block in x and z, and 5 blocks up.
                boss.m_7678_(
                        altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 5,
                        altarPos.m_123343_() + 0.5, 0f, 0f);
                sl.m_7967_(boss);

                // Tag the boss with its owner and trial path
                boss.getPersistentData().m_128359_("IxvoMexTrialBoss", player.m_20148_().toString());
                // The path is stored by its enum name, which onBossKilled compares against
                // trial.path.name().
                boss.getPersistentData().m_128359_("IxvoMexTrialPath", path.name());

                // Emits five particles spread by 1 block on each axis, 1 block above the boss's
                // position.
                sl.m_8767_(ParticleTypes.f_123813_,
                        boss.m_20185_(), boss.m_20186_() + 1, boss.m_20189_(),
                        5, 1, 1, 1, 0);
            }
        }
    }

    /**
     * Only reports status: pos is not read and no state changes.
     */
    public void onAltarInteract(ServerPlayer player, BlockPos pos) {
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§6✦ Trial Status ✦"));
        player.m_213846_(Component.m_237113_("§7Path: " + path.displayName));
        if (currentStage >= 3) {
            player.m_213846_(Component.m_237113_("§c⚔ Defeat the avatar to claim your inheritance."));
        } else {
            player.m_213846_(Component.m_237113_(
                    "§7Stage: §f" + (currentStage + 1) + "§7/3"));
            player.m_213846_(Component.m_237113_(
                    "§7Progress: §f" + stageProgress + "§8/§f" + stageTarget));
            // Remaining ticks are shown as minutes and seconds. For example, 9050 ticks is 9050/20
            // = 452 seconds, printed as 7m 32s. Once the window has passed, the line is left out.
            int remaining = STAGE_TICKS - ((int) player.m_9236_().m_46467_() - stageStartTick);
            if (remaining > 0) {
                player.m_213846_(Component.m_237113_(
                        "§7Time remaining: §e" + (remaining / 20 / 60) + "m " + (remaining / 20 % 60) + "s"));
            }
        }
    }

    // ── Boss death handler ────────────────────────────────────────────────

    /**
     * Called when a trial boss dies. Grants the inheritance rewards if the
     * boss's path matches the player's active trial.
     */
    public static void onBossKilled(ServerPlayer player, String bossPath) {
        // The lookup uses the killer's UUID, so only a player with an active trial on the matching
        // path receives the rewards.
        DivineInheritanceTrial trial = ACTIVE.get(player.m_20148_());
        if (trial == null) return;
        // Compares enum names, matching the IxvoMexTrialPath tag written in summonBoss.
        if (!trial.path.name().equals(bossPath)) return;

        // ── Grant rewards ──────────────────────────────────────────────
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§6§l═══ ✦ ASCENSION ✦ ═══"));
        player.m_213846_(Component.m_237113_(
                "§e§lYou have inherited the power of " + trial.path.displayName + "§e§l!"));
        player.m_213846_(Component.m_237113_(
                "§aThe cap of mortality is broken. You may now cultivate beyond Lv.99."));

        // Record the inheritance in the cultivation capability
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cd -> {
            // Records the path name in the cultivation data; markDirty follows so the change is
            // flagged.
            cd.setDivineInheritance(trial.path.name());
            cd.markDirty();
        });

        // Give path-specific unique item
        Item rewardItem = switch (trial.path) {
            case SEA_GOD      -> ItemRegistry.SEA_GOD_TRIDENT.get();
            case ASURA_GOD    -> ItemRegistry.ASURA_GOD_SABER.get();
            case LIFE_GODDESS -> ItemRegistry.HAOTIAN_DIVINE_ROBE.get();
            case ANGEL_GOD    -> ItemRegistry.ANGEL_GOD_HALO.get();
        };
        Item seal = ItemRegistry.DIVINE_INHERITANCE_SEAL.get();
        // Both the path item and the seal are passed to m_36054_ on the player's inventory.
        player.m_150109_().m_36054_(new ItemStack(rewardItem));
        player.m_150109_().m_36054_(new ItemStack(seal));

        // Celebration particles around the player
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123810_,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    200, 2.0, 4.0, 2.0, 0.5);
            sl.m_8767_(ParticleTypes.f_123767_,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    100, 1.0, 2.0, 1.0, 0.3);
        }

        // The trial is removed last so it stays readable through the reward steps above;
        // afterwards getActive returns null.
        ACTIVE.remove(player.m_20148_());
    }

    /** Cancel an active trial and notify the player. */
    public static void cancel(ServerPlayer player, String reason) {
        // remove returns the trial or null, so a player with no trial gets no message.
        DivineInheritanceTrial trial = ACTIVE.remove(player.m_20148_());
        if (trial == null) return;
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_(
                "§c✘ The " + trial.path.displayName + "§c trial has ended: " + reason));
        player.m_213846_(Component.m_237113_(
                "§8You may return to the altar to try again."));
    }

    // ── Tick ──────────────────────────────────────────────────────────────

    public static void tickAll(ServerLevel level) {
        // Runs only when the game time is a multiple of 20, so trials are checked once every 20
        // ticks.
        if (level.m_46467_() % 20 != 0) return;  // check every second
        // An explicit iterator lets expired trials be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, DivineInheritanceTrial>> iter = ACTIVE.entrySet().iterator();
        while (iter.hasNext()) {
            var entry = iter.next();
            DivineInheritanceTrial trial = entry.getValue();
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(entry.getKey());
            // Offline players are skipped but their stageStartTick is left alone, so the timer
            // keeps running while they are away.
            if (player == null) continue;  // player offline; time continues
            // The boss phase has no time limit.
            if (trial.currentStage >= 3) continue;
            int elapsed = (int) level.m_46467_() - trial.stageStartTick;
            // Example: a stage started at tick 1000 fails only once game time passes 19000, so the
            // first checked tick that fails it is 19020.
            if (elapsed > STAGE_TICKS) {
                // The entry is removed before the message is sent; the message reads currentStage
                // from the local trial reference.
                iter.remove();
                player.m_213846_(Component.m_237113_(
                        "§c✘ Stage " + (trial.currentStage + 1) + " time limit exceeded. Trial failed."));
            }
        }
    }
}
