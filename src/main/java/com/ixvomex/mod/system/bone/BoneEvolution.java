package com.ixvomex.mod.system.bone;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * BoneEvolution - Spirit Bone evolution system.
 *
 * Spirit bones grow in power as their wearer cultivates.
 * Each bone has an evolution track: Base → Awakened → Evolved → Transcendent → Divine.
 *
 * Evolution is tied to:
 *   1. Player's soul power
 *   2. Bone's beast age (older bones reach each stage at lower soul power)
 */
public class BoneEvolution {

    // ─── Evolution Thresholds ─────────────────────────────────────────────────

    /**
     * Get the evolution stage (1-5) based on soul power and bone age.
     * Older bones evolve at lower soul power.
     *
     * @param soulPower current soul power
     * @param beastAge  beast's age in years
     * @return evolution stage (1=Base, 5=Divine)
     */
    public static int getEvolutionStage(int soulPower, int beastAge) {
        // Index 0..3 of the thresholds holds the entry point of stages 2..5. Checks run from the
        // top stage down so the highest stage reached wins. Example: age 300000 gives {50, 70, 90,
        // 100}, so soul power 75 gives stage 3.
        int[] thresholds = getThresholds(beastAge);
        if (soulPower >= thresholds[3]) return 5; // Divine
        if (soulPower >= thresholds[2]) return 4; // Transcendent
        if (soulPower >= thresholds[1]) return 3; // Evolved
        if (soulPower >= thresholds[0]) return 2; // Awakened
        return 1;                                 // Base
    }

    /**
     * Soul power needed for stages 2, 3, 4 and 5, depending on beast age.
     */
    public static int[] getThresholds(int beastAge) {
        // Tiers are checked from the oldest down. Any age below 200000, including zero or
        // negative, gets the highest thresholds. Stage 5 needs 100 soul power at every age.
        if (beastAge >= 500000) {
            return new int[]{40, 60, 80, 100};
        }
        if (beastAge >= 200000) {
            return new int[]{50, 70, 90, 100};
        }
        return new int[]{60, 80, 95, 100};
    }

    /**
     * Get the stat multiplier for an evolution stage.
     * @param stage evolution stage 1-5
     * @return stat multiplier (1.0 = base)
     */
    public static float getStatMultiplier(int stage) {
        // Any stage outside 2..5, including 0 or negative, falls back to 1.0.
        return switch (stage) {
            case 2 -> 1.3f;
            case 3 -> 1.6f;
            case 4 -> 2.0f;
            case 5 -> 2.5f;
            default -> 1.0f;
        };
    }

    /**
     * Get the skill damage multiplier for an evolution stage.
     */
    public static float getSkillDamageMultiplier(int stage) {
        return switch (stage) {
            case 2 -> 1.25f;
            case 3 -> 1.6f;
            case 4 -> 2.2f;
            case 5 -> 3.0f;
            default -> 1.0f;
        };
    }

    /**
     * Human-readable stage name.
     */
    public static String getStageName(int stage) {
        // Names carry § formatting codes. An out-of-range stage shows as "Unknown".
        return switch (stage) {
            case 1 -> "§7Base";
            case 2 -> "§aAwakened";
            case 3 -> "§bEvolved";
            case 4 -> "§d§lTranscendent";
            case 5 -> "§6§lDivine";
            default -> "§8Unknown";
        };
    }

    /**
     * Get the evolved passive description for a bone at a given stage.
     * Only stage 3+ unlocks a secondary passive.
     */
    public static String getPassiveDescription(int stage, SoulBoneSlot slot) {
        // An empty string means no passive, and notifyEvolution skips its passive line on isEmpty.
        if (stage < 3) return ""; // No secondary passive before Evolved

        // This switch has no default, so adding a SoulBoneSlot constant fails to compile until it
        // is handled here. A null slot throws NullPointerException.
        String variant = switch (slot) {
            case SKULL    -> "Spirit Perception: detect entities through walls (16 blocks)";
            case TORSO    -> "Iron Body: -10% all damage taken passively";
            case LEFT_ARM -> "Power Surge: +15% melee damage passively";
            case RIGHT_ARM -> "Precision: +20% skill range passively";
            case LEFT_LEG -> "Wind Walk: +10% movement speed passively";
            case RIGHT_LEG -> "Flash Recovery: -20% skill cooldowns";
            case EXTERNAL -> "Domain Resonance: +25% all bone abilities in range";
        };

        // Transcendent and above mark the passive as enhanced
        if (stage >= 4) {
            // §7 is put back after the stage name so the closing text is gray again after the
            // name's own codes.
            variant += " §7(Enhanced at " + getStageName(stage) + "§7)";
        }
        return variant;
    }

