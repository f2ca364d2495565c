/*
 * Defines the bloodline traits a player can inherit and the rules that grant them from a record of
 * a past life. Each Trait constant carries a stable string id, which is what CultivationData
 * stores and fromId resolves, plus display name, color code, prerequisite text and effect text
 * used in messages. earnedFromPastLife reads a PastLifeSnapshot and returns the matching traits
 * without changing anything. The snapshot class also writes itself to and reads itself from a
 * CompoundTag under fixed keys. The effect and prerequisite strings are descriptive only; the
 * numbers actually applied come from BloodlineReincarnationManager.
 */
package com.ixvomex.mod.system.bloodline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * Bloodline inheritance through reincarnation cycles.
 * When a player reincarnates, their past-life achievements become permanent bloodline traits.
 * These are persistent abilities/bonuses that survive the death-reset and compound over cycles.
 */
public class BloodlineTrait {

    /**
     * The id strings are the persisted form, so changing one orphans that trait for any data
     * already holding the old id.
     */
    public enum Trait {
        SPIRIT_GRANDMASTER_INSIGHT("spirit_grandmaster_insight", "Spirit Grandmaster's Insight", "§7",
            "Past life reached rank 30+", "+10% cultivation XP rate"),
        SPIRIT_KING_RESILIENCE("spirit_king_resilience", "Spirit King's Resilience", "§f",
            "Past life reached rank 60+", "+15% max health"),
        SPIRIT_DOULUO_GRAVITAS("spirit_douluo_gravitas", "Spirit Douluo's Gravitas", "§e",
            "Past life reached rank 80+", "+20% spirit power capacity"),
        TITLED_DOULUO_LEGACY("titled_douluo_legacy", "Titled Douluo's Legacy", "§6",
            "Past life claimed a Douluo title", "+25% all stats, halved foundation instability gain"),
        MYSTERIOUS_HEAVEN_IMPRINT("mysterious_heaven_imprint", "Mysterious Heaven Imprint", "§b",
            "Past life learned the Mysterious Heaven Skill", "Mysterious Heaven Skill granted automatically at rank 10"),
        TANG_SECT_BLOODLINE("tang_sect_bloodline", "Tang Sect Bloodline", "§6",
            "Past life reached Tang Sect mastery rank 4+", "Hidden weapon crafts cost half ingredients"),
        DIVINE_INHERITOR_ECHO("divine_inheritor_echo", "Divine Inheritor's Echo", "§d",
            "Past life completed a Divine Inheritance trial", "Soul power cap raised from 99 to 110 for this life"),
        CHAMPIONS_BLOOD("champions_blood", "Champion's Blood", "§6",
            "Past life won the Continental Tournament", "+40% damage in PvP, immune to fear effects"),
        SHREK_VETERAN("shrek_veteran", "Shrek Academy Veteran", "§a",
            "Past life logged 25+ sparring sessions", "+20% melee damage, knockback resistance"),
        TWIN_SOULED("twin_souled", "Twin-Souled Heritage", "§d",
            "Past life carried twin martial souls", "Twin Martial Soul awakening guaranteed at rank 30"),
        ASURA_BLOODLINE("asura_bloodline", "Asura Bloodline", "§4",
            "Past life inherited the Asura God", "Berserk threshold extended to 50% HP, +15% melee damage");

        public final String id;
        public final String displayName;
        public final String colorCode;
        public final String prerequisite;
        public final String effect;

        /**
         * The color argument is a formatting-code prefix that the announcement prepends to both
         * name and effect.
         */
        Trait(String id, String name, String color, String prereq, String effect) {
            this.id = id;
            this.displayName = name;
            this.colorCode = color;
            this.prerequisite = prereq;
            this.effect = effect;
        }

        /**
         * Linear, case-sensitive scan over the constants; both null and an unknown id return null,
         * so callers must handle a missing trait.
         */
        public static Trait fromId(String id) {
            if (id == null) return null;
            for (Trait t : values()) if (t.id.equals(id)) return t;
            return null;
        }
    }

