package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.HashMap;
import java.util.Map;

/**
 * Procedural fusion-skill naming engine.
 *
 * When a player has no explicit entry in {@link FusionSkillRegistry}, this
 * engine generates a thematic name by combining:
 *   <ul>
 *     <li>a <b>soul prefix</b> (adjective/flavor from the martial soul),</li>
 *     <li>a <b>beast prefix and noun</b> from the beast soul, and</li>
 *     <li>a <b>qualifier</b> derived from the beast sub-species
 *         (e.g. ancient) when available.</li>
 * </ul>
 *
 * <p>Beast themes are looked up by keyword matching on the beast soul-skill
 * ID so any beast soul gets a coherent name automatically
 * without requiring a hand-written entry.
 *
 * <p>The generator is deterministic: the same soul+beast pair always yields
 * the same name. Results are cached in a {@link HashMap} for O(1)
 * repeat lookups.
 *
 * @see FusionSkillRegistry for hand-authored overrides
 */
public class FusionNameGenerator {

    // ── Soul Theme Vocabulary ───────────────────────────────────────
    // Each martial soul maps to a [prefix, noun, verb] triplet used to
    // construct fusion names and flavor text.

    private static final Map<String, String[]> SOUL_THEME = new HashMap<>();

    // ── Beast Theme Vocabulary ──────────────────────────────────────
    // Beast sub-type keywords → [prefix, noun] pairs.
    // The engine matches the beast soul-skill ID against these keys using
    // substring matching, so "fire_dragon" will match "dragon" and pick up
    // that theme.

    private static final Map<String, String[]> BEAST_THEME = new HashMap<>();

    // ── Result Cache ────────────────────────────────────────────────

    private static final Map<String, String> CACHE = new HashMap<>();

    // ── Static Initializer: Populate Themes ─────────────────────────

