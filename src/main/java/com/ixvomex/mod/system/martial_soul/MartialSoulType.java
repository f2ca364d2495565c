/*
 * Defines a fixed catalogue of martial souls, each constant carrying a display name, a Category,
 * four float stat modifiers and a Rarity, all set once by the constructor and read back through
 * getters. Rarity is a nested enum that pairs each tier with a packed colour int and a float
 * weight. The category checks compare the stored Category. getTotalPower sums the four modifiers
 * into one score. Nothing here is mutable, so every constant can be shared freely across callers.
 */
package com.ixvomex.mod.system.martial_soul;

public enum MartialSoulType {
    /**
     * NONE uses int literals that widen to 0.0f, so its total power is 0. Because it is filed
     * under SPECIAL, the category checks cannot tell it apart from real SPECIAL souls; callers
     * must compare against NONE directly.
     */
    NONE("None", Category.SPECIAL, 0, 0, 0, 0, Rarity.COMMON),

    /**
     * The four numbers are, in order, attack, defense, speed and spirit, matching the constructor
     * parameters. For example, BLUE_SILVER_GRASS gets attack 2, defense 1, speed 1 and spirit 3.
     * The listed values run from 0 to 7.
     */
    BLUE_SILVER_GRASS("Blue Silver Grass", Category.BEAST_SPIRIT, 2.0f, 1.0f, 1.0f, 3.0f, Rarity.COMMON),
    HELL_WHITE_TIGER("Hell White Tiger", Category.BEAST_SPIRIT, 5.0f, 3.0f, 2.0f, 0.0f, Rarity.LEGENDARY),
    EVIL_EYE_WHITE_TIGER("Evil Eye White Tiger", Category.BEAST_SPIRIT, 4.0f, 3.0f, 1.0f, 2.0f, Rarity.EPIC),
    SOFT_BONED_RABBIT("Soft Boned Rabbit", Category.BEAST_SPIRIT, 1.0f, 0.0f, 1.0f, 5.0f, Rarity.RARE),
    PHOENIX("Phoenix", Category.BEAST_SPIRIT, 5.0f, 2.0f, 3.0f, 2.0f, Rarity.LEGENDARY),
    FIRE_DRAGON("Fire Dragon", Category.BEAST_SPIRIT, 6.0f, 4.0f, 2.0f, 0.0f, Rarity.LEGENDARY),
    ICE_JADE_SCORPION("Ice Jade Scorpion", Category.BEAST_SPIRIT, 4.0f, 5.0f, 1.0f, 1.0f, Rarity.EPIC),
    DARK_DEVILGOD_TIGER("Dark Devilgod Tiger", Category.BEAST_SPIRIT, 6.0f, 5.0f, 2.0f, 0.0f, Rarity.MYTHIC),
    TITAN_GIANT_APE("Titan Giant Ape", Category.BEAST_SPIRIT, 5.0f, 6.0f, 3.0f, 0.0f, Rarity.LEGENDARY),
    SKY_BLUE_BULL_PYTHON("Sky Blue Bull Python", Category.BEAST_SPIRIT, 5.0f, 3.0f, 4.0f, 1.0f, Rarity.LEGENDARY),
    SILVER_DRAGON("Silver Dragon", Category.BEAST_SPIRIT, 5.0f, 4.0f, 4.0f, 2.0f, Rarity.MYTHIC),
    GHOST_LEOPARD("Ghost Leopard", Category.BEAST_SPIRIT, 3.0f, 4.0f, 0.0f, 5.0f, Rarity.RARE),

