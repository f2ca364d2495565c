/*
 * Maps each martial soul type to a file-name key and builds overlay texture locations in the
 * "ixvomex" namespace from that key. The get method adds a tier suffix chosen from soul power, and
 * getForSlot adds the bone slot's id. KEYS is filled once by the static initializer and is only
 * read afterwards. Both lookups return null for a null soul, for NONE, or for a soul missing from
 * KEYS, so callers must check for null. hasOverlay only reports whether a soul is in the map, and
 * none of the methods checks that the texture file exists.
 */
package com.ixvomex.mod.client.render;

import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Texture lookup for the Spirit Integration beast-form overlay.
 *
 * ── Full-body overlays ───────────────────────────────────────────────────────
 *   Tier chosen from soul power ≥ 30 / 60 / 90.
 *   File: assets/ixvomex/textures/spirit_integration/<type_key>_t<N>.png
 *   N = 1 (30+), 2 (60+), 3 (90+)
 *
 * ── Per-slot overlays ────────────────────────────────────────────────────────
 *   File: assets/ixvomex/textures/spirit_integration/<type_key>_slot_<S>.png
 *   S = SoulBoneSlot id
 */
public class SpiritIntegrationTextures {

    /**
     * Holds the file-name prefix for each soul type, and a type left out of this map gets no
     * overlay of either kind. A second put for the same type would silently replace the earlier
     * key.
     */
    private static final Map<MartialSoulType, String> KEYS = new HashMap<>();

    static {
        KEYS.put(MartialSoulType.BLUE_SILVER_GRASS,               "blue_silver_grass");
        KEYS.put(MartialSoulType.HELL_WHITE_TIGER,                "hell_white_tiger");
        KEYS.put(MartialSoulType.EVIL_EYE_WHITE_TIGER,            "evil_eye_white_tiger");
        KEYS.put(MartialSoulType.PHOENIX,                         "phoenix");
        KEYS.put(MartialSoulType.FIRE_DRAGON,                     "fire_dragon");
        KEYS.put(MartialSoulType.BLUE_ELECTRIC_TYRANT_DRAGON,     "blue_electric_tyrant_dragon");
        KEYS.put(MartialSoulType.TITAN_GIANT_APE,                 "titan_giant_ape");
        KEYS.put(MartialSoulType.SKY_BLUE_BULL_PYTHON,            "sky_blue_bull_python");
        KEYS.put(MartialSoulType.SILVER_DRAGON,                   "silver_dragon");
        KEYS.put(MartialSoulType.DARK_DEVILGOD_TIGER,             "dark_devilgod_tiger");
        KEYS.put(MartialSoulType.THUNDER_EAGLE,                   "thunder_eagle");
        KEYS.put(MartialSoulType.GHOST_LEOPARD,                   "ghost_leopard");
        KEYS.put(MartialSoulType.BLOOD_WOLF,                      "blood_wolf");
        KEYS.put(MartialSoulType.FROST_WOLF,                      "frost_wolf");

        KEYS.put(MartialSoulType.CLEAR_SKY_HAMMER,  "clear_sky_hammer");
        KEYS.put(MartialSoulType.SEVEN_KILL_SWORD,  "seven_kill_sword");
        KEYS.put(MartialSoulType.DEATH_SCYTHE,      "death_scythe");
        KEYS.put(MartialSoulType.DIVINE_BODY,       "divine_body");
        KEYS.put(MartialSoulType.STEEL_BODY,        "steel_body");
        KEYS.put(MartialSoulType.SPIRIT_EYES,       "spirit_eyes");
        KEYS.put(MartialSoulType.SERAPH,            "seraph");
        KEYS.put(MartialSoulType.RAKSHASA,          "rakshasa");
        // Keys need not match the constant name. JADE_SERPENT resolves to files that start with
        // generic_serpent, for example generic_serpent_t1.png.
        KEYS.put(MartialSoulType.JADE_SERPENT,      "generic_serpent");
        KEYS.put(MartialSoulType.ICE_JADE_SCORPION, "generic_scorpion");
        KEYS.put(MartialSoulType.SOFT_BONED_RABBIT, "generic_rabbit");
        KEYS.put(MartialSoulType.NINE_HEART_BEGONIA,"nine_heart_begonia");
        KEYS.put(MartialSoulType.THUNDER_STAFF,     "thunder_staff");
        KEYS.put(MartialSoulType.FROST_BLADE,       "frost_blade");
        KEYS.put(MartialSoulType.HOLY_SHIELD,       "holy_shield");
        KEYS.put(MartialSoulType.SHADOW_DAGGER,     "shadow_dagger");
        KEYS.put(MartialSoulType.FIRE_STAFF,        "fire_staff");
        KEYS.put(MartialSoulType.IRON_FIST,         "iron_fist");
        KEYS.put(MartialSoulType.WOODEN_BOW,        "wooden_bow");
        KEYS.put(MartialSoulType.STONE_SHIELD,      "stone_shield");
        KEYS.put(MartialSoulType.BLOOD_BERSERKER,   "blood_berserker");

        KEYS.put(MartialSoulType.WIND_BODY,                        "wind_body");
        KEYS.put(MartialSoulType.NETHER_CIVET,                     "nether_civet");
        KEYS.put(MartialSoulType.WIND_HAWK,                        "wind_hawk");
        KEYS.put(MartialSoulType.EARTH_BEAR,                       "earth_bear");
        KEYS.put(MartialSoulType.SHADOW_PANTHER,                   "shadow_panther");
        KEYS.put(MartialSoulType.HELL_CIVET,                       "hell_civet");
        KEYS.put(MartialSoulType.SEVEN_TREASURES_GLAZED_PAGODA,    "seven_treasures_glazed_pagoda");
        KEYS.put(MartialSoulType.MIRROR_SAUSAGE,                   "mirror_sausage");
        KEYS.put(MartialSoulType.GOLDEN_OWL,                       "golden_owl");
        KEYS.put(MartialSoulType.VIGOROUS_VAJRA_BEAR,              "vigorous_vajra_bear");
        KEYS.put(MartialSoulType.LUO_SAN_PAO,                      "luo_san_pao");

        KEYS.put(MartialSoulType.DEATH_SPIDER_EMPEROR,             "death_spider_emperor");
        KEYS.put(MartialSoulType.CHARM_FOX,                        "charm_fox");
        KEYS.put(MartialSoulType.JADE_PHOSPHOR_SERPENT,            "jade_phosphor_serpent");
        KEYS.put(MartialSoulType.BRIGHT_GODDESS_BUTTERFLY,         "bright_goddess_butterfly");
        KEYS.put(MartialSoulType.XUANWU_TURTLE,                    "xuanwu_turtle");
        KEYS.put(MartialSoulType.THREE_LEGGED_CAULDRON,            "three_legged_cauldron");
        KEYS.put(MartialSoulType.GOLDEN_DRAGON_KING,               "golden_dragon_king");
        KEYS.put(MartialSoulType.BLUE_SILVER_EMPEROR,              "blue_silver_emperor");
        KEYS.put(MartialSoulType.BRIGHT_PHOENIX,                   "bright_phoenix");
        KEYS.put(MartialSoulType.CHRYSANTHEMUM,                    "chrysanthemum");
        KEYS.put(MartialSoulType.GOLDEN_CROCODILE,                 "golden_crocodile");
        KEYS.put(MartialSoulType.SNAKE_LANCE,                      "snake_lance");
        KEYS.put(MartialSoulType.NINE_PHOENIX_WORSHIPPING_FLUTE,   "nine_phoenix_worshipping_flute");
        KEYS.put(MartialSoulType.TYRANT_DRAGON,                    "tyrant_dragon");
        KEYS.put(MartialSoulType.VOID_PHANTOM,                     "void_phantom");
        KEYS.put(MartialSoulType.BREAKING_CLAN_HALBERD,            "breaking_clan_halberd");
    }

