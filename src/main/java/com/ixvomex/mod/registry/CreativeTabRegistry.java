/*
 * Registers one creative-inventory tab under the ixvomex namespace and fills it with the mod's
 * items in a fixed order. TABS collects the registration, and SOUL_LAND_TAB holds a supplier that
 * builds the tab with a gold-formatted label, a gold soul ring as its icon and a lambda that
 * passes each item to the game's output, one call at a time. No item lookup runs when the class
 * loads, because both the tab builder and the item list are lambdas that the game calls later.
 * Every ItemRegistry entry must therefore be registered by the time the tab's contents are built.
 * The list adds 380 entries, and the order of the calls is the order in which the items appear in
 * the tab.
 */
package com.ixvomex.mod.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state, and nothing shown creates an instance of it. Static fields initialize
 * in source order, so TABS must stay above SOUL_LAND_TAB. If it moved below, the register call
 * would read a later static field by its simple name, and Java rejects that as an illegal forward
 * reference. Loading the class also runs the register call, so the tab is queued at the first
 * reference to TABS. That first reference has to come before Forge fires its registration event,
 * because a DeferredRegister refuses new entries after that event.
 */
public class CreativeTabRegistry {
    /**
     * Entries made through TABS take the namespace "ixvomex", so the tab below gets the id
     * ixvomex:soul_land_tab. Changing the namespace or the name string changes that id, and the
     * namespace is expected to match the mod id, as Forge requires for a DeferredRegister.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "ixvomex");

    /**
     * The supplier passed to register is stored, not run. Forge calls it during the registration
     * event, and only then is the builder chain built and the result placed behind this
     * RegistryObject, so calling get() on it earlier fails. The chain sets a literal Component
     * whose leading §6 is Minecraft's gold colour code, then an icon supplier and the display
     * lambda below, and then builds the tab. The icon is also a supplier, so GOLD_SOUL_RING is
     * resolved only when the icon is first asked for, not when this field is set.
     */
    public static final RegistryObject<CreativeModeTab> SOUL_LAND_TAB = TABS.register("soul_land_tab",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237113_("§6✦ Soul Land"))
                    .m_257737_(() -> new ItemStack(ItemRegistry.GOLD_SOUL_RING.get()))
                    .m_257501_((params, output) -> {
                        // Soul Rings
                        output.m_246326_(ItemRegistry.WHITE_SOUL_RING.get());
                        // Entries appear in the tab in the order they are accepted, laid out in
                        // rows of nine. The six rings take columns 1 to 6 of row one, so the
                        // Materials group starts mid-row. SPIRIT_HERB, SOUL_CRYSTAL and
                        // DRAGON_ZOYSIA_LEAF fill columns 7 to 9, and SPIRIT_RECOVERY_PILL opens
                        // row two. Adding, removing or moving any line shifts the slot of every
                        // item after it.
                        output.m_246326_(ItemRegistry.YELLOW_SOUL_RING.get());
                        output.m_246326_(ItemRegistry.PURPLE_SOUL_RING.get());
                        output.m_246326_(ItemRegistry.BLACK_SOUL_RING.get());
                        output.m_246326_(ItemRegistry.RED_SOUL_RING.get());
                        // GOLD_SOUL_RING also supplies the tab icon. Dropping it from ItemRegistry
                        // breaks both this entry and the icon supplier. Dropping only this line
                        // keeps the icon but leaves the ring out of the tab's own list.
                        output.m_246326_(ItemRegistry.GOLD_SOUL_RING.get());

                        // Materials
                        output.m_246326_(ItemRegistry.SPIRIT_HERB.get());
                        // The lambda body runs whenever the game builds the tab's contents, not
                        // once at startup, so every get() here repeats on each build. If any
                        // entry's item was never registered, its get() throws and the whole lambda
                        // stops, so none of the items after it are added either.
                        output.m_246326_(ItemRegistry.SOUL_CRYSTAL.get());
                        output.m_246326_(ItemRegistry.DRAGON_ZOYSIA_LEAF.get());
                        output.m_246326_(ItemRegistry.SPIRIT_RECOVERY_PILL.get());
                        output.m_246326_(ItemRegistry.MERIDIAN_CLEANSING_PILL.get());
                        output.m_246326_(ItemRegistry.SPIRIT_CONDENSING_PILL.get());
                        output.m_246326_(ItemRegistry.IMMORTAL_HERB.get());
                        output.m_246326_(ItemRegistry.SPIRIT_ASCENSION_PILL.get());
                        output.m_246326_(ItemRegistry.BREAKTHROUGH_PILL.get());
                        output.m_246326_(ItemRegistry.SPIRIT_BONE.get());

                        // Spirit Materials
                        output.m_246326_(ItemRegistry.YEARNING_HEARTBROKEN_RED.get());
                        // YEARNING_HEARTBROKEN_RED here and YEARNING_HEARTBROKEN_RED_ITEM in the
                        // Tier 3 plant group are two separate fields, each accepted once. The
                        // game's tab builder throws an IllegalStateException when the same item
                        // stack is accepted twice in one tab. Two fields that resolve to one item,
                        // or one line pasted twice, would therefore stop the tab from building.
                        output.m_246326_(ItemRegistry.OCTAGONAL_ICE_GRASS.get());
                        output.m_246326_(ItemRegistry.INFERNAL_DELICATE_APRICOT.get());
                        output.m_246326_(ItemRegistry.CRYSTAL_BLOOD_DRAGON_GINSENG.get());
                        output.m_246326_(ItemRegistry.LOVE_SICKENED_HEARTBROKEN_FLOWER.get());
                        output.m_246326_(ItemRegistry.SINGULAR_VELVET_SKY_CHRYSANTHEMUM.get());
                        output.m_246326_(ItemRegistry.FULL_MOON_PIERCING_AUTUMN_DEW.get());

                        // Tools
                        output.m_246326_(ItemRegistry.SPIRIT_DETECTOR.get());
                        // Group comments in this lambda only organise the source. No separator or
                        // heading is sent to output, so the tab shows one continuous run of items.
                        // A group boundary is only visible if it happens to fall on the edge of a
                        // row.
                        output.m_246326_(ItemRegistry.ABYSSAL_FISHING_ROD.get());

                        // Weapons
                        output.m_246326_(ItemRegistry.RAINSTORM_NEEDLE_BOX.get());
                        // With 26 entries ahead of it, SEVEN_KILL_SWORD is the 27th item, which
                        // places it in row three, column nine.
                        output.m_246326_(ItemRegistry.SEVEN_KILL_SWORD.get());
                        output.m_246326_(ItemRegistry.CLEAR_SKY_HAMMER_ARM.get());
                        output.m_246326_(ItemRegistry.VAST_SEA_COVER.get());
                        // SPIRIT_WEAPON closes the weapons group as entry 30. The next group is a
                        // single spawn egg at entry 31, in row four, column four.
                        output.m_246326_(ItemRegistry.SPIRIT_WEAPON.get());

                        // Spirit Beast System
                        output.m_246326_(ItemRegistry.SPIRIT_BEAST_SPAWN_EGG.get());

                        // Spirit Forest Blocks — Tier 0
                        output.m_246326_(ItemRegistry.SPIRIT_FOREST_LOG_ITEM.get());
                        // Each get() result goes straight to output, so these suffixed fields must
                        // be usable as items for the call to compile. In this Tier 0 run, entries
                        // 32 to 36 fill columns 5 to 9 of row four, and entries 37 and 38 wrap to
                        // row five.
                        output.m_246326_(ItemRegistry.SPIRIT_FOREST_LEAVES_ITEM.get());
                        output.m_246326_(ItemRegistry.SPIRIT_WOOD_PLANKS_ITEM.get());
                        output.m_246326_(ItemRegistry.SPIRIT_WOOD_STICK.get());
                        output.m_246326_(ItemRegistry.SPIRIT_GRASS_ITEM.get());
                        output.m_246326_(ItemRegistry.SPIRIT_FLOWER_ITEM.get());
                        output.m_246326_(ItemRegistry.SPIRIT_PEACH_BLOSSOM_ITEM.get());

                        // Spirit Forest Plants — Tier 1
                        output.m_246326_(ItemRegistry.AZURE_BAMBOO_ITEM.get());
                        // The tier groups climb in number, 1 to 4 for the Spirit Forest plants and
                        // then 1 to 5 for the herbs that follow. Lower tiers therefore come first
                        // when the tab is read left to right. A new tier group has to be placed by
                        // its number to keep that order.
                        output.m_246326_(ItemRegistry.SOUL_LOTUS_ITEM.get());
                        output.m_246326_(ItemRegistry.GHOST_VINE_ITEM.get());

                        // Spirit Forest Plants — Tier 2
                        output.m_246326_(ItemRegistry.FROST_PLUM_BLOSSOM_ITEM.get());
                        // Tier 2 holds only two plants, entries 42 and 43, the smallest of the
                        // Spirit Forest plant tiers.
                        output.m_246326_(ItemRegistry.DRAGON_BEARD_GRASS_ITEM.get());

                        // Spirit Forest Plants — Tier 3
                        output.m_246326_(ItemRegistry.YEARNING_HEARTBROKEN_RED_ITEM.get());
                        output.m_246326_(ItemRegistry.BLUESILVER_GRASS_TUFT_ITEM.get());
                        output.m_246326_(ItemRegistry.JADE_LOTUS_BLOOM_ITEM.get());

                        // Spirit Forest Plants — Tier 4
                        output.m_246326_(ItemRegistry.YIN_YANG_TWIN_FLOWER_ITEM.get());
                        output.m_246326_(ItemRegistry.PHOENIX_PLUME_FLOWER_ITEM.get());
                        output.m_246326_(ItemRegistry.STARLIGHT_MOSS_ITEM.get());

                        // Douluo Continent Real Herbs — Tier 1
                        output.m_246326_(ItemRegistry.H_EIGHT_PETAL_IMMORTAL_ORCHID_ITEM.get());
                        // The Tier 1 to Tier 5 groups of this herb series add 4, 4, 4, 4 and 8
                        // entries, taking slots 50 to 73. Its first entry,
                        // H_EIGHT_PETAL_IMMORTAL_ORCHID_ITEM at entry 50, lands in row six, column
                        // five.
                        output.m_246326_(ItemRegistry.H_NARCISSUS_JADE_BONE_ITEM.get());
                        output.m_246326_(ItemRegistry.H_ICEFIRE_TWIN_STAMEN_ITEM.get());
                        output.m_246326_(ItemRegistry.H_BLOODLOTUS_KING_BUD_ITEM.get());

                        // Douluo Continent Real Herbs — Tier 2
                        output.m_246326_(ItemRegistry.H_SKYVINE_BLUESILVER_SPRIG_ITEM.get());
                        output.m_246326_(ItemRegistry.H_STARCROWN_GRASS_ITEM.get());
                        output.m_246326_(ItemRegistry.H_GHOSTVINE_PEARL_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SUNMOTHER_CHRYSANTH_ITEM.get());

                        // Douluo Continent Real Herbs — Tier 3
                        output.m_246326_(ItemRegistry.H_MOONSHADE_BELL_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SERPENTCOIL_FERN_ITEM.get());
                        output.m_246326_(ItemRegistry.H_TITANHIDE_MOSS_ITEM.get());
                        output.m_246326_(ItemRegistry.H_DRAGONWELL_REED_ITEM.get());

                        // Douluo Continent Real Herbs — Tier 4
                        output.m_246326_(ItemRegistry.H_PHOENIXDOWN_POPPY_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SEAGODS_PEARL_KELP_ITEM.get());
                        output.m_246326_(ItemRegistry.H_HAOTIAN_CLOUD_BLOOM_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SLAUGHTER_THORN_ITEM.get());

                        // Douluo Continent Real Herbs — Tier 5
                        output.m_246326_(ItemRegistry.H_ASURA_ASHFLOWER_ITEM.get());
                        output.m_246326_(ItemRegistry.H_LAKE_OF_LIFE_LILY_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SPIRITNEXUS_CLOVER_ITEM.get());
                        output.m_246326_(ItemRegistry.H_YINYANG_MIRROR_ORCHID_ITEM.get());
                        output.m_246326_(ItemRegistry.H_GOLDCROW_SUNFRUIT_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SILVERSTEP_GRASS_ITEM.get());
                        output.m_246326_(ItemRegistry.H_BEASTCALLER_BUD_ITEM.get());
                        output.m_246326_(ItemRegistry.H_DOULUO_IRON_ROOT_ITEM.get());

                        // === 09-20 世界 — 古典奇幻 ===
                        output.m_246326_(ItemRegistry.H_CLEARSKY_ANVILCAP_ITEM.get());
                        // The five world-themed groups from here on each add exactly ten entries,
                        // together covering entries 74 to 123, before the longer mixed group that
                        // follows them.
                        output.m_246326_(ItemRegistry.H_SHREK_SCHOLAR_SAGE_ITEM.get());
                        output.m_246326_(ItemRegistry.H_TANGMEN_NEEDLE_LEAF_ITEM.get());
                        output.m_246326_(ItemRegistry.H_RINGSHADOW_IRIS_ITEM.get());
                        output.m_246326_(ItemRegistry.H_TRIBULATION_CHARFLOWER_ITEM.get());
                        output.m_246326_(ItemRegistry.H_VASTSEA_FOAMELLA_ITEM.get());
                        output.m_246326_(ItemRegistry.H_GUDOU_WRESTLEVINE_ITEM.get());
                        output.m_246326_(ItemRegistry.H_MIRRORFRUIT_SPRIG_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SOULCHIME_DAFF_ITEM.get());
                        output.m_246326_(ItemRegistry.H_STARDOU_HEART_MOSS_ITEM.get());

                        // === 21-30 世界 — 玄幻修炼 ===
                        output.m_246326_(ItemRegistry.H_QI_GATHERING_GRASS_ITEM.get());
                        output.m_246326_(ItemRegistry.H_DRAGON_BEARD_ICEFIRE_FRUIT_ITEM.get());
                        output.m_246326_(ItemRegistry.H_BONE_GROWING_MUSHROOM_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SEVEN_ILLUSION_SALIVA_ITEM.get());
                        output.m_246326_(ItemRegistry.H_BURNING_BLOOD_GINSENG_ITEM.get());
                        output.m_246326_(ItemRegistry.H_ICY_HEART_GRASS_ITEM.get());
                        output.m_246326_(ItemRegistry.H_PURPLE_SPIRIT_CRYSTAL_BLOOM_ITEM.get());
                        output.m_246326_(ItemRegistry.H_GREEN_LOTUS_SEEDLING_ITEM.get());
                        output.m_246326_(ItemRegistry.H_HEAVENLY_FLAME_NETTLE_ITEM.get());
                        output.m_246326_(ItemRegistry.H_MYSTERIOUS_YELLOW_ROOT_ITEM.get());

                        // === 31-40 世界 — 仙帝创世 ===
                        output.m_246326_(ItemRegistry.H_SOUL_SETTLING_FLOWER_ITEM.get());
                        output.m_246326_(ItemRegistry.H_DOU_QI_ORCHID_ITEM.get());
                        output.m_246326_(ItemRegistry.H_BLOOD_ESSENCE_BERRY_ITEM.get());
                        output.m_246326_(ItemRegistry.H_WINDWALK_DANDELION_ITEM.get());
                        output.m_246326_(ItemRegistry.H_EARTHCORE_FUNGUS_ITEM.get());
                        output.m_246326_(ItemRegistry.H_FROSTSPIRIT_PLUM_ITEM.get());
                        output.m_246326_(ItemRegistry.H_THOUSAND_YEAR_GNARLROOT_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SKYBURN_MARIGOLD_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SERENE_POND_LOTUS_ITEM.get());
                        // The third world-themed group ends here at entry 103, in row twelve,
                        // column four.
                        output.m_246326_(ItemRegistry.H_BEAST_FIRE_CAP_ITEM.get());

                        // === 41-50 & 61-70 世界 — 都市灵法 ===
                        output.m_246326_(ItemRegistry.H_MERIDIAN_SILK_VINE_ITEM.get());
                        output.m_246326_(ItemRegistry.H_STORMCALL_THISTLE_ITEM.get());
                        output.m_246326_(ItemRegistry.H_PILL_TRIBULATION_MOSS_ITEM.get());
                        output.m_246326_(ItemRegistry.H_GOLDEN_MERIDIAN_GINKGO_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SHADOW_DEVOUR_IVY_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SPIRIT_PERCEPTION_BUD_ITEM.get());
                        output.m_246326_(ItemRegistry.H_CLOUDSEA_COTTON_ITEM.get());
                        output.m_246326_(ItemRegistry.H_FLAME_MANTRA_PETAL_ITEM.get());
                        output.m_246326_(ItemRegistry.H_VERMILION_FRUIT_BUSH_ITEM.get());
                        output.m_246326_(ItemRegistry.H_NINE_DRAGON_THUNDER_BAMBOO_ITEM.get());

                        // === 51-60 & 71-80 世界 — 古风仙侠 ===
                        output.m_246326_(ItemRegistry.H_SOULCOOL_MINT_ITEM.get());
                        output.m_246326_(ItemRegistry.H_ASHEN_REBIRTH_LILY_ITEM.get());
                        output.m_246326_(ItemRegistry.H_MYSTIC_BEAST_CLOVER_ITEM.get());
                        output.m_246326_(ItemRegistry.H_EMPEROR_GRADE_ROSETTE_ITEM.get());
                        output.m_246326_(ItemRegistry.H_HOPE_GU_BLOSSOM_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SPRING_AUTUMN_CICADA_LEAF_ITEM.get());
                        output.m_246326_(ItemRegistry.H_BLOOD_DEITY_PETAL_ITEM.get());
                        output.m_246326_(ItemRegistry.H_MOONLIGHT_ORCHID_ITEM.get());
                        output.m_246326_(ItemRegistry.H_LIQUOR_WORM_BARLEY_ITEM.get());
                        output.m_246326_(ItemRegistry.H_RAT_PATH_BURDOCK_ITEM.get());

                        // === 81-90 & 91-100 世界 — 神秘诡异 & 古典传说 ===
                        output.m_246326_(ItemRegistry.H_DREAM_REALM_POPPY_ITEM.get());
                        // This is the longest single run, 26 entries from 124 to 149. Its last
                        // line, H_SPIRIT_SPRING_WATERCRESS_ITEM, lands in row 17, column five.
                        output.m_246326_(ItemRegistry.H_LUCK_GOURD_VINE_ITEM.get());
                        output.m_246326_(ItemRegistry.H_BONE_FLESH_FUNGUS_ITEM.get());
                        output.m_246326_(ItemRegistry.H_QI_SEA_REED_ITEM.get());
                        output.m_246326_(ItemRegistry.H_IMMORTAL_ESSENCE_BUD_ITEM.get());
                        output.m_246326_(ItemRegistry.H_HEAVENS_WILL_BRAMBLE_ITEM.get());
                        output.m_246326_(ItemRegistry.H_MYRIAD_SELF_CLOVER_ITEM.get());
                        output.m_246326_(ItemRegistry.H_WISDOM_LIGHT_LOTUS_ITEM.get());
                        output.m_246326_(ItemRegistry.H_THIEVING_HEAVEN_SPROUT_ITEM.get());
                        output.m_246326_(ItemRegistry.H_GHOST_FACE_MORNING_GLORY_ITEM.get());
                        output.m_246326_(ItemRegistry.H_BLOOD_WINE_BERRY_ITEM.get());
                        output.m_246326_(ItemRegistry.H_STAR_THOUGHT_MOSS_ITEM.get());
                        output.m_246326_(ItemRegistry.H_FROST_JADE_GINSENG_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SOUL_BEAST_NETTLE_ITEM.get());
                        output.m_246326_(ItemRegistry.H_GOLDEN_FINGER_FERN_ITEM.get());
                        output.m_246326_(ItemRegistry.H_RANK_NINE_PEONY_ITEM.get());
                        output.m_246326_(ItemRegistry.H_APERTURE_PEARL_GRASS_ITEM.get());
                        output.m_246326_(ItemRegistry.H_REGRET_RIVER_RUSH_ITEM.get());
                        output.m_246326_(ItemRegistry.H_TIME_PATH_DANDELION_ITEM.get());
                        output.m_246326_(ItemRegistry.H_OTHERWORLD_DEMON_CHILI_ITEM.get());
                        output.m_246326_(ItemRegistry.H_FORTUNE_RIVALRY_ROSE_ITEM.get());
                        output.m_246326_(ItemRegistry.H_BLACK_HEAVEN_TARO_ITEM.get());
                        output.m_246326_(ItemRegistry.H_WHITE_HEAVEN_TARO_ITEM.get());
                        output.m_246326_(ItemRegistry.H_IMMEMORIAL_YEAR_PINE_SPRIG_ITEM.get());
                        output.m_246326_(ItemRegistry.H_GU_MASTERS_THUMB_BASIL_ITEM.get());
                        output.m_246326_(ItemRegistry.H_SPIRIT_SPRING_WATERCRESS_ITEM.get());

                        // Spirit Forest Drops
                        output.m_246326_(ItemRegistry.SPIRIT_MUSHROOM_ITEM.get());
                        // SPIRIT_MUSHROOM_ITEM here and SPIRIT_MUSHROOM_HERB in the Tier 2 herb
                        // group are separate fields. Both can stay listed only while they name two
                        // different registered items, since a repeated stack stops the tab from
                        // building.
                        output.m_246326_(ItemRegistry.SPIRIT_VINE_ITEM.get());

                        // Tier 1 Natural Blocks
                        output.m_246326_(ItemRegistry.QI_STONE_ITEM.get());
                        // The tier 1, 2 and 3 natural-block groups hold 2, 2 and 1 entries, taking
                        // entries 152 to 156 before the wood group.
                        output.m_246326_(ItemRegistry.DRAGON_ROOST_STONE_ITEM.get());

                        // Tier 2 Natural Blocks
                        output.m_246326_(ItemRegistry.SILVER_SCALE_BLOCK_ITEM.get());
                        output.m_246326_(ItemRegistry.BLOODMIST_SOIL_ITEM.get());

                        // Tier 3 Natural Blocks
                        output.m_246326_(ItemRegistry.CELESTIAL_DRAGON_STONE_ITEM.get());

                        // Wood Blocks
                        output.m_246326_(ItemRegistry.DRAGON_ROOST_LOG_ITEM.get());
                        // Logs and leaves alternate, so each LOG_ITEM is followed directly by the
                        // LEAVES_ITEM with the same prefix. Adding a new wood type as a
                        // log-then-leaves pair keeps that pattern in the tab.
                        output.m_246326_(ItemRegistry.DRAGON_ROOST_LEAVES_ITEM.get());
                        output.m_246326_(ItemRegistry.SILVER_PINE_LOG_ITEM.get());
                        output.m_246326_(ItemRegistry.SILVER_PINE_LEAVES_ITEM.get());
                        output.m_246326_(ItemRegistry.BLOODMIST_LOG_ITEM.get());
                        output.m_246326_(ItemRegistry.BLOODMIST_LEAVES_ITEM.get());
                        output.m_246326_(ItemRegistry.CELESTIAL_LOG_ITEM.get());
                        output.m_246326_(ItemRegistry.CELESTIAL_LEAVES_ITEM.get());

                        // Foliage
                        output.m_246326_(ItemRegistry.ROOST_EMBER_FERN_ITEM.get());
                        output.m_246326_(ItemRegistry.FROST_SHARD_GRASS_ITEM.get());
                        output.m_246326_(ItemRegistry.BLOODMIST_FERN_ITEM.get());
                        output.m_246326_(ItemRegistry.CELESTIAL_STAR_FLOWER_ITEM.get());

                        // Ore Blocks
                        output.m_246326_(ItemRegistry.SOUL_CRYSTAL_ORE_ITEM.get());
                        // The ore blocks, the ore materials and the spirit iron tools sit in three
                        // groups in a row, entries 169 to 179, so related items stay next to each
                        // other in the tab.
                        output.m_246326_(ItemRegistry.SPIRIT_IRON_ORE_ITEM.get());
                        output.m_246326_(ItemRegistry.QI_CRYSTAL_ORE_ITEM.get());

                        // Ore Materials
                        output.m_246326_(ItemRegistry.SPIRIT_IRON_RAW.get());
                        output.m_246326_(ItemRegistry.SPIRIT_IRON_INGOT.get());
                        output.m_246326_(ItemRegistry.QI_CRYSTAL.get());

                        // Ore Tools
                        output.m_246326_(ItemRegistry.SPIRIT_IRON_PICKAXE.get());
                        // The five tool entries run pickaxe, axe, sword, shovel and hoe as entries
                        // 175 to 179, in row 20, columns 4 to 8.
                        output.m_246326_(ItemRegistry.SPIRIT_IRON_AXE.get());
                        output.m_246326_(ItemRegistry.SPIRIT_IRON_SWORD.get());
                        output.m_246326_(ItemRegistry.SPIRIT_IRON_SHOVEL.get());
                        output.m_246326_(ItemRegistry.SPIRIT_IRON_HOE.get());

                        // Utility Items
                        output.m_246326_(ItemRegistry.SPIRIT_BEAST_INCENSE.get());
                        output.m_246326_(ItemRegistry.ANCIENT_SPIRIT_INCENSE.get());
                        output.m_246326_(ItemRegistry.SPIRIT_VEIN_TAP.get());
                        output.m_246326_(ItemRegistry.CULTIVATION_MANUAL.get());
                        output.m_246326_(ItemRegistry.FOUNDATION_PILL.get());

                        // Herbs — Tier 1 (Mortal Herbs)
                        output.m_246326_(ItemRegistry.BLUE_SILVER_GRASS.get());
                        // The seven herb tiers that start here add 4, 6, 10, 9, 9, 9 and 9
                        // entries, 56 in all, numbered 185 to 240.
                        output.m_246326_(ItemRegistry.DATURA_SNAKE.get());
                        output.m_246326_(ItemRegistry.NINE_TREASURE_PURPLE_ZOYSIA.get());
                        output.m_246326_(ItemRegistry.STAR_ANISE_GRASS.get());

                        // Herbs — Tier 2 (Spirit Herbs)
                        output.m_246326_(ItemRegistry.SPIRIT_MUSHROOM_HERB.get());
                        output.m_246326_(ItemRegistry.SMALL_GINSENG.get());
                        output.m_246326_(ItemRegistry.CLOUD_MUSHROOM.get());
                        output.m_246326_(ItemRegistry.DEW_CRYSTAL_FLOWER.get());
                        output.m_246326_(ItemRegistry.FIRE_SPIRIT_FRUIT.get());
                        output.m_246326_(ItemRegistry.ICE_SPIRIT_FRUIT.get());

                        // Herbs — Tier 3 (Rare Herbs)
                        output.m_246326_(ItemRegistry.SPIRIT_DEW_LILY.get());
                        output.m_246326_(ItemRegistry.AZURE_JADE_VINE.get());
                        output.m_246326_(ItemRegistry.GOLDEN_FLY_GRASS.get());
                        output.m_246326_(ItemRegistry.SPIRIT_STONE_MILK.get());
                        output.m_246326_(ItemRegistry.BLOOD_COAGULATION_HERB.get());
                        output.m_246326_(ItemRegistry.MOONLIT_ORCHID.get());
                        output.m_246326_(ItemRegistry.WIND_SPIRIT_FLOWER.get());
                        output.m_246326_(ItemRegistry.JADE_PHOSPHOR_MOSS.get());
                        output.m_246326_(ItemRegistry.SOUL_CONDENSING_GRASS.get());
                        // SPIRIT_CALMING_TEA closes the Tier 3 group as its tenth entry, and Tier
                        // 3 is the only herb tier here with ten.
                        output.m_246326_(ItemRegistry.SPIRIT_CALMING_TEA.get());

                        // Herbs — Tier 4 (Epic Herbs)
                        output.m_246326_(ItemRegistry.ESSENCE_GATHERING_PILL.get());
                        output.m_246326_(ItemRegistry.THUNDERCLAP_BERRY.get());
                        output.m_246326_(ItemRegistry.MIRROR_HEART_GRASS.get());
                        output.m_246326_(ItemRegistry.SUNRISE_HERB.get());
                        output.m_246326_(ItemRegistry.SPIRIT_DEW_ROOT.get());
                        output.m_246326_(ItemRegistry.NINE_PETAL_JADE_LOTUS.get());
                        output.m_246326_(ItemRegistry.PURPLE_GOD_GINSENG.get());
                        output.m_246326_(ItemRegistry.HEAVEN_BLUE_VINE.get());
                        output.m_246326_(ItemRegistry.FROZEN_CORE_LOTUS.get());

                        // Herbs — Tier 5 (Legendary Herbs)
                        output.m_246326_(ItemRegistry.DRAGON_BEARD_HERB.get());
                        output.m_246326_(ItemRegistry.THOUSAND_YEAR_SNOW_GINSENG.get());
                        output.m_246326_(ItemRegistry.SOUL_BREAKING_GRASS.get());
                        output.m_246326_(ItemRegistry.GOLDEN_THREAD_CHRYSANTHEMUM.get());
                        output.m_246326_(ItemRegistry.BLOOD_JADE_GANODERMA.get());
                        output.m_246326_(ItemRegistry.IMMORTAL_DEW_FLOWER.get());
                        output.m_246326_(ItemRegistry.AZURE_DRAGON_VINE.get());
                        output.m_246326_(ItemRegistry.VOID_SPIRIT_MUSHROOM.get());
                        output.m_246326_(ItemRegistry.HEAVENLY_ESSENCE_FRUIT.get());

                        // Herbs — Tier 6 (Mythic Herbs)
                        output.m_246326_(ItemRegistry.PHOENIX_REBIRTH_FLOWER.get());
                        output.m_246326_(ItemRegistry.THOUSAND_YEAR_ICE_CORE.get());
                        output.m_246326_(ItemRegistry.DIVINE_DEWDROP_ORCHID.get());
                        output.m_246326_(ItemRegistry.MOLTEN_SPIRIT_ROOT.get());
                        output.m_246326_(ItemRegistry.TEN_THOUSAND_YEAR_LINGZHI.get());
                        output.m_246326_(ItemRegistry.BLACK_JADE_SPIRIT_LEAF.get());
                        output.m_246326_(ItemRegistry.HEAVEN_DREAM_FRUIT.get());
                        output.m_246326_(ItemRegistry.VERMILION_BIRD_FEATHER_GRASS.get());
                        // Tiers 4 to 7 each hold nine herbs, one row's worth each, but they are
                        // not aligned to rows. Tier 6 runs from 223 to 231, starting in row 25,
                        // column seven.
                        output.m_246326_(ItemRegistry.STAR_SOUL_PEARL_DEW.get());

                        // Herbs — Tier 7 (Immortal Herbs)
                        output.m_246326_(ItemRegistry.GOD_BESTOWED_SPIRIT_RING_GRASS.get());
                        output.m_246326_(ItemRegistry.PURPLE_DEMON_EYE_FRUIT.get());
                        output.m_246326_(ItemRegistry.EARTHCORE_MARROW_CRYSTAL.get());
                        output.m_246326_(ItemRegistry.BLUE_SILVER_EMPEROR_ESSENCE.get());
                        output.m_246326_(ItemRegistry.PHOENIX_FEATHER_CROWN.get());
                        output.m_246326_(ItemRegistry.HEAVEN_DREAM_SILK.get());
                        output.m_246326_(ItemRegistry.SECT_INHERITANCE_TOKEN.get());
                        output.m_246326_(ItemRegistry.SEVEN_TREASURE_CRYSTAL.get());
                        output.m_246326_(ItemRegistry.SPIRIT_CONTRACT_ROOT.get());

                        // Pills
                        output.m_246326_(ItemRegistry.QI_GATHERING_PILL.get());
                        // Twelve pills follow, entries 241 to 252. Other pill items, such as
                        // FOUNDATION_PILL under Utility Items and ESSENCE_GATHERING_PILL among the
                        // Tier 4 herbs, appear where their own lines stand, because the tab
                        // follows only call order.
                        output.m_246326_(ItemRegistry.SPIRIT_CHANNELING_PILL.get());
                        output.m_246326_(ItemRegistry.BODY_TEMPERING_PILL.get());
                        output.m_246326_(ItemRegistry.SOUL_FOCUSING_PILL.get());
                        output.m_246326_(ItemRegistry.HEAVEN_ORIGIN_PILL.get());
                        output.m_246326_(ItemRegistry.DRAGON_TIGER_PILL.get());
                        output.m_246326_(ItemRegistry.NINE_REVOLUTION_GOLDEN_PILL.get());
                        output.m_246326_(ItemRegistry.DIVINE_RESTORATION_PILL.get());
                        output.m_246326_(ItemRegistry.FIRE_SPIRIT_PILL.get());
                        output.m_246326_(ItemRegistry.ICE_SPIRIT_PILL.get());
                        output.m_246326_(ItemRegistry.LONGEVITY_PILL.get());
                        output.m_246326_(ItemRegistry.SPIRIT_TEMPEST_PILL.get());

                        // Cultivation Materials
                        output.m_246326_(ItemRegistry.SPIRIT_ORE_RAW.get());
                        // The cultivation materials, entries 253 to 261, end exactly on row 29,
                        // column nine, since 261 is 29 times 9. That is why the armor tiers below
                        // begin on columns that can be worked out.
                        output.m_246326_(ItemRegistry.SPIRIT_CLOTH_ITEM.get());
                        output.m_246326_(ItemRegistry.JADE_SILK_ITEM.get());
                        output.m_246326_(ItemRegistry.SPIRIT_STEEL_INGOT.get());
                        output.m_246326_(ItemRegistry.GOLDEN_THREAD_ITEM.get());
                        output.m_246326_(ItemRegistry.SOUL_FORGED_INGOT.get());
                        output.m_246326_(ItemRegistry.CELESTIAL_FABRIC_ITEM.get());
                        output.m_246326_(ItemRegistry.HEAVENLY_REFINED_METAL.get());
                        output.m_246326_(ItemRegistry.DIVINE_DAO_ESSENCE.get());

                        // Armor — Tier 1 (Spirit Cloth)
                        output.m_246326_(ItemRegistry.SPIRIT_CLOTH_HELMET.get());
                        // Each armor tier adds four pieces in the order helmet, chestplate,
                        // leggings, boots. With 261 entries before it, the Tier 1 helmet is entry
                        // 262 and opens row 30 at column one. Each later tier starts four columns
                        // further on, wrapping at nine, so Tier 2 begins at column five and Tier 3
                        // at column nine. A single extra line anywhere above shifts all of them.
                        output.m_246326_(ItemRegistry.SPIRIT_CLOTH_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.SPIRIT_CLOTH_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.SPIRIT_CLOTH_BOOTS.get());

                        // Armor — Tier 2 (Jade Silk)
                        output.m_246326_(ItemRegistry.JADE_SILK_HELMET.get());
                        output.m_246326_(ItemRegistry.JADE_SILK_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.JADE_SILK_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.JADE_SILK_BOOTS.get());

                        // Armor — Tier 3 (Spirit Steel)
                        output.m_246326_(ItemRegistry.SPIRIT_STEEL_HELMET.get());
                        output.m_246326_(ItemRegistry.SPIRIT_STEEL_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.SPIRIT_STEEL_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.SPIRIT_STEEL_BOOTS.get());

                        // Armor — Tier 4 (Golden Thread)
                        output.m_246326_(ItemRegistry.GOLDEN_THREAD_HELMET.get());
                        output.m_246326_(ItemRegistry.GOLDEN_THREAD_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.GOLDEN_THREAD_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.GOLDEN_THREAD_BOOTS.get());

                        // Armor — Tier 5 (Soul Forged)
                        output.m_246326_(ItemRegistry.SOUL_FORGED_HELMET.get());
                        output.m_246326_(ItemRegistry.SOUL_FORGED_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.SOUL_FORGED_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.SOUL_FORGED_BOOTS.get());

                        // Armor — Tier 6 (Celestial Weave)
                        output.m_246326_(ItemRegistry.CELESTIAL_WEAVE_HELMET.get());
                        output.m_246326_(ItemRegistry.CELESTIAL_WEAVE_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.CELESTIAL_WEAVE_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.CELESTIAL_WEAVE_BOOTS.get());

                        // Armor — Tier 7 (Divine Dao)
                        output.m_246326_(ItemRegistry.DIVINE_DAO_HELMET.get());
                        output.m_246326_(ItemRegistry.DIVINE_DAO_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.DIVINE_DAO_LEGGINGS.get());
                        // DIVINE_DAO_BOOTS completes the 28 tier pieces, seven tiers of four,
                        // ending at entry 289 in row 33, column one.
                        output.m_246326_(ItemRegistry.DIVINE_DAO_BOOTS.get());

                        // Themed Armor Sets — Douluo Continent
                        output.m_246326_(ItemRegistry.SHREK_ACADEMY_HELMET.get());
                        // The themed sets keep the same four-piece order, and only blank lines
                        // split one set from the next. There are 12 sets, 48 entries from 290 to
                        // 337.
                        output.m_246326_(ItemRegistry.SHREK_ACADEMY_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.SHREK_ACADEMY_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.SHREK_ACADEMY_BOOTS.get());

                        // Each set's four pieces must stay together, because the tab groups them
                        // only by being next to each other.
                        output.m_246326_(ItemRegistry.TANG_SECT_HELMET.get());
                        output.m_246326_(ItemRegistry.TANG_SECT_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.TANG_SECT_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.TANG_SECT_BOOTS.get());

                        output.m_246326_(ItemRegistry.SPIRIT_HALL_HELMET.get());
                        output.m_246326_(ItemRegistry.SPIRIT_HALL_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.SPIRIT_HALL_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.SPIRIT_HALL_BOOTS.get());

                        output.m_246326_(ItemRegistry.CLEAR_SKY_HELMET.get());
                        output.m_246326_(ItemRegistry.CLEAR_SKY_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.CLEAR_SKY_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.CLEAR_SKY_BOOTS.get());

                        // Themed Armor Sets — Soul Land Special
                        output.m_246326_(ItemRegistry.SEVEN_TREASURES_HELMET.get());
                        output.m_246326_(ItemRegistry.SEVEN_TREASURES_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.SEVEN_TREASURES_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.SEVEN_TREASURES_BOOTS.get());

                        output.m_246326_(ItemRegistry.STAR_LUO_HELMET.get());
                        output.m_246326_(ItemRegistry.STAR_LUO_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.STAR_LUO_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.STAR_LUO_BOOTS.get());

                        output.m_246326_(ItemRegistry.HEAVEN_DOU_HELMET.get());
                        output.m_246326_(ItemRegistry.HEAVEN_DOU_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.HEAVEN_DOU_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.HEAVEN_DOU_BOOTS.get());

                        // Themed Armor Sets — Epic Warrior
                        output.m_246326_(ItemRegistry.BLUE_SILVER_HELMET.get());
                        output.m_246326_(ItemRegistry.BLUE_SILVER_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.BLUE_SILVER_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.BLUE_SILVER_BOOTS.get());

                        output.m_246326_(ItemRegistry.SERAPH_HELMET.get());
                        output.m_246326_(ItemRegistry.SERAPH_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.SERAPH_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.SERAPH_BOOTS.get());

                        output.m_246326_(ItemRegistry.ASURA_HELMET.get());
                        output.m_246326_(ItemRegistry.ASURA_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.ASURA_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.ASURA_BOOTS.get());

                        output.m_246326_(ItemRegistry.SEA_GOD_HELMET.get());
                        output.m_246326_(ItemRegistry.SEA_GOD_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.SEA_GOD_LEGGINGS.get());
                        output.m_246326_(ItemRegistry.SEA_GOD_BOOTS.get());

                        output.m_246326_(ItemRegistry.RAKSHASA_HELMET.get());
                        output.m_246326_(ItemRegistry.RAKSHASA_CHESTPLATE.get());
                        output.m_246326_(ItemRegistry.RAKSHASA_LEGGINGS.get());
                        // RAKSHASA_BOOTS closes the themed armor at entry 337, in row 38, column
                        // four.
                        output.m_246326_(ItemRegistry.RAKSHASA_BOOTS.get());

                        // Dragon Flowers
                        output.m_246326_(ItemRegistry.DRAGON_BREATH_ORCHID.get());
                        output.m_246326_(ItemRegistry.SILVER_SCALE_LOTUS.get());
                        output.m_246326_(ItemRegistry.BLOODMIST_CHRYSANTHEMUM.get());
                        output.m_246326_(ItemRegistry.CELESTIAL_DRAGON_BLOOM.get());

                        // === Zoysia Series (Tier 2-7) ===
                        output.m_246326_(ItemRegistry.DRACONIC_QI_GRASS.get());             // Tier 2
                        // The six zoysia entries take 342 to 347 and run from Tier 2 up to Tier 7,
                        // so their order in the tab matches their tier order.
                        output.m_246326_(ItemRegistry.DI_TIAN_SHADOW_FERN.get());           // Tier 3
                        output.m_246326_(ItemRegistry.SILVER_DRAGON_LILY.get());            // Tier 4
                        output.m_246326_(ItemRegistry.PRIMORDIAL_DRAGON_FRUIT.get());       // Tier 5
                        output.m_246326_(ItemRegistry.DRAGONBONE_REISHI.get());             // Tier 6
                        output.m_246326_(ItemRegistry.HEAVENLY_DRAGON_GINSENG.get());       // Tier 7

                        // Advanced Materials
                        output.m_246326_(ItemRegistry.SOUL_BONE_ITEM.get());
                        // FORGING_TABLE_ITEM and QUEST_BOARD_ITEM are entries 349 and 350. Their
                        // place in the tab depends only on this position, not on what kind of item
                        // each one is.
                        output.m_246326_(ItemRegistry.FORGING_TABLE_ITEM.get());
                        output.m_246326_(ItemRegistry.QUEST_BOARD_ITEM.get());

                        // === 斗罗世界武魂武器 Tier 1 ===
                        output.m_246326_(ItemRegistry.SILENT_SLEEVE_DART.get());          // 太帅 - 唐门

                        // === 斗罗世界武魂武器 Tier 2 ===
                        output.m_246326_(ItemRegistry.FLYING_GOD_CLAW.get());             // 飞自在 - 斯莱克
                        // The weapon groups from here through the earlier-era group add 1, 3, 1,
                        // 4, 2, 2, 1 and 1 entries, 15 in all, numbered 351 to 365.
                        output.m_246326_(ItemRegistry.DRAGON_BEARD_NEEDLE.get());         // 龙须针 - 唐门
                        output.m_246326_(ItemRegistry.BONE_PIERCING_NEEDLE.get());        // 碎骨针 - 唐门

                        // === 斗罗世界武魂武器 Tier 3 ===
                        output.m_246326_(ItemRegistry.HUNDRED_BIRDS_ITEM.get());          // 万鸟朝凤

                        // === 斗罗世界武魂武器 Tier 4 ===
                        output.m_246326_(ItemRegistry.PHOENIX_NINE_CHICKS_ITEM.get());    // 凤九雏
                        output.m_246326_(ItemRegistry.POWDER_SHOOTING_SHADOW_ITEM.get());  // 粉射影聚散针
                        output.m_246326_(ItemRegistry.GOD_DESTROYING_SHUTTLE_ITEM.get());  // 叛逆梭 → 毀神梭 - 唐三
                        output.m_246326_(ItemRegistry.TENSE_BACK_CROSSBOW_ITEM.get());     // 神驰弩 → 繃背弩 - 唐舞麟

                        // === 斗罗世界武魂武器 Tier 5 ===
                        output.m_246326_(ItemRegistry.CLUSTER_SOUL_CHASING_ITEM.get());   // 聚魂追神弓 → 聚魂蛰形 - 唐三
                        output.m_246326_(ItemRegistry.GODLY_ZHUGE_CROSSBOW_ITEM.get());   // 神弩 - 诸葛弩

                        // === 斗罗世界武魂武器 Tier 6 ===
                        output.m_246326_(ItemRegistry.PEACOCK_PLUME_ITEM.get());          // 孔雀尾 - 朱竹清
                        output.m_246326_(ItemRegistry.TORRENTIAL_PEAR_BLOSSOM_ITEM.get()); // 暴雨梨花针 - 唐三神王/九叶青莲

                        // === 佛门武魂武器 ===
                        output.m_246326_(ItemRegistry.BUDDHAS_FURY_ITEM.get());           // 怒菩提 - 佛怒唐莲

                        // === 更早时期武魂武器 ===
                        output.m_246326_(ItemRegistry.YAMAS_INVITATION_ITEM.get());       // 阎魔帖 - 千道流

                        // === Special Effect Items ===
                        output.m_246326_(ItemRegistry.BODHI_BLOOD_ITEM.get());
                        // The eleven special-effect entries take slots 366 to 376.
                        output.m_246326_(ItemRegistry.NUMBING_POWDER.get());
                        output.m_246326_(ItemRegistry.SLEEPING_MIST.get());
                        output.m_246326_(ItemRegistry.CORROSIVE_VENOM.get());
                        output.m_246326_(ItemRegistry.BLOOD_FREEZING_POISON.get());
                        output.m_246326_(ItemRegistry.HEART_ROTTING_POISON.get());
                        output.m_246326_(ItemRegistry.MERIDIAN_SEVERING_POISON.get());
                        output.m_246326_(ItemRegistry.SOUL_DISSOLVING_POISON.get());
                        output.m_246326_(ItemRegistry.DATURA_VENOM.get());
                        output.m_246326_(ItemRegistry.SPIDER_VENOM.get());
                        // YAMA_ESSENCE ends the special-effect group at entry 376, so the space
                        // rings below start in row 42, column eight.
                        output.m_246326_(ItemRegistry.YAMA_ESSENCE.get());

                        // === Spirit/Space Ring System ===
                        output.m_246326_(ItemRegistry.SPACE_RING_BASIC.get());
                        // The four space ring tiers are the last entries, 377 to 380, with the
                        // final one in row 43, column two. A new item appended after
                        // SPACE_RING_LEGENDARY would become entry 381 and move no existing slot.
                        // The end of the list is the only place where an addition leaves every
                        // other item where it was.
                        output.m_246326_(ItemRegistry.SPACE_RING_ENHANCED.get());
                        output.m_246326_(ItemRegistry.SPACE_RING_SUPERIOR.get());
                        output.m_246326_(ItemRegistry.SPACE_RING_LEGENDARY.get());

                    })
                    .m_257652_());
}
