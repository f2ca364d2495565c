/*
 * Holds one innate soul skill: fixed base stats set at construction, plus mutable XP and rank that
 * scale them. Rank rises from XP thresholds in addXP or from soul power in updateRankForLevel, and
 * never falls in either method. Rank feeds every getEffective value and getTotalPotency, which the
 * combo system sums for finisher scaling. serializeNBT and fromNBT round-trip all fields, using
 * GENERIC for an unrecognised element and rank 1 for a missing or non-positive rank.
 */
package com.ixvomex.mod.system.skill;

import net.minecraft.nbt.CompoundTag;

public class InnateSoulSkill {

    private final String skillId;
    private final String displayName;
    private final String description;
    private final String soulOrigin;
    private final String ringOrigin;
    private final SoulSkillType element;

    private final float baseDamage;
    private final float baseRange;
    private final int baseDuration;
    private final int baseCooldown;
    private final float spiritCost;
    private final boolean isAoE;
    private final int unlockLevel;

    private int skillXP;
    private int rank;

    public InnateSoulSkill(String skillId, String displayName, String description,
                            String soulOrigin, String ringOrigin, SoulSkillType element,
                            float baseDamage, float baseRange, int baseDuration,
                            int baseCooldown, float spiritCost, boolean isAoE, int unlockLevel) {
        this.skillId = skillId;
        this.displayName = displayName;
        this.description = description;
        this.soulOrigin = soulOrigin;
        this.ringOrigin = ringOrigin;
        this.element = element;
        this.baseDamage = baseDamage;
        this.baseRange = baseRange;
        this.baseDuration = baseDuration;
        this.baseCooldown = baseCooldown;
        this.spiritCost = spiritCost;
        this.isAoE = isAoE;
        this.unlockLevel = unlockLevel;
        this.skillXP = 0;
        this.rank = 1;
    }

    // ==================== Rank System ====================

    /**
     * Rank multiplier.
     * Rank 1 = 1.0x
     * Rank 2 = 1.4x
     * Rank 3 = 1.8x
     * Rank 4 = 2.5x
     */
    public float getRankMultiplier() {
        // Any rank outside 2–4 falls back to 1.0.
        return switch (rank) {
            case 2 -> 1.4f;
            case 3 -> 1.8f;
            case 4 -> 2.5f;
            default -> 1.0f;
        };
    }

    /**
     * Fractional growth from XP.
     * Adds up to +50% on top of rank multiplier.
     */
    public float getMasteryMultiplier() {
        // XP 0 gives 1.0, 500 gives 1.25, and 1000 (the cap in addXP) gives 1.5.
        return 1.0f + (skillXP / 1000.0f) * 0.5f;
    }

    /**
     * Combined potency: rank × mastery.
     */
    public float getTotalPotency() {
        // Rank 3 with 400 XP: 1.8 × 1.2 = 2.16.
        return getRankMultiplier() * getMasteryMultiplier();
    }

    public float getEffectiveDamage() { return baseDamage * getTotalPotency(); }
    /**
     * Range grows 15% per rank above 1, so rank 4 gives 1.45×.
     */
    public float getEffectiveRange() { return baseRange * (1.0f + (rank - 1) * 0.15f); }
    /**
     * Duration grows 20% per rank and is truncated, so base 100 at rank 3 becomes 140.
     */
    public int getEffectiveDuration() { return (int) (baseDuration * (1.0f + (rank - 1) * 0.2f)); }
    /**
     * Cooldown shrinks 10% per rank with a floor of 20: base 200 at rank 4 gives 140, while base
     * 25 would give 17, raised to 20.
     */
    public int getEffectiveCooldown() { return Math.max(20, (int) (baseCooldown * (1.0f - (rank - 1) * 0.1f))); }
    /**
     * Cost rises 15% per rank, so higher ranks hit harder but drain more spirit power.
     */
    public float getEffectiveCost() { return spiritCost * (1.0f + (rank - 1) * 0.15f); }

    // ==================== XP & Rank Progression ====================

