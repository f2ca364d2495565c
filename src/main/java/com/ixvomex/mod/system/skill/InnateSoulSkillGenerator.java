/*
 * Builds innate soul skills by combining a martial soul's shape with an optional soul ring placed
 * in one of four slots. A static table, filled once when the class loads, maps MartialSoulType
 * names to SoulShape entries: two naming words, a mechanic, damage and range multipliers and an
 * area flag. generate looks up the shape and takes the element from the ring's beast id, or from
 * the soul's own name when there is no ring. It then scales damage, range, duration, cooldown and
 * spirit cost by slot index and ring age, and builds the name, description and id. generateAll
 * calls generate once for each slot the soul power unlocks, pairing slot i with ring i.
 */
package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.ring.SoulRing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates innate soul skills from soul + ring combinations.
 * Skill stats scale with the ring slot index.
 */
public class InnateSoulSkillGenerator {

    // Soul-to-shape mappings keyed by MartialSoulType name
    private static final Map<String, SoulShape> SOUL_SHAPES = new HashMap<>();

    // Skill mechanic types
    enum SkillMechanic {
        /**
         * The mechanic picks the description template in generateDescription. BUFF_SELF,
         * FIELD_ZONE and SHIELD_WALL also get a nonzero base duration in generate, and AoE_SLAM
         * and FIELD_ZONE always mark the skill as area.
         */
        MELEE_BURST,   // 近战爆发 — close-range burst of spiritual force
        RANGED_SHOT,   // 远程射击 — projectile attack
        AoE_SLAM,      // 范围冲击 — slam with area effect
        BUFF_SELF,     // 自我增益 — personal enhancement
        FIELD_ZONE,    // 场域控制 — create a zone affecting area
        SUMMON,        // 召唤 — summon spectral allies
        DASH_STRIKE,   // 冲刺击 — dash and strike
        GAZE,          // 凝视 — intimidating presence (Evil Eye style)
        SHIELD_WALL    // 护体 — defensive barrier
    }

    /**
     * prefix and verb become the last two words of the skill name. dmgMod multiplies base damage
     * and rangeMod multiplies base range. defaultAoE makes a skill area even when its mechanic is
     * not AoE_SLAM or FIELD_ZONE.
     */
    record SoulShape(String prefix, String verb, SkillMechanic mechanic,
                     float dmgMod, float rangeMod, boolean defaultAoE) {}

    /**
     * Public entry point that gives the same result generate uses for a ring's element.
     */
    public static SoulSkillType detectElement(String beastId) {
        return getElementFromBeast(beastId);
    }

    /**
     * Checks keyword groups in order against the lowercased id, and the first match wins.
     * "frost_dragon" hits "frost" and returns ICE before the dragon check is reached. Matching is
     * by substring, so a keyword found inside a longer word also counts. A null id throws from
     * toLowerCase.
     */
    static SoulSkillType getElementFromBeast(String beastId) {
        String b = beastId.toLowerCase();
        if (b.contains("fire") || b.contains("flame") || b.contains("magma") || b.contains("infernal") || b.contains("ember")) return SoulSkillType.FIRE;
        if (b.contains("frost") || b.contains("ice") || b.contains("crystal") || b.contains("jade")) return SoulSkillType.ICE;
        if (b.contains("thunder") || b.contains("lightning") || b.contains("storm") || b.contains("electric")) return SoulSkillType.THUNDER;
        if (b.contains("poison") || b.contains("venom") || b.contains("toxic")) return SoulSkillType.POISON;
        if (b.contains("shadow") || b.contains("dark") || b.contains("void") || b.contains("nightmare") || b.contains("ghost") || b.contains("phantom")) return SoulSkillType.SHADOW;
        if (b.contains("wind") || b.contains("cloud") || b.contains("sky")) return SoulSkillType.WIND;
        if (b.contains("dragon") || b.contains("wyrm")) return SoulSkillType.DRAGON;
        if (b.contains("spirit") || b.contains("celestial") || b.contains("moonlight") || b.contains("star")) return SoulSkillType.SPIRIT;
        if (b.contains("water") || b.contains("sea") || b.contains("ocean") || b.contains("coral") || b.contains("pearl")) return SoulSkillType.WATER;
        if (b.contains("iron") || b.contains("steel") || b.contains("bone") || b.contains("titan")) return SoulSkillType.PHYSICAL;
        if (b.contains("blood") || b.contains("crimson")) return SoulSkillType.BEAST;
        // Any id that matches none of the keywords falls back to BEAST.
        return SoulSkillType.BEAST;
    }

