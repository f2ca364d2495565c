/*
 * Immutable record of a beast skill's display and tuning values, keyed by beast id and built
 * through a fluent Builder whose defaults describe a 4-damage, 4-range, 100-tick "Strike" of
 * GENERIC type.
 */
package com.ixvomex.mod.system.skill;

/**
 * Represents a beast skill extracted from a soul ring
 */
public record SoulSkillData(
    String beastId,
    String skillName,
    String skillDescription,
    SoulSkillType type,
    float baseDamage,
    float baseRange,
    int baseDuration,
    boolean isAoE,
    boolean appliesSelf,
    String loreText
) {
    public static Builder builder(String beastId) {
        return new Builder(beastId);
    }

    /**
     * Every field starts at a default. Each setter overwrites one field and returns the builder
     * for chaining. build may be called more than once, and each call makes a record from the
     * current values.
     */
    public static class Builder {
        private final String beastId;
        private String skillName = "Strike";
        private String skillDescription = "A basic attack.";
        private SoulSkillType type = SoulSkillType.GENERIC;
        private float baseDamage = 4f;
        private float baseRange = 4f;
        private int baseDuration = 100;
        private boolean isAoE = false;
        private boolean appliesSelf = false;
        private String loreText = "";

        /**
         * Package-private, so code outside this package has to start from builder(beastId).
         */
        Builder(String beastId) { this.beastId = beastId; }
        public Builder name(String n) { this.skillName = n; return this; }
        public Builder desc(String d) { this.skillDescription = d; return this; }
        public Builder type(SoulSkillType t) { this.type = t; return this; }
        public Builder damage(float d) { this.baseDamage = d; return this; }
        public Builder range(float r) { this.baseRange = r; return this; }
        public Builder duration(int d) { this.baseDuration = d; return this; }
        /**
         * aoe and self only set their flags to true; the builder has no way to clear them again.
         */
        public Builder aoe() { this.isAoE = true; return this; }
        public Builder self() { this.appliesSelf = true; return this; }
        public Builder lore(String l) { this.loreText = l; return this; }
        public SoulSkillData build() {
            return new SoulSkillData(beastId, skillName, skillDescription, type,
                    baseDamage, baseRange, baseDuration, isAoE, appliesSelf, loreText);
        }
    }
}