    static {
        // ── Martial Soul Themes ─────────────────────────────────
        // Format: [prefix (adjective), noun, verb-form]
        soul("BLUE_SILVER_GRASS",         "Verdant",      "Bind",       "entwines");
        soul("HELL_WHITE_TIGER",          "Hellfire",     "Claw",       "rends");
        soul("EVIL_EYE_WHITE_TIGER",      "Evil-Eye",     "Gaze",       "pierces");
        soul("SOFT_BONED_RABBIT",         "Dreamfall",    "Charm",      "lulls");
        soul("PHOENIX",                   "Phoenix",      "Flame",      "immolates");
        soul("FIRE_DRAGON",              "Dragonfire",   "Roar",       "scorches");
        soul("ICE_JADE_SCORPION",        "Frostvenom",   "Sting",      "freezes");
        soul("DARK_DEVILGOD_TIGER",      "Devilgod",     "Maw",        "devours");
        soul("TITAN_GIANT_APE",          "Titan",        "Smash",      "quakes");
        soul("SKY_BLUE_BULL_PYTHON",     "Skycoil",      "Crush",      "constricts");
        soul("SILVER_DRAGON",            "Argent",       "Breath",     "shines");
        soul("GHOST_LEOPARD",            "Ghostshadow",  "Pounce",     "vanishes");
        soul("HELL_CIVET",               "Hellmist",     "Shadow",     "corrupts");
        // ── Generic Martial Soul Themes ──
        soul("BLOOD_WOLF",                "Bloodhowl",    "Fang",     "bleeds");
        soul("WIND_HAWK",                 "Galewing",     "Dive",     "slashes");
        soul("EARTH_BEAR",                "Mountain",     "Maul",     "crushes");
        soul("THUNDER_EAGLE",             "Thunderous",   "Strike",   "electrifies");
        soul("SHADOW_PANTHER",            "Nightstalker", "Rend",     "ambushes");
        soul("FROST_WOLF",                "Glacial",      "Howl",     "freezes");
        soul("JADE_SERPENT",              "Jadecoil",     "Bite",     "envenoms");
        soul("CLEAR_SKY_HAMMER",          "Haotian",      "Strike",   "pulverizes");
        soul("SEVEN_KILL_SWORD",          "Seven Kill",   "Edge",     "butchers");
        soul("BREAKING_CLAN_HALBERD",     "Warclan",      "Sweep",    "breaks");
        soul("NINE_HEART_BEGONIA",        "Jeweled",      "Bloom",    "blesses");
        soul("DEATH_SCYTHE",              "Reaper",       "Reap",     "reaps");
        soul("THUNDER_STAFF",             "Stormcaster",  "Bolt",     "shocks");
        soul("FROST_BLADE",               "Rimeblade",    "Blade",    "freezes");
        soul("HOLY_SHIELD",               "Sanctified",   "Ward",     "sanctifies");
        soul("SHADOW_DAGGER",             "Shadowblade",  "Cut",      "stabs");
        soul("FIRE_STAFF",                "Pyre",         "Burst",    "burns");
        soul("IRON_FIST",                 "Iron",         "Punch",    "pounds");
        soul("WOODEN_BOW",                "Forest",       "Arrow",    "pierces");
        soul("STONE_SHIELD",              "Bedrock",      "Bulwark",  "endures");
        soul("DIVINE_BODY",               "Divine",       "Aura",     "radiates");
        soul("STEEL_BODY",                "Adamant",      "Form",     "bashes");
        soul("SPIRIT_EYES",               "Spirit",       "Gaze",     "sees");
        soul("BLOOD_BERSERKER",           "Berserker",    "Rage",     "ravages");
        soul("WIND_BODY",                 "Tempest",      "Dance",    "slashes");
        soul("SERAPH",                    "Seraphic",     "Judgement", "judges");
        soul("RAKSHASA",                  "Rakshasa",     "Curse",    "curses");
        soul("BLUE_ELECTRIC_TYRANT_DRAGON","Tyrant",      "Lightning", "obliterates");
        soul("NETHER_CIVET",              "Nether",       "Whisper",  "haunts");

        // ── Beast Themes ────────────────────────────────────────
        // Keyed on beast soul-skill IDs for fusion name generation.

        // ═══════════════════════════════════════════════════════
        //  Mythical Sentients
        // ═══════════════════════════════════════════════════════
        beast("blue_silver",        "Neverending",   "Grass");
        // Longer keywords take priority in the substring search. "storm_white_tiger" contains both
        // "white_tiger" and "tiger" and takes this theme.
        beast("white_tiger",        "White",         "Tiger");
        beast("devilgod",           "Devilgod",      "Sovereign");
        beast("phoenix",            "Phoenix",       "Wrath");
        beast("dragon_god",         "Dragonking",    "Apex");
        beast("vermilion",          "Vermilion",     "Flame");
        beast("heaven_dream",       "Dreamfall",     "Silk");
        beast("god_king",           "God-King",      "Rapture");
        beast("emperor",            "Emperor",       "Crown");
        beast("sage",               "Sage",          "Will");

        // ── Dragon line ───────────────────────────────────────
        beast("dragon",             "Dragon",       "Scale");

        // ── Big-cat line ──────────────────────────────────────
        beast("tiger",              "Tiger",         "Stripe");

        // ── Sentient mythical ─────────────────────────────────
        beast("nine_tailed_fox",    "Nine-Tailed",   "Enchantment");
        beast("soul_butterfly",     "Soul",          "Siphon");
        beast("spirit_butterfly",   "Spirit",        "Whisper");

        // ═══════════════════════════════════════════════════════
        //  Generic Beast Keywords
        // ═══════════════════════════════════════════════════════

        // ── Quadruped line ────────────────────────────────────
        beast("wolf",               "Wolf",          "Howl");
        beast("bear",               "Bear",          "Rampage");
        beast("ape",                "Ape",           "Crush");
        beast("leopard",            "Leopard",       "Prowl");
        beast("lion",               "Lion",          "Roar");
        beast("panther",            "Panther",       "Shadow");
        beast("hyena",              "Hyena",         "Mockery");
        beast("jackal",             "Jackal",        "Pack");
        beast("deer",               "Deer",          "Grace");
        beast("elk",                "Elk",           "Antler");
        beast("stag",               "Stag",          "Crown");
        beast("gazelle",            "Gazelle",       "Leap");
        beast("rabbit",             "Hare",          "Bound");
        beast("boar",               "Boar",          "Charge");
        beast("bull",               "Bull",          "Charge");
        beast("ox",                 "Ox",            "Yoke");
        beast("bison",              "Bison",         "Stampede");
        beast("ram",                "Ram",           "Horn");
        beast("horse",              "Horse",         "Gallop");
        beast("unicorn",            "Unicorn",       "Horn");
        beast("qilin",              "Qilin",         "Blessing");
        beast("lynx",               "Lynx",          "Claw");
        beast("fox",                "Fox",           "Guile");
        beast("civet",              "Civet",         "Mist");

        // ── Reptile / amphibian line ──────────────────────────
        beast("serpent",            "Serpent",       "Coil");
        beast("python",             "Python",        "Crush");
        beast("wyrm",               "Wyrm",          "Burrow");
        beast("chameleon",          "Chameleon",     "Veil");
        beast("lizard",             "Lizard",        "Tail");
        beast("crocodile",          "Crocodile",     "Deathroll");
        beast("tortoise",           "Tortoise",      "Shell");
        beast("turtle",             "Turtle",        "Shell");

        // ── Bird line ─────────────────────────────────────────
        beast("bird",               "Bird",          "Flight");
        beast("eagle",              "Eagle",         "Dive");
        beast("hawk",               "Hawk",          "Strike");
        beast("raven",              "Raven",         "Omen");
        beast("crow",               "Crow",          "Murder");
        beast("owl",                "Owl",           "Silence");
        beast("crane",              "Crane",         "Dance");
        beast("swallow",            "Swallow",       "Swiftness");
        beast("roc",                "Roc",           "Gale");
        beast("condor",             "Condor",        "Wingspan");
        beast("pteranodon",         "Pteranodon",    "Swoop");
        beast("griffon",            "Griffon",       "Scream");

        // ── Insect / arachnid line ────────────────────────────
        beast("spider",             "Spider",        "Web");
        beast("scorpion",           "Scorpion",      "Venom");
        beast("mantis",             "Mantis",        "Blade");
        beast("beetle",             "Beetle",        "Carapace");
        // Short keywords also match inside unrelated words. "giant_crab" contains "ant" and "crab"
        // and takes Crab by length, but an ID whose only match is the "ant" in "giant" takes the
        // Ant theme.
        beast("ant",                "Ant",           "Swarm");
        beast("centipede",          "Centipede",     "Mandible");
        beast("cicada",             "Cicada",        "Shriek");
        beast("moth",               "Moth",          "Dust");
        beast("butterfly",          "Butterfly",     "Charm");
        // "dragonfly" is longer than "dragon", so IDs containing it take this theme rather than
        // Dragon Scale.
        beast("dragonfly",          "Dragonfly",     "Wing");
        beast("silkworm",           "Silkworm",      "Thread");

        // ── Aquatic line ──────────────────────────────────────
        beast("whale",              "Whale",         "Song");
        beast("kraken",             "Kraken",        "Tentacle");
        beast("octopus",            "Octopus",       "Grasp");
        beast("clam",               "Clam",          "Pearl");
        beast("crab",               "Crab",          "Pincer");
        beast("eel",                "Eel",           "Shock");
        beast("fish",               "Fish",          "Scale");
        beast("jellyfish",          "Jellyfish",     "Sting");
        // The same keyword and values as in the reptile line. The later put replaces the earlier
        // one.
        beast("tortoise",           "Tortoise",      "Shell");
        beast("bat",                "Bat",           "Screech");
        beast("toad",               "Toad",          "Poison");

        // ── Elemental line ────────────────────────────────────
        beast("elemental",          "Elemental",     "Burst");
        // "flame_elemental_lord" contains both "flame_elemental" and "elemental", and the longer
        // key wins.
        beast("flame_elemental",    "Inferno",       "Eruption");
        beast("frost_elemental",    "Glacier",       "Shard");
        beast("void_elemental",     "Void",          "Hollow");
        beast("light_elemental",    "Radiant",       "Beacon");
        beast("nature_elemental",   "Bloom",         "Overgrowth");
        beast("lava_elemental",     "Magma",         "Flow");
        beast("storm_elemental",    "Storm",         "Fury");
        beast("shadow_elemental",   "Shadow",        "Shroud");
        beast("earth_elemental",    "Earth",         "Quake");
        beast("spirit_elemental",   "Spirit",        "Echo");

        // ═══════════════════════════════════════════════════════
        //  Specific Beasts
        // ═══════════════════════════════════════════════════════
        beast("nightmare",          "Nightmare",     "Dread");
        beast("ghost",              "Ghost",         "Wail");
        beast("phantom",            "Phantom",       "Veil");
        beast("shadow_owl",         "Shadow",        "Hoot");
        beast("hell_crow",          "Hell",          "Caw");
        beast("frost_raven",        "Frost",         "Cry");
        beast("inferno_hawk",       "Inferno",       "Dive");
        beast("jade_swallow",       "Jade",          "Dart");
        beast("jade_cicada",        "Jade",          "Shriek");
        beast("golden_roc",         "Golden",        "Gale");
        beast("flame_crane",        "Flame",         "Pirouette");
        beast("sky_dragon",         "Sky",           "Judgement");
        beast("abyss_kraken",       "Abyss",         "Grasp");
        beast("deep_sea_dragon",    "Abyssal",       "Surge");
        beast("deep_sea_demon_whale","Demon",        "Chorus");
        beast("spirit_whale",       "Spirit",        "Chorus");
        beast("coral_crab",         "Coral",         "Snap");
        beast("poison_jellyfish",   "Toxic",         "Bloom");
        beast("pearl_clam",         "Pearl",         "Veil");
        beast("shadow_octopus",     "Shadow",        "Tendril");
        beast("frost_fish",         "Glacier",       "Flicker");
        beast("thunder_eel",        "Thunder",       "Shock");
        beast("fire_ant_queen",     "Emberqueen",    "Swarm");
        beast("void_spider_queen",  "Void",          "Weaver");
        beast("hell_spider",        "Hell",          "Web");
        beast("lightning_mantis",   "Lightning",     "Slice");
        beast("iron_centipede",     "Iron",          "Crawl");
        beast("iron_scale_serpent", "Iron",          "Coil");
        beast("bone_dragon",        "Bone",          "Collapse");
        beast("bone_crusher_bear",  "Bone",          "Crush");
        beast("azure_dragon",       "Azure",         "Tempest");
        beast("black_tortoise",     "Xuanwu",        "Aegis");
        beast("golden_boar",        "Golden",        "Tusk");
        beast("golden_lion",        "Golden",        "Mane");
        beast("crystal_dragonfly",  "Crystal",       "Shimmer");
        beast("crystal_stag",       "Crystal",       "Antler");
        beast("crystal_wolf",       "Crystal",       "Howl");
        beast("crystal_beetle",     "Crystal",       "Clatter");
        beast("silk_moth",          "Silken",        "Lull");
        beast("moonlight_deer",     "Moonlight",     "Grace");
        beast("starlight_gazelle",  "Starlight",     "Leap");
        beast("ember_elk",          "Ember",         "Antler");
        beast("cloud_ram",          "Cloud",         "Charge");
        beast("cloud_serpent",      "Cloud",         "Coil");
        beast("moss_turtle",        "Moss",          "Shell");
        beast("toxic_toad",         "Toxic",         "Croak");
        beast("sand_wyrm",          "Sand",          "Eruption");
        beast("lava_lizard",        "Lava",          "Scuttle");
        beast("magma_hound",        "Magma",         "Howl");
        beast("frost_wolf",         "Frost",         "Hunt");
        beast("storm_tiger",        "Storm",         "Prowl");
        beast("wind_cheetah",       "Wind",          "Sprint");
        beast("venom_jaguar",       "Venom",         "Stalk");
        beast("crimson_bear",       "Crimson",       "Maul");
        beast("savage_boar",        "Savage",        "Gore");
        beast("ghost_leopard",      "Ghost",         "Stalk");
        beast("shadow_panther",     "Shadow",        "Pounce");
        beast("blood_wolf",         "Blood",         "Hunt");
        beast("iron_backed_wolf",   "Iron-Back",     "Bulwark");
        beast("flame_lion",         "Flame",         "Pride");
        beast("thunder_bison",      "Thunder",       "Stampede");
        beast("dark_hyena",         "Dark",          "Cackle");
        beast("infernal_jackal",    "Infernal",      "Howl");
        beast("void_stalker",       "Void",          "Stalk");
        beast("void_bat",           "Void",          "Echo");
        beast("nightmare_stalker",  "Nightmare",     "Pursuit");
        beast("death_scorpion",     "Death",         "Sting");
        beast("ice_python",         "Glacier",       "Coil");
        beast("thunder_crocodile",  "Thunder",       "Roll");
        beast("thunder_pteranodon", "Thunder",       "Swoop");
        beast("storm_condor",       "Storm",         "Wingspan");

        // ── Evil-Eye / White Tiger branch ─────────────────────
        beast("evil_eye_tyrant",    "Evil-Eye",      "Tyranny");
        beast("white_tiger_god",    "White Tiger",   "Apotheosis");
        beast("hell_white_tiger",   "Hellfire",      "Tiger");
        beast("hell_white_tiger_king","Hell",        "Sovereign");

        // ── Ice-Jade branch ───────────────────────────────────
        beast("ice_jade_scorpion",  "Icejade",       "Venom");
        beast("ice_jade_emperor_scorpion","Icejade Emperor","Venom");

        // ── Jade / Phoenix branch ─────────────────────────────
        beast("jade_unicorn",       "Jade",          "Horn");
        beast("jade_serpent",       "Jade",          "Coil");
        beast("steel_claw_lynx",    "Steel-Claw",    "Slash");
        beast("celestial_phoenix",  "Celestial",     "Rebirth");

        // ── Soft-Bone Rabbit / Spirit branch ──────────────────
        beast("soft_boned_rabbit",    "Dreamfall",   "Hare");
        // Both spellings are registered, so either ID gets an exact match.
        beast("soft_bone_rabbit",     "Dreamfall",   "Hare");
        beast("spirit_chameleon",     "Spirit",      "Veil");
        beast("spirit_fox",           "Spirit",      "Wile");
        beast("spirit_ox",            "Spirit",      "Yoke");
        beast("spirit_crane",         "Spirit",      "Dance");
    }