    /**
     * Add XP. Rank can only go UP, never down.
     * @return true if rank increased
     */
    public boolean addXP(int amount) {
        int oldRank = rank;
        // A negative amount can lower XP, but the checks below only ever raise rank.
        skillXP = Math.min(1000, skillXP + amount);

        // Rank up thresholds
        if (skillXP >= 800 && rank < 4) {
            rank = Math.max(rank, 4);
        } else if (skillXP >= 400 && rank < 3) {
            rank = Math.max(rank, 3);
        } else if (skillXP >= 150 && rank < 2) {
            rank = Math.max(rank, 2);
        }

        return rank > oldRank; // true if rank increased
    }

    /**
     * Upgrade rank based on soul power.
     */
    public void updateRankForLevel(int soulPower) {
        // SP 120 = Rank 4
        // SP 90  = Rank 3
        // SP 60  = Rank 2
        // below  = Rank 1
        int levelRank;
        // Soul power 100 maps to rank 3. A higher rank already earned through XP is kept.
        if (soulPower >= 120) levelRank = 4;
        else if (soulPower >= 90) levelRank = 3;
        else if (soulPower >= 60) levelRank = 2;
        else levelRank = 1;

        // Rank only goes UP, never down
        rank = Math.max(rank, levelRank);
    }

    // ==================== Getters ====================

    public String getSkillId() { return skillId; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public String getSoulOrigin() { return soulOrigin; }
    public String getRingOrigin() { return ringOrigin; }
    public SoulSkillType getElement() { return element; }
    public float getBaseDamage() { return baseDamage; }
    public float getBaseRange() { return baseRange; }
    public int getBaseDuration() { return baseDuration; }
    public int getBaseCooldown() { return baseCooldown; }
    public float getSpiritCost() { return spiritCost; }
    public boolean isAoE() { return isAoE; }
    public int getUnlockLevel() { return unlockLevel; }
    public int getSkillXP() { return skillXP; }
    public int getRank() { return rank; }

    public String getRankDisplay() {
        return switch (rank) {
            case 1 -> "§7I";
            case 2 -> "§aII";
            case 3 -> "§bIII";
            case 4 -> "§6IV §e(Mastered)";
            default -> "§7?";
        };
    }

    // ==================== NBT Serialization ====================

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("SkillId", skillId);
        tag.m_128359_("DisplayName", displayName);
        tag.m_128359_("Description", description);
        tag.m_128359_("SoulOrigin", soulOrigin);
        tag.m_128359_("RingOrigin", ringOrigin);
        tag.m_128359_("Element", element.name());
        tag.m_128350_("BaseDamage", baseDamage);
        tag.m_128350_("BaseRange", baseRange);
        tag.m_128405_("BaseDuration", baseDuration);
        tag.m_128405_("BaseCooldown", baseCooldown);
        tag.m_128350_("SpiritCost", spiritCost);
        tag.m_128379_("IsAoE", isAoE);
        tag.m_128405_("UnlockLevel", unlockLevel);
        tag.m_128405_("SkillXP", skillXP);
        tag.m_128405_("Rank", rank);
        return tag;
    }

    public static InnateSoulSkill fromNBT(CompoundTag tag) {
        SoulSkillType elem;
        try {
            // valueOf throws for a name matching no constant, which falls back to GENERIC.
            elem = SoulSkillType.valueOf(tag.m_128461_("Element"));
        } catch (Exception e) {
            elem = SoulSkillType.GENERIC;
        }

        InnateSoulSkill skill = new InnateSoulSkill(
                tag.m_128461_("SkillId"), tag.m_128461_("DisplayName"),
                tag.m_128461_("Description"), tag.m_128461_("SoulOrigin"),
                tag.m_128461_("RingOrigin"), elem,
                tag.m_128457_("BaseDamage"), tag.m_128457_("BaseRange"),
                tag.m_128451_("BaseDuration"), tag.m_128451_("BaseCooldown"),
                tag.m_128457_("SpiritCost"), tag.m_128471_("IsAoE"),
                tag.m_128451_("UnlockLevel")
        );
        // XP is restored directly, bypassing addXP's cap and thresholds, so the saved rank is
        // taken as stored.
        skill.skillXP = tag.m_128451_("SkillXP");
        // Restore rank (default to 1 if missing)
        skill.rank = Math.max(1, tag.m_128451_("Rank"));
        return skill;
    }
}
