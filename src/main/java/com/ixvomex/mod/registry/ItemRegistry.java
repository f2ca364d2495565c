/*
 * Registers the mod's items with Forge through one DeferredRegister. Each static field holds a
 * RegistryObject whose supplier is stored at class load and run only when the item registry is
 * filled; after that, get() returns the built Item. Consumables are CultivationItem instances that
 * carry a description, a lore line and a BiConsumer<ServerPlayer, ItemStack> action, either
 * written inline or made by CultivationItem's static factories, with CI and eff as shorthands.
 * Block items and a few pills read BlockRegistry or EffectRegistry entries inside their suppliers,
 * so those registries must be filled before these suppliers run. getHiddenWeapon maps a
 * HiddenWeaponType back to the item built for it, and like every get() here it works only after
 * registration.
 */
package com.ixvomex.mod.registry;

import com.ixvomex.mod.item.AbyssalFishingRodItem;
import com.ixvomex.mod.item.AncientSpiritIncense;
import com.ixvomex.mod.item.CultivationItem;
import com.ixvomex.mod.item.CultivationManualItem;
import com.ixvomex.mod.item.DivineTrialMapItem;
import com.ixvomex.mod.item.DivineWeaponItem;
import com.ixvomex.mod.item.HiddenWeaponItem;
import com.ixvomex.mod.item.NovelArmamentItem;
import com.ixvomex.mod.item.RecipeScrollItem;
import com.ixvomex.mod.item.SecondAwakeningItem;
import com.ixvomex.mod.item.ShrekRecruitmentLetterItem;
import com.ixvomex.mod.item.SoulBoneItem;
import com.ixvomex.mod.item.SoulRingItem;
import com.ixvomex.mod.item.SpaceRingItem;
import com.ixvomex.mod.item.SpiritBeastIncenseItem;
import com.ixvomex.mod.item.SpiritContractRootItem;
import com.ixvomex.mod.item.SpiritDetectorItem;
import com.ixvomex.mod.item.SpiritVeinTapItem;
import com.ixvomex.mod.item.SpiritWeaponItem;
import com.ixvomex.mod.item.armor.CultivationArmorItem;
import com.ixvomex.mod.item.armor.CultivationArmorMaterial;
import com.ixvomex.mod.item.tool.SpiritIronTier;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.forging.HiddenWeaponType;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every member is static. Reading ITEMS from outside starts this class's static initialisation,
 * which runs every ITEMS.register call below in textual order, so all entries are already queued
 * by the time ITEMS can be handed to the event bus. None of the supplier bodies run during that
 * initialisation, only the id and supplier pairs are stored, so no Item, Block or MobEffect is
 * touched until Forge fills the item registry.
 */
public class ItemRegistry {
    /**
     * Nothing in this class exists in the game until ITEMS is registered on the mod event bus. The
     * namespace "ixvomex" is put in front of every id below, so "white_soul_ring" becomes
     * "ixvomex:white_soul_ring". Changing it renames every item at once, and existing worlds
     * would no longer find their stacks.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "ixvomex");

    // 魂环
    public static final RegistryObject<Item> WHITE_SOUL_RING = ITEMS.register("white_soul_ring",
        () -> new SoulRingItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON)));
    /**
     * The six soul rings differ only in their id and in the Rarity given to m_41497_. Each one
     * passes 1 to m_41487_, and SoulRingItem gets nothing else from these declarations. No
     * argument here tells the rings apart beyond rarity, and BLACK, RED and GOLD all pass EPIC, so
     * rarity cannot separate those three.
     */
    public static final RegistryObject<Item> YELLOW_SOUL_RING = ITEMS.register("yellow_soul_ring",
        () -> new SoulRingItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    /**
     * PURPLE takes RARE, which puts it between YELLOW's UNCOMMON and the EPIC shared by the last
     * three rings.
     */
    public static final RegistryObject<Item> PURPLE_SOUL_RING = ITEMS.register("purple_soul_ring",
        () -> new SoulRingItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
    /**
     * BLACK is the first of three rings built with identical Properties (1 and EPIC), so a
     * property change meant for all EPIC rings has to be made in each of the three declarations.
     */
    public static final RegistryObject<Item> BLACK_SOUL_RING = ITEMS.register("black_soul_ring",
        () -> new SoulRingItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * RED repeats BLACK's Properties exactly. Only the id "red_soul_ring" sets it apart in the
     * registry.
     */
    public static final RegistryObject<Item> RED_SOUL_RING = ITEMS.register("red_soul_ring",
        () -> new SoulRingItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * The id string, not the field name, is what saved stacks, recipes and asset files refer to.
     * Renaming the GOLD_SOUL_RING field is harmless, while changing "gold_soul_ring" orphans every
     * existing gold ring.
     */
    public static final RegistryObject<Item> GOLD_SOUL_RING = ITEMS.register("gold_soul_ring",
        () -> new SoulRingItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    // 修炼道具
    public static final RegistryObject<Item> SPIRIT_HERB = ITEMS.register("spirit_herb",
        () -> new CultivationItem(new Item.Properties().m_41487_(64),
            "Common medicinal herb infused with spirit energy",
            "Found in spirit forests. Grants minor cultivation XP.",
            CultivationItem.grantXP(15.0F)));
    /**
     * This has the same constructor shape as SPIRIT_HERB above: Properties, a description, a lore
     * line and an action from a CultivationItem factory. grantXP gets 80.0F against SPIRIT_HERB's
     * 15.0F, about 5.3 times as much (80 / 15). RARE is set here, while SPIRIT_HERB never calls
     * m_41497_.
     */
    public static final RegistryObject<Item> IMMORTAL_HERB = ITEMS.register("immortal_herb",
        () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE),
            "Rare herb that accelerates cultivation breakthroughs",
            "Blooms once every century in high-qi regions.",
            CultivationItem.grantXP(80.0F)));
    /**
     * From here to HEAVENLY_DRAGON_GINSENG, ten herbs write their action as an inline lambda
     * instead of using a factory. All ten pass 64 to m_41487_ and share the description "Native
     * Dragon King's Realm spirit herb". They differ only in id, rarity, lore line and the essence
     * amount, so a shared change to their behaviour has to be copied into each lambda.
     */
    public static final RegistryObject<Item> DRAGON_BREATH_ORCHID =
        ITEMS.register("dragon_breath_orchid",
            () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE),
                "Native Dragon King's Realm spirit herb",
                "Blooms in the volcanic vents of the Dragon Roost.",
                (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(d -> {
                        // The capability object is cast to CultivationData, so whatever
                        // CultivationCapability.CULTIVATION supplies must be that class. Because
                        // of ifPresent, a player without the capability gets nothing at all,
                        // neither essence nor text. The stack argument is never read, so the
                        // result does not depend on the stack.
                        // This amount and the number written inside the string below are two
                        // separate literals. Change both together, or the player is told one
                        // figure and given another. Across this group the amount follows rarity:
                        // the one UNCOMMON herb gives 120, the RARE ones 300 to 460, and the EPIC
                        // ones 520 to 800.
                        d.addBloodlineEssence(300);
                        // The message is sent only after addBloodlineEssence returns. If that call
                        // throws, the player sees no text, so the chat line never reports essence
                        // that was not added.
                        player.m_213846_(Component.m_237113_("§d+300 Bloodline Essence"));
                    })));

    /**
     * Same inline pattern with RARE and 420. That is the second-largest of the four RARE amounts
     * (460, 420, 380, 300), behind DRAGONBONE_REISHI.
     */
    public static final RegistryObject<Item> SILVER_SCALE_LOTUS =
        ITEMS.register("silver_scale_lotus",
            () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE),
                "Native Dragon King's Realm spirit herb",
                "Floats on the frozen meres of the Silver Scale Tundra.",
                (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(d -> {
                        // At 420, one lotus gives 1.4 times the orchid's 300 (420 / 300).
                        d.addBloodlineEssence(420);
                        // The two characters "§d" are a Minecraft formatting code, not visible
                        // text, so the chat line the player reads starts at "+420".
                        player.m_213846_(Component.m_237113_("§d+420 Bloodline Essence"));
                    })));

    /**
     * RARE with 380, between the orchid's 300 and the lotus's 420.
     */
    public static final RegistryObject<Item> BLOODMIST_CHRYSANTHEMUM =
        ITEMS.register("bloodmist_chrysanthemum",
            () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE),
                "Native Dragon King's Realm spirit herb",
                "Drinks the red haze of the Bloodmist Jungle.",
                (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(d -> {
                        d.addBloodlineEssence(380);
                        player.m_213846_(Component.m_237113_("§d+380 Bloodline Essence"));
                    })));