    static {
        // Keys must equal MartialSoulType constant names exactly, because generate looks them up
        // with soul.name(). A soul missing from the table gets the default Spirit Strike shape.
        // Example: a tiger with no ring in slot 0 is named "Pure Tiger Claw", with damage
        // multiplied by 1.3 and range by 0.8.
        SOUL_SHAPES.put("HELL_WHITE_TIGER", new SoulShape("Tiger", "Claw", SkillMechanic.MELEE_BURST, 1.3f, 0.8f, false));
        SOUL_SHAPES.put("EVIL_EYE_WHITE_TIGER", new SoulShape("Evil Eye", "Gaze", SkillMechanic.GAZE, 0.8f, 1.4f, true));
        SOUL_SHAPES.put("DARK_DEVILGOD_TIGER", new SoulShape("Devilgod", "Assault", SkillMechanic.DASH_STRIKE, 1.5f, 1.0f, true));
        SOUL_SHAPES.put("PHOENIX", new SoulShape("Phoenix", "Blaze", SkillMechanic.AoE_SLAM, 1.2f, 1.1f, true));
        SOUL_SHAPES.put("FIRE_DRAGON", new SoulShape("Dragon", "Breath", SkillMechanic.FIELD_ZONE, 1.3f, 1.2f, true));
        SOUL_SHAPES.put("SILVER_DRAGON", new SoulShape("Silver Dragon", "Storm", SkillMechanic.AoE_SLAM, 1.4f, 1.2f, true));
        SOUL_SHAPES.put("SOFT_BONED_RABBIT", new SoulShape("Charm", "Enchant", SkillMechanic.GAZE, 0.3f, 1.3f, true));
        SOUL_SHAPES.put("ICE_JADE_SCORPION", new SoulShape("Jade Scorpion", "Sting", SkillMechanic.MELEE_BURST, 1.2f, 0.7f, false));
        SOUL_SHAPES.put("TITAN_GIANT_APE", new SoulShape("Titan", "Smash", SkillMechanic.AoE_SLAM, 1.5f, 0.9f, true));
        SOUL_SHAPES.put("SKY_BLUE_BULL_PYTHON", new SoulShape("Python", "Constrict", SkillMechanic.GAZE, 1.1f, 1.0f, false));
        SOUL_SHAPES.put("GHOST_LEOPARD", new SoulShape("Ghost", "Vanish", SkillMechanic.DASH_STRIKE, 1.0f, 1.2f, false));

        SOUL_SHAPES.put("SHADOW_PANTHER", new SoulShape("Shadow", "Strike", SkillMechanic.DASH_STRIKE, 1.2f, 1.1f, false));
        SOUL_SHAPES.put("BLOOD_WOLF", new SoulShape("Blood", "Frenzy", SkillMechanic.BUFF_SELF, 1.1f, 0.5f, false));
        SOUL_SHAPES.put("FROST_WOLF", new SoulShape("Frost", "Howl", SkillMechanic.AoE_SLAM, 0.8f, 1.3f, true));
        SOUL_SHAPES.put("WIND_HAWK", new SoulShape("Wind", "Dive", SkillMechanic.DASH_STRIKE, 0.9f, 1.4f, false));
        SOUL_SHAPES.put("THUNDER_EAGLE", new SoulShape("Thunder", "Strike", SkillMechanic.RANGED_SHOT, 1.1f, 1.3f, false));
        SOUL_SHAPES.put("EARTH_BEAR", new SoulShape("Earth", "Slam", SkillMechanic.AoE_SLAM, 1.2f, 0.8f, true));
        SOUL_SHAPES.put("JADE_SERPENT", new SoulShape("Serpent", "Coil", SkillMechanic.GAZE, 0.9f, 1.1f, false));
        SOUL_SHAPES.put("HELL_CIVET", new SoulShape("Civet", "Scratch", SkillMechanic.MELEE_BURST, 0.9f, 0.8f, false));
        SOUL_SHAPES.put("NETHER_CIVET", new SoulShape("Nether", "Devour", SkillMechanic.MELEE_BURST, 1.1f, 0.9f, false));

        // Weapon souls
        SOUL_SHAPES.put("CLEAR_SKY_HAMMER", new SoulShape("Hammer", "Smite", SkillMechanic.AoE_SLAM, 1.5f, 0.7f, true));
        SOUL_SHAPES.put("SEVEN_KILL_SWORD", new SoulShape("Sword", "Slash", SkillMechanic.MELEE_BURST, 1.4f, 0.9f, false));
        SOUL_SHAPES.put("DEATH_SCYTHE", new SoulShape("Reap", "Harvest", SkillMechanic.AoE_SLAM, 1.3f, 1.0f, true));
        SOUL_SHAPES.put("BREAKING_CLAN_HALBERD", new SoulShape("Halberd", "Pierce", SkillMechanic.DASH_STRIKE, 1.3f, 1.1f, false));
        SOUL_SHAPES.put("THUNDER_STAFF", new SoulShape("Staff", "Bolt", SkillMechanic.RANGED_SHOT, 1.1f, 1.4f, false));
        SOUL_SHAPES.put("FROST_BLADE", new SoulShape("Blade", "Cleave", SkillMechanic.MELEE_BURST, 1.2f, 0.9f, false));
        // For SHIELD_WALL the description shows five times the damage as the absorbed amount. Slot
        // 0 with no ring gives 4 × 0.3 × 0.8 × 1 = 0.96 damage, which prints as a 5-point barrier.
        SOUL_SHAPES.put("HOLY_SHIELD", new SoulShape("Shield", "Guard", SkillMechanic.SHIELD_WALL, 0.3f, 0.5f, false));
        SOUL_SHAPES.put("SHADOW_DAGGER", new SoulShape("Dagger", "Backstab", SkillMechanic.DASH_STRIKE, 1.3f, 1.0f, false));
        SOUL_SHAPES.put("FIRE_STAFF", new SoulShape("Staff", "Ignite", SkillMechanic.RANGED_SHOT, 1.1f, 1.3f, false));
        // A dmgMod of 0 makes this skill's base damage 0 in every slot. BUFF_SELF descriptions
        // print only the duration.
        SOUL_SHAPES.put("NINE_HEART_BEGONIA", new SoulShape("Begonia", "Heal", SkillMechanic.BUFF_SELF, 0.0f, 1.0f, true));

        SOUL_SHAPES.put("IRON_FIST", new SoulShape("Fist", "Pummel", SkillMechanic.MELEE_BURST, 1.2f, 0.6f, false));
        SOUL_SHAPES.put("WOODEN_BOW", new SoulShape("Bow", "Barrage", SkillMechanic.RANGED_SHOT, 0.9f, 1.6f, false));
        SOUL_SHAPES.put("STONE_SHIELD", new SoulShape("Shield", "Block", SkillMechanic.SHIELD_WALL, 0.2f, 0.4f, false));
        SOUL_SHAPES.put("SPIRIT_EYES", new SoulShape("Eye", "Sight", SkillMechanic.GAZE, 0.5f, 1.8f, true));

        SOUL_SHAPES.put("DIVINE_BODY", new SoulShape("Divine", "Radiance", SkillMechanic.BUFF_SELF, 0.8f, 0.8f, true));
        SOUL_SHAPES.put("STEEL_BODY", new SoulShape("Steel", "Fortify", SkillMechanic.SHIELD_WALL, 0.4f, 0.5f, false));
        SOUL_SHAPES.put("BLOOD_BERSERKER", new SoulShape("Berserker", "Rage", SkillMechanic.BUFF_SELF, 1.4f, 0.6f, false));
        SOUL_SHAPES.put("WIND_BODY", new SoulShape("Wind", "Rush", SkillMechanic.DASH_STRIKE, 0.7f, 1.5f, false));
        SOUL_SHAPES.put("SERAPH", new SoulShape("Seraph", "Judgment", SkillMechanic.AoE_SLAM, 1.3f, 1.2f, true));
        SOUL_SHAPES.put("RAKSHASA", new SoulShape("Rakshasa", "Devour", SkillMechanic.MELEE_BURST, 1.5f, 0.8f, false));

        SOUL_SHAPES.put("BLUE_ELECTRIC_TYRANT_DRAGON", new SoulShape("Tyrant", "Thunder", SkillMechanic.AoE_SLAM, 1.4f, 1.2f, true));
        SOUL_SHAPES.put("SEVEN_TREASURES_GLAZED_PAGODA", new SoulShape("Pagoda", "Radiance", SkillMechanic.BUFF_SELF, 0.8f, 1.2f, false));
        SOUL_SHAPES.put("MIRROR_SAUSAGE", new SoulShape("Mirror", "Vitality", SkillMechanic.BUFF_SELF, 0.7f, 1.0f, false));
        SOUL_SHAPES.put("GOLDEN_OWL", new SoulShape("Talon", "Gale", SkillMechanic.DASH_STRIKE, 1.15f, 1.3f, false));
        SOUL_SHAPES.put("VIGOROUS_VAJRA_BEAR", new SoulShape("Vajra", "Earthen", SkillMechanic.AoE_SLAM, 1.5f, 0.9f, true));

        SOUL_SHAPES.put("LUO_SAN_PAO", new SoulShape("Stubborn", "Spirit", SkillMechanic.MELEE_BURST, 0.8f, 0.8f, false));
        SOUL_SHAPES.put("DEATH_SPIDER_EMPEROR", new SoulShape("Deathweb", "Venom", SkillMechanic.FIELD_ZONE, 1.3f, 1.3f, true));
        SOUL_SHAPES.put("CHARM_FOX", new SoulShape("Beguiling", "Charm", SkillMechanic.GAZE, 1.0f, 1.4f, false));
        SOUL_SHAPES.put("JADE_PHOSPHOR_SERPENT", new SoulShape("Phosphor", "Venom", SkillMechanic.RANGED_SHOT, 1.25f, 1.3f, false));
        SOUL_SHAPES.put("BRIGHT_GODDESS_BUTTERFLY", new SoulShape("Goddess-Wing", "Radiance", SkillMechanic.AoE_SLAM, 1.35f, 1.2f, true));

        // Unlike the other SHIELD_WALL entries, dmgMod 1.0 here gives a barrier five times the
        // full slot damage.
        SOUL_SHAPES.put("XUANWU_TURTLE", new SoulShape("Xuanwu", "Tide", SkillMechanic.SHIELD_WALL, 1.0f, 1.0f, false));
        SOUL_SHAPES.put("THREE_LEGGED_CAULDRON", new SoulShape("Cauldron", "Profound", SkillMechanic.SHIELD_WALL, 1.1f, 1.0f, false));
        SOUL_SHAPES.put("GOLDEN_DRAGON_KING", new SoulShape("Dragon-King", "Golden", SkillMechanic.AoE_SLAM, 1.6f, 1.3f, true));
        SOUL_SHAPES.put("BLUE_SILVER_EMPEROR", new SoulShape("Emperor-Vine", "Verdant", SkillMechanic.FIELD_ZONE, 1.3f, 1.5f, true));
        SOUL_SHAPES.put("BRIGHT_PHOENIX", new SoulShape("Dawnfire", "Phoenix", SkillMechanic.AoE_SLAM, 1.45f, 1.2f, true));
        SOUL_SHAPES.put("CHRYSANTHEMUM", new SoulShape("Petal-Storm", "Verdant", SkillMechanic.FIELD_ZONE, 1.1f, 1.4f, true));
        SOUL_SHAPES.put("GOLDEN_CROCODILE", new SoulShape("Golden-Jaw", "Earthen", SkillMechanic.MELEE_BURST, 1.4f, 0.9f, false));
        SOUL_SHAPES.put("SNAKE_LANCE", new SoulShape("Viper-Lance", "Venom", SkillMechanic.DASH_STRIKE, 1.3f, 1.3f, false));
        SOUL_SHAPES.put("NINE_PHOENIX_WORSHIPPING_FLUTE", new SoulShape("Nine-Song", "Phoenix", SkillMechanic.RANGED_SHOT, 1.2f, 1.5f, true));

        SOUL_SHAPES.put("TYRANT_DRAGON", new SoulShape("Tyrant", "Draconic", SkillMechanic.AoE_SLAM, 1.4f, 1.0f, true));
        SOUL_SHAPES.put("VOID_PHANTOM", new SoulShape("Voidstep", "Phantom", SkillMechanic.DASH_STRIKE, 1.25f, 1.4f, false));
    }

