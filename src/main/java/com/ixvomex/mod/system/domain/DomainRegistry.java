/*
 * Maps each martial soul type to one fixed domain definition: an element with a color and particle
 * key, a base radius, a per-second SP drain, self multipliers, enemy factors, a special-effect key
 * and flavor text. The static block fills the table once, at class initialization, by calling r
 * for each soul; r builds a DomainDef and stores it under that soul. Callers then read through
 * getDomain, hasDomain and getAll, and turn a base radius into an effective one with
 * DomainDef.getScaledRadius.
 */
package com.ixvomex.mod.system.domain;

import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.HashMap;
import java.util.Map;

/**
 * Domain Registry — Defines the domain (領域) abilities
 * per martial soul type.
 *
 * Each domain is unique to its martial soul and provides
 * distinct buffs, debuffs, and a named special effect.
 */
public class DomainRegistry {

    /** Domain element types matching particle effects */
    public enum DomainElement {
        /**
         * Each constant pairs a packed int color with a short particle key string; both are
         * exposed as public final fields, and several domains below share one element.
         */
        FIRE(0xFFFF4400, "flame"),
        ICE(0xFF44CCFF, "snowflake"),
        THUNDER(0xFFFFFF00, "spark"),
        WIND(0xFF88FFAA, "breeze"),
        EARTH(0xFF886633, "dust"),
        WATER(0xFF2266FF, "bubble"),
        LIGHT(0xFFFFFFAA, "holy"),
        SHADOW(0xFF440066, "void"),
        POISON(0xFF44CC44, "miasma"),
        DRAGON(0xFFFF6600, "dragonfire"),
        SPIRIT(0xFFCC88FF, "aura"),
        BLOOD(0xFFCC0000, "blood"),
        BEAST(0xFFDDAA44, "roar"),
        NATURE(0xFF22AA44, "vine"),
        DEATH(0xFF220022, "reap"),
        HOLY(0xFFFFDD88, "divine");

        /**
         * Packed color value given in the constant's declaration; this class only stores it.
         */
        public final int color;
        /**
         * Key string naming the particle style for this element; nothing in this class reads it.
         */
        public final String particleKey;
        DomainElement(int color, String particleKey) {
            this.color = color;
            this.particleKey = particleKey;
        }
    }

    /** Domain definition for a single martial soul type */
    public static class DomainDef {
        /**
         * Every field is public and final and set once by the constructor, so a DomainDef cannot
         * change after the static block creates it.
         */
        public final String name;
        public final String description;
        public final DomainElement element;
        public final int baseRadius;           // Radius at Soul Power 91
        public final float spDrainPerSec;      // SP drain per second while active
        /**
         * The four self values are multipliers near 1.0, from 0.50 to 2.5 across the table.
         */
        public final float selfAtkMult;        // Self attack bonus
        public final float selfDefMult;        // Self defense bonus
        public final float selfSpdMult;        // Self speed bonus
        public final float selfRegenMult;      // Self regen multiplier
        /**
         * Unlike the self values, the three enemy values are fractions, from 0.00 to 0.55 across
         * the table.
         */
        public final float enemyDmgMult;       // Enemy damage factor
        public final float enemySlowMult;      // Enemy slowness factor
        public final float enemyWeakMult;      // Enemy weakness factor
        public final String specialEffect;     // Named special effect
        public final String loreText;          // Flavor description

        /**
         * Arguments are purely positional and eight of them are adjacent floats, so swapping two
         * values in a registration compiles silently; r passes them through in exactly this order.
         */
        public DomainDef(String name, String description, DomainElement element,
                         int baseRadius, float spDrain,
                         float selfAtk, float selfDef, float selfSpd, float selfRegen,
                         float enemyDmg, float enemySlow, float enemyWeak,
                         String specialEffect, String loreText) {
            this.name = name;
            this.description = description;
            this.element = element;
            this.baseRadius = baseRadius;
            this.spDrainPerSec = spDrain;
            this.selfAtkMult = selfAtk;
            this.selfDefMult = selfDef;
            this.selfSpdMult = selfSpd;
            this.selfRegenMult = selfRegen;
            this.enemyDmgMult = enemyDmg;
            this.enemySlowMult = enemySlow;
            this.enemyWeakMult = enemyWeak;
            this.specialEffect = specialEffect;
            this.loreText = loreText;
        }

