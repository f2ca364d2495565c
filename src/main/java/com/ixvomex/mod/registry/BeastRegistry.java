/*
 * Builds an in-memory catalogue of spirit beast species and answers lookups against it.
 * registerAllBeasts makes one BeastData per species with the fluent builder and hands each to
 * register, which stores it in a single static insertion-ordered map keyed by species id. When the
 * last entry is in, it logs the size of that map. Every reader method works on that same map,
 * either directly or by streaming its values through a filter, so results come back in
 * registration order. registerAllBeasts has to run before any lookup; until then the map is empty,
 * so lookups return null, zero or empty results.
 */
package com.ixvomex.mod.registry;

import com.ixvomex.mod.IxvoMexMod;
import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Central registry for spirit beast species.
 */
public class BeastRegistry {
    /**
     * Shared store for every registered species, keyed by the id each BeastData reports. A
     * LinkedHashMap keeps insertion order, so getAll, getByCategory and getBosses return species
     * in the order register was called, not in hash order. The field is static and has no locking;
     * all readers see the same map.
     */
    private static final Map<String, BeastData> BEASTS = new LinkedHashMap<>();

    /**
     * Fills BEASTS by calling register once per species, top to bottom, then logs. Running it
     * again makes every put hit a key that already exists: each entry is replaced by an equal new
     * one, the count stays the same, the order is kept, and the log line prints again. The banner
     * comments only group entries for readers; an entry's category comes from its own
     * category(...) call, not from the section it sits in.
     */
    public static void registerAllBeasts() {
        // ============================================================
        // PREDATOR
        // ============================================================
        register(BeastData.builder("hell_white_tiger", "Hell White Tiger")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(80).attack(12.0).speed(0.35).armor(6.0).scale(1.3f)
                .skill("White Tiger Vajra Transformation", "Massively boosts strength and defense", 30f, 200)
                .stats(15, 12, 8, 5, 2)
                .model("tiger").colors(0xFFFFFF, 0x1A1A1A)
                .biomes("forest", "plains").build());

        // Uses the same "tiger" model key as the entry above. Model keys are plain strings passed
        // per entry, so several species can share one model while keeping separate ids and
        // separate map entries.
        register(BeastData.builder("evil_eye_white_tiger", "Evil Eye White Tiger")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(70).attack(14.0).speed(0.38).armor(4.0).scale(1.2f)
                .skill("Evil Eye Gaze", "Paralyzes target with fear for 3 seconds", 25f, 160)
                .stats(12, 14, 4, 8, 5)
                .model("tiger").colors(0xE8E8E8, 0x8B0000)
                .biomes("dark_forest").build());

        // The first entry in this section to call boss(). getByCategory and getBosses run as two
        // independent filters over the same map, so a species like this one can appear in both
        // results.
        register(BeastData.builder("dark_devilgod_tiger", "Dark Devilgod Tiger")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(120).attack(11.0).speed(0.32).armor(10.0).scale(1.6f)
                .skill("Devilgod Assault", "Devastating charge attack with dark energy", 50f, 300)
                .stats(20, 18, 10, 5, 3)
                .model("tiger").colors(0x1A0A2E, 0x4A0080)
                .boss().biomes("deep_dark", "dark_forest")
                .emission(0.6f).build());

        // The literal "ghost_leopard" also appears much lower as bloodmist_wraith's model key. The
        // two are separate string literals, so changing this id leaves that model string as it is.
        register(BeastData.builder("ghost_leopard", "Ghost Leopard")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(45).attack(10.0).speed(0.33).armor(2.0).scale(0.9f)
                .skill("Shadow Stealth", "Become invisible for 5 seconds", 20f, 120)
                .stats(8, 10, 2, 15, 5)
                .model("feline").colors(0x2F2F4F, 0x6A5ACD)
                .biomes("dark_forest", "taiga").build());

        // Lookups go by the first builder argument, not the display name. get("blood_wolf") finds
        // this entry, but get("Blood Wolf") returns null because String keys must match exactly,
        // including case and underscores.
        register(BeastData.builder("blood_wolf", "Blood Wolf")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(50).attack(9.0).speed(0.30).armor(3.0).scale(0.95f)
                .skill("Blood Frenzy", "Attack speed increases with each hit", 15f, 100)
                .stats(8, 9, 3, 8, 2)
                .model("wolf").colors(0x8B0000, 0x2F0000)
                .biomes("taiga", "forest").build());

        // Being the sixth register call (after hell_white_tiger, evil_eye_white_tiger,
        // dark_devilgod_tiger, ghost_leopard and blood_wolf), this species is the sixth element
        // when iterating getAll, because the map keeps insertion order.
        register(BeastData.builder("shadow_panther", "Shadow Panther")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(42).attack(11.0).speed(0.34).armor(2.0).scale(0.85f)
                .skill("Shadow Strike", "Teleport behind target and deal critical damage", 22f, 140)
                .stats(7, 12, 1, 14, 4)
                .model("feline").colors(0x0A0A0A, 0x1A1A2E)
                .biomes("jungle", "dark_forest").build());

        // getByCategory(PREDATOR) returns this entry after shadow_panther and before flame_lion.
        // The stream keeps the map's iteration order, and the filter only drops non-matching
        // entries.
        register(BeastData.builder("frost_wolf", "Frost Wolf")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(55).attack(8.0).speed(0.36).armor(4.0).scale(1.0f)
                .skill("Frost Howl", "Slows all enemies in range", 18f, 100)
                .stats(8, 7, 5, 6, 4)
                .model("wolf").colors(0xADD8E6, 0xE0FFFF)
                .biomes("snowy_plains", "frozen_peaks").build());

        // Calls emission(...) with 0.3f. Entries that leave out emission() never set it on their
        // builder, so they get whatever value BeastData's builder holds when no call is made.
        register(BeastData.builder("flame_lion", "Flame Lion")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(75).attack(11.0).speed(0.33).armor(5.0).scale(1.25f)
                .skill("Flame Roar", "Cone of fire dealing AoE damage", 25f, 150)
                .stats(12, 11, 5, 4, 3)
                .model("lion").colors(0xFF4500, 0xFFD700)
                .biomes("savanna", "desert")
                .emission(0.3f).build());

        // The display name has a hyphen while the id uses underscores. The two strings are
        // independent, and only the id matters for get and for replacing entries in register.
        register(BeastData.builder("iron_backed_wolf", "Iron-Backed Wolf")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(60).attack(7.0).speed(0.34).armor(8.0).scale(1.05f)
                .skill("Iron Hide", "Doubles armor for 10 seconds", 15f, 200)
                .stats(6, 5, 12, 4, 2)
                .model("wolf").colors(0x696969, 0x808080)
                .biomes("mountains", "stony_peaks").build());

        // Like every entry, skill(...) gets four arguments in the same order: a name, a
        // description, a float and an int. Keeping that order matters, because swapping the two
        // strings would still compile.
        register(BeastData.builder("storm_tiger", "Storm Tiger")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(70).attack(13.0).speed(0.37).armor(5.0).scale(1.15f)
                .skill("Thunder Pounce", "Lightning-charged leap attack", 28f, 160)
                .stats(12, 13, 4, 8, 3)
                .model("tiger").colors(0x4169E1, 0xFFD700)
                .biomes("plains", "stony_peaks")
                .emission(0.2f).build());

        // 0.90f and 0.9f are the same float value, so the trailing zero here and in other scale
        // calls does not change the stored number.
        register(BeastData.builder("venom_jaguar", "Venom Jaguar")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(48).attack(9.0).speed(0.31).armor(3.0).scale(0.90f)
                .skill("Toxic Bite", "Applies stacking poison on hit", 12f, 60)
                .stats(7, 10, 2, 10, 6)
                .model("feline").colors(0x006400, 0x98FB98)
                .biomes("jungle", "swamp").build());

        // The literal "crimson_bear" is reused as molten_horn_rhino's model key further down. As
        // with other reused ids, the model string is a separate literal and is not resolved
        // through this map.
        register(BeastData.builder("crimson_bear", "Crimson Bear")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(100).attack(14.0).speed(0.25).armor(8.0).scale(1.5f)
                .skill("Crimson Rage", "Massive AoE slam attack", 30f, 180)
                .stats(14, 14, 10, 1, 1)
                .model("bear").colors(0x8B0000, 0x4B0000)
                .biomes("taiga", "old_growth_spruce_taiga").build());

        // Registered with the same builder call chain as its neighbours: category, the numeric
        // setters, skill, stats, model with colors, then biomes and build. Leaving out build()
        // would hand register a builder instead of a BeastData and would not compile.
        register(BeastData.builder("wind_cheetah", "Wind Cheetah")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(35).attack(8.0).speed(0.36).armor(1.0).scale(0.80f)
                .skill("Wind Dash", "Extreme speed burst for 3 seconds", 15f, 80)
                .stats(5, 8, 1, 18, 3)
                .model("feline").colors(0xF5DEB3, 0xFFE4B5)
                .biomes("savanna", "plains").build());

        // Uses the "wolf" model while being in the PREDATOR category like the real wolves.
        // getByCategory looks only at category(), so the model key has no effect on which list an
        // entry joins.
        register(BeastData.builder("dark_hyena", "Dark Hyena")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(40).attack(7.0).speed(0.38).armor(3.0).scale(0.85f)
                .skill("Pack Howl", "Summons 2 spectral hyenas to aid", 20f, 200)
                .stats(6, 7, 3, 8, 5)
                .model("wolf").colors(0x3B3B3B, 0x696969)
                .biomes("savanna", "badlands").build());

        // The "fox" model key is shared with nine_tailed_fox and sky_fox, which are MYTHICAL.
        // Model reuse crosses category lines freely.
        register(BeastData.builder("spirit_fox", "Spirit Fox")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(30).attack(6.0).speed(0.32).armor(1.0).scale(0.70f)
                .skill("Fox Fire", "Creates illusion clones", 18f, 120)
                .stats(5, 5, 1, 10, 12)
                .model("fox").colors(0xFF6347, 0xFFFFFF)
                .biomes("forest", "cherry_grove").build());

        // Calls boss() inside the PREDATOR section. Section placement does not control boss
        // status; getBosses asks each BeastData through isBoss.
        register(BeastData.builder("titan_wolf", "Titan Wolf")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(90).attack(12.0).speed(0.30).armor(7.0).scale(1.6f)
                .skill("Titan Howl", "Knockback + fear in massive AoE", 35f, 240)
                .stats(14, 11, 8, 3, 2)
                .model("wolf").colors(0x4B4B4B, 0x1C1C1C)
                .boss().biomes("taiga").build());

        // biomes(...) takes a single string here and two elsewhere. Both forms compile, so the
        // builder accepts a varying number of biome names per species.
        register(BeastData.builder("golden_lion", "Golden Lion")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(85).attack(13.0).speed(0.32).armor(6.0).scale(1.35f)
                .skill("Solar Mane", "Blinds and damages all nearby enemies", 28f, 180)
                .stats(13, 12, 6, 4, 5)
                .model("lion").colors(0xFFD700, 0xDAA520)
                .biomes("savanna")
                .emission(0.4f).build());

        // Passes 0 for the last two stats values. Nothing in this registry checks stats ranges, so
        // zeros are stored as given.
        register(BeastData.builder("bone_crusher_bear", "Bone Crusher Bear")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(110).attack(16.0).speed(0.22).armor(10.0).scale(1.7f)
                .skill("Earth Shatter", "Ground pound stuns nearby enemies", 35f, 200)
                .stats(15, 16, 12, 0, 0)
                .model("bear").colors(0x8B4513, 0x5C3317)
                .biomes("forest", "mountains").build());

        // Calls biomes(...) before emission(...), while many entries call emission last. Each is a
        // separate chained setter on the same builder before build().
        register(BeastData.builder("nightmare_stalker", "Nightmare Stalker")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(55).attack(12.0).speed(0.31).armor(2.0).scale(0.95f)
                .skill("Dream Invasion", "Confuses target, reversing controls", 22f, 160)
                .stats(8, 12, 2, 10, 8)
                .model("feline").colors(0x0A0A0A, 0x4B0082)
                .biomes("deep_dark")
                .emission(0.5f).build());

        // The biome strings are plain text handed to the builder. The registry never checks them
        // against any biome list, so a misspelled name would still register.
        register(BeastData.builder("crystal_wolf", "Crystal Wolf")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(50).attack(8.0).speed(0.36).armor(6.0).scale(1.0f)
                .skill("Crystal Armor", "Reflects 20% of damage back", 20f, 160)
                .stats(8, 6, 10, 4, 6)
                .model("wolf").colors(0xE0FFFF, 0xB0E0E6)
                .biomes("frozen_peaks", "ice_spikes")
                .emission(0.3f).build());

        // Listed with nether biome names while sharing the "wolf" model with overworld predators.
        // Biome strings and model keys are set on their own, and no rule here links them.
        register(BeastData.builder("magma_hound", "Magma Hound")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(65).attack(10.0).speed(0.34).armor(5.0).scale(1.1f)
                .skill("Lava Trail", "Leaves burning ground behind", 18f, 100)
                .stats(10, 10, 5, 5, 2)
                .model("wolf").colors(0xFF4500, 0x8B0000)
                .biomes("nether_wastes", "basalt_deltas")
                .emission(0.5f).build());

        // Uses the single biome string "end_highlands", which void_elemental and dragon_god also
        // use. Biome names may repeat across any number of species.
        register(BeastData.builder("void_stalker", "Void Stalker")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(60).attack(14.0).speed(0.30).armor(3.0).scale(1.0f)
                .skill("Void Step", "Short-range teleportation strike", 25f, 120)
                .stats(10, 14, 2, 12, 5)
                .model("feline").colors(0x0A0A0A, 0x2E0854)
                .biomes("end_highlands")
                .emission(0.7f).build());

        // The "boar" model key is also used by golden_boar, a HERBIVORE. This again shows the
        // model key is independent of category.
        register(BeastData.builder("savage_boar", "Savage Boar")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(70).attack(9.0).speed(0.30).armor(7.0).scale(1.2f)
                .skill("Wild Charge", "Unstoppable charge dealing contact damage", 15f, 120)
                .stats(10, 8, 8, 4, 1)
                .model("boar").colors(0x8B4513, 0x654321)
                .biomes("forest", "plains").build());

        // Another PREDATOR with a canine model and emission(0.3f). The emission call comes after
        // biomes here, the same placement most emitting entries use.
        register(BeastData.builder("infernal_jackal", "Infernal Jackal")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(45).attack(9.0).speed(0.31).armor(2.0).scale(0.85f)
                .skill("Hell Flame Bite", "Ignites target on hit", 14f, 80)
                .stats(7, 9, 2, 10, 4)
                .model("wolf").colors(0xFF6600, 0x330000)
                .biomes("badlands", "desert")
                .emission(0.3f).build());

        // The last entry under the PREDATOR banner, but not the last PREDATOR overall:
        // molten_horn_rhino and others near the end also call category(PREDATOR), and
        // getByCategory(PREDATOR) returns them after this one, in registration order.
        register(BeastData.builder("steel_claw_lynx", "Steel Claw Lynx")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(38).attack(10.0).speed(0.32).armor(3.0).scale(0.80f)
                .skill("Razor Swipe", "Three rapid claw strikes", 12f, 60)
                .stats(6, 11, 3, 12, 2)
                .model("feline").colors(0xA9A9A9, 0x696969)
                .biomes("taiga", "mountains").build());

        // ============================================================
        // HERBIVORE
        // ============================================================
        register(BeastData.builder("soft_boned_rabbit", "Soft Boned Rabbit")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(25).attack(3.0).speed(0.34).armor(0.0).scale(0.50f)
                .skill("Charm", "Charms nearby entities to stop attacking", 10f, 100)
                .stats(3, 1, 1, 15, 12)
                .model("rabbit").colors(0xFFC0CB, 0xFFFFFF)
                .biomes("flower_forest", "meadow").build());

        // The "horse" model key is shared with phantom_horse and qilin. Species sharing a model
        // still stay separate map entries because their ids differ.
        register(BeastData.builder("jade_unicorn", "Jade Unicorn")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(60).attack(5.0).speed(0.30).armor(4.0).scale(1.3f)
                .skill("Purification Light", "Heals self and nearby allies", 20f, 160)
                .stats(8, 2, 6, 8, 12)
                .model("horse").colors(0x00FF7F, 0xADFF2F)
                .biomes("meadow", "cherry_grove")
                .emission(0.3f).build());

        // A HERBIVORE that calls boss(). The id "sky_blue_bull_python" is different from
        // azure_bull_python registered much later, so both entries exist side by side and neither
        // replaces the other.
        register(BeastData.builder("sky_blue_bull_python", "Sky Blue Bull Python")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(150).attack(15.0).speed(0.25).armor(12.0).scale(2.0f)
                .skill("Gravity Crush", "Crushes target with immense weight", 40f, 240)
                .stats(18, 10, 15, 2, 3)
                .model("serpent").colors(0x87CEEB, 0x4169E1)
                .boss().biomes("forest").build());

        // get("moonlight_deer") returns this entry once registerAllBeasts has run; before that,
        // the same call returns null because the map starts empty.
        register(BeastData.builder("moonlight_deer", "Moonlight Deer")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(35).attack(4.0).speed(0.31).armor(2.0).scale(1.0f)
                .skill("Moonbeam", "Blinds attacker with silver light", 12f, 80)
                .stats(5, 2, 3, 12, 10)
                .model("deer").colors(0xC0C0C0, 0xE8E8E8)
                .biomes("forest", "birch_forest")
                .emission(0.2f).build());

        // The literal "crystal_stag" is also celestial_qilin's model key. That reuse is a string
        // match only; nothing here looks the model up through BEASTS.
        register(BeastData.builder("crystal_stag", "Crystal Stag")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(50).attack(6.0).speed(0.38).armor(5.0).scale(1.15f)
                .skill("Crystal Shield", "Creates protective barrier", 18f, 140)
                .stats(7, 3, 10, 6, 8)
                .model("deer").colors(0xE0FFFF, 0xB0C4DE)
                .biomes("frozen_peaks", "snowy_taiga")
                .emission(0.4f).build());

        // The "bovine" model key is shared with spirit_ox and titan_dragon_ox. The ids differ, so
        // all three are stored separately.
        register(BeastData.builder("thunder_bison", "Thunder Bison")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(90).attack(10.0).speed(0.28).armor(8.0).scale(1.6f)
                .skill("Thunder Stampede", "Charges with lightning trail", 25f, 180)
                .stats(12, 8, 10, 4, 2)
                .model("bovine").colors(0x4B4B4B, 0xFFD700)
                .biomes("plains", "savanna").build());

        // Sets category HERBIVORE and also calls flying(). These are separate settings, so
        // getByCategory(FLYING) does not return this species, while getByCategory(HERBIVORE) does.
        register(BeastData.builder("spirit_butterfly", "Spirit Butterfly")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(15).attack(2.0).speed(0.30).armor(0.0).scale(0.40f)
                .skill("Pollen Cloud", "Creates healing/poison cloud", 8f, 60)
                .stats(2, 1, 0, 8, 16)
                .model("insect_flying").colors(0xFF69B4, 0xFFB6C1)
                .flying().biomes("flower_forest", "meadow").build());

        // speed(0.10) and armor(20.0) are passed as doubles like every other entry's speed and
        // armor. Only health takes a whole number throughout this method.
        register(BeastData.builder("ancient_tortoise", "Ancient Tortoise")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(200).attack(5.0).speed(0.10).armor(20.0).scale(2.0f)
                .skill("Absolute Defense", "Becomes invulnerable for 5 seconds", 40f, 400)
                .stats(5, 1, 25, 0, 5)
                .model("turtle").colors(0x556B2F, 0x8FBC8F)
                .biomes("swamp", "beach").build());

        // Shares the biome pair "stony_peaks" and "mountains" with several flying and reptile
        // entries. Biome lists overlap freely, since each species keeps its own copy of the
        // strings it was given.
        register(BeastData.builder("cloud_ram", "Cloud Ram")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(55).attack(7.0).speed(0.35).armor(4.0).scale(1.1f)
                .skill("Sky Leap", "Launches into the air, crashing down", 20f, 140)
                .stats(8, 6, 6, 8, 3)
                .model("goat").colors(0xF5F5F5, 0xD3D3D3)
                .biomes("stony_peaks", "mountains").build());

        // An emitting herbivore: emission(0.2f) is given as a float, like scale(...), while
        // attack, speed and armor take doubles.
        register(BeastData.builder("ember_elk", "Ember Elk")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(65).attack(8.0).speed(0.34).armor(4.0).scale(1.3f)
                .skill("Ember Antlers", "Fires projectiles from antlers", 16f, 100)
                .stats(9, 7, 4, 6, 5)
                .model("deer").colors(0xCD853F, 0xFF8C00)
                .biomes("savanna", "forest")
                .emission(0.2f).build());

        // Uses the "bovine" model like thunder_bison. The second colors argument here differs from
        // that entry's, so shared models can still carry different per-species colors.
        register(BeastData.builder("spirit_ox", "Spirit Ox")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(80).attack(8.0).speed(0.26).armor(7.0).scale(1.4f)
                .skill("Endurance Aura", "Reduces incoming damage for 15s", 20f, 200)
                .stats(10, 5, 12, 2, 4)
                .model("bovine").colors(0x8B8682, 0xCDC9C9)
                .biomes("plains", "meadow").build());

        // Another entry using the "horse" model, set together with emission and two biomes. Its
        // position in getAll is right after spirit_ox, by insertion order.
        register(BeastData.builder("phantom_horse", "Phantom Horse")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(40).attack(5.0).speed(0.35).armor(2.0).scale(1.1f)
                .skill("Phase Walk", "Passes through blocks briefly", 22f, 160)
                .stats(5, 3, 2, 16, 8)
                .model("horse").colors(0x483D8B, 0x9370DB)
                .biomes("dark_forest", "plains")
                .emission(0.4f).build());

        // Same "boar" model key as savage_boar but a different category. getByCategory(HERBIVORE)
        // returns this one and getByCategory(PREDATOR) returns savage_boar.
        register(BeastData.builder("golden_boar", "Golden Boar")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(75).attack(7.0).speed(0.28).armor(6.0).scale(1.3f)
                .skill("Fortune Find", "Increases drop rates nearby", 15f, 200)
                .stats(8, 4, 8, 3, 8)
                .model("boar").colors(0xFFD700, 0xDAA520)
                .biomes("plains", "forest")
                .emission(0.2f).build());

        // Shares the "turtle" model key with ancient_tortoise, black_tortoise and
        // myriad_year_tortoise, which are in HERBIVORE, MYTHICAL and REPTILE. Model reuse cuts
        // across categories.
        register(BeastData.builder("moss_turtle", "Moss Turtle")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(120).attack(3.0).speed(0.12).armor(15.0).scale(1.5f)
                .skill("Nature's Embrace", "Regenerates health over time", 10f, 60)
                .stats(3, 1, 18, 0, 8)
                .model("turtle").colors(0x228B22, 0x6B8E23)
                .biomes("swamp", "jungle").build());

        // The last register call under the HERBIVORE banner, and no entry after it sets category
        // HERBIVORE, so it is the final element of getByCategory(HERBIVORE).
        register(BeastData.builder("starlight_gazelle", "Starlight Gazelle")
                .category(SpiritBeastEntity.BeastCategory.HERBIVORE)
                .health(28).attack(4.0).speed(0.35).armor(1.0).scale(0.75f)
                .skill("Star Step", "Triple jump with afterimages", 10f, 60)
                .stats(3, 2, 1, 18, 6)
                .model("deer").colors(0xE6E6FA, 0xFFD700)
                .biomes("meadow", "cherry_grove")
                .emission(0.3f).build());

        // ============================================================
        // FLYING
        // ============================================================
        register(BeastData.builder("wind_hawk", "Wind Hawk")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(35).attack(8.0).speed(0.33).armor(1.0).scale(0.90f)
                .skill("Gale Slash", "Sends wind blade projectile", 14f, 80)
                .stats(6, 8, 1, 14, 3)
                .model("bird").colors(0x808080, 0xC0C0C0)
                .flying().biomes("mountains", "stony_peaks").build());

        // Calls flying() after model/colors and before biomes. Most FLYING entries follow the same
        // order.
        register(BeastData.builder("thunder_eagle", "Thunder Eagle")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(50).attack(10.0).speed(0.31).armor(3.0).scale(1.1f)
                .skill("Lightning Dive", "Dives from height dealing lightning damage", 22f, 140)
                .stats(9, 10, 3, 10, 4)
                .model("bird").colors(0x4B0082, 0xFFD700)
                .flying().biomes("stony_peaks", "mountains")
                .emission(0.3f).build());

        // Its skill int, 6000, is also used by vermilion_bird and dragon_god. If another register
        // call reused the id "phoenix", put would replace this BeastData, and LinkedHashMap would
        // keep the key where it was, between thunder_eagle and frost_raven, in getAll.
        register(BeastData.builder("phoenix", "Phoenix")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(100).attack(14.0).speed(0.30).armor(5.0).scale(1.5f)
                .skill("Rebirth Flame", "Revives with 50% HP upon death (once)", 50f, 6000)
                .stats(16, 12, 5, 8, 8)
                .model("phoenix").colors(0xFF4500, 0xFFD700)
                .flying().boss()
                .biomes("badlands", "desert")
                .emission(0.8f).build());

        // A FLYING entry with no emission() call, so it keeps the builder's default for that
        // setting, unlike thunder_eagle above.
        register(BeastData.builder("frost_raven", "Frost Raven")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(30).attack(7.0).speed(0.32).armor(1.0).scale(0.70f)
                .skill("Frost Feathers", "Rains ice shards in area", 16f, 100)
                .stats(5, 7, 1, 12, 6)
                .model("bird").colors(0x4682B4, 0xE0FFFF)
                .flying().biomes("snowy_plains", "frozen_peaks").build());

        // Shares the "bird" model key with most other entries in this section. The colors pair is
        // the per-species difference on top of that shared key.
        register(BeastData.builder("flame_crane", "Flame Crane")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(40).attack(9.0).speed(0.30).armor(2.0).scale(1.0f)
                .skill("Fire Dance", "Creates ring of fire around self", 20f, 120)
                .stats(8, 8, 2, 10, 6)
                .model("bird").colors(0xFF6347, 0xFFFFFF)
                .flying().biomes("savanna", "plains")
                .emission(0.3f).build());

        // The "bat" model key appears only here in this method. A species may have a model key of
        // its own or share one; register treats both the same way.
        register(BeastData.builder("void_bat", "Void Bat")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(25).attack(6.0).speed(0.34).armor(0.0).scale(0.60f)
                .skill("Sonic Screech", "Disables target's abilities for 2s", 12f, 80)
                .stats(3, 6, 0, 14, 8)
                .model("bat").colors(0x0A0A0A, 0x2E0854)
                .flying().biomes("deep_dark", "dark_forest").build());

        // Uses "bird_small", a model key that is a different string from "bird". Model keys are
        // matched as exact strings wherever they are consumed, so the suffix makes it a separate
        // key.
        register(BeastData.builder("jade_swallow", "Jade Swallow")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(20).attack(4.0).speed(0.36).armor(0.0).scale(0.40f)
                .skill("Swift Song", "Boosts movement speed for team", 10f, 100)
                .stats(2, 2, 0, 18, 10)
                .model("bird_small").colors(0x00FF7F, 0x98FB98)
                .flying().biomes("cherry_grove", "meadow").build());

        // Shares "windswept_hills" with thunder_pteranodon and azure_sky_serpent. Repeated biome
        // strings across entries are expected and do not clash in the map, whose keys are species
        // ids only.
        register(BeastData.builder("storm_condor", "Storm Condor")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(60).attack(11.0).speed(0.30).armor(4.0).scale(1.3f)
                .skill("Tempest Wings", "Creates tornado pulling enemies in", 28f, 180)
                .stats(10, 10, 4, 8, 4)
                .model("bird").colors(0x2F4F4F, 0x708090)
                .flying().biomes("stony_peaks", "windswept_hills").build());

        // Calls both flying() and boss() in one chain. getByCategory(FLYING) and getBosses are
        // separate passes, so this entry shows up in each result that matches it.
        register(BeastData.builder("golden_roc", "Golden Roc")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(80).attack(13.0).speed(0.38).armor(5.0).scale(1.8f)
                .skill("Heaven's Descent", "Massive dive bomb attack", 35f, 240)
                .stats(14, 13, 5, 6, 3)
                .model("bird_large").colors(0xFFD700, 0xB8860B)
                .flying().boss().biomes("mountains", "stony_peaks")
                .emission(0.4f).build());

        // A plain FLYING entry with no boss() or emission() call. Leaving a setter out is how an
        // entry takes the builder's default for that setting.
        register(BeastData.builder("shadow_owl", "Shadow Owl")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(32).attack(7.0).speed(0.31).armor(1.0).scale(0.65f)
                .skill("Night Vision Curse", "Blinds target in darkness", 14f, 100)
                .stats(5, 7, 1, 10, 10)
                .model("bird").colors(0x2F2F4F, 0x191970)
                .flying().biomes("dark_forest", "swamp").build());

        // The literal "cloud_serpent" is reused as time_serpent's model key lower down. Changing
        // this id leaves that separate literal as it is.
        register(BeastData.builder("cloud_serpent", "Cloud Serpent")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(70).attack(10.0).speed(0.36).armor(4.0).scale(2.0f)
                .skill("Cloud Cover", "Creates fog obscuring vision", 20f, 140)
                .stats(10, 8, 6, 8, 6)
                .model("serpent_flying").colors(0xE0E0E0, 0x87CEEB)
                .flying().biomes("mountains", "stony_peaks").build());

        // Lists "soul_sand_valley", which bone_dragon also uses. Biome strings are stored exactly
        // as written, so spelling must match across entries for them to name the same biome.
        register(BeastData.builder("hell_crow", "Hell Crow")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(35).attack(8.0).speed(0.32).armor(2.0).scale(0.75f)
                .skill("Death Omen", "Marks target, increasing damage taken", 16f, 120)
                .stats(6, 9, 2, 10, 6)
                .model("bird").colors(0x0A0A0A, 0x8B0000)
                .flying().biomes("soul_sand_valley", "dark_forest")
                .emission(0.2f).build());

        // Its skill float, 5f, is among the smallest in this method. Nothing in this registry sets
        // a minimum or maximum for skill arguments.
        register(BeastData.builder("spirit_crane", "Spirit Crane")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(38).attack(5.0).speed(0.38).armor(2.0).scale(1.0f)
                .skill("Spirit Restoration", "Restores spirit power to user", 5f, 200)
                .stats(4, 2, 3, 8, 16)
                .model("bird").colors(0xFFFFFF, 0xFAF0E6)
                .flying().biomes("meadow", "cherry_grove").build());

        // Shares the biome pair "desert"/"badlands" with phoenix and others. Biome order inside a
        // biomes(...) call is kept as written when passed to the builder.
        register(BeastData.builder("inferno_hawk", "Inferno Hawk")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(45).attack(11.0).speed(0.33).armor(2.0).scale(0.95f)
                .skill("Meteor Dive", "Dives wreathed in flames", 24f, 140)
                .stats(8, 12, 2, 12, 2)
                .model("bird").colors(0xFF4500, 0xFF0000)
                .flying().biomes("desert", "badlands")
                .emission(0.5f).build());

        // Uses the "insect_flying" model while being in the FLYING category. spirit_butterfly,
        // silk_moth and jade_cicada use the same key from other categories.
        register(BeastData.builder("crystal_dragonfly", "Crystal Dragonfly")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(18).attack(3.0).speed(0.35).armor(0.0).scale(0.30f)
                .skill("Prismatic Beam", "Rainbow laser dealing mixed damage", 12f, 80)
                .stats(2, 4, 0, 16, 10)
                .model("insect_flying").colors(0xE0FFFF, 0xFF69B4)
                .flying().biomes("flower_forest", "meadow")
                .emission(0.4f).build());

        // The literal "ash_griffon" is reused as cloudpiercer_roc's model key near the end. The
        // registry does not connect the two; they are separate literals.
        register(BeastData.builder("ash_griffon", "Ash Griffon")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(75).attack(12.0).speed(0.38).armor(5.0).scale(1.4f)
                .skill("Ash Storm", "Blinds and damages in cone", 26f, 160)
                .stats(12, 11, 5, 7, 3)
                .model("griffon").colors(0x696969, 0xA9A9A9)
                .flying().biomes("badlands", "stony_peaks").build());

        // The literal "celestial_phoenix" is reused as nine_heaven_phoenix's model key. This entry
        // and that one are stored under different ids, so neither replaces the other.
        register(BeastData.builder("celestial_phoenix", "Celestial Phoenix")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(140).attack(16.0).speed(0.31).armor(6.0).scale(1.8f)
                .skill("Heavenly Cleanse", "Purifies all debuffs + AoE heal", 45f, 300)
                .stats(18, 14, 6, 8, 10)
                .model("phoenix").colors(0xFFD700, 0xFAFAD2)
                .flying().boss()
                .biomes("meadow", "cherry_grove")
                .emission(1.0f).build());

        // A FLYING entry with "pteranodon", a model key that only it uses. Its emission(0.3f)
        // comes after biomes, as in most emitting entries.
        register(BeastData.builder("thunder_pteranodon", "Thunder Pteranodon")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(55).attack(9.0).speed(0.32).armor(3.0).scale(1.2f)
                .skill("Electric Swoop", "Chain lightning on dive", 20f, 120)
                .stats(8, 9, 3, 12, 4)
                .model("pteranodon").colors(0x6A5ACD, 0xFFD700)
                .flying().biomes("stony_peaks", "windswept_hills")
                .emission(0.3f).build());

        // scale(0.25f) is the smallest scale in this section; the registry stores it as given,
        // with no lower bound checked here.
        register(BeastData.builder("soul_butterfly", "Soul Butterfly")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(12).attack(2.0).speed(0.35).armor(0.0).scale(0.25f)
                .skill("Soul Drain", "Steals spirit power from target", 8f, 60)
                .stats(1, 1, 0, 6, 18)
                .model("insect_flying").colors(0x9370DB, 0xE6E6FA)
                .flying().biomes("dark_forest", "flower_forest")
                .emission(0.6f).build());

        // A flying boss with two biomes and emission(0.6f). Every chained call adds its setting to
        // the same builder before build() turns it into the BeastData that register stores.
        register(BeastData.builder("sky_dragon", "Sky Dragon")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(160).attack(11.0).speed(0.35).armor(10.0).scale(2.5f)
                .skill("Dragon Breath", "Massive cone of elemental breath", 50f, 300)
                .stats(20, 18, 10, 4, 5)
                .model("dragon").colors(0x87CEEB, 0x4169E1)
                .flying().boss()
                .biomes("stony_peaks", "mountains")
                .emission(0.6f).build());

        // ============================================================
        // AQUATIC
        // ============================================================
        register(BeastData.builder("jade_serpent", "Jade Serpent")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(45).attack(8.0).speed(0.35).armor(3.0).scale(1.2f)
                .skill("Constrict", "Immobilizes target for 3 seconds", 18f, 120)
                .stats(7, 6, 5, 6, 6)
                .model("serpent").colors(0x00FF7F, 0x006400)
                .aquatic().biomes("swamp", "river").build());

        // Calls aquatic() and boss() together. Like flying(), aquatic() is a separate flag from
        // category(AQUATIC), so the two have to be set one by one.
        register(BeastData.builder("abyss_kraken", "Abyss Kraken")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(180).attack(16.0).speed(0.20).armor(10.0).scale(3.0f)
                .skill("Tentacle Storm", "Grabs and squeezes multiple targets", 45f, 300)
                .stats(18, 16, 10, 2, 5)
                .model("kraken").colors(0x191970, 0x2F4F4F)
                .aquatic().boss()
                .biomes("deep_ocean", "ocean").build());

        // A small aquatic entry whose biome strings appear nowhere else in this method. Unique
        // biome strings need no other setup here.
        register(BeastData.builder("frost_fish", "Frost Fish")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(20).attack(4.0).speed(0.30).armor(1.0).scale(0.50f)
                .skill("Ice Spit", "Ranged ice projectile", 8f, 40)
                .stats(3, 4, 1, 10, 6)
                .model("fish").colors(0xADD8E6, 0xE0FFFF)
                .aquatic().biomes("frozen_ocean", "cold_ocean").build());

        // Its skill name "Resonance Song" is also used by jade_cicada. Skill names are not keys,
        // so the duplicate causes no collision; only species ids must be unique.
        register(BeastData.builder("spirit_whale", "Spirit Whale")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(250).attack(10.0).speed(0.15).armor(15.0).scale(4.0f)
                .skill("Resonance Song", "Heals all allies in massive range", 35f, 240)
                .stats(10, 3, 15, 1, 20)
                .model("whale").colors(0x4682B4, 0xADD8E6)
                .aquatic().boss()
                .biomes("deep_ocean")
                .emission(0.3f).build());

        // skill(..., 6f, 30) gives small values that are stored as given. Entries differ only in
        // data, and the registry handles them all the same way.
        register(BeastData.builder("poison_jellyfish", "Poison Jellyfish")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(15).attack(6.0).speed(0.25).armor(0.0).scale(0.60f)
                .skill("Toxic Sting", "Applies potent poison on contact", 6f, 30)
                .stats(2, 8, 0, 4, 8)
                .model("jellyfish").colors(0xFF69B4, 0xEE82EE)
                .aquatic().biomes("warm_ocean", "ocean")
                .emission(0.4f).build());

        // Shares "river" with jade_serpent and "ocean" with several others. A species can list
        // biomes that other species list too.
        register(BeastData.builder("thunder_eel", "Thunder Eel")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(35).attack(9.0).speed(0.38).armor(2.0).scale(0.80f)
                .skill("Electric Shock", "Chains to nearby enemies in water", 14f, 80)
                .stats(6, 10, 2, 8, 5)
                .model("eel").colors(0xFFD700, 0x4682B4)
                .aquatic().biomes("river", "ocean")
                .emission(0.3f).build());

        // Aquatic with "beach" as a biome, also used by ancient_tortoise, pearl_clam and
        // black_tortoise across three categories.
        register(BeastData.builder("coral_crab", "Coral Crab")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(55).attack(7.0).speed(0.20).armor(12.0).scale(0.90f)
                .skill("Coral Shield", "Grows coral armor reducing damage", 15f, 160)
                .stats(5, 5, 14, 2, 4)
                .model("crab").colors(0xFF7F50, 0xFA8072)
                .aquatic().biomes("warm_ocean", "beach").build());

        // The literal "deep_sea_dragon" is reused as frost_sky_dragon's model key. The model
        // string is a separate literal from this id.
        register(BeastData.builder("deep_sea_dragon", "Deep Sea Dragon")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(170).attack(17.0).speed(0.30).armor(10.0).scale(2.5f)
                .skill("Tidal Wave", "Massive water wave pushing enemies", 45f, 300)
                .stats(18, 15, 10, 6, 5)
                .model("dragon").colors(0x000080, 0x00008B)
                .aquatic().boss()
                .biomes("deep_ocean")
                .emission(0.5f).build());

        // Plain aquatic entry: no boss() and no emission(). The builder's defaults apply to both.
        register(BeastData.builder("shadow_octopus", "Shadow Octopus")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(40).attack(7.0).speed(0.32).armor(2.0).scale(0.80f)
                .skill("Ink Cloud", "Creates blinding ink cloud + escape", 12f, 80)
                .stats(5, 6, 2, 10, 8)
                .model("octopus").colors(0x2F2F4F, 0x191970)
                .aquatic().biomes("deep_ocean", "ocean").build());

        // speed(0.05) is the lowest speed passed in this method, and the second stats value is 0.
        // The registry applies no checks, so such values are stored exactly.
        register(BeastData.builder("pearl_clam", "Pearl Clam")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(80).attack(2.0).speed(0.05).armor(20.0).scale(0.70f)
                .skill("Pearl Radiance", "Heals and cleanses in small area", 15f, 120)
                .stats(2, 0, 20, 0, 12)
                .model("clam").colors(0xFFFACD, 0xFFE4E1)
                .aquatic().biomes("warm_ocean", "beach")
                .emission(0.3f).build());

        // ============================================================
        // INSECT
        // ============================================================
        register(BeastData.builder("ice_jade_scorpion", "Ice Jade Scorpion")
                .category(SpiritBeastEntity.BeastCategory.INSECT)
                .health(55).attack(12.0).speed(0.35).armor(6.0).scale(0.90f)
                .skill("Ice Jade Sting", "Devastating poison + freeze strike", 25f, 140)
                .stats(10, 14, 5, 6, 2)
                .model("scorpion").colors(0xE0FFFF, 0x00CED1)
                .biomes("frozen_peaks", "snowy_plains").build());

        // The first INSECT entry carries no number here; this one is second. getByCategory(INSECT)
        // begins with ice_jade_scorpion, then hell_spider, then the rest in registration order.
        register(BeastData.builder("hell_spider", "Hell Spider")
                .category(SpiritBeastEntity.BeastCategory.INSECT)
                .health(40).attack(8.0).speed(0.38).armor(3.0).scale(0.80f)
                .skill("Web Trap", "Immobilizes target in sticky web", 14f, 100)
                .stats(6, 8, 3, 8, 5)
                .model("spider").colors(0x1A1A1A, 0x8B0000)
                .biomes("dark_forest", "deep_dark").build());

        // Uses the "ant" model key, which only this entry uses. An entry's model string does not
        // need to match any other entry.
        register(BeastData.builder("fire_ant_queen", "Fire Ant Queen")
                .category(SpiritBeastEntity.BeastCategory.INSECT)
                .health(65).attack(6.0).speed(0.28).armor(5.0).scale(1.0f)
                .skill("Swarm Command", "Summons ant swarm dealing DPS", 20f, 160)
                .stats(8, 4, 6, 3, 10)
                .model("ant").colors(0xFF4500, 0x8B0000)
                .biomes("desert", "badlands").build());

        // Shares "mountains"/"stony_peaks" with many species in other categories. Biome overlap
        // has no effect on storage, which is keyed by id alone.
        register(BeastData.builder("crystal_beetle", "Crystal Beetle")
                .category(SpiritBeastEntity.BeastCategory.INSECT)
                .health(70).attack(5.0).speed(0.22).armor(14.0).scale(0.70f)
                .skill("Diamond Shell", "Becomes nearly invulnerable briefly", 25f, 240)
                .stats(4, 3, 16, 1, 4)
                .model("beetle").colors(0xB0C4DE, 0xE0FFFF)
                .biomes("mountains", "stony_peaks")
                .emission(0.3f).build());

        // Shares the "scorpion" model key with ice_jade_scorpion, ice_jade_emperor_scorpion and
        // six_winged_demon_scorpion, spread across INSECT and MYTHICAL.
        register(BeastData.builder("death_scorpion", "Death Scorpion")
                .category(SpiritBeastEntity.BeastCategory.INSECT)
                .health(60).attack(14.0).speed(0.32).armor(5.0).scale(1.1f)
                .skill("Death Sting", "Lethal poison reducing max HP", 30f, 200)
                .stats(10, 16, 5, 4, 2)
                .model("scorpion").colors(0x0A0A0A, 0x4B0000)
                .biomes("desert", "badlands").build());

        // An emitting INSECT with emission(0.2f). The float setters take literal floats marked
        // with f, while attack and the others take doubles without a suffix.
        register(BeastData.builder("lightning_mantis", "Lightning Mantis")
                .category(SpiritBeastEntity.BeastCategory.INSECT)
                .health(38).attack(11.0).speed(0.32).armor(2.0).scale(0.80f)
                .skill("Blade Dance", "Rapid multi-hit slashing attack", 18f, 80)
                .stats(6, 14, 2, 12, 2)
                .model("mantis").colors(0x7CFC00, 0xFFD700)
                .biomes("jungle", "forest")
                .emission(0.2f).build());

        // Calls flying() after biomes(...), where most entries call it before. Since each builder
        // call sets its own field, the chain order does not change which settings are made.
        register(BeastData.builder("silk_moth", "Silk Moth")
                .category(SpiritBeastEntity.BeastCategory.INSECT)
                .health(20).attack(3.0).speed(0.35).armor(0.0).scale(0.50f)
                .skill("Sleep Dust", "Puts nearby enemies to sleep", 12f, 120)
                .stats(2, 1, 0, 8, 14)
                .model("insect_flying").colors(0xFAF0E6, 0xFFEFD5)
                .biomes("forest", "cherry_grove").flying().build());

        // Lists "caves", a biome string that only this entry uses in this method.
        register(BeastData.builder("iron_centipede", "Iron Centipede")
                .category(SpiritBeastEntity.BeastCategory.INSECT)
                .health(50).attack(9.0).speed(0.36).armor(8.0).scale(1.5f)
                .skill("Hundred Legs Strike", "Multi-hit attack with armor pierce", 22f, 120)
                .stats(8, 10, 8, 6, 1)
                .model("centipede").colors(0x696969, 0x4B4B4B)
                .biomes("caves", "deep_dark").build());

        // Calls biomes, flying and emission in that order on an INSECT. getByCategory(INSECT)
        // still returns it, because category and flying are separate settings.
        register(BeastData.builder("jade_cicada", "Jade Cicada")
                .category(SpiritBeastEntity.BeastCategory.INSECT)
                .health(15).attack(2.0).speed(0.30).armor(1.0).scale(0.30f)
                .skill("Resonance Song", "Boosts team spirit power regen", 8f, 100)
                .stats(1, 1, 1, 6, 16)
                .model("insect_flying").colors(0x00FF7F, 0xADFF2F)
                .biomes("jungle", "forest").flying()
                .emission(0.2f).build());

        // Calls boss() after biomes(...); other entries call it earlier in the chain. The builder
        // receives the same settings either way.
        register(BeastData.builder("void_spider_queen", "Void Spider Queen")
                .category(SpiritBeastEntity.BeastCategory.INSECT)
                .health(100).attack(14.0).speed(0.30).armor(6.0).scale(1.8f)
                .skill("Void Web", "Creates dimension-warping web trapping all", 40f, 300)
                .stats(12, 12, 6, 6, 8)
                .model("spider").colors(0x2E0854, 0x0A0A0A)
                .biomes("deep_dark").boss()
                .emission(0.5f).build());

        // ============================================================
        // REPTILE
        // ============================================================
        register(BeastData.builder("fire_dragon", "Fire Dragon")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(150).attack(11.0).speed(0.30).armor(10.0).scale(2.0f)
                .skill("Inferno Breath", "Devastating cone of fire", 45f, 300)
                .stats(20, 18, 8, 4, 3)
                .model("dragon").colors(0xFF0000, 0xFF4500)
                .boss().biomes("badlands", "nether_wastes")
                .emission(0.7f).build());

        // The first REPTILE entry has no number here; this one follows fire_dragon.
        // getByCategory(REPTILE) also returns the REPTILE entries under the mixed banner at the
        // end, after those in this section.
        register(BeastData.builder("ice_python", "Ice Python")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(65).attack(9.0).speed(0.30).armor(5.0).scale(1.5f)
                .skill("Frozen Coil", "Constricts and freezes target", 22f, 160)
                .stats(10, 8, 6, 4, 5)
                .model("serpent").colors(0xADD8E6, 0xE0FFFF)
                .biomes("snowy_plains", "frozen_peaks").build());

        // Shares the "lizard" model key with spirit_chameleon. Both are REPTILE, but sharing a
        // model does not depend on category.
        register(BeastData.builder("lava_lizard", "Lava Lizard")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(50).attack(8.0).speed(0.34).armor(5.0).scale(0.80f)
                .skill("Magma Spit", "Ranged lava projectile", 14f, 80)
                .stats(7, 8, 5, 6, 3)
                .model("lizard").colors(0xFF4500, 0x8B0000)
                .biomes("nether_wastes", "basalt_deltas")
                .emission(0.4f).build());

        // Lists "mangrove_swamp", also used by toxic_toad. Biome strings must match exactly to be
        // read as the same biome wherever they are used.
        register(BeastData.builder("thunder_crocodile", "Thunder Crocodile")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(80).attack(12.0).speed(0.25).armor(8.0).scale(1.3f)
                .skill("Thunder Jaw", "Electrified bite with stun", 20f, 140)
                .stats(12, 12, 8, 2, 2)
                .model("crocodile").colors(0x2F4F4F, 0xFFD700)
                .biomes("swamp", "mangrove_swamp").build());

        // A REPTILE with no boss(), emission(), flying() or aquatic() call. It keeps the builder's
        // defaults for all of these.
        register(BeastData.builder("spirit_chameleon", "Spirit Chameleon")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(25).attack(5.0).speed(0.32).armor(1.0).scale(0.50f)
                .skill("Perfect Camouflage", "Full invisibility for 8 seconds", 16f, 200)
                .stats(3, 4, 1, 8, 12)
                .model("lizard").colors(0x00FF00, 0xFF00FF)
                .biomes("jungle", "forest").build());

        // Uses the "serpent" model key like jade_serpent, ice_python and several later entries
        // across HERBIVORE, AQUATIC, REPTILE and MYTHICAL.
        register(BeastData.builder("iron_scale_serpent", "Iron Scale Serpent")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(70).attack(10.0).speed(0.28).armor(12.0).scale(1.4f)
                .skill("Scale Shield", "Hardens scales deflecting projectiles", 18f, 160)
                .stats(8, 8, 14, 3, 2)
                .model("serpent").colors(0x808080, 0x696969)
                .biomes("mountains", "stony_peaks").build());

        // Uses the "wyrm" model key, which only this entry uses.
        register(BeastData.builder("sand_wyrm", "Sand Wyrm")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(90).attack(11.0).speed(0.30).armor(7.0).scale(2.0f)
                .skill("Sand Dive", "Burrows underground and ambushes", 25f, 180)
                .stats(12, 10, 8, 6, 2)
                .model("wyrm").colors(0xF4A460, 0xDEB887)
                .biomes("desert", "badlands").build());

        // A REPTILE boss with emission(0.8f), called last in its chain, as with several other
        // bosses.
        register(BeastData.builder("silver_dragon", "Silver Dragon")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(180).attack(11.0).speed(0.32).armor(12.0).scale(2.5f)
                .skill("Silver Light Breath", "Holy breath attack purifying evil", 50f, 300)
                .stats(22, 18, 12, 6, 8)
                .model("dragon").colors(0xC0C0C0, 0xE8E8E8)
                .boss().biomes("mountains", "stony_peaks")
                .emission(0.8f).build());

        // Uses the "toad" model while in REPTILE. The model key and the category are independent
        // settings.
        register(BeastData.builder("toxic_toad", "Toxic Toad")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(55).attack(6.0).speed(0.24).armor(4.0).scale(0.90f)
                .skill("Toxic Cloud", "Releases poison gas in area", 14f, 100)
                .stats(5, 6, 5, 3, 8)
                .model("toad").colors(0x006400, 0x8B8B00)
                .biomes("swamp", "mangrove_swamp").build());

        // The literal "bone_dragon" is reused as dark_demonic_dragon's model key. That reuse works
        // through a separate string literal, not through this map.
        register(BeastData.builder("bone_dragon", "Bone Dragon")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(200).attack(12.0).speed(0.28).armor(14.0).scale(3.0f)
                .skill("Death's Domain", "Creates zone of instant kill for low HP", 55f, 400)
                .stats(24, 22, 14, 3, 5)
                .model("dragon").colors(0xFFFACD, 0x696969)
                .boss().biomes("soul_sand_valley", "deep_dark")
                .emission(0.6f).build());

        // ============================================================
        // MYTHICAL
        // ============================================================
        register(BeastData.builder("titan_giant_ape", "Titan Giant Ape")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(200).attack(11.0).speed(0.28).armor(12.0).scale(3.0f)
                .skill("Gravity Domain", "Crushes all in zone with gravity", 50f, 300)
                .stats(22, 20, 14, 2, 4)
                .model("ape").colors(0x4B4B4B, 0x1C1C1C)
                .boss().biomes("jungle", "forest").build());

        // Uses the "plant" model key; a different string, "plant_boss", is used by
        // god_king_blue_silver. Model keys differ by exact text.
        register(BeastData.builder("blue_silver_emperor", "Blue Silver Emperor")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(100).attack(8.0).speed(0.25).armor(6.0).scale(1.8f)
                .skill("Binding Light", "Roots all enemies in massive area", 35f, 240)
                .stats(10, 5, 10, 5, 18)
                .model("plant").colors(0x0000FF, 0xC0C0C0)
                .biomes("forest", "flower_forest")
                .emission(0.5f).build());

        // A MYTHICAL boss sharing the "scorpion" model key with INSECT entries. Model reuse
        // crosses categories.
        register(BeastData.builder("ice_jade_emperor_scorpion", "Ice Jade Emperor Scorpion")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(160).attack(11.0).speed(0.30).armor(10.0).scale(2.0f)
                .skill("Absolute Zero Sting", "Freezes target completely for 5s", 45f, 300)
                .stats(18, 20, 10, 4, 4)
                .model("scorpion").colors(0x00FFFF, 0xE0FFFF)
                .boss().biomes("frozen_peaks", "ice_spikes")
                .emission(0.7f).build());

        // The id "hell_white_tiger_king" differs from "hell_white_tiger" only by a suffix. Map
        // keys compare whole strings, so both are stored separately and get needs the full id.
        register(BeastData.builder("hell_white_tiger_king", "Hell White Tiger King")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(180).attack(12.0).speed(0.35).armor(12.0).scale(2.5f)
                .skill("White Tiger Meteor", "Devastating energy blast from sky", 55f, 360)
                .stats(22, 22, 12, 8, 3)
                .model("tiger").colors(0xFFFFFF, 0xFFD700)
                .boss().biomes("forest", "plains")
                .emission(0.8f).build());

        // Same "fox" model key as spirit_fox. The two have different categories and ids, so each
        // is in a different getByCategory result.
        register(BeastData.builder("nine_tailed_fox", "Nine-Tailed Fox")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(120).attack(14.0).speed(0.30).armor(5.0).scale(1.5f)
                .skill("Nine Tail Illusion", "Creates 8 illusory clones", 40f, 300)
                .stats(14, 10, 5, 12, 14)
                .model("fox").colors(0xFF6347, 0xFFD700)
                .boss().biomes("cherry_grove", "dark_forest")
                .emission(0.6f).build());

        // The id "qilin" is different from "celestial_qilin", registered near the end. Both are
        // stored separately, and get("qilin") returns only this one.
        register(BeastData.builder("qilin", "Qilin")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(160).attack(15.0).speed(0.35).armor(10.0).scale(1.8f)
                .skill("Sacred Judgement", "Holy damage to evil entities", 40f, 240)
                .stats(16, 12, 12, 8, 10)
                .model("horse").colors(0xFFD700, 0xFF4500)
                .boss().biomes("meadow", "cherry_grove")
                .emission(0.8f).build());

        // speed(0.08) and armor(25.0), stored as given. The registry keeps no ranges, so any
        // double passes through.
        register(BeastData.builder("black_tortoise", "Black Tortoise")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(300).attack(8.0).speed(0.08).armor(25.0).scale(4.0f)
                .skill("Mountain Shield", "Absorbs all damage for 10 seconds", 50f, 600)
                .stats(8, 3, 30, 0, 10)
                .model("turtle").colors(0x0A0A0A, 0x006400)
                .boss().biomes("swamp", "beach").build());

        // The literal "azure_dragon" is reused as the model key of golden_dragon_king,
        // silver_dragon_king and blue_electric_tyrant_dragon. Those are separate literals that are
        // not looked up here.
        register(BeastData.builder("azure_dragon", "Azure Dragon")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(250).attack(12.0).speed(0.35).armor(14.0).scale(3.5f)
                .skill("Azure Lightning Storm", "Calls down divine lightning storm", 60f, 400)
                .stats(26, 24, 14, 8, 8)
                .model("dragon").colors(0x0000CD, 0x00BFFF)
                .boss().biomes("mountains", "stony_peaks")
                .emission(1.0f).build());

        // Its skill float, 100f, and skill int, 6000, are stored unchanged. Large values need no
        // special handling in this registry.
        register(BeastData.builder("vermilion_bird", "Vermilion Bird")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(220).attack(12.0).speed(0.30).armor(8.0).scale(2.5f)
                .skill("Nirvana Flame", "Self-destructs then revives at full HP", 100f, 6000)
                .stats(24, 22, 8, 10, 10)
                .model("phoenix").colors(0xFF0000, 0xFFD700)
                .flying().boss()
                .biomes("badlands", "desert")
                .emission(1.0f).build());

        // A MYTHICAL boss with one biome and emission(1.0f). emission values in this method run
        // from 0.2f up to 1.0f.
        register(BeastData.builder("white_tiger_god", "White Tiger God")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(280).attack(13.0).speed(0.38).armor(16.0).scale(3.0f)
                .skill("God's Roar", "Instant kills all under 20% HP in range", 70f, 600)
                .stats(28, 26, 16, 10, 5)
                .model("tiger").colors(0xFFFFFF, 0xFFD700)
                .boss().biomes("forest")
                .emission(1.0f).build());

        // ============================================================
        // ELEMENTAL
        // ============================================================
        register(BeastData.builder("flame_elemental", "Flame Elemental")
                .category(SpiritBeastEntity.BeastCategory.ELEMENTAL)
                .health(50).attack(10.0).speed(0.32).armor(3.0).scale(1.0f)
                .skill("Combustion", "Explodes dealing massive fire damage", 25f, 200)
                .stats(8, 12, 2, 4, 6)
                .model("elemental").colors(0xFF4500, 0xFF0000)
                .biomes("nether_wastes")
                .emission(0.8f).build());

        // Every register call under the ELEMENTAL banner uses the "elemental" model key, and so
        // does sea_witch near the end. Colors are what tells these entries apart.
        register(BeastData.builder("frost_elemental", "Frost Elemental")
                .category(SpiritBeastEntity.BeastCategory.ELEMENTAL)
                .health(50).attack(8.0).speed(0.28).armor(5.0).scale(1.0f)
                .skill("Frost Nova", "Freezes all in radius", 22f, 160)
                .stats(8, 7, 6, 3, 8)
                .model("elemental").colors(0xADD8E6, 0xE0FFFF)
                .biomes("frozen_peaks", "ice_spikes")
                .emission(0.6f).build());

        // Shares the "elemental" model and has emission(0.7f). Each entry's emission is set on its
        // own builder, so the value here does not affect its neighbours.
        register(BeastData.builder("storm_elemental", "Storm Elemental")
                .category(SpiritBeastEntity.BeastCategory.ELEMENTAL)
                .health(45).attack(11.0).speed(0.38).armor(2.0).scale(1.0f)
                .skill("Chain Lightning", "Lightning arcs between enemies", 20f, 100)
                .stats(8, 11, 2, 10, 5)
                .model("elemental").colors(0x4169E1, 0xFFD700)
                .biomes("stony_peaks", "plains")
                .emission(0.7f).build());

        // An ELEMENTAL with no emission() call, unlike the other entries under this banner. It
        // keeps the builder's default for that setting.
        register(BeastData.builder("earth_elemental", "Earth Elemental")
                .category(SpiritBeastEntity.BeastCategory.ELEMENTAL)
                .health(80).attack(7.0).speed(0.20).armor(14.0).scale(1.3f)
                .skill("Earthquake", "Knocks down all enemies nearby", 25f, 200)
                .stats(8, 5, 16, 1, 4)
                .model("elemental").colors(0x8B4513, 0x696969)
                .biomes("mountains", "stony_peaks").build());

        // Lists only "end_highlands". A one-element biome list is as valid here as a two-element
        // one.
        register(BeastData.builder("void_elemental", "Void Elemental")
                .category(SpiritBeastEntity.BeastCategory.ELEMENTAL)
                .health(40).attack(12.0).speed(0.35).armor(2.0).scale(0.90f)
                .skill("Void Collapse", "Creates damaging singularity", 30f, 240)
                .stats(8, 14, 2, 6, 8)
                .model("elemental").colors(0x0A0A0A, 0x2E0854)
                .biomes("end_highlands")
                .emission(0.9f).build());

        // emission(1.0f), the largest emission value used in this method, which several bosses
        // also use.
        register(BeastData.builder("light_elemental", "Light Elemental")
                .category(SpiritBeastEntity.BeastCategory.ELEMENTAL)
                .health(35).attack(9.0).speed(0.38).armor(2.0).scale(0.90f)
                .skill("Holy Burst", "AoE light damage + blinds", 20f, 120)
                .stats(6, 8, 2, 8, 10)
                .model("elemental").colors(0xFFFFFF, 0xFFD700)
                .biomes("meadow", "cherry_grove")
                .emission(1.0f).build());

        // Shares "dark_forest"/"deep_dark" with entries from other categories. Biomes do not
        // affect which getByCategory list an entry joins.
        register(BeastData.builder("shadow_elemental", "Shadow Elemental")
                .category(SpiritBeastEntity.BeastCategory.ELEMENTAL)
                .health(35).attack(10.0).speed(0.30).armor(1.0).scale(0.90f)
                .skill("Shadow Bind", "Freezes target's shadow, immobilizing", 18f, 120)
                .stats(6, 10, 1, 10, 8)
                .model("elemental").colors(0x0A0A0A, 0x191970)
                .biomes("dark_forest", "deep_dark")
                .emission(0.4f).build());

        // Uses "flower_forest", which also appears in HERBIVORE, INSECT and MYTHICAL entries.
        // Biome strings are not tied to any category.
        register(BeastData.builder("nature_elemental", "Nature Elemental")
                .category(SpiritBeastEntity.BeastCategory.ELEMENTAL)
                .health(60).attack(6.0).speed(0.26).armor(6.0).scale(1.2f)
                .skill("Overgrowth", "Entangles all enemies with vines", 16f, 120)
                .stats(6, 4, 8, 3, 12)
                .model("elemental").colors(0x228B22, 0x00FF00)
                .biomes("jungle", "flower_forest")
                .emission(0.3f).build());

        // An ELEMENTAL with nether biome strings, just as magma_hound and lava_lizard list them.
        // The registry does not check biome names.
        register(BeastData.builder("lava_elemental", "Lava Elemental")
                .category(SpiritBeastEntity.BeastCategory.ELEMENTAL)
                .health(70).attack(12.0).speed(0.22).armor(8.0).scale(1.2f)
                .skill("Magma Eruption", "Creates lava pool damaging area", 28f, 200)
                .stats(10, 12, 8, 1, 3)
                .model("elemental").colors(0xFF4500, 0x8B0000)
                .biomes("nether_wastes", "basalt_deltas")
                .emission(0.9f).build());

        // The last entry under the ELEMENTAL banner. sea_witch, registered near the end, also sets
        // ELEMENTAL and comes after this one in getByCategory(ELEMENTAL).
        register(BeastData.builder("spirit_elemental", "Spirit Elemental")
                .category(SpiritBeastEntity.BeastCategory.ELEMENTAL)
                .health(30).attack(4.0).speed(0.30).armor(1.0).scale(0.80f)
                .skill("Spirit Link", "Doubles spirit power regen for 20s", 10f, 200)
                .stats(3, 2, 1, 6, 20)
                .model("elemental").colors(0xE6E6FA, 0xD8BFD8)
                .biomes("flower_forest", "meadow")
                .emission(0.7f).build());

        // ============================================================
        // DIVINE
        // ============================================================
        register(BeastData.builder("god_king_blue_silver", "God King Blue Silver Emperor")
                .category(SpiritBeastEntity.BeastCategory.DIVINE)
                .health(500).attack(14.0).speed(0.30).armor(20.0).scale(4.0f)
                .skill("Blue Silver Domain", "Controls all plants in 100 block radius", 80f, 600)
                .stats(30, 20, 20, 10, 25)
                .model("plant_boss").colors(0x0000FF, 0xFFD700)
                .boss().biomes("forest")
                .emission(1.0f).build());

        // The literal "deep_sea_demon_whale" is reused as abyss_leviathan's model key, and
        // "whale_boss" is also the model of deep_sea_demon_whale_king. The id and the model key
        // are separate strings.
        register(BeastData.builder("deep_sea_demon_whale", "Deep Sea Demon Whale")
                .category(SpiritBeastEntity.BeastCategory.DIVINE)
                .health(600).attack(15.0).speed(0.20).armor(25.0).scale(6.0f)
                .skill("Demon Whale Domain", "Instant kill to all in water domain", 100f, 1200)
                .stats(35, 35, 25, 5, 10)
                .model("whale_boss").colors(0x0A0A2E, 0x8B0000)
                .boss().aquatic()
                .biomes("deep_ocean")
                .emission(0.8f).build());

        // skill(..., 100f, 2400) with a boss flag. Its values, like all the others, are stored
        // only through build() and register.
        register(BeastData.builder("heaven_dream_ice_silkworm", "Heaven Dream Ice Silkworm")
                .category(SpiritBeastEntity.BeastCategory.DIVINE)
                .health(300).attack(15.0).speed(0.20).armor(30.0).scale(2.0f)
                .skill("Absolute Freeze", "Stops time for all entities in range 3s", 100f, 2400)
                .stats(20, 10, 35, 5, 30)
                .model("silkworm").colors(0xE0FFFF, 0xADD8E6)
                .boss().biomes("frozen_peaks")
                .emission(1.0f).build());

        // The literal "evil_eye_tyrant" is reused as void_eye_tyrant's model key. Renaming this id
        // would leave that other literal as it is.
        register(BeastData.builder("evil_eye_tyrant", "Evil Eye Tyrant")
                .category(SpiritBeastEntity.BeastCategory.DIVINE)
                .health(400).attack(14.0).speed(0.25).armor(18.0).scale(3.5f)
                .skill("Tyrant's Gaze", "One-shot kill on single target (long CD)", 80f, 2400)
                .stats(28, 30, 18, 8, 10)
                .model("eye_boss").colors(0x8B0000, 0xFF0000)
                .boss().biomes("deep_dark")
                .emission(1.0f).build());

        // The literal "dragon_god" is both this entry's id and its model key, and
        // abyssal_sovereign also uses it as a model key. Sharing one string as id and model key
        // causes no conflict, because only ids go into BEASTS.
        register(BeastData.builder("dragon_god", "Dragon God")
                .category(SpiritBeastEntity.BeastCategory.DIVINE)
                .health(800).attack(16.0).speed(0.35).armor(30.0).scale(8.0f)
                .skill("Dragon God's Wrath", "Absolute destruction in massive area", 150f, 6000)
                .stats(40, 40, 30, 10, 15)
                .model("dragon_god").colors(0xFFD700, 0xFF0000)
                .boss().flying()
                .biomes("end_highlands")
                .emission(1.0f).build());

        // Calls emission(...) before boss(), the reverse of several earlier bosses. Each call sets
        // its own setting, so the two orders give the same settings.
        register(BeastData.builder("golden_dragon_king", "Golden Dragon King")
                .category(SpiritBeastEntity.BeastCategory.DIVINE)
                .health(420).attack(34.0).speed(0.30).armor(20.0).scale(3.4f)
                .skill("Golden Dragon Spear", "A spear of pure draconic light pierces all", 80f, 360)
                .stats(40, 30, 24, 4, 6)
                .model("azure_dragon").colors(0xFFD24A, 0xB8860B)
                .emission(0.5f).boss()
                .biomes("celestial_dragon_peaks", "dragon_roost").build());

        // Lists "silver_scale_tundra", which frost_sky_dragon also uses. Biome strings that appear
        // in few entries still need no separate setup here.
        register(BeastData.builder("silver_dragon_king", "Silver Dragon King")
                .category(SpiritBeastEntity.BeastCategory.DIVINE)
                .health(400).attack(31.0).speed(0.32).armor(19.0).scale(3.3f)
                .skill("Silver Dragon Breath", "Frozen silver flame engulfs the foe", 75f, 340)
                .stats(38, 28, 23, 5, 6)
                .model("azure_dragon").colors(0xC0C8D8, 0x8A93A6)
                .emission(0.4f).boss()
                .biomes("silver_scale_tundra", "celestial_dragon_peaks").build());

        // ============================================================
        // Mixed categories
        // ============================================================
        register(BeastData.builder("blue_electric_tyrant_dragon", "Blue Electric Tyrant Dragon")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(360).attack(33.0).speed(0.34).armor(16.0).scale(3.0f)
                .skill("Tyrant Thunder", "A lattice of blue lightning chains across enemies", 60f, 280)
                .stats(34, 30, 18, 6, 5)
                .model("azure_dragon").colors(0x2E6FE0, 0x6FB7FF)
                .emission(0.6f).boss()
                .biomes("dragon_roost", "celestial_dragon_peaks").build());

        // Under the mixed banner, each entry sets its own category: this one is REPTILE, so
        // getByCategory(REPTILE) returns it after the REPTILE entries registered earlier. Its
        // display name adds "Empress" to the id's wording; lookups only use the id.
        register(BeastData.builder("scarlet_dragon", "Scarlet Dragon Empress")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(340).attack(30.0).speed(0.31).armor(15.0).scale(2.9f)
                .skill("Scarlet Inferno", "Crimson dragonfire that never extinguishes", 58f, 270)
                .stats(32, 28, 17, 5, 5)
                .model("fire_dragon").colors(0xD61F2A, 0xFF6B4A)
                .emission(0.5f).boss()
                .biomes("bloodmist_jungle", "dragon_roost").build());

        // Uses "bone_dragon" as the model key, the same literal as an earlier species id. The
        // registry never resolves model keys through BEASTS.
        register(BeastData.builder("dark_demonic_dragon", "Dark Demonic Great Dragon")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(380).attack(32.0).speed(0.28).armor(18.0).scale(3.2f)
                .skill("Abyssal Maw", "Shadowed jaws devour light and life alike", 65f, 300)
                .stats(36, 29, 20, 4, 5)
                .model("bone_dragon").colors(0x2A1E38, 0x6E3FA0)
                .emission(0.3f).boss()
                .biomes("bloodmist_jungle").build());

        // The id "time_serpent" is shorter than its display name "Time Devouring Serpent". get
        // works only with the id.
        register(BeastData.builder("time_serpent", "Time Devouring Serpent")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(260).attack(24.0).speed(0.27).armor(12.0).scale(2.4f)
                .skill("Temporal Coil", "Warps time to slow all who draw near", 45f, 220)
                .stats(28, 20, 16, 5, 6)
                .model("cloud_serpent").colors(0x6A5ACD, 0xC0B0FF)
                .emission(0.4f)
                .biomes("celestial_dragon_peaks").build());

        // A MYTHICAL entry with no emission() and no boss() call, so both take the builder's
        // defaults.
        register(BeastData.builder("myriad_demon_python", "Myriad Demon Python")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(240).attack(23.0).speed(0.26).armor(11.0).scale(2.3f)
                .skill("Venom Tide", "A wave of corrosive demon venom", 40f, 200)
                .stats(26, 22, 13, 4, 4)
                .model("serpent").colors(0x4B7A3F, 0x9FE08A)
                .biomes("bloodmist_jungle").build());

        // The id "nine_heaven_phoenix" and the display name "Nine Heavens Star Phoenix" differ in
        // wording; get("nine_heavens_phoenix") would return null.
        register(BeastData.builder("nine_heaven_phoenix", "Nine Heavens Star Phoenix")
                .category(SpiritBeastEntity.BeastCategory.DIVINE)
                .health(300).attack(27.0).speed(0.40).armor(13.0).scale(2.6f)
                .skill("Stellar Rebirth", "Burns to ash and is reborn brighter", 70f, 320)
                .stats(32, 24, 16, 7, 6)
                .model("celestial_phoenix").colors(0xFFE45A, 0xFF7AC0)
                .emission(0.7f).flying().boss()
                .biomes("celestial_dragon_peaks").build());

        // A REPTILE that calls flying(). getByCategory(FLYING) skips it, because only
        // category(...) decides list membership there.
        register(BeastData.builder("frost_sky_dragon", "Frostsky Dragon")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(280).attack(25.0).speed(0.33).armor(14.0).scale(2.7f)
                .skill("Glacier Spire", "Impales foes on rising spears of ice", 50f, 240)
                .stats(28, 24, 18, 5, 5)
                .model("deep_sea_dragon").colors(0x9FD8E8, 0x4FA8C8)
                .emission(0.3f).flying()
                .biomes("silver_scale_tundra").build());

        // speed(0.46) is one of the highest speeds in this method. Values are stored exactly as
        // given, with no clamping here.
        register(BeastData.builder("cloudpiercer_roc", "Cloudpiercer Roc")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(220).attack(22.0).speed(0.46).armor(10.0).scale(2.5f)
                .skill("Gale Talon", "Dives at impossible speed, rending with talons", 38f, 190)
                .stats(24, 22, 12, 8, 4)
                .model("ash_griffon").colors(0xD8D0C0, 0x8A7A5A)
                .flying().biomes("celestial_dragon_peaks", "dragon_roost").build());

        // Reuses "dragon_god" as its model key. Its own id, "abyssal_sovereign", is what goes into
        // the map.
        register(BeastData.builder("abyssal_sovereign", "Abyssal Sovereign")
                .category(SpiritBeastEntity.BeastCategory.DIVINE)
                .health(460).attack(36.0).speed(0.26).armor(22.0).scale(3.6f)
                .skill("Abyssal Dominion", "Drags reality into the abyss", 90f, 400)
                .stats(42, 32, 26, 3, 6)
                .model("dragon_god").colors(0x1A0E2A, 0x8E2FB0)
                .emission(0.5f).boss()
                .biomes("bloodmist_jungle").build());

        // An AQUATIC entry that calls aquatic() and lists only "bloodmist_jungle". Category, the
        // aquatic flag and biomes are three separate settings, and no rule here ties them
        // together.
        register(BeastData.builder("abyss_leviathan", "Abyss Leviathan")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(380).attack(29.0).speed(0.30).armor(16.0).scale(3.4f)
                .skill("Drowning Dark", "A tide of abyssal water crushes the lungs", 62f, 290)
                .stats(34, 26, 20, 4, 5)
                .model("deep_sea_demon_whale").colors(0x142838, 0x3A6E8A)
                .aquatic().boss()
                .biomes("bloodmist_jungle").build());

        // A MYTHICAL boss reusing "evil_eye_tyrant" as its model key. It is stored under
        // "void_eye_tyrant" and replaces no other entry.
        register(BeastData.builder("void_eye_tyrant", "Void Eye Tyrant")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(300).attack(28.0).speed(0.20).armor(15.0).scale(2.8f)
                .skill("Gaze of the Void", "An eye that unmakes what it sees", 55f, 260)
                .stats(30, 26, 18, 2, 7)
                .model("evil_eye_tyrant").colors(0x2A1A3A, 0xC04AE0)
                .emission(0.6f).boss()
                .biomes("bloodmist_jungle").build());

        // boss() is chained straight after colors(...) on the same line here. It is still a
        // builder call before build(), like the other boss() calls.
        register(BeastData.builder("titan_dragon_ox", "Titan Dragon Ox")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(340).attack(28.0).speed(0.24).armor(20.0).scale(3.1f)
                .skill("Mountain Quake", "A stomp that shatters the earth", 48f, 240)
                .stats(30, 24, 24, 2, 4)
                .model("bovine").colors(0x6E5A3A, 0xB89A6A).boss()
                .biomes("dragon_roost").build());

        // A PREDATOR that reuses "crimson_bear" as its model key. getByCategory(PREDATOR) returns
        // it well after steel_claw_lynx, following registration order.
        register(BeastData.builder("molten_horn_rhino", "Molten Horn Rhino")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(260).attack(26.0).speed(0.29).armor(17.0).scale(2.6f)
                .skill("Magma Charge", "A charge trailing molten rock", 42f, 210)
                .stats(26, 24, 18, 4, 3)
                .model("crimson_bear").colors(0x8A3A1A, 0xE06A2A)
                .emission(0.4f)
                .biomes("dragon_roost").build());

        // Reuses "crystal_stag" as its model key. The id "celestial_qilin" differs from "qilin",
        // so both are stored.
        register(BeastData.builder("celestial_qilin", "Celestial Qilin")
                .category(SpiritBeastEntity.BeastCategory.DIVINE)
                .health(320).attack(26.0).speed(0.36).armor(15.0).scale(2.7f)
                .skill("Auspice Flame", "Sacred flame that purifies corruption", 60f, 280)
                .stats(30, 24, 18, 6, 7)
                .model("crystal_stag").colors(0xE8D8A0, 0x7AC0E0)
                .emission(0.6f).boss()
                .biomes("celestial_dragon_peaks").build());

        // A REPTILE with flying() and speed(0.42). Like frost_sky_dragon, it joins
        // getByCategory(REPTILE) and not getByCategory(FLYING).
        register(BeastData.builder("storm_wing_drake", "Stormwing Drake")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(240).attack(24.0).speed(0.42).armor(12.0).scale(2.4f)
                .skill("Thunderclap Dive", "A dive that detonates in thunder", 40f, 200)
                .stats(26, 24, 14, 7, 5)
                .model("dragon").colors(0x3A5A8A, 0x8AB0E0)
                .emission(0.4f).flying()
                .biomes("celestial_dragon_peaks", "dragon_roost").build());

        // The only entry in this method that sets category UNDEAD, so getByCategory(UNDEAD)
        // returns a list holding just this species. For any enum constant that no entry sets,
        // getByCategory returns an empty list.
        register(BeastData.builder("bloodmist_wraith", "Bloodmist Wraith")
                .category(SpiritBeastEntity.BeastCategory.UNDEAD)
                .health(200).attack(25.0).speed(0.34).armor(9.0).scale(2.2f)
                .skill("Crimson Drain", "Siphons life into red mist", 38f, 190)
                .stats(24, 24, 10, 5, 5)
                .model("ghost_leopard").colors(0x7A1A2A, 0xD05A6A)
                .emission(0.3f)
                .biomes("bloodmist_jungle").build());

        // Lists "star_dou_forest", shared with several entries below. Its display name has a
        // hyphen that the id does not; only the id is used as the key.
        register(BeastData.builder("man_faced_demon_spider", "Man-Faced Demon Spider")
                .category(SpiritBeastEntity.BeastCategory.INSECT)
                .health(85).attack(15.0).speed(0.34).armor(5.0).scale(1.25f)
                .skill("Spider Web Restraint", "Launches corrosive webs that bind and poison prey", 30f, 180)
                .stats(14, 8, 10, 12, 3)
                .model("spider").colors(0x3B2A4F, 0xB8E23D)
                .biomes("star_dou_forest", "forest").build());

        // Same "serpent" model key as many others across categories. Two biomes are given, and one
        // is a vanilla-style name.
        register(BeastData.builder("datura_snake", "Datura Snake")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(95).attack(16.0).speed(0.33).armor(6.0).scale(1.35f)
                .skill("Datura Bloom", "Exhales hallucinogenic pollen that saps strength", 34f, 200)
                .stats(15, 10, 9, 13, 3)
                .model("serpent").colors(0x2E6B4F, 0xE86FB4)
                .biomes("star_dou_forest", "swamp").build());

        // The id "phoenix_tailed_crested_snake" is long but is compared as a whole string, so get
        // must be given all of it.
        register(BeastData.builder("phoenix_tailed_crested_snake", "Phoenix-Tailed Crested Snake")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(75).attack(14.0).speed(0.40).armor(4.0).scale(1.15f)
                .skill("Crest Flare", "Whips a fan of burning plume-feathers", 26f, 150)
                .stats(13, 7, 12, 10, 2)
                .model("serpent").colors(0xB8352C, 0xF2A03D)
                .biomes("sunset_forest", "savanna").build());

        // boss() is chained on the colors line. Its stats(...) call has five ints, the same count
        // as every entry.
        register(BeastData.builder("dark_gold_terror_claw_bear", "Dark Gold Terror Claw Bear")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(160).attack(22.0).speed(0.30).armor(12.0).scale(1.7f)
                .skill("Terror Claw Rend", "Dark-gold claws shear through any defense", 45f, 260)
                .stats(22, 18, 6, 6, 4)
                .model("bear").colors(0x1F1B14, 0xC9A227).boss()
                .biomes("star_dou_forest", "dark_forest").build());

        // An AQUATIC entry with no aquatic() call; category and that flag are separate settings,
        // so getByCategory(AQUATIC) still returns it.
        register(BeastData.builder("evil_demon_killer_whale", "Evil Demon Killer Whale")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(130).attack(19.0).speed(0.42).armor(8.0).scale(1.8f)
                .skill("Demonic Breach", "Erupts from the water in a crushing demonic lunge", 38f, 220)
                .stats(18, 14, 12, 8, 3)
                .model("whale").colors(0x14141C, 0xB0B6C4)
                .biomes("ocean", "deep_ocean").build());

        // The id "deep_sea_demon_whale_king" only adds a suffix to "deep_sea_demon_whale". The
        // keys are different strings, so both are stored.
        register(BeastData.builder("deep_sea_demon_whale_king", "Deep Sea Demon Whale King")
                .category(SpiritBeastEntity.BeastCategory.AQUATIC)
                .health(320).attack(30.0).speed(0.38).armor(16.0).scale(2.6f)
                .skill("Abyssal Tide Requiem", "Summons a trench-deep tide that drowns the battlefield", 70f, 400)
                .stats(30, 26, 10, 14, 5)
                .model("whale_boss").colors(0x0A1230, 0x3D6BB8).boss()
                .biomes("deep_ocean").build());

        // A MYTHICAL boss using the "dragon" model key, which is shared with REPTILE, FLYING and
        // other MYTHICAL entries.
        register(BeastData.builder("bright_sacred_dragon", "Bright Sacred Dragon")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(210).attack(24.0).speed(0.40).armor(12.0).scale(2.0f)
                .skill("Sacred Radiance Breath", "Breathes searing dawn-light that purges darkness", 55f, 320)
                .stats(24, 18, 13, 16, 4)
                .model("dragon").colors(0xF5EFDC, 0xE8C55A).boss()
                .biomes("celestial_dragon_peaks", "mountains").build());

        // A PREDATOR boss using the "lion" model key like flame_lion and golden_lion. Its id is a
        // different string from golden_lion's.
        register(BeastData.builder("three_eyed_golden_lion", "Three-Eyed Golden Lion")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(150).attack(21.0).speed(0.38).armor(9.0).scale(1.5f)
                .skill("Third Eye Judgment", "The vertical eye fires a lance of golden light", 42f, 240)
                .stats(20, 14, 12, 12, 4)
                .model("lion").colors(0xD9A928, 0x7A5A10).boss()
                .biomes("savanna", "plains").build());

        // Lists "extreme_north", shared with titan_snow_demon_king. Biome strings are stored as
        // written.
        register(BeastData.builder("ice_bear_king", "Ice Bear King")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(200).attack(20.0).speed(0.31).armor(14.0).scale(1.9f)
                .skill("Glacier Embrace", "Slams the ground into a spreading field of ice", 48f, 280)
                .stats(21, 20, 6, 10, 4)
                .model("bear").colors(0xE8F2F7, 0x9CC4D9).boss()
                .biomes("extreme_north", "snowy_plains").build());

        // A PREDATOR using the "ape" model key, which titan_giant_ape (MYTHICAL) also uses. Model
        // keys do not follow categories.
        register(BeastData.builder("titan_snow_demon_king", "Titan Snow Demon King")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(260).attack(26.0).speed(0.33).armor(13.0).scale(2.2f)
                .skill("Avalanche Fury", "Hurls compacted avalanche boulders in a frozen barrage", 58f, 340)
                .stats(26, 22, 8, 11, 5)
                .model("ape").colors(0xF2F7FA, 0x6B90A8).boss()
                .biomes("extreme_north", "frozen_peaks").build());

        // Lists "evil_demon_forest", a biome string that only this entry uses in this method.
        register(BeastData.builder("demonic_greedy_wolf", "Demonic Greedy Wolf")
                .category(SpiritBeastEntity.BeastCategory.PREDATOR)
                .health(70).attack(13.0).speed(0.44).armor(3.0).scale(1.1f)
                .skill("Greedy Devour", "Bites that steal a sliver of the victim's vitality", 22f, 130)
                .stats(12, 6, 13, 7, 2)
                .model("wolf").colors(0x2B1A33, 0x8F3DBF)
                .biomes("evil_demon_forest", "dark_forest").build());

        // Uses the "serpent_flying" model key like cloud_serpent and sets category FLYING, so
        // getByCategory(FLYING) returns it after cloudpiercer_roc.
        register(BeastData.builder("azure_sky_serpent", "Azure Sky Serpent")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(110).attack(17.0).speed(0.46).armor(6.0).scale(1.6f)
                .skill("Storm Coil Dive", "Coils through the gale and strikes like falling lightning", 36f, 210)
                .stats(17, 10, 15, 11, 3)
                .model("serpent_flying").colors(0x2D5FA8, 0xA8D8F0)
                .biomes("mountains", "windswept_hills").build());

        // The id "azure_bull_python" is a different string from "sky_blue_bull_python", so both
        // are stored and each must be looked up by its own id.
        register(BeastData.builder("azure_bull_python", "Azure Bull Python")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(300).attack(27.0).speed(0.36).armor(15.0).scale(2.5f)
                .skill("Azure Constriction", "Coils that crush mountain stone to powder", 62f, 360)
                .stats(27, 24, 9, 12, 5)
                .model("serpent").colors(0x2E5FA3, 0x9FD0E8).boss()
                .biomes("star_dou_forest", "lake").build());

        // The id "blue_lightning_tyrant_dragon" differs from "blue_electric_tyrant_dragon" by one
        // word, so both are stored as separate species.
        register(BeastData.builder("blue_lightning_tyrant_dragon", "Blue Lightning Tyrant Dragon")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(240).attack(26.0).speed(0.42).armor(12.0).scale(2.1f)
                .skill("Tyrant Thunderfall", "Calls a pillar of azure lightning down upon its prey", 56f, 330)
                .stats(26, 18, 14, 15, 4)
                .model("dragon").colors(0x1B3FA0, 0x7FD4FF).boss()
                .biomes("mountains", "celestial_dragon_peaks").build());

        // An INSECT using the "scorpion" model key. getByCategory(INSECT) returns it after
        // void_spider_queen and man_faced_demon_spider, by registration order.
        register(BeastData.builder("six_winged_demon_scorpion", "Six-Winged Demon Scorpion")
                .category(SpiritBeastEntity.BeastCategory.INSECT)
                .health(115).attack(18.0).speed(0.40).armor(8.0).scale(1.4f)
                .skill("Stinger Tempest", "Rains venomous stingers from all six wings", 38f, 220)
                .stats(18, 12, 12, 11, 3)
                .model("scorpion").colors(0x3A1F0F, 0xC46A1B)
                .biomes("badlands", "desert").build());

        // A REPTILE using the "turtle" model key. It shares "lake" with azure_bull_python.
        register(BeastData.builder("myriad_year_tortoise", "Myriad Year Tortoise")
                .category(SpiritBeastEntity.BeastCategory.REPTILE)
                .health(280).attack(14.0).speed(0.20).armor(22.0).scale(1.9f)
                .skill("Myriad Aegis", "The etched shell projects an unbreakable ward", 50f, 320)
                .stats(14, 30, 3, 14, 5)
                .model("turtle").colors(0x3E4F35, 0xC8B36A).boss()
                .biomes("swamp", "lake").build());

        // A MYTHICAL entry using the "fox" model key, with no boss() call, unlike nine_tailed_fox.
        register(BeastData.builder("sky_fox", "Sky Fox")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(90).attack(14.0).speed(0.46).armor(4.0).scale(1.1f)
                .skill("Beguiling Mirage", "Weaves illusions that turn foes against each other", 32f, 200)
                .stats(13, 8, 14, 14, 3)
                .model("fox").colors(0xEDE6F5, 0xB98CD9)
                .biomes("snowy_plains", "mountains").build());

        // A MYTHICAL boss using the "phoenix" model key. Its id "evil_fire_phoenix" is a different
        // string from "phoenix".
        register(BeastData.builder("evil_fire_phoenix", "Evil Fire Phoenix")
                .category(SpiritBeastEntity.BeastCategory.MYTHICAL)
                .health(170).attack(22.0).speed(0.44).armor(8.0).scale(1.7f)
                .skill("Wrathfire Immolation", "Erupts in a pillar of cursed phoenix flame", 46f, 280)
                .stats(22, 12, 14, 13, 4)
                .model("phoenix").colors(0x8F1F1F, 0xF06A1B).boss()
                .biomes("sunset_forest", "badlands").build());

        // speed(0.50) is the highest speed passed in this method. It is stored as given, and
        // getByCategory(FLYING) returns it after azure_sky_serpent.
        register(BeastData.builder("golden_night_owl", "Golden Night Owl")
                .category(SpiritBeastEntity.BeastCategory.FLYING)
                .health(80).attack(13.0).speed(0.50).armor(3.0).scale(1.2f)
                .skill("Silent Talon Dive", "A soundless dive that strikes before it is seen", 26f, 150)
                .stats(13, 6, 16, 8, 2)
                .model("bird_large").colors(0xC9A227, 0x4A3A10)
                .biomes("forest", "dark_forest").build());

        // Sets category ELEMENTAL, lists ocean biomes and uses the "elemental" model key, so
        // getByCategory(ELEMENTAL) returns it last in that list.
        register(BeastData.builder("sea_witch", "Sea Witch")
                .category(SpiritBeastEntity.BeastCategory.ELEMENTAL)
                .health(105).attack(16.0).speed(0.38).armor(5.0).scale(1.15f)
                .skill("Drowning Chorus", "A keening song that pulls breath from the living", 36f, 230)
                .stats(15, 9, 10, 16, 3)
                .model("elemental").colors(0x143C4A, 0x4FD0C0)
                .biomes("ocean", "deep_ocean").build());

        // BEASTS.size() counts distinct ids, not register calls, so an id registered twice counts
        // once. The second number is the count of BeastCategory constants, which includes any
        // category that no entry sets.
        IxvoMexMod.LOGGER.info("Registered {} spirit beast species across {} categories.",
                BEASTS.size(), SpiritBeastEntity.BeastCategory.values().length);
    }

