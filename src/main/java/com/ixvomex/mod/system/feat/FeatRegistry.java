/*
 * Builds a fixed, in-memory table of feat definitions when the class initializes, then answers
 * lookups from it. The static block calls def once per feat, and def wraps its arguments in a
 * FeatDef and stores it in one shared LinkedHashMap keyed by id. get reads one entry by id, and
 * all hands back the map itself. lineageFeat walks the map in insertion order and returns the
 * first entry whose martial soul matches. Because of that walk, the order of the def calls decides
 * which feat each soul resolves to, so reordering them changes lineageFeat results even if no
 * definition changes.
 */
package com.ixvomex.mod.system.feat;

import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The feat registry.
 *
 * <p>Every feat is defined here as a {@link FeatDef} composed from a set of
 * {@link Primitive primitives}. A feat carries three stage display names: its
 * base form, its second-stage form and its third-stage form.</p>
 *
 * <p>Feats are kept in registration order.</p>
 */
public final class FeatRegistry {
    /**
     * The constructor is private, so this class is never instantiated and every member is reached
     * statically.
     */
    private FeatRegistry() {}

    /** The primitive vocabulary a feat composition may draw from. */
    public enum Primitive {
        /**
         * Nothing in this class reads or interprets a primitive; it only stores the array each
         * definition is given, so adding or reordering constants changes no behaviour here.
         */
        BIND,
        BURST,
        DASH,
        WARD,
        DRAIN,
        PIERCE,
        ECHO,
        TRANSFORM,
        DOMAIN,
        NOURISH,
        VEIL,
        SOAR,
        SWIFT,
        MEND
    }

    /**
     * A feat definition.
     *
     * @param id              feat identifier (e.g. {@code blue_silver_cage})
     * @param name            base-form display name
     * @param stage2Name      second-stage display name
     * @param stage3Name      third-stage display name
     * @param bearer          source bearer
     * @param lineage         source martial soul
     * @param primitives      the primitive composition
     * @param element         aspect tag
     * @param minRank         minimum spirit rank to use the base form
     * @param spCost          SP cost per use
     * @param cooldownTicks   cooldown after use
     * @param magnitude       magnitude multiplier
     */
    public record FeatDef(
            String id,
            String name,
            String stage2Name,
            String stage3Name,
            String bearer,
            MartialSoulType lineage,
            Primitive[] primitives,
            String element,
            int minRank,
            float spCost,
            int cooldownTicks,
            float magnitude
    ) {}

    /**
     * A LinkedHashMap keeps entries in the order def inserted them, which fixes the iteration
     * order of all() and the winner in lineageFeat. If an id is put a second time, the value is
     * replaced but the entry keeps its first position.
     */
    private static final Map<String, FeatDef> DEFS = new LinkedHashMap<>();