        /** Compute actual radius based on soul power */
        public int getScaledRadius(int soulPower) {
            // Base at SP 91, +3% per soul power level above it
            float scale = 1.0f + (soulPower - 91) * 0.03f;
            // Scale grows linearly with no clamp on either side, and the cast truncates toward
            // zero. For a base radius of 16: SP 91 gives 16, SP 100 gives 1.27 and 20.32, which
            // truncates to 20, and SP 81 gives 0.7 and 11.2, which truncates to 11.
            return (int)(baseRadius * scale);
        }
    }

    /**
     * Written only through r during class initialization within this class; getAll hands out this
     * same instance. HashMap iteration order is not the order of registration.
     */
    private static final Map<MartialSoulType, DomainDef> DOMAINS = new HashMap<>();

    static {
        // Columns after the element follow r's signature. For this entry, base radius 16, drain 5
        // SP per second, self attack 1.15, defense 1.2, speed 1.1, regen 1.5, enemy damage 0.08,
        // slow 0.35, weakness 0.15. Any soul type not registered in this block, including NONE,
        // has no entry, and getDomain returns null for it.
        r(MartialSoulType.BLUE_SILVER_GRASS, "Blue Silver Domain", "Endless vines bind and drain all who enter",
            DomainElement.NATURE, 16, 5f, 1.15f, 1.2f, 1.1f, 1.5f, 0.08f, 0.35f, 0.15f,
            "vine_bind", "Within my domain, even gods are tangled in silver threads.");

        r(MartialSoulType.HELL_WHITE_TIGER, "Slaughter Domain", "A killing field of pure bloodlust",
            DomainElement.BEAST, 14, 8f, 1.4f, 1.1f, 1.25f, 1.0f, 0.15f, 0.10f, 0.3f,
            "fear_aura", "The white tiger's roar freezes the blood of lesser souls.");

        r(MartialSoulType.EVIL_EYE_WHITE_TIGER, "Evil Eye Domain", "Piercing gaze reveals all and paralyzes the weak",
            DomainElement.SPIRIT, 15, 7f, 1.25f, 1.15f, 1.15f, 1.1f, 0.12f, 0.25f, 0.25f,
            "mental_paralyze", "My third eye sees all — and all who are seen are judged.");

        r(MartialSoulType.SOFT_BONED_RABBIT, "Yearning Domain", "Intoxicating charm confuses enemies",
            DomainElement.SPIRIT, 12, 4f, 1.05f, 1.05f, 1.5f, 1.3f, 0.05f, 0.40f, 0.10f,
            "charm_confuse", "Xiao Wu's dance — beautiful, mesmerizing, and lethal.");

        r(MartialSoulType.PHOENIX, "Undying Flame Domain", "Sacred fire burns enemies and resurrects allies",
            DomainElement.FIRE, 16, 9f, 1.3f, 1.2f, 1.1f, 1.4f, 0.18f, 0.15f, 0.2f,
            "phoenix_rebirth", "From ashes I rise. Within my flames, death is but a moment.");

        r(MartialSoulType.FIRE_DRAGON, "Dragon Fire Domain", "Sea of dragonfire incinerates everything",
            DomainElement.DRAGON, 18, 12f, 1.5f, 1.1f, 1.05f, 1.0f, 0.25f, 0.10f, 0.35f,
            "armor_melt", "Dragonfire knows no mercy. All returns to ash.");

        r(MartialSoulType.ICE_JADE_SCORPION, "Frozen Prison Domain", "Absolute zero freezes and shatters",
            DomainElement.ICE, 14, 7f, 1.2f, 1.3f, 1.0f, 1.2f, 0.10f, 0.50f, 0.2f,
            "freeze_shatter", "In my domain, even time freezes. Then shatters.");

        // This entry has the highest drain in the table, 14 SP per second, and shares the
        // second-largest base radius, 18.
        r(MartialSoulType.DARK_DEVILGOD_TIGER, "Devilgod Domain", "Absolute darkness and crushing gravity",
            DomainElement.SHADOW, 18, 14f, 1.45f, 1.3f, 1.2f, 1.1f, 0.22f, 0.30f, 0.35f,
            "gravity_crush", "Kneel. In my domain, even the heavens bow.");

        r(MartialSoulType.TITAN_GIANT_APE, "Titan Domain", "Gravity multiplied tenfold crushes all",
            DomainElement.EARTH, 16, 10f, 1.35f, 1.45f, 0.95f, 1.1f, 0.15f, 0.45f, 0.25f,
            "gravity_field", "Er Ming's legacy — where titans walk, the earth trembles.");

        r(MartialSoulType.SKY_BLUE_BULL_PYTHON, "Azure Lightning Domain", "Storm clouds rain lightning",
            DomainElement.THUNDER, 18, 11f, 1.3f, 1.2f, 1.2f, 1.15f, 0.20f, 0.20f, 0.25f,
            "lightning_rain", "Da Ming commands the storm. The sky is my weapon.");

        // One of three entries with the largest base radius, 20. At SP 95 the scale is 1.12, so
        // the effective radius is 22.4, which truncates to 22.
        r(MartialSoulType.SILVER_DRAGON, "Silver Dragon Domain", "Draconic majesty suppresses all",
            DomainElement.DRAGON, 20, 13f, 1.4f, 1.35f, 1.15f, 1.2f, 0.18f, 0.25f, 0.30f,
            "dragon_suppress", "Before a true dragon, all creatures kneel.");

        r(MartialSoulType.GHOST_LEOPARD, "Phantom Domain", "Reality warps, caster flickers invisible",
            DomainElement.SHADOW, 12, 5f, 1.15f, 1.05f, 1.45f, 1.2f, 0.08f, 0.15f, 0.20f,
            "phase_shift", "You cannot strike what you cannot see.");

        r(MartialSoulType.HELL_CIVET, "Nether Mist Domain", "Poisonous mist corrodes bodies and spirits",
            DomainElement.POISON, 14, 6f, 1.15f, 1.1f, 1.2f, 1.15f, 0.12f, 0.25f, 0.30f,
            "poison_mist", "Breathe deep — or don't. It won't matter.");

        r(MartialSoulType.BLOOD_WOLF, "Blood Moon Domain", "Crimson field drains vitality and heals caster",
            DomainElement.BLOOD, 14, 7f, 1.30f, 1.1f, 1.15f, 1.0f, 0.15f, 0.10f, 0.20f,
            "life_drain", "Your blood fuels my hunger.");

        r(MartialSoulType.WIND_HAWK, "Storm Gale Domain", "Howling winds block ranged attacks",
            DomainElement.WIND, 16, 5f, 1.10f, 1.05f, 1.55f, 1.25f, 0.06f, 0.35f, 0.10f,
            "wind_deflect", "In my storm, arrows turn to dust.");

        r(MartialSoulType.EARTH_BEAR, "Mountain Domain", "Immovable fortress of extreme defense",
            DomainElement.EARTH, 14, 6f, 1.10f, 1.60f, 0.85f, 1.3f, 0.08f, 0.30f, 0.15f,
            "stone_wall", "Unmovable as a mountain. Unyielding as stone.");

        r(MartialSoulType.THUNDER_EAGLE, "Thunderstrike Domain", "Electric field stuns and chains lightning",
            DomainElement.THUNDER, 15, 8f, 1.25f, 1.1f, 1.3f, 1.1f, 0.16f, 0.20f, 0.25f,
            "chain_lightning", "Lightning strikes a hundred times more.");

        r(MartialSoulType.SHADOW_PANTHER, "Dark Hunt Domain", "Shadows deepen, caster invisible, enemies blind",
            DomainElement.SHADOW, 14, 6f, 1.25f, 1.1f, 1.35f, 1.1f, 0.10f, 0.20f, 0.30f,
            "shadow_cloak", "In my darkness, I am the hunter.");

        r(MartialSoulType.FROST_WOLF, "Permafrost Domain", "Frozen wasteland slows all enemies",
            DomainElement.ICE, 14, 6f, 1.20f, 1.2f, 1.1f, 1.15f, 0.10f, 0.40f, 0.15f,
            "frost_ground", "The cold takes all warmth. And all hope.");

        r(MartialSoulType.JADE_SERPENT, "Jade Venom Domain", "Green mist corrodes and weakens",
            DomainElement.POISON, 14, 5f, 1.15f, 1.15f, 1.15f, 1.2f, 0.10f, 0.20f, 0.35f,
            "venom_mist", "My venom has no cure. My domain has no escape.");

        r(MartialSoulType.CLEAR_SKY_HAMMER, "Clear Sky Domain", "Heaven's hammer crushes all with shockwaves",
            DomainElement.SPIRIT, 16, 10f, 1.5f, 1.2f, 1.0f, 1.0f, 0.20f, 0.15f, 0.4f,
            "hammer_shockwave", "The Clear Sky Hammer falls — and the sky cracks.");

        r(MartialSoulType.SEVEN_KILL_SWORD, "Seven Kill Domain", "Phantom swords rain from above",
            DomainElement.DEATH, 14, 9f, 1.4f, 1.1f, 1.2f, 1.0f, 0.22f, 0.10f, 0.3f,
            "sword_rain", "Seven cuts. Seven kills. None survive the seventh.");

        r(MartialSoulType.BREAKING_CLAN_HALBERD, "Sunder Domain", "Every strike breaks through defenses",
            DomainElement.BEAST, 14, 8f, 1.35f, 1.15f, 1.15f, 1.05f, 0.16f, 0.10f, 0.35f,
            "armor_break", "My halberd breaks clans. My domain breaks worlds.");

        // The only entry with an enemy damage factor of 0.00, and it has the highest self regen
        // multiplier, 2.5. Its drain of 4 ties for the lowest.
        r(MartialSoulType.NINE_HEART_BEGONIA, "Healing Domain", "Sacred flowers rapidly heal all allies",
            DomainElement.NATURE, 18, 4f, 1.0f, 1.15f, 1.05f, 2.5f, 0.00f, 0.10f, 0.05f,
            "mass_heal", "Within my garden, wounds close and spirits mend.");

        r(MartialSoulType.DEATH_SCYTHE, "Deathgod Domain", "Domain of absolute death — continuous HP drain",
            DomainElement.DEATH, 16, 11f, 1.35f, 1.15f, 1.15f, 1.0f, 0.25f, 0.20f, 0.25f,
            "death_reap", "I walked through Slaughter City. The Deathgod walks with me.");

        r(MartialSoulType.THUNDER_STAFF, "Thunder Emperor Domain", "Concentrated lightning amplifies attacks",
            DomainElement.THUNDER, 14, 7f, 1.30f, 1.15f, 1.15f, 1.15f, 0.14f, 0.25f, 0.20f,
            "thunder_amplify", "I am the storm. The lightning answers to me.");

        r(MartialSoulType.FROST_BLADE, "Absolute Zero Domain", "All movement halted at absolute zero",
            DomainElement.ICE, 12, 8f, 1.25f, 1.25f, 1.0f, 1.15f, 0.12f, 0.55f, 0.20f,
            "absolute_freeze", "At absolute zero, even atoms stop.");

        r(MartialSoulType.HOLY_SHIELD, "Sacred Bastion Domain", "Impenetrable barrier reduces all damage",
            DomainElement.HOLY, 14, 6f, 1.0f, 1.65f, 0.9f, 1.5f, 0.04f, 0.2f, 0.10f,
            "damage_shield", "No blade passes my shield.");

        r(MartialSoulType.SHADOW_DAGGER, "Assassin Domain", "Teleport between shadows for lethal strikes",
            DomainElement.SHADOW, 12, 6f, 1.35f, 1.0f, 1.45f, 1.1f, 0.08f, 0.15f, 0.20f,
            "shadow_step", "Between one blink and the next, my dagger finds your heart.");

        r(MartialSoulType.FIRE_STAFF, "Inferno Domain", "Raging fire burns brighter with each target",
            DomainElement.FIRE, 15, 8f, 1.3f, 1.1f, 1.1f, 1.1f, 0.18f, 0.15f, 0.20f,
            "spreading_fire", "My fire feeds on your resistance.");

        r(MartialSoulType.IRON_FIST, "Iron Will Domain", "CC immune, enhanced strikes",
            DomainElement.EARTH, 12, 6f, 1.3f, 1.3f, 1.05f, 1.1f, 0.12f, 0.10f, 0.15f,
            "cc_immunity", "My fists are iron. My will is steel.");

        r(MartialSoulType.WOODEN_BOW, "Hunter's Domain", "Ranged attacks gain perfect accuracy",
            DomainElement.WIND, 18, 5f, 1.25f, 1.05f, 1.2f, 1.15f, 0.08f, 0.25f, 0.15f,
            "perfect_aim", "Within my domain, no arrow misses.");

        // Smallest base radius in the table, 10, and the lowest self speed multiplier, 0.80,
        // traded for the highest self defense, 1.7.
        r(MartialSoulType.STONE_SHIELD, "Fortress Domain", "Stone walls create impervious fortress",
            DomainElement.EARTH, 10, 5f, 1.0f, 1.7f, 0.80f, 1.4f, 0.05f, 0.35f, 0.10f,
            "stone_fortress", "Behind my walls, we are invincible.");

        r(MartialSoulType.DIVINE_BODY, "Celestial Body Domain", "Divine regeneration beyond mortal limits",
            DomainElement.HOLY, 14, 10f, 1.25f, 1.45f, 1.15f, 2.00f, 0.10f, 0.15f, 0.20f,
            "divine_regen", "My body is a temple. My domain is heaven.");

        r(MartialSoulType.STEEL_BODY, "Steel Forge Domain", "Reflective armor damages attackers",
            DomainElement.EARTH, 12, 7f, 1.15f, 1.55f, 0.90f, 1.15f, 0.06f, 0.15f, 0.10f,
            "damage_reflect", "Strike me — feel your own blow returned.");

        r(MartialSoulType.SPIRIT_EYES, "Boundless Sight Domain", "All illusions shattered, all minds read",
            DomainElement.SPIRIT, 20, 6f, 1.10f, 1.10f, 1.10f, 1.40f, 0.05f, 0.20f, 0.30f,
            "true_sight", "Purple Demon Eyes see all. Nothing is hidden.");

        // The only entry whose self regen multiplier is below 1.0 (0.50), and its self defense of
        // 0.85 is also below 1.0, so these values reduce rather than boost.
        r(MartialSoulType.BLOOD_BERSERKER, "Berserker Domain", "Damage taken becomes damage dealt",
            DomainElement.BLOOD, 14, 9f, 1.50f, 0.85f, 1.30f, 0.50f, 0.20f, 0.05f, 0.15f,
            "blood_rage", "Pain is power. Blood is fuel. Rage is my domain.");

        r(MartialSoulType.WIND_BODY, "Tempest Body Domain", "Body becomes wind — untouchable speed",
            DomainElement.WIND, 16, 5f, 1.10f, 1.05f, 1.60f, 1.25f, 0.06f, 0.30f, 0.10f,
            "wind_evasion", "I am the wind. You cannot cage the wind.");

        r(MartialSoulType.SERAPH, "Angel Domain", "Angelic light purifies darkness and empowers",
            DomainElement.HOLY, 20, 12f, 1.35f, 1.30f, 1.20f, 1.60f, 0.15f, 0.20f, 0.25f,
            "holy_judgment", "Qian Renxue's inheritance — the Angel God descends.");

        r(MartialSoulType.RAKSHASA, "Rakshasa Domain", "Blood and madness drives enemies insane",
            DomainElement.DEATH, 16, 13f, 1.45f, 1.15f, 1.25f, 1.00f, 0.22f, 0.15f, 0.35f,
            "madness_aura", "Bibi Dong's true power — the Rakshasa God's wrath.");

        r(MartialSoulType.BLUE_ELECTRIC_TYRANT_DRAGON, "Tyrant Dragon Domain", "Blue lightning suppresses all",
            DomainElement.THUNDER, 18, 12f, 1.40f, 1.30f, 1.20f, 1.20f, 0.20f, 0.25f, 0.30f,
            "dragon_authority", "The Blue Electric Tyrant Dragon — Yu Xiaogang's legacy perfected.");

        r(MartialSoulType.NETHER_CIVET, "Nether Domain", "Void between worlds warps reality",
            DomainElement.SHADOW, 14, 8f, 1.20f, 1.15f, 1.30f, 1.20f, 0.12f, 0.30f, 0.25f,
            "reality_warp", "Between worlds, there is only me.");
    }