    HELL_CIVET("Hell Civet", Category.BEAST_SPIRIT, 3.0f, 3.0f, 1.0f, 4.0f, Rarity.RARE),
    BLOOD_WOLF("Blood Wolf", Category.BEAST_SPIRIT, 4.0f, 4.0f, 1.0f, 2.0f, Rarity.UNCOMMON),
    WIND_HAWK("Wind Hawk", Category.BEAST_SPIRIT, 2.0f, 3.0f, 0.0f, 6.0f, Rarity.UNCOMMON),
    EARTH_BEAR("Earth Bear", Category.BEAST_SPIRIT, 3.0f, 2.0f, 6.0f, 0.0f, Rarity.UNCOMMON),
    THUNDER_EAGLE("Thunder Eagle", Category.BEAST_SPIRIT, 4.0f, 4.0f, 1.0f, 3.0f, Rarity.RARE),
    SHADOW_PANTHER("Shadow Panther", Category.BEAST_SPIRIT, 3.0f, 5.0f, 0.0f, 4.0f, Rarity.RARE),
    FROST_WOLF("Frost Wolf", Category.BEAST_SPIRIT, 3.0f, 3.0f, 2.0f, 3.0f, Rarity.UNCOMMON),
    JADE_SERPENT("Jade Serpent", Category.BEAST_SPIRIT, 3.0f, 2.0f, 2.0f, 4.0f, Rarity.UNCOMMON),

    CLEAR_SKY_HAMMER("Clear Sky Hammer", Category.TOOL_SPIRIT, 6.0f, 6.0f, 1.0f, 0.0f, Rarity.LEGENDARY),
    SEVEN_KILL_SWORD("Seven Kill Sword", Category.TOOL_SPIRIT, 5.0f, 5.0f, 0.0f, 2.0f, Rarity.EPIC),
    BREAKING_CLAN_HALBERD("Breaking Clan Halberd", Category.TOOL_SPIRIT, 5.0f, 4.0f, 2.0f, 1.0f, Rarity.EPIC),
    NINE_HEART_BEGONIA("Nine Heart Begonia", Category.TOOL_SPIRIT, 0.0f, 0.0f, 2.0f, 6.0f, Rarity.RARE),
    DEATH_SCYTHE("Death Scythe", Category.TOOL_SPIRIT, 5.0f, 5.0f, 1.0f, 1.0f, Rarity.EPIC),

    THUNDER_STAFF("Thunder Staff", Category.TOOL_SPIRIT, 4.0f, 4.0f, 2.0f, 2.0f, Rarity.RARE),
    FROST_BLADE("Frost Blade", Category.TOOL_SPIRIT, 4.0f, 4.0f, 1.0f, 3.0f, Rarity.RARE),
    HOLY_SHIELD("Holy Shield", Category.TOOL_SPIRIT, 1.0f, 0.0f, 7.0f, 2.0f, Rarity.RARE),
    SHADOW_DAGGER("Shadow Dagger", Category.TOOL_SPIRIT, 3.0f, 5.0f, 0.0f, 4.0f, Rarity.UNCOMMON),
    FIRE_STAFF("Fire Staff", Category.TOOL_SPIRIT, 5.0f, 3.0f, 1.0f, 2.0f, Rarity.UNCOMMON),

    IRON_FIST("Iron Fist", Category.TOOL_SPIRIT, 4.0f, 4.0f, 3.0f, 0.0f, Rarity.COMMON),
    WOODEN_BOW("Wooden Bow", Category.TOOL_SPIRIT, 3.0f, 3.0f, 0.0f, 3.0f, Rarity.COMMON),
    STONE_SHIELD("Stone Shield", Category.TOOL_SPIRIT, 1.0f, 0.0f, 6.0f, 1.0f, Rarity.COMMON),

    DIVINE_BODY("Divine Body", Category.BODY_SPIRIT, 4.0f, 3.0f, 5.0f, 0.0f, Rarity.MYTHIC),
    STEEL_BODY("Steel Body", Category.BODY_SPIRIT, 3.0f, 2.0f, 6.0f, 0.0f, Rarity.RARE),
    SPIRIT_EYES("Spirit Eyes", Category.BODY_SPIRIT, 2.0f, 1.0f, 1.0f, 6.0f, Rarity.EPIC),
    BLOOD_BERSERKER("Blood Berserker", Category.BODY_SPIRIT, 5.0f, 5.0f, 0.0f, 0.0f, Rarity.RARE),
    WIND_BODY("Wind Body", Category.BODY_SPIRIT, 2.0f, 2.0f, 1.0f, 6.0f, Rarity.UNCOMMON),