    static {
        // ----- Tang San -----
        def("blue_silver_cage", "Blue Silver Cage", "Blue Silver Prison", "Blue Silver Emperor's Embrace",
                "Tang San", MartialSoulType.BLUE_SILVER_GRASS, new Primitive[]{ Primitive.BIND, Primitive.DRAIN },
                "plant", 20, 30F, 200, 1.0F);
        // Tang San is the bearer, but the lineage is SPIRIT_EYES rather than BLUE_SILVER_GRASS.
        // Because this entry precedes purple_demon_sight and spirit_shock,
        // lineageFeat(SPIRIT_EYES) resolves here.
        def("purple_god_light", "Purple God Light", "Purple God Lance", "Purple Extinction Gaze",
                "Tang San", MartialSoulType.SPIRIT_EYES, new Primitive[]{ Primitive.PIERCE },
                "spirit", 35, 38F, 240, 1.3F);
        // ----- Xiao Wu -----
        def("waist_bow_counter", "Waist Bow", "Waist Bow Reversal", "Soft Bone Calamity",
                "Xiao Wu", MartialSoulType.SOFT_BONED_RABBIT, new Primitive[]{ Primitive.ECHO, Primitive.BURST },
                "spirit", 25, 28F, 220, 0.9F);
        // ----- Dai Mubai -----
        def("white_tiger_vajra", "White Tiger Vajra Transformation", "Vajra Ascendance", "White Tiger Devil-God Descent",
                "Dai Mubai", MartialSoulType.EVIL_EYE_WHITE_TIGER, new Primitive[]{ Primitive.TRANSFORM, Primitive.BURST },
                "light", 30, 42F, 320, 1.1F);
        // ----- Zhu Zhuqing -----
        def("hell_rush", "Hell Rush", "Hell Chase", "Netherworld Hundred-Claw Rush",
                "Zhu Zhuqing", MartialSoulType.HELL_CIVET, new Primitive[]{ Primitive.DASH, Primitive.PIERCE },
                "dark", 22, 26F, 160, 1.0F);
        // ----- Ma Hongjun -----
        def("phoenix_cry", "Phoenix Cry of the Netherworld", "Nether Phoenix Pyre", "Evil Fire Apotheosis",
                "Ma Hongjun", MartialSoulType.PHOENIX, new Primitive[]{ Primitive.BURST, Primitive.DOMAIN },
                "fire", 30, 40F, 300, 1.05F);
        // ----- Ning Rongrong -----
        def("seven_treasures_ascension", "Seven Treasures Ascension", "Nine Treasures Radiance", "Glazed Pagoda Apotheosis",
                "Ning Rongrong", MartialSoulType.SEVEN_TREASURES_GLAZED_PAGODA, new Primitive[]{ Primitive.WARD, Primitive.TRANSFORM },
                "light", 25, 34F, 340, 1.0F);
        // ----- Oscar -----
        def("mirror_recovery", "Mirror Recovery", "Mirror Sausage Feast", "Full-Course Rebirth",
                "Oscar", MartialSoulType.MIRROR_SAUSAGE, new Primitive[]{ Primitive.WARD, Primitive.DRAIN },
                "spirit", 18, 24F, 260, 0.9F);
        // ----- Tang Hao -----
        def("clear_sky_wrath", "Clear Sky's Wrath", "Great Sumeru Echo", "Ninth Hammer of Heaven",
                "Tang Hao", MartialSoulType.CLEAR_SKY_HAMMER, new Primitive[]{ Primitive.BURST },
                "spirit", 40, 46F, 360, 1.5F);
        // ----- Bibi Dong -----
        def("death_spider_web", "Death Spider Web", "Death Weave Dominion", "Spider Emperor's Funeral Silk",
                "Bibi Dong", MartialSoulType.DEATH_SPIDER_EMPEROR, new Primitive[]{ Primitive.BIND, Primitive.DOMAIN },
                "poison", 45, 48F, 380, 1.1F);
        // ----- Qian Renxue -----
        def("angelic_judgment", "Angelic Judgment", "Seraphic Verdict", "God of Angels' Decree",
                "Qian Renxue", MartialSoulType.SERAPH, new Primitive[]{ Primitive.BURST, Primitive.PIERCE },
                "light", 50, 52F, 400, 1.35F);
        // This is a second BLUE_SILVER_GRASS entry. blue_silver_cage was inserted first, so
        // lineageFeat for that soul never returns this feat or blue_silver_bloom.
        def("eight_spider_lances", "Eight Spider Lances", "External Bone Awakening", "Divine Lance Dominion",
                "Tang San", MartialSoulType.BLUE_SILVER_GRASS, new Primitive[]{ Primitive.TRANSFORM, Primitive.DRAIN },
                "poison", 38, 40F, 320, 1.1F);

        // The bearer is a sect rather than a person, yet the lineage is still a single soul,
        // HELL_CIVET. hell_rush was registered earlier, so it remains that soul's lineage feat.
        def("ghost_shadow_step", "Ghost Shadow Perplexing Step", "Phantom Track", "Untraceable Heaven-Step",
                "The Tang Sect", MartialSoulType.HELL_CIVET, new Primitive[]{ Primitive.DASH, Primitive.ECHO },
                "dark", 20, 24F, 180, 0.9F);
        // This is the first XUANWU_TURTLE entry, so lineageFeat(XUANWU_TURTLE) returns it ahead of
        // xuanwu_reversal, tortoise_breath and sea_gods_tide. That holds even though Xu Sanshi is
        // the bearer of two of those later feats.
        def("frost_empress_domain", "Frost Maiden's Breath", "Snow Empress' Veil", "Absolute Zero Domain",
                "The Snow Empress", MartialSoulType.XUANWU_TURTLE, new Primitive[]{ Primitive.DOMAIN, Primitive.BIND },
                "spirit", 42, 44F, 360, 1.1F);
        // This shares CLEAR_SKY_HAMMER with clear_sky_wrath above. It has a lower minRank (32
        // against 40) and a smaller magnitude (1.25 against 1.5), but it loses the lineage lookup
        // by coming later.
        def("great_sumeru", "Disorder Splitting Wind", "Great Sumeru Hammer", "Sumeru Heaven-Shatter",
                "The Clear Sky School", MartialSoulType.CLEAR_SKY_HAMMER, new Primitive[]{ Primitive.BURST },
                "spirit", 32, 36F, 280, 1.25F);
        def("xuanwu_reversal", "Xuanwu Shield", "Xuanwu Reversal", "Black Tortoise Heaven-Wall",
                "Xu Sanshi", MartialSoulType.XUANWU_TURTLE, new Primitive[]{ Primitive.WARD, Primitive.ECHO },
                "spirit", 26, 30F, 260, 1.0F);
        // This is the first BLUE_SILVER_EMPEROR entry, so this Tang San feat, not
        // emperors_verdure, is what lineageFeat gives for that soul.
        def("vast_sea_barrier", "Vast Sea Shield", "Vast Sea Sanctuary", "Boundless Azure Aegis",
                "Tang San", MartialSoulType.BLUE_SILVER_EMPEROR, new Primitive[]{ Primitive.WARD, Primitive.DOMAIN },
                "spirit", 35, 38F, 340, 1.05F);

        // This is the second of three MIRROR_SAUSAGE feats. mirror_recovery was inserted first, so
        // it alone answers lineageFeat for this soul.
        def("mirror_intestine", "Recovery Sausage", "Big Recovery Sausage", "Food God's Mending Feast",
                "Oscar", MartialSoulType.MIRROR_SAUSAGE, new Primitive[]{ Primitive.NOURISH, Primitive.MEND },
                "spirit", 15, 20F, 200, 0.9F);
        def("flying_god_mushroom", "Flying Mushroom Sausage", "Gliding God Sausage", "Food God's Wings",
                "Oscar", MartialSoulType.MIRROR_SAUSAGE, new Primitive[]{ Primitive.SOAR },
                "spirit", 25, 26F, 240, 1.0F);
        def("food_god_banquet", "Spirit Chef's Table", "Nine-Course Ascension", "Food God's Banquet",
                "The Food God", MartialSoulType.MIRROR_SAUSAGE, new Primitive[]{ Primitive.NOURISH, Primitive.TRANSFORM },
                "fire", 40, 42F, 380, 1.1F);
        // The primitives array has a single element. One-element and multi-element arrays are
        // stored the same way.
        def("blue_silver_bloom", "Blue Silver Bloom", "Verdant Communion", "Emperor's Green Tide",
                "Tang San", MartialSoulType.BLUE_SILVER_GRASS, new Primitive[]{ Primitive.NOURISH },
                "plant", 12, 16F, 160, 1.0F);
        def("purple_demon_sight", "Purple Demon Eyes", "Demon-Eye Clarity", "Purple Extinction Sight",
                "The Tang Sect", MartialSoulType.SPIRIT_EYES, new Primitive[]{ Primitive.VEIL },
                "spirit", 15, 18F, 200, 0.9F);
        def("mysterious_heaven_lightness", "Mysterious Heaven Lightness", "Cloud-Tread", "Heaven-Walking Art",
                "The Tang Sect", MartialSoulType.HELL_CIVET, new Primitive[]{ Primitive.SOAR, Primitive.DASH },
                "wind", 22, 26F, 220, 1.0F);
        def("hidden_weapon_barrage", "Hidden Weapon Volley", "Rainstorm Pear-Blossom Needles", "Buddha Fury Tang Lotus",
                "The Tang Sect", MartialSoulType.CLEAR_SKY_HAMMER, new Primitive[]{ Primitive.BURST, Primitive.PIERCE },
                "spirit", 34, 38F, 300, 1.2F);
        def("seven_treasures_fortune", "Treasure-Light Blessing", "Sevenfold Fortune", "Glazed Prosperity",
                "Ning Rongrong", MartialSoulType.SEVEN_TREASURES_GLAZED_PAGODA, new Primitive[]{ Primitive.SWIFT, Primitive.MEND },
                "light", 18, 22F, 260, 1.0F);
        def("clear_sky_forge", "Forgemaster's Rhythm", "Sumeru Anvil-Song", "Heaven-Forging Hammer",
                "The Clear Sky School", MartialSoulType.CLEAR_SKY_HAMMER, new Primitive[]{ Primitive.MEND, Primitive.SWIFT },
                "fire", 24, 26F, 280, 1.0F);
        def("night_lords_wings", "Night Wing Glide", "Owl-Lord's Silence", "Golden Night Sovereign",
                "Flender", MartialSoulType.GOLDEN_OWL, new Primitive[]{ Primitive.SOAR, Primitive.VEIL },
                "dark", 28, 30F, 280, 1.0F);
        def("fox_veil", "Fox-Fire Veil", "Beguiling Mist", "Nine-Tail Phantasm",
                "Hu Liena", MartialSoulType.CHARM_FOX, new Primitive[]{ Primitive.VEIL, Primitive.DASH },
                "dark", 26, 28F, 260, 1.0F);
        def("goddess_wing_ascent", "Butterfly Ascent", "Goddess-Wing Glide", "Radiant Sky-Dance",
                "Wang Dong", MartialSoulType.BRIGHT_GODDESS_BUTTERFLY, new Primitive[]{ Primitive.SOAR, Primitive.WARD },
                "light", 30, 32F, 300, 1.05F);
        def("golden_petal_mend", "Petal Balm", "Chrysanthemum Communion", "Thousand-Petal Renewal",
                "Yue Guan", MartialSoulType.CHRYSANTHEMUM, new Primitive[]{ Primitive.NOURISH, Primitive.WARD },
                "plant", 20, 24F, 240, 0.95F);
        def("phoenix_worksong", "Phoenix Worksong", "Nine-Note Cadence", "Song of the Undying Hearth",
                "Xiao Xiao", MartialSoulType.NINE_PHOENIX_WORSHIPPING_FLUTE, new Primitive[]{ Primitive.SWIFT, Primitive.NOURISH },
                "fire", 22, 24F, 260, 0.95F);
        // This entry has the smallest minRank (10) and the smallest spCost (12F) in the table.
        // Nothing checks these values against the other entries or against any range.
        def("san_paos_trot", "San Pao's Trot", "Stubborn Gallop", "Grandmaster's Shortcut",
                "Yu Xiaogang", MartialSoulType.LUO_SAN_PAO, new Primitive[]{ Primitive.SWIFT, Primitive.SOAR },
                "spirit", 10, 12F, 150, 0.8F);
        def("tortoise_breath", "Tortoise Breathing", "Xuanwu Meditation", "Ten-Thousand-Year Calm",
                "Xu Sanshi", MartialSoulType.XUANWU_TURTLE, new Primitive[]{ Primitive.MEND, Primitive.WARD },
                "spirit", 18, 20F, 240, 0.95F);
        def("void_veil", "Void-Slip", "Phantom Absence", "Nowhere-Step",
                "Jiang Nannan", MartialSoulType.VOID_PHANTOM, new Primitive[]{ Primitive.VEIL, Primitive.ECHO },
                "dark", 32, 34F, 300, 1.0F);
        // This is the first GOLDEN_DRAGON_KING entry, so lineageFeat for that soul returns this
        // support feat. golden_dragon_spear, dragon_king_domain and dragon_hearth_vigor come later
        // and are never returned by it.
        def("dragon_kings_bounty", "Dragon's Rest", "Golden Field-Blessing", "Dragon King's Bounty",
                "Tang Wulin", MartialSoulType.GOLDEN_DRAGON_KING, new Primitive[]{ Primitive.NOURISH, Primitive.SWIFT },
                "light", 36, 36F, 340, 1.1F);
        def("emperors_verdure", "Emperor's Verdure", "Sovereign Bloom", "World-Tree Communion",
                "Tang Ya", MartialSoulType.BLUE_SILVER_EMPEROR, new Primitive[]{ Primitive.NOURISH, Primitive.MEND },
                "plant", 30, 32F, 320, 1.1F);
        def("dawnfire_hearth", "Dawnfire Hearth", "Phoenix Warmth", "Sunrise Sanctuary",
                "Yan Shaozhe", MartialSoulType.BRIGHT_PHOENIX, new Primitive[]{ Primitive.NOURISH, Primitive.SWIFT },
                "fire", 26, 28F, 280, 1.0F);

        // "dragon" first appears here as an element tag. Elements are free strings, so a new tag
        // needs no declaration anywhere in this class.
        def("golden_dragon_spear", "Golden Dragon Spear", "Spear of the Sealed King", "Dragon King's Lance of Dawn",
                "Tang Wulin", MartialSoulType.GOLDEN_DRAGON_KING, new Primitive[]{ Primitive.PIERCE, Primitive.BURST },
                "dragon", 45, 46F, 360, 1.3F);
        // minRank 55 is second only to asura_severance's 60.
        def("dragon_king_domain", "Dragon Pressure", "Sovereign's Presence", "Dragon King Domain",
                "Tang Wulin", MartialSoulType.GOLDEN_DRAGON_KING, new Primitive[]{ Primitive.DOMAIN, Primitive.TRANSFORM },
                "dragon", 55, 54F, 440, 1.25F);
        // This is the first TYRANT_DRAGON entry, so it is that soul's lineage feat; wyrmflight
        // comes later.
        def("draconic_breath", "Wyrm Breath", "Tyrant's Exhalation", "World-Scouring Breath",
                "The Tyrant Line", MartialSoulType.TYRANT_DRAGON, new Primitive[]{ Primitive.BURST, Primitive.BIND },
                "dragon", 38, 40F, 320, 1.2F);
        // This is the first BLUE_ELECTRIC_TYRANT_DRAGON entry, so lineageFeat returns it rather
        // than storm_dragon_descent.
        def("dragon_scale_aegis", "Scale Guard", "Azure Scale Bulwark", "Heavenly Dragon Aegis",
                "The Yu Bloodline", MartialSoulType.BLUE_ELECTRIC_TYRANT_DRAGON, new Primitive[]{ Primitive.WARD, Primitive.ECHO },
                "dragon", 32, 34F, 300, 1.05F);
        def("storm_dragon_descent", "Storm Coil", "Thunder-Dragon Dive", "Blue Lightning Cataclysm",
                "Yu Tianheng", MartialSoulType.BLUE_ELECTRIC_TYRANT_DRAGON, new Primitive[]{ Primitive.DASH, Primitive.BURST },
                "dragon", 36, 38F, 300, 1.15F);
        def("dragon_hearth_vigor", "Dragonblood Vigor", "Hearth of the Old Blood", "Dragon-Vein Renewal",
                "The Dragon Clan", MartialSoulType.GOLDEN_DRAGON_KING, new Primitive[]{ Primitive.NOURISH, Primitive.TRANSFORM },
                "dragon", 30, 32F, 320, 1.05F);
        def("wyrmflight", "Wyrm-Leap", "Sky-Serpent Glide", "True Dragon Flight",
                "The Dragon Clan", MartialSoulType.TYRANT_DRAGON, new Primitive[]{ Primitive.SOAR, Primitive.DASH },
                "dragon", 28, 30F, 260, 1.0F);
        // This shares VOID_PHANTOM with void_veil, which was inserted earlier and so wins
        // lineageFeat. asura_severance, later still, also never does.
        def("ruin_wardens_vigil", "Warden's Vigil", "Oathbound Bulwark", "Last Warden's Eternity",
                "The Ruin Wardens", MartialSoulType.VOID_PHANTOM, new Primitive[]{ Primitive.WARD, Primitive.DOMAIN },
                "dragon", 50, 48F, 420, 1.2F);
        def("sea_gods_tide", "Sea God's Tide", "Nine Pillar Tide", "Sea God's Golden Deluge",
                "The Sea God's Isle", MartialSoulType.XUANWU_TURTLE, new Primitive[]{ Primitive.WARD, Primitive.DOMAIN },
                "spirit", 45, 46F, 380, 1.15F);
        // NETHER_CIVET appears only in this entry, so lineageFeat(NETHER_CIVET) returns exactly
        // this feat. HELL_CIVET is a separate constant and never matches it.
        def("killing_god_descent", "Killing God Descent", "Rakshasa's Shadow", "Killing God Domain",
                "The Hell Road", MartialSoulType.NETHER_CIVET, new Primitive[]{ Primitive.TRANSFORM, Primitive.DOMAIN },
                "dark", 50, 50F, 420, 1.2F);
        // This entry holds the highest minRank (60), spCost (56F) and cooldownTicks (460) in the
        // table. The largest magnitude, however, is clear_sky_wrath's 1.5F, not this entry's 1.4F.
        def("asura_severance", "Asura Severance", "Twelve Spire Severance", "Asura God-Sword Intent",
                "The Asura Battlefield", MartialSoulType.VOID_PHANTOM, new Primitive[]{ Primitive.PIERCE, Primitive.BURST },
                "dark", 60, 56F, 460, 1.4F);
        // This is the third SPIRIT_EYES entry and the last registration, so appending new defs
        // after it never changes which feat an existing soul resolves to.
        def("spirit_shock", "Spirit Shock", "Soul Shock", "Spiritual Tempest",
                "Huo Yuhao", MartialSoulType.SPIRIT_EYES, new Primitive[]{ Primitive.PIERCE, Primitive.BIND },
                "spirit", 28, 32F, 240, 1.0F);
    }

