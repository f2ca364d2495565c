/*
 * Maps spirit-beast species ids to display text: an epithet, a short lore passage and a note on
 * what the ring grants. A static table of hand-written entries is filled once when the class
 * loads, through the helper that wraps each triple in an Entry. get() looks an id up in that table
 * first. For ids not in the table, it builds text from the species' BeastRegistry data, and it
 * returns a fixed "Unrecorded" entry when the registry has nothing either.
 */
package com.ixvomex.mod.system.beast;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.registry.BeastRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Static lore table for the named spirit beasts.
 *
 * Each entry gives:
 *   - a short epithetic identity line (what you call it)
 *   - 1-2 sentences of lyrical in-world description
 *   - a single line describing what the ring grants upon absorption
 *
 * Unknown species fall back to a generated entry via get().
 */
public final class BeastLore {

    /**
     * Immutable triple handed to callers; the fields are plain display strings with no formatting
     * codes.
     */
    public record Entry(String epithet, String lore, String ringNote) {}

    /**
     * Keyed by species id; in this class it is written only from the static initializer, so
     * lookups afterwards see a fixed set of entries.
     */
    private static final Map<String, Entry> LORE = new HashMap<>();

    /**
     * Keys are matched exactly and case-sensitively by get(), so an id here must equal the
     * registry's species id; calling this twice with the same id keeps only the later entry.
     */
    private static void e(String id, String epithet, String lore, String ringNote) {
        LORE.put(id, new Entry(epithet, lore, ringNote));
    }

    static {
        // ── The named spirit beasts ─────────────────────────────────

        e("hell_white_tiger", "Sovereign of the Star Dou Forest",
            "The king-character borne on its brow is no marking but a birthright. Hunts alone, and the forest empties along its path.",
            "Grants the White Tiger's armored might — body hardened past mortal tempering.");

        // Entries need not share a structure beyond the three strings; sentence count in the lore
        // text is not checked anywhere.
        e("man_faced_demon_spider", "The Mask That Should Not Be",
            "Its carapace bears the pale suggestion of a human face, and those who meet its eyes report the horror of being recognized. Venom drips from chelicerae that never still.",
            "Grants binding silk and a corrosive venom that answers the wielder's will.");

        e("azure_bull_python", "Sworn Brother of the Lake",
            "A hundred-thousand-year sovereign, crowned by a single horn. Slow to wake, slower to forgive, and unshakably loyal to those it names kin.",
            "Grants constricting force — the strength to crush mountain stone to powder.");

        e("deep_sea_demon_whale_king", "The Trench's Own Sovereign",
            "It has never surfaced in living memory. Sailors know it only as the tide that arrives without wind, and the light that moves beneath the hull.",
            "Grants abyssal pressure and a tide that drowns the battlefield entire.");

        e("three_eyed_golden_lion", "The Eye That Judges",
            "Its vertical third eye pierces illusion, disguise and pretense alike. Lesser beasts do not flee it; they simply lie down.",
            "Grants a lance of golden light and sight that no falsehood survives.");

        e("bright_sacred_dragon", "Dawn Given Scales",
            "A holy wyrm of the high peaks, crowned and haloed, whose breath scours darkness from the air itself. Kin to the Bright Goddess line.",
            "Grants radiant breath — dawn-light that burns what hides from it.");

        e("ice_bear_king", "The Gentle Titan",
            "Master of the Extreme North's white waste. Loyal past death to those who earn it, and utterly immovable to those who do not.",
            "Grants the glacier's embrace — a spreading field of binding ice.");

        e("titan_snow_demon_king", "Avalanche Wearing a Crown",
            "Scarred by a hundred winters and every rival it has outlived. The blizzard does not trouble it; the blizzard follows it.",
            "Grants avalanche fury — compacted ice hurled in a frozen barrage.");

        e("dark_gold_terror_claw_bear", "The Shearing Dark",
            "Dark-gold claws that part armor the way a hand parts water. It does not roar before it strikes, which is how most learn it was there.",
            "Grants a rending claw that shears through any defense.");

        e("evil_fire_phoenix", "Wrath With Wings",
            "Its flame feeds on anger — its own, and anyone's nearby. It burns brightest over battlefields and does not distinguish between sides.",
            "Grants cursed phoenix flame, an immolation that answers rage with rage.");

        e("datura_snake", "Guardian of the Twin Springs",
            "Coiled where ice and fire meet, crowned in blooms whose pollen unmakes the will. It guards the well's miracles and asks no permission.",
            "Grants hallucinogenic pollen that saps the strength from limbs.");

        e("sky_fox", "The Beguiling Snow",
            "Nine-tailed and pale as the high drifts, it never fights what it can turn. Hunters describe killing a rival and finding it was their own companion.",
            "Grants illusion — the art of making foes each other's enemy.");

        e("myriad_year_tortoise", "The Patient Script",
            "Its shell is etched with script no scholar has fully read, added to, it is said, by each century it survives. It has outlived the kingdoms that mapped it.",
            "Grants an unbreakable ward projected from the living shell.");

        e("six_winged_demon_scorpion", "The Rain That Stings",
            "It does not hunt on the ground. Six wings carry it above its prey, and what falls afterward is not water.",
            "Grants a tempest of venomous stingers loosed from every wing.");

        e("demonic_greedy_wolf", "The Hunger That Learned",
            "Warped by the Evil Demon Forest into something that eats more than meat. Packs hunt in silence and grow bolder with every wound they take.",
            "Grants a devouring bite that steals vitality with every strike.");

        e("blue_lightning_tyrant_dragon", "The Storm's Own Bloodline",
            "Living thunder in scaled form, and the beast-shape of a bloodline that has ruled by force since before the kingdoms had names.",
            "Grants a pillar of azure lightning called down upon the marked.");

        e("evil_demon_killer_whale", "The Black Fin",
            "Tyrant of open water. It breaches not to breathe but to land upon what it hunts.",
            "Grants a crushing demonic breach from below.");

        e("sea_witch", "The Drowned Chorus",
            "Not a beast so much as a grief that learned to hold shape. Her keening carries further underwater than any sound should.",
            "Grants a drowning song that pulls the breath from the living.");

        e("golden_night_owl", "The Silent Gold",
            "It owns the night sky outright. Prey does not hear it coming, and the forest below reports nothing but a brief absence of sound.",
            "Grants a soundless dive that strikes before it is seen.");

        e("phoenix_tailed_crested_snake", "Plumed in False Fire",
            "Its crest-feathers burn to the eye but not to the touch — a deception that has saved it from a great many predators, and doomed a great many handlers.",
            "Grants a fanning sweep of burning plume-feathers.");

        e("azure_sky_serpent", "Rider of the Gale",
            "It rides storm-fronts the way lesser serpents ride rivers, striking downward out of cloud with the weight of the wind behind it.",
            "Grants a coiling dive that falls like lightning.");
    }

