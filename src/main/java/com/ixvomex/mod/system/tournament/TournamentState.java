package com.ixvomex.mod.system.tournament;

import net.minecraft.nbt.CompoundTag;

/**
 * Tracks a player's current tournament state: status, round progress,
 * win/loss totals and claimed rewards.
 */
public class TournamentState {

    // Status constants
    public static final int STATUS_INACTIVE  = 0;   // not yet in tournament
    /**
     * Statuses are saved as these raw ints under "Status", so renumbering changes the meaning of
     * stored data.
     */
    public static final int STATUS_ACTIVE    = 1;   // in tournament
    public static final int STATUS_CHAMPION  = 2;   // won the full tournament

    private int status = STATUS_INACTIVE;

    // Current round (0-4)
    private int currentRound = 0;
    // Current fighter index in the current round
    private int currentFighter = 0;
    // Total wins across all rounds
    private int totalWins = 0;
    // Total losses
    private int totalLosses = 0;
    // Wins in current round (4 needed to advance)
    private int roundWins = 0;
    // Which rounds have been completed (preserved on withdraw; in-round progress resets)
    private boolean[] roundsCompleted = new boolean[5]; // round0=prelim, 1=quarterfinal, 2=semifinal, 3=final, 4=championship
    // Rewards claimed per round
    private boolean[] rewardsClaimed = new boolean[5];
    /**
     * Kept alongside STATUS_CHAMPION. recordWin sets both together, and the reset methods clear
     * this flag.
     */
    private boolean isChampion = false;
    /** Last championship cycle recorded for this player. */
    private int lastChampionshipCycle = -1;

    // ---- Getters ----
    public int getStatus()          { return status; }
    public int getCurrentRound()    { return currentRound; }
    public int getCurrentFighter()  { return currentFighter; }
    public int getTotalWins()       { return totalWins; }
    public int getTotalLosses()     { return totalLosses; }
    public int getRoundWins()       { return roundWins; }
    public boolean isRoundCompleted(int round) { return round >= 0 && round < 5 && roundsCompleted[round]; }
    public boolean isRewardClaimed(int round)  { return round >= 0 && round < 5 && rewardsClaimed[round]; }
    public boolean isChampion()     { return isChampion; }
    public boolean isActive()       { return status == STATUS_ACTIVE; }
    public int getLastChampionshipCycle()      { return lastChampionshipCycle; }
    /**
     * Neither resetForNewLife nor fullReset touches this value.
     */
    public void setLastChampionshipCycle(int cycle){ this.lastChampionshipCycle = cycle; }

    public String getRoundName() {
        return switch (currentRound) {
            case 0 -> "Preliminary Round";
            case 1 -> "Quarterfinals";
            case 2 -> "Semifinals";
            case 3 -> "Finals";
            case 4 -> "Championship";
            default -> "Unknown";
        };
    }

    public String getRoundColor() {
        return switch (currentRound) {
            case 0 -> "§a";
            case 1 -> "§b";
            case 2 -> "§d";
            case 3 -> "§c";
            case 4 -> "§6§l";
            default -> "§f";
        };
    }

    /** Soul Level required to enter a given round; unknown rounds require 100. */
    public static int getMinLevelForRound(int round) {
        return switch (round) {
            case 0 -> 25;
            case 1 -> 35;
            case 2 -> 45;
            case 3 -> 55;
            case 4 -> 65;
            default -> 100;
        };
    }

    // ---- Actions ----

    public void register() {
        // Only an inactive player can register; active players and champions are ignored. Entry
        // resumes at the first round not yet completed, so with rounds 0 and 1 done the player
        // starts at round 2. If all five are done, the round stays 0.
        if (status != STATUS_INACTIVE) return;
        this.status = STATUS_ACTIVE;
        this.currentRound = 0;
        // Start in first non-completed round
        for (int i = 0; i < 5; i++) {
            if (!roundsCompleted[i]) {
                this.currentRound = i;
                break;
            }
        }
        this.currentFighter = 0;
        this.roundWins = 0;
    }