    /**
     * Generate an innate skill from soul and ring combination.
     */
    public static InnateSoulSkill generate(MartialSoulType soul, SoulRing ring,
                                           int slotIndex) {
        // Slot 0-3 → unlock levels 30, 60, 90, 120
        int unlockLevel = (slotIndex + 1) * 30;

        // getOrDefault builds a fresh neutral shape on each call for unmapped souls: MELEE_BURST
        // with both multipliers at 1.0. A null soul throws at soul.name().
        SoulShape shape = SOUL_SHAPES.getOrDefault(soul.name(),
            new SoulShape("Spirit", "Strike", SkillMechanic.MELEE_BURST, 1.0f, 1.0f, false));

        // Element from the ring beast if present, otherwise from the soul type
        SoulSkillType element;
        float ringPowerMod = 1.0f;
        String ringName;
        String ringBeastId;

        // With a ring, the element, display name and id part all come from the ring's beast.
        // Without one, the element comes from the soul's name, the name word is "Pure", the id
        // part is "none", and power drops to 0.8.
        if (ring != null) {
            element = getElementFromBeast(ring.getBeastId());
            ringName = ring.getBeastName();
            ringBeastId = ring.getBeastId();
            // Age adds one fiftieth of a thousandth per year, capped at +0.5. An age of 10000
            // gives 1.2, and any age of 25000 or more gives 1.5.
            ringPowerMod = 1.0f + Math.min(ring.getBeastAge() / 50000.0f, 0.5f);
        } else {
            element = getSoulElement(soul);
            ringName = "Pure";
            ringBeastId = "none";
            ringPowerMod = 0.8f;
        }

        getElementPrefix(element);

        // Generate skill identity: [Ring Keyword] [Soul Shape] [Verb]
        String skillName;
        if (ring != null) {
            // Only the first word of a multi-word beast name is kept. A ring named "Flame Wolf" on
            // a tiger soul yields "Flame Tiger Claw".
            String beastWord = extractKeyword(ringName);
            skillName = beastWord + " " + shape.prefix + " " + shape.verb;
        } else {
            skillName = "Pure " + shape.prefix + " " + shape.verb;
        }

        // Base stats scale with slot index
        float slotScale = 1.0f + slotIndex * 0.25f;
        // Slot index enters twice, once in the additive base and once through slotScale, so damage
        // grows faster than range. Slot 2, dmgMod 1.3, ring power 1.2: 9 × 1.3 × 1.2 × 1.5 =
        // 21.06.
        float baseDamage = (4.0f + slotIndex * 2.5f) * shape.dmgMod * ringPowerMod * slotScale;
        // Range ignores ring power and slotScale. Slot 2 with rangeMod 0.8 gives 6 × 0.8 = 4.8.
        float baseRange = (4.0f + slotIndex * 1.0f) * shape.rangeMod;
        // Durations are in ticks, and the description divides by 20 to show seconds. BUFF_SELF in
        // slot 1 lasts 200 ticks, shown as 10.0 seconds. Every other mechanic gets 0.
        int baseDuration = (shape.mechanic == SkillMechanic.BUFF_SELF) ? 160 + slotIndex * 40 :
                          (shape.mechanic == SkillMechanic.FIELD_ZONE) ? 100 + slotIndex * 30 :
                          (shape.mechanic == SkillMechanic.SHIELD_WALL) ? 120 + slotIndex * 40 : 0;
        // Cooldown runs 200, 260, 320, 380 over slots 0–3, and spirit cost runs 8, 12, 16, 20.
        int baseCooldown = 200 + slotIndex * 60;
        float spiritCost = 8.0f + slotIndex * 4.0f;

        boolean isAoE = shape.defaultAoE ||
                        shape.mechanic == SkillMechanic.AoE_SLAM ||
                        shape.mechanic == SkillMechanic.FIELD_ZONE;

        // The description receives the final scaled numbers, so its text matches the stats stored
        // on the skill.
        String description = generateDescription(skillName, shape.mechanic, element, baseDamage, baseRange, baseDuration, isAoE, ring);
        // A tiger soul with no ring in slot 0 gets "innate_hell_white_tiger_none_0". With a ring,
        // the beast id is inserted as it is, without lowercasing.
        String id = "innate_" + soul.name().toLowerCase() + "_" + ringBeastId + "_" + slotIndex;

        return new InnateSoulSkill(id, skillName, description, soul.getDisplayName(),
            ringName, element, baseDamage, baseRange, baseDuration,
            baseCooldown, spiritCost, isAoE, unlockLevel);
    }

