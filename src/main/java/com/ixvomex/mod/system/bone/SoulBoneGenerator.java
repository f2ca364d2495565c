/*
 * Turns a beast's age and element into a possible soul bone drop: rollDrop decides whether
 * anything drops, and generate builds the SoulBone. generate picks a slot, sets the id and name,
 * fills passive stats, may grant flight, and attaches a primary skill, plus a second skill from
 * age 100,000. Stats and skill power all scale by the same age tier multiplier times the slot's
 * power multiplier. One shared Random drives every roll, so the same inputs can give different
 * bones.
 */
package com.ixvomex.mod.system.bone;

import com.ixvomex.mod.system.skill.SoulSkillType;

import java.util.Random;

public class SoulBoneGenerator {
    /**
     * One Random instance feeds the drop, external, slot and flight rolls.
     */
    private static final Random RNG = new Random();

    // ========== Drop Rate ==========

    public static float getDropChance(int beastAge) {
        // Piecewise linear in age and continuous at each boundary: 2% at 100,000 rising to 15% at
        // 500,000, then flat. Example: age 150,000 gives 0.02 + 50,000 × 2.5e-7 = 0.0325. Ages
        // under 100,000 get 0 and so never drop.
        if (beastAge < 100_000) return 0f;
        if (beastAge < 200_000) return 0.02f + (beastAge - 100_000) * 2.5e-7f;   // 2-4.5%
        if (beastAge < 300_000) return 0.045f + (beastAge - 200_000) * 3e-7f;     // 4.5-7.5%
        if (beastAge < 500_000) return 0.075f + (beastAge - 300_000) * 3.75e-7f;  // 7.5-15%
        return 0.15f; // Max 15%
    }

    /**
     * nextFloat is uniform in [0,1), so a chance of 0 never succeeds and 0.15 succeeds about 15%
     * of the time.
     */
    public static boolean rollDrop(int beastAge) {
        float chance = getDropChance(beastAge);
        return RNG.nextFloat() < chance;
    }

    // ========== Bone Generation ==========

    public static SoulBone generate(String beastName, String beastId, int beastAge, SoulSkillType element) {
        // Determine which slot this bone belongs to
        SoulBoneSlot slot = pickSlot(beastAge, element);
        // The id joins beastId and the slot id, so one beast id yields a distinct id per slot,
        // ending in for example _left_arm_bone.
        String id = beastId + "_" + slot.getId() + "_bone";
        // formatBeastName only swaps underscores for spaces and keeps the original casing.
        String displayName = formatBeastName(beastName) + " " + slot.getDisplayName() + " Bone";

        SoulBone bone = new SoulBone(id, displayName, slot, beastName, beastAge, element);

        // Generate passives based on age + slot
        generatePassives(bone, beastAge, slot, element);

        // Left leg may grant flight
        if (slot == SoulBoneSlot.LEFT_LEG && beastAge >= 10_000) {
            // Flight odds step by age: 20% from 10,000, 50% from 50,000 and 80% from 100,000.
            // Younger left legs never get flight.
            float flightChance = beastAge >= 100_000 ? 0.8f : (beastAge >= 50_000 ? 0.5f : 0.2f);
            // This must run before generatePrimarySkill, which reads grantsFlight() to choose
            // between Spirit Flight and the leg strike.
            bone.setFlight(RNG.nextFloat() < flightChance);
        }

        // Generate primary skill based on slot
        generatePrimarySkill(bone, slot, element, beastAge);

        // Generate second skill for older beasts
        if (beastAge >= 100_000) {
            // Uses the same 100,000 threshold that getDropChance uses as its floor.
            generateSecondSkill(bone, slot, element, beastAge);
        }

        // External bone always gets domain
        if (slot == SoulBoneSlot.EXTERNAL) {
            // The domain flag is set for every EXTERNAL bone, and pickSlot only returns EXTERNAL
            // from age 500,000.
            bone.setDomain(true);
        }

        return bone;
    }