    /**
     * Evaluate a past life snapshot and return which traits should be gained.
     * Pure logic — no side effects. Caller is responsible for adding them to the player's CultivationData.
     */
    public static List<Trait> earnedFromPastLife(PastLifeSnapshot pl) {
        // The list follows the order of the checks below, not the enum order, and a null snapshot
        // yields an empty list.
        List<Trait> earned = new ArrayList<>();
        if (pl == null) return earned;
        // Rank thresholds stack: peak rank 85 earns all three of the first traits, since 85 passes
        // 30, 60 and 80.
        if (pl.peakRank >= 30) earned.add(Trait.SPIRIT_GRANDMASTER_INSIGHT);
        if (pl.peakRank >= 60) earned.add(Trait.SPIRIT_KING_RESILIENCE);
        if (pl.peakRank >= 80) earned.add(Trait.SPIRIT_DOULUO_GRAVITAS);
        // The title flag alone is not enough; peak rank must also be at least 91.
        if (pl.peakRank >= 91 && pl.hadDouluoTitle) earned.add(Trait.TITLED_DOULUO_LEGACY);
        if (pl.mysteriousHeavenUnlocked) earned.add(Trait.MYSTERIOUS_HEAVEN_IMPRINT);
        if (pl.tangSectMasteryRank >= 4) earned.add(Trait.TANG_SECT_BLOODLINE);
        // Any non-empty inheritance earns the echo; only the exact string "ASURA_GOD" adds the
        // Asura trait as well, e.g. "ASURA_GOD" yields both.
        if (pl.divineInheritance != null && !pl.divineInheritance.isEmpty()) {
            earned.add(Trait.DIVINE_INHERITOR_ECHO);
            if ("ASURA_GOD".equals(pl.divineInheritance)) earned.add(Trait.ASURA_BLOODLINE);
        }
        if (pl.wasChampion) earned.add(Trait.CHAMPIONS_BLOOD);
        // Worked example: peak rank 85, Tang rank 4, inheritance "ASURA_GOD" and 30 sparring wins
        // yield insight, resilience, gravitas, Tang, echo, Asura and veteran, in that order.
        if (pl.sparringWins >= 25) earned.add(Trait.SHREK_VETERAN);
        if (pl.hadTwinSoul) earned.add(Trait.TWIN_SOULED);
        return earned;
    }

    /** Snapshot of a past life for bloodline trait derivation. */
    public static class PastLifeSnapshot {
        /**
         * Field defaults describe a life with no achievements, for which earnedFromPastLife
         * returns an empty list.
         */
        public int peakRank = 0;
        public boolean hadDouluoTitle = false;
        public boolean mysteriousHeavenUnlocked = false;
        public int tangSectMasteryRank = 0;
        public String divineInheritance = "";
        public boolean wasChampion = false;
        public int sparringWins = 0;
        public boolean hadTwinSoul = false;
        public String martialSoul = "";
        public long deathTimestamp = 0;

        /**
         * Null strings are written as empty strings so the tag never receives null; each key must
         * match the one fromNBT reads.
         */
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("PeakRank", peakRank);
            tag.m_128379_("HadDouluoTitle", hadDouluoTitle);
            tag.m_128379_("MysteriousHeaven", mysteriousHeavenUnlocked);
            tag.m_128405_("TangSectRank", tangSectMasteryRank);
            tag.m_128359_("DivineInheritance", divineInheritance == null ? "" : divineInheritance);
            tag.m_128379_("WasChampion", wasChampion);
            tag.m_128405_("SparringWins", sparringWins);
            tag.m_128379_("HadTwinSoul", hadTwinSoul);
            tag.m_128359_("MartialSoul", martialSoul == null ? "" : martialSoul);
            tag.m_128356_("DeathTimestamp", deathTimestamp);
            return tag;
        }

        /**
         * Reads the same keys serializeNBT writes; renaming a key on one side only loses that
         * field on load.
         */
        public static PastLifeSnapshot fromNBT(CompoundTag tag) {
            PastLifeSnapshot pl = new PastLifeSnapshot();
            pl.peakRank = tag.m_128451_("PeakRank");
            pl.hadDouluoTitle = tag.m_128471_("HadDouluoTitle");
            pl.mysteriousHeavenUnlocked = tag.m_128471_("MysteriousHeaven");
            pl.tangSectMasteryRank = tag.m_128451_("TangSectRank");
            pl.divineInheritance = tag.m_128461_("DivineInheritance");
            pl.wasChampion = tag.m_128471_("WasChampion");
            pl.sparringWins = tag.m_128451_("SparringWins");
            pl.hadTwinSoul = tag.m_128471_("HadTwinSoul");
            pl.martialSoul = tag.m_128461_("MartialSoul");
            pl.deathTimestamp = tag.m_128454_("DeathTimestamp");
            return pl;
        }
    }
}
