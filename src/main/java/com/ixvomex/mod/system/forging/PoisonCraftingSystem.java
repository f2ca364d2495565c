/*
 * Defines ten poison grades, each with a rank, label, minimum soul-power level and SP cost, and
 * applies them to a living target. applyPoison picks a fixed bundle of MobEffectInstance effects
 * per grade, and four of the grades also deal damage scaled by the user's soul power.
 * showPoisonList reads the player's soul power from the cultivation capability and prints every
 * grade, marked as unlocked or locked against that level.
 */
package com.ixvomex.mod.system.forging;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Poison crafting system for Tang Sect.
 * 10 poison types from basic to lethal.
 */
public class PoisonCraftingSystem {

    public enum PoisonType {
        NUMBING_POWDER(1, "Numbing Powder", 1, 0),
        SLEEPING_MIST(2, "Sleeping Mist", 10, 3),
        CORROSIVE_VENOM(3, "Corrosive Venom", 20, 5),
        BLOOD_FREEZING(4, "Blood Freezing", 30, 8),
        HEART_ROTTING(5, "Heart Rotting", 40, 12),
        MERIDIAN_SEVERING(6, "Meridian Severing", 50, 18),
        SOUL_DISSOLVING(7, "Soul Dissolving", 60, 25),
        DATURA_SNAKE_VENOM(8, "Datura Snake Venom", 70, 35),
        MAN_FACED_SPIDER_VENOM(9, "Man-Faced Spider Venom", 80, 50),
        YAMAS_ESSENCE(10, "Yama's Essence", 90, 70);

        public final int rank;
        public final String displayName;
        public final int minLevel;
        public final float spCost;

        PoisonType(int rank, String displayName, int minLevel, float spCost) {
            this.rank = rank;
            this.displayName = displayName;
            this.minLevel = minLevel;
            this.spCost = spCost;
        }

        /**
         * Linear scan over the ten grades, whose ranks 1–10 are unique; any rank outside that
         * range yields null.
         */
        public static PoisonType fromRank(int rank) {
            for (PoisonType t : values()) {
                if (t.rank == rank) return t;
            }
            return null;
        }

        /**
         * Ranks 1–3 get "§a", 4–6 "§d", 7–8 "§c", and 9–10 "§4§l", which adds bold to the color.
         */
        public String getColor() {
            if (rank <= 3) return "§a";
            if (rank <= 6) return "§d";
            if (rank <= 8) return "§c";
            return "§4§l";
        }
    }

    /**
     * Applies poison effects to a target based on poison type and user's soul power.
     */
    public static void applyPoison(LivingEntity target, PoisonType type, int userSoulPower) {
        // Grows 2% per soul-power point from a base of 1, e.g. soulPower 50 gives 2.0. Only the
        // four grades that deal damage read it; the other six apply the same effects whatever the
        // user's soul power.
        float powerScale = 1.0f + userSoulPower * 0.02f;

        // Every constant has its own case, so no default is needed; a null type makes this enum
        // switch throw NullPointerException.
        switch (type) {
            case NUMBING_POWDER -> {
                // MobEffectInstance takes a duration in ticks and a zero-based amplifier, so 60
                // ticks is 3 seconds at 20 ticks per second, and amplifier 4 is level V.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 4));
            }
            case SLEEPING_MIST -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 160, 0));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 3));
            }
            case CORROSIVE_VENOM -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 1));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 1));
            }
            case BLOOD_FREEZING -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 5));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 200, 3));
                // A flat amount of 4 times powerScale, e.g. 8 at soulPower 50, passed with the
                // source from target.m_269291_().m_269425_().
                target.m_6469_(target.m_269291_().m_269425_(), 4 * powerScale);
            }
            case HEART_ROTTING -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 300, 2));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 300, 2));
            }
            case MERIDIAN_SEVERING -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 400, 4));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 400, 3));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 400, 3));
            }
            case SOUL_DISSOLVING -> {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 300, 3));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200, 0));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 300, 3));
            }
            case DATURA_SNAKE_VENOM -> {
                // This is the venom loaded into the Tense Back Crossbow
                target.m_6469_(target.m_269291_().m_269425_(), target.m_21233_() * 0.2f * powerScale);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 3));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 4));
            }
            case MAN_FACED_SPIDER_VENOM -> {
                target.m_6469_(target.m_269291_().m_269425_(), target.m_21233_() * 0.3f * powerScale);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 300, 3));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 300, 2));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 4));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 3));
            }
            case YAMAS_ESSENCE -> {
                target.m_6469_(target.m_269291_().m_269425_(), target.m_21233_() * 0.5f * powerScale);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 400, 5));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 400, 4));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 5));
            }
        }
    }

    /**
     * Sends a poison list to the player.
     */
    public static void showPoisonList(ServerPlayer player) {
        // When the player has no cultivation capability, ifPresent skips the lambda and nothing at
        // all is sent.
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            int level = data.getSoulPower();

            player.m_213846_(Component.m_237113_("§2§l☠ TANG SECT POISONS ☠"));
            player.m_213846_(Component.m_237113_("§8Craft at the Forging Table with herbs + spider eyes."));
            // An empty component prints a blank spacer line between the header and the list.
            player.m_213846_(Component.m_237113_(""));

            for (PoisonType type : PoisonType.values()) {
                // A grade is unlocked once soul power reaches its minLevel. At level 25, ranks 1–3
                // show "§a✔" in their own color, while rank 4 shows "§c✘ Lv30" with its name in
                // gray "§8".
                boolean available = level >= type.minLevel;
                String status = available ? "§a✔" : "§c✘ Lv" + type.minLevel;
                String color = available ? type.getColor() : "§8";
                player.m_213846_(Component.m_237113_(
                        " " + status + " " + color + type.displayName + " §8(Rank " + type.rank + ")"));
            }
        });
    }
}