    /**
     * Generate all possible innate skills for a given soul.
     */
    public static List<InnateSoulSkill> generateAll(MartialSoulType soul,
                                                     List<SoulRing> rings, int soulPower) {
        List<InnateSoulSkill> skills = new ArrayList<>();
        // Integer division means each 30 soul power unlocks one slot. 95 gives 3 slots (0–2), and
        // anything below 30 returns an empty list.
        int maxSlots = soulPower / 30;

        // Slots above index 3 are never generated, and rings past index 3 are ignored.
        for (int i = 0; i < Math.min(maxSlots, 4); i++) {
            // Rings are matched to slots by list position. A slot with no ring at its index gets a
            // "Pure" skill at 0.8 power.
            SoulRing ring = (i < rings.size()) ? rings.get(i) : null;
            InnateSoulSkill skill = generate(soul, ring, i);
            // Each skill receives the current soul power before it is added, not only the slot's
            // unlock level.
            skill.updateRankForLevel(soulPower);
            skills.add(skill);
        }

        return skills;
    }

    // ===== Helper methods =====

    private static SoulSkillType getSoulElement(MartialSoulType soul) {
        // Checks uppercase keywords against the constant name, and the first group that matches
        // wins. FIRE_DRAGON returns FIRE, not DRAGON. BLUE_ELECTRIC_TYRANT_DRAGON returns THUNDER.
        // CLEAR_SKY_HAMMER returns WIND through "SKY" before the weapon group is checked.
        String name = soul.name();
        if (name.contains("FIRE") || name.contains("PHOENIX") || name.contains("EMBER")) return SoulSkillType.FIRE;
        if (name.contains("ICE") || name.contains("FROST") || name.contains("JADE")) return SoulSkillType.ICE;
        if (name.contains("THUNDER") || name.contains("LIGHTNING") || name.contains("ELECTRIC")) return SoulSkillType.THUNDER;
        if (name.contains("SHADOW") || name.contains("DARK") || name.contains("GHOST") || name.contains("DEATH") || name.contains("RAKSHASA")) return SoulSkillType.SHADOW;
        if (name.contains("WIND") || name.contains("SKY")) return SoulSkillType.WIND;
        if (name.contains("DRAGON")) return SoulSkillType.DRAGON;
        if (name.contains("SPIRIT") || name.contains("SERAPH") || name.contains("DIVINE") || name.contains("HOLY")) return SoulSkillType.SPIRIT;
        if (name.contains("BLOOD")) return SoulSkillType.BEAST;
        // Weapon-derived souls → physical element
        if (name.contains("HAMMER") || name.contains("SWORD") || name.contains("HALBERD") ||
            name.contains("FIST") || name.contains("IRON") || name.contains("STEEL") || name.contains("STONE")) return SoulSkillType.PHYSICAL;
        // WOODEN_BOW reaches this check because no earlier keyword matches it, so it gets WIND.
        if (name.contains("BOW")) return SoulSkillType.WIND;
        if (name.contains("HEAL") || name.contains("BEGONIA")) return SoulSkillType.HEAL;
        // Names matching nothing, such as SOFT_BONED_RABBIT, get GENERIC.
        return SoulSkillType.GENERIC;
    }