    // ── Registration Helpers ────────────────────────────────────────

    private static void soul(String id, String prefix, String noun, String verb) {
        // Called from the static block, so SOUL_THEME must be declared and initialised above that
        // block. Keys are stored as written and must equal MartialSoulType constant names exactly.
        // A repeated id replaces the earlier triplet.
        SOUL_THEME.put(id, new String[]{prefix, noun, verb});
    }

    private static void beast(String keyword, String prefix, String noun) {
        // Keywords are lowercased here because findBeastTheme lowercases the ID before comparing,
        // so the case used in the tables does not matter. put() replaces earlier values, so the
        // last registration of a keyword wins.
        BEAST_THEME.put(keyword.toLowerCase(), new String[]{prefix, noun});
    }

    // ── Public API ──────────────────────────────────────────────────

    /**
     * Resolve a fusion name and flavor description for the given soul+beast
     * pair. Checks the explicit {@link FusionSkillRegistry} first; falls back
     * to procedural generation from the theme vocabularies above.
     *
     * @param soul     the player's martial soul type
     * @param beastId  the beast soul-skill ID (e.g. "white_tiger")
     * @param ringType the ring type (determines explicit registry slot)
     * @return [fusionName, flavorDesc] — never null
     */
    public static String[] resolve(MartialSoulType soul, String beastId, SoulSkillType ringType) {
        // Null inputs get a fixed pair that is not cached, so they never add cache entries.
        if (soul == null || beastId == null) return new String[]{"Soul Skill", "An unremarkable technique."};

        // Example key: PHOENIX with "fire_dragon" and ring type T gives "PHOENIX|fire_dragon|T".
        // The beast ID keeps its case here while theme lookup lowercases it, so "Wolf" and "wolf"
        // are cached apart but produce the same text.
        String cacheKey = soul.name() + "|" + beastId + "|" + ringType;

        // Check cache first
        String cached = CACHE.get(cacheKey);
        if (cached != null) {
            // Limit 2 splits only at the first "|||", so any "|||" later in the flavor stays in
            // the second element. Every stored value holds the separator, so split[1] exists.
            String[] split = cached.split("\\|\\|\\|", 2);
            // A fresh array on every hit, so callers cannot write into cached text.
            return new String[]{split[0], split[1]};
        }

        // 1. Explicit registry match
        FusionSkillRegistry.FusionEntry explicit = FusionSkillRegistry.lookup(soul, ringType);
        if (explicit != null) {
            String[] result = {explicit.fusionName(), explicit.flavorDesc()};
            CACHE.put(cacheKey, result[0] + "|||" + result[1]);
            return result;
        }

        // 2. Procedural generation
        String[] soulTheme = SOUL_THEME.get(soul.name());
        if (soulTheme == null) {
            // Unknown soul type — use display name as-is
            soulTheme = new String[]{soul.getDisplayName(), "Skill", "channels"};
        }

        String[] beastTheme = findBeastTheme(beastId);
        if (beastTheme == null) {
            // No theme found — use generic template
            beastTheme = new String[]{capitalize(beastId.replace('_', ' ')), "Strike"};
        }

        String name = buildName(soulTheme, beastTheme, beastId);
        String flavor = buildFlavor(soulTheme, beastTheme, soul.getDisplayName());

        CACHE.put(cacheKey, name + "|||" + flavor);
        return new String[]{name, flavor};
    }

