/*
 * Builds a fixed table of element fusion entries, keyed by a soul element and a ring skill type,
 * and answers lookups against it. The static initializer fills the map through fuse, which keys
 * each entry as SOUL|RING. It then calls upgradeCustomParticle to swap selected entries for copies
 * that carry a custom particle id, so that step has to come after the entries exist. lookup
 * reduces a martial soul to one upper-cased dominant element through getDominantElement, which
 * reads the soul's affinity map from AffinitySystem. It then joins that element with the ring
 * type's enum name to form the key. The map is written only while the class initializes and is
 * only read after that.
 */
package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.system.affinity.AffinitySystem;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds no instance state: everything is static, and the table is complete once class
 * initialization finishes, before any caller can reach lookup.
 */
public class FusionSkillRegistry {

    /**
     * Immutable bundle describing one fusion. The three floats scale damage, range and duration,
     * and the two ints are SoulSkillType ordinals used as particle selectors. customParticleId is
     * null unless upgradeCustomParticle replaced the entry. The record stores the addedEffects
     * array it is given, so the accessor hands out that same array object.
     */
    public record FusionEntry(String fusionName, String flavorDesc,
                               String[] addedEffects, float damageMult, float rangeMult,
                               float durationMult, int primaryParticle, int secondaryParticle,
                               String customParticleId) {
        // Constructor without a custom particle id
        public FusionEntry(String fusionName, String flavorDesc, String[] addedEffects,
                           float damageMult, float rangeMult, float durationMult,
                           int primaryParticle, int secondaryParticle) {
            // Delegates to the canonical constructor with a null custom particle id, so every
            // entry built through fuse starts without one and code reading customParticleId must
            // allow for null.
            this(fusionName, flavorDesc, addedEffects, damageMult, rangeMult, durationMult,
                primaryParticle, secondaryParticle, null);
        }
    }

    /**
     * Keyed by the upper-case soul element, a pipe, and the ring type name, for example
     * FIRE|THUNDER. It is filled only by fuse and upgradeCustomParticle during static
     * initialization, and lookup only reads it.
     */
    private static final Map<String, FusionEntry> FUSIONS = new HashMap<>();

