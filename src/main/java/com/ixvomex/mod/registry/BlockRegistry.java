/*
 * Declares the handles for every block the mod adds under the "ixvomex" namespace. Each static
 * field pairs an id with a supplier, and Forge calls that supplier to build the block once BLOCKS
 * is attached to the mod event bus. Blocks are configured by chaining property calls starting from
 * BlockBehaviour.Properties.m_284310_() and are passed to a plain Block, a RotatedPillarBlock or
 * one of the mod's flora, altar and utility block classes. SpiritFloraBlock entries also take a
 * second supplier that reaches into ItemRegistry, so that item lookup is deferred until the
 * supplier is invoked rather than run during class loading. WILD_HERB is the only entry whose
 * m_60953_ lambda reads the block state; every other lambda returns a fixed number.
 */
package com.ixvomex.mod.registry;

import com.ixvomex.mod.block.DivineAltarBlock;
import com.ixvomex.mod.block.DivineGateBlock;
import com.ixvomex.mod.block.ForgingTableBlock;
import com.ixvomex.mod.block.QuestBoardBlock;
import com.ixvomex.mod.block.RealmFloraBlock;
import com.ixvomex.mod.block.SpiritFloraBlock;
import com.ixvomex.mod.block.WildHerbBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds every block this mod registers under the "ixvomex" namespace. Each field is only a
 * handle: the block behind it is built later, when Forge fires the block registry event. Calling
 * get() on any field before that event has run, or when BLOCKS was never attached to the mod event
 * bus, throws instead of returning a block. Every id string below becomes "ixvomex:<id>". It must
 * be unique within this register, since a second registration of the same name throws. It must
 * also be a valid resource path, made of lowercase letters, digits and "_", "-", "." or "/".
 */
public class BlockRegistry {