    // ── Internal Helpers ────────────────────────────────────────────

    /**
     * Find the best beast theme for a given beast soul-skill ID.
     * Tries exact match first, then the longest registered keyword
     * contained in the ID.
     */
    private static String[] findBeastTheme(String beastId) {
        // 1. Exact match
        String[] theme = BEAST_THEME.get(beastId.toLowerCase());
        // An exact key is also the longest key the ID can contain, so this step returns the same
        // theme the scan would and only skips the loop.
        if (theme != null) return theme;

        // 2. Substring match: longest contained keyword wins
        String lower = beastId.toLowerCase();
        String bestKey = null;

        // Try matching any registered keyword that the beastId contains
        for (String key : BEAST_THEME.keySet()) {
            // Worked example for "ancient_dragon_god": "dragon" (6) and "dragon_god" (10) are both
            // contained, so dragon_god wins. Only a strictly longer key replaces the current best.
            if (lower.contains(key) && (bestKey == null || key.length() > bestKey.length())) {
                bestKey = key;
            }
        }
        // Null means no keyword occurs anywhere in the ID. resolve then builds the generic theme.
        return bestKey != null ? BEAST_THEME.get(bestKey) : null;
    }

    /**
     * Build a fusion name from soul and beast themes.
     *
     * <p>Pattern: <code>&lt;SoulPrefix&gt; [&lt;Qualifier&gt;] &lt;BeastPrefix&gt; &lt;BeastNoun&gt;</code>
     * where Qualifier is extracted from the beast ID (sub-species hint).
     *
     * <p>If the SoulPrefix and BeastPrefix are identical (ignoring case),
     * only the soul prefix and beast noun are used.
     */
    private static String buildName(String[] soulTheme, String[] beastTheme, String beastId) {
        // Theme arrays always have at least two entries. Soul themes have three.
        String sPrefix = soulTheme[0];
        String bPrefix = beastTheme[0];
        String bNoun = beastTheme[1];

        // Deduplicate if soul theme and beast theme share the same root
        if (sPrefix.equalsIgnoreCase(bPrefix)) {
            // Example: PHOENIX with "phoenix_king" matches the phoenix keyword. Both prefixes are
            // "Phoenix", so the result is "Phoenix Wrath". This branch never adds a qualifier.
            return sPrefix + " " + bNoun;
        }

        // Extract modifier from beast sub-type if the beast ID contains
        // a qualifier (e.g. "ancient_wolf" → "Ancient")
        String qualifier = extractQualifier(beastId, bPrefix, bNoun);

        // Build name: prefer soul-adjective-noun, optionally insert beast qualifier
        if (sPrefix.endsWith("ing") && bPrefix.endsWith("ing")) {
            // Both are gerunds — drop the beast prefix
            return qualifier != null
                    ? sPrefix + " " + qualifier + " " + bNoun
                    : sPrefix + " " + bNoun;
        }

        // Example: BLUE_SILVER_GRASS with "fire_dragon" gives theme Dragon/Scale and qualifier
        // "Fire", which yields "Verdant Fire Dragon Scale". With "white_tiger" both parts appear
        // in the theme, so the result is "Verdant White Tiger".
        return qualifier != null
                ? sPrefix + " " + qualifier + " " + bPrefix + " " + bNoun
                : sPrefix + " " + bPrefix + " " + bNoun;
    }