    /**
     * Get the secondary passive stat bonuses from evolution.
     * Returns additional flat bonuses from evolution stage.
     * Array: [attack, defense, speed, spiritPower, cultivation, healthFlat]
     */
    public static float[] getPassiveBonuses(int stage, SoulBoneSlot slot) {
        // A new array is built on every call, always six entries in the order attack, defense,
        // speed, spiritPower, cultivation, healthFlat.
        if (stage < 3) return new float[]{0f, 0f, 0f, 0f, 0f, 0f};

        // Example: a stage 4 TORSO gets defense 1.0 × 3 = 3 and spiritPower 1.0 × 10 = 10. At
        // stage 5 these become 4.5 and 15.
        float bonusFactor = (stage - 2) * 0.5f; // Stage 3→0.5, 4→1.0, 5→1.5

        return switch (slot) {
            case SKULL    -> new float[]{0f, 0f, 0f, 0f, bonusFactor * 10f, 0f};
            case TORSO    -> new float[]{0f, bonusFactor * 3f, 0f, bonusFactor * 10f, 0f, 0f};
            case LEFT_ARM -> new float[]{bonusFactor * 3f, 0f, 0f, 0f, 0f, 0f};
            case RIGHT_ARM -> new float[]{bonusFactor * 1f, 0f, 0f, 0f, bonusFactor * 5f, 0f};
            case LEFT_LEG  -> new float[]{0f, 0f, bonusFactor * 0.02f, 0f, 0f, 0f};
            case RIGHT_LEG -> new float[]{0f, 0f, bonusFactor * 0.01f, 0f, 0f, bonusFactor * 0.1f};
            case EXTERNAL  -> new float[]{bonusFactor * 2f, bonusFactor * 2f, bonusFactor * 0.01f, bonusFactor * 5f, bonusFactor * 5f, 0f};
        };
    }

    /**
     * Check if a player's bone just evolved (compare old vs new stage).
     *
     * @return the new stage if evolved, 0 if no change
     */
    public static int checkEvolution(SoulBone bone, int previousSoulPower, int newSoulPower) {
        // 0 means "no evolution" and is never a valid stage. A drop in stage also returns 0. A
        // jump over several stages returns only the final one.
        if (bone == null) return 0;
        int oldStage = getEvolutionStage(previousSoulPower, bone.getBeastAge());
        int newStage = getEvolutionStage(newSoulPower, bone.getBeastAge());
        return newStage > oldStage ? newStage : 0;
    }

    /**
     * Notify a player about a bone evolution.
     */
    public static void notifyEvolution(ServerPlayer player, SoulBone bone, SoulBoneSlot slot, int newStage) {
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§d§l✦ ✦ ✦ SPIRIT BONE EVOLUTION ✦ ✦ ✦"));
        player.m_213846_(Component.m_237113_("§e" + bone.getDisplayName() + " §7(" + slot.getDisplayName() + ")"));
        player.m_213846_(Component.m_237113_("§7Evolved to: " + getStageName(newStage) + " §7stage!"));
        // Multipliers are shown as percentages, so 1.3 prints as "×130%".
        player.m_213846_(Component.m_237113_("§a  Stats: §f×" + String.format("%.0f%%", getStatMultiplier(newStage) * 100)));
        player.m_213846_(Component.m_237113_("§c  Skill Damage: §f×" + String.format("%.0f%%", getSkillDamageMultiplier(newStage) * 100)));
        String passive = getPassiveDescription(newStage, slot);
        if (!passive.isEmpty()) {
            player.m_213846_(Component.m_237113_("§b  New Passive: §f" + passive));
        }
        player.m_213846_(Component.m_237113_("§d§l✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦ ✦"));
        player.m_213846_(Component.m_237113_(""));
        player.m_9236_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_12496_,
                SoundSource.PLAYERS, 1f, 1.2f);
    }
}