    /** Returns the lore entry for a species id, or a generated fallback for unknown ids. */
    public static Entry get(String speciesId) {
        // Hand-written entries take priority, so a species that is both in the table and in the
        // registry never gets generated text.
        Entry hand = LORE.get(speciesId);
        if (hand != null) return hand;

        // The registry lookup is only reached for ids missing from the table; a null result means
        // neither source knows the id.
        BeastData d = BeastRegistry.get(speciesId);
        if (d == null) {
            return new Entry("Unrecorded",
                "No scholar has yet set this creature down in writing.",
                "Its ring's gift remains unstudied.");
        }
        // A null category becomes "beast", which matches no case below and so gets the default
        // epithet; otherwise the enum constant name is lowercased, e.g. PREDATOR becomes
        // "predator".
        String cat = d.category() == null ? "beast" : d.category().name().toLowerCase();
        String epithet;
        String lore;
        // Any category name not listed here, including "beast", falls to the default "Spirit of
        // the Wild".
        switch (cat) {
            case "predator"   -> epithet = "Hunter of the Wilds";
            case "herbivore"  -> epithet = "Grazer of Quiet Places";
            case "flying"     -> epithet = "Wanderer of the Open Sky";
            case "aquatic"    -> epithet = "Dweller Beneath";
            case "insect"     -> epithet = "Of the Chittering Kind";
            case "reptile"    -> epithet = "Cold-Blooded and Patient";
            case "mythical"   -> epithet = "Half-Legend";
            case "elemental"  -> epithet = "Given Form by Power";
            case "divine"     -> epithet = "Touched by Heaven";
            case "undead"     -> epithet = "That Which Did Not Stay Dead";
            default           -> epithet = "Spirit of the Wild";
        }
        // The lore text only varies by the category string, e.g. "A spirit beast of the predator
        // kind. Scholars of the Spirit Hall…".
        lore = "A spirit beast of the " + cat + " kind. Scholars of the Spirit Hall record it "
            + "as a creature to be respected at range, and absorbed only by those whose "
            + "cultivation can bear what it leaves behind.";
        // Both null and empty skill names get the generic note; a skill name of "Venom Strike"
        // yields "Its ring is said to grant: Venom Strike.".
        String ring = d.skillName() != null && !d.skillName().isEmpty()
            ? "Its ring is said to grant: " + d.skillName() + "."
            : "Its ring's gift varies with the bearer.";
        // Generated entries are built fresh on every call and are not stored in the table, so
        // repeated lookups of an unknown id do the registry work again.
        return new Entry(epithet, lore, ring);
    }

    /**
     * Private constructor; the class is used only through its static members.
     */
    private BeastLore() {}
}