    /**
     * Try to extract a sub-species qualifier from the beast soul-skill ID:
     * the first part of at least three letters that is not already in the
     * beast prefix or noun. For example, "ancient_bear" → "Ancient".
     */
    private static String extractQualifier(String beastId, String bPrefix, String bNoun) {
        if (beastId == null) return null;
        // Splits on underscores only. Consecutive underscores produce empty parts, which the
        // length test rejects.
        String[] parts = beastId.toLowerCase().split("_");
        String pLow = bPrefix.toLowerCase();
        String nLow = bNoun.toLowerCase();
        for (String p : parts) {
            // The test is substring containment on the lowercased prefix and noun, not word
            // equality. Example: "ice_jade_emperor_scorpion" with prefix "Icejade Emperor" and
            // noun "Venom" skips ice, jade and emperor and returns "Scorpion". Only the first
            // qualifying part is used.
            if (p.length() >= 3 && !pLow.contains(p) && !nLow.contains(p)
                    && !p.equals("the") && !p.equals("and") && !p.equals("of")) {
                return capitalize(p);
            }
        }
        return null;
    }

    /**
     * Build a flavor description from themes.
     */
    private static String buildFlavor(String[] soulTheme, String[] beastTheme, String soulDisplay) {
        // Falls back to "channels" when a theme has no verb entry.
        String sVerb = soulTheme.length > 2 ? soulTheme[2] : "channels";
        // The beast words are lowercased because they sit mid-sentence.
        String bNoun = beastTheme[1].toLowerCase();
        String bPrefix = beastTheme[0].toLowerCase();

        // Example: theme Dragon/Scale with verb "scorches" gives "<Display> essence scorches
        // through dragon scale." The display name is title-cased word by word.
        return capitalize(soulDisplay) + " essence " + sVerb + " through "
                + bPrefix + " " + bNoun + ".";
    }