    private static String extractKeyword(String beastName) {
        // First word of a multi-word name, otherwise the whole name
        String[] words = beastName.split(" ");
        if (words.length >= 2) return words[0];
        return beastName;
    }

    /**
     * Maps each element to an adjective. Any constant not listed, such as GENERIC, gets "Mystic".
     */
    private static String getElementPrefix(SoulSkillType type) {
        return switch (type) {
            case FIRE -> "Infernal";
            case ICE -> "Glacial";
            case THUNDER -> "Thundering";
            case POISON -> "Venomous";
            case SHADOW -> "Phantom";
            case WIND -> "Gale";
            case DRAGON -> "Draconic";
            case SPIRIT -> "Spectral";
            case WATER -> "Tidal";
            case PHYSICAL -> "Titan";
            case BEAST -> "Savage";
            case HEAL -> "Restorative";
            case DEFENSE -> "Fortified";
            default -> "Mystic";
        };
    }

    private static String generateDescription(String name, SkillMechanic mech, SoulSkillType element,
                                               float dmg, float range, int dur, boolean aoe, SoulRing ring) {
        // The element's display name is lowercased so it reads mid-sentence.
        String elemName = element.getDisplayName().toLowerCase();
        // The suffix names the ring's full beast name, not the shortened keyword used in the skill
        // name.
        String ringNote = ring != null ? " (Fused with " + ring.getBeastName() + " ring)" : "";

        // This switch expression lists every SkillMechanic constant with no default, so a new
        // constant will not compile without a case here. %.0f rounds damage and range to whole
        // numbers, and durations show in seconds with one decimal.
        return switch (mech) {
            case MELEE_BURST -> String.format("Unleashes a burst of %s energy at close range dealing %.0f damage.%s",
                elemName, dmg, ringNote);
            case RANGED_SHOT -> String.format("Fires a %s projectile up to %.0f blocks dealing %.0f damage.%s",
                elemName, range, dmg, ringNote);
            case AoE_SLAM -> String.format("Slams the ground with %s force, dealing %.0f damage in a %.0f block radius.%s",
                elemName, dmg, range, ringNote);
            case BUFF_SELF -> String.format("Channels %s energy, boosting combat power for %.1f seconds.%s",
                elemName, dur / 20.0f, ringNote);
            // The zone reports half the base damage as damage per second. A damage of 21.06 prints
            // as 11 DPS.
            case FIELD_ZONE -> String.format("Creates a %s field of %.0f blocks for %.1f seconds dealing %.0f DPS.%s",
                elemName, range, dur / 20.0f, dmg / 2.0f, ringNote);
            case SUMMON -> String.format("Summons %s spectral allies for %.1f seconds.%s",
                elemName, dur / 20.0f, ringNote);
            case DASH_STRIKE -> String.format("Dashes forward %.0f blocks with %s energy, dealing %.0f damage on impact.%s",
                range, elemName, dmg, ringNote);
            case GAZE -> String.format("Gazes with %s power, affecting enemies within %.0f blocks for %.0f damage.%s",
                elemName, range, dmg, ringNote);
            // The barrier absorbs five times the base damage, so SHIELD_WALL shapes with low
            // dmgMod still get a usable barrier.
            case SHIELD_WALL -> String.format("Raises a %s barrier absorbing %.0f damage for %.1f seconds.%s",
                elemName, dmg * 5.0f, dur / 20.0f, ringNote);
        };
    }
}