    /**
     * This must stay declared above every register call. Java runs static initialisers in source
     * order, so a register call placed before this line would see BLOCKS still null and fail with
     * a NullPointerException while the class loads. The namespace given here must equal the mod id
     * used elsewhere, or the ids below will not line up with items, models and loot tables that
     * name "ixvomex:...".
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "ixvomex");

    // ===== 方块注册 =====

    /** 灵石 - 基础修仙材料 */
    public static final RegistryObject<Block> SPIRIT_STONE = BLOCKS.register("spirit_stone",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283743_)
                    .m_60913_(3.0f, 6.0f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60953_(state -> 5)));

    /** 修炼台 */
    public static final RegistryObject<Block> CULTIVATION_ALTAR = BLOCKS.register("cultivation_altar",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283757_)
                    .m_60913_(5.0f, 10.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 10)
                    .m_60955_()));

    /** 魂晶矿石 - 矿石方块 */
    public static final RegistryObject<Block> SOUL_CRYSTAL_ORE = BLOCKS.register("soul_crystal_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60913_(4.0f, 5.0f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60953_(state -> 3)
                    .m_60999_()));

    /** 灵铁矿 - 矿石方块 */
    public static final RegistryObject<Block> SPIRIT_IRON_ORE = BLOCKS.register("spirit_iron_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283743_)
                    .m_60913_(3.0f, 4.0f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60953_(state -> 1)
                    .m_60999_()));

    /** 斗气结晶矿石 - 矿石方块 */
    public static final RegistryObject<Block> QI_CRYSTAL_ORE = BLOCKS.register("qi_crystal_ore",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283869_)
            .m_60913_(4.5f, 6.0f)
            .m_60918_(SoundType.f_154654_)
            .m_60953_(state -> 6)
            .m_60999_()));

    // ===== 奇幻方块注册 =====

    /** 飞龙巢穴原木 */
    public static final RegistryObject<Block> DRAGON_ROOST_LOG = BLOCKS.register("dragon_roost_log",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283750_)
                    .m_60978_(2.0f)
                    .m_60918_(SoundType.f_56736_)
                    .m_60953_(state -> 2)));

    /** 飞龙巢穴树叶 - 飞龙树的叶子 */
    public static final RegistryObject<Block> DRAGON_ROOST_LEAVES = BLOCKS.register("dragon_roost_leaves",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283750_)
                    .m_60978_(0.2f)
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60953_(state -> 5)));

    /** 银鳞松原木 */
    public static final RegistryObject<Block> SILVER_PINE_LOG = BLOCKS.register("silver_pine_log",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283779_)
                    .m_60978_(2.0f)
                    .m_60918_(SoundType.f_56736_)));

    /** 银鳞松树叶 - 银鳞松的叶子 */
    public static final RegistryObject<Block> SILVER_PINE_LEAVES = BLOCKS.register("silver_pine_leaves",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283869_)
                    .m_60978_(0.2f)
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()));

    /** 血雾木原木 */
    public static final RegistryObject<Block> BLOODMIST_LOG = BLOCKS.register("bloodmist_log",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_)
                    .m_60978_(2.0f)
                    .m_60918_(SoundType.f_56736_)));

    /** 血雾木树叶 - 血雾木的叶子 */
    public static final RegistryObject<Block> BLOODMIST_LEAVES = BLOCKS.register("bloodmist_leaves",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283804_)
                    .m_60978_(0.2f)
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()));

    /** 天界原木 */
    public static final RegistryObject<Block> CELESTIAL_LOG = BLOCKS.register("celestial_log",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283869_)
                    .m_60978_(2.0f)
                    .m_60918_(SoundType.f_56736_)
                    .m_60953_(state -> 7)));

    /** 天界树叶 - 天界仙木的叶子 */
    public static final RegistryObject<Block> CELESTIAL_LEAVES = BLOCKS.register("celestial_leaves",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60978_(0.2f)
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60953_(state -> 10)));

    // ===== 异世界地形植物 =====

    /** 巢穴蕨 */
    public static final RegistryObject<Block> ROOST_EMBER_FERN = BLOCKS.register("roost_ember_fern",
            () -> new RealmFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283750_)
                    .m_60910_()
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60953_(state -> 6)
                    .m_222979_(BlockBehaviour.OffsetType.XZ)));

    /** 冰晶草 - 低矮草丛 */
    public static final RegistryObject<Block> FROST_SHARD_GRASS = BLOCKS.register("frost_shard_grass",
            () -> new RealmFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283869_)
                    .m_60910_()
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60953_(state -> 3)
                    .m_222979_(BlockBehaviour.OffsetType.XZ)));

    /** 血雾蕨 - 蕨类植物 */
    public static final RegistryObject<Block> BLOODMIST_FERN = BLOCKS.register("bloodmist_fern",
            () -> new RealmFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_)
                    .m_60910_()
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60953_(state -> 2)
                    .m_222979_(BlockBehaviour.OffsetType.XZ)));

    /** 天穹花 - 星光花朵 */
    public static final RegistryObject<Block> CELESTIAL_STAR_FLOWER = BLOCKS.register("celestial_star_flower",
            () -> new RealmFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60910_()
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60953_(state -> 9)
                    .m_222979_(BlockBehaviour.OffsetType.XZ)));

    // ===== 灵森林 =====
    /** 灵森林原木 - 古树树干 */
    public static final RegistryObject<Block> SPIRIT_FOREST_LOG = BLOCKS.register("spirit_forest_log",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283772_)
            .m_60978_(2.0f)                   // 原木硬度
            .m_60918_(SoundType.f_56736_)     // 木头音效
            .m_60953_(state -> 2)));          // 亮度

    /** 灵森林树叶 - 茂密树冠 */
    public static final RegistryObject<Block> SPIRIT_FOREST_LEAVES = BLOCKS.register("spirit_forest_leaves",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283869_)
            .m_60978_(0.2f)                   // 树叶硬度很低
            .m_60918_(SoundType.f_56740_)     // 草丛音效
            .m_60955_()                       // 透光
            .m_60953_(state -> 4)));          // 亮度

    /** 灵草 - 灵森林地面的灵草 */
    public static final RegistryObject<Block> SPIRIT_GRASS = BLOCKS.register("spirit_grass",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283772_)
            .m_60978_(0.6f)                   // 灵草硬度
            .m_60918_(SoundType.f_56740_)     // 草丛音效
            .m_60953_(state -> 1)));          // 微弱亮度

    /** 灵花 - 产出灵草 */
    public static final RegistryObject<Block> SPIRIT_FLOWER = BLOCKS.register("spirit_flower",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283931_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 6),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));
    /**
     * Every H_ field from here down follows one template: the same chain with MapColor.f_283915_,
     * SoundType.f_56740_ and the no-argument m_60966_, m_60955_ and m_60910_ calls, the same
     * deferred SPIRIT_HERB supplier, and the same trailing 1, 2. Only the id and the number
     * returned to m_60953_ change between them. Here that number is 7, and because the lambda
     * never reads s, every state of this block gets 7.
     */
    public static final RegistryObject<Block> H_EIGHT_PETAL_IMMORTAL_ORCHID = BLOCKS.register("eight_petal_immortal_orchid",
    () -> new SpiritFloraBlock(
        BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283915_)
            .m_60966_()
            .m_60918_(SoundType.f_56740_)
            .m_60955_()
            .m_60910_()
            .m_60953_(s -> 7),
        () -> ItemRegistry.SPIRIT_HERB.get(),
        1, 2));
    /**
     * The H_ prefix exists only on the Java name; the registered id is
     * "ixvomex:narcissus_jade_bone". Renaming the field affects only Java callers. Changing the id
     * string would detach this block from models, loot tables and any copies already saved in
     * worlds. Returns 5.
     */
    public static final RegistryObject<Block> H_NARCISSUS_JADE_BONE = BLOCKS.register("narcissus_jade_bone",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 8, the top value among the H_ herbs, whose numbers range down to 2. The herb is
     * passed as a lambda rather than by calling ItemRegistry.SPIRIT_HERB.get() here, because Forge
     * registers blocks before items, and a direct call while this block is being built would
     * throw.
     */
    public static final RegistryObject<Block> H_ICEFIRE_TWIN_STAMEN = BLOCKS.register("icefire_twin_stamen",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 8),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. The outer lambda builds its own Properties chain each time it runs, so no
     * settings object is shared with neighbouring herbs, and edits to this chain cannot leak into
     * another block.
     */
    public static final RegistryObject<Block> H_BLOODLOTUS_KING_BUD = BLOCKS.register("bloodlotus_king_bud",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. "skyvine_bluesilver_sprig" is a different id from "bluesilver_grass_tuft" further
     * down, which is a separate SpiritFloraBlock. A copy-paste that reused either string would
     * make BLOCKS.register throw on the duplicate name.
     */
    public static final RegistryObject<Block> H_SKYVINE_BLUESILVER_SPRIG = BLOCKS.register("skyvine_bluesilver_sprig",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. The lambda returns a literal, so any block state property would leave this value
     * unchanged. Compare WILD_HERB, whose lambda switches on its VARIANT property to pick a number
     * per state.
     */
    public static final RegistryObject<Block> H_STARCROWN_GRASS = BLOCKS.register("starcrown_grass",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. "ghostvine_pearl" is not the same id as "ghost_vine", used by GHOST_VINE below.
     * Both build a SpiritFloraBlock with the same herb supplier, and apart from the id they differ
     * only in map color (f_283779_ there) and this number (4 there).
     */
    public static final RegistryObject<Block> H_GHOSTVINE_PEARL = BLOCKS.register("ghostvine_pearl",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. The 1 and 2 are passed positionally after the supplier. SPIRIT_VINE and
     * SPIRIT_MUSHROOM below use a shorter constructor form with no numbers, so keep these
     * arguments in this order when copying a template.
     */
    public static final RegistryObject<Block> H_SUNMOTHER_CHRYSANTH = BLOCKS.register("sunmother_chrysanth",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. "moonshade_bell" and the later "moonlight_orchid" (which returns 7) are separate
     * ids that only look alike; searching for either exact string finds a single registration.
     */
    public static final RegistryObject<Block> H_MOONSHADE_BELL = BLOCKS.register("moonshade_bell",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3. The herb supplier is evaluated only when SpiritFloraBlock invokes it, so
     * BlockRegistry's static initialiser does not load or initialise ItemRegistry through this
     * line.
     */
    public static final RegistryObject<Block> H_SERPENTCOIL_FERN = BLOCKS.register("serpentcoil_fern",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 2, the lowest number used by any H_ herb. The static final field holds the
     * RegistryObject handle, not the block, and that handle is fixed once class initialisation has
     * assigned it.
     */
    public static final RegistryObject<Block> H_TITANHIDE_MOSS = BLOCKS.register("titanhide_moss",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 2),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. Like every id here it uses only lowercase letters and underscores, which meets
     * the resource-path rule. A capital letter or a space in the string would make the register
     * call reject it.
     */
    public static final RegistryObject<Block> H_DRAGONWELL_REED = BLOCKS.register("dragonwell_reed",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 7. "phoenixdown_poppy" is distinct from "phoenix_plume_flower", registered later as
     * PHOENIX_PLUME_FLOWER with map color f_283750_ and a value of 8.
     */
    public static final RegistryObject<Block> H_PHOENIXDOWN_POPPY = BLOCKS.register("phoenixdown_poppy",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 7),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. The id "seagods_pearl_kelp" runs the words together with no apostrophe, and an
     * apostrophe would not be a legal resource-path character. Any data file naming this block
     * must use this exact spelling.
     */
    public static final RegistryObject<Block> H_SEAGODS_PEARL_KELP = BLOCKS.register("seagods_pearl_kelp",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. "haotian_cloud_bloom" shares a prefix with "haotian_altar" and "haotian_pillar"
     * near the end, but nothing in code links them; each is an independent registration.
     */
    public static final RegistryObject<Block> H_HAOTIAN_CLOUD_BLOOM = BLOCKS.register("haotian_cloud_bloom",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3 whatever the state. The H_ herbs name the lambda parameter s, while entries such
     * as SPIRIT_FLOWER call it state. The name has no effect, since neither body reads it.
     */
    public static final RegistryObject<Block> H_SLAUGHTER_THORN = BLOCKS.register("slaughter_thorn",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. Although the id shares a word with ASURA_ALTAR and ASURA_SWORD_SPIRE, this entry
     * is unrelated to them in code, so changing one leaves the others untouched.
     */
    public static final RegistryObject<Block> H_ASURA_ASHFLOWER = BLOCKS.register("asura_ashflower",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 8. The multi-word id "lake_of_life_lily" must be repeated exactly in data and asset
     * files, because ids are matched as whole strings.
     */
    public static final RegistryObject<Block> H_LAKE_OF_LIFE_LILY = BLOCKS.register("lake_of_life_lily",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 8),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. The herbs here yield ItemRegistry.SPIRIT_HERB. Pointing this supplier at another
     * item, as SPIRIT_VINE does with DRAGON_ZOYSIA_LEAF, affects only this block, because each
     * supplier is its own lambda.
     */
    public static final RegistryObject<Block> H_SPIRITNEXUS_CLOVER = BLOCKS.register("spiritnexus_clover",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. "yinyang_mirror_orchid" and "yin_yang_twin_flower" (YIN_YANG_TWIN_FLOWER below)
     * differ in their underscores, so they are two ids, and each data file must match the spelling
     * it means.
     */
    public static final RegistryObject<Block> H_YINYANG_MIRROR_ORCHID = BLOCKS.register("yinyang_mirror_orchid",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 7. To add another herb, copy an entry like this one and change only the id, the
     * field name and this number. That keeps it in line with the rest, as long as the new id is
     * not already registered in BLOCKS.
     */
    public static final RegistryObject<Block> H_GOLDCROW_SUNFRUIT = BLOCKS.register("goldcrow_sunfruit",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 7),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4 for every state. The m_60953_ number is the only per-entry setting in this chain;
     * map color, sound and the no-argument calls are identical across the whole H_ run.
     */
    public static final RegistryObject<Block> H_SILVERSTEP_GRASS = BLOCKS.register("silverstep_grass",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3. The field is public, so other code can read BlockRegistry.H_BEASTCALLER_BUD
     * directly; what it receives is the RegistryObject handle, not a Block.
     */
    public static final RegistryObject<Block> H_BEASTCALLER_BUD = BLOCKS.register("beastcaller_bud",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 2, the same as the default branch of the WILD_HERB switch further down. "douluo" is
     * only part of the id string and groups nothing in code.
     */
    public static final RegistryObject<Block> H_DOULUO_IRON_ROOT = BLOCKS.register("douluo_iron_root",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 2),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3. Taking the item as a Supplier rather than an Item lets this line run while
     * SPIRIT_HERB is still an unfilled RegistryObject. The actual get() happens later, inside
     * SpiritFloraBlock.
     */
    public static final RegistryObject<Block> H_CLEARSKY_ANVILCAP = BLOCKS.register("clearsky_anvilcap",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3. The id becomes "ixvomex:shrek_scholar_sage", with the namespace coming from
     * BLOCKS rather than from this call, so the string must not include a colon or a namespace of
     * its own.
     */
    public static final RegistryObject<Block> H_SHREK_SCHOLAR_SAGE = BLOCKS.register("shrek_scholar_sage",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3. Nothing in this entry depends on where it is declared, as long as it comes after
     * BLOCKS. Herbs can be reordered among themselves without changing behaviour.
     */
    public static final RegistryObject<Block> H_TANGMEN_NEEDLE_LEAF = BLOCKS.register("tangmen_needle_leaf",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. The lambda captures nothing and ignores its argument, so evaluating it for any
     * state at any time gives the same result.
     */
    public static final RegistryObject<Block> H_RINGSHADOW_IRIS = BLOCKS.register("ringshadow_iris",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 7. "tribulation_charflower" and "pill_tribulation_moss" (which returns 6) share a
     * word only; they are two unrelated registrations.
     */
    public static final RegistryObject<Block> H_TRIBULATION_CHARFLOWER = BLOCKS.register("tribulation_charflower",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 7),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. DeferredRegister keeps the outer supplier, which runs when Forge fires the block
     * registry event; only then is this SpiritFloraBlock constructed.
     */
    public static final RegistryObject<Block> H_VASTSEA_FOAMELLA = BLOCKS.register("vastsea_foamella",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 2. Among the H_ herbs, most return between 3 and 7, a few return 2, and 8 is the
     * highest.
     */
    public static final RegistryObject<Block> H_GUDOU_WRESTLEVINE = BLOCKS.register("gudou_wrestlevine",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 2),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. As with every herb here, the lambda body is a bare literal. Giving this block a
     * per-state value would need a lambda that reads the state, like the one in WILD_HERB.
     */
    public static final RegistryObject<Block> H_MIRRORFRUIT_SPRIG = BLOCKS.register("mirrorfruit_sprig",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. "soulchime_daff" carries a shortened word in its id; any asset or data file that
     * names this block must use it exactly as written.
     */
    public static final RegistryObject<Block> H_SOULCHIME_DAFF = BLOCKS.register("soulchime_daff",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. Prefixes such as "stardou" and "douluo" are plain text inside the ids; no tag,
     * grouping or lookup in this class uses them.
     */
    public static final RegistryObject<Block> H_STARDOU_HEART_MOSS = BLOCKS.register("stardou_heart_moss",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. "qi_gathering_grass" is distinct from "qi_sea_reed", "qi_stone" and
     * "qi_crystal_ore", which are all registered in this class, and each must stay unique within
     * BLOCKS.
     */
    public static final RegistryObject<Block> H_QI_GATHERING_GRASS = BLOCKS.register("qi_gathering_grass",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 8. The id shares words with "dragon_beard_grass" and "icefire_twin_stamen" but is
     * its own string. A typo that produced either existing id would make BLOCKS.register throw.
     */
    public static final RegistryObject<Block> H_DRAGON_BEARD_ICEFIRE_FRUIT = BLOCKS.register("dragon_beard_icefire_fruit",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 8),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. "bone_growing_mushroom" and "bone_flesh_fungus" (which returns 3) are separate
     * SpiritFloraBlock herbs. Both use SoundType.f_56740_, not the f_56711_ constant that
     * SPIRIT_MUSHROOM uses.
     */
    public static final RegistryObject<Block> H_BONE_GROWING_MUSHROOM = BLOCKS.register("bone_growing_mushroom",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 7. The parameter s is never read, so the same 7 applies whatever state the block is
     * in.
     */
    public static final RegistryObject<Block> H_SEVEN_ILLUSION_SALIVA = BLOCKS.register("seven_illusion_saliva",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 7),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. The herb supplier calls get() on ItemRegistry.SPIRIT_HERB each time it is
     * invoked, so it hands back whatever that handle holds at that moment; nothing is captured
     * from the moment this line runs.
     */
    public static final RegistryObject<Block> H_BURNING_BLOOD_GINSENG = BLOCKS.register("burning_blood_ginseng",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. Searching by field name and by id can give different hits, because the Java name
     * adds H_ and upper case to the id "icy_heart_grass".
     */
    public static final RegistryObject<Block> H_ICY_HEART_GRASS = BLOCKS.register("icy_heart_grass",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 8, tied with the other top H_ herbs. Its MapColor.f_283915_ is also the color
     * WILD_HERB uses, so both share that setting.
     */
    public static final RegistryObject<Block> H_PURPLE_SPIRIT_CRYSTAL_BLOOM = BLOCKS.register("purple_spirit_crystal_bloom",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 8),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 7. "green_lotus_seedling" is separate from SOUL_LOTUS, JADE_LOTUS_BLOOM and the
     * other lotus ids; each registration stands alone.
     */
    public static final RegistryObject<Block> H_GREEN_LOTUS_SEEDLING = BLOCKS.register("green_lotus_seedling",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 7),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. Renaming this field is a Java-only change; the block's identity in worlds and
     * data comes from the string "heavenly_flame_nettle" alone.
     */
    public static final RegistryObject<Block> H_HEAVENLY_FLAME_NETTLE = BLOCKS.register("heavenly_flame_nettle",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3. Both lambdas in this entry are evaluated lazily: the outer one runs during
     * registration, and the inner herb lambda runs later, whenever SpiritFloraBlock calls it.
     */
    public static final RegistryObject<Block> H_MYSTERIOUS_YELLOW_ROOT = BLOCKS.register("mysterious_yellow_root",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. No setting in this chain depends on the state, so its values can be read straight
     * off this entry without looking at SpiritFloraBlock's states.
     */
    public static final RegistryObject<Block> H_SOUL_SETTLING_FLOWER = BLOCKS.register("soul_settling_flower",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. "dou_qi_orchid" puts an underscore between dou and qi, unlike the "douluo" ids,
     * and recipes, loot tables and tags must use that exact spelling.
     */
    public static final RegistryObject<Block> H_DOU_QI_ORCHID = BLOCKS.register("dou_qi_orchid",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. "blood_essence_berry", "blood_wine_berry" and "blood_deity_petal" are three ids.
     * When copying one entry to make another, change both the string and the field name: a
     * duplicate field fails to compile, and a duplicate id throws at registration.
     */
    public static final RegistryObject<Block> H_BLOOD_ESSENCE_BERRY = BLOCKS.register("blood_essence_berry",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. "windwalk_dandelion" and "time_path_dandelion" are distinct ids; the latter
     * returns 5.
     */
    public static final RegistryObject<Block> H_WINDWALK_DANDELION = BLOCKS.register("windwalk_dandelion",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. Static fields initialise in textual order, but only the BLOCKS declaration is
     * order-sensitive, since no herb entry reads another.
     */
    public static final RegistryObject<Block> H_EARTHCORE_FUNGUS = BLOCKS.register("earthcore_fungus",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. "frostspirit_plum" is a different registration from "frost_plum_blossom"
     * (FROST_PLUM_BLOSSOM, which returns 6 with map color f_283811_), despite the similar words.
     */
    public static final RegistryObject<Block> H_FROSTSPIRIT_PLUM = BLOCKS.register("frostspirit_plum",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3. Nothing in this class checks these literals. The herbs keep them between 2 and 8,
     * while the altars further down go up to 15.
     */
    public static final RegistryObject<Block> H_THOUSAND_YEAR_GNARLROOT = BLOCKS.register("thousand_year_gnarlroot",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. The second constructor argument is a supplier of the item, and here it returns
     * the shared SPIRIT_HERB, exactly as its neighbours do.
     */
    public static final RegistryObject<Block> H_SKYBURN_MARIGOLD = BLOCKS.register("skyburn_marigold",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. Among the SpiritFloraBlock entries, only SPIRIT_VINE and SPIRIT_MUSHROOM leave
     * out the trailing pair; this one passes 1, 2 like the rest.
     */
    public static final RegistryObject<Block> H_SERENE_POND_LOTUS = BLOCKS.register("serene_pond_lotus",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. "beast_fire_cap", "beastcaller_bud" and "soul_beast_nettle" share a word but are
     * three independent ids.
     */
    public static final RegistryObject<Block> H_BEAST_FIRE_CAP = BLOCKS.register("beast_fire_cap",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. "meridian_silk_vine" and "golden_meridian_ginkgo" are separate herbs, and neither
     * involves MERIDIAN_CLEANSING_PILL, the item returned by SPIRIT_MUSHROOM's supplier.
     */
    public static final RegistryObject<Block> H_MERIDIAN_SILK_VINE = BLOCKS.register("meridian_silk_vine",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. Nothing else in this class reads this handle; it exists so other code can reach
     * the block by field rather than by id.
     */
    public static final RegistryObject<Block> H_STORMCALL_THISTLE = BLOCKS.register("stormcall_thistle",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. The only data that set this entry apart are the id "pill_tribulation_moss" and
     * this number; every other argument matches the template.
     */
    public static final RegistryObject<Block> H_PILL_TRIBULATION_MOSS = BLOCKS.register("pill_tribulation_moss",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. Code elsewhere can refer to this herb either through this handle or by the id
     * "ixvomex:golden_meridian_ginkgo"; both resolve to the same registration.
     */
    public static final RegistryObject<Block> H_GOLDEN_MERIDIAN_GINKGO = BLOCKS.register("golden_meridian_ginkgo",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. Herbs that return the same number, such as this one and H_FROST_JADE_GINSENG,
     * still get separate Properties, because each outer lambda builds its own chain.
     */
    public static final RegistryObject<Block> H_SHADOW_DEVOUR_IVY = BLOCKS.register("shadow_devour_ivy",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. The reference to ItemRegistry here is a static field read inside a lambda, so it
     * compiles and loads correctly whichever of the two registry classes is initialised first.
     */
    public static final RegistryObject<Block> H_SPIRIT_PERCEPTION_BUD = BLOCKS.register("spirit_perception_bud",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. "cloudsea_cotton" is unrelated to "divine_cloud" (DIVINE_CLOUD), which is a plain
     * Block with its own sound and hardness settings.
     */
    public static final RegistryObject<Block> H_CLOUDSEA_COTTON = BLOCKS.register("cloudsea_cotton",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 7. "flame_mantra_petal" and "heavenly_flame_nettle" share a word only, and their
     * numbers differ (7 versus 6).
     */
    public static final RegistryObject<Block> H_FLAME_MANTRA_PETAL = BLOCKS.register("flame_mantra_petal",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 7),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. Changing this number affects just this block; there is no shared table of herb
     * values to keep in sync.
     */
    public static final RegistryObject<Block> H_VERMILION_FRUIT_BUSH = BLOCKS.register("vermilion_fruit_bush",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. The id is long but still a valid path: lowercase words joined by underscores,
     * with no spaces, capitals or slashes.
     */
    public static final RegistryObject<Block> H_NINE_DRAGON_THUNDER_BAMBOO = BLOCKS.register("nine_dragon_thunder_bamboo",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. "soulcool_mint" joins two words without an underscore; keep that exact form in
     * assets and data.
     */
    public static final RegistryObject<Block> H_SOULCOOL_MINT = BLOCKS.register("soulcool_mint",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. "ashen_rebirth_lily" is separate from "lake_of_life_lily", although both are
     * SpiritFloraBlocks with the shared herb and the same trailing pair.
     */
    public static final RegistryObject<Block> H_ASHEN_REBIRTH_LILY = BLOCKS.register("ashen_rebirth_lily",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3. The trailing 1 and 2 are int literals read by the SpiritFloraBlock constructor.
     * Every H_ entry passes the same pair, so changing them here would make this herb the lone
     * exception.
     */
    public static final RegistryObject<Block> H_MYSTIC_BEAST_CLOVER = BLOCKS.register("mystic_beast_clover",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 8, the top of the H_ range and equal to PHOENIX_PLUME_FLOWER's number further down.
     */
    public static final RegistryObject<Block> H_EMPEROR_GRADE_ROSETTE = BLOCKS.register("emperor_grade_rosette",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 8),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 7. "hope_gu_blossom" and "gu_masters_thumb_basil" share only the "gu" token; in code
     * they are unrelated entries.
     */
    public static final RegistryObject<Block> H_HOPE_GU_BLOSSOM = BLOCKS.register("hope_gu_blossom",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 7),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. Even the longest ids, like "spring_autumn_cicada_leaf", are single path segments
     * with no slash, so each is one flat name in the "ixvomex" namespace.
     */
    public static final RegistryObject<Block> H_SPRING_AUTUMN_CICADA_LEAF = BLOCKS.register("spring_autumn_cicada_leaf",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. The block is built only when the registry event runs; before then, nothing
     * constructs a SpiritFloraBlock for this id.
     */
    public static final RegistryObject<Block> H_BLOOD_DEITY_PETAL = BLOCKS.register("blood_deity_petal",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 7. "moonlight_orchid" is not "moonshade_bell"; the two also differ in their numbers,
     * 7 against 5.
     */
    public static final RegistryObject<Block> H_MOONLIGHT_ORCHID = BLOCKS.register("moonlight_orchid",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 7),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3, ignoring the state. The settings are the same as every other H_ herb, so this id
     * and number are all a maintainer needs to check here.
     */
    public static final RegistryObject<Block> H_LIQUOR_WORM_BARLEY = BLOCKS.register("liquor_worm_barley",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 2, tied for the lowest number among the H_ herbs and equal to the WILD_HERB default
     * below.
     */
    public static final RegistryObject<Block> H_RAT_PATH_BURDOCK = BLOCKS.register("rat_path_burdock",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 2),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 7. "dream_realm_poppy" and "phoenixdown_poppy" are separate ids, and both return 7.
     */
    public static final RegistryObject<Block> H_DREAM_REALM_POPPY = BLOCKS.register("dream_realm_poppy",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 7),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. The chain is rebuilt from m_284310_() in this entry rather than reused from
     * another field, so editing it here changes no other block.
     */
    public static final RegistryObject<Block> H_LUCK_GOURD_VINE = BLOCKS.register("luck_gourd_vine",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3. "bone_flesh_fungus" is distinct from "bone_growing_mushroom" above; both must
     * remain unique strings within BLOCKS.
     */
    public static final RegistryObject<Block> H_BONE_FLESH_FUNGUS = BLOCKS.register("bone_flesh_fungus",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. "qi_sea_reed" and "dragonwell_reed" are separate herbs, and both return 4.
     */
    public static final RegistryObject<Block> H_QI_SEA_REED = BLOCKS.register("qi_sea_reed",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 8. The number is the same for every state, because the lambda returns the literal
     * without reading s.
     */
    public static final RegistryObject<Block> H_IMMORTAL_ESSENCE_BUD = BLOCKS.register("immortal_essence_bud",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 8),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. "heavens_will_bramble" drops the apostrophe from its id, since an apostrophe is
     * not allowed in a resource path.
     */
    public static final RegistryObject<Block> H_HEAVENS_WILL_BRAMBLE = BLOCKS.register("heavens_will_bramble",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. The outer supplier is typed to build a Block, so the SpiritFloraBlock it creates
     * is stored behind a RegistryObject<Block> like every other entry.
     */
    public static final RegistryObject<Block> H_MYRIAD_SELF_CLOVER = BLOCKS.register("myriad_self_clover",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 8. "wisdom_light_lotus" is another lotus id, separate from "green_lotus_seedling",
     * "soul_lotus" and "serene_pond_lotus".
     */
    public static final RegistryObject<Block> H_WISDOM_LIGHT_LOTUS = BLOCKS.register("wisdom_light_lotus",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 8),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. Like its neighbours, the only thing this block takes from ItemRegistry is the
     * SPIRIT_HERB handle, read lazily inside the lambda.
     */
    public static final RegistryObject<Block> H_THIEVING_HEAVEN_SPROUT = BLOCKS.register("thieving_heaven_sprout",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. "ghost_face_morning_glory", "ghostvine_pearl" and "ghost_vine" are three separate
     * ids that share a word.
     */
    public static final RegistryObject<Block> H_GHOST_FACE_MORNING_GLORY = BLOCKS.register("ghost_face_morning_glory",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3. "blood_wine_berry" is one of several blood-prefixed ids; only the exact string
     * identifies it.
     */
    public static final RegistryObject<Block> H_BLOOD_WINE_BERRY = BLOCKS.register("blood_wine_berry",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 6. "star_thought_moss", "starcrown_grass" and "starlight_moss" (STARLIGHT_MOSS,
     * which returns 9) are unrelated registrations.
     */
    public static final RegistryObject<Block> H_STAR_THOUGHT_MOSS = BLOCKS.register("star_thought_moss",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 6),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. "frost_jade_ginseng" and "burning_blood_ginseng" share a word only, and their
     * numbers differ (4 versus 5).
     */
    public static final RegistryObject<Block> H_FROST_JADE_GINSENG = BLOCKS.register("frost_jade_ginseng",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. The field can be moved anywhere below BLOCKS without changing behaviour, because
     * no other declaration depends on it.
     */
    public static final RegistryObject<Block> H_SOUL_BEAST_NETTLE = BLOCKS.register("soul_beast_nettle",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. Unlike the RealmFloraBlock ferns above, which call m_222979_ with OffsetType.XZ
     * and skip m_60955_, this herb calls m_60955_ and does not call m_222979_.
     */
    public static final RegistryObject<Block> H_GOLDEN_FINGER_FERN = BLOCKS.register("golden_finger_fern",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 7. "rank_nine_peony" spells its number out in words; the id must not contain a bare
     * digit unless data files use the same form.
     */
    public static final RegistryObject<Block> H_RANK_NINE_PEONY = BLOCKS.register("rank_nine_peony",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 7),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. The template holds here as well: same chain, same herb, same 1, 2, with only this
     * id and number differing.
     */
    public static final RegistryObject<Block> H_APERTURE_PEARL_GRASS = BLOCKS.register("aperture_pearl_grass",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3. Because the value is a plain literal, lowering or raising it is a one-token edit
     * with no effect on other entries.
     */
    public static final RegistryObject<Block> H_REGRET_RIVER_RUSH = BLOCKS.register("regret_river_rush",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. "time_path_dandelion" is distinct from "windwalk_dandelion", which returns 4.
     */
    public static final RegistryObject<Block> H_TIME_PATH_DANDELION = BLOCKS.register("time_path_dandelion",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. Each call to the outer lambda produces a new SpiritFloraBlock, and the handle
     * exposes whichever instance Forge registered.
     */
    public static final RegistryObject<Block> H_OTHERWORLD_DEMON_CHILI = BLOCKS.register("otherworld_demon_chili",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 5. "fortune_rivalry_rose" is a one-off id, with no other entry in this class sharing
     * its words.
     */
    public static final RegistryObject<Block> H_FORTUNE_RIVALRY_ROSE = BLOCKS.register("fortune_rivalry_rose",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 5),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3. "black_heaven_taro" and the next entry, "white_heaven_taro", differ only in their
     * first word and have identical settings.
     */
    public static final RegistryObject<Block> H_BLACK_HEAVEN_TARO = BLOCKS.register("black_heaven_taro",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 3, the same as black_heaven_taro. Because the two entries are otherwise identical,
     * their id strings are all that keeps them from colliding in BLOCKS.
     */
    public static final RegistryObject<Block> H_WHITE_HEAVEN_TARO = BLOCKS.register("white_heaven_taro",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 3),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4. "immemorial_year_pine_sprig" is a single path segment, and the whole string is
     * the id.
     */
    public static final RegistryObject<Block> H_IMMEMORIAL_YEAR_PINE_SPRIG = BLOCKS.register("immemorial_year_pine_sprig",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 2, tied for the lowest among the H_ herbs. "gu_masters_thumb_basil" drops the
     * apostrophe its words might suggest.
     */
    public static final RegistryObject<Block> H_GU_MASTERS_THUMB_BASIL = BLOCKS.register("gu_masters_thumb_basil",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 2),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /**
     * Returns 4, and this is the last entry in the H_ run. The herbs after it carry Javadoc names
     * and use map colors other than f_283915_.
     */
    public static final RegistryObject<Block> H_SPIRIT_SPRING_WATERCRESS = BLOCKS.register("spirit_spring_watercress",
        () -> new SpiritFloraBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60966_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60910_()
                .m_60953_(s -> 4),
            () -> ItemRegistry.SPIRIT_HERB.get(),
            1, 2));

    /** 灵气桃花 */
    public static final RegistryObject<Block> SPIRIT_PEACH_BLOSSOM = BLOCKS.register("spirit_peach_blossom",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283765_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 5),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));   // 1-2个灵草

    /** 青翠竹 */
    public static final RegistryObject<Block> AZURE_BAMBOO = BLOCKS.register("azure_bamboo",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 3),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));

    /** 魂莲 - 产出灵草 */
    public static final RegistryObject<Block> SOUL_LOTUS = BLOCKS.register("soul_lotus",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283869_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 9),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));   // 1-2个灵草

    /** 幽灵藤 */
    public static final RegistryObject<Block> GHOST_VINE = BLOCKS.register("ghost_vine",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283779_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 4),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));   // 1-2个灵草

    /** 霜梅绽 */
    public static final RegistryObject<Block> FROST_PLUM_BLOSSOM = BLOCKS.register("frost_plum_blossom",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283811_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 6),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));

    /** 相思断肠红 */
    public static final RegistryObject<Block> YEARNING_HEARTBROKEN_RED = BLOCKS.register("yearning_heartbroken_flora",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 6),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));

    /** 青蓝灵草簇 */
    public static final RegistryObject<Block> BLUESILVER_GRASS_TUFT = BLOCKS.register("bluesilver_grass_tuft",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283869_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 4),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));

    /** 碧露莲苞 */
    public static final RegistryObject<Block> JADE_LOTUS_BLOOM = BLOCKS.register("jade_lotus_bloom",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283812_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 7),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));

    /** 阴阳双绝花 */
    public static final RegistryObject<Block> YIN_YANG_TWIN_FLOWER = BLOCKS.register("yin_yang_twin_flower",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283942_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 6),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));

    /** 凰羽心花 */
    public static final RegistryObject<Block> PHOENIX_PLUME_FLOWER = BLOCKS.register("phoenix_plume_flower",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283750_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 8),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));

    /** 星光草丛 */
    public static final RegistryObject<Block> STARLIGHT_MOSS = BLOCKS.register("starlight_moss",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 9),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));

    /** 龙须草 */
    public static final RegistryObject<Block> DRAGON_BEARD_GRASS = BLOCKS.register("dragon_beard_grass",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283757_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 5),
                    () -> ItemRegistry.SPIRIT_HERB.get(),
                    1, 2));

    /** 灵藤 - 藤蔓类植物 */
    public static final RegistryObject<Block> SPIRIT_VINE = BLOCKS.register("spirit_vine",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283916_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56760_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 3),
                    () -> ItemRegistry.DRAGON_ZOYSIA_LEAF.get()));

    /** 灵菇 - 蘑菇类植物 */
    public static final RegistryObject<Block> SPIRIT_MUSHROOM = BLOCKS.register("spirit_mushroom",
            () -> new SpiritFloraBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56711_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> 8),
                    () -> ItemRegistry.MERIDIAN_CLEANSING_PILL.get()));

    /** 斗气石 - 环境方块 */
    public static final RegistryObject<Block> QI_STONE = BLOCKS.register("qi_stone",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283942_)
            .m_60913_(4.0f, 8.0f)
            .m_60918_(SoundType.f_154654_)
            .m_60953_(state -> 7)));

    /** 飞龙巢穴石 - 环境方块 */
    public static final RegistryObject<Block> DRAGON_ROOST_STONE = BLOCKS.register("dragon_roost_stone",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283750_)
            .m_60913_(3.0f, 9.0f)
            .m_60918_(SoundType.f_56718_)));

    /** 银鳞块 - 装饰方块 */
    public static final RegistryObject<Block> SILVER_SCALE_BLOCK = BLOCKS.register("silver_scale_block",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283811_)
            .m_60913_(2.0f, 6.0f)
            .m_60918_(SoundType.f_56744_)));

    /** 血魔土壤 - 环境方块 */
    public static final RegistryObject<Block> BLOODMIST_SOIL = BLOCKS.register("bloodmist_soil",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283820_)
            .m_60913_(1.5f, 4.0f)
            .m_60918_(SoundType.f_56761_)));

    /** 天界云石 - 建筑方块 */
    public static final RegistryObject<Block> CELESTIAL_DRAGON_STONE = BLOCKS.register("celestial_dragon_stone",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283869_)
            .m_60913_(3.5f, 10.0f)
            .m_60918_(SoundType.f_154654_)
            .m_60953_(state -> 4)));

    /** 灵森林木板 */
    public static final RegistryObject<Block> SPIRIT_WOOD_PLANKS = BLOCKS.register("spirit_wood_planks",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283772_)
            .m_60913_(2.0f, 3.0f)
            .m_60918_(SoundType.f_56736_)
            .m_60953_(state -> 1)));

    // ===== 斗罗大陆 地形装饰草 =====
    /** 斗罗地形装饰草 - 多变种野草 */
    public static final RegistryObject<Block> WILD_HERB = BLOCKS.register("wild_herb",
            () -> new WildHerbBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283915_)
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60910_()
                    .m_60953_(state -> {
                        // 亮度随变种而定
                        int v = state.m_61143_(WildHerbBlock.VARIANT);
                        // The switch expression turns the variant number into the value for that
                        // state. Because it is an expression over an int, it must cover every
                        // value, which the default branch does. For example, a state with VARIANT
                        // 4 takes the case 4 arm and yields 6.
                        return switch (v) {
                            // Variant 3 yields 4, twice the default.
                            case 3 -> 4;
                            // Variant 4 yields 6.
                            case 4 -> 6;
                            // Variant 5 yields 10, the highest any WILD_HERB state gets and the
                            // same number CULTIVATION_ALTAR returns.
                            case 5 -> 10;
                            // Every other variant, such as 0, 1 or 2, or any number outside the
                            // listed cases, yields 2, so the switch itself has no failing case.
                            default -> 2;
                        };
                    })));

    // ===== 技艺系统注册 =====
    // 锻造桌 - 锻造系统入口方块
    public static final RegistryObject<Block> FORGING_TABLE = BLOCKS.register("forging_table",
        () -> new ForgingTableBlock());

    // ===== 神祇祭坛注册 =====

    // 海神祭坛
    public static final RegistryObject<Block> SEA_GOD_ALTAR = BLOCKS.register("sea_god_altar",
        () -> new DivineAltarBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283942_)
            .m_60913_(50.0f, 1200.0f)
            .m_60918_(SoundType.f_56726_)
            .m_60953_(state -> 15)
            .m_60999_(),
            DivineAltarBlock.Path.SEA_GOD));

    // 海神柱 - 海神祭坛装饰方块
    public static final RegistryObject<Block> SEA_GOD_PILLAR = BLOCKS.register("sea_god_pillar",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283942_)
            .m_60913_(8.0f, 100.0f)
            .m_60918_(SoundType.f_154660_)
            .m_60953_(state -> 8)));

    // 神域云
    public static final RegistryObject<Block> DIVINE_CLOUD = BLOCKS.register("divine_cloud",
        () -> new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283811_)
            .m_60978_(0.6f)
            .m_60918_(SoundType.f_56745_)
            .m_60955_()
            .m_60953_(state -> 10)));

    // 昊天祭坛
    public static final RegistryObject<Block> HAOTIAN_ALTAR = BLOCKS.register("haotian_altar",
        () -> new DivineAltarBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283757_)
            .m_60913_(50.0f, 1200.0f)
            .m_60918_(SoundType.f_56726_)
            .m_60953_(state -> 15)
            .m_60999_(),
            DivineAltarBlock.Path.LIFE_GODDESS));

    // 昊天柱 - 昊天祭坛装饰方块
    public static final RegistryObject<Block> HAOTIAN_PILLAR = BLOCKS.register("haotian_pillar",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283811_)
                    .m_60913_(6.0f, 80.0f)
                    .m_60918_(SoundType.f_154660_)
                    .m_60953_(state -> 6)));

    // 阿修罗祭坛
    public static final RegistryObject<Block> ASURA_ALTAR = BLOCKS.register("asura_altar",
            () -> new DivineAltarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283927_)
                    .m_60913_(50.0f, 1200.0f)
                    .m_60918_(SoundType.f_56726_)
                    .m_60953_(state -> 12)
                    .m_60999_(),
                    DivineAltarBlock.Path.ASURA_GOD));

    // 剑锥 - 阿修罗祭坛装饰方块
    public static final RegistryObject<Block> ASURA_SWORD_SPIRE = BLOCKS.register("asura_sword_spire",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(6.0f, 80.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()
                    .m_60953_(state -> 3)));

    // 天使祭坛
    public static final RegistryObject<Block> ANGEL_ALTAR = BLOCKS.register("angel_altar",
            () -> new DivineAltarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283942_)
                    .m_60913_(50.0f, 1200.0f)
                    .m_60918_(SoundType.f_154654_)
                    .m_60953_(state -> 14)
                    .m_60999_(),
                    DivineAltarBlock.Path.ANGEL_GOD));

    // 神之门
    public static final RegistryObject<Block> DIVINE_GATE = BLOCKS.register("divine_gate",
        () -> new DivineGateBlock());

    // 悬赏榜
    public static final RegistryObject<Block> QUEST_BOARD = BLOCKS.register("quest_board",
        () -> new QuestBoardBlock());

}