    /**
     * Capitalize first letter of each word.
     */
    private static String capitalize(String s) {
        // Null and empty input are returned unchanged.
        if (s == null || s.isEmpty()) return s;
        StringBuilder sb = new StringBuilder();
        boolean nextUpper = true;
        for (char c : s.toCharArray()) {
            // Whitespace, hyphen and underscore each start a new word, and underscores become
            // spaces. Example: "FIRE_dragon-king" becomes "Fire Dragon-King".
            if (Character.isWhitespace(c) || c == '-' || c == '_') {
                sb.append(c == '_' ? ' ' : c);
                nextUpper = true;
            } else if (nextUpper) {
                sb.append(Character.toUpperCase(c));
                nextUpper = false;
            } else {
                // Letters after the first of each word are forced to lower case, so mixed-case
                // input loses its inner capitals.
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    // ── Query Helpers ───────────────────────────────────────────────

    /** Get the theme triplet for a soul type, or a generic triplet if unknown. */
    public static String[] soulTheme(MartialSoulType soul) {
        // This fallback differs from the one resolve uses ("Skill", "channels"), so it does not
        // predict generated names for unlisted souls.
        if (soul == null) return new String[]{"Soul", "Force", "surges"};
        String[] t = SOUL_THEME.get(soul.name());
        // For a listed soul this is the array stored in SOUL_THEME, not a copy. Writing into it
        // changes every name generated afterwards.
        return t != null ? t : new String[]{capitalize(soul.getDisplayName()), "Force", "surges"};
    }

    /** Get cache size (for diagnostics). */
    public static int getCacheSize() { return CACHE.size(); }

    /** Clear the cache. */
    public static void clearCache() { CACHE.clear(); }
}
