/*
 * Builds a fixed table of soul skill definitions keyed by beast id and answers lookups against it.
 * A one-time initializer fills a shared static LinkedHashMap and logs its size. The lookup methods
 * all read that same map, and none of them triggers initialization, so each sees an empty table
 * until the initializer has run. The type lookup uses a registered entry's own type when there is
 * one, and otherwise guesses a type from keywords in the id. No code here removes entries once
 * they are registered.
 */
package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.IxvoMexMod;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * All state and behavior are static, so every caller shares the one table held in SKILLS.
 */
public class SoulSkillRegistry {

    /**
     * Keyed by each entry's beastId. LinkedHashMap keeps insertion order, so iteration follows the
     * order of the register calls below. A second put with an existing id replaces the value but
     * keeps that id's original position. Being HashMap-based, it accepts get(null) and returns
     * null rather than throwing.
     */
    private static final Map<String, SoulSkillData> SKILLS = new LinkedHashMap<>();
    /**
     * Guards initialize. Nothing in the class ever sets it back to false, so the table is built at
     * most once.
     */
    private static boolean initialized = false;

    /**
     * Must run before lookups mean anything. Until then getSkill returns null for every id,
     * getSkillCount returns 0, getAll is empty, and getTypeForBeast can only guess from keywords.
     * Calling it again is harmless because of the guard.
     */
    public static void initialize() {
        if (initialized) return;
        // The flag is set before any registration, so every later call returns at the check above
        // without adding entries or logging a second time.
        initialized = true;

        // Each entry chains builder setters and hands the result to register, which keys it by the
        // id passed to builder. Durations line up with the description text at twenty per second:
        // 200 here for 10 seconds, 60 for 3 seconds, 100 for 5 seconds. Entries call self(),
        // aoe(), both, or neither; those with neither, such as shadow_panther, set only type,
        // damage, range, duration and lore.
        register(SoulSkillData.builder("hell_white_tiger").name("White Tiger Vajra Transformation").desc("Massively boosts strength and defense for 10 seconds")
                .type(SoulSkillType.BEAST).damage(0).range(5).duration(200).self().lore("The White Tiger's divine bloodline unleashes raw primal power, hardening muscles to steel").build());
        register(SoulSkillData.builder("evil_eye_white_tiger").name("Evil Eye Gaze").desc("Paralyzes nearby enemies with terror for 3 seconds")
                .type(SoulSkillType.SHADOW).damage(3).range(6).duration(60).aoe().lore("A single glance from the Evil Eye freezes the soul with dread").build());
        register(SoulSkillData.builder("dark_devilgod_tiger").name("Devilgod Assault").desc("Devastating charge with dark energy dealing massive damage")
                .type(SoulSkillType.SHADOW).damage(12).range(8).duration(40).aoe().lore("The Devilgod Tiger channels abyssal power into an unstoppable onslaught").build());
        register(SoulSkillData.builder("ghost_leopard").name("Shadow Stealth").desc("Become invisible and gain speed for 5 seconds")
                .type(SoulSkillType.SHADOW).damage(0).range(0).duration(100).self().lore("Ghost Leopards fade between dimensions, unseen by mortal eyes").build());
        register(SoulSkillData.builder("blood_wolf").name("Blood Frenzy").desc("Each hit increases attack speed, stacking 5 times")
                .type(SoulSkillType.BEAST).damage(0).range(0).duration(200).self().lore("The scent of blood drives the wolf into an escalating fury").build());
        register(SoulSkillData.builder("shadow_panther").name("Shadow Strike").desc("Teleport behind target dealing critical backstab damage")
                .type(SoulSkillType.SHADOW).damage(8).range(12).duration(0).lore("A shadow panther never attacks from the front").build());
        register(SoulSkillData.builder("frost_wolf").name("Frost Howl").desc("Howl that slows all enemies in a wide area")
                .type(SoulSkillType.ICE).damage(3).range(8).duration(100).aoe().lore("The howl carries the chill of eternal winter").build());
        register(SoulSkillData.builder("flame_lion").name("Flame Roar").desc("Cone of fire dealing AoE damage and igniting targets")
                .type(SoulSkillType.FIRE).damage(8).range(7).duration(60).aoe().lore("The Lion King's roar scorches all before it").build());
        register(SoulSkillData.builder("iron_backed_wolf").name("Iron Hide").desc("Doubles armor and grants knockback resistance for 10 seconds")
                .type(SoulSkillType.DEFENSE).damage(0).range(0).duration(200).self().lore("Iron-forged fur becomes an impenetrable shield").build());
        register(SoulSkillData.builder("storm_tiger").name("Thunder Pounce").desc("Lightning-charged leap dealing burst electrical damage")
                .type(SoulSkillType.THUNDER).damage(10).range(6).duration(0).aoe().lore("Thunder and fang strike as one devastating force").build());
        register(SoulSkillData.builder("venom_jaguar").name("Toxic Bite").desc("Applies stacking poison dealing damage over 8 seconds")
                .type(SoulSkillType.POISON).damage(2).range(4).duration(160).lore("Venom runs through the jaguar's very essence").build());
        register(SoulSkillData.builder("crimson_bear").name("Crimson Rage").desc("Massive AoE ground slam with shockwave")
                .type(SoulSkillType.BEAST).damage(10).range(6).duration(0).aoe().lore("When a Crimson Bear strikes the earth, the earth strikes back").build());
        register(SoulSkillData.builder("wind_cheetah").name("Wind Dash").desc("Extreme speed burst for 3 seconds, dodging all projectiles")
                .type(SoulSkillType.WIND).damage(0).range(0).duration(60).self().lore("Faster than the wind itself—a blur of golden fur").build());
        register(SoulSkillData.builder("dark_hyena").name("Pack Howl").desc("Summons 2 spectral hyenas that attack for 10 seconds")
                .type(SoulSkillType.SHADOW).damage(4).range(8).duration(200).aoe().lore("The pack hunts together, even from beyond death").build());

        // The blank-line breaks between groups have no effect at runtime. Only the order of the
        // calls matters, and it becomes the iteration order of getAll.
        register(SoulSkillData.builder("spirit_fox").name("Fox Fire").desc("Creates 3 illusory clones that confuse enemies")
                .type(SoulSkillType.SPIRIT).damage(2).range(6).duration(160).aoe().lore("Nine-tailed foxes are masters of deception from birth").build());
        register(SoulSkillData.builder("titan_wolf").name("Titan Howl").desc("Massive AoE knockback with fear effect")
                .type(SoulSkillType.BEAST).damage(6).range(10).duration(60).aoe().lore("A howl that shakes mountains and shatters courage").build());
        register(SoulSkillData.builder("golden_lion").name("Solar Mane").desc("Blinds and damages all nearby enemies with radiant light")
                .type(SoulSkillType.FIRE).damage(7).range(7).duration(80).aoe().lore("The Golden Lion's mane blazes brighter than the sun").build());
        register(SoulSkillData.builder("bone_crusher_bear").name("Earth Shatter").desc("Ground pound that stuns nearby enemies for 2 seconds")
                .type(SoulSkillType.PHYSICAL).damage(9).range(6).duration(40).aoe().lore("The earth itself cracks under the bear's tremendous force").build());
        register(SoulSkillData.builder("nightmare_stalker").name("Dream Invasion").desc("Confuses target, reversing their controls for 3 seconds")
                .type(SoulSkillType.SHADOW).damage(0).range(8).duration(60).lore("It hunts not the body, but the mind").build());
        // Registered as DEFENSE. getTypeForBeast checks the map first, so this stored type wins
        // over the ICE that the "crystal" keyword would otherwise give.
        register(SoulSkillData.builder("crystal_wolf").name("Crystal Armor").desc("Reflects 20% of incoming damage back to attackers")
                .type(SoulSkillType.DEFENSE).damage(0).range(0).duration(200).self().lore("Crystalline fur refracts force back upon the striker").build());
        register(SoulSkillData.builder("magma_hound").name("Lava Trail").desc("Leaves burning ground behind for 6 seconds")
                .type(SoulSkillType.FIRE).damage(3).range(0).duration(120).self().lore("Where the Magma Hound walks, the earth melts").build());
        register(SoulSkillData.builder("void_stalker").name("Void Step").desc("Short-range blink teleport with bonus damage on arrival")
                .type(SoulSkillType.SHADOW).damage(6).range(12).duration(0).lore("Stepping through the void, it appears where least expected").build());
        register(SoulSkillData.builder("savage_boar").name("Wild Charge").desc("Unstoppable charge in a line dealing contact damage")
                .type(SoulSkillType.PHYSICAL).damage(8).range(10).duration(0).lore("Nothing stops a charging Savage Boar—nothing").build());
        register(SoulSkillData.builder("infernal_jackal").name("Hell Flame Bite").desc("Bites ignite the target, dealing fire DoT")
                .type(SoulSkillType.FIRE).damage(5).range(3).duration(120).lore("Infernal fire clings to flesh and burns from within").build());
        register(SoulSkillData.builder("steel_claw_lynx").name("Razor Swipe").desc("Three rapid claw strikes with armor penetration")
                .type(SoulSkillType.PHYSICAL).damage(7).range(3).duration(0).lore("Steel claws rend through armor like paper").build());
        register(SoulSkillData.builder("soft_boned_rabbit").name("Charm").desc("Charms nearby hostile mobs to stop attacking for 5 seconds")
                .type(SoulSkillType.SPIRIT).damage(0).range(6).duration(100).aoe().lore("Even predators pause before the Soft Boned Rabbit's innocent gaze").build());
        // This entry calls both aoe() and self() on the same builder, as several later HEAL and
        // DEFENSE entries also do.
        register(SoulSkillData.builder("jade_unicorn").name("Purification Light").desc("Heals self and nearby allies, cures negative effects")
                .type(SoulSkillType.HEAL).damage(0).range(8).duration(0).aoe().self().lore("The Jade Unicorn's horn radiates life-giving light").build());
        register(SoulSkillData.builder("sky_blue_bull_python").name("Gravity Crush").desc("Immobilizes target with crushing gravitational force")
                .type(SoulSkillType.PHYSICAL).damage(8).range(6).duration(80).lore("Coils tighter than gravity itself—escape is impossible").build());
        register(SoulSkillData.builder("moonlight_deer").name("Moonbeam").desc("Blinds attacker with brilliant silver light")
                .type(SoulSkillType.SPIRIT).damage(0).range(6).duration(60).lore("Moonlight reflected from sacred antlers dazzles the eyes").build());

        register(SoulSkillData.builder("crystal_stag").name("Crystal Shield").desc("Creates a protective barrier absorbing damage")
                .type(SoulSkillType.DEFENSE).damage(0).range(0).duration(200).self().lore("A shield of living crystal forms around the stag").build());
        register(SoulSkillData.builder("thunder_bison").name("Thunder Stampede").desc("Charges with a trail of lightning behind")
                .type(SoulSkillType.THUNDER).damage(8).range(10).duration(60).aoe().lore("The thunder of hooves becomes actual thunder").build());
        register(SoulSkillData.builder("spirit_butterfly").name("Pollen Cloud").desc("Cloud that slows and confuses enemies in area")
                .type(SoulSkillType.SPIRIT).damage(0).range(6).duration(120).aoe().lore("Mystical pollen befuddles the senses").build());
        register(SoulSkillData.builder("ancient_tortoise").name("Absolute Defense").desc("Becomes completely invulnerable for 5 seconds")
                .type(SoulSkillType.DEFENSE).damage(0).range(0).duration(100).self().lore("Ten thousand years of wisdom condensed into an impenetrable shell").build());
        register(SoulSkillData.builder("cloud_ram").name("Sky Leap").desc("Launches high into the air, crashes down with AoE damage")
                .type(SoulSkillType.WIND).damage(7).range(5).duration(0).aoe().lore("From the clouds the ram descends like a meteor").build());
        register(SoulSkillData.builder("ember_elk").name("Ember Antlers").desc("Fires burning projectiles from antlers in a spread")
                .type(SoulSkillType.FIRE).damage(5).range(10).duration(0).aoe().lore("Each tine of the antlers launches a searing ember").build());
        // A duration of 300 for the 15 seconds in the description again fits the twenty-per-second
        // ratio.
        register(SoulSkillData.builder("spirit_ox").name("Endurance Aura").desc("Reduces incoming damage for self and nearby allies 15s")
                .type(SoulSkillType.DEFENSE).damage(0).range(8).duration(300).aoe().self().lore("The Spirit Ox's presence alone fortifies the body").build());
        register(SoulSkillData.builder("phantom_horse").name("Phase Walk").desc("Passes through solid blocks for 3 seconds")
                .type(SoulSkillType.SPIRIT).damage(0).range(0).duration(60).self().lore("Between the physical and spiritual, the Phantom Horse gallops freely").build());
        // This is the longest duration in the table: 600 for the 30 seconds named in the
        // description.
        register(SoulSkillData.builder("golden_boar").name("Fortune Find").desc("Increases drop rates of nearby killed mobs for 30 seconds")
                .type(SoulSkillType.SPIRIT).damage(0).range(10).duration(600).self().lore("Where the Golden Boar roots, treasure follows").build());
        register(SoulSkillData.builder("moss_turtle").name("Nature's Embrace").desc("Regenerates health rapidly for 10 seconds")
                .type(SoulSkillType.HEAL).damage(0).range(0).duration(200).self().lore("Moss and lichen knit wounds with ancient green magic").build());
        register(SoulSkillData.builder("starlight_gazelle").name("Star Step").desc("Triple jump with glowing afterimages")
                .type(SoulSkillType.WIND).damage(0).range(0).duration(60).self().lore("Each leap leaves a trail of starlight").build());

        register(SoulSkillData.builder("wind_hawk").name("Gale Slash").desc("Sends a cutting wind blade projectile forward")
                .type(SoulSkillType.WIND).damage(6).range(15).duration(0).lore("Wings sharper than any blade slice the air itself").build());
        register(SoulSkillData.builder("thunder_eagle").name("Lightning Dive").desc("Dives from height dealing massive lightning damage")
                .type(SoulSkillType.THUNDER).damage(10).range(8).duration(0).lore("Zeus himself would envy the Thunder Eagle's strike").build());
        register(SoulSkillData.builder("phoenix").name("Rebirth Flame").desc("Upon taking fatal damage, revive with 50% HP (once per use)")
                .type(SoulSkillType.FIRE).damage(0).range(0).duration(0).self().lore("From ashes, the Phoenix rises—death is merely an interruption").build());
        register(SoulSkillData.builder("frost_raven").name("Frost Feathers").desc("Rains ice shards over a targeted area")
                .type(SoulSkillType.ICE).damage(5).range(10).duration(0).aoe().lore("Each feather becomes a frozen dagger").build());
        register(SoulSkillData.builder("flame_crane").name("Fire Dance").desc("Creates a ring of fire around self damaging nearby enemies")
                .type(SoulSkillType.FIRE).damage(6).range(4).duration(120).aoe().self().lore("The crane's dance weaves beauty and destruction as one").build());
        register(SoulSkillData.builder("void_bat").name("Sonic Screech").desc("Disables target's abilities for 2 seconds with sonic pulse")
                .type(SoulSkillType.SHADOW).damage(2).range(8).duration(40).aoe().lore("Sound beyond sound—it silences both ears and spirit").build());
        register(SoulSkillData.builder("jade_swallow").name("Swift Song").desc("Boosts movement speed for self and nearby allies")
                .type(SoulSkillType.WIND).damage(0).range(8).duration(200).aoe().self().lore("The swallow's song carries the gift of the wind").build());
        // Stored as WIND. The keyword fallback would have returned THUNDER for this id, because
        // "storm" is checked before "wind".
        register(SoulSkillData.builder("storm_condor").name("Tempest Wings").desc("Creates a pulling tornado gathering enemies together")
                .type(SoulSkillType.WIND).damage(5).range(8).duration(100).aoe().lore("Wings that command the storm itself").build());
        register(SoulSkillData.builder("golden_roc").name("Heaven's Descent").desc("Massive dive bomb dealing devastating AoE damage")
                .type(SoulSkillType.WIND).damage(14).range(8).duration(0).aoe().lore("When the Golden Roc descends, even mountains tremble").build());
        register(SoulSkillData.builder("shadow_owl").name("Night Vision Curse").desc("Blinds target and grants self night vision")
                .type(SoulSkillType.SHADOW).damage(0).range(8).duration(100).self().lore("In darkness the owl sees all; its enemies see nothing").build());
        register(SoulSkillData.builder("cloud_serpent").name("Cloud Cover").desc("Creates dense fog obscuring vision in large area")
                .type(SoulSkillType.WIND).damage(0).range(12).duration(200).aoe().lore("Mist thick as dragon's breath blankets the battlefield").build());
        register(SoulSkillData.builder("hell_crow").name("Death Omen").desc("Marks target to take 30% increased damage for 8 seconds")
                .type(SoulSkillType.SHADOW).damage(0).range(10).duration(160).lore("The Hell Crow's mark means death has taken notice").build());
        register(SoulSkillData.builder("spirit_crane").name("Spirit Restoration").desc("Restores significant spirit power to the user")
                .type(SoulSkillType.HEAL).damage(0).range(0).duration(0).self().lore("The Spirit Crane channels the cosmos to replenish one's qi").build());
        register(SoulSkillData.builder("inferno_hawk").name("Meteor Dive").desc("Dives wreathed in flames for massive single-target damage")
                .type(SoulSkillType.FIRE).damage(12).range(8).duration(0).lore("A meteor given wings and fury").build());
        register(SoulSkillData.builder("crystal_dragonfly").name("Prismatic Beam").desc("Rainbow laser dealing mixed elemental damage")
                .type(SoulSkillType.SPIRIT).damage(6).range(12).duration(0).lore("Light split into its purest colors becomes a weapon").build());
        register(SoulSkillData.builder("ash_griffon").name("Ash Storm").desc("Cone attack that blinds and damages enemies")
                .type(SoulSkillType.WIND).damage(7).range(8).duration(80).aoe().lore("Clouds of burning ash strip vision and vitality").build());
        // Stored as HEAL. Its "phoenix" substring would map to FIRE under the keyword fallback, so
        // here the registered type decides the result.
        register(SoulSkillData.builder("celestial_phoenix").name("Heavenly Cleanse").desc("Purifies all debuffs from self and allies, heals in AoE")
                .type(SoulSkillType.HEAL).damage(0).range(10).duration(0).aoe().self().lore("Divine fire that burns away impurity and mends all wounds").build());
        register(SoulSkillData.builder("thunder_pteranodon").name("Electric Swoop").desc("Chain lightning that arcs between enemies on dive")
                .type(SoulSkillType.THUNDER).damage(7).range(8).duration(0).aoe().lore("Ancient thunder rides prehistoric wings").build());
        register(SoulSkillData.builder("soul_butterfly").name("Soul Drain").desc("Steals spirit power from target, restoring your own")
                .type(SoulSkillType.SPIRIT).damage(0).range(8).duration(0).lore("The soul butterfly sips qi like nectar from a flower").build());

        register(SoulSkillData.builder("sky_dragon").name("Dragon Breath").desc("Massive cone of elemental breath devastating all before it")
                .type(SoulSkillType.DRAGON).damage(15).range(12).duration(60).aoe().lore("The Sky Dragon's breath reshapes the landscape").build());
        register(SoulSkillData.builder("jade_serpent").name("Constrict").desc("Immobilizes and crushes target for 3 seconds")
                .type(SoulSkillType.PHYSICAL).damage(6).range(4).duration(60).lore("Coils of jade squeeze tighter than iron chains").build());
        register(SoulSkillData.builder("abyss_kraken").name("Tentacle Storm").desc("Grabs and damages multiple targets simultaneously")
                .type(SoulSkillType.WATER).damage(10).range(10).duration(80).aoe().lore("From the abyss, tendrils reach for anything that breathes").build());
        register(SoulSkillData.builder("frost_fish").name("Ice Spit").desc("Ranged ice projectile that slows on impact")
                .type(SoulSkillType.ICE).damage(4).range(12).duration(40).lore("A single frozen shard carries winter's heart").build());
        register(SoulSkillData.builder("spirit_whale").name("Resonance Song").desc("Heals all allies in massive range with whale song")
                .type(SoulSkillType.HEAL).damage(0).range(20).duration(0).aoe().self().lore("The whale's song echoes through bone and soul alike").build());
        register(SoulSkillData.builder("poison_jellyfish").name("Toxic Sting").desc("Applies potent poison on touch, stacking up to 3 times")
                .type(SoulSkillType.POISON).damage(2).range(3).duration(120).lore("Translucent tendrils deliver unseen venom").build());
        register(SoulSkillData.builder("thunder_eel").name("Electric Shock").desc("Chains lightning to nearby enemies standing in water")
                .type(SoulSkillType.THUNDER).damage(6).range(8).duration(0).aoe().lore("Electricity arcs hungrily through moisture and metal").build());
        register(SoulSkillData.builder("coral_crab").name("Coral Shield").desc("Grows coral armor massively reducing incoming damage")
                .type(SoulSkillType.DEFENSE).damage(0).range(0).duration(200).self().lore("Living coral hardens into natural armor").build());
        register(SoulSkillData.builder("deep_sea_dragon").name("Tidal Wave").desc("Massive water wave pushing and damaging all enemies")
                .type(SoulSkillType.WATER).damage(12).range(12).duration(60).aoe().lore("The ocean itself rises at the dragon's command").build());
        register(SoulSkillData.builder("shadow_octopus").name("Ink Cloud").desc("Creates blinding cloud and briefly becomes invisible")
                .type(SoulSkillType.SHADOW).damage(0).range(6).duration(60).aoe().self().lore("Darkness sprayed, form dissolved—the octopus vanishes").build());
        register(SoulSkillData.builder("pearl_clam").name("Pearl Radiance").desc("Heals and cleanses debuffs in a small radius")
                .type(SoulSkillType.HEAL).damage(0).range(5).duration(0).aoe().self().lore("A pearl's glow carries the ocean's gentle healing").build());
        register(SoulSkillData.builder("ice_jade_scorpion").name("Ice Jade Sting").desc("Devastating frost-venom strike: poison + freeze")
                .type(SoulSkillType.ICE).damage(8).range(4).duration(120).lore("Jade venom freezes from the inside out").build());

        register(SoulSkillData.builder("hell_spider").name("Web Trap").desc("Immobilizes target in sticky webs for 4 seconds")
                .type(SoulSkillType.POISON).damage(0).range(8).duration(80).aoe().lore("Webs spun from hellfire silk bind even spirit masters").build());
        register(SoulSkillData.builder("fire_ant_queen").name("Swarm Command").desc("Summons a damaging fire ant swarm for 8 seconds")
                .type(SoulSkillType.FIRE).damage(3).range(6).duration(160).aoe().lore("A million burning mandibles answer the queen's call").build());
        register(SoulSkillData.builder("crystal_beetle").name("Diamond Shell").desc("Becomes nearly invulnerable for 3 seconds")
                .type(SoulSkillType.DEFENSE).damage(0).range(0).duration(60).self().lore("Crystal harder than diamond encases the beetle").build());
        register(SoulSkillData.builder("death_scorpion").name("Death Sting").desc("Lethal venom that reduces target's max HP by 20% for 15 seconds")
                .type(SoulSkillType.POISON).damage(4).range(4).duration(300).lore("One sting—and death begins its patient work").build());
        register(SoulSkillData.builder("lightning_mantis").name("Blade Dance").desc("Rapid 5-hit slashing combo with armor penetration")
                .type(SoulSkillType.THUNDER).damage(3).range(3).duration(0).lore("Bladed arms move faster than lightning itself").build());
        register(SoulSkillData.builder("silk_moth").name("Sleep Dust").desc("Puts enemies in range to sleep for 4 seconds")
                .type(SoulSkillType.SPIRIT).damage(0).range(6).duration(80).aoe().lore("Dust from lunar wings invites an irresistible slumber").build());
        register(SoulSkillData.builder("iron_centipede").name("Hundred Legs Strike").desc("Multi-hit attack ignoring 50% of armor")
                .type(SoulSkillType.PHYSICAL).damage(2).range(3).duration(0).lore("Each of a hundred legs strikes with iron precision").build());
        register(SoulSkillData.builder("jade_cicada").name("Spirit Song").desc("Boosts spirit power regeneration for self and allies 20s")
                .type(SoulSkillType.HEAL).damage(0).range(8).duration(400).aoe().self().lore("The cicada's song attunes the world's qi to the listener").build());
        register(SoulSkillData.builder("void_spider_queen").name("Void Web").desc("Dimension-warping web that slows, weakens, and damages all caught")
                .type(SoulSkillType.SHADOW).damage(6).range(10).duration(160).aoe().lore("Webs woven between dimensions trap body and soul").build());

        register(SoulSkillData.builder("fire_dragon").name("Inferno Breath").desc("Devastating cone of fire annihilating everything ahead")
                .type(SoulSkillType.DRAGON).damage(12).range(10).duration(80).aoe().lore("Dragonfire—the original flame of creation and destruction").build());
        register(SoulSkillData.builder("ice_python").name("Frozen Coil").desc("Constricts and freezes target solid for 3 seconds")
                .type(SoulSkillType.ICE).damage(6).range(4).duration(60).lore("Cold-blooded coils bring absolute zero").build());
        register(SoulSkillData.builder("lava_lizard").name("Magma Spit").desc("Ranged lava projectile dealing fire damage + DoT")
                .type(SoulSkillType.FIRE).damage(5).range(12).duration(80).lore("Molten rock launched with terrifying accuracy").build());
        register(SoulSkillData.builder("thunder_crocodile").name("Thunder Jaw").desc("Electrified bite stunning target for 2 seconds")
                .type(SoulSkillType.THUNDER).damage(8).range(3).duration(40).lore("Jaws that clamp with the force of a thunderbolt").build());
        register(SoulSkillData.builder("spirit_chameleon").name("Perfect Camouflage").desc("Complete invisibility for 8 seconds, even while moving")
                .type(SoulSkillType.SPIRIT).damage(0).range(0).duration(160).self().lore("The Spirit Chameleon doesn't just change color—it changes reality").build());
        register(SoulSkillData.builder("iron_scale_serpent").name("Scale Shield").desc("Hardens scales to deflect all projectile attacks for 8 seconds")
                .type(SoulSkillType.DEFENSE).damage(0).range(0).duration(160).self().lore("Scales forged harder than castle walls").build());
        // Stored as PHYSICAL, although "wyrm" alone would map to DRAGON if this id were
        // unregistered.
        register(SoulSkillData.builder("sand_wyrm").name("Sand Dive").desc("Burrows underground and erupts beneath target")
                .type(SoulSkillType.PHYSICAL).damage(9).range(10).duration(0).lore("From below the sand, death rises without warning").build());
        register(SoulSkillData.builder("silver_dragon").name("Silver Light Breath").desc("Holy breath attack with massive AoE purification damage")
                .type(SoulSkillType.DRAGON).damage(14).range(12).duration(80).aoe().lore("Silver light scours darkness from existence").build());
        register(SoulSkillData.builder("toxic_toad").name("Toxic Cloud").desc("Releases lingering poison gas in a wide area")
                .type(SoulSkillType.POISON).damage(3).range(8).duration(160).aoe().lore("Noxious fumes that linger and corrode").build());
        // Types are set per entry and not derived from the numbers. This DRAGON entry deals 0
        // damage, while every other DRAGON entry deals between 12 and 25.
        register(SoulSkillData.builder("bone_dragon").name("Death's Domain").desc("Creates a zone instantly killing entities below 20% HP")
                .type(SoulSkillType.DRAGON).damage(0).range(10).duration(200).aoe().lore("Within the Bone Dragon's domain, the weak perish instantly").build());

        register(SoulSkillData.builder("titan_giant_ape").name("Gravity Domain").desc("Crushes all in zone with overwhelming gravitational force")
                .type(SoulSkillType.PHYSICAL).damage(12).range(10).duration(100).aoe().lore("The Titan Ape bends gravity itself to its colossal will").build());
        register(SoulSkillData.builder("blue_silver_emperor").name("Binding Light").desc("Roots all enemies in massive area with spirit vines")
                .type(SoulSkillType.SPIRIT).damage(0).range(15).duration(160).aoe().lore("Blue silver grass becomes an inescapable cage of light").build());
        register(SoulSkillData.builder("ice_jade_emperor_scorpion").name("Absolute Zero Sting").desc("Freezes target completely solid for 5 seconds")
                .type(SoulSkillType.ICE).damage(10).range(5).duration(100).lore("The coldest venom in existence—absolute zero made liquid").build());
        register(SoulSkillData.builder("hell_white_tiger_king").name("White Tiger Meteor").desc("Devastating energy blast raining from the sky")
                .type(SoulSkillType.BEAST).damage(14).range(10).duration(0).aoe().lore("The Tiger King calls down heaven's wrath upon its foes").build());
        register(SoulSkillData.builder("nine_tailed_fox").name("Nine Tail Illusion").desc("Creates 8 perfect clones that attack independently")
                .type(SoulSkillType.SPIRIT).damage(3).range(10).duration(200).aoe().lore("Nine tails, nine illusions—which is real?").build());

        register(SoulSkillData.builder("qilin").name("Sacred Judgement").desc("Holy damage that deals 3x to undead and evil entities")
                .type(SoulSkillType.SPIRIT).damage(10).range(8).duration(0).aoe().lore("The Qilin's judgement is absolute and righteous").build());
        register(SoulSkillData.builder("black_tortoise").name("Mountain Shield").desc("Absorbs ALL incoming damage for 10 seconds")
                .type(SoulSkillType.DEFENSE).damage(0).range(0).duration(200).self().lore("The Black Tortoise has endured since the world's creation").build());
        register(SoulSkillData.builder("azure_dragon").name("Azure Lightning Storm").desc("Calls down divine lightning bolts across a vast area")
                .type(SoulSkillType.DRAGON).damage(12).range(15).duration(0).aoe().lore("The Azure Dragon commands the storm of the eastern sky").build());
        register(SoulSkillData.builder("vermilion_bird").name("Nirvana Flame").desc("Self-destructs dealing massive AoE then revives at full HP")
                .type(SoulSkillType.FIRE).damage(20).range(12).duration(0).aoe().self().lore("The ultimate sacrifice becomes the ultimate rebirth").build());
        register(SoulSkillData.builder("white_tiger_god").name("God's Roar").desc("Instantly executes all enemies below 20% HP in range")
                .type(SoulSkillType.BEAST).damage(0).range(12).duration(200).aoe().self().lore("When God roars, the unworthy simply cease to exist").build());

        register(SoulSkillData.builder("flame_elemental").name("Combustion").desc("Explodes dealing massive fire damage to all nearby")
                .type(SoulSkillType.FIRE).damage(10).range(6).duration(0).aoe().lore("Pure flame given consciousness—and rage").build());
        register(SoulSkillData.builder("frost_elemental").name("Frost Nova").desc("Freezes all enemies in radius for 3 seconds")
                .type(SoulSkillType.ICE).damage(5).range(6).duration(60).aoe().lore("A nova of absolute cold crystallizes the air itself").build());
        register(SoulSkillData.builder("storm_elemental").name("Chain Lightning").desc("Lightning arcs between up to 5 enemies")
                .type(SoulSkillType.THUNDER).damage(5).range(10).duration(0).aoe().lore("Each bolt seeks the next target with predatory precision").build());
        register(SoulSkillData.builder("earth_elemental").name("Earthquake").desc("Knocks down and damages all ground-based enemies")
                .type(SoulSkillType.PHYSICAL).damage(8).range(8).duration(40).aoe().lore("The earth rebel against those who stand upon it").build());
        register(SoulSkillData.builder("void_elemental").name("Void Collapse").desc("Creates a damaging singularity pulling enemies in")
                .type(SoulSkillType.SHADOW).damage(7).range(6).duration(100).aoe().lore("Space folds inward—nothing escapes the void").build());
        register(SoulSkillData.builder("light_elemental").name("Holy Burst").desc("AoE light damage that also blinds for 2 seconds")
                .type(SoulSkillType.SPIRIT).damage(6).range(7).duration(40).aoe().lore("Light so intense it sears eyes and spirit alike").build());
        register(SoulSkillData.builder("shadow_elemental").name("Shadow Bind").desc("Freezes target's shadow, immobilizing them completely")
                .type(SoulSkillType.SHADOW).damage(0).range(8).duration(80).lore("Pin the shadow and the body follows").build());
        register(SoulSkillData.builder("nature_elemental").name("Overgrowth").desc("Entangles all enemies with rapidly growing vines")
                .type(SoulSkillType.HEAL).damage(0).range(8).duration(120).aoe().lore("Nature reclaims what was taken, one vine at a time").build());
        register(SoulSkillData.builder("lava_elemental").name("Magma Eruption").desc("Creates damaging lava pool lasting 8 seconds")
                .type(SoulSkillType.FIRE).damage(4).range(6).duration(160).aoe().lore("The earth splits and molten fury pours forth").build());
        register(SoulSkillData.builder("spirit_elemental").name("Spirit Link").desc("Doubles spirit power regeneration for self for 20 seconds")
                .type(SoulSkillType.SPIRIT).damage(0).range(0).duration(400).self().lore("Pure spirit energy flows freely through the linked soul").build());

        // Range 30 is the largest in the table and matches the 30-block radius stated in the
        // description.
        register(SoulSkillData.builder("god_king_blue_silver").name("Blue Silver Domain").desc("Controls all entities in 30-block radius with spirit vines")
                .type(SoulSkillType.SPIRIT).damage(8).range(30).duration(200).aoe().lore("The God King's domain—where every blade of grass is a weapon").build());
        register(SoulSkillData.builder("deep_sea_demon_whale").name("Demon Whale Domain").desc("Massive AoE dealing extreme damage in water domain")
                .type(SoulSkillType.WATER).damage(20).range(20).duration(0).aoe().lore("The ocean's ultimate predator claims its domain").build());
        register(SoulSkillData.builder("heaven_dream_ice_silkworm").name("Absolute Freeze").desc("Stops time for all entities in range for 3 seconds")
                .type(SoulSkillType.ICE).damage(0).range(12).duration(60).aoe().lore("Time itself crystallizes in the silkworm's frozen dream").build());
        // This is the largest damage value registered, far above the next highest, 25 for
        // dragon_god below.
        register(SoulSkillData.builder("evil_eye_tyrant").name("Tyrant's Gaze").desc("Single-target instant kill on non-boss entities (very long CD)")
                .type(SoulSkillType.SHADOW).damage(999).range(15).duration(0).lore("One look—and existence ends").build());
        register(SoulSkillData.builder("dragon_god").name("Dragon God's Wrath").desc("Absolute devastation across a massive area")
                .type(SoulSkillType.DRAGON).damage(25).range(20).duration(0).aoe().lore("The Dragon God's wrath reshapes the world").build());

        // Runs only on the first call, so the count is logged once. The size counts distinct ids,
        // because a repeated id would overwrite its entry rather than add one.
        IxvoMexMod.LOGGER.info("v19 Skill System: Registered {} beast-accurate skills", SKILLS.size());
    }