    SERAPH("Seraph", Category.SPECIAL, 4.0f, 3.0f, 3.0f, 4.0f, Rarity.MYTHIC),
    RAKSHASA("Rakshasa", Category.SPECIAL, 5.0f, 5.0f, 1.0f, 3.0f, Rarity.MYTHIC),
    BLUE_ELECTRIC_TYRANT_DRAGON("Blue Electric Tyrant Dragon", Category.SPECIAL, 6.0f, 5.0f, 2.0f, 1.0f, Rarity.LEGENDARY),
    NETHER_CIVET("Nether Civet", Category.SPECIAL, 4.0f, 4.0f, 1.0f, 4.0f, Rarity.EPIC),

    SEVEN_TREASURES_GLAZED_PAGODA("Seven Treasures Glazed Pagoda", Category.TOOL_SPIRIT, 0.0f, 2.0f, 1.0f, 5.0f, Rarity.LEGENDARY),
    MIRROR_SAUSAGE("Mirror Sausage", Category.TOOL_SPIRIT, 0.0f, 1.0f, 1.0f, 4.0f, Rarity.RARE),
    GOLDEN_OWL("Golden Owl", Category.BEAST_SPIRIT, 3.0f, 2.0f, 4.0f, 2.0f, Rarity.RARE),
    VIGOROUS_VAJRA_BEAR("Vigorous Vajra Bear", Category.BEAST_SPIRIT, 5.0f, 4.0f, 1.0f, 0.0f, Rarity.EPIC),
    LUO_SAN_PAO("Luo San Pao", Category.BEAST_SPIRIT, 1.0f, 1.0f, 1.0f, 1.0f, Rarity.COMMON),
    DEATH_SPIDER_EMPEROR("Death Spider Emperor", Category.BEAST_SPIRIT, 5.0f, 2.0f, 3.0f, 4.0f, Rarity.MYTHIC),
    CHARM_FOX("Charm Fox", Category.BEAST_SPIRIT, 2.0f, 1.0f, 3.0f, 5.0f, Rarity.EPIC),
    JADE_PHOSPHOR_SERPENT("Jade Phosphor Serpent", Category.BEAST_SPIRIT, 4.0f, 2.0f, 3.0f, 3.0f, Rarity.LEGENDARY),
    BRIGHT_GODDESS_BUTTERFLY("Bright Goddess Butterfly", Category.BEAST_SPIRIT, 4.0f, 3.0f, 4.0f, 4.0f, Rarity.MYTHIC),
    XUANWU_TURTLE("Xuanwu Turtle", Category.BEAST_SPIRIT, 2.0f, 5.0f, 1.0f, 2.0f, Rarity.LEGENDARY),
    THREE_LEGGED_CAULDRON("Three-Legged Profound Cauldron", Category.TOOL_SPIRIT, 2.0f, 5.0f, 0.0f, 3.0f, Rarity.EPIC),
    GOLDEN_DRAGON_KING("Golden Dragon King", Category.SPECIAL, 5.0f, 5.0f, 4.0f, 3.0f, Rarity.MYTHIC),
    BLUE_SILVER_EMPEROR("Blue Silver Emperor", Category.SPECIAL, 4.0f, 3.0f, 3.0f, 5.0f, Rarity.MYTHIC),
    BRIGHT_PHOENIX("Bright Phoenix", Category.BEAST_SPIRIT, 5.0f, 3.0f, 4.0f, 3.0f, Rarity.LEGENDARY),
    CHRYSANTHEMUM("Chrysanthemum", Category.TOOL_SPIRIT, 3.0f, 2.0f, 2.0f, 5.0f, Rarity.EPIC),
    GOLDEN_CROCODILE("Golden Crocodile", Category.BEAST_SPIRIT, 5.0f, 4.0f, 2.0f, 1.0f, Rarity.LEGENDARY),
    SNAKE_LANCE("Snake Lance", Category.TOOL_SPIRIT, 4.0f, 2.0f, 4.0f, 2.0f, Rarity.EPIC),
    NINE_PHOENIX_WORSHIPPING_FLUTE("Nine Phoenix Worshipping Flute", Category.TOOL_SPIRIT, 3.0f, 1.0f, 2.0f, 5.0f, Rarity.LEGENDARY),
    TYRANT_DRAGON("Tyrant Dragon", Category.BEAST_SPIRIT, 5.0f, 4.0f, 2.0f, 1.0f, Rarity.EPIC),
    VOID_PHANTOM("Void Phantom", Category.SPECIAL, 3.0f, 2.0f, 5.0f, 3.0f, Rarity.EPIC);