    /**
     * Full-body overlay texture for the given soul and rank tier.
     * @return resource location, or null if the soul has no key or the
     *         soul power is below the first tier.
     */
    public static ResourceLocation get(MartialSoulType soul, int soulPower) {
        // NONE is rejected before the map lookup, so it gives null even if it were ever added to
        // KEYS.
        if (soul == null || soul == MartialSoulType.NONE) return null;
        String key = KEYS.get(soul);
        if (key == null) return null;

        // Tiers start at fixed thresholds with no upper cap. For example, 30 and 59 give tier 1,
        // 60 gives tier 2, and 90 or 150 give tier 3. Anything below 30, including negative
        // values, gives tier 0.
        int tier = soulPower >= 90 ? 3
                 : soulPower >= 60 ? 2
                 : soulPower >= 30 ? 1 : 0;
        // Below 30 there is no full-body texture. SpiritIntegrationLayer already stops under 30,
        // but this check keeps the method correct for any caller.
        if (tier == 0) return null;

        // For example, PHOENIX at soul power 75 gives
        // ixvomex:textures/spirit_integration/phoenix_t2.png. A missing file is not detected
        // here.
        return new ResourceLocation("ixvomex",
                "textures/spirit_integration/" + key + "_t" + tier + ".png");
    }

    /**
     * Per-slot overlay texture for the given soul and bone slot.
     *
     * @return resource location, or null if the soul has no key or slot is null.
     */
    public static ResourceLocation getForSlot(MartialSoulType soul,
                                               SoulBoneSlot slot) {
        // A null slot is rejected together with a null or NONE soul, so the string concatenation
        // below never calls getId on null.
        if (soul == null || soul == MartialSoulType.NONE || slot == null) return null;
        String key = KEYS.get(soul);
        if (key == null) return null;
        // The texture depends only on the soul and the slot, not on soul power. PHOENIX with a
        // slot whose getId returns S gives ixvomex:textures/spirit_integration/phoenix_slot_S.png.
        return new ResourceLocation("ixvomex",
                "textures/spirit_integration/" + key + "_slot_" + slot.getId() + ".png");
    }

    /** Whether a soul type has an overlay registered at all. */
    public static boolean hasOverlay(MartialSoulType soul) {
        // Unlike get and getForSlot, this does not special-case NONE and only checks map
        // membership. A null argument returns false, because HashMap accepts null lookups.
        return KEYS.containsKey(soul);
    }
}