    /**
     * The external check runs first: from age 500,000 a 10% roll returns EXTERNAL before the
     * weighted draw, so the six standard slots share the remaining 90%.
     */
    private static SoulBoneSlot pickSlot(int beastAge, SoulSkillType element) {
        // Only the oldest beasts have a chance at an external bone
        if (beastAge >= 500_000 && RNG.nextFloat() < 0.10f) {
            return SoulBoneSlot.EXTERNAL;
        }

        // Weight toward element-fitting slots
        float[] weights = {1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f}; // skull, torso, leftArm, rightArm, leftLeg, rightLeg

        // Listed elements raise some weights above the base 1.0, and any other element leaves all
        // six equal. Example: FIRE totals 7.0 with each arm at 1.5, so an arm is picked 3/7 ≈ 43%
        // of the time.
        switch (element) {
            case FIRE, THUNDER, DRAGON -> { weights[2] = 1.5f; weights[3] = 1.5f; } // arms - offense
            case ICE, WATER -> { weights[1] = 1.5f; weights[0] = 1.3f; }            // torso/skull
            case WIND, PHYSICAL -> { weights[4] = 1.5f; weights[5] = 1.5f; }         // legs
            case SHADOW, POISON -> { weights[0] = 1.5f; }                            // skull
            case SPIRIT, HEAL -> { weights[1] = 1.5f; }                              // torso
            case BEAST -> { weights[2] = 1.3f; weights[4] = 1.3f; }                  // arms + legs
        }

        float totalWeight = 0;
        for (float w : weights) totalWeight += w;
        // roll falls in [0, total), and the first index whose running sum reaches it wins.
        // fromIndex maps 0–5 to SKULL through RIGHT_LEG, in the weight array's order.
        float roll = RNG.nextFloat() * totalWeight;
        float cumulative = 0;
        for (int i = 0; i < 6; i++) {
            cumulative += weights[i];
            if (roll <= cumulative) return SoulBoneSlot.fromIndex(i);
        }
        // Fallback, reached only if the loop ends without a match.
        return SoulBoneSlot.SKULL;
    }

    // ========== Passive Generation ==========

    private static void generatePassives(SoulBone bone, int beastAge, SoulBoneSlot slot, SoulSkillType element) {
        // base is the age tier times the slot multiplier. Example: TORSO at age 120,000 gives 3.5
        // × 1.2 = 4.2, so hp 33.6, def 12.6, sp 84 and cult 0.126.
        float ageMult = getAgeTierMultiplier(beastAge);
        float slotMult = slot.getPowerMultiplier();
        float base = ageMult * slotMult;

        float atk = 0, def = 0, spd = 0, sp = 0, cult = 0, hp = 0;

        // Each slot sets only some stats, and the rest stay 0.
        switch (slot) {
            case SKULL -> { sp = base * 30; cult = base * 0.05f; def = base * 1; }
            case TORSO -> { hp = base * 8; def = base * 3; sp = base * 20; cult = base * 0.03f; }
            case LEFT_ARM -> { atk = base * 4; sp = base * 10; def = base * 0.5f; }
            case RIGHT_ARM -> { atk = base * 3; sp = base * 15; cult = base * 0.02f; }
            case LEFT_LEG -> { spd = base * 0.03f; atk = base * 1.5f; hp = base * 3; }
            case RIGHT_LEG -> { spd = base * 0.025f; def = base * 1.5f; hp = base * 2; }
            case EXTERNAL -> { atk = base * 3; def = base * 2; sp = base * 25; spd = base * 0.02f; hp = base * 5; cult = base * 0.08f; }
        }

        // Element bonus
        switch (element) {
            // Element bonuses multiply, so they only raise stats the slot already set; WIND on a
            // SKULL leaves spd at 0. HEAL lifts the TORSO example's hp from 33.6 to 50.4. Elements
            // with no case, such as PHYSICAL, get no bonus.
            case FIRE -> atk *= 1.3f;
            case THUNDER -> { atk *= 1.2f; spd *= 1.2f; }
            case DRAGON -> { atk *= 1.2f; hp *= 1.2f; }
            case ICE -> def *= 1.3f;
            case WATER -> { def *= 1.2f; sp *= 1.1f; }
            case WIND -> spd *= 1.5f;
            case SHADOW -> cult *= 1.5f;
            case POISON -> { atk *= 1.1f; sp *= 1.1f; }
            case SPIRIT -> { sp *= 1.3f; cult *= 1.3f; }
            case HEAL -> hp *= 1.5f;
            case BEAST -> { atk *= 1.15f; def *= 1.15f; }
        }

        bone.setPassives(atk, def, spd, sp, cult, hp);
    }