    /**
     * Only BEAST_SPIRIT, TOOL_SPIRIT and BODY_SPIRIT have a matching is-check below. SPECIAL has
     * to be tested by comparing getCategory() directly.
     */
    public enum Category {
        BEAST_SPIRIT,
        TOOL_SPIRIT,
        BODY_SPIRIT,
        SPECIAL
    }

    /**
     * Tiers are declared from COMMON to MYTHIC, and weight falls at every step. The six weights
     * add up to 0.30 + 0.25 + 0.20 + 0.15 + 0.08 + 0.02 = 1.00.
     */
    public enum Rarity {
        /**
         * Each tier's first argument is a colour packed as a 0xRRGGBB int. The second is its
         * weight.
         */
        COMMON(0xAAAAAA, 0.30f),
        UNCOMMON(0x55FF55, 0.25f),
        RARE(0x5555FF, 0.20f),
        EPIC(0xAA00AA, 0.15f),
        LEGENDARY(0xFFAA00, 0.08f),
        MYTHIC(0xFF5555, 0.02f);

        /**
         * Holds the 24-bit RGB value exactly as given in the constant, with no alpha byte.
         */
        private final int color;
        /**
         * Kept as a float, so any sum over the weights is subject to float rounding and may not
         * equal exactly 1.0.
         */
        private final float weight;

        Rarity(int color, float weight) {
            this.color = color;
            this.weight = weight;
        }

        public int getColor() { return color; }
        public float getWeight() { return weight; }
    }

    /**
     * Every field is final and assigned once in the constructor. Each constant's stats are
     * therefore fixed for the life of the program.
     */
    private final String displayName;
    private final Category category;
    private final float attackMod;
    private final float defenseMod;
    private final float speedMod;
    private final float spiritMod;
    private final Rarity rarity;

    /**
     * The parameters are stored positionally. Swapping two of the float arguments in a constant
     * would silently swap those stats, because all four share the same type.
     */
    MartialSoulType(String displayName, Category category, float atkMod, float defMod, float spdMod, float sprMod, Rarity rarity) {
        this.displayName = displayName;
        this.category = category;
        this.attackMod = atkMod;
        this.defenseMod = defMod;
        this.speedMod = spdMod;
        this.spiritMod = sprMod;
        this.rarity = rarity;
    }

    public String getDisplayName() { return displayName; }
    public Category getCategory() { return category; }
    
    public float getAttackMod() { return attackMod; }
    public float getDefenseMod() { return defenseMod; }
    public float getSpeedMod() { return speedMod; }
    public float getSpiritMod() { return spiritMod; }
    
    public Rarity getRarity() { return rarity; }

    /**
     * These checks follow the stored category alone. Any constant that fails all three is either
     * NONE or one of the SPECIAL entries.
     */
    public boolean isBeastSpirit() { return category == Category.BEAST_SPIRIT; }
    public boolean isToolSpirit() { return category == Category.TOOL_SPIRIT; }
    public boolean isBodySpirit() { return category == Category.BODY_SPIRIT; }
    
    /**
     * Gives equal weight to all four modifiers, for example BLUE_SILVER_GRASS 2 + 1 + 1 + 3 = 7
     * and DARK_DEVILGOD_TIGER 6 + 5 + 2 + 0 = 13. The result ignores rarity, so a COMMON soul such
     * as IRON_FIST (4 + 4 + 3 + 0 = 11) can outscore the EPIC SPIRIT_EYES (2 + 1 + 1 + 6 = 10).
     */
    public float getTotalPower() {
        return attackMod + defenseMod + speedMod + spiritMod;
    }
}
