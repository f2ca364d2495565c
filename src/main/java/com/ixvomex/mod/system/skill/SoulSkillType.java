/*
 * Lists the skill elements, each with a display name shown in tooltips, a packed 0xRRGGBB colour
 * with no alpha byte, and a particle id string. Some constants share a particle id: BEAST and
 * PHYSICAL, and SPIRIT and GENERIC.
 */
package com.ixvomex.mod.system.skill;

/**
 * Types of beast skills
 */
public enum SoulSkillType {
    FIRE("Fire", 0xFF4400, "flame"),
    ICE("Ice", 0x88CCFF, "snowflake"),
    THUNDER("Thunder", 0xFFDD00, "electric_spark"),
    POISON("Poison", 0x55AA22, "item_slime"),
    SHADOW("Shadow", 0x220033, "smoke"),
    BEAST("Beast", 0xCC6633, "crit_hit"),
    DEFENSE("Defense", 0x888888, "end_rod"),
    WIND("Wind", 0xAADDFF, "cloud"),
    HEAL("Heal", 0x55FF55, "happy_villager"),
    WATER("Water", 0x2266CC, "bubble"),
    DRAGON("Dragon", 0xFFCC00, "dragon_breath"),
    SPIRIT("Spirit", 0xBB88FF, "witch"),
    PHYSICAL("Physical", 0xCCCCCC, "crit_hit"),
    /**
     * GENERIC is the default type in the SoulSkillData builder and the fallback type for the HUD
     * line.
     */
    GENERIC("Generic", 0xFFFFFF, "witch");

    private final String displayName;
    private final int color;
    private final String particleId;

    SoulSkillType(String displayName, int color, String particleId) {
        this.displayName = displayName;
        this.color = color;
        this.particleId = particleId;
    }

    public String getDisplayName() { return displayName; }
    public int getColor() { return color; }
    public String getParticleId() { return particleId; }
}
