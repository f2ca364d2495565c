/*
 * Holds one player's bond with a single beast companion and writes it to and from NBT.
 * bindCompanion starts a bond at 50 affection and clearCompanion ends it. Affection then rises
 * through time-gated proximity and through feeding, and the raise and set methods cap it at 1000.
 * getBondTier and meetsSacrificeThreshold read that value. save and load use the same keys, so a
 * new field needs both.
 */
package com.ixvomex.mod.system.companion;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class CompanionData {
    private UUID companionUUID = null;
    private String bondedBeastId = "";
    private String beastDisplayName = "";
    private int beastAge = 1000;
    private long bondStartTick = 0;
    private int affection = 0;
    private static final int MAX_AFFECTION = 1000;
    public static final int SACRIFICE_THRESHOLD = 300;
    private long lastFedTick = 0;
    private long lastProximityTick = 0;
    private long deathTick = 0;
    private boolean sitting = false;

    /**
     * A companion counts only when the UUID is set and the beast id is non-empty.
     */
    public boolean hasCompanion() { return companionUUID != null && !bondedBeastId.isEmpty(); }

    /**
     * Resets affection to 50 and the proximity timer to the bind tick, so the first proximity
     * point comes 1200 ticks after bonding; the last feed tick is left as it was.
     */
    public void bindCompanion(UUID entityUUID, String beastId, String displayName, int age, long gameTick) {
        this.companionUUID = entityUUID; this.bondedBeastId = beastId;
        this.beastDisplayName = displayName; this.beastAge = age;
        this.bondStartTick = gameTick; this.affection = 50;
        this.lastProximityTick = gameTick; this.deathTick = 0; this.sitting = false;
    }

    /**
     * Bond start, last feed and last proximity ticks are left untouched here.
     */
    public void clearCompanion() {
        companionUUID = null; bondedBeastId = ""; beastDisplayName = "";
        beastAge = 0; affection = 0; sitting = false; deathTick = 0;
    }

    /**
     * With the last point at tick 1000, a call at 2100 returns unchanged and a call at 2200 adds
     * one point and moves the timer to 2200.
     */
    public void addProximityAffection(long currentTick) {
        // At most one point per 1200 ticks
        if (currentTick - lastProximityTick < 1200L) return;
        affection = Math.min(MAX_AFFECTION, affection + 1); lastProximityTick = currentTick;
    }

    /**
     * For example 980 plus 50 stops at 1000, and the feed tick is recorded even when the cap
     * absorbs the whole amount.
     */
    public void applyFeeding(int amount, long currentTick) {
        affection = Math.min(MAX_AFFECTION, affection + amount); lastFedTick = currentTick;
    }

    public int getAffection()          { return affection; }
    /**
     * Clamps to 0..1000, e.g. −5 becomes 0 and 1200 becomes 1000.
     */
    public void setAffection(int v)    { affection = Math.max(0, Math.min(MAX_AFFECTION, v)); }
    public int  getMaxAffection()      { return MAX_AFFECTION; }
    public boolean meetsSacrificeThreshold() { return affection >= SACRIFICE_THRESHOLD; }

    /**
     * Bands are 0–99 Wary, 100–299 Familiar, 300–599 Bonded, 600–899 Deeply Bonded and 900 up
     * Soul-Bound; the text keeps its § colour codes.
     */
    public String getBondTier() {
        if (affection < 100)  return "§7Wary";
        if (affection < 300)  return "§fFamiliar";
        if (affection < 600)  return "§eBonded";
        if (affection < 900)  return "§6Deeply Bonded";
        return "§d§lSoul-Bound";
    }

    public UUID    getCompanionUUID() { return companionUUID; }
    public String  getBondedBeastId() { return bondedBeastId; }
    public String  getBeastDisplayName() { return beastDisplayName; }
    public int     getBeastAge()      { return beastAge; }
    public long    getBondStartTick() { return bondStartTick; }
    public long    getLastFedTick()   { return lastFedTick; }
    public long    getDeathTick()     { return deathTick; }
    /**
     * Zero means alive, so markDead(0) leaves the companion counted as alive.
     */
    public boolean isDead()           { return deathTick > 0; }
    public boolean isSitting()        { return sitting; }
    public void    setSitting(boolean v) { sitting = v; }
    public void    markDead(long tick) { deathTick = tick; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Written only when set; load checks for this key first, so an absent key restores no
        // companion.
        if (companionUUID != null) tag.m_128362_("UUID", companionUUID);
        tag.m_128359_("BeastId", bondedBeastId);
        tag.m_128359_("DisplayName", beastDisplayName);
        tag.m_128405_("Age", beastAge);
        tag.m_128356_("BondStart", bondStartTick);
        tag.m_128405_("Affection", affection);
        tag.m_128356_("LastFed", lastFedTick);
        tag.m_128356_("LastProx", lastProximityTick);
        tag.m_128356_("DeathTick", deathTick);
        tag.m_128379_("Sitting", sitting);
        return tag;
    }

    public void load(CompoundTag tag) {
        companionUUID  = tag.m_128403_("UUID") ? tag.m_128342_("UUID") : null;
        bondedBeastId  = tag.m_128461_("BeastId");
        beastDisplayName = tag.m_128461_("DisplayName");
        beastAge       = tag.m_128451_("Age");
        bondStartTick  = tag.m_128454_("BondStart");
        affection      = tag.m_128451_("Affection");
        lastFedTick    = tag.m_128454_("LastFed");
        lastProximityTick = tag.m_128454_("LastProx");
        deathTick      = tag.m_128454_("DeathTick");
        sitting        = tag.m_128471_("Sitting");
    }
}