    /**
     * Builds a DomainDef from the arguments in the same order and stores it under the soul. A
     * second call for the same soul would replace the first entry without any warning, so each
     * soul is meant to appear once in the static block.
     */
    private static void r(MartialSoulType soul, String name, String desc,
                           DomainElement elem, int radius, float sp,
                           float sAtk, float sDef, float sSpd, float sRegen,
                           float eDmg, float eSlow, float eWeak,
                           String special, String lore) {
        // Arguments are forwarded without checks; a null soul would be stored under the null key,
        // which HashMap permits.
        DOMAINS.put(soul, new DomainDef(name, desc, elem, radius, sp,
            sAtk, sDef, sSpd, sRegen, eDmg, eSlow, eWeak, special, lore));
    }

    /**
     * Plain lookup returning the shared definition object, or null when the soul has no
     * registration. It does not apply the NONE check that hasDomain makes, so callers should test
     * hasDomain first or handle null.
     */
    public static DomainDef getDomain(MartialSoulType soul) {
        return DOMAINS.get(soul);
    }

    public static boolean hasDomain(MartialSoulType soul) {
        // Both conditions must hold. A soul with no entry gives false, and so does a null
        // argument, because containsKey(null) is false when no null key was stored. NONE is
        // reported as having no domain even if an entry were ever registered for it.
        return DOMAINS.containsKey(soul) && soul != MartialSoulType.NONE;
    }

    public static Map<MartialSoulType, DomainDef> getAll() {
        // Returns the backing map itself, not a copy, so any put or remove through it changes what
        // every later getDomain and hasDomain call sees.
        return DOMAINS;
    }
}