    /**
     * Uses put, so the last registration of an id wins. A null data argument would throw
     * NullPointerException at data.beastId().
     */
    private static void register(SoulSkillData data) {
        SKILLS.put(data.beastId(), data);
    }

    /**
     * Exact, case-sensitive map lookup. It returns null for unknown ids, for ids that differ only
     * in case such as "Frost_Wolf", and for every id before initialize has run, so callers must
     * handle null.
     */
    public static SoulSkillData getSkill(String beastId) {
        return SKILLS.get(beastId);
    }

    /**
     * Returns a read-only view rather than a copy. Mutating calls on it throw
     * UnsupportedOperationException, and it reflects the backing map in registration order,
     * including entries added after the view was taken.
     */
    public static Map<String, SoulSkillData> getAll() {
        return Collections.unmodifiableMap(SKILLS);
    }

    /**
     * Equals the size of getAll(). It is 0 before initialize and never decreases afterward.
     */
    public static int getSkillCount() {
        return SKILLS.size();
    }

    /**
     * Returns a registered entry's stored type when one exists. Otherwise it returns the type of
     * the first keyword group that matches, and GENERIC if none match. A null id passes the map
     * lookup (which returns null) and then throws NullPointerException at toLowerCase.
     */
    public static SoulSkillType getTypeForBeast(String beastId) {
        SoulSkillData data = SKILLS.get(beastId);
        // The stored type takes precedence over any keyword. For example, celestial_phoenix yields
        // HEAL, not the FIRE its "phoenix" substring would give.
        if (data != null) return data.type();
        // Unregistered beast: guess the type from keywords in its id
        String lower = beastId.toLowerCase();
        // The checks run top to bottom and the first hit wins, so these lines form a priority
        // list. An unregistered "fire_frost_beast" returns FIRE because this line runs before the
        // ICE check.
        if (lower.contains("fire") || lower.contains("flame") || lower.contains("phoenix")) return SoulSkillType.FIRE;
        // contains matches anywhere in the id, so "ice" also hits inside longer words. An
        // unregistered "spice_rat" returns ICE.
        if (lower.contains("ice") || lower.contains("frost") || lower.contains("crystal")) return SoulSkillType.ICE;
        // Because "storm" is claimed here, an unregistered "storm_wind_kite" returns THUNDER and
        // never reaches the WIND check further down.
        if (lower.contains("thunder") || lower.contains("lightning") || lower.contains("storm")) return SoulSkillType.THUNDER;
        // Reached only when no fire, ice or thunder keyword matched. An unregistered
        // "toxic_flame_newt" returns FIRE, not POISON.
        if (lower.contains("poison") || lower.contains("venom") || lower.contains("toxic")) return SoulSkillType.POISON;
        // "dark" and "void" map here as well. An unregistered "dark_wolf" returns SHADOW because
        // the BEAST check comes later.
        if (lower.contains("shadow") || lower.contains("dark") || lower.contains("void")) return SoulSkillType.SHADOW;
        // Placed after the elemental checks, so an unregistered "frost_wyrm" returns ICE rather
        // than DRAGON.
        if (lower.contains("dragon") || lower.contains("wyrm")) return SoulSkillType.DRAGON;
        // Only ids that passed every check above get here. "deer" and "plant" count alongside
        // "heal".
        if (lower.contains("heal") || lower.contains("deer") || lower.contains("plant")) return SoulSkillType.HEAL;
        // "lion" also matches inside longer words, so an unregistered "stallion" returns BEAST.
        if (lower.contains("wolf") || lower.contains("tiger") || lower.contains("lion")) return SoulSkillType.BEAST;
        // Placed after BEAST, so an unregistered "iron_wolf" returns BEAST, not DEFENSE.
        if (lower.contains("turtle") || lower.contains("iron") || lower.contains("shell")) return SoulSkillType.DEFENSE;
        // Last keyword group. Any id that also contains "storm" was already returned as THUNDER
        // above.
        if (lower.contains("hawk") || lower.contains("eagle") || lower.contains("wind")) return SoulSkillType.WIND;
        // The default for ids with no keyword, including the empty string. The fallback path never
        // yields WATER, PHYSICAL or SPIRIT, so those types come only from registered entries.
        return SoulSkillType.GENERIC;
    }
}