    /**
     * Every argument is passed through unchecked, so null names, a null lineage, an empty
     * primitives array or a repeated id are all accepted. This helper is only callable from inside
     * this class.
     */
    private static void def(String id, String name, String stage2, String stage3,
                            String bearer, MartialSoulType lineage,
                            Primitive[] prims, String element, int minRank,
                            float spCost, int cooldown, float magnitude) {
        // The id is stored both as the map key and inside the record, and nothing here keeps the
        // two from diverging. The record keeps the same array object the caller built, and record
        // equality compares arrays by reference, so two defs with identical primitives are not
        // equal.
        DEFS.put(id, new FeatDef(id, name, stage2, stage3, bearer, lineage, prims, element, minRank, spCost, cooldown, magnitude));
    }

    /**
     * An unknown id, or null, yields null rather than an exception, so callers must handle a
     * missing feat.
     */
    public static FeatDef get(String id) { return DEFS.get(id); }
    /**
     * The backing map itself is returned, so a caller that puts or removes entries changes what
     * get, all and lineageFeat report for everyone. Iteration follows registration order.
     */
    public static Map<String, FeatDef> all() { return DEFS; }

    /** Find the first registered feat for a given martial soul, or null if there is none. */
    public static FeatDef lineageFeat(MartialSoulType soul) {
        // A linear scan over the registered feats in insertion order, so the cost grows with the
        // size of the table.
        for (FeatDef d : DEFS.values()) {
            // Enum constants are compared by identity. A null soul would match only a definition
            // with a null lineage; every def shown supplies a non-null lineage, so that case
            // returns null.
            if (d.lineage() == soul) return d;
        }
        // This is reached when no registered feat carries the soul, for example any
        // MartialSoulType constant that no def call here uses.
        return null;
    }
}
