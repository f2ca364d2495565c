package com.ixvomex.mod.system.tournament;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Timer-driven season controller for the Continental Tournament.
 *
 * <h3>Schedule</h3>
 * <ul>
 *   <li>When open, players can register. The season CLOSES automatically {@value #DEFAULT_OPEN_DAYS} days after opening.</li>
 *   <li>While closed, new registrations are locked; existing fighters may still complete their current round.</li>
 *   <li>After {@value #DEFAULT_CLOSED_DAYS} days of closure, a new season opens automatically.</li>
 * </ul>
 *
 * This is a {@link SavedData} stored in the level's data storage.
 */
public class TournamentSeason extends SavedData {

    /**
     * Key for this season in the level's data storage. Renaming it leaves existing saves unread,
     * and play restarts at season 1.
     */
    public static final String DATA_NAME = "ixvomex_tournament_season";

    // ===== Schedule constants =====
    /** Ticks per Minecraft day. */
    public static final long TICKS_PER_DAY = 24000L;
    /** How many in-game days the season stays OPEN after it begins. */
    public static final int DEFAULT_OPEN_DAYS = 30;
    /** How many in-game days the season stays CLOSED after it ends. */
    public static final int DEFAULT_CLOSED_DAYS = 60;

    // ===== State =====
    private boolean open = false;
    /** Absolute day number (in-game days) when the next phase transition happens. */
    private long nextTransitionDay = 0;
    /** Season number, increments with each new season. */
    private int seasonNumber = 0;
    /** True once the latest open/close transition has been broadcast. */
    private boolean transitionAnnounced = true;

    // ===================================================================
    // Constructors
    // ===================================================================
    public TournamentSeason() {
        // fresh state, initialised on the first timer tick
    }

    /**
     * Used only by load, so every field comes back exactly as m_7176_ wrote it.
     */
    private TournamentSeason(boolean open, long nextTransitionDay, int seasonNumber, boolean announced) {
        this.open = open;
        this.nextTransitionDay = nextTransitionDay;
        this.seasonNumber = seasonNumber;
        this.transitionAnnounced = announced;
    }

    // ===================================================================
    // Query
    // ===================================================================
    public boolean isOpen() { return open; }
    public int getSeasonNumber() { return seasonNumber; }
    public long getNextTransitionDay() { return nextTransitionDay; }

    /** Days remaining until the next phase transition (open/close). */
    public long getDaysUntilTransition(long currentDay) {
        // Clamped at zero because the deadline may already have passed before tickTimer runs. Day
        // 110 against a deadline of 100 shows 0, not -10.
        return Math.max(0, nextTransitionDay - currentDay);
    }

    // ===================================================================
    // Admin controls
    // ===================================================================

    /** Force open (admin): begins a new season immediately. */
    public void forceOpen(ServerLevel level) {
        // Days come from integer division of the m_46468_ value by TICKS_PER_DAY, so 1,250,000
        // gives day 52. This always starts a new season number, even if the season was already
        // open.
        long currentDay = level.m_46468_() / TICKS_PER_DAY;
        this.open = true;
        this.nextTransitionDay = currentDay + DEFAULT_OPEN_DAYS;
        this.seasonNumber++;
        this.transitionAnnounced = false;
        m_77762_();
    }

    /** Force close (admin): closes registrations immediately. */
    public void forceClose(ServerLevel level) {
        // The season number is left unchanged; only the next opening increments it. Clearing
        // transitionAnnounced makes the next tickTimer call broadcast the closing.
        long currentDay = level.m_46468_() / TICKS_PER_DAY;
        this.open = false;
        this.nextTransitionDay = currentDay + DEFAULT_CLOSED_DAYS;
        this.transitionAnnounced = false;
        m_77762_();
    }

    // ===================================================================
    // Tick
    // ===================================================================
    public void tickTimer(ServerLevel level) {
        long currentDay = level.m_46468_() / TICKS_PER_DAY;

        // Initialise on first call
        if (nextTransitionDay == 0) {
            this.open = true;
            this.seasonNumber = 1;
            this.nextTransitionDay = currentDay + DEFAULT_OPEN_DAYS;
            this.transitionAnnounced = false;
            m_77762_();
            // Returning here leaves the opening broadcast to the next call.
            return;
        }

        // The new deadline counts from today, not from the missed deadline, so a long gap flips
        // the phase only once. An open season with deadline 100, seen on day 250, closes and sets
        // the next change to day 310.
        if (currentDay >= nextTransitionDay) {
            if (open) {
                // Open -> Closed
                this.open = false;
                this.nextTransitionDay = currentDay + DEFAULT_CLOSED_DAYS;
            } else {
                // Closed -> Open (new season)
                this.open = true;
                this.nextTransitionDay = currentDay + DEFAULT_OPEN_DAYS;
                this.seasonNumber++;
            }
            this.transitionAnnounced = false;
            m_77762_();
        }

        // Announce transition once per change
        if (!transitionAnnounced) {
            broadcastTransition(level);
            this.transitionAnnounced = true;
            m_77762_();
        }
    }

    /**
     * With no server this returns without sending, and tickTimer still sets transitionAnnounced
     * afterwards.
     */
    private void broadcastTransition(ServerLevel level) {
        MinecraftServer server = level.m_7654_();
        if (server == null) return;

        Component msg;
        if (open) {
            msg = Component.m_237113_("\u00a76\u2726\u2726\u2726 Continental Tournament Season " + seasonNumber + " has BEGUN! \u2726\u2726\u2726\n" +
                "\u00a7eRegister with \u00a7f/ixvomex tournament register\u00a7e \u2014 the arena hungers for new champions.")
                .m_130940_(ChatFormatting.GOLD);
        } else {
            // Quotes the full DEFAULT_CLOSED_DAYS rather than the days actually remaining.
            msg = Component.m_237113_("\u00a78\u2716 The Continental Tournament has CLOSED. \u00a77New registrations locked.\n" +
                "\u00a78Active fighters may complete their current arc. Season returns in " + DEFAULT_CLOSED_DAYS + " days.")
                .m_130940_(ChatFormatting.GRAY);
        }

        server.m_6846_().m_240416_(msg, false);
    }

    /** Show status to a player. */
    public void showStatus(ServerPlayer player, ServerLevel level) {
        long currentDay = level.m_46468_() / TICKS_PER_DAY;
        // Whole days only. The value reads 0 on or after the transition day, until tickTimer turns
        // the phase over.
        long daysLeft = getDaysUntilTransition(currentDay);

        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("\u00a76\u2726 Continental Tournament \u2014 Season " + seasonNumber + " \u2726")
            .m_130940_(ChatFormatting.GOLD));

        if (open) {
            player.m_213846_(Component.m_237113_("\u00a7aStatus: OPEN \u00a77\u2014 closes in \u00a7e" + daysLeft + " days"));
        } else {
            player.m_213846_(Component.m_237113_("\u00a7cStatus: CLOSED \u00a77\u2014 next season begins in \u00a7e" + daysLeft + " days"));
        }
        player.m_213846_(Component.m_237113_(""));
    }

    // ===================================================================
    // SavedData
    // ===================================================================
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Key names must stay in step with load.
        tag.m_128379_("Open", open);
        tag.m_128356_("NextTransition", nextTransitionDay);
        tag.m_128405_("SeasonNumber", seasonNumber);
        tag.m_128379_("Announced", transitionAnnounced);
        return tag;
    }

    public static TournamentSeason load(CompoundTag tag) {
        return new TournamentSeason(
            tag.m_128471_("Open"),
            tag.m_128454_("NextTransition"),
            tag.m_128451_("SeasonNumber"),
            tag.m_128471_("Announced")
        );
    }

    /**
     * A missing entry comes from the no-arg constructor. Its nextTransitionDay of 0 makes the
     * first tickTimer call open season 1.
     */
    public static TournamentSeason get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            TournamentSeason::load,
            TournamentSeason::new,
            DATA_NAME
        );
    }
}