    /**
     * This is the first EPIC herb of the group. At 520 it gives 60 more than the largest RARE
     * amount (460), so the EPIC amounts start just above the RARE ones.
     */
    public static final RegistryObject<Item> CELESTIAL_DRAGON_BLOOM =
        ITEMS.register("celestial_dragon_bloom",
            () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC),
                "Native Dragon King's Realm spirit herb",
                "Opens only beneath the Celestial Dragon Peaks.",
                (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(d -> {
                        d.addBloodlineEssence(520);
                        player.m_213846_(Component.m_237113_("§d+520 Bloodline Essence"));
                    })));

    /**
     * The only UNCOMMON herb of the ten, and the smallest amount at 120, which is 40 percent of
     * the orchid's 300 (120 / 300).
     */
    public static final RegistryObject<Item> DRACONIC_QI_GRASS =
        ITEMS.register("draconic_qi_grass",
            () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON),
                "Native Dragon King's Realm spirit herb",
                "Common groundcover saturated with draconic qi.",
                (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(d -> {
                        d.addBloodlineEssence(120);
                        player.m_213846_(Component.m_237113_("§d+120 Bloodline Essence"));
                    })));
    /**
     * EPIC with 600. The herbs are not declared in order of amount (120 comes right before 600),
     * so nothing should rely on field order to rank them.
     */
    public static final RegistryObject<Item> DI_TIAN_SHADOW_FERN =
        ITEMS.register("di_tian_shadow_fern",
            () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC),
                "Native Dragon King's Realm spirit herb",
                "Grows where the Dragon Emperor's shadow has passed.",
                (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(d -> {
                        d.addBloodlineEssence(600);
                        player.m_213846_(Component.m_237113_("§d+600 Bloodline Essence"));
                    })));
    /**
     * EPIC with 640, 40 above the shadow fern's 600.
     */
    public static final RegistryObject<Item> SILVER_DRAGON_LILY =
        ITEMS.register("silver_dragon_lily",
            () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC),
                "Native Dragon King's Realm spirit herb",
                "Said to bloom near the Silver Dragon King's slumber.",
                (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(d -> {
                        d.addBloodlineEssence(640);
                        player.m_213846_(Component.m_237113_("§d+640 Bloodline Essence"));
                    })));
    /**
     * EPIC with 700. Its lore line is the only one of the ten that names bloodline essence, the
     * resource each of these lambdas adds.
     */
    public static final RegistryObject<Item> PRIMORDIAL_DRAGON_FRUIT =
        ITEMS.register("primordial_dragon_fruit",
            () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC),
                "Native Dragon King's Realm spirit herb",
                "Condensed bloodline essence in fruit form.",
                (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(d -> {
                        d.addBloodlineEssence(700);
                        player.m_213846_(Component.m_237113_("§d+700 Bloodline Essence"));
                    })));
    /**
     * RARE again after three EPIC herbs. Its 460 is the highest RARE amount in the group and 60
     * short of the lowest EPIC one.
     */
    public static final RegistryObject<Item> DRAGONBONE_REISHI =
        ITEMS.register("dragonbone_reishi",
            () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE),
                "Native Dragon King's Realm spirit herb",
                "A lingzhi that roots in ancient dragon bones.",
                (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(d -> {
                        d.addBloodlineEssence(460);
                        player.m_213846_(Component.m_237113_("§d+460 Bloodline Essence"));
                    })));
    /**
     * The top of the group: EPIC with 800, which is about 6.7 times DRACONIC_QI_GRASS's 120 (800 /
     * 120).
     */
    public static final RegistryObject<Item> HEAVENLY_DRAGON_GINSENG =
        ITEMS.register("heavenly_dragon_ginseng",
            () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC),
                "Native Dragon King's Realm spirit herb",
                "A thousand-year root steeped in dragon qi.",
                (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(d -> {
                        d.addBloodlineEssence(800);
                        player.m_213846_(Component.m_237113_("§d+800 Bloodline Essence"));
                    })));

    /**
     * grantLevels(3) is the largest level grant in this class. SPIRIT_ASCENSION_PILL and
     * BREAKTHROUGH_PILL each pass 1, so one spirit bone matches three of either in whatever unit
     * grantLevels counts. It also passes 1 to m_41487_, where SOUL_CRYSTAL passes 64.
     */
    public static final RegistryObject<Item> SPIRIT_BONE = ITEMS.register("spirit_bone",
        () -> new CultivationItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC),
            "External spirit bone — grants a permanent power boost",
            "Dropped by 10,000+ year spirit beasts. Extremely rare.",
            CultivationItem.grantLevels(3)));
    /**
     * restoreSP(50.0F) is half of SPIRIT_RECOVERY_PILL's restoreSP(100.0F). This crystal passes 64
     * to m_41487_ where that pill passes 16.
     */
    public static final RegistryObject<Item> SOUL_CRYSTAL = ITEMS.register("soul_crystal",
        () -> new CultivationItem(new Item.Properties().m_41487_(64),
            "Crystallized spirit energy — restores Spirit Power",
            "Currency of the spirit master world.",
            CultivationItem.restoreSP(50.0F)));
    /**
     * Same action as BREAKTHROUGH_PILL further down, grantLevels(1). The two differ only in id,
     * text, the figure passed to m_41487_ (1 here, 4 there) and rarity, so they give the same
     * result when used.
     */
    public static final RegistryObject<Item> SPIRIT_ASCENSION_PILL = ITEMS.register("spirit_ascension_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE),
            "Refined pill that forces a rank breakthrough",
            "Crafted by top-tier alchemists. Guaranteed level up.",
            CultivationItem.grantLevels(1)));

    // === 传说丹药/药材 ===
    public static final RegistryObject<Item> YEARNING_HEARTBROKEN_RED = ITEMS.register("yearning_heartbroken_red",
        () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC),
            "Legendary herb — massively boosts cultivation + full heal",
            "One of the great immortal herbs. Blooms from heartbreak.",
            CultivationItem.xpAndEffects(200.0F,
                new MobEffectInstance(MobEffects.f_19605_, 1200, 3),
                new MobEffectInstance(MobEffects.f_19617_, 2400, 4))));

    /**
     * MobEffectInstance takes a duration in game ticks and an amplifier counted from 0. At 20
     * ticks a second, 1200 with 2 is sixty seconds at level III, and 2400 with 0 is two minutes at
     * level I.
     */
    public static final RegistryObject<Item> OCTAGONAL_ICE_GRASS = ITEMS.register("octagonal_ice_grass",
        () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC),
            "Ice-element immortal herb — boosts cultivation + frost aura",
            "Grows in extreme cold. Purifies meridians.",
            CultivationItem.xpAndEffects(180.0F,
                new MobEffectInstance(MobEffects.f_19606_, 1200, 2),
                new MobEffectInstance(MobEffects.f_19607_, 2400, 0))));

    /**
     * This passes 1 to m_41487_ while its sibling immortal herbs pass 64. Its first effect,
     * f_19607_ for 2400 ticks at amplifier 0, is identical to OCTAGONAL_ICE_GRASS's second effect;
     * only the other effect differs.
     */
    public static final RegistryObject<Item> INFERNAL_DELICATE_APRICOT = ITEMS.register("infernal_delicate_apricot",
        () -> new CultivationItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC),
            "Fire-element immortal herb — boosts cultivation + flame power",
            "Born from volcanic spirit veins.",
            CultivationItem.xpAndEffects(180.0F,
                new MobEffectInstance(MobEffects.f_19607_, 2400, 0),
                new MobEffectInstance(MobEffects.f_19600_, 1200, 2))));

    /**
     * 250.0F is the largest XP given to xpAndEffects in this class. 6000 ticks is five minutes,
     * and amplifier 4 is level V. The second effect, 600 ticks at amplifier 3, is thirty seconds
     * at level IV.
     */
    public static final RegistryObject<Item> CRYSTAL_BLOOD_DRAGON_GINSENG = ITEMS.register("crystal_blood_dragon_ginseng",
        () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC),
            "Legendary ginseng — massive HP boost + cultivation XP",
            "Takes 10,000 years to mature. The king of herbs.",
            CultivationItem.xpAndEffects(250.0F,
                new MobEffectInstance(MobEffects.f_19616_, 6000, 4),
                new MobEffectInstance(MobEffects.f_19605_, 600, 3))));

    /**
     * Registered as "love_sickened_flower", which drops HEARTBROKEN from the field name.
     * boostTalent(2) carries the same 2 that the description quotes as "by 2", but the text is a
     * separate literal, so changing the amount means editing the string as well.
     */
    public static final RegistryObject<Item> LOVE_SICKENED_HEARTBROKEN_FLOWER = ITEMS.register("love_sickened_flower",
        () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC),
            "Legendary flower — permanently boosts innate talent by 2",
            "Grows where great love was lost. Incredibly precious.",
            CultivationItem.boostTalent(2)));

    /**
     * Registered as "velvet_sky_chrysanthemum" although the field starts with SINGULAR_. Java code
     * reaches it through the field, while saves and data files reach it through the id. The first
     * effect, 6000 ticks at amplifier 0, is five minutes at level I.
     */
    public static final RegistryObject<Item> SINGULAR_VELVET_SKY_CHRYSANTHEMUM = ITEMS.register("velvet_sky_chrysanthemum",
        () -> new CultivationItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC),
            "Immortal herb — boosts spirit power + night vision",
            "Blooms under moonlight on mountain peaks.",
            CultivationItem.xpAndEffects(160.0F,
                new MobEffectInstance(MobEffects.f_19611_, 6000, 0),
                new MobEffectInstance(MobEffects.f_19603_, 2400, 2))));

    /**
     * fullRestore() is the only CultivationItem factory in this class that takes no argument. The
     * id "full_moon_autumn_dew" drops PIERCING from the field name.
     */
    public static final RegistryObject<Item> FULL_MOON_PIERCING_AUTUMN_DEW = ITEMS.register("full_moon_autumn_dew",
        () -> new CultivationItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC),
            "Sacred dew — full restoration of body and spirit",
            "Collected from sacred trees during the autumn equinox.",
            CultivationItem.fullRestore()));

    // === 修炼丹药 ===
    public static final RegistryObject<Item> SPIRIT_RECOVERY_PILL = ITEMS.register("spirit_recovery_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(16),
            "Common pill — restores Spirit Power quickly",
            "Standard issue for spirit master academies.",
            CultivationItem.restoreSP(100.0F)));

    /**
     * grantXP(40.0F) with 8 passed to m_41487_. That is 1.6 times QI_GATHERING_PILL's 25.0F (40 /
     * 25).
     */
    public static final RegistryObject<Item> MERIDIAN_CLEANSING_PILL = ITEMS.register("meridian_cleansing_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.UNCOMMON),
            "Clears blocked meridians — grants cultivation XP",
            "Used during awakening ceremonies.",
            CultivationItem.grantXP(40.0F)));

    /**
     * EffectRegistry.MYSTERIOUS_HEAVEN.get() runs when this supplier builds the item, not when the
     * pill is used, so that effect must already be registered at item registration time. The same
     * holds for the four EffectRegistry pills that follow. The 2400-tick effect lasts two minutes
     * at level II.
     */
    public static final RegistryObject<Item> MYSTERIOUS_HEAVEN_PILL = ITEMS.register("mysterious_heaven_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.RARE),
            "Circulates spirit power by the Clear Sky art — sustained power & regen",
            "The Clear Sky School's foundational refinement, sealed in pill form.",
            CultivationItem.xpAndEffects(40.0F,
                new MobEffectInstance(EffectRegistry.MYSTERIOUS_HEAVEN.get(), 2400, 1),
                new MobEffectInstance(MobEffects.f_19605_, 600, 1))));

    /**
     * xpAndEffects also takes a single effect instance here, where other items pass two. 2400
     * ticks at amplifier 0 is two minutes at level I, alongside 35.0F.
     */
    public static final RegistryObject<Item> ADAMANTINE_BODY_PILL = ITEMS.register("adamantine_body_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.RARE),
            "Tempers the body like a Body-spirit sect master — heavy armor & poise",
            "Forged for those who would make their flesh their weapon.",
            CultivationItem.xpAndEffects(35.0F,
                new MobEffectInstance(EffectRegistry.ADAMANTINE_BODY.get(), 2400, 0))));

    /**
     * SERAPH_BLESSING for 1200 ticks at amplifier 1 is one minute at level II. Its 50.0F is the
     * largest XP among the five EffectRegistry pills, whose XP values are 40, 35, 50, 45 and 35.
     */
    public static final RegistryObject<Item> SERAPH_GRACE_PILL = ITEMS.register("seraph_grace_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.EPIC),
            "Bestows the Seraph's sacred light — steady healing radiance",
            "A fragment of angelic grace, distilled by a master hand.",
            CultivationItem.xpAndEffects(50.0F,
                new MobEffectInstance(EffectRegistry.SERAPH_BLESSING.get(), 1200, 1))));

    /**
     * 45.0F with KILLING_GOD_DOMAIN for 1200 ticks at amplifier 0, one minute at level I.
     */
    public static final RegistryObject<Item> KILLING_INTENT_PILL = ITEMS.register("killing_intent_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.EPIC),
            "Awakens the Killing God Domain — surging lethality in battle",
            "Refined from a Slaughter relic; it whispers of the City of Slaughter.",
            CultivationItem.xpAndEffects(45.0F,
                new MobEffectInstance(EffectRegistry.KILLING_GOD_DOMAIN.get(), 1200, 0))));

    /**
     * Shares ADAMANTINE_BODY_PILL's 35.0F, but GOLDEN_RADIANCE here runs 1200 ticks, half of that
     * pill's 2400.
     */
    public static final RegistryObject<Item> POLAR_WARD_PILL = ITEMS.register("polar_ward_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.RARE),
            "Golden radiance wards the deep cold — heal & quickened step",
            "Brewed against the Extreme North's killing frost.",
            CultivationItem.xpAndEffects(35.0F,
                new MobEffectInstance(EffectRegistry.GOLDEN_RADIANCE.get(), 1200, 0))));

    /**
     * 4 goes to m_41487_, with the same grantLevels(1) action as SPIRIT_ASCENSION_PILL.
     */
    public static final RegistryObject<Item> BREAKTHROUGH_PILL = ITEMS.register("breakthrough_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE),
            "Forces a cultivation breakthrough — +1 Soul Power",
            "Dangerous if used at wrong timing. Handle with care.",
            CultivationItem.grantLevels(1)));

    // === 药材（分级）===
    public static final RegistryObject<Item> DRAGON_ZOYSIA_LEAF = ITEMS.register("dragon_zoysia_leaf",
        () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON),
            "Medicinal leaf — moderate cultivation XP + regeneration",
            "Grows near spirit beast dens. Mild but effective.",
            CultivationItem.xpAndEffects(30.0F,
                new MobEffectInstance(MobEffects.f_19605_, 400, 1))));

    /**
     * 25.0F with 200 ticks of f_19618_ at amplifier 1, which is ten seconds at level II.
     */
    public static final RegistryObject<Item> SPIRIT_CONDENSING_PILL = ITEMS.register("spirit_condensing_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.UNCOMMON),
            "Condenses spirit energy — restores SP + cultivation XP",
            "Popular among Spirit Grandmasters.",
            CultivationItem.xpAndEffects(25.0F,
                new MobEffectInstance(MobEffects.f_19618_, 200, 1))));

    // === 探视仪 ===
    public static final RegistryObject<Item> SPIRIT_DETECTOR = ITEMS.register("spirit_detector",
        () -> new SpiritDetectorItem(new Item.Properties().m_41487_(1)));

    // ======= 小说原创魂器/斗技 =======
    public static final RegistryObject<Item> RAINSTORM_NEEDLE_BOX = ITEMS.register("rainstorm_needle_box",
        () -> new NovelArmamentItem.RainstormNeedleBox(new Item.Properties().m_41487_(1).m_41503_(120).m_41497_(Rarity.RARE)));
    /**
     * Each armament passes 1 to m_41487_ and its own figure to m_41503_: 120 for the needle box
     * above, 1200 here, 1500 for the hammer arm, 64 for the cover and 128 for the rod. The first
     * four are nested classes of NovelArmamentItem, each named directly in its supplier.
     */
    public static final RegistryObject<Item> SEVEN_KILL_SWORD = ITEMS.register("seven_kill_sword",
        () -> new NovelArmamentItem.SevenKillSword(new Item.Properties().m_41487_(1).m_41503_(1200).m_41497_(Rarity.EPIC)));
    /**
     * 1500 is the largest m_41503_ value in this class.
     */
    public static final RegistryObject<Item> CLEAR_SKY_HAMMER_ARM = ITEMS.register("clear_sky_hammer_arm",
        () -> new NovelArmamentItem.ClearSkyHammerArm(new Item.Properties().m_41487_(1).m_41503_(1500).m_41497_(Rarity.EPIC)));
    /**
     * 64 is the smallest of the five m_41503_ values.
     */
    public static final RegistryObject<Item> VAST_SEA_COVER = ITEMS.register("vast_sea_cover",
        () -> new NovelArmamentItem.VastSeaCover(new Item.Properties().m_41487_(1).m_41503_(64).m_41497_(Rarity.EPIC)));
    /**
     * The rod is the only one of these five not built from a NovelArmamentItem nested class. It
     * passes RARE like the needle box, where the three in between pass EPIC.
     */
    public static final RegistryObject<Item> ABYSSAL_FISHING_ROD = ITEMS.register("abyssal_fishing_rod",
        () -> new AbyssalFishingRodItem(new Item.Properties().m_41487_(1).m_41503_(128).m_41497_(Rarity.RARE)));

    // === 森林药材 ===
    public static final RegistryObject<Item> BLUE_SILVER_GRASS = ITEMS.register("blue_silver_grass",
        () -> CI(new Item.Properties().m_41487_(64), "Tang San's signature plant — grants minor XP", "The most common spirit herb. Considered useless by most.", CultivationItem.levelGated(1, 25, 3.0F)));
    /**
     * CI takes the same four arguments as the CultivationItem constructor, so this equals a direct
     * new CultivationItem(...). eff(...) likewise just builds a MobEffectInstance, here 600 ticks
     * (thirty seconds) at amplifier 1 (level II).
     */
    public static final RegistryObject<Item> DATURA_SNAKE = ITEMS.register("datura_snake",
        () -> CI(new Item.Properties().m_41487_(32), "Snake-shaped herb — boosts speed temporarily", "Grows in dark, damp caves. Smells of venom.",
            CultivationItem.levelGated(1, 30, 4.0F, eff(MobEffects.f_19596_, 600, 1))));
    /**
     * levelGated is called here with no effect argument. Across this class it receives from zero
     * to three effect instances, and only STAR_SOUL_PEARL_DEW passes three. In every levelGated
     * and levelGatedSP call here, the second number is larger than the first.
     */
    public static final RegistryObject<Item> NINE_TREASURE_PURPLE_ZOYSIA = ITEMS.register("nine_treasure_purple_zoysia",
        () -> CI(new Item.Properties().m_41487_(32).m_41497_(Rarity.UNCOMMON), "Purple grass — moderate cultivation boost", "Nine segments, each containing spiritual energy.", CultivationItem.levelGated(1, 30, 6.0F)));
    /**
     * 200 ticks is ten seconds, and amplifier 0 is level I.
     */
    public static final RegistryObject<Item> STAR_ANISE_GRASS = ITEMS.register("star_anise_grass",
        () -> CI(new Item.Properties().m_41487_(64), "Common herb — mild regeneration", "Star-shaped leaves. Found near spirit beast paths.",
            CultivationItem.levelGated(1, 25, 3.0F, eff(MobEffects.f_19605_, 200, 0))));
    /**
     * levelGatedSP shares levelGated's first two numbers, here 1 and 30, followed by a single
     * float (30.0F) and no effects.
     */
    public static final RegistryObject<Item> SPIRIT_MUSHROOM_HERB = ITEMS.register("spirit_mushroom_herb",
        () -> CI(new Item.Properties().m_41487_(64), "Glowing mushroom — restores SP", "Grows on spirit-infused decaying trees.", CultivationItem.levelGatedSP(1, 30, 30.0F)));
    /**
     * A duration of 1 tick, the shortest in this class, lasts one twentieth of a second.
     */
    public static final RegistryObject<Item> SMALL_GINSENG = ITEMS.register("small_ginseng",
        () -> CI(new Item.Properties().m_41487_(64), "Young ginseng — minor HP restoration", "Baby form of the great ginseng. Still useful.", CultivationItem.levelGated(1, 25, 5.0F, eff(MobEffects.f_19601_, 1, 0))));
    /**
     * 600 ticks at amplifier 1 is thirty seconds at level II.
     */
    public static final RegistryObject<Item> CLOUD_MUSHROOM = ITEMS.register("cloud_mushroom",
        () -> CI(new Item.Properties().m_41487_(64), "Floating mushroom — grants jump boost", "Grows on high mountain spirit forests.", CultivationItem.levelGated(1, 30, 4.0F, eff(MobEffects.f_19603_, 600, 1))));
    /**
     * 1200 ticks of f_19611_ at amplifier 0 is one minute at level I. Other items here give the
     * same effect for up to 6000 ticks.
     */
    public static final RegistryObject<Item> DEW_CRYSTAL_FLOWER = ITEMS.register("dew_crystal_flower",
        () -> CI(new Item.Properties().m_41487_(64), "Crystal dew flower — night vision", "Blooms at dawn, petals hold liquid qi.", CultivationItem.levelGated(1, 30, 4.0F, eff(MobEffects.f_19611_, 1200, 0))));
    /**
     * This is the first forest herb whose first levelGated number is 5 rather than 1. The pair 5
     * and 35 is shared with ICE_SPIRIT_FRUIT, MOONLIT_ORCHID and ESSENCE_GATHERING_PILL.
     */
    public static final RegistryObject<Item> FIRE_SPIRIT_FRUIT = ITEMS.register("fire_spirit_fruit",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON), "Fire fruit — grants fire resistance + XP", "Burns in the hand but doesn't hurt spirit masters.",
            CultivationItem.levelGated(5, 35, 8.0F, eff(MobEffects.f_19607_, 1200, 0))));
    /**
     * Same numbers as the fire fruit (5, 35, 8.0F), but the effect is f_19606_ for 600 ticks at
     * amplifier 1 instead of f_19607_ for 1200 ticks at 0.
     */
    public static final RegistryObject<Item> ICE_SPIRIT_FRUIT = ITEMS.register("ice_spirit_fruit",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON), "Ice fruit — grants damage resistance + XP", "Freezing cold. Strengthens the body's defenses.",
            CultivationItem.levelGated(5, 35, 8.0F, eff(MobEffects.f_19606_, 600, 1))));
    /**
     * levelGatedFoundation takes two integers, here 1 and 5. The four foundation calls in this
     * class pass (1, 5), (1, 8), (30, 20) and (65, 25), while FOUNDATION_PILL uses the ungated
     * foundationHeal(30).
     */
    public static final RegistryObject<Item> SPIRIT_DEW_LILY = ITEMS.register("spirit_dew_lily",
        () -> CI(new Item.Properties().m_41487_(64), "Gentle lily — heals foundation damage", "Grows near lakes of life. Purifies impurities.", CultivationItem.levelGatedFoundation(1, 5)));
    /**
     * AZURE_JADE_VINE and MIRROR_HEART_GRASS pass identical levelGated arguments (1, 30, 5.0F)
     * with no effect, so their actions match and they differ only in text and id.
     */
    public static final RegistryObject<Item> AZURE_JADE_VINE = ITEMS.register("azure_jade_vine",
        () -> CI(new Item.Properties().m_41487_(64), "Climbing vine herb — moderate XP", "Wraps around spirit trees. Absorbs ambient qi.", CultivationItem.levelGated(1, 30, 5.0F)));
    /**
     * Same 1, 30 and 5.0F as the jade vine, plus 400 ticks (twenty seconds) of f_19596_ at level
     * I.
     */
    public static final RegistryObject<Item> GOLDEN_FLY_GRASS = ITEMS.register("golden_fly_grass",
        () -> CI(new Item.Properties().m_41487_(64), "Winged grass — grants speed + XP", "Seeds float on spirit energy currents.",
            CultivationItem.levelGated(1, 30, 5.0F, eff(MobEffects.f_19596_, 400, 0))));
    /**
     * levelGatedSP(1, 35, 60.0F) doubles SPIRIT_MUSHROOM_HERB's 30.0F, and 16 goes to m_41487_
     * instead of 64.
     */
    public static final RegistryObject<Item> SPIRIT_STONE_MILK = ITEMS.register("spirit_stone_milk",
        () -> CI(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON), "Liquid qi essence — moderate SP restore", "Drips from qi stone deposits over millennia.", CultivationItem.levelGatedSP(1, 35, 60.0F)));

    // === 森林药材 Part 2 ===
    public static final RegistryObject<Item> BLOOD_COAGULATION_HERB = ITEMS.register("blood_coagulation_herb",
        () -> CI(new Item.Properties().m_41487_(64), "Stops bleeding — heals + absorption", "Red herb used by spirit master medics.", CultivationItem.levelGated(1, 30, 4.0F, eff(MobEffects.f_19605_, 400, 1), eff(MobEffects.f_19617_, 600, 1))));
    public static final RegistryObject<Item> MOONLIT_ORCHID = ITEMS.register("moonlit_orchid",
        () -> CI(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON), "Rare orchid — cultivation XP + night vision", "Only blooms under moonlight. Fragrant and soothing.", CultivationItem.levelGated(5, 35, 9.0F, eff(MobEffects.f_19611_, 2400, 0))));
    /**
     * 800 ticks is forty seconds, and amplifier 1 gives level II.
     */
    public static final RegistryObject<Item> WIND_SPIRIT_FLOWER = ITEMS.register("wind_spirit_flower",
        () -> CI(new Item.Properties().m_41487_(64), "Wind flower — speed boost + minor XP", "Petals spin like miniature windmills.", CultivationItem.levelGated(1, 30, 4.0F, eff(MobEffects.f_19596_, 800, 1))));
    /**
     * The lowest figures of any levelGated call in this class: a second number of 20 and a float
     * of 2.0F.
     */
    public static final RegistryObject<Item> JADE_PHOSPHOR_MOSS = ITEMS.register("jade_phosphor_moss",
        () -> CI(new Item.Properties().m_41487_(64), "Glowing moss — minor XP, very common", "Coats cave walls in spirit forests.", CultivationItem.levelGated(1, 20, 2.0F)));
    /**
     * 25.0F is the smallest float passed to levelGatedSP here. The largest is
     * THOUSAND_YEAR_ICE_CORE's 200.0F, eight times as much.
     */
    public static final RegistryObject<Item> SOUL_CONDENSING_GRASS = ITEMS.register("soul_condensing_grass",
        () -> CI(new Item.Properties().m_41487_(64), "Grass that condenses spirit — SP restore", "Common in high-qi areas. Eaten raw.", CultivationItem.levelGatedSP(1, 25, 25.0F)));
    /**
     * levelGatedFoundation(1, 8) passes 8 where SPIRIT_DEW_LILY passes 5, with the same first
     * number, 1.
     */
    public static final RegistryObject<Item> SPIRIT_CALMING_TEA = ITEMS.register("spirit_calming_tea",
        () -> CI(new Item.Properties().m_41487_(64), "Calming tea leaf — heals foundation + minor XP", "Brewed by sect alchemists. Stabilizes cultivation.", CultivationItem.levelGatedFoundation(1, 8)));
    /**
     * 10.0F is the largest float among the levelGated calls whose first number is 5.
     */
    public static final RegistryObject<Item> ESSENCE_GATHERING_PILL = ITEMS.register("essence_gathering_pill",
        () -> CI(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON), "Refined pill — good XP for low ranks", "Standard cultivation aid for Spirit Masters.", CultivationItem.levelGated(5, 35, 10.0F)));
    /**
     * The only call whose second number is 39. 600 ticks at amplifier 0 is thirty seconds at level
     * I.
     */
    public static final RegistryObject<Item> THUNDERCLAP_BERRY = ITEMS.register("thunderclap_berry",
        () -> CI(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON), "Electric berry — strength + XP", "Crackles with static. Invigorates muscles.", CultivationItem.levelGated(10, 39, 9.0F, eff(MobEffects.f_19600_, 600, 0))));
    public static final RegistryObject<Item> MIRROR_HEART_GRASS = ITEMS.register("mirror_heart_grass",
        () -> CI(new Item.Properties().m_41487_(64), "Reflective grass — clarity + minor XP", "Used in meditation. Clears mental impurities.", CultivationItem.levelGated(1, 30, 5.0F)));
    public static final RegistryObject<Item> SUNRISE_HERB = ITEMS.register("sunrise_herb",
        () -> CI(new Item.Properties().m_41487_(64), "Dawn herb — warmth + moderate XP", "Blooms at sunrise and wilts by noon.", CultivationItem.levelGated(1, 25, 4.0F, eff(MobEffects.f_19607_, 400, 0))));
    /**
     * The other calls whose first number is 1 pass floats from 2.0F to 6.0F; this one passes
     * 22.0F.
     */
    public static final RegistryObject<Item> SPIRIT_DEW_ROOT = ITEMS.register("spirit_dew_root",
        () -> CI(new Item.Properties().m_41487_(64), "Underground root — solid XP for beginners", "Found underground in spirit forests. Nutritious.", CultivationItem.levelGated(1, 30, 22.0F)));

    // === 高级药材 Part 3 ===
    public static final RegistryObject<Item> NINE_PETAL_JADE_LOTUS = ITEMS.register("nine_petal_jade_lotus",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), "§bJade lotus — massive cultivation boost (SP 40+)", "Nine-petaled lotus growing in spirit springs.", CultivationItem.levelGated(40, 70, 30.0F, eff(MobEffects.f_19605_, 600, 2))));
    /**
     * Each description in this group quotes the first levelGated or levelGatedTalent number after
     * "SP", as 50 here matches "(SP 50+)". The two are separate literals and stay in step only by
     * hand. The leading "§d" is a formatting code and is not shown as text.
     */
    public static final RegistryObject<Item> PURPLE_GOD_GINSENG = ITEMS.register("purple_god_ginseng",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC), "§dPurple divine ginseng — extreme XP (SP 50+)", "10,000-year ginseng variant. Divine-grade herb.", CultivationItem.levelGated(50, 80, 45.0F, eff(MobEffects.f_19616_, 3600, 3))));
    /**
     * 40 and 65, with 1200 ticks at amplifier 2, which is one minute at level III.
     */
    public static final RegistryObject<Item> HEAVEN_BLUE_VINE = ITEMS.register("heaven_blue_vine",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), "§9Heaven vine — powerful XP + damage boost (SP 40+)", "Grows in the canopy of the oldest spirit trees.", CultivationItem.levelGated(40, 65, 25.0F, eff(MobEffects.f_19600_, 1200, 2))));
    /**
     * Two effects: one minute of f_19606_ at level III and two minutes of f_19607_ at level I.
     */
    public static final RegistryObject<Item> FROZEN_CORE_LOTUS = ITEMS.register("frozen_core_lotus",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), "§bFrozen lotus — ice affinity + XP (SP 45+)", "Grows in subzero spirit pools. Purifies meridians.", CultivationItem.levelGated(45, 70, 28.0F, eff(MobEffects.f_19606_, 1200, 2), eff(MobEffects.f_19607_, 2400, 0))));
    /**
     * Shares HEAVEN_BLUE_VINE's 40, 65 and 1200 ticks, but raises the amplifier from 2 to 3 and
     * lowers the float from 25.0F to 22.0F.
     */
    public static final RegistryObject<Item> DRAGON_BEARD_HERB = ITEMS.register("dragon_beard_herb",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), "§6Dragon beard — massive strength (SP 40+)", "Wispy herb resembling dragon whiskers.", CultivationItem.levelGated(40, 65, 22.0F, eff(MobEffects.f_19600_, 1200, 3))));
    /**
     * Both effects last 1200 ticks at amplifier 3, one minute at level IV each.
     */
    public static final RegistryObject<Item> THOUSAND_YEAR_SNOW_GINSENG = ITEMS.register("thousand_year_snow_ginseng",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), "§fSnow ginseng — full heal + strong XP (SP 40+)", "Grows on snowy peaks for centuries. Incredibly potent.", CultivationItem.levelGated(40, 70, 25.0F, eff(MobEffects.f_19605_, 1200, 3), eff(MobEffects.f_19617_, 1200, 3))));
    /**
     * One of the few high-tier herbs with no effect: only 50, 80 and 35.0F.
     */
    public static final RegistryObject<Item> SOUL_BREAKING_GRASS = ITEMS.register("soul_breaking_grass",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), "§cDangerous herb — forces breakthrough (SP 50+)", "Violent spiritual energy. Use at breakthrough only.", CultivationItem.levelGated(50, 80, 35.0F)));
    /**
     * levelGatedTalent takes two integers. 55 matches "(SP 55+)". Its 1 is the smallest second
     * figure of the three talent calls, which pass 1, 2 and 3. 4 goes to m_41487_.
     */
    public static final RegistryObject<Item> GOLDEN_THREAD_CHRYSANTHEMUM = ITEMS.register("golden_thread_chrysanthemum",
        () -> CI(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE), "§6Golden chrysanthemum — talent boost (SP 55+)", "Golden threads carry pure spiritual essence.", CultivationItem.levelGatedTalent(55, 1)));
    /**
     * 3600 ticks at amplifier 4 is three minutes at level V, and 600 ticks at amplifier 2 is
     * thirty seconds at level III. 4 goes to m_41487_.
     */
    public static final RegistryObject<Item> BLOOD_JADE_GANODERMA = ITEMS.register("blood_jade_ganoderma",
        () -> CI(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE), "§4Blood mushroom — HP boost + heal (SP 40+)", "Blood-red reishi mushroom. Incredibly rare.", CultivationItem.levelGated(40, 70, 15.0F, eff(MobEffects.f_19616_, 3600, 4), eff(MobEffects.f_19605_, 600, 2))));
    /**
     * 60 and 90 with 55.0F. That float ties with STAR_SOUL_PEARL_DEW and
     * NINE_REVOLUTION_GOLDEN_PILL as the largest given to levelGated.
     */
    public static final RegistryObject<Item> IMMORTAL_DEW_FLOWER = ITEMS.register("immortal_dew_flower",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC), "§dImmortal flower — full restore + XP (SP 60+)", "Blooms once per century. Contains condensed qi.", CultivationItem.levelGated(60, 90, 55.0F, eff(MobEffects.f_19605_, 1200, 4), eff(MobEffects.f_19617_, 2400, 4))));
    /**
     * 1800 ticks is ninety seconds, and amplifier 3 is level IV.
     */
    public static final RegistryObject<Item> AZURE_DRAGON_VINE = ITEMS.register("azure_dragon_vine",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), "§1Dragon vine — massive defense (SP 45+)", "Twisting vine infused with azure dragon energy.", CultivationItem.levelGated(45, 70, 24.0F, eff(MobEffects.f_19606_, 1800, 3))));

    // === 稀有创意药材 Part 4 ===
    public static final RegistryObject<Item> VOID_SPIRIT_MUSHROOM = ITEMS.register("void_spirit_mushroom",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), "§5Void mushroom — invisibility + XP (SP 50+)", "Grows in the void between dimensions. Terrifying.", CultivationItem.levelGated(50, 75, 25.0F, eff(MobEffects.f_19609_, 1200, 0))));
    /**
     * The description is "§e" joined to the rest with +, which makes the same single string as
     * writing them together. 70 and 2 match "(SP 70+)" and "+2 talent".
     */
    public static final RegistryObject<Item> HEAVENLY_ESSENCE_FRUIT = ITEMS.register("heavenly_essence_fruit",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC), "§e" + "Heavenly fruit — +2 talent (SP 70+)", "Fruit from the divine realm. Reshapes the body.", CultivationItem.levelGatedTalent(70, 2)));
    public static final RegistryObject<Item> PHOENIX_REBIRTH_FLOWER = ITEMS.register("phoenix_rebirth_flower",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC), "§6Phoenix flower — full restore + fire aura (SP 60+)", "Born from phoenix ashes. Burns with rebirth energy.", CultivationItem.levelGated(60, 90, 45.0F, eff(MobEffects.f_19607_, 6000, 0), eff(MobEffects.f_19605_, 1200, 4))));
    /**
     * 200.0F is eight times SOUL_CONDENSING_GRASS's 25.0F, with 45 and 80 as the first two numbers
     * and 4 passed to m_41487_.
     */
    public static final RegistryObject<Item> THOUSAND_YEAR_ICE_CORE = ITEMS.register("thousand_year_ice_core",
        () -> CI(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE), "§bFrozen core — SP restore + defense (SP 45+)", "Crystallized ice qi from ancient glaciers.", CultivationItem.levelGatedSP(45, 80, 200.0F)));
    /**
     * levelGatedFoundation(65, 25) has both the highest first number and the largest second
     * integer of the four foundation calls.
     */
    public static final RegistryObject<Item> DIVINE_DEWDROP_ORCHID = ITEMS.register("divine_dewdrop_orchid",
        () -> CI(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), "§dDivine orchid — foundation heal + XP (SP 65+)", "Purifies all impurities. Perfects cultivation base.", CultivationItem.levelGatedFoundation(65, 25)));
    /**
     * One minute of f_19600_ at level III and ninety seconds of f_19607_ at level I.
     */
    public static final RegistryObject<Item> MOLTEN_SPIRIT_ROOT = ITEMS.register("molten_spirit_root",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), "§cMolten root — fire power + massive XP (SP 45+)", "Root that grows through lava. Burns with qi.", CultivationItem.levelGated(45, 70, 28.0F, eff(MobEffects.f_19600_, 1200, 2), eff(MobEffects.f_19607_, 1800, 0))));
    /**
     * The second number, 95, is second only to STAR_SOUL_PEARL_DEW's 99. 6000 ticks at amplifier 5
     * is five minutes at level VI; 5 is the highest amplifier in this class, also used by
     * LONGEVITY_PILL and STAR_SOUL_PEARL_DEW.
     */
    public static final RegistryObject<Item> TEN_THOUSAND_YEAR_LINGZHI = ITEMS.register("ten_thousand_year_lingzhi",
        () -> CI(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), "§6Ancient reishi — supreme XP + HP (SP 70+)", "King of mushrooms. 10,000 years to mature.", CultivationItem.levelGated(70, 95, 54.0F, eff(MobEffects.f_19616_, 6000, 5), eff(MobEffects.f_19605_, 1200, 3))));
    /**
     * One minute each of two effects, at levels III and II.
     */
    public static final RegistryObject<Item> BLACK_JADE_SPIRIT_LEAF = ITEMS.register("black_jade_spirit_leaf",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), "§8Black jade leaf — dark power + XP (SP 50+)", "Grows in darkness. Absorbs negative spiritual energy.", CultivationItem.levelGated(50, 75, 30.0F, eff(MobEffects.f_19600_, 1200, 2), eff(MobEffects.f_19606_, 1200, 1))));
    /**
     * 6000 ticks of f_19611_ at level I, and 3600 ticks (three minutes) of f_19603_ at level IV.
     */
    public static final RegistryObject<Item> HEAVEN_DREAM_FRUIT = ITEMS.register("heaven_dream_fruit",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC), "§dDream fruit — visions + massive XP (SP 60+)", "Eating grants prophetic visions. Extremely rare.", CultivationItem.levelGated(60, 85, 40.0F, eff(MobEffects.f_19611_, 6000, 0), eff(MobEffects.f_19603_, 3600, 3))));
    /**
     * f_19591_ appears nowhere else in this class. It runs 1200 ticks at level I, next to two
     * minutes of f_19607_.
     */
    public static final RegistryObject<Item> VERMILION_BIRD_FEATHER_GRASS = ITEMS.register("vermilion_bird_feather_grass",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), "§cFeather grass — fire flight + XP (SP 50+)", "Shaped like vermilion bird feathers. Burns eternally.", CultivationItem.levelGated(50, 75, 32.0F, eff(MobEffects.f_19607_, 2400, 0), eff(MobEffects.f_19591_, 1200, 0))));
    /**
     * The only call with three effects, and it carries the highest bounds in the class, 80 and 99.
     * The third effect is one minute of f_19606_ at level IV, and the second is two minutes at
     * level VI.
     */
    public static final RegistryObject<Item> STAR_SOUL_PEARL_DEW = ITEMS.register("star_soul_pearl_dew",
        () -> CI(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), "§eStar dew — complete restoration (SP 80+)", "Collected from falling stars. Legendary rarity.", CultivationItem.levelGated(80, 99, 55.0F, eff(MobEffects.f_19605_, 1200, 4), eff(MobEffects.f_19617_, 2400, 5), eff(MobEffects.f_19606_, 1200, 3))));

    // === 传说药材 Part 5 ===
    public static final RegistryObject<Item> GOD_BESTOWED_SPIRIT_RING_GRASS = ITEMS.register("god_bestowed_spirit_ring_grass",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC), "§6God-bestowed grass — +3 talent (SP 80+)", "Said to be planted by the God King himself.", CultivationItem.levelGatedTalent(80, 3)));

    // 二觉材料
    // 命魂：蓝银草 — 阿银精华
    public static final RegistryObject<Item> BLUE_SILVER_EMPEROR_ESSENCE = ITEMS.register("blue_silver_emperor_essence",
        () -> new SecondAwakeningItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC),
            "blue_silver_emperor_essence", MartialSoulType.BLUE_SILVER_GRASS,
            "Condensed essence of the Blue Silver Empress Ah Yin. Required for Second Awakening."));
    /**
     * SecondAwakeningItem gets its own id again as a plain string, next to a MartialSoulType and a
     * lore line. In all five declarations that string equals the id given to ITEMS.register, but
     * they are separate literals, so renaming one means renaming the other.
     */
    public static final RegistryObject<Item> PHOENIX_FEATHER_CROWN = ITEMS.register("phoenix_feather_crown",
        () -> new SecondAwakeningItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC),
            "phoenix_feather_crown", MartialSoulType.PHOENIX,
            "A crown woven of vermilion plumage. Ignites the Celestial Phoenix within."));
    /**
     * Bound to MartialSoulType.SOFT_BONED_RABBIT, with the lore text as the last constructor
     * argument.
     */
    public static final RegistryObject<Item> HEAVEN_DREAM_SILK = ITEMS.register("heaven_dream_silk",
        () -> new SecondAwakeningItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC),
            "heaven_dream_silk", MartialSoulType.SOFT_BONED_RABBIT,
            "Silk spun from the Heaven Dream Ice Silkworm. Awakens the buried silkworm lineage."));
    /**
     * This token and SEVEN_TREASURE_CRYSTAL both pass NINE_HEART_BEGONIA, so two items map to one
     * soul type. Code that looks items up by soul type cannot assume a single match.
     */
    public static final RegistryObject<Item> SECT_INHERITANCE_TOKEN = ITEMS.register("sect_inheritance_token",
        () -> new SecondAwakeningItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC),
            "sect_inheritance_token", MartialSoulType.NINE_HEART_BEGONIA,
            "A jade token passed down within the Seven Treasure Glazed Sect. Awakens the Nine Heart bloom."));
    /**
     * The second NINE_HEART_BEGONIA item. Only its id and lore text differ from the token above.
     */
    public static final RegistryObject<Item> SEVEN_TREASURE_CRYSTAL = ITEMS.register("seven_treasure_crystal",
        () -> new SecondAwakeningItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC),
            "seven_treasure_crystal", MartialSoulType.NINE_HEART_BEGONIA,
            "Seven-faceted crystal granted only to a Sect Heir. Ignites the Seven Treasure Glazed Pagoda form."));

    /**
     * SpiritContractRootItem is built from Properties with 4 passed to m_41487_ and EPIC.
     */
    public static final RegistryObject<Item> SPIRIT_CONTRACT_ROOT = ITEMS.register("spirit_contract_root",
        () -> new SpiritContractRootItem(new Item.Properties().m_41487_(4).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> PURPLE_DEMON_EYE_FRUIT = ITEMS.register("purple_demon_eye_fruit",
        () -> CI(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), "§5Demon eye fruit — night vision + strength (SP 45+)", "Grants demon-eye perception. Grows in abyssal caves.", CultivationItem.levelGated(45, 70, 24.0F, eff(MobEffects.f_19611_, 3600, 0), eff(MobEffects.f_19600_, 1200, 1))));
    /**
     * 55 and 85 with 40.0F. Two minutes of f_19606_ at level IV and three minutes of f_19616_ at
     * level IV.
     */
    public static final RegistryObject<Item> EARTHCORE_MARROW_CRYSTAL = ITEMS.register("earthcore_marrow_crystal",
        () -> CI(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), "§6Earth core crystal — foundation heal + XP (SP 55+)", "Crystallized essence from the planet's core.", CultivationItem.levelGated(55, 85, 40.0F, eff(MobEffects.f_19606_, 2400, 3), eff(MobEffects.f_19616_, 3600, 3))));

    // 修炼手册
    public static final RegistryObject<Item> CULTIVATION_MANUAL = ITEMS.register("cultivation_manual",
        () -> new CultivationManualItem());

    // === 药材方块物品 ===
    public static final RegistryObject<Item> SPIRIT_GRASS_ITEM = ITEMS.register("spirit_grass",
        () -> new BlockItem(BlockRegistry.SPIRIT_GRASS.get(), new Item.Properties()));
    /**
     * The supplier calls BlockRegistry.SPIRIT_FLOWER.get(), so that block must already be
     * registered when Forge runs this supplier, or get() throws and the item is never created.
     * Every BlockItem below depends on its block in the same way.
     */
    public static final RegistryObject<Item> SPIRIT_FLOWER_ITEM = ITEMS.register("spirit_flower",
        () -> new BlockItem(BlockRegistry.SPIRIT_FLOWER.get(), new Item.Properties()));

    // ======= 药材方块物品 =======
    public static final RegistryObject<Item> H_EIGHT_PETAL_IMMORTAL_ORCHID_ITEM = ITEMS.register("eight_petal_immortal_orchid", () -> new BlockItem(BlockRegistry.H_EIGHT_PETAL_IMMORTAL_ORCHID.get(), new Item.Properties()));
    /**
     * Fields in this group keep an H_ prefix and an _ITEM suffix that their ids leave out, so
     * H_NARCISSUS_JADE_BONE_ITEM is saved as "ixvomex:narcissus_jade_bone". Each of these
     * BlockItems gets a bare new Item.Properties() with no chained calls.
     */
    public static final RegistryObject<Item> H_NARCISSUS_JADE_BONE_ITEM = ITEMS.register("narcissus_jade_bone", () -> new BlockItem(BlockRegistry.H_NARCISSUS_JADE_BONE.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_ICEFIRE_TWIN_STAMEN_ITEM = ITEMS.register("icefire_twin_stamen", () -> new BlockItem(BlockRegistry.H_ICEFIRE_TWIN_STAMEN.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_BLOODLOTUS_KING_BUD_ITEM = ITEMS.register("bloodlotus_king_bud", () -> new BlockItem(BlockRegistry.H_BLOODLOTUS_KING_BUD.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SKYVINE_BLUESILVER_SPRIG_ITEM = ITEMS.register("skyvine_bluesilver_sprig", () -> new BlockItem(BlockRegistry.H_SKYVINE_BLUESILVER_SPRIG.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_STARCROWN_GRASS_ITEM = ITEMS.register("starcrown_grass", () -> new BlockItem(BlockRegistry.H_STARCROWN_GRASS.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_GHOSTVINE_PEARL_ITEM = ITEMS.register("ghostvine_pearl", () -> new BlockItem(BlockRegistry.H_GHOSTVINE_PEARL.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SUNMOTHER_CHRYSANTH_ITEM = ITEMS.register("sunmother_chrysanth", () -> new BlockItem(BlockRegistry.H_SUNMOTHER_CHRYSANTH.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_MOONSHADE_BELL_ITEM = ITEMS.register("moonshade_bell", () -> new BlockItem(BlockRegistry.H_MOONSHADE_BELL.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SERPENTCOIL_FERN_ITEM = ITEMS.register("serpentcoil_fern", () -> new BlockItem(BlockRegistry.H_SERPENTCOIL_FERN.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_TITANHIDE_MOSS_ITEM = ITEMS.register("titanhide_moss", () -> new BlockItem(BlockRegistry.H_TITANHIDE_MOSS.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_DRAGONWELL_REED_ITEM = ITEMS.register("dragonwell_reed", () -> new BlockItem(BlockRegistry.H_DRAGONWELL_REED.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_PHOENIXDOWN_POPPY_ITEM = ITEMS.register("phoenixdown_poppy", () -> new BlockItem(BlockRegistry.H_PHOENIXDOWN_POPPY.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SEAGODS_PEARL_KELP_ITEM = ITEMS.register("seagods_pearl_kelp", () -> new BlockItem(BlockRegistry.H_SEAGODS_PEARL_KELP.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_HAOTIAN_CLOUD_BLOOM_ITEM = ITEMS.register("haotian_cloud_bloom", () -> new BlockItem(BlockRegistry.H_HAOTIAN_CLOUD_BLOOM.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SLAUGHTER_THORN_ITEM = ITEMS.register("slaughter_thorn", () -> new BlockItem(BlockRegistry.H_SLAUGHTER_THORN.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_ASURA_ASHFLOWER_ITEM = ITEMS.register("asura_ashflower", () -> new BlockItem(BlockRegistry.H_ASURA_ASHFLOWER.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_LAKE_OF_LIFE_LILY_ITEM = ITEMS.register("lake_of_life_lily", () -> new BlockItem(BlockRegistry.H_LAKE_OF_LIFE_LILY.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SPIRITNEXUS_CLOVER_ITEM = ITEMS.register("spiritnexus_clover", () -> new BlockItem(BlockRegistry.H_SPIRITNEXUS_CLOVER.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_YINYANG_MIRROR_ORCHID_ITEM = ITEMS.register("yinyang_mirror_orchid", () -> new BlockItem(BlockRegistry.H_YINYANG_MIRROR_ORCHID.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_GOLDCROW_SUNFRUIT_ITEM = ITEMS.register("goldcrow_sunfruit", () -> new BlockItem(BlockRegistry.H_GOLDCROW_SUNFRUIT.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SILVERSTEP_GRASS_ITEM = ITEMS.register("silverstep_grass", () -> new BlockItem(BlockRegistry.H_SILVERSTEP_GRASS.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_BEASTCALLER_BUD_ITEM = ITEMS.register("beastcaller_bud", () -> new BlockItem(BlockRegistry.H_BEASTCALLER_BUD.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_DOULUO_IRON_ROOT_ITEM = ITEMS.register("douluo_iron_root", () -> new BlockItem(BlockRegistry.H_DOULUO_IRON_ROOT.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_CLEARSKY_ANVILCAP_ITEM = ITEMS.register("clearsky_anvilcap", () -> new BlockItem(BlockRegistry.H_CLEARSKY_ANVILCAP.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SHREK_SCHOLAR_SAGE_ITEM = ITEMS.register("shrek_scholar_sage", () -> new BlockItem(BlockRegistry.H_SHREK_SCHOLAR_SAGE.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_TANGMEN_NEEDLE_LEAF_ITEM = ITEMS.register("tangmen_needle_leaf", () -> new BlockItem(BlockRegistry.H_TANGMEN_NEEDLE_LEAF.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_RINGSHADOW_IRIS_ITEM = ITEMS.register("ringshadow_iris", () -> new BlockItem(BlockRegistry.H_RINGSHADOW_IRIS.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_TRIBULATION_CHARFLOWER_ITEM = ITEMS.register("tribulation_charflower", () -> new BlockItem(BlockRegistry.H_TRIBULATION_CHARFLOWER.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_VASTSEA_FOAMELLA_ITEM = ITEMS.register("vastsea_foamella", () -> new BlockItem(BlockRegistry.H_VASTSEA_FOAMELLA.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_GUDOU_WRESTLEVINE_ITEM = ITEMS.register("gudou_wrestlevine", () -> new BlockItem(BlockRegistry.H_GUDOU_WRESTLEVINE.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_MIRRORFRUIT_SPRIG_ITEM = ITEMS.register("mirrorfruit_sprig", () -> new BlockItem(BlockRegistry.H_MIRRORFRUIT_SPRIG.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SOULCHIME_DAFF_ITEM = ITEMS.register("soulchime_daff", () -> new BlockItem(BlockRegistry.H_SOULCHIME_DAFF.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_STARDOU_HEART_MOSS_ITEM = ITEMS.register("stardou_heart_moss", () -> new BlockItem(BlockRegistry.H_STARDOU_HEART_MOSS.get(), new Item.Properties()));
    /**
     * "qi_gathering_grass" is a block item and a different id from QI_GATHERING_PILL's
     * "qi_gathering_pill". Ids must be unique within ITEMS, and DeferredRegister rejects a second
     * registration under the same name.
     */
    public static final RegistryObject<Item> H_QI_GATHERING_GRASS_ITEM = ITEMS.register("qi_gathering_grass", () -> new BlockItem(BlockRegistry.H_QI_GATHERING_GRASS.get(), new Item.Properties()));
    /**
     * Three distinct ids start with "dragon_beard": this block item, the CultivationItem
     * "dragon_beard_herb", and the later block item "dragon_beard_grass".
     */
    public static final RegistryObject<Item> H_DRAGON_BEARD_ICEFIRE_FRUIT_ITEM = ITEMS.register("dragon_beard_icefire_fruit", () -> new BlockItem(BlockRegistry.H_DRAGON_BEARD_ICEFIRE_FRUIT.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_BONE_GROWING_MUSHROOM_ITEM = ITEMS.register("bone_growing_mushroom", () -> new BlockItem(BlockRegistry.H_BONE_GROWING_MUSHROOM.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SEVEN_ILLUSION_SALIVA_ITEM = ITEMS.register("seven_illusion_saliva", () -> new BlockItem(BlockRegistry.H_SEVEN_ILLUSION_SALIVA.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_BURNING_BLOOD_GINSENG_ITEM = ITEMS.register("burning_blood_ginseng", () -> new BlockItem(BlockRegistry.H_BURNING_BLOOD_GINSENG.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_ICY_HEART_GRASS_ITEM = ITEMS.register("icy_heart_grass", () -> new BlockItem(BlockRegistry.H_ICY_HEART_GRASS.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_PURPLE_SPIRIT_CRYSTAL_BLOOM_ITEM = ITEMS.register("purple_spirit_crystal_bloom", () -> new BlockItem(BlockRegistry.H_PURPLE_SPIRIT_CRYSTAL_BLOOM.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_GREEN_LOTUS_SEEDLING_ITEM = ITEMS.register("green_lotus_seedling", () -> new BlockItem(BlockRegistry.H_GREEN_LOTUS_SEEDLING.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_HEAVENLY_FLAME_NETTLE_ITEM = ITEMS.register("heavenly_flame_nettle", () -> new BlockItem(BlockRegistry.H_HEAVENLY_FLAME_NETTLE.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_MYSTERIOUS_YELLOW_ROOT_ITEM = ITEMS.register("mysterious_yellow_root", () -> new BlockItem(BlockRegistry.H_MYSTERIOUS_YELLOW_ROOT.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SOUL_SETTLING_FLOWER_ITEM = ITEMS.register("soul_settling_flower", () -> new BlockItem(BlockRegistry.H_SOUL_SETTLING_FLOWER.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_DOU_QI_ORCHID_ITEM = ITEMS.register("dou_qi_orchid", () -> new BlockItem(BlockRegistry.H_DOU_QI_ORCHID.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_BLOOD_ESSENCE_BERRY_ITEM = ITEMS.register("blood_essence_berry", () -> new BlockItem(BlockRegistry.H_BLOOD_ESSENCE_BERRY.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_WINDWALK_DANDELION_ITEM = ITEMS.register("windwalk_dandelion", () -> new BlockItem(BlockRegistry.H_WINDWALK_DANDELION.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_EARTHCORE_FUNGUS_ITEM = ITEMS.register("earthcore_fungus", () -> new BlockItem(BlockRegistry.H_EARTHCORE_FUNGUS.get(), new Item.Properties()));
    /**
     * "frostspirit_plum" and the later "frost_plum_blossom" are separate block items backed by
     * separate BlockRegistry entries.
     */
    public static final RegistryObject<Item> H_FROSTSPIRIT_PLUM_ITEM = ITEMS.register("frostspirit_plum", () -> new BlockItem(BlockRegistry.H_FROSTSPIRIT_PLUM.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_THOUSAND_YEAR_GNARLROOT_ITEM = ITEMS.register("thousand_year_gnarlroot", () -> new BlockItem(BlockRegistry.H_THOUSAND_YEAR_GNARLROOT.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SKYBURN_MARIGOLD_ITEM = ITEMS.register("skyburn_marigold", () -> new BlockItem(BlockRegistry.H_SKYBURN_MARIGOLD.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SERENE_POND_LOTUS_ITEM = ITEMS.register("serene_pond_lotus", () -> new BlockItem(BlockRegistry.H_SERENE_POND_LOTUS.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_BEAST_FIRE_CAP_ITEM = ITEMS.register("beast_fire_cap", () -> new BlockItem(BlockRegistry.H_BEAST_FIRE_CAP.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_MERIDIAN_SILK_VINE_ITEM = ITEMS.register("meridian_silk_vine", () -> new BlockItem(BlockRegistry.H_MERIDIAN_SILK_VINE.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_STORMCALL_THISTLE_ITEM = ITEMS.register("stormcall_thistle", () -> new BlockItem(BlockRegistry.H_STORMCALL_THISTLE.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_PILL_TRIBULATION_MOSS_ITEM = ITEMS.register("pill_tribulation_moss", () -> new BlockItem(BlockRegistry.H_PILL_TRIBULATION_MOSS.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_GOLDEN_MERIDIAN_GINKGO_ITEM = ITEMS.register("golden_meridian_ginkgo", () -> new BlockItem(BlockRegistry.H_GOLDEN_MERIDIAN_GINKGO.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SHADOW_DEVOUR_IVY_ITEM = ITEMS.register("shadow_devour_ivy", () -> new BlockItem(BlockRegistry.H_SHADOW_DEVOUR_IVY.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SPIRIT_PERCEPTION_BUD_ITEM = ITEMS.register("spirit_perception_bud", () -> new BlockItem(BlockRegistry.H_SPIRIT_PERCEPTION_BUD.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_CLOUDSEA_COTTON_ITEM = ITEMS.register("cloudsea_cotton", () -> new BlockItem(BlockRegistry.H_CLOUDSEA_COTTON.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_FLAME_MANTRA_PETAL_ITEM = ITEMS.register("flame_mantra_petal", () -> new BlockItem(BlockRegistry.H_FLAME_MANTRA_PETAL.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_VERMILION_FRUIT_BUSH_ITEM = ITEMS.register("vermilion_fruit_bush", () -> new BlockItem(BlockRegistry.H_VERMILION_FRUIT_BUSH.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_NINE_DRAGON_THUNDER_BAMBOO_ITEM = ITEMS.register("nine_dragon_thunder_bamboo", () -> new BlockItem(BlockRegistry.H_NINE_DRAGON_THUNDER_BAMBOO.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SOULCOOL_MINT_ITEM = ITEMS.register("soulcool_mint", () -> new BlockItem(BlockRegistry.H_SOULCOOL_MINT.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_ASHEN_REBIRTH_LILY_ITEM = ITEMS.register("ashen_rebirth_lily", () -> new BlockItem(BlockRegistry.H_ASHEN_REBIRTH_LILY.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_MYSTIC_BEAST_CLOVER_ITEM = ITEMS.register("mystic_beast_clover", () -> new BlockItem(BlockRegistry.H_MYSTIC_BEAST_CLOVER.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_EMPEROR_GRADE_ROSETTE_ITEM = ITEMS.register("emperor_grade_rosette", () -> new BlockItem(BlockRegistry.H_EMPEROR_GRADE_ROSETTE.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_HOPE_GU_BLOSSOM_ITEM = ITEMS.register("hope_gu_blossom", () -> new BlockItem(BlockRegistry.H_HOPE_GU_BLOSSOM.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SPRING_AUTUMN_CICADA_LEAF_ITEM = ITEMS.register("spring_autumn_cicada_leaf", () -> new BlockItem(BlockRegistry.H_SPRING_AUTUMN_CICADA_LEAF.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_BLOOD_DEITY_PETAL_ITEM = ITEMS.register("blood_deity_petal", () -> new BlockItem(BlockRegistry.H_BLOOD_DEITY_PETAL.get(), new Item.Properties()));
    /**
     * "moonlight_orchid" is this block item, and "moonlit_orchid" is the CultivationItem herb
     * above. The two ids differ by one word and must not be confused in data files.
     */
    public static final RegistryObject<Item> H_MOONLIGHT_ORCHID_ITEM = ITEMS.register("moonlight_orchid", () -> new BlockItem(BlockRegistry.H_MOONLIGHT_ORCHID.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_LIQUOR_WORM_BARLEY_ITEM = ITEMS.register("liquor_worm_barley", () -> new BlockItem(BlockRegistry.H_LIQUOR_WORM_BARLEY.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_RAT_PATH_BURDOCK_ITEM = ITEMS.register("rat_path_burdock", () -> new BlockItem(BlockRegistry.H_RAT_PATH_BURDOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_DREAM_REALM_POPPY_ITEM = ITEMS.register("dream_realm_poppy", () -> new BlockItem(BlockRegistry.H_DREAM_REALM_POPPY.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_LUCK_GOURD_VINE_ITEM = ITEMS.register("luck_gourd_vine", () -> new BlockItem(BlockRegistry.H_LUCK_GOURD_VINE.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_BONE_FLESH_FUNGUS_ITEM = ITEMS.register("bone_flesh_fungus", () -> new BlockItem(BlockRegistry.H_BONE_FLESH_FUNGUS.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_QI_SEA_REED_ITEM = ITEMS.register("qi_sea_reed", () -> new BlockItem(BlockRegistry.H_QI_SEA_REED.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_IMMORTAL_ESSENCE_BUD_ITEM = ITEMS.register("immortal_essence_bud", () -> new BlockItem(BlockRegistry.H_IMMORTAL_ESSENCE_BUD.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_HEAVENS_WILL_BRAMBLE_ITEM = ITEMS.register("heavens_will_bramble", () -> new BlockItem(BlockRegistry.H_HEAVENS_WILL_BRAMBLE.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_MYRIAD_SELF_CLOVER_ITEM = ITEMS.register("myriad_self_clover", () -> new BlockItem(BlockRegistry.H_MYRIAD_SELF_CLOVER.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_WISDOM_LIGHT_LOTUS_ITEM = ITEMS.register("wisdom_light_lotus", () -> new BlockItem(BlockRegistry.H_WISDOM_LIGHT_LOTUS.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_THIEVING_HEAVEN_SPROUT_ITEM = ITEMS.register("thieving_heaven_sprout", () -> new BlockItem(BlockRegistry.H_THIEVING_HEAVEN_SPROUT.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_GHOST_FACE_MORNING_GLORY_ITEM = ITEMS.register("ghost_face_morning_glory", () -> new BlockItem(BlockRegistry.H_GHOST_FACE_MORNING_GLORY.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_BLOOD_WINE_BERRY_ITEM = ITEMS.register("blood_wine_berry", () -> new BlockItem(BlockRegistry.H_BLOOD_WINE_BERRY.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_STAR_THOUGHT_MOSS_ITEM = ITEMS.register("star_thought_moss", () -> new BlockItem(BlockRegistry.H_STAR_THOUGHT_MOSS.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_FROST_JADE_GINSENG_ITEM = ITEMS.register("frost_jade_ginseng", () -> new BlockItem(BlockRegistry.H_FROST_JADE_GINSENG.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SOUL_BEAST_NETTLE_ITEM = ITEMS.register("soul_beast_nettle", () -> new BlockItem(BlockRegistry.H_SOUL_BEAST_NETTLE.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_GOLDEN_FINGER_FERN_ITEM = ITEMS.register("golden_finger_fern", () -> new BlockItem(BlockRegistry.H_GOLDEN_FINGER_FERN.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_RANK_NINE_PEONY_ITEM = ITEMS.register("rank_nine_peony", () -> new BlockItem(BlockRegistry.H_RANK_NINE_PEONY.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_APERTURE_PEARL_GRASS_ITEM = ITEMS.register("aperture_pearl_grass", () -> new BlockItem(BlockRegistry.H_APERTURE_PEARL_GRASS.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_REGRET_RIVER_RUSH_ITEM = ITEMS.register("regret_river_rush", () -> new BlockItem(BlockRegistry.H_REGRET_RIVER_RUSH.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_TIME_PATH_DANDELION_ITEM = ITEMS.register("time_path_dandelion", () -> new BlockItem(BlockRegistry.H_TIME_PATH_DANDELION.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_OTHERWORLD_DEMON_CHILI_ITEM = ITEMS.register("otherworld_demon_chili", () -> new BlockItem(BlockRegistry.H_OTHERWORLD_DEMON_CHILI.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_FORTUNE_RIVALRY_ROSE_ITEM = ITEMS.register("fortune_rivalry_rose", () -> new BlockItem(BlockRegistry.H_FORTUNE_RIVALRY_ROSE.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_BLACK_HEAVEN_TARO_ITEM = ITEMS.register("black_heaven_taro", () -> new BlockItem(BlockRegistry.H_BLACK_HEAVEN_TARO.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_WHITE_HEAVEN_TARO_ITEM = ITEMS.register("white_heaven_taro", () -> new BlockItem(BlockRegistry.H_WHITE_HEAVEN_TARO.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_IMMEMORIAL_YEAR_PINE_SPRIG_ITEM = ITEMS.register("immemorial_year_pine_sprig", () -> new BlockItem(BlockRegistry.H_IMMEMORIAL_YEAR_PINE_SPRIG.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_GU_MASTERS_THUMB_BASIL_ITEM = ITEMS.register("gu_masters_thumb_basil", () -> new BlockItem(BlockRegistry.H_GU_MASTERS_THUMB_BASIL.get(), new Item.Properties()));
    public static final RegistryObject<Item> H_SPIRIT_SPRING_WATERCRESS_ITEM = ITEMS.register("spirit_spring_watercress", () -> new BlockItem(BlockRegistry.H_SPIRIT_SPRING_WATERCRESS.get(), new Item.Properties()));
    /**
     * This block item is registered as "yearning_heartbroken_flora" because
     * "yearning_heartbroken_red" already belongs to the CultivationItem YEARNING_HEARTBROKEN_RED.
     * Both names read BlockRegistry.YEARNING_HEARTBROKEN_RED and
     * ItemRegistry.YEARNING_HEARTBROKEN_RED respectively.
     */
    public static final RegistryObject<Item> YEARNING_HEARTBROKEN_RED_ITEM = ITEMS.register("yearning_heartbroken_flora", () -> new BlockItem(BlockRegistry.YEARNING_HEARTBROKEN_RED.get(), new Item.Properties()));
    /**
     * "bluesilver_grass_tuft" is the placeable form, separate from the edible "blue_silver_grass"
     * registered through CI above.
     */
    public static final RegistryObject<Item> BLUESILVER_GRASS_TUFT_ITEM = ITEMS.register("bluesilver_grass_tuft", () -> new BlockItem(BlockRegistry.BLUESILVER_GRASS_TUFT.get(), new Item.Properties()));
    public static final RegistryObject<Item> JADE_LOTUS_BLOOM_ITEM = ITEMS.register("jade_lotus_bloom", () -> new BlockItem(BlockRegistry.JADE_LOTUS_BLOOM.get(), new Item.Properties()));
    public static final RegistryObject<Item> YIN_YANG_TWIN_FLOWER_ITEM = ITEMS.register("yin_yang_twin_flower", () -> new BlockItem(BlockRegistry.YIN_YANG_TWIN_FLOWER.get(), new Item.Properties()));
    public static final RegistryObject<Item> PHOENIX_PLUME_FLOWER_ITEM = ITEMS.register("phoenix_plume_flower", () -> new BlockItem(BlockRegistry.PHOENIX_PLUME_FLOWER.get(), new Item.Properties()));
    public static final RegistryObject<Item> STARLIGHT_MOSS_ITEM = ITEMS.register("starlight_moss", () -> new BlockItem(BlockRegistry.STARLIGHT_MOSS.get(), new Item.Properties()));
    public static final RegistryObject<Item> SPIRIT_PEACH_BLOSSOM_ITEM = ITEMS.register("spirit_peach_blossom", () -> new BlockItem(BlockRegistry.SPIRIT_PEACH_BLOSSOM.get(), new Item.Properties()));
    public static final RegistryObject<Item> AZURE_BAMBOO_ITEM = ITEMS.register("azure_bamboo", () -> new BlockItem(BlockRegistry.AZURE_BAMBOO.get(), new Item.Properties()));
    public static final RegistryObject<Item> SOUL_LOTUS_ITEM = ITEMS.register("soul_lotus", () -> new BlockItem(BlockRegistry.SOUL_LOTUS.get(), new Item.Properties()));
    public static final RegistryObject<Item> GHOST_VINE_ITEM = ITEMS.register("ghost_vine", () -> new BlockItem(BlockRegistry.GHOST_VINE.get(), new Item.Properties()));
    public static final RegistryObject<Item> FROST_PLUM_BLOSSOM_ITEM = ITEMS.register("frost_plum_blossom", () -> new BlockItem(BlockRegistry.FROST_PLUM_BLOSSOM.get(), new Item.Properties()));
    public static final RegistryObject<Item> DRAGON_BEARD_GRASS_ITEM = ITEMS.register("dragon_beard_grass", () -> new BlockItem(BlockRegistry.DRAGON_BEARD_GRASS.get(), new Item.Properties()));
    public static final RegistryObject<Item> SPIRIT_VINE_ITEM = ITEMS.register("spirit_vine", () -> new BlockItem(BlockRegistry.SPIRIT_VINE.get(), new Item.Properties()));
    /**
     * "spirit_mushroom" is the block item, and "spirit_mushroom_herb" is the CultivationItem. The
     * two ids are unrelated in code.
     */
    public static final RegistryObject<Item> SPIRIT_MUSHROOM_ITEM = ITEMS.register("spirit_mushroom", () -> new BlockItem(BlockRegistry.SPIRIT_MUSHROOM.get(), new Item.Properties()));
    public static final RegistryObject<Item> QI_STONE_ITEM = ITEMS.register("qi_stone", () -> new BlockItem(BlockRegistry.QI_STONE.get(), new Item.Properties()));
    /**
     * The region blocks from here to CELESTIAL_DRAGON_STONE_ITEM share names with the dragon-realm
     * herbs' lore places but have no code link to those herbs.
     */
    public static final RegistryObject<Item> DRAGON_ROOST_STONE_ITEM = ITEMS.register("dragon_roost_stone", () -> new BlockItem(BlockRegistry.DRAGON_ROOST_STONE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SILVER_SCALE_BLOCK_ITEM = ITEMS.register("silver_scale_block", () -> new BlockItem(BlockRegistry.SILVER_SCALE_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> BLOODMIST_SOIL_ITEM = ITEMS.register("bloodmist_soil", () -> new BlockItem(BlockRegistry.BLOODMIST_SOIL.get(), new Item.Properties()));
    public static final RegistryObject<Item> CELESTIAL_DRAGON_STONE_ITEM = ITEMS.register("celestial_dragon_stone", () -> new BlockItem(BlockRegistry.CELESTIAL_DRAGON_STONE.get(), new Item.Properties()));

    // 龙王国木材与植物方块物品
    public static final RegistryObject<Item> DRAGON_ROOST_LOG_ITEM = ITEMS.register("dragon_roost_log",
        () -> new BlockItem(BlockRegistry.DRAGON_ROOST_LOG.get(), new Item.Properties()));
    /**
     * Logs and leaves come in pairs per region: dragon_roost, silver_pine, bloodmist and celestial
     * each get one log item and one leaves item, and each wraps the BlockRegistry entry with the
     * matching name.
     */
    public static final RegistryObject<Item> DRAGON_ROOST_LEAVES_ITEM = ITEMS.register("dragon_roost_leaves",
        () -> new BlockItem(BlockRegistry.DRAGON_ROOST_LEAVES.get(), new Item.Properties()));
    public static final RegistryObject<Item> SILVER_PINE_LOG_ITEM = ITEMS.register("silver_pine_log",
        () -> new BlockItem(BlockRegistry.SILVER_PINE_LOG.get(), new Item.Properties()));
    public static final RegistryObject<Item> SILVER_PINE_LEAVES_ITEM = ITEMS.register("silver_pine_leaves",
        () -> new BlockItem(BlockRegistry.SILVER_PINE_LEAVES.get(), new Item.Properties()));
    public static final RegistryObject<Item> BLOODMIST_LOG_ITEM = ITEMS.register("bloodmist_log",
        () -> new BlockItem(BlockRegistry.BLOODMIST_LOG.get(), new Item.Properties()));
    public static final RegistryObject<Item> BLOODMIST_LEAVES_ITEM = ITEMS.register("bloodmist_leaves",
        () -> new BlockItem(BlockRegistry.BLOODMIST_LEAVES.get(), new Item.Properties()));
    public static final RegistryObject<Item> CELESTIAL_LOG_ITEM = ITEMS.register("celestial_log",
        () -> new BlockItem(BlockRegistry.CELESTIAL_LOG.get(), new Item.Properties()));
    public static final RegistryObject<Item> CELESTIAL_LEAVES_ITEM = ITEMS.register("celestial_leaves",
        () -> new BlockItem(BlockRegistry.CELESTIAL_LEAVES.get(), new Item.Properties()));
    /**
     * One plant per region follows the logs, each built with the same bare-Properties BlockItem
     * pattern.
     */
    public static final RegistryObject<Item> ROOST_EMBER_FERN_ITEM = ITEMS.register("roost_ember_fern",
        () -> new BlockItem(BlockRegistry.ROOST_EMBER_FERN.get(), new Item.Properties()));
    public static final RegistryObject<Item> FROST_SHARD_GRASS_ITEM = ITEMS.register("frost_shard_grass",
        () -> new BlockItem(BlockRegistry.FROST_SHARD_GRASS.get(), new Item.Properties()));
    public static final RegistryObject<Item> BLOODMIST_FERN_ITEM = ITEMS.register("bloodmist_fern",
        () -> new BlockItem(BlockRegistry.BLOODMIST_FERN.get(), new Item.Properties()));
    public static final RegistryObject<Item> CELESTIAL_STAR_FLOWER_ITEM = ITEMS.register("celestial_star_flower",
        () -> new BlockItem(BlockRegistry.CELESTIAL_STAR_FLOWER.get(), new Item.Properties()));

    // === 实木方块物品 ===
    public static final RegistryObject<Item> SPIRIT_FOREST_LOG_ITEM = ITEMS.register("spirit_forest_log",
        () -> new BlockItem(BlockRegistry.SPIRIT_FOREST_LOG.get(), new Item.Properties()));
    public static final RegistryObject<Item> SPIRIT_FOREST_LEAVES_ITEM = ITEMS.register("spirit_forest_leaves",
        () -> new BlockItem(BlockRegistry.SPIRIT_FOREST_LEAVES.get(), new Item.Properties()));
    /**
     * Planks are a BlockItem, while the stick declared next is a plain Item with no block behind
     * it.
     */
    public static final RegistryObject<Item> SPIRIT_WOOD_PLANKS_ITEM = ITEMS.register("spirit_wood_planks",
        () -> new BlockItem(BlockRegistry.SPIRIT_WOOD_PLANKS.get(), new Item.Properties()));
    /**
     * A plain Item with default Properties and no action, block or rarity.
     */
    public static final RegistryObject<Item> SPIRIT_WOOD_STICK = ITEMS.register("spirit_wood_stick",
        () -> new Item(new Item.Properties()));

    // === 功能方块物品 ===
    public static final RegistryObject<Item> CULTIVATION_ALTAR_ITEM = ITEMS.register("cultivation_altar",
        () -> new BlockItem(BlockRegistry.CULTIVATION_ALTAR.get(), new Item.Properties()));
    /**
     * The ore items wrap their BlockRegistry blocks. The materials SPIRIT_IRON_RAW,
     * SPIRIT_IRON_INGOT and QI_CRYSTAL are separate plain Items below, with no code here linking
     * them to the ores.
     */
    public static final RegistryObject<Item> SOUL_CRYSTAL_ORE_ITEM = ITEMS.register("soul_crystal_ore",
        () -> new BlockItem(BlockRegistry.SOUL_CRYSTAL_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SPIRIT_IRON_ORE_ITEM = ITEMS.register("spirit_iron_ore",
        () -> new BlockItem(BlockRegistry.SPIRIT_IRON_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> QI_CRYSTAL_ORE_ITEM = ITEMS.register("qi_crystal_ore",
        () -> new BlockItem(BlockRegistry.QI_CRYSTAL_ORE.get(), new Item.Properties()));

    // === 中期资源 & 工具 ===
    public static final RegistryObject<Item> SPIRIT_IRON_RAW = ITEMS.register("spirit_iron_raw",
        () -> new Item(new Item.Properties()));
    /**
     * The ingot passes UNCOMMON, while the raw form before it passes no rarity.
     */
    public static final RegistryObject<Item> SPIRIT_IRON_INGOT = ITEMS.register("spirit_iron_ingot",
        () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * QI_CRYSTAL is a plain RARE Item, separate from the QI_CRYSTAL_ORE_ITEM block item.
     */
    public static final RegistryObject<Item> QI_CRYSTAL = ITEMS.register("qi_crystal",
        () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    /**
     * These are vanilla tool constructors. The damage figure is added to SpiritIronTier's attack
     * damage bonus, and the float is added to the player's base attack speed of 4.0, so -2.8f
     * gives 1.2 attacks per second.
     */
    public static final RegistryObject<Item> SPIRIT_IRON_PICKAXE = ITEMS.register("spirit_iron_pickaxe",
        () -> new PickaxeItem(SpiritIronTier.INSTANCE, 1, -2.8f,
            new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * AxeItem takes its damage as a float: 6.0f on top of the tier bonus. 4.0 - 3.1 gives 0.9
     * attacks per second, the slowest of the five tools.
     */
    public static final RegistryObject<Item> SPIRIT_IRON_AXE = ITEMS.register("spirit_iron_axe",
        () -> new AxeItem(SpiritIronTier.INSTANCE, 6.0f, -3.1f,
            new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * 3 on top of the tier bonus. 4.0 - 2.4 gives 1.6 attacks per second, the fastest of the five
     * apart from the hoe.
     */
    public static final RegistryObject<Item> SPIRIT_IRON_SWORD = ITEMS.register("spirit_iron_sword",
        () -> new SwordItem(SpiritIronTier.INSTANCE, 3, -2.4f,
            new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * 1.5f on top of the tier bonus. 4.0 - 3.0 gives 1.0 attack per second.
     */
    public static final RegistryObject<Item> SPIRIT_IRON_SHOVEL = ITEMS.register("spirit_iron_shovel",
        () -> new ShovelItem(SpiritIronTier.INSTANCE, 1.5f, -3.0f,
            new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * -2 lowers the damage below the tier bonus, and 4.0 - 1.0 leaves 3.0 attacks per second, the
     * quickest of the five.
     */
    public static final RegistryObject<Item> SPIRIT_IRON_HOE = ITEMS.register("spirit_iron_hoe",
        () -> new HoeItem(SpiritIronTier.INSTANCE, -2, -1.0f,
            new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    // 灵兽（占位）
    public static final RegistryObject<Item> SPIRIT_BEAST_SPAWN_EGG = ITEMS.register("spirit_beast_spawn_egg",
        () -> new Item(new Item.Properties()));
    
    // 灵兽武器系统
    public static final RegistryObject<Item> SPIRIT_WEAPON = ITEMS.register("spirit_weapon",
        () -> new SpiritWeaponItem());
    
    // 灵兽引诱香
    public static final RegistryObject<Item> SPIRIT_BEAST_INCENSE = ITEMS.register("spirit_beast_incense",
        () -> new SpiritBeastIncenseItem());
    
    // 灵脉窃取器
    public static final RegistryObject<Item> SPIRIT_VEIN_TAP = ITEMS.register("spirit_vein_tap",
        () -> new SpiritVeinTapItem());

    // ====== 药材道具 ======

    public static final RegistryObject<Item> FOUNDATION_PILL = ITEMS.register("foundation_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE),
            "Repairs cultivation foundation and stabilizes qi channels",
            "A steady foundation is worth a thousand breakthroughs",
            CultivationItem.foundationHeal(30)));

    /**
     * grantXP(25.0F) with 16 passed to m_41487_: above SPIRIT_HERB's 15.0F and below
     * MERIDIAN_CLEANSING_PILL's 40.0F.
     */
    public static final RegistryObject<Item> QI_GATHERING_PILL = ITEMS.register("qi_gathering_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(16),
            "Basic pill — grants minor cultivation XP",
            "The first pill every alchemist learns to refine.",
            CultivationItem.grantXP(25.0F)));
    /**
     * 40.0F plus 200 ticks (ten seconds) of f_19605_ at level I.
     */
    public static final RegistryObject<Item> SPIRIT_CHANNELING_PILL = ITEMS.register("spirit_channeling_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON),
            "Channels spirit energy — moderate XP + SP restore",
            "Opens the spirit channels. Popular among academy students.",
            CultivationItem.xpAndEffects(40.0F, new MobEffectInstance(MobEffects.f_19605_, 200, 0))));
    /**
     * One minute of f_19617_ at level III and thirty seconds of f_19606_ at level II.
     */
    public static final RegistryObject<Item> BODY_TEMPERING_PILL = ITEMS.register("body_tempering_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.UNCOMMON),
            "Strengthens the body — absorption + resistance",
            "Tempers flesh and bone with spirit energy.",
            CultivationItem.xpAndEffects(30.0F,
                new MobEffectInstance(MobEffects.f_19617_, 1200, 2),
                new MobEffectInstance(MobEffects.f_19606_, 600, 1))));
    public static final RegistryObject<Item> SOUL_FOCUSING_PILL = ITEMS.register("soul_focusing_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.UNCOMMON),
            "Sharpens the soul — night vision + speed",
            "Heightens all senses. Used before spirit beast hunts.",
            CultivationItem.xpAndEffects(35.0F,
                new MobEffectInstance(MobEffects.f_19611_, 2400, 0),
                new MobEffectInstance(MobEffects.f_19596_, 1200, 1))));
    /**
     * The pills from here use the CultivationItem constructor directly with levelGated, the same
     * path CI wraps, here with 30, 70 and 25.0F. The "§b" at the front of the description is a
     * formatting code.
     */
    public static final RegistryObject<Item> HEAVEN_ORIGIN_PILL = ITEMS.register("heaven_origin_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE),
            "§bHeavenly pill — large cultivation XP",
            "Refined from celestial herbs. Powerful but hard to make.",
            CultivationItem.levelGated(30, 70, 25.0F)));
    /**
     * levelGated also takes MobEffectInstance objects built with new instead of eff. Both effects
     * run 1800 ticks, ninety seconds, at level III.
     */
    public static final RegistryObject<Item> DRAGON_TIGER_PILL = ITEMS.register("dragon_tiger_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE),
            "§6Dragon Tiger pill — strength + defense",
            "The power of dragon and tiger condensed into one pill.",
            CultivationItem.levelGated(25, 60, 20.0F,
                new MobEffectInstance(MobEffects.f_19600_, 1800, 2),
                new MobEffectInstance(MobEffects.f_19606_, 1800, 2))));
    /**
     * Passes 64 to m_41487_, while the RARE gated pills around it pass 4. "§6§l" puts two
     * formatting codes before the text. The effects are five minutes at level V and one minute at
     * level IV.
     */
    public static final RegistryObject<Item> NINE_REVOLUTION_GOLDEN_PILL = ITEMS.register("nine_revolution_golden_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC),
            "§6§lNine Revolution Golden Pill — supreme cultivation aid",
            "Refined nine times. The pinnacle of mortal alchemy.",
            CultivationItem.levelGated(50, 90, 55.0F,
                new MobEffectInstance(MobEffects.f_19616_, 6000, 4),
                new MobEffectInstance(MobEffects.f_19605_, 1200, 3))));
    /**
     * levelGatedFoundation(30, 20) sits between SPIRIT_CALMING_TEA's (1, 8) and
     * DIVINE_DEWDROP_ORCHID's (65, 25).
     */
    public static final RegistryObject<Item> DIVINE_RESTORATION_PILL = ITEMS.register("divine_restoration_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE),
            "§dDivine restore — full heal + foundation repair",
            "Purifies body and soul. Legendary alchemist creation.",
            CultivationItem.levelGatedFoundation(30, 20)));
    public static final RegistryObject<Item> FIRE_SPIRIT_PILL = ITEMS.register("fire_spirit_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.UNCOMMON),
            "Fire spirit pill — fire resistance + XP",
            "Burns away impurities in the spirit channels.",
            CultivationItem.xpAndEffects(45.0F,
                new MobEffectInstance(MobEffects.f_19607_, 2400, 0),
                new MobEffectInstance(MobEffects.f_19600_, 600, 1))));
    /**
     * Same 45.0F as the fire pill, but with a single effect: one minute of f_19606_ at level III.
     */
    public static final RegistryObject<Item> ICE_SPIRIT_PILL = ITEMS.register("ice_spirit_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.UNCOMMON),
            "Ice spirit pill — defense + SP restore",
            "Cools and condenses qi into the dantian.",
            CultivationItem.xpAndEffects(45.0F,
                new MobEffectInstance(MobEffects.f_19606_, 1200, 2))));
    /**
     * 40 and 80 with 30.0F. The effects are five minutes at level VI and two minutes at level III.
     */
    public static final RegistryObject<Item> LONGEVITY_PILL = ITEMS.register("longevity_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE),
            "§aLongevity pill — massive HP + regen",
            "Extends lifespan. Only master alchemists can refine this.",
            CultivationItem.levelGated(40, 80, 30.0F,
                new MobEffectInstance(MobEffects.f_19616_, 6000, 5),
                new MobEffectInstance(MobEffects.f_19605_, 2400, 2))));
    /**
     * 35 and 65 with 22.0F, plus ninety seconds each of f_19596_ and f_19603_ at level III.
     */
    public static final RegistryObject<Item> SPIRIT_TEMPEST_PILL = ITEMS.register("spirit_tempest_pill",
        () -> new CultivationItem(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE),
            "§bTempest pill — speed + jump + XP",
            "Wind and lightning condensed. Grants explosive agility.",
            CultivationItem.levelGated(35, 65, 22.0F,
                new MobEffectInstance(MobEffects.f_19596_, 1800, 2),
                new MobEffectInstance(MobEffects.f_19603_, 1800, 2))));

    // ====== 中间材料 ======
    public static final RegistryObject<Item> SPIRIT_CLOTH_ITEM = ITEMS.register("spirit_cloth",
        () -> new Item(new Item.Properties().m_41497_(Rarity.COMMON)));
    /**
     * Each of these seven intermediate materials is a plain Item that passes only a Rarity, except
     * HEAVENLY_REFINED_METAL, which also calls m_41486_().
     */
    public static final RegistryObject<Item> JADE_SILK_ITEM = ITEMS.register("jade_silk",
        () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * Several of these names match armor materials below (SPIRIT_STEEL, GOLDEN_THREAD,
     * SOUL_FORGED), but nothing in this class ties an ingot to its CultivationArmorMaterial.
     */
    public static final RegistryObject<Item> SPIRIT_STEEL_INGOT = ITEMS.register("spirit_steel_ingot",
        () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> GOLDEN_THREAD_ITEM = ITEMS.register("golden_thread",
        () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SOUL_FORGED_INGOT = ITEMS.register("soul_forged_ingot",
        () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    /**
     * CELESTIAL_FABRIC is EPIC without m_41486_(), while the metal declared next adds it.
     */
    public static final RegistryObject<Item> CELESTIAL_FABRIC_ITEM = ITEMS.register("celestial_fabric",
        () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    /**
     * One of three plain Items here that call m_41486_(), along with DIVINE_DAO_ESSENCE and
     * DIVINE_INHERITANCE_SEAL.
     */
    public static final RegistryObject<Item> HEAVENLY_REFINED_METAL = ITEMS.register("heavenly_refined_metal",
        () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    // ====== 稀有原料 ======
    public static final RegistryObject<Item> STARDOU_HEART_CRYSTAL = ITEMS.register("stardou_heart_crystal",
        () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    /**
     * The seven rare raw materials are plain Items with no m_41487_ call: four EPIC and three
     * RARE.
     */
    public static final RegistryObject<Item> SUNSET_AMBER = ITEMS.register("sunset_amber",
        () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> POLAR_SOULICE = ITEMS.register("polar_soulice",
        () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> DEMONIC_CORE_SHARD = ITEMS.register("demonic_core_shard",
        () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    /**
     * SLAUGHTER_RELIC is a plain Item with no action. KILLING_INTENT_PILL's lore mentions a
     * Slaughter relic, but no code here connects the two.
     */
    public static final RegistryObject<Item> SLAUGHTER_RELIC = ITEMS.register("slaughter_relic",
        () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> STARSOUL_GINSENG = ITEMS.register("starsoul_ginseng",
        () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> TWILIGHT_SPIRIT_ORCHID = ITEMS.register("twilight_spirit_orchid",
        () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));

    // ====== 稀有药材与精华 ======
    public static final RegistryObject<Item> FROSTHEART_LOTUS = ITEMS.register("frostheart_lotus",
        () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    /**
     * These three rare herbs are plain RARE Items with no action, unlike the CultivationItem herbs
     * above.
     */
    public static final RegistryObject<Item> CORRUPTION_BLOOM = ITEMS.register("corruption_bloom",
        () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> BLOODSHADE_FUNGUS = ITEMS.register("bloodshade_fungus",
        () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    /**
     * Shares EPIC and m_41486_() with the DIVINE_DAO armor pieces below.
     */
    public static final RegistryObject<Item> DIVINE_DAO_ESSENCE = ITEMS.register("divine_dao_essence",
        () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    // ===== 更多矿物/元素资源 =====
    public static final RegistryObject<Item> SPIRIT_ORE_RAW = ITEMS.register("spirit_ore_raw",
        () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * Registered as "soul_bone_item", an id distinct from the CultivationItem SPIRIT_BONE's
     * "spirit_bone". SoulBoneItem receives no arguments here.
     */
    public static final RegistryObject<Item> SOUL_BONE_ITEM = ITEMS.register("soul_bone_item",
        () -> new SoulBoneItem());

    // === 布甲套装（COMMON）===
    public static final RegistryObject<Item> SPIRIT_CLOTH_HELMET = ITEMS.register("spirit_cloth_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SPIRIT_CLOTH, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.COMMON)));
    /**
     * Each armor set is four CultivationArmorItem pieces that share one CultivationArmorMaterial
     * and one Rarity and differ only in ArmorItem.Type. A new piece needs its material, type and
     * rarity matched to its set.
     */
    public static final RegistryObject<Item> SPIRIT_CLOTH_CHESTPLATE = ITEMS.register("spirit_cloth_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SPIRIT_CLOTH, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.COMMON)));
    public static final RegistryObject<Item> SPIRIT_CLOTH_LEGGINGS = ITEMS.register("spirit_cloth_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SPIRIT_CLOTH, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.COMMON)));
    public static final RegistryObject<Item> SPIRIT_CLOTH_BOOTS = ITEMS.register("spirit_cloth_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SPIRIT_CLOTH, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.COMMON)));

    // === 玉丝甲 ===
    public static final RegistryObject<Item> JADE_SILK_HELMET = ITEMS.register("jade_silk_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.JADE_SILK, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * JADE_SILK pieces pass UNCOMMON.
     */
    public static final RegistryObject<Item> JADE_SILK_CHESTPLATE = ITEMS.register("jade_silk_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.JADE_SILK, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> JADE_SILK_LEGGINGS = ITEMS.register("jade_silk_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.JADE_SILK, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> JADE_SILK_BOOTS = ITEMS.register("jade_silk_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.JADE_SILK, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    // === 灵钢甲 ===
    public static final RegistryObject<Item> SPIRIT_STEEL_HELMET = ITEMS.register("spirit_steel_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SPIRIT_STEEL, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * SPIRIT_STEEL shares UNCOMMON with JADE_SILK.
     */
    public static final RegistryObject<Item> SPIRIT_STEEL_CHESTPLATE = ITEMS.register("spirit_steel_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SPIRIT_STEEL, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> SPIRIT_STEEL_LEGGINGS = ITEMS.register("spirit_steel_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SPIRIT_STEEL, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> SPIRIT_STEEL_BOOTS = ITEMS.register("spirit_steel_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SPIRIT_STEEL, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    // === 金丝甲 ===
    public static final RegistryObject<Item> GOLDEN_THREAD_HELMET = ITEMS.register("golden_thread_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.GOLDEN_THREAD, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.RARE)));
    /**
     * GOLDEN_THREAD moves up to RARE.
     */
    public static final RegistryObject<Item> GOLDEN_THREAD_CHESTPLATE = ITEMS.register("golden_thread_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.GOLDEN_THREAD, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> GOLDEN_THREAD_LEGGINGS = ITEMS.register("golden_thread_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.GOLDEN_THREAD, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> GOLDEN_THREAD_BOOTS = ITEMS.register("golden_thread_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.GOLDEN_THREAD, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.RARE)));

    // === 魂炼甲 ===
    public static final RegistryObject<Item> SOUL_FORGED_HELMET = ITEMS.register("soul_forged_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SOUL_FORGED, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SOUL_FORGED_CHESTPLATE = ITEMS.register("soul_forged_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SOUL_FORGED, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SOUL_FORGED_LEGGINGS = ITEMS.register("soul_forged_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SOUL_FORGED, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SOUL_FORGED_BOOTS = ITEMS.register("soul_forged_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SOUL_FORGED, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.RARE)));

    // === 星纹甲 ===
    public static final RegistryObject<Item> CELESTIAL_WEAVE_HELMET = ITEMS.register("celestial_weave_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.CELESTIAL_WEAVE, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * In the armor sets, every EPIC piece also calls m_41486_() and no COMMON, UNCOMMON or RARE
     * piece does, so a set raised to EPIC should add that call to all four pieces.
     */
    public static final RegistryObject<Item> CELESTIAL_WEAVE_CHESTPLATE = ITEMS.register("celestial_weave_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.CELESTIAL_WEAVE, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> CELESTIAL_WEAVE_LEGGINGS = ITEMS.register("celestial_weave_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.CELESTIAL_WEAVE, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> CELESTIAL_WEAVE_BOOTS = ITEMS.register("celestial_weave_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.CELESTIAL_WEAVE, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    // === 神道甲 ===
    public static final RegistryObject<Item> DIVINE_DAO_HELMET = ITEMS.register("divine_dao_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.DIVINE_DAO, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> DIVINE_DAO_CHESTPLATE = ITEMS.register("divine_dao_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.DIVINE_DAO, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> DIVINE_DAO_LEGGINGS = ITEMS.register("divine_dao_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.DIVINE_DAO, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> DIVINE_DAO_BOOTS = ITEMS.register("divine_dao_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.DIVINE_DAO, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    // === 史莱克学院制服（UNCOMMON）===
    public static final RegistryObject<Item> SHREK_ACADEMY_HELMET = ITEMS.register("shrek_academy_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SHREK_ACADEMY, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * SHREK_ACADEMY is the third UNCOMMON set, after JADE_SILK and SPIRIT_STEEL.
     */
    public static final RegistryObject<Item> SHREK_ACADEMY_CHESTPLATE = ITEMS.register("shrek_academy_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SHREK_ACADEMY, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> SHREK_ACADEMY_LEGGINGS = ITEMS.register("shrek_academy_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SHREK_ACADEMY, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> SHREK_ACADEMY_BOOTS = ITEMS.register("shrek_academy_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SHREK_ACADEMY, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    // === 唐门护甲（RARE）===
    public static final RegistryObject<Item> TANG_SECT_HELMET = ITEMS.register("tang_sect_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.TANG_SECT, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.RARE)));
    /**
     * TANG_SECT pieces pass RARE.
     */
    public static final RegistryObject<Item> TANG_SECT_CHESTPLATE = ITEMS.register("tang_sect_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.TANG_SECT, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> TANG_SECT_LEGGINGS = ITEMS.register("tang_sect_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.TANG_SECT, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> TANG_SECT_BOOTS = ITEMS.register("tang_sect_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.TANG_SECT, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.RARE)));

    // === 武魂殿护甲 ===
    public static final RegistryObject<Item> SPIRIT_HALL_HELMET = ITEMS.register("spirit_hall_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SPIRIT_HALL, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SPIRIT_HALL_CHESTPLATE = ITEMS.register("spirit_hall_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SPIRIT_HALL, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SPIRIT_HALL_LEGGINGS = ITEMS.register("spirit_hall_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SPIRIT_HALL, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SPIRIT_HALL_BOOTS = ITEMS.register("spirit_hall_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SPIRIT_HALL, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.RARE)));

    // === 清天护甲 ===
    public static final RegistryObject<Item> CLEAR_SKY_HELMET = ITEMS.register("clear_sky_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.CLEAR_SKY, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * Among the sets from SHREK_ACADEMY to BLUE_SILVER, CLEAR_SKY is the only EPIC one.
     */
    public static final RegistryObject<Item> CLEAR_SKY_CHESTPLATE = ITEMS.register("clear_sky_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.CLEAR_SKY, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> CLEAR_SKY_LEGGINGS = ITEMS.register("clear_sky_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.CLEAR_SKY, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> CLEAR_SKY_BOOTS = ITEMS.register("clear_sky_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.CLEAR_SKY, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    // === 七宝琉璃宗战斗装 ===
    public static final RegistryObject<Item> SEVEN_TREASURES_HELMET = ITEMS.register("seven_treasures_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SEVEN_TREASURES, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SEVEN_TREASURES_CHESTPLATE = ITEMS.register("seven_treasures_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SEVEN_TREASURES, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SEVEN_TREASURES_LEGGINGS = ITEMS.register("seven_treasures_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SEVEN_TREASURES, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SEVEN_TREASURES_BOOTS = ITEMS.register("seven_treasures_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SEVEN_TREASURES, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.RARE)));

    // === 星罗战装 ===
    public static final RegistryObject<Item> STAR_LUO_HELMET = ITEMS.register("star_luo_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.STAR_LUO, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> STAR_LUO_CHESTPLATE = ITEMS.register("star_luo_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.STAR_LUO, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> STAR_LUO_LEGGINGS = ITEMS.register("star_luo_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.STAR_LUO, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> STAR_LUO_BOOTS = ITEMS.register("star_luo_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.STAR_LUO, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.RARE)));

    // === 天斗战装 ===
    public static final RegistryObject<Item> HEAVEN_DOU_HELMET = ITEMS.register("heaven_dou_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.HEAVEN_DOU, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> HEAVEN_DOU_CHESTPLATE = ITEMS.register("heaven_dou_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.HEAVEN_DOU, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> HEAVEN_DOU_LEGGINGS = ITEMS.register("heaven_dou_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.HEAVEN_DOU, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> HEAVEN_DOU_BOOTS = ITEMS.register("heaven_dou_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.HEAVEN_DOU, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.RARE)));

    // === 蓝银皇战装 ===
    public static final RegistryObject<Item> BLUE_SILVER_HELMET = ITEMS.register("blue_silver_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.BLUE_SILVER, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.RARE)));
    /**
     * BLUE_SILVER is the last RARE set. The four sets after it are EPIC.
     */
    public static final RegistryObject<Item> BLUE_SILVER_CHESTPLATE = ITEMS.register("blue_silver_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.BLUE_SILVER, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> BLUE_SILVER_LEGGINGS = ITEMS.register("blue_silver_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.BLUE_SILVER, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> BLUE_SILVER_BOOTS = ITEMS.register("blue_silver_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.BLUE_SILVER, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.RARE)));

    // === 高阶专武配套套装 ===

    public static final RegistryObject<Item> SERAPH_HELMET = ITEMS.register("seraph_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SERAPH, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * The last four sets, SERAPH, ASURA, SEA_GOD and RAKSHASA, all pass EPIC and m_41486_().
     */
    public static final RegistryObject<Item> SERAPH_CHESTPLATE = ITEMS.register("seraph_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SERAPH, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> SERAPH_LEGGINGS = ITEMS.register("seraph_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SERAPH, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> SERAPH_BOOTS = ITEMS.register("seraph_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SERAPH, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> ASURA_HELMET = ITEMS.register("asura_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.ASURA, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> ASURA_CHESTPLATE = ITEMS.register("asura_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.ASURA, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> ASURA_LEGGINGS = ITEMS.register("asura_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.ASURA, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> ASURA_BOOTS = ITEMS.register("asura_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.ASURA, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> SEA_GOD_HELMET = ITEMS.register("sea_god_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SEA_GOD, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> SEA_GOD_CHESTPLATE = ITEMS.register("sea_god_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SEA_GOD, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> SEA_GOD_LEGGINGS = ITEMS.register("sea_god_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SEA_GOD, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> SEA_GOD_BOOTS = ITEMS.register("sea_god_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.SEA_GOD, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> RAKSHASA_HELMET = ITEMS.register("rakshasa_helmet",
        () -> new CultivationArmorItem(CultivationArmorMaterial.RAKSHASA, ArmorItem.Type.HELMET, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> RAKSHASA_CHESTPLATE = ITEMS.register("rakshasa_chestplate",
        () -> new CultivationArmorItem(CultivationArmorMaterial.RAKSHASA, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> RAKSHASA_LEGGINGS = ITEMS.register("rakshasa_leggings",
        () -> new CultivationArmorItem(CultivationArmorMaterial.RAKSHASA, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> RAKSHASA_BOOTS = ITEMS.register("rakshasa_boots",
        () -> new CultivationArmorItem(CultivationArmorMaterial.RAKSHASA, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    // 锻造台
    public static final RegistryObject<Item> FORGING_TABLE_ITEM = ITEMS.register("forging_table",
        () -> new BlockItem(BlockRegistry.FORGING_TABLE.get(), new Item.Properties()));

    // === 暗器物品 ===
    public static final RegistryObject<Item> SILENT_SLEEVE_DART = ITEMS.register("silent_sleeve_dart",
        () -> new HiddenWeaponItem(HiddenWeaponType.SILENT_SLEEVE_DART));
    /**
     * HiddenWeaponItem takes only its HiddenWeaponType and no Properties. getHiddenWeapon must
     * return the item built with the same constant, so a new weapon needs a field here and a case
     * there.
     */
    public static final RegistryObject<Item> FLYING_GOD_CLAW = ITEMS.register("flying_god_claw",
        () -> new HiddenWeaponItem(HiddenWeaponType.FLYING_GOD_CLAW));
    public static final RegistryObject<Item> DRAGON_BEARD_NEEDLE = ITEMS.register("dragon_beard_needle",
        () -> new HiddenWeaponItem(HiddenWeaponType.DRAGON_BEARD_NEEDLE));
    public static final RegistryObject<Item> BONE_PIERCING_NEEDLE = ITEMS.register("bone_piercing_needle",
        () -> new HiddenWeaponItem(HiddenWeaponType.BONE_PIERCING_NEEDLE));
    /**
     * The field HUNDRED_BIRDS_ITEM, the id "hundred_birds" and the constant
     * HUNDRED_BIRDS_INTO_FOREST all differ. getHiddenWeapon is what ties the constant to this
     * field.
     */
    public static final RegistryObject<Item> HUNDRED_BIRDS_ITEM = ITEMS.register("hundred_birds",
        () -> new HiddenWeaponItem(HiddenWeaponType.HUNDRED_BIRDS_INTO_FOREST));
    public static final RegistryObject<Item> PHOENIX_NINE_CHICKS_ITEM = ITEMS.register("phoenix_nine_chicks",
        () -> new HiddenWeaponItem(HiddenWeaponType.PHOENIX_NINE_CHICKS));
    public static final RegistryObject<Item> POWDER_SHOOTING_SHADOW_ITEM = ITEMS.register("powder_shooting_shadow",
        () -> new HiddenWeaponItem(HiddenWeaponType.POWDER_SHOOTING_SHADOW));
    public static final RegistryObject<Item> GOD_DESTROYING_SHUTTLE_ITEM = ITEMS.register("god_destroying_shuttle",
        () -> new HiddenWeaponItem(HiddenWeaponType.GOD_DESTROYING_SHUTTLE));
    public static final RegistryObject<Item> TENSE_BACK_CROSSBOW_ITEM = ITEMS.register("tense_back_crossbow",
        () -> new HiddenWeaponItem(HiddenWeaponType.TENSE_BACK_CROSSBOW));
    public static final RegistryObject<Item> CLUSTER_SOUL_CHASING_ITEM = ITEMS.register("cluster_soul_chasing",
        () -> new HiddenWeaponItem(HiddenWeaponType.CLUSTER_SOUL_CHASING));
    public static final RegistryObject<Item> GODLY_ZHUGE_CROSSBOW_ITEM = ITEMS.register("godly_zhuge_crossbow",
        () -> new HiddenWeaponItem(HiddenWeaponType.GODLY_ZHUGE_CROSSBOW));
    public static final RegistryObject<Item> PEACOCK_PLUME_ITEM = ITEMS.register("peacock_plume",
        () -> new HiddenWeaponItem(HiddenWeaponType.PEACOCK_PLUME));
    public static final RegistryObject<Item> TORRENTIAL_PEAR_BLOSSOM_ITEM = ITEMS.register("torrential_pear_blossom",
        () -> new HiddenWeaponItem(HiddenWeaponType.TORRENTIAL_PEAR_BLOSSOM));
    /**
     * The id "buddhas_fury_tang_lotus" follows the constant, not the shorter field name
     * BUDDHAS_FURY_ITEM.
     */
    public static final RegistryObject<Item> BUDDHAS_FURY_ITEM = ITEMS.register("buddhas_fury_tang_lotus",
        () -> new HiddenWeaponItem(HiddenWeaponType.BUDDHAS_FURY_TANG_LOTUS));
    public static final RegistryObject<Item> YAMAS_INVITATION_ITEM = ITEMS.register("yamas_invitation",
        () -> new HiddenWeaponItem(HiddenWeaponType.YAMAS_INVITATION));
    /**
     * BODHI_BLOOD is the sixteenth hidden weapon and the last case in getHiddenWeapon.
     */
    public static final RegistryObject<Item> BODHI_BLOOD_ITEM = ITEMS.register("bodhi_blood",
        () -> new HiddenWeaponItem(HiddenWeaponType.BODHI_BLOOD));

    // 古灵香
    public static final RegistryObject<Item> ANCIENT_SPIRIT_INCENSE = ITEMS.register("ancient_spirit_incense",
        () -> new AncientSpiritIncense());

    // === 毒剂材料 ===
    public static final RegistryObject<Item> NUMBING_POWDER = ITEMS.register("numbing_powder",
        () -> new Item(new Item.Properties().m_41487_(16)));
    /**
     * Poison materials pass smaller numbers to m_41487_ as rarity rises: 16 with no rarity, 8 for
     * UNCOMMON, 4 for RARE and 1 for EPIC.
     */
    public static final RegistryObject<Item> SLEEPING_MIST = ITEMS.register("sleeping_mist",
        () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> CORROSIVE_VENOM = ITEMS.register("corrosive_venom",
        () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> BLOOD_FREEZING_POISON = ITEMS.register("blood_freezing_poison",
        () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> HEART_ROTTING_POISON = ITEMS.register("heart_rotting_poison",
        () -> new Item(new Item.Properties().m_41487_(16)));
    /**
     * The first UNCOMMON poison, with 8.
     */
    public static final RegistryObject<Item> MERIDIAN_SEVERING_POISON = ITEMS.register("meridian_severing_poison",
        () -> new Item(new Item.Properties().m_41487_(8).m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> SOUL_DISSOLVING_POISON = ITEMS.register("soul_dissolving_poison",
        () -> new Item(new Item.Properties().m_41487_(8).m_41497_(Rarity.UNCOMMON)));
    /**
     * RARE with 4. "datura_venom" is a separate id from the herb "datura_snake".
     */
    public static final RegistryObject<Item> DATURA_VENOM = ITEMS.register("datura_venom",
        () -> new Item(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SPIDER_VENOM = ITEMS.register("spider_venom",
        () -> new Item(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE)));
    /**
     * The only EPIC poison and the only one that passes 1.
     */
    public static final RegistryObject<Item> YAMA_ESSENCE = ITEMS.register("yama_essence",
        () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    /**
     * RecipeScrollItem gets 1 and UNCOMMON.
     */
    public static final RegistryObject<Item> RECIPE_SCROLL = ITEMS.register("recipe_scroll",
        () -> new RecipeScrollItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    // ======= 空间戒指（4级）=======
    public static final RegistryObject<Item> SPACE_RING_BASIC = ITEMS.register("space_ring_basic",
        () -> new SpaceRingItem(1));
    /**
     * SpaceRingItem receives only an integer, 1 to 4 across the four rings in the order basic,
     * enhanced, superior, legendary. No Properties are passed from here.
     */
    public static final RegistryObject<Item> SPACE_RING_ENHANCED = ITEMS.register("space_ring_enhanced",
        () -> new SpaceRingItem(2));
    public static final RegistryObject<Item> SPACE_RING_SUPERIOR = ITEMS.register("space_ring_superior",
        () -> new SpaceRingItem(3));
    /**
     * The legendary ring passes 4, the highest of the four.
     */
    public static final RegistryObject<Item> SPACE_RING_LEGENDARY = ITEMS.register("space_ring_legendary",
        () -> new SpaceRingItem(4));

    // ===== 神道传承物品 =====
    public static final RegistryObject<Item> SEA_GOD_TRIDENT = ITEMS.register("sea_god_trident",
        () -> new DivineWeaponItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(),
            "Sea God Trident", DivineWeaponItem.DivinePath.SEA_GOD, 35f));
    /**
     * Each DivineWeaponItem receives a display name, a DivinePath and a float: 35f for the
     * trident, 0f here, 45f for the saber and 40f for the halo. This robe is paired with
     * DivinePath.LIFE_GODDESS.
     */
    public static final RegistryObject<Item> HAOTIAN_DIVINE_ROBE = ITEMS.register("haotian_divine_robe",
        () -> new DivineWeaponItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(),
            "Haotian Divine Robe", DivineWeaponItem.DivinePath.LIFE_GODDESS, 0f));
    /**
     * 45f is the largest of the four floats.
     */
    public static final RegistryObject<Item> ASURA_GOD_SABER = ITEMS.register("asura_god_saber",
        () -> new DivineWeaponItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(),
            "Asura God Saber", DivineWeaponItem.DivinePath.ASURA_GOD, 45f));
    /**
     * ANGEL_GOD with 40f.
     */
    public static final RegistryObject<Item> ANGEL_GOD_HALO = ITEMS.register("angel_god_halo",
        () -> new DivineWeaponItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(),
            "Angel God Halo", DivineWeaponItem.DivinePath.ANGEL_GOD, 40f));
    /**
     * The seal is a plain Item with no action. It shares 1, EPIC and m_41486_() with the four
     * divine weapons above.
     */
    public static final RegistryObject<Item> DIVINE_INHERITANCE_SEAL = ITEMS.register("divine_inheritance_seal",
        () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    // ===== 剧情触发道具 =====
    // 史莱克招募信
    public static final RegistryObject<Item> SHREK_RECRUITMENT_LETTER = ITEMS.register("shrek_recruitment_letter",
        () -> new ShrekRecruitmentLetterItem(new Item.Properties().m_41487_(4).m_41497_(Rarity.UNCOMMON)));

    // 神道试炼地图
    public static final RegistryObject<Item> DIVINE_TRIAL_MAP = ITEMS.register("divine_trial_map",
        () -> new DivineTrialMapItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    // ===== 神道祭坛方块物品 =====
    public static final RegistryObject<Item> SEA_GOD_ALTAR_ITEM = ITEMS.register("sea_god_altar",
        () -> new BlockItem(BlockRegistry.SEA_GOD_ALTAR.get(), new Item.Properties().m_41497_(Rarity.EPIC)));
    /**
     * The four altars pass EPIC, while the pillars, cloud and spire pass bare Properties.
     * DIVINE_GATE is the only EPIC block item in this group that is not an altar.
     */
    public static final RegistryObject<Item> SEA_GOD_PILLAR_ITEM = ITEMS.register("sea_god_pillar",
        () -> new BlockItem(BlockRegistry.SEA_GOD_PILLAR.get(), new Item.Properties()));
    public static final RegistryObject<Item> DIVINE_CLOUD_ITEM = ITEMS.register("divine_cloud",
        () -> new BlockItem(BlockRegistry.DIVINE_CLOUD.get(), new Item.Properties()));
    public static final RegistryObject<Item> HAOTIAN_ALTAR_ITEM = ITEMS.register("haotian_altar",
        () -> new BlockItem(BlockRegistry.HAOTIAN_ALTAR.get(), new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> HAOTIAN_PILLAR_ITEM = ITEMS.register("haotian_pillar",
        () -> new BlockItem(BlockRegistry.HAOTIAN_PILLAR.get(), new Item.Properties()));
    public static final RegistryObject<Item> ASURA_ALTAR_ITEM = ITEMS.register("asura_altar",
        () -> new BlockItem(BlockRegistry.ASURA_ALTAR.get(), new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> ASURA_SWORD_SPIRE_ITEM = ITEMS.register("asura_sword_spire",
        () -> new BlockItem(BlockRegistry.ASURA_SWORD_SPIRE.get(), new Item.Properties()));
    public static final RegistryObject<Item> ANGEL_ALTAR_ITEM = ITEMS.register("angel_altar",
        () -> new BlockItem(BlockRegistry.ANGEL_ALTAR.get(), new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> DIVINE_GATE_ITEM = ITEMS.register("divine_gate",
        () -> new BlockItem(BlockRegistry.DIVINE_GATE.get(), new Item.Properties().m_41497_(Rarity.EPIC)));
    /**
     * The quest board is the last item registered, and it carries no rarity.
     */
    public static final RegistryObject<Item> QUEST_BOARD_ITEM = ITEMS.register("quest_board",
        () -> new BlockItem(BlockRegistry.QUEST_BOARD.get(), new Item.Properties()));

    // 简写：构造一个 CultivationItem
    private static CultivationItem CI(Item.Properties p, String d, String l, BiConsumer<ServerPlayer, ItemStack> e) {
        // Forwards its four arguments unchanged to the CultivationItem constructor and returns a
        // new instance each call. It is private and called only inside suppliers here, where each
        // call builds the one instance Forge registers for that id.
        return new CultivationItem(p, d, l, e);
    }

    // 简写：构造一个 MobEffectInstance
    private static MobEffectInstance eff(MobEffect e, int dur, int amp) {
        // A plain pass-through to MobEffectInstance(effect, duration, amplifier). Duration is in
        // ticks and amplifier counts from 0, so eff(e, 600, 1) is thirty seconds at level II.
        return new MobEffectInstance(e, dur, amp);
    }

    /**
     * Returns the item registered for a hidden weapon type.
     */
    public static Item getHiddenWeapon(HiddenWeaponType type) {
        // Switching on a null type throws NullPointerException before any case is tried. With no
        // default branch, Java accepts this switch expression only because each HiddenWeaponType
        // constant has a case, so a new constant needs a case here.
        return switch (type) {
            // Each case calls get() on a RegistryObject, so this method works only after the item
            // registry has been filled. Before that, get() throws.
            case SILENT_SLEEVE_DART -> SILENT_SLEEVE_DART.get();
            case FLYING_GOD_CLAW -> FLYING_GOD_CLAW.get();
            case DRAGON_BEARD_NEEDLE -> DRAGON_BEARD_NEEDLE.get();
            case BONE_PIERCING_NEEDLE -> BONE_PIERCING_NEEDLE.get();
            // The case name and field name differ here, but HUNDRED_BIRDS_ITEM was built with
            // HiddenWeaponType.HUNDRED_BIRDS_INTO_FOREST, so the mapping round-trips.
            case HUNDRED_BIRDS_INTO_FOREST -> HUNDRED_BIRDS_ITEM.get();
            case PHOENIX_NINE_CHICKS -> PHOENIX_NINE_CHICKS_ITEM.get();
            case POWDER_SHOOTING_SHADOW -> POWDER_SHOOTING_SHADOW_ITEM.get();
            case GOD_DESTROYING_SHUTTLE -> GOD_DESTROYING_SHUTTLE_ITEM.get();
            case TENSE_BACK_CROSSBOW -> TENSE_BACK_CROSSBOW_ITEM.get();
            case CLUSTER_SOUL_CHASING -> CLUSTER_SOUL_CHASING_ITEM.get();
            case GODLY_ZHUGE_CROSSBOW -> GODLY_ZHUGE_CROSSBOW_ITEM.get();
            case PEACOCK_PLUME -> PEACOCK_PLUME_ITEM.get();
            case TORRENTIAL_PEAR_BLOSSOM -> TORRENTIAL_PEAR_BLOSSOM_ITEM.get();
            // BUDDHAS_FURY_TANG_LOTUS maps to BUDDHAS_FURY_ITEM, which was built with that same
            // constant.
            case BUDDHAS_FURY_TANG_LOTUS -> BUDDHAS_FURY_ITEM.get();
            case YAMAS_INVITATION -> YAMAS_INVITATION_ITEM.get();
            case BODHI_BLOOD -> BODHI_BLOOD_ITEM.get();
        };
    }
}