    /**
     * Stores one species under its id. put replaces any earlier value with the same key and
     * returns it unused. In a LinkedHashMap, replacing a value keeps the key's original place in
     * iteration order.
     */
    private static void register(BeastData data) {
        BEASTS.put(data.speciesId(), data);
    }

    /**
     * Direct map lookup; returns null for any id that was never registered or when
     * registerAllBeasts has not yet run. Matching is exact, so case, spaces and underscores must
     * all agree.
     */
    public static BeastData get(String speciesId) { return BEASTS.get(speciesId); }
    /**
     * Returns the map's values view, not a copy: it shows later register calls, and removing
     * through it or its iterator removes entries from BEASTS. Iteration follows registration
     * order.
     */
    public static Collection<BeastData> getAll() { return BEASTS.values(); }
    /**
     * Map size, which equals the number of distinct species ids; it is 0 before registerAllBeasts
     * runs.
     */
    public static int getBeastCount() { return BEASTS.size(); }
    /**
     * Streams every stored value, keeps those whose category is the same constant as the argument
     * (== works for enum constants, since each is a single instance), and collects with toList,
     * which gives an unmodifiable list. Order follows registration, and a category with no entries
     * gives an empty list.
     */
    public static List<BeastData> getByCategory(SpiritBeastEntity.BeastCategory category) {
        return BEASTS.values().stream().filter(b -> b.category() == category).toList();
    }
    /**
     * Same streaming pattern as getByCategory, but keeps the values for which BeastData.isBoss
     * returns true. The result is an unmodifiable list in registration order and is rebuilt on
     * every call.
     */
    public static List<BeastData> getBosses() {
        return BEASTS.values().stream().filter(BeastData::isBoss).toList();
    }
}