    static {
        // === Fire Soul Combos ===
        fuse("FIRE", "PLANT", "Neverending Flame Grass",
            "Scorching vines that burn but regrow from ash",
            new String[]{"fire_dot", "plant_root", "regrow_aoe"},
            1.3f, 1.5f, 1.8f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.SPIRIT.ordinal());

        // Argument order for every row is soul element, ring type, name, description, effect ids,
        // then damage, range and duration multipliers, then primary and secondary particle
        // ordinals. Here FIRE|ICE gives 1.4 damage, 1.2 range and 1.2 duration.
        fuse("FIRE", "ICE", "Frost-Kissed Inferno",
            "Cold flames that freeze the soul as they burn the flesh",
            new String[]{"fire_dot", "ice_slow", "soul_burn"},
            1.4f, 1.2f, 1.2f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.ICE.ordinal());

        // Multipliers of exactly 1.0 leave that stat unscaled. FIRE|WATER therefore boosts damage
        // by 1.2 and range by 1.5 but keeps duration at 1.0.
        fuse("FIRE", "WATER", "Boiling Tide",
            "Steam-scalding vapor that cooks armor at a distance",
            new String[]{"fire_dot", "armor_shred"},
            1.2f, 1.5f, 1.0f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.WATER.ordinal());

        fuse("FIRE", "THUNDER", "Phoenix Storm",
            "Plasma arcs igniting the sky itself",
            new String[]{"fire_dot", "thunder_stun", "chain"},
            1.5f, 1.4f, 1.0f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.THUNDER.ordinal());

        fuse("FIRE", "BEAST", "Hellfire Claws",
            "Talons wreathed in undying fire",
            new String[]{"fire_dot", "physical_bleed"},
            1.6f, 1.0f, 1.2f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.BEAST.ordinal());

        fuse("FIRE", "DRAGON", "Dragon Phoenix Convergence",
            "Legendary crossover: two fire sovereigns in one strike",
            new String[]{"fire_dot", "dragon_fear", "soul_burn"},
            2.0f, 1.3f, 1.3f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.DRAGON.ordinal());

        fuse("FIRE", "POISON", "Venomfire Corruption",
            "Flames that poison the wound as they cauterize",
            new String[]{"fire_dot", "venom_dot"},
            1.3f, 1.2f, 1.5f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.POISON.ordinal());

        fuse("FIRE", "SHADOW", "Hellfire Veil",
            "Burning shadows that cannot be seen coming",
            new String[]{"fire_dot", "invisibility_self", "backstab"},
            1.4f, 1.0f, 1.0f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.SHADOW.ordinal());

        // The largest range factor among the FIRE rows, 2.0, pairs here with the aoe_boost effect
        // id, while damage stays at a modest 1.3.
        fuse("FIRE", "WIND", "Blazing Hurricane",
            "Firestorm whipped by celestial winds — massive AoE",
            new String[]{"fire_dot", "aoe_boost", "knockback"},
            1.3f, 2.0f, 1.0f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.WIND.ordinal());

        fuse("FIRE", "SPIRIT", "Soul-Burning Flame",
            "Fire that scorches spirit power, not flesh",
            new String[]{"fire_dot", "spirit_drain", "soul_burn"},
            1.4f, 1.2f, 1.5f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.SPIRIT.ordinal());

        // DEFENSE pairings across the soul groups tend to set damage at 1.0 and double or more the
        // duration, trading power for a longer-lasting self effect.
        fuse("FIRE", "DEFENSE", "Forge Ward",
            "Self-immolating shield — attackers burn for their ambition",
            new String[]{"fire_dot", "reflect", "defense_self"},
            1.0f, 1.0f, 2.0f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.DEFENSE.ordinal());

        fuse("FIRE", "HEAL", "Rebirth Flame",
            "Flames purify allies while scorching foes",
            new String[]{"fire_dot", "heal_self", "cleanse"},
            1.1f, 1.5f, 1.5f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.HEAL.ordinal());

        fuse("FIRE", "PHYSICAL", "Molten Strike",
            "Weapon heated to white — cleaves and burns",
            new String[]{"fire_dot", "physical_bleed", "armor_shred"},
            1.6f, 1.0f, 1.0f,
            SoulSkillType.FIRE.ordinal(), SoulSkillType.PHYSICAL.ordinal());

        // === Ice Soul Combos ===
        fuse("ICE", "PLANT", "Frostroot Garden",
            "Crystalline thorns that freeze prey where they bloom",
            new String[]{"ice_slow", "plant_root", "ice_crystal"},
            1.2f, 1.5f, 1.8f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.SPIRIT.ordinal());

        // Entries are directional: ICE|FIRE and FIRE|ICE are separate keys with different names,
        // effects and multipliers, so swapping the soul and ring elements gives a different
        // result.
        fuse("ICE", "FIRE", "Glacier Breath",
            "Cold fire — flames that freeze on contact",
            new String[]{"ice_slow", "fire_dot"},
            1.5f, 1.2f, 1.2f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.FIRE.ordinal());

        fuse("ICE", "THUNDER", "Hailstorm Lance",
            "Shatter-point icicles electrified to kill on impact",
            new String[]{"ice_slow", "thunder_stun", "armor_shred"},
            1.6f, 1.3f, 1.0f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.THUNDER.ordinal());

        fuse("ICE", "BEAST", "Frostfang Maul",
            "Bestial fury wrapped in glacial armor",
            new String[]{"ice_slow", "physical_bleed", "defense_self"},
            1.5f, 1.0f, 1.2f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.BEAST.ordinal());

        fuse("ICE", "DRAGON", "Permafrost Dragon",
            "Ancient wyrm breath — eternal cold that never thaws",
            new String[]{"ice_slow", "dragon_fear"},
            1.7f, 1.4f, 1.5f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.DRAGON.ordinal());

        fuse("ICE", "WATER", "Glacial Tsunami",
            "Ocean locked mid-wave — crushing and freezing",
            new String[]{"ice_slow", "knockback", "aoe_boost"},
            1.4f, 2.0f, 1.3f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.WATER.ordinal());

        fuse("ICE", "WIND", "Blizzard Whirl",
            "Cutting snow winds that shred unprotected flesh",
            new String[]{"ice_slow", "aoe_boost", "knockback"},
            1.3f, 1.8f, 1.0f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.WIND.ordinal());

        fuse("ICE", "POISON", "Frostvenom Bloom",
            "Crystalline toxin — numbs before it kills",
            new String[]{"ice_slow", "venom_dot"},
            1.3f, 1.3f, 1.8f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.POISON.ordinal());

        fuse("ICE", "SHADOW", "Shadow Frost",
            "Invisible cold — foes freeze without seeing the source",
            new String[]{"ice_slow", "invisibility_self"},
            1.3f, 1.0f, 1.2f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.SHADOW.ordinal());

        fuse("ICE", "SPIRIT", "Soulfreeze",
            "Freezes the spirit power, not just the body",
            new String[]{"ice_slow", "spirit_drain"},
            1.4f, 1.2f, 1.5f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.SPIRIT.ordinal());

        fuse("ICE", "DEFENSE", "Ice Mirror Shield",
            "Reflects and freezes incoming damage",
            new String[]{"ice_slow", "reflect", "defense_self"},
            1.0f, 1.0f, 2.0f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.DEFENSE.ordinal());

        fuse("ICE", "HEAL", "Crystalline Ward",
            "Healing mist with an icy barrier",
            new String[]{"ice_slow", "heal_self", "defense_self"},
            1.0f, 1.4f, 1.5f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.HEAL.ordinal());

        fuse("ICE", "PHYSICAL", "Glacial Smash",
            "Frozen hammer — shatters armor AND bones",
            new String[]{"ice_slow", "armor_shred", "physical_bleed"},
            1.6f, 1.0f, 1.0f,
            SoulSkillType.ICE.ordinal(), SoulSkillType.PHYSICAL.ordinal());

        // === Plant Soul Combos ===
        fuse("PLANT", "FIRE", "Verdant Dragon Fire",
            "Fire filtered through living vines — burns slow but binds",
            new String[]{"fire_dot", "plant_root", "regrow_aoe"},
            1.3f, 1.4f, 1.8f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.FIRE.ordinal());

        // Rows keyed under PLANT pass the SPIRIT ordinal as their primary particle, and ring-side
        // PLANT rows in other groups pass SPIRIT as the secondary, so plant fusions reuse the
        // spirit particle.
        fuse("PLANT", "ICE", "Frozen Thornfield",
            "Ice-encrusted vines that freeze what they grasp",
            new String[]{"ice_slow", "plant_root"},
            1.2f, 1.5f, 1.7f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.ICE.ordinal());

        fuse("PLANT", "THUNDER", "Living Lightning Vine",
            "Vines conducting electricity — chain paralysis",
            new String[]{"thunder_stun", "plant_root", "chain"},
            1.4f, 1.5f, 1.3f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.THUNDER.ordinal());

        fuse("PLANT", "BEAST", "Wild Thicket",
            "Beast fury channeled through root magic",
            new String[]{"plant_root", "physical_bleed"},
            1.4f, 1.3f, 1.5f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.BEAST.ordinal());

        fuse("PLANT", "DRAGON", "Worldtree Dragon Coil",
            "Ancient bloodline — vines grip even the stongest",
            new String[]{"plant_root", "dragon_fear"},
            1.5f, 1.5f, 1.6f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.DRAGON.ordinal());

        fuse("PLANT", "WATER", "Mangrove Drown",
            "Water-rich vines that constrict and suffocate",
            new String[]{"plant_root", "ice_slow"},
            1.3f, 1.6f, 1.8f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.WATER.ordinal());

        fuse("PLANT", "WIND", "Seedstorm",
            "Windborne spores that root wherever they land",
            new String[]{"plant_root", "aoe_boost"},
            1.2f, 2.0f, 1.5f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.WIND.ordinal());

        fuse("PLANT", "POISON", "Datura Garden",
            "Toxic bloom — roots inject venom as they bind",
            new String[]{"plant_root", "venom_dot"},
            1.3f, 1.4f, 2.0f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.POISON.ordinal());

        fuse("PLANT", "SHADOW", "Nightvine Ambush",
            "Invisible until they strike — constrict from the dark",
            new String[]{"plant_root", "invisibility_self", "backstab"},
            1.4f, 1.2f, 1.3f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.SHADOW.ordinal());

        // Here both particle slots receive the SPIRIT ordinal, so primary and secondary selectors
        // are equal for this entry.
        fuse("PLANT", "SPIRIT", "Spiritroot Web",
            "Vines tethered to spirit power — drain as they bind",
            new String[]{"plant_root", "spirit_drain", "soul_burn"},
            1.3f, 1.5f, 2.0f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.SPIRIT.ordinal());

        fuse("PLANT", "DEFENSE", "Living Wall",
            "Impenetrable thicket ward",
            new String[]{"plant_root", "defense_self", "reflect"},
            1.0f, 1.3f, 2.2f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.DEFENSE.ordinal());

        fuse("PLANT", "HEAL", "Life Bloom",
            "Living vines that heal allies and root enemies",
            new String[]{"plant_root", "heal_self", "cleanse"},
            1.0f, 1.6f, 1.8f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.HEAL.ordinal());

        fuse("PLANT", "PHYSICAL", "Wooden Gauntlet Strike",
            "Vine-wrapped fist — bludgeon that roots on impact",
            new String[]{"plant_root", "physical_bleed"},
            1.4f, 1.0f, 1.3f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.PHYSICAL.ordinal());

        // === Thunder Soul Combos ===
        fuse("THUNDER", "FIRE", "Plasma Storm",
            "Lightning that ignites all it touches",
            new String[]{"thunder_stun", "fire_dot", "chain"},
            1.5f, 1.5f, 1.0f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.FIRE.ordinal());

        fuse("THUNDER", "ICE", "Thunderfrost Lance",
            "Ionic cold — paralyzes while it freezes",
            new String[]{"thunder_stun", "ice_slow"},
            1.5f, 1.3f, 1.2f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.ICE.ordinal());

        fuse("THUNDER", "WATER", "Stormsea Surge",
            "Water conducts — every drop carries lightning",
            new String[]{"thunder_stun", "chain", "aoe_boost"},
            1.6f, 1.8f, 1.0f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.WATER.ordinal());

        fuse("THUNDER", "BEAST", "Thunderbeast Charge",
            "Electrified claws that stun on contact",
            new String[]{"thunder_stun", "physical_bleed"},
            1.5f, 1.0f, 1.0f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.BEAST.ordinal());

        // One of the three rows with the top damage multiplier of 2.0, alongside FIRE|DRAGON and
        // DARK|DRAGON.
        fuse("THUNDER", "DRAGON", "Thunder Tyrant Roar",
            "Tyrant Dragon lineage — pure devastation",
            new String[]{"thunder_stun", "dragon_fear", "armor_shred"},
            2.0f, 1.3f, 1.2f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.DRAGON.ordinal());

        fuse("THUNDER", "PLANT", "Electric Vine Net",
            "Paralytic vines — roots that shock",
            new String[]{"thunder_stun", "plant_root"},
            1.4f, 1.4f, 1.5f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.SPIRIT.ordinal());

        fuse("THUNDER", "WIND", "Hurricane Bolt",
            "Lightning carried on storm winds",
            new String[]{"thunder_stun", "aoe_boost", "knockback"},
            1.5f, 2.0f, 1.0f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.WIND.ordinal());

        fuse("THUNDER", "POISON", "Venomstrike Jolt",
            "Electrified venom — fast and fatal",
            new String[]{"thunder_stun", "venom_dot"},
            1.4f, 1.2f, 1.5f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.POISON.ordinal());

        fuse("THUNDER", "SHADOW", "Shadowbolt",
            "Unseen lightning — no warning, no escape",
            new String[]{"thunder_stun", "invisibility_self", "backstab"},
            1.5f, 1.0f, 1.0f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.SHADOW.ordinal());

        fuse("THUNDER", "SPIRIT", "Soulshock",
            "Electricity that paralyzes spirit and body",
            new String[]{"thunder_stun", "spirit_drain"},
            1.5f, 1.2f, 1.3f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.SPIRIT.ordinal());

        fuse("THUNDER", "DEFENSE", "Storm Ward",
            "Lightning shield — attackers are stunned",
            new String[]{"thunder_stun", "reflect", "defense_self"},
            1.1f, 1.0f, 2.0f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.DEFENSE.ordinal());

        fuse("THUNDER", "HEAL", "Galvanic Renewal",
            "Healing shocks that cleanse and restore",
            new String[]{"thunder_stun", "heal_self", "cleanse"},
            1.0f, 1.4f, 1.3f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.HEAL.ordinal());

        fuse("THUNDER", "PHYSICAL", "Thunderclap Smite",
            "Weapon crackling with raw current",
            new String[]{"thunder_stun", "armor_shred"},
            1.7f, 1.0f, 1.0f,
            SoulSkillType.THUNDER.ordinal(), SoulSkillType.PHYSICAL.ordinal());

        // === Light Soul Combos ===
        fuse("LIGHT", "SHADOW", "Yin-Yang Reckoning",
            "Taoist duality — purifying light meets absolute dark",
            new String[]{"soul_burn", "heal_self", "armor_shred"},
            1.8f, 1.5f, 1.5f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.SHADOW.ordinal());

        // The second key component must equal a SoulSkillType constant name exactly, because
        // lookup builds it from ringType.name(). A row whose ring string matches no constant
        // cannot be returned by lookup.
        fuse("LIGHT", "FIRE", "Divine Phoenix Flame",
            "Holy fire that heals allies as it burns foes",
            new String[]{"fire_dot", "heal_self"},
            1.5f, 1.5f, 1.3f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.FIRE.ordinal());

        fuse("LIGHT", "ICE", "Radiant Frostlight",
            "Blinding cold — pure sanctified winter",
            new String[]{"ice_slow", "cleanse"},
            1.4f, 1.3f, 1.5f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.ICE.ordinal());

        fuse("LIGHT", "THUNDER", "Judgement Bolt",
            "Holy lightning — the heavens strike",
            new String[]{"thunder_stun", "armor_shred", "chain"},
            1.8f, 1.5f, 1.0f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.THUNDER.ordinal());

        fuse("LIGHT", "BEAST", "Celestial Fury",
            "Blessed beast — every strike purifies",
            new String[]{"physical_bleed", "cleanse"},
            1.5f, 1.0f, 1.3f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.BEAST.ordinal());

        fuse("LIGHT", "DRAGON", "Golden Dragon Roar",
            "Divine dragon — roar of the heavens",
            new String[]{"dragon_fear", "armor_shred", "cleanse"},
            1.8f, 1.5f, 1.3f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.DRAGON.ordinal());

        fuse("LIGHT", "POISON", "Purifying Venom",
            "Holy toxin — poison to the wicked, medicine to the pure",
            new String[]{"venom_dot", "cleanse"},
            1.3f, 1.3f, 1.5f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.POISON.ordinal());

        fuse("LIGHT", "PLANT", "Sanctified Garden",
            "Holy vines — root and heal simultaneously",
            new String[]{"plant_root", "heal_self", "cleanse"},
            1.2f, 1.5f, 1.8f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.SPIRIT.ordinal());

        fuse("LIGHT", "WATER", "Holy Tide",
            "Sacred waters — cleanses and washes away",
            new String[]{"cleanse", "heal_self", "knockback"},
            1.3f, 1.7f, 1.3f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.WATER.ordinal());

        fuse("LIGHT", "WIND", "Angel's Gale",
            "Holy winds — carries healing to allies, retribution to foes",
            new String[]{"aoe_boost", "cleanse", "heal_self"},
            1.3f, 2.0f, 1.3f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.WIND.ordinal());

        fuse("LIGHT", "SPIRIT", "Soul Radiance",
            "Pure spirit-light — burns the soul itself",
            new String[]{"soul_burn", "spirit_drain", "cleanse"},
            1.5f, 1.3f, 1.5f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.SPIRIT.ordinal());

        fuse("LIGHT", "DEFENSE", "Angelic Bulwark",
            "Sanctified shield — heals while blocking",
            new String[]{"defense_self", "heal_self", "cleanse"},
            1.0f, 1.0f, 2.2f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.DEFENSE.ordinal());

        fuse("LIGHT", "HEAL", "Seraphic Blessing",
            "Pure healing — transcends wounds and curses",
            new String[]{"heal_self", "cleanse", "defense_self"},
            1.0f, 1.8f, 2.0f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.HEAL.ordinal());

        fuse("LIGHT", "PHYSICAL", "Divine Smite",
            "Blessed weapon — divine retribution",
            new String[]{"physical_bleed", "armor_shred", "cleanse"},
            1.7f, 1.0f, 1.0f,
            SoulSkillType.SPIRIT.ordinal(), SoulSkillType.PHYSICAL.ordinal());

        // === Dark Soul Combos ===
        fuse("DARK", "LIGHT", "Eclipse Sovereign",
            "Shadow consumes the light — yin-yang inverted",
            new String[]{"soul_burn", "spirit_drain", "armor_shred"},
            1.8f, 1.5f, 1.5f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.SPIRIT.ordinal());

        fuse("DARK", "FIRE", "Hellfire Abyss",
            "Black flames that consume the soul",
            new String[]{"fire_dot", "soul_burn", "spirit_drain"},
            1.6f, 1.3f, 1.5f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.FIRE.ordinal());

        fuse("DARK", "ICE", "Voidfrost",
            "Absolute zero — drains heat and hope",
            new String[]{"ice_slow", "spirit_drain"},
            1.5f, 1.3f, 1.5f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.ICE.ordinal());

        fuse("DARK", "THUNDER", "Void Thunder",
            "Black lightning — strikes from the shadow realm",
            new String[]{"thunder_stun", "invisibility_self", "armor_shred"},
            1.7f, 1.3f, 1.0f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.THUNDER.ordinal());

        fuse("DARK", "BEAST", "Hellbeast Rend",
            "Demonic beast — every wound bleeds forever",
            new String[]{"physical_bleed", "venom_dot"},
            1.6f, 1.0f, 1.5f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.BEAST.ordinal());

        fuse("DARK", "DRAGON", "Devilgod Dragon",
            "Ultimate dark bloodline convergence",
            new String[]{"dragon_fear", "soul_burn", "armor_shred"},
            2.0f, 1.3f, 1.5f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.DRAGON.ordinal());

        fuse("DARK", "POISON", "Necrotic Venom",
            "Death-poison — withers flesh and soul",
            new String[]{"venom_dot", "spirit_drain", "armor_shred"},
            1.5f, 1.2f, 2.0f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.POISON.ordinal());

        fuse("DARK", "PLANT", "Deathvine Creep",
            "Necrotic roots — drain life while binding",
            new String[]{"plant_root", "spirit_drain"},
            1.3f, 1.4f, 1.8f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.SPIRIT.ordinal());

        fuse("DARK", "WATER", "Abyssal Drown",
            "Black waters — drag enemies into the void",
            new String[]{"knockback", "spirit_drain", "ice_slow"},
            1.4f, 1.6f, 1.5f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.WATER.ordinal());

        fuse("DARK", "WIND", "Nightgale",
            "Haunting winds — fear spreads with every gust",
            new String[]{"aoe_boost", "spirit_drain", "invisibility_self"},
            1.3f, 1.8f, 1.3f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.WIND.ordinal());

        fuse("DARK", "SPIRIT", "Soul Devour",
            "Consume the enemy's spirit power directly",
            new String[]{"spirit_drain", "soul_burn", "heal_self"},
            1.6f, 1.0f, 1.3f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.SPIRIT.ordinal());

        fuse("DARK", "DEFENSE", "Shadow Ward",
            "Invisible barrier — attackers vanish into the void",
            new String[]{"defense_self", "invisibility_self", "reflect"},
            1.0f, 1.0f, 2.0f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.DEFENSE.ordinal());

        fuse("DARK", "HEAL", "Bloodthirst Drain",
            "Steal life from the dying — heal through slaughter",
            new String[]{"heal_self", "spirit_drain"},
            1.3f, 1.3f, 1.5f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.HEAL.ordinal());

        fuse("DARK", "PHYSICAL", "Hellblade Execute",
            "Demonic weapon — executes the wounded",
            new String[]{"physical_bleed", "spirit_drain", "armor_shred"},
            1.8f, 1.0f, 1.0f,
            SoulSkillType.SHADOW.ordinal(), SoulSkillType.PHYSICAL.ordinal());

        // === Water Soul Combos ===
        fuse("WATER", "FIRE", "Steam Geyser",
            "Boiling mist — cooks at range",
            new String[]{"fire_dot", "knockback"},
            1.4f, 1.6f, 1.0f,
            SoulSkillType.WATER.ordinal(), SoulSkillType.FIRE.ordinal());

        // The description and the effects array share one line here, and the argument order is
        // unchanged from the rows above.
        fuse("WATER", "ICE", "Flash Freeze Wave",
            "Flash-frozen tide", new String[]{"ice_slow", "knockback"},
            1.5f, 1.8f, 1.5f,
            SoulSkillType.WATER.ordinal(), SoulSkillType.ICE.ordinal());

        fuse("WATER", "THUNDER", "Stormtide Lance",
            "Electrified tsunami", new String[]{"thunder_stun", "chain", "knockback"},
            1.6f, 1.8f, 1.0f,
            SoulSkillType.WATER.ordinal(), SoulSkillType.THUNDER.ordinal());

        fuse("WATER", "DRAGON", "Sea God Coil",
            "Legendary dragon-tide convergence", new String[]{"dragon_fear", "knockback", "aoe_boost"},
            1.8f, 1.8f, 1.3f,
            SoulSkillType.WATER.ordinal(), SoulSkillType.DRAGON.ordinal());

        fuse("WATER", "SHADOW", "Abyss Current",
            "Hidden undercurrent — pulls foes into darkness", new String[]{"knockback", "invisibility_self", "spirit_drain"},
            1.3f, 1.5f, 1.2f,
            SoulSkillType.WATER.ordinal(), SoulSkillType.SHADOW.ordinal());

        // === Wind Soul Combos ===
        fuse("WIND", "THUNDER", "Hurricane Surge",
            "Storm-wind with chain lightning", new String[]{"thunder_stun", "knockback", "chain"},
            1.5f, 2.0f, 1.0f,
            SoulSkillType.WIND.ordinal(), SoulSkillType.THUNDER.ordinal());

        fuse("WIND", "FIRE", "Wildfire Cyclone",
            "Firestorm wind — burns everything in radius", new String[]{"fire_dot", "aoe_boost", "knockback"},
            1.4f, 2.2f, 1.2f,
            SoulSkillType.WIND.ordinal(), SoulSkillType.FIRE.ordinal());

        fuse("WIND", "ICE", "Tempest Frost",
            "Freezing cyclone", new String[]{"ice_slow", "aoe_boost", "knockback"},
            1.4f, 2.0f, 1.3f,
            SoulSkillType.WIND.ordinal(), SoulSkillType.ICE.ordinal());

        fuse("WIND", "POISON", "Miasma Cloud",
            "Poisonous mist — wide dispersal", new String[]{"venom_dot", "aoe_boost"},
            1.2f, 2.0f, 1.5f,
            SoulSkillType.WIND.ordinal(), SoulSkillType.POISON.ordinal());

        // === Earth Soul Combos (DEFENSE particle stands in for earth) ===
        fuse("EARTH", "FIRE", "Magma Quake",
            "Earth cracking open — molten core bursts up", new String[]{"fire_dot", "armor_shred", "knockback"},
            1.6f, 1.5f, 1.0f,
            SoulSkillType.DEFENSE.ordinal(), SoulSkillType.FIRE.ordinal());

        fuse("EARTH", "THUNDER", "Seismic Bolt",
            "Ground-strike lightning — paralyzing quake", new String[]{"thunder_stun", "knockback", "armor_shred"},
            1.6f, 1.3f, 1.0f,
            SoulSkillType.DEFENSE.ordinal(), SoulSkillType.THUNDER.ordinal());

        fuse("EARTH", "BEAST", "Titan Rampage",
            "Earth-shaking beast charge", new String[]{"physical_bleed", "knockback", "armor_shred"},
            1.8f, 1.0f, 1.0f,
            SoulSkillType.DEFENSE.ordinal(), SoulSkillType.BEAST.ordinal());

        fuse("EARTH", "DRAGON", "Tectonic Dragon",
            "Earth-dragon — mountain-crushing force", new String[]{"dragon_fear", "knockback", "armor_shred"},
            1.9f, 1.4f, 1.2f,
            SoulSkillType.DEFENSE.ordinal(), SoulSkillType.DRAGON.ordinal());

        // This row carries the largest duration multiplier in the table, 2.5, with damage held at
        // 1.2.
        fuse("EARTH", "PLANT", "Stoneroot Prison",
            "Roots of stone — unbreakable bind", new String[]{"plant_root", "defense_self"},
            1.2f, 1.3f, 2.5f,
            SoulSkillType.DEFENSE.ordinal(), SoulSkillType.SPIRIT.ordinal());

        // Assign unique custom particles to selected convergences
        upgradeCustomParticle("FIRE|DRAGON", "fusion_dragon_phoenix_convergence");
        upgradeCustomParticle("LIGHT|FIRE", "fusion_divine_phoenix_flame");
        upgradeCustomParticle("FIRE|THUNDER", "fusion_phoenix_storm");
        upgradeCustomParticle("LIGHT|SHADOW", "fusion_yin_yang_reckoning");
        upgradeCustomParticle("DARK|LIGHT", "fusion_eclipse_sovereign");
        upgradeCustomParticle("THUNDER|DRAGON", "fusion_thunder_tyrant_roar");
        upgradeCustomParticle("ICE|DRAGON", "fusion_permafrost_dragon");
        upgradeCustomParticle("ICE|FIRE", "fusion_glacier_breath");
        upgradeCustomParticle("PLANT|DRAGON", "fusion_worldtree_dragon_coil");
        upgradeCustomParticle("PLANT|POISON", "fusion_datura_garden");
        upgradeCustomParticle("THUNDER|WATER", "fusion_stormsea_surge");
        upgradeCustomParticle("LIGHT|THUNDER", "fusion_judgement_bolt");
        // Each key names an existing entry. A misspelled key would be skipped without error, and
        // that entry would keep a null customParticleId.
        upgradeCustomParticle("DARK|FIRE", "fusion_abyssal_inferno");
        upgradeCustomParticle("DARK|THUNDER", "fusion_void_storm");
        upgradeCustomParticle("LIGHT|HEAL", "fusion_seraphic_blessing");
        upgradeCustomParticle("FIRE|BEAST", "fusion_hellfire_claws");
        upgradeCustomParticle("THUNDER|WIND", "fusion_hurricane_bolt");
        upgradeCustomParticle("THUNDER|BEAST", "fusion_thunderbeast_charge");
        upgradeCustomParticle("ICE|THUNDER", "fusion_hailstorm_lance");
        upgradeCustomParticle("LIGHT|DRAGON", "fusion_golden_dragon_roar");
    }

