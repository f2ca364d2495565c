package com.ixvomex.mod.system.dragonrealm;

import net.minecraft.nbt.CompoundTag;

/**
 * Soul Spirit bonded to a player, permanently raising stats.
 *
 * <p>Grade starts from the beast's age (1-6) and can be raised to 9 through nurturing:
 * higher grade = more skills + stronger stats.</p>
 */
public class SoulSpirit {

    private String beastId;
    private String displayName;
    private int beastAge;
    private int grade;             // 1-9 star-rank, initially derived from age thresholds
    private int evolutionStage;    // bumped by nurturing
    private int nurture;           // current unbanked absorption toward next evolution
    private Role role;             // scales the stat weight this spirit contributes

    /**
     * Matching is case-insensitive. SUPPORT keywords win over CONTROL, and null or unmatched
     * categories give ATTACK.
     */
    public enum Role { ATTACK, CONTROL, SUPPORT; public static Role forCategory(String cat) {
        if (cat == null) return ATTACK;
        String c = cat.toUpperCase();
        if (c.contains("HERBIVORE") || c.contains("PLANT") || c.contains("ELEMENTAL")) return SUPPORT;
        if (c.contains("INSECT") || c.contains("UNDEAD") || c.contains("REPTILE")) return CONTROL;
        return ATTACK;
    }}

    public SoulSpirit(String beastId, String displayName, int beastAge, Role role) {
        this.beastId = beastId == null ? "unknown" : beastId;
        this.displayName = displayName == null ? "Soul Spirit" : displayName;
        // Age is floored at 10 here, but load applies no floor.
        this.beastAge = Math.max(10, beastAge);
        this.role = role == null ? Role.ATTACK : role;
        this.grade = gradeFromAge(this.beastAge);
        this.evolutionStage = 0;
        this.nurture = 0;
    }

    /**
     * Used only by load, which assigns every field itself.
     */
    private SoulSpirit() {}

    /** Grade thresholds: 1(<1000) 2(1k) 3(10k) 4(100k) 5(500k) 6(1M). */
    public static int gradeFromAge(int age) {
        if (age >= 1_000_000) return 6;
        if (age >= 500_000) return 5;
        if (age >= 100_000) return 4;
        if (age >= 10_000) return 3;
        if (age >= 1_000) return 2;
        return 1;
    }

    /** Essence needed for the next evolution stage (rises with grade + stage). */
    public int nurtureCost() { return 800 + evolutionStage * 1200 + grade * 300; }

    /**
     * Adds essence to this spirit's nurture pool; may evolve the stage one or more times.
     * Returns true if it evolved.
     */
    public boolean nurture(int essence) {
        nurture += essence;
        boolean evolved = false;
        // One call can evolve several times, and the cost is recomputed after each stage. From
        // grade 2, stage 0 with 5000 essence: pay 1400, then 2900 at grade 3, stage 1. That leaves
        // 700, short of the 4400 needed at grade 4, stage 2.
        while (nurture >= nurtureCost() && grade < 9) {
            nurture -= nurtureCost();
            evolutionStage++;
            // Each evolution raises grade by exactly one. The loop guard already keeps it at or
            // below 9.
            grade = Math.min(9, grade + 1);   // evolution also nudges grade up
            evolved = true;
        }
        // At grade 9, leftover and all later essence is discarded, so the pool stays 0.
        if (grade >= 9) nurture = 0;           // max grade: no further pool needed
        return evolved;
    }

    /** Skill count this spirit grants, from its grade. */
    public int skillCount() { return Math.max(1, (grade / 2) + 1); }

    /** Flat stat weight contributed to the owner, scaled by role. */
    public float statWeight() {
        // At grade 9, ATTACK gives 0.36, CONTROL 0.324 and SUPPORT 0.288.
        float w = grade * 0.04f;
        return switch (role) {
            case ATTACK -> w;
            case CONTROL -> w * 0.9f;
            case SUPPORT -> w * 0.8f;
        };
    }

    // ── Getters ──
    public String getBeastId() { return beastId; }
    public String getDisplayName() { return displayName; }
    public int getBeastAge() { return beastAge; }
    public int getGrade() { return grade; }
    public int getEvolutionStage() { return evolutionStage; }
    public int getNurture() { return nurture; }
    public Role getRole() { return role; }

    // ── NBT ──
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("beastId", beastId);
        t.m_128359_("name", displayName);
        t.m_128405_("age", beastAge);
        t.m_128405_("grade", grade);
        t.m_128405_("evo", evolutionStage);
        t.m_128405_("nurture", nurture);
        t.m_128359_("role", role.name());
        return t;
    }

    public static SoulSpirit load(CompoundTag t) {
        SoulSpirit s = new SoulSpirit();
        s.beastId = t.m_128461_("beastId");
        s.displayName = t.m_128461_("name");
        s.beastAge = t.m_128451_("age");
        // Grade is floored at 1, so skillCount and statWeight stay positive. Other fields are
        // taken as stored.
        s.grade = Math.max(1, t.m_128451_("grade"));
        s.evolutionStage = t.m_128451_("evo");
        s.nurture = t.m_128451_("nurture");
        // An unrecognised or absent role name falls back to ATTACK instead of failing the load.
        try { s.role = Role.valueOf(t.m_128461_("role")); } catch (Exception e) { s.role = Role.ATTACK; }
        return s;
    }
}
