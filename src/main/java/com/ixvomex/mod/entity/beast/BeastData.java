/*
 * Holds the fixed stats of one beast species and rolls a SoulRing from them for a given beast age.
 * Age tiers set at 100, 1000, 10000, 100000 and 1000000 scale the ring's bonuses and skill cost
 * and divide its cooldown. Each bonus gets its own random roll, whose range depends on boss status
 * and category. When SoulSkillRegistry has an entry for the species, that entry's skill name and
 * description replace the species' own. Builder supplies defaults for every field, so a species
 * needs to set only what differs.
 */
package com.ixvomex.mod.entity.beast;

import com.ixvomex.mod.system.ring.SoulRing;
import com.ixvomex.mod.system.skill.SoulSkillData;
import com.ixvomex.mod.system.skill.SoulSkillRegistry;

import java.util.Random;

public record BeastData(
        String speciesId,
        String displayName,
        SpiritBeastEntity.BeastCategory category,
        double baseHealth,
        double baseAttack,
        double baseMoveSpeed,
        double baseArmor,
        float baseScale,
        String skillName,
        String skillDescription,
        float baseSkillCost,
        int baseCooldownTicks,
        float basePowerBonus,
        float baseAttackBonus,
        float baseDefenseBonus,
        float baseSpeedBonus,
        float baseSpiritBonus,
        String modelVariant,
        int primaryColor,
        int secondaryColor,
        float emissionStrength,
        boolean isFlying,
        boolean isAquatic,
        boolean canBeTamed,
        boolean isBoss,
        String[] preferredBiomes
) {

    /**
     * A new Random is made on each call, so two rings for the same species and age usually get
     * different rolls.
     */
    public SoulRing createRing(int beastAge) {
        float ageMultiplier = getAgeMultiplier(beastAge);
        Random rng = new Random();

        SoulSkillData config = SoulSkillRegistry.getSkill(speciesId);
        String name = config != null ? config.skillName() : skillName;
        String description = config != null ? config.skillDescription() : skillDescription;
        // The identifier gets a different suffix depending on whether the registry entry was
        // found, so the two kinds of skill can be told apart.
        String identifier = config != null ? speciesId + "_v19_skill" : speciesId + "_skill";

        float subLow, subHigh;
        // Bosses and DIVINE beasts roll in 0.85–1.40, MYTHICAL and ELEMENTAL in 0.80–1.35, and all
        // others in 0.70–1.30.
        if (isBoss || category == SpiritBeastEntity.BeastCategory.DIVINE) {
            subLow = 0.85f; subHigh = 1.40f;
        } else if (category == SpiritBeastEntity.BeastCategory.MYTHICAL
                || category == SpiritBeastEntity.BeastCategory.ELEMENTAL) {
            subLow = 0.80f; subHigh = 1.35f;
        } else {
            subLow = 0.70f; subHigh = 1.30f;
        }
        // Older beasts get a slightly higher minimum roll
        float adjust = Math.min(0.10f, (float) Math.log10(Math.max(10, beastAge)) * 0.02f);
        subLow += adjust;

        // Each of the five stats gets its own uniform roll between the adjusted subLow and
        // subHigh.
        float attackRoll = subLow + rng.nextFloat() * (subHigh - subLow);
        float defenseRoll = subLow + rng.nextFloat() * (subHigh - subLow);
        float speedRoll = subLow + rng.nextFloat() * (subHigh - subLow);
        float powerRoll = subLow + rng.nextFloat() * (subHigh - subLow);
        float spiritRoll = subLow + rng.nextFloat() * (subHigh - subLow);

        // A power bonus of 5 at age 1000 (multiplier 2.5) with a roll of 1.0 gives 12.5.
        float finalPower = basePowerBonus * ageMultiplier * powerRoll;
        float finalAttack = baseAttackBonus * ageMultiplier * attackRoll;
        float finalDefense = baseDefenseBonus * ageMultiplier * defenseRoll;
        float finalSpeed = baseSpeedBonus * ageMultiplier * speedRoll;
        float finalSpirit = baseSpiritBonus * ageMultiplier * spiritRoll;

        // A base cost of 10 at multiplier 2.5 becomes 10 × 2.25 = 22.5, then gets a random factor
        // between 0.85 and 1.15.
        float finalSkillCost = baseSkillCost * (1.0f + ageMultiplier * 0.5f) * (0.85f + rng.nextFloat() * 0.30f);
        float cooldownRoll = 0.85f + rng.nextFloat() * 0.30f;
        int finalCooldown;
        // The tiers match getAgeMultiplier. A 40-tick base at age 10000 gives 40 / 4 = 10, and the
        // roll plus int truncation gives 8 to 11 ticks. Small bases at high ages can truncate to
        // 0.
        if (beastAge >= 1000000) finalCooldown = (int)(baseCooldownTicks / 10f * cooldownRoll);
        else if (beastAge >= 100000) finalCooldown = (int)(baseCooldownTicks / 6f * cooldownRoll);
        else if (beastAge >= 10000) finalCooldown = (int)(baseCooldownTicks / 4f * cooldownRoll);
        else if (beastAge >= 1000) finalCooldown = (int)(baseCooldownTicks / 2.5f * cooldownRoll);
        else if (beastAge >= 100) finalCooldown = (int)(baseCooldownTicks / 1.5f * cooldownRoll);
        else finalCooldown = (int)(baseCooldownTicks * cooldownRoll);

        return new SoulRing(speciesId, displayName, beastAge, identifier,
                name, description, finalSkillCost, finalCooldown,
                finalPower, finalAttack, finalDefense, finalSpeed, finalSpirit);
    }

    /**
     * Ages below 100, negative ones included, get 1.0.
     */
    private float getAgeMultiplier(int age) {
        if (age >= 1000000) return 10.0f;
        if (age >= 100000) return 7.0f;
        if (age >= 10000) return 4.0f;
        if (age >= 1000) return 2.5f;
        if (age >= 100) return 1.5f;
        return 1.0f;
    }

    public static Builder builder(String speciesId, String displayName) {
        return new Builder(speciesId, displayName);
    }

    /**
     * Each field starts at a default, so build() works even if only the id and name are given.
     */
    public static class Builder {
        private String speciesId;
        private String displayName;
        private SpiritBeastEntity.BeastCategory category = SpiritBeastEntity.BeastCategory.PREDATOR;
        private double baseHealth = 40.0;
        private double baseAttack = 6.0;
        private double baseMoveSpeed = 0.3;
        private double baseArmor = 2.0;
        private float baseScale = 1.0f;
        private String skillName = "Strike";
        private String skillDescription = "A basic attack.";
        private float baseSkillCost = 10.0f;
        private float basePowerBonus = 5.0f;
        private float baseAttackBonus = 2.0f;
        private float baseDefenseBonus = 1.0f;
        private float baseSpeedBonus = 1.0f;
        private float baseSpiritBonus = 1.0f;
        private int baseCooldownTicks = 40;
        private String modelVariant = "default";
        private int primaryColor = 0x808080;
        private int secondaryColor = 0xA0A0A0;
        private float emissionStrength = 0.0f;
        private boolean isFlying = false;
        private boolean isAquatic = false;
        private boolean canBeTamed = false;
        private boolean isBoss = false;
        private String[] preferredBiomes = {"plains"};

        Builder(String speciesId, String displayName) {
            this.speciesId = speciesId;
            this.displayName = displayName;
        }

        public Builder category(SpiritBeastEntity.BeastCategory category) { this.category = category; return this; }
        public Builder health(double health) { this.baseHealth = health; return this; }
        public Builder attack(double attack) { this.baseAttack = attack; return this; }
        public Builder speed(double speed) { this.baseMoveSpeed = speed; return this; }
        public Builder armor(double armor) { this.baseArmor = armor; return this; }
        public Builder scale(float scale) { this.baseScale = scale; return this; }
        public Builder skill(String name, String desc, float cost, int cooldown) {
            this.skillName = name; this.skillDescription = desc; this.baseSkillCost = cost; this.baseCooldownTicks = cooldown; return this;
        }
        public Builder stats(float power, float attack, float defense, float speed, float spirit) {
            this.basePowerBonus = power; this.baseAttackBonus = attack; this.baseDefenseBonus = defense; this.baseSpeedBonus = speed; this.baseSpiritBonus = spirit; return this;
        }
        public Builder model(String variant) { this.modelVariant = variant; return this; }
        public Builder colors(int primary, int secondary) { this.primaryColor = primary; this.secondaryColor = secondary; return this; }
        public Builder emission(float strength) { this.emissionStrength = strength; return this; }
        /**
         * flying() and aquatic() also overwrite category, so whichever of these and category() is
         * called last decides the category.
         */
        public Builder flying() { this.isFlying = true; this.category = SpiritBeastEntity.BeastCategory.FLYING; return this; }
        public Builder aquatic() { this.isAquatic = true; this.category = SpiritBeastEntity.BeastCategory.AQUATIC; return this; }
        public Builder tameable() { this.canBeTamed = true; return this; }
        public Builder boss() { this.isBoss = true; return this; }
        /**
         * The varargs array is stored as it was passed in.
         */
        public Builder biomes(String... biomes) { this.preferredBiomes = biomes; return this; }

        public BeastData build() {
            return new BeastData(speciesId, displayName, category, baseHealth, baseAttack, baseMoveSpeed, baseArmor, baseScale,
                    skillName, skillDescription, baseSkillCost, baseCooldownTicks, basePowerBonus, baseAttackBonus,
                    baseDefenseBonus, baseSpeedBonus, baseSpiritBonus, modelVariant, primaryColor, secondaryColor,
                    emissionStrength, isFlying, isAquatic, canBeTamed, isBoss, preferredBiomes);
        }
    }
}