    /**
     * Records cannot be changed, so this rebuilds the entry with every field copied over and only
     * customParticleId set, then puts the copy back under the same key. A second call for the same
     * key overwrites the earlier id.
     */
    private static void upgradeCustomParticle(String key, String customParticleId) {
        FusionEntry orig = FUSIONS.get(key);
        // Skips keys that fuse never registered instead of throwing, so a missing combination
        // leaves the map unchanged.
        if (orig == null) return;
        // The new entry receives the same effects array reference as the old one.
        FUSIONS.put(key, new FusionEntry(
            orig.fusionName(), orig.flavorDesc(), orig.addedEffects(),
            orig.damageMult(), orig.rangeMult(), orig.durationMult(),
            orig.primaryParticle(), orig.secondaryParticle(), customParticleId
        ));
    }

    /**
     * Central registration step for the static initializer. It builds the composite key and stores
     * an entry through the constructor without a custom particle id. Registering the same soul and
     * ring pair twice keeps only the later entry, because put replaces.
     */
    private static void fuse(String soulElem, String ringType, String fusionName,
                              String desc, String[] effects,
                              float dMult, float rMult, float duMult,
                              int pPart, int sPart) {
        // The pipe separator must match the one lookup uses when it joins the dominant element
        // with the ring name. The soul part is stored exactly as passed, so it must already be
        // upper case to match the upper-cased output of getDominantElement.
        String key = soulElem + "|" + ringType;
        FUSIONS.put(key, new FusionEntry(fusionName, desc, effects, dMult, rMult, duMult, pPart, sPart));
    }