    // ========== Skill Generation ==========

    private static void generatePrimarySkill(SoulBone bone, SoulBoneSlot slot, SoulSkillType element, int age) {
        // power is 3 × age tier × slot multiplier, and some branches scale it again.
        float ageMult = getAgeTierMultiplier(age);
        float power = 3.0f * ageMult * slot.getPowerMultiplier();
        // Cooldown falls by 0.002 per year of age from 400 and is floored at 100, which is reached
        // at age 150,000. For example, age 100,000 gives 200.
        int cooldown = Math.max(100, (int)(400 - age * 0.002f));
        // Cost grows without a cap: 15 at age 0, 25 at 100,000 and 65 at 500,000.
        float cost = 15 + age * 0.0001f;

        // The prefix is the capitalized first one or two words of the beast origin.
        String beastKeyword = extractKeyword(bone.getBeastOrigin());

        switch (slot) {
            case SKULL -> {
                String name = beastKeyword + " Spirit Shock";
                String desc = "Release a devastating mental shockwave that stuns and damages all enemies in range";
                bone.setSkill(name, desc, SoulBone.SkillMechanic.SPIRIT_SHOCK, power, cooldown, cost);
            }
            case TORSO -> {
                String name = beastKeyword + " Body Fortification";
                String desc = "Channel the beast's vitality, massively boosting defense and regenerating health";
                bone.setSkill(name, desc, SoulBone.SkillMechanic.BODY_ENHANCEMENT, power, cooldown, cost);
            }
            case LEFT_ARM -> {
                // Only PHYSICAL and BEAST left arms get gravity control, at 1.2× power. Other
                // elements get a fist named after the element.
                if (element == SoulSkillType.PHYSICAL || element == SoulSkillType.BEAST) {
                    String name = beastKeyword + " Gravity Crush";
                    String desc = "Control gravity in a zone, crushing enemies into the ground with immense force";
                    bone.setSkill(name, desc, SoulBone.SkillMechanic.GRAVITY_CONTROL, power * 1.2f, cooldown, cost);
                } else {
                    String name = beastKeyword + " " + element.getDisplayName() + " Fist";
                    String desc = "Unleash a devastating elemental strike infused with " + element.getDisplayName().toLowerCase() + " energy";
                    bone.setSkill(name, desc, SoulBone.SkillMechanic.ELEMENTAL_BURST, power, cooldown, cost);
                }
            }
            case RIGHT_ARM -> {
                String name = beastKeyword + " Beast Phantom";
                String desc = "Project a spectral phantom of the " + bone.getBeastOrigin() + " to attack enemies";
                bone.setSkill(name, desc, SoulBone.SkillMechanic.BEAST_PROJECTION, power, cooldown, cost);
            }
            case LEFT_LEG -> {
                // The flight flag comes from the earlier roll in generate.
                if (bone.grantsFlight()) {
                    String name = beastKeyword + " Spirit Flight";
                    String desc = "Take flight using spirit power, soaring through the sky like the " + bone.getBeastOrigin();
                    // Flight uses a fixed cooldown of 60 and 30% of the cost instead of the
                    // age-based values.
                    bone.setSkill(name, desc, SoulBone.SkillMechanic.FLIGHT, power * 0.5f, 60, cost * 0.3f);
                } else {
                    String name = beastKeyword + " Orca Slash";
                    String desc = "Focus all strength into a devastating leg strike that cleaves through defenses";
                    bone.setSkill(name, desc, SoulBone.SkillMechanic.SPEED_BURST, power * 1.1f, cooldown, cost);
                }
            }
            case RIGHT_LEG -> {
                String name = beastKeyword + " Flash Step";
                String desc = "Instantly teleport a short distance, leaving afterimages that confuse enemies";
                // Blink trades power for speed: 80% power, 60% cooldown truncated to int, and 70%
                // cost. A cooldown of 200 becomes 120.
                bone.setSkill(name, desc, SoulBone.SkillMechanic.BLINK, power * 0.8f, (int)(cooldown * 0.6f), cost * 0.7f);
            }
            case EXTERNAL -> {
                String name = beastKeyword + " Domain Expansion";
                String desc = "Expand a domain of " + element.getDisplayName().toLowerCase() + " energy that empowers allies and weakens enemies";
                // Domain uses a fixed cooldown of 600 and double the cost.
                bone.setSkill(name, desc, SoulBone.SkillMechanic.DOMAIN_AURA, power * 1.5f, 600, cost * 2.0f);
            }
        }
    }