    /** Reset round progress, completed rounds and claimed rewards on death. */
    public void resetForNewLife() {
        // Unlike withdraw, this wipes completed rounds and claimed rewards. Total wins, total
        // losses and the championship cycle survive.
        this.status = STATUS_INACTIVE;
        this.currentRound = 0;
        this.currentFighter = 0;
        this.roundWins = 0;
        this.isChampion = false;
        for (int i = 0; i < 5; i++) {
            roundsCompleted[i] = false;
            rewardsClaimed[i] = false;
        }
    }

    /**
     * Record a win. Returns true if the player completed the round (4 wins).
     */
    public boolean recordWin() {
        // There is no status check, so callers must only use this for an active player.
        // currentRound indexes roundsCompleted directly, and a value outside 0-4 throws.
        totalWins++;
        roundWins++;
        currentFighter++;

        if (roundWins >= 4) {
            // Round complete
            roundsCompleted[currentRound] = true;
            // After the championship round, currentRound stays 4 and currentFighter is left at 4.
            if (currentRound >= 4) {
                // Champion!
                status = STATUS_CHAMPION;
                isChampion = true;
                return true;
            } else {
                // Advance to next round
                currentRound++;
                currentFighter = 0;
                roundWins = 0;
                return true;
            }
        }
        return false;
    }

    public void recordLoss() {
        totalLosses++;
        // Lose progress in current round only (not stored progress)
        roundWins = 0;
        currentFighter = 0;
    }

    public void claimReward(int round) {
        // Out-of-range rounds are ignored, and nothing checks that the round was completed.
        if (round >= 0 && round < 5) rewardsClaimed[round] = true;
    }

    /** Withdraw — progress in current round is lost, but completed rounds are kept. */
    public void withdraw() {
        // currentRound is left as is, but register recomputes it from the completed rounds.
        if (status != STATUS_ACTIVE) return;
        roundWins = 0;
        currentFighter = 0;
        status = STATUS_INACTIVE;
    }

    /** Full reset of progress and totals; the last championship cycle is kept. */
    public void fullReset() {
        status = STATUS_INACTIVE;
        currentRound = 0;
        currentFighter = 0;
        totalWins = 0;
        totalLosses = 0;
        roundWins = 0;
        // Fresh arrays here, where resetForNewLife clears in place. Either way all five entries
        // end up false.
        roundsCompleted = new boolean[5];
        rewardsClaimed = new boolean[5];
        isChampion = false;
    }

    // ---- Serialization ----
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Status", status);
        tag.m_128405_("Round", currentRound);
        tag.m_128405_("Fighter", currentFighter);
        tag.m_128405_("TotalWins", totalWins);
        tag.m_128405_("TotalLosses", totalLosses);
        tag.m_128405_("RoundWins", roundWins);
        tag.m_128379_("IsChampion", isChampion);
        for (int i = 0; i < 5; i++) {
            tag.m_128379_("RoundDone" + i, roundsCompleted[i]);
            tag.m_128379_("RewardClaimed" + i, rewardsClaimed[i]);
        }
        tag.m_128405_("LastChampCycle", lastChampionshipCycle);
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        status = tag.m_128451_("Status");
        // Read without a range check. getRoundName and getRoundColor fall back for out-of-range
        // values, but recordWin would throw.
        currentRound = tag.m_128451_("Round");
        currentFighter = tag.m_128451_("Fighter");
        totalWins = tag.m_128451_("TotalWins");
        totalLosses = tag.m_128451_("TotalLosses");
        roundWins = tag.m_128451_("RoundWins");
        isChampion = tag.m_128471_("IsChampion");
        // Checked for presence so that a tag without the key gives -1, the value a new state
        // starts with.
        lastChampionshipCycle = tag.m_128441_("LastChampCycle") ? tag.m_128451_("LastChampCycle") : -1;
        for (int i = 0; i < 5; i++) {
            roundsCompleted[i] = tag.m_128471_("RoundDone" + i);
            rewardsClaimed[i] = tag.m_128471_("RewardClaimed" + i);
        }
    }
}