    /** Look up fusion entry for a given soul type and ring skill type. Returns null if no fusion defined. */
    public static FusionEntry lookup(MartialSoulType soul,
                                      SoulSkillType ringType) {
        // Either argument being null ends the lookup early with null, the same result as an
        // undefined combination.
        if (soul == null || ringType == null) return null;
        // Reduces the soul to one element, such as FIRE, before the map is consulted. If that
        // element has no rows as a soul prefix, for example POISON, SPIRIT, BEAST, DRAGON, BIRD,
        // INSECT, UNDEAD, HEAL or METAL, the final get returns null.
        String soulElem = getDominantElement(soul);
        // A soul with no qualifying affinity has no element to key on, so it has no fusion.
        if (soulElem == null) return null;
        // Example: a soul whose dominant element is Thunder with ring type WIND builds the key
        // THUNDER|WIND, which returns Hurricane Bolt carrying the custom id fusion_hurricane_bolt.
        return FUSIONS.get(soulElem + "|" + ringType.name());
    }

    /**
     * Compute the dominant fusion-capable element of a soul, upper-cased.
     * Elements outside the fusion set are ignored and ties are broken by a
     * deterministic order. Returns null if no fusion-capable element is found.
     */
    public static String getDominantElement(MartialSoulType soul) {
        // A null soul gives null without consulting AffinitySystem.
        if (soul == null) return null;
        // Keys in this map are compared case-sensitively against the capitalized names below, so
        // an affinity spelled fire or FIRE would be ignored.
        Map<String, Float> aff = AffinitySystem.getSoulAffinities(soul);
        // An empty affinity map cannot supply an element, so it returns null straight away.
        if (aff.isEmpty()) return null;

        // Elements treated as fusion-capable
        Set<String> fusionElements = Set.of(
            "Fire", "Ice", "Water", "Wind", "Earth", "Thunder", "Light", "Dark",
            "Poison", "Plant", "Spirit", "Beast", "Dragon", "Bird", "Insect",
            "Undead", "Heal", "Metal"
        );

        // Deterministic tiebreak order: Fire > Thunder > Dark > Light > Ice > ...
        String[] tiebreakOrder = {"Fire", "Thunder", "Dark", "Light", "Ice", "Poison", "Wind",
                                   "Earth", "Water", "Plant", "Spirit", "Dragon", "Beast", "Bird","Insect", "Undead", "Heal", "Metal"};

        // best stays null until some qualifying entry passes the comparison below. A map holding
        // only non-fusion elements or negative values therefore yields null.
        String best = null;
        // Starting at 0 means a negative affinity can never win. A value of exactly 0 can still
        // win, because the tie branch compares ranks, and any listed element's rank is below the
        // initial Integer.MAX_VALUE.
        float bestMult = 0f;
        // The starting rank is higher than any real rank, so the first qualifying entry whose
        // value equals 0 still replaces the empty result.
        int bestRank = Integer.MAX_VALUE;

        // The map's iteration order does not affect the outcome. A higher value always wins, and
        // equal values are settled by rank, so the same map always gives the same element.
        for (Map.Entry<String, Float> entry : aff.entrySet()) {
            // The fusion set and the tiebreak array hold the same eighteen names, so every entry
            // that passes this filter gets a real rank from indexOf.
            if (!fusionElements.contains(entry.getKey())) continue;
            float v = entry.getValue();
            int rank = indexOf(tiebreakOrder, entry.getKey());
            // Example: {Water=2.0, Fire=1.5, Ice=1.5} gives WATER because 2.0 is highest. With
            // {Fire=1.5, Ice=1.5}, Fire at rank 0 beats Ice at rank 4 whichever entry comes first.
            // A NaN value fails both comparisons and is never chosen.
            if (v > bestMult || (v == bestMult && rank < bestRank)) {
                bestMult = v;
                bestRank = rank;
                // Upper-casing converts the capitalized affinity name into the form used by the
                // registry keys, so Light becomes LIGHT.
                best = entry.getKey().toUpperCase();
            }
        }
        // Returns the winning element in upper case, or null if nothing qualified.
        return best;
    }

    /**
     * Linear search over the tiebreak order, giving the position of an exact, case-sensitive
     * string match.
     */
    private static int indexOf(String[] arr, String key) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(key)) return i;
        }
        // A name not in the array ranks after every listed one. Because this equals the starting
        // bestRank, such an entry could win only with a strictly higher value, never on a tie.
        return Integer.MAX_VALUE;
    }
}
