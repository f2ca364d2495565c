/*
 * Runs a per-player tournament ladder of five rounds, with all progress kept in the
 * TournamentState inside the player's cultivation capability data. registerPlayer checks the world
 * season and the Soul Power floor first. spawnNextFighter then places the opponent for the current
 * round and slot, and onFighterDefeated or onPlayerDeath move that state forward or back. Teams
 * come from TournamentTeam, keyed by round and a seed from the player's id, so the fighters
 * spawned and the fighters listed in showBracket match. giveRoundRewards and giveItem hand out
 * prizes, while showStatus and showBracket report the state.
 */
package com.ixvomex.mod.system.tournament;

import com.ixvomex.mod.entity.npc.TournamentFighterEntity;
import com.ixvomex.mod.event.IxvoMexEvents;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;

public class TournamentManager {

    /**
     * Entry point for joining: the season gate is checked before any capability data is touched,
     * then champion, already-active and level checks run in that order, and state.register() is
     * reached only when all of them pass.
     */
    public static void registerPlayer(ServerPlayer player) {
        // When the level is null, the season gate is skipped entirely and registration falls
        // through to the capability checks.
        if (player.m_284548_() != null) {
            TournamentSeason season = TournamentSeason.get(player.m_284548_());
            if (!season.isOpen()) {
                // The day number is the level's counter divided by 24000 with integer division, so
                // a value of 130000 gives day 5, and that day is what the season uses to count the
                // days left.
                long currentDay = player.m_284548_().m_46468_() / 24000L;
                long days = season.getDaysUntilTransition(currentDay);
                player.m_213846_(Component.m_237113_("§c✘ The Continental Tournament is currently CLOSED."));
                player.m_213846_(Component.m_237113_("§7Next season begins in §e" + days + " days§7."));
                player.m_213846_(Component.m_237113_("§8(Use /ixvomex tournament season to view full schedule.)"));
                return;
            }
        }

        // If the player has no cultivation capability, ifPresent runs nothing and registration
        // silently does nothing.
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            TournamentState state = data.getTournamentState();

            // Champion is tested before active so a finished champion is never re-registered into
            // a new run.
            if (state.isChampion()) {
                player.m_213846_(Component.m_237113_("§6§l✦ You are already the Tournament Champion! ✦"));
                return;
            }

            if (state.isActive()) {
                player.m_213846_(Component.m_237113_("§eYou are already in the tournament. Current: "
                    + state.getRoundColor() + state.getRoundName()
                    + " §7(Fighter " + (state.getCurrentFighter() + 1) + "/4)"));
                return;
            }

            // The floor uses the state's current round rather than round 0, so a player whose
            // stored round is higher needs that round's level to re-enter.
            int minLevel = TournamentState.getMinLevelForRound(state.getCurrentRound());
            if (data.getSoulPower() < minLevel) {
                player.m_213846_(Component.m_237113_("§cRequires Soul Power Lv." + minLevel + " to enter the tournament!"));
                return;
            }

            state.register();
            player.m_213846_(Component.m_237113_("§6§l✦ CONTINENTAL SPIRIT MASTER TOURNAMENT ✦"));
            player.m_213846_(Component.m_237113_("§eRegistered! Starting: " + state.getRoundColor() + state.getRoundName()));
            player.m_213846_(Component.m_237113_("§7Defeat 4 opponents per round. 5 rounds to Championship."));
            player.m_213846_(Component.m_237113_("§8Use /ixvomex tournament fight to spawn your next opponent."));
        });
    }

    /**
     * Requires an active registration, and rechecks the level floor for the current round because
     * Soul Power may change between fights.
     */
    public static void spawnNextFighter(ServerPlayer player) {
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            TournamentState state = data.getTournamentState();

            if (!state.isActive()) {
                player.m_213846_(Component.m_237113_("§cNot registered! Use /ixvomex tournament register"));
                return;
            }

            int round = state.getCurrentRound();
            int fighter = state.getCurrentFighter();
            int minLevel = TournamentState.getMinLevelForRound(round);

            if (data.getSoulPower() < minLevel) {
                player.m_213846_(Component.m_237113_("§cNeed Lv." + minLevel + " for " + state.getRoundName() + "!"));
                return;
            }

            // Only the low 64 bits of the id seed the team choice, so the same player always gets
            // the same team for a given round, matching showBracket.
            long seed = player.m_20148_().getLeastSignificantBits();
            TournamentTeam.TeamData team = TournamentTeam.getTeamForPlayer(round, seed);

            // A slot index at or past the team size means every opponent of this round has been
            // beaten, so no entity is spawned.
            if (fighter >= team.fighters.length) {
                player.m_213846_(Component.m_237113_("§aRound complete! Claim reward with /ixvomex tournament reward"));
                return;
            }

            TournamentTeam.FighterData fighterData = team.fighters[fighter];

            ServerLevel level = player.m_284548_();
            TournamentFighterEntity npc = (TournamentFighterEntity)
                EntityRegistry.TOURNAMENT_FIGHTER.get().m_20615_(level);
            // A failed entity creation returns without any text, leaving the state unchanged.
            if (npc == null) return;

            // The spawn point is offset 8 blocks from the player and then moved to the top surface
            // block of that column, so the fighter does not appear inside terrain.
            BlockPos spawnPos = player.m_20183_().m_5484_(player.m_6350_(), 8);
            spawnPos = level.m_5452_(Heightmap.Types.WORLD_SURFACE, spawnPos);

            // configure must run before the entity is added to the level; it stores the round,
            // slot and the player's id so the defeat can later be credited to this player.
            npc.configure(fighterData, team.name, round, fighter, player.m_20148_());
            // Adding 0.5 to x and z centres the fighter in its block column, and the player's
            // angle plus 180 turns it the opposite way.
            npc.m_7678_(
                spawnPos.m_123341_() + 0.5,
                (double) spawnPos.m_123342_(),
                spawnPos.m_123343_() + 0.5,
                player.m_146908_() + 180.0f, 0.0f
            );
            level.m_7967_(npc);

            String roundColor = state.getRoundColor();
            player.m_213846_(Component.m_237113_(""));
            player.m_213846_(Component.m_237113_(roundColor + "⚔ " + state.getRoundName()
                + " — Match " + (fighter + 1) + "/4 ⚔"));
            player.m_213846_(Component.m_237113_("§7" + team.name + " vs YOU"));
            player.m_213846_(Component.m_237113_(
                "§fOpponent: " + fighterData.name
                + " §7[Lv." + fighterData.soulPower + "] §8— " + fighterData.martialSoul.getDisplayName()));
            player.m_213846_(Component.m_237113_("§eSkill: " + fighterData.skillName));
            player.m_213846_(Component.m_237113_(""));
        });
    }

    /**
     * recordWin both advances the state and reports whether the round just ended, so every read of
     * the round after it sees the next round.
     */
    public static void onFighterDefeated(ServerPlayer killer, TournamentFighterEntity fighter) {
        killer.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            TournamentState state = data.getTournamentState();
            if (!state.isActive()) return;

            boolean roundComplete = state.recordWin();

            // The champion check must come before the roundComplete branch; otherwise the final
            // win would be announced as an ordinary round advance.
            if (state.isChampion()) {
                killer.m_213846_(Component.m_237113_(""));
                killer.m_213846_(Component.m_237113_("§6§l✦✦✦ CONTINENTAL CHAMPION ✦✦✦"));
                killer.m_213846_(Component.m_237113_("§eYou have defeated all challengers and proven yourself the strongest!"));
                killer.m_213846_(Component.m_237113_("§7Total Record: §a" + state.getTotalWins() + "W §c" + state.getTotalLosses() + "L"));
                killer.m_213846_(Component.m_237113_("§8Use /ixvomex tournament reward to claim your championship rewards!"));

                net.minecraft.server.MinecraftServer srv = killer.m_20194_();
                if (srv != null) {
                    srv.m_6846_().m_240416_(
                        Component.m_237113_("§6✦✦✦ §e§l" + killer.m_7755_().getString()
                            + "§r§6 has become the §e§lContinental Tournament Champion§r§6! ✦✦✦")
                            .m_130940_(net.minecraft.ChatFormatting.GOLD), false);
                }
                // Championship rewards use index 4 and then sync and return, skipping the sync at
                // the end of the method.
                giveRoundRewards(killer, 4);
                IxvoMexEvents.syncCultivationToClient(killer);
                return;
            }

            // Because the state already advanced, getRoundName here names the upcoming round.
            // Example: finishing round 2 makes the current round 3, so finishedRound is 2 and the
            // text shows round 3.
            if (roundComplete) {
                String nextRound = state.getRoundColor() + state.getRoundName();
                killer.m_213846_(Component.m_237113_(""));
                killer.m_213846_(Component.m_237113_("§6§l✦ ROUND COMPLETE! ✦"));
                killer.m_213846_(Component.m_237113_("§aAdvancing to: " + nextRound));
                killer.m_213846_(Component.m_237113_("§8Use /ixvomex tournament fight for your next opponent."));

                // Server broadcast on semifinal+ advancement
                int finishedRound = state.getCurrentRound() - 1;
                if (finishedRound >= 1) { // semifinal reached = 1+
                    net.minecraft.server.MinecraftServer srv = killer.m_20194_();
                    if (srv != null) {
                        // Indices 0 and 1 are never read, because only finishedRound 1 or higher
                        // gets here. finishedRound 1 gives "Semifinalist", 2 gives "Finalist" and
                        // 3 gives "Championship Contender". Math.min keeps the index at 4 or below.
                        String[] ranks = {"", "", "Semifinalist", "Finalist", "Championship Contender"};
                        String rank = ranks[Math.min(finishedRound + 1, 4)];
                        srv.m_6846_().m_240416_(
                            Component.m_237113_("§6✦ §e" + killer.m_7755_().getString()
                                + "§7 advances to the " + nextRound + "§7 — §f" + rank + "§7.")
                                .m_130940_(net.minecraft.ChatFormatting.GOLD), false);
                    }
                }
                // Rewards are given for every finished round, round 0 included, even though the
                // broadcast above is limited to finishedRound 1 or higher.
                giveRoundRewards(killer, finishedRound);
            } else {
                // Mid-round wins only report progress; the slot advance itself happened inside
                // recordWin.
                killer.m_213846_(Component.m_237113_("§a✔ " + fighter.m_7770_().getString()
                    + " §adefeated!"));
                killer.m_213846_(Component.m_237113_("§7Progress: " + state.getRoundWins()
                    + "/4 | §8/ixvomex tournament fight for next opponent"));
            }

            // Syncing after the state change keeps the client's view of wins and round in step
            // with the server.
            IxvoMexEvents.syncCultivationToClient(killer);
        });
    }

    /**
     * A death only counts when a run is active; recordLoss handles the reset, and registration
     * stays active so the player can fight again.
     */
    public static void onPlayerDeath(ServerPlayer player) {
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            TournamentState state = data.getTournamentState();
            if (!state.isActive()) return;
            state.recordLoss();
            player.m_213846_(Component.m_237113_("§c✘ Tournament defeat! Round progress reset. "
                + "Try again with /ixvomex tournament fight"));
        });
    }

    /**
     * Champion outranks active in the header, but the record and the five-round line are shown in
     * every case, registered or not.
     */
    public static void showStatus(ServerPlayer player) {
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            TournamentState state = data.getTournamentState();

            player.m_213846_(Component.m_237113_("§6§l⚔ TOURNAMENT STATUS ⚔"));

            if (state.isChampion()) {
                player.m_213846_(Component.m_237113_("§6§l✦ CONTINENTAL CHAMPION ✦"));
            } else if (state.isActive()) {
                player.m_213846_(Component.m_237113_("§eActive: " + state.getRoundColor() + state.getRoundName()));
                player.m_213846_(Component.m_237113_("§7Fighter " + (state.getCurrentFighter() + 1)
                    + "/4 | Round Wins: " + state.getRoundWins() + "/4"));
            } else {
                player.m_213846_(Component.m_237113_("§8Not registered. Use /ixvomex tournament register"));
            }

            player.m_213846_(Component.m_237113_("§7Record: §a" + state.getTotalWins()
                + "W §c" + state.getTotalLosses() + "L"));

            String[] roundNames = {"Prelims", "Quarters", "Semis", "Finals", "Championship"};
            StringBuilder rounds = new StringBuilder("§7Rounds: ");
            // The loop bound 5 must match the length of roundNames; each round shows its
            // completion mark followed by its short name.
            for (int i = 0; i < 5; i++) {
                rounds.append(state.isRoundCompleted(i) ? "§a✔" : "§c✘");
                rounds.append("§8").append(roundNames[i]).append(" ");
            }
            player.m_213846_(Component.m_237113_(rounds.toString()));
        });
    }

    /**
     * The claim is recorded before any item is given, and the early return depends on
     * isRewardClaimed for this round index. An index outside 0–4 gets recorded but matches no case
     * and gives nothing.
     */
    private static void giveRoundRewards(ServerPlayer player, int round) {
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            TournamentState state = data.getTournamentState();
            if (state.isRewardClaimed(round)) return;
            state.claimReward(round);

            switch (round) {
                case 0 -> {
                    giveItem(player, ItemRegistry.SOUL_CRYSTAL.get(), 16);
                    giveItem(player, ItemRegistry.BREAKTHROUGH_PILL.get(), 2);
                    giveItem(player, ItemRegistry.SPIRIT_RECOVERY_PILL.get(), 5);
                    player.m_213846_(Component.m_237113_("§a✦ Prelim Rewards: 16 Soul Crystals, 2 Breakthrough Pills, 5 Recovery Pills"));
                }
                case 1 -> {
                    giveItem(player, ItemRegistry.SOUL_CRYSTAL.get(), 32);
                    giveItem(player, ItemRegistry.SPIRIT_ASCENSION_PILL.get(), 2);
                    giveItem(player, ItemRegistry.MERIDIAN_CLEANSING_PILL.get(), 3);
                    giveItem(player, ItemRegistry.SPIRIT_STEEL_INGOT.get(), 4);
                    player.m_213846_(Component.m_237113_("§b✦ Quarterfinal Rewards: 32 Crystals, Ascension Pills, Spirit Steel"));
                }
                case 2 -> {
                    giveItem(player, ItemRegistry.SOUL_CRYSTAL.get(), 48);
                    giveItem(player, ItemRegistry.SPIRIT_ASCENSION_PILL.get(), 3);
                    giveItem(player, ItemRegistry.SOUL_FORGED_INGOT.get(), 2);
                    giveItem(player, ItemRegistry.GODLY_ZHUGE_CROSSBOW_ITEM.get(), 1);
                    player.m_213846_(Component.m_237113_("§d✦ Semifinal Rewards: 48 Crystals, Soul Forged Ingots, Godly Zhuge Crossbow!"));
                }
                case 3 -> {
                    giveItem(player, ItemRegistry.SOUL_CRYSTAL.get(), 64);
                    giveItem(player, ItemRegistry.CELESTIAL_FABRIC_ITEM.get(), 2);
                    giveItem(player, ItemRegistry.PEACOCK_PLUME_ITEM.get(), 1);
                    giveItem(player, ItemRegistry.IMMORTAL_HERB.get(), 3);
                    player.m_213846_(Component.m_237113_("§c✦ Finals Rewards: 64 Crystals, Celestial Fabric, Peacock Plume, Immortal Herbs!"));
                }
                case 4 -> {
                    // Championship reward — once per reincarnation cycle; a repeat claim gets a consolation prize
                    int currentCycle = data.getReincarnationCount();
                    // Example: with reincarnation count 2, a stored cycle of 2 gives the
                    // consolation of 32 crystals and 1 herb, while a stored cycle of 1 is set to 2
                    // and the full champion set is given.
                    if (state.getLastChampionshipCycle() == currentCycle) {
                        player.m_213846_(Component.m_237113_("§7You have already claimed the Championship reward this cycle."));
                        player.m_213846_(Component.m_237113_("§8Ascend to claim it again."));
                        giveItem(player, ItemRegistry.SOUL_CRYSTAL.get(), 32);
                        giveItem(player, ItemRegistry.IMMORTAL_HERB.get(), 1);
                        player.m_213846_(Component.m_237113_("§8Consolation: 32 Soul Crystals, 1 Immortal Herb."));
                    } else {
                        state.setLastChampionshipCycle(currentCycle);
                        giveItem(player, ItemRegistry.DIVINE_DAO_ESSENCE.get(), 2);
                        giveItem(player, ItemRegistry.BUDDHAS_FURY_ITEM.get(), 1);
                        giveItem(player, ItemRegistry.TORRENTIAL_PEAR_BLOSSOM_ITEM.get(), 1);
                        giveItem(player, Items.f_42686_, 3);
                        giveItem(player, ItemRegistry.SOUL_CRYSTAL.get(), 64);
                        player.m_213846_(Component.m_237113_("§6§l✦ CHAMPION REWARDS: Divine Dao Essence ×2, Buddha's Fury Tang Lotus, Torrential Pear Blossom Needle, Nether Stars ×3! ✦"));
                    }
                }
            }
        });
    }

    /**
     * The stack is built once with the full count; when the first inventory call returns false,
     * that same stack goes to the fallback call instead.
     */
    private static void giveItem(ServerPlayer player, net.minecraft.world.item.Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    /**
     * Uses the same id-derived seed as spawnNextFighter so the listed teams are the ones the
     * player will actually face.
     */
    public static void showBracket(ServerPlayer player) {
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            TournamentState state = data.getTournamentState();
            long seed = player.m_20148_().getLeastSignificantBits();

            player.m_213846_(Component.m_237113_(""));
            player.m_213846_(Component.m_237113_("§6✦✦✦ Continental Tournament Bracket ✦✦✦")
                .m_130940_(net.minecraft.ChatFormatting.GOLD));
            player.m_213846_(Component.m_237113_("§7Player: §f" + player.m_7755_().getString()
                + "  §8·  §7Status: " + (state.isChampion() ? "§6CHAMPION" : (state.isActive() ? "§aACTIVE" : "§8not registered"))));
            player.m_213846_(Component.m_237113_(""));

            String[] roundNames = {"Preliminaries", "Quarterfinals", "Semifinals", "Finals", "Championship"};
            String[] roundColors = {"§7", "§b", "§d", "§c", "§6"};

            for (int r = 0; r < 5; r++) {
                int minLevel = TournamentState.getMinLevelForRound(r);
                TournamentTeam.TeamData team;
                // A team lookup that throws for a round skips that round's header and fighters, so
                // the bracket can show fewer than five rounds.
                try {
                    team = TournamentTeam.getTeamForPlayer(r, seed);
                } catch (Exception e) {
                    continue;
                }

                // Round header with progress marker
                String marker;
                // Marker precedence: completed, then current and active, then an earlier
                // uncompleted round marked as missed, and otherwise upcoming.
                if (state.isRoundCompleted(r)) {
                    marker = "§a✔";
                } else if (r == state.getCurrentRound() && state.isActive()) {
                    marker = "§e▶";
                } else if (r < state.getCurrentRound()) {
                    marker = "§c✘";
                } else {
                    marker = "§8○";
                }

                player.m_213846_(Component.m_237113_(
                    marker + " " + roundColors[r] + "§l" + roundNames[r]
                    + "§r §8(Lv." + minLevel + "+)"));
                player.m_213846_(Component.m_237113_("  §7vs §f" + team.name));

                // Show fighters for this round
                StringBuilder fighters = new StringBuilder("  §8");
                for (int i = 0; i < team.fighters.length; i++) {
                    if (i > 0) fighters.append("§8 · ");
                    // A fighter is struck through when its whole round is completed or it sits
                    // before the current slot of the current round. Example: in round 1 with
                    // current fighter 2, fighters 0 and 1 are struck.
                    boolean defeated = (state.isRoundCompleted(r)) ||
                        (r == state.getCurrentRound() && i < state.getCurrentFighter());
                    fighters.append(defeated ? "§m" : "§7")
                        .append(team.fighters[i].name);
                }
                player.m_213846_(Component.m_237113_(fighters.toString()));
            }

            player.m_213846_(Component.m_237113_(""));
            // The overall win and loss record closes the bracket, read from the same totals that
            // showStatus uses.
            player.m_213846_(Component.m_237113_("§8Record: §a" + state.getTotalWins()
                + "W §c" + state.getTotalLosses() + "L"));
        });
    }
}