    /**
     * Second skills get only a name, description, mechanic and power (2.5 × age tier × slot
     * multiplier); no cooldown or cost is passed.
     */
    private static void generateSecondSkill(SoulBone bone, SoulBoneSlot slot, SoulSkillType element, int age) {
        float power = 2.5f * getAgeTierMultiplier(age) * slot.getPowerMultiplier();
        String keyword = extractKeyword(bone.getBeastOrigin());

        switch (slot) {
            case SKULL -> bone.setSecondSkill(keyword + " Mind Shield",
                "Erect a mental barrier that blocks incoming spiritual attacks",
                SoulBone.SkillMechanic.SHIELD_BARRIER, power);
            case TORSO -> bone.setSecondSkill(keyword + " Life Pulse",
                "Emit healing pulses that restore health over time",
                SoulBone.SkillMechanic.HEALING_AURA, power);
            case LEFT_ARM -> bone.setSecondSkill(keyword + " Titan Strike",
                "Channel compressed energy into a single devastating punch",
                SoulBone.SkillMechanic.BERSERKER_RAGE, power * 1.3f);
            case RIGHT_ARM -> bone.setSecondSkill(keyword + " Spirit Drain",
                "Absorb spirit energy from struck enemies",
                SoulBone.SkillMechanic.LIFE_DRAIN, power);
            case LEFT_LEG -> bone.setSecondSkill(keyword + " Orca Buster",
                "A powerful ranged kick that sends a crescent energy blade",
                SoulBone.SkillMechanic.ELEMENTAL_BURST, power * 1.2f);
            case RIGHT_LEG -> bone.setSecondSkill(keyword + " Mirror Step",
                "Reflect a portion of incoming damage back at attackers",
                SoulBone.SkillMechanic.REFLECT_DAMAGE, power * 0.8f);
            case EXTERNAL -> bone.setSecondSkill(keyword + " Spirit Sense",
                "See all living entities through walls within a vast range",
                SoulBone.SkillMechanic.SPIRIT_DETECTION, power);
        }
    }

    // ========== Helpers ==========

    private static float getAgeTierMultiplier(int age) {
        // Steps rather than interpolates: 0.5 below 1,000 up to 5.0 from 500,000. Ages 100,000 and
        // 499,999 both get 3.5.
        if (age >= 500_000) return 5.0f;
        if (age >= 100_000) return 3.5f;
        if (age >= 50_000) return 2.5f;
        if (age >= 10_000) return 1.8f;
        if (age >= 5_000) return 1.4f;
        if (age >= 1_000) return 1.0f;
        return 0.5f;
    }

    private static String extractKeyword(String beastName) {
        // A null or empty name falls back to "Spirit".
        if (beastName == null || beastName.isEmpty()) return "Spirit";
        // Splits on underscores or spaces. "dark_gold_bear" gives "Dark Gold", and a single word
        // is used alone.
        String[] words = beastName.split("[_ ]");
        if (words.length >= 2) return capitalize(words[0]) + " " + capitalize(words[1]);
        return capitalize(words[0]);
    }

    private static String capitalize(String s) {
        // Null or empty input comes back unchanged. Otherwise the first letter is upper case and
        // the rest lower, so "DRAGON" becomes "Dragon".
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    private static String formatBeastName(String raw) {
        // Unlike extractKeyword, this keeps the original casing and every word.
        if (raw == null) return "Unknown Beast";
        return raw.replace("_", " ");
    }
}
