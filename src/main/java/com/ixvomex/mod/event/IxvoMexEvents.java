/*
 * Routes Forge server events into the mod's cultivation, combat, spawning and world-decoration
 * systems, keeping all cross-event state in static maps and sets keyed by player UUID or by
 * dimension key. Damage passes through onTranscendentBody and onPlayerHurt, which scale, cap,
 * cancel or reflect hits using each player's CultivationData. Login, respawn, level-ups and a
 * 100-tick refresh rebuild attribute modifiers and push sync packets. The player tick drives
 * cultivation, evolution, ceremonies and zone messages. Chunk loads queue chunk keys per
 * dimension; the level tick drains them under a time budget, decorating ground first and then
 * deciding once per grid cell whether to register, and later build, a landmark.
 */
package com.ixvomex.mod.event;
import com.ixvomex.mod.block.HerbBlockEntity;
import com.ixvomex.mod.block.WildHerbBlock;
import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.entity.boss.NovelBoss;
import com.ixvomex.mod.entity.npc.SectVendorEntity;
import com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity;
import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.item.CultivationManual;
import com.ixvomex.mod.item.SoulBoneItem;
import com.ixvomex.mod.item.armor.CultivationArmorItem;
import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.network.OpenAscensionChoicePacket;
import com.ixvomex.mod.network.OpenDouluoTitlePacket;
import com.ixvomex.mod.network.SyncCultivationPacket;
import com.ixvomex.mod.network.SyncSoulBonesPacket;
import com.ixvomex.mod.network.SyncSoulRingsPacket;
import com.ixvomex.mod.network.TwinSoulCinematicPacket;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.EffectRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.arena.ArenaChallenge;
import com.ixvomex.mod.system.beast.BeastContractData;
import com.ixvomex.mod.system.bloodline.BloodlineReincarnationManager;
import com.ixvomex.mod.system.bloodline.BloodlineTrait;
import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.bone.SoulBoneEffect;
import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.cultivation.HeavenlyTribulationManager;
import com.ixvomex.mod.system.divine.DivineDistinctions;
import com.ixvomex.mod.system.divine.DivineInheritanceTrial;
import com.ixvomex.mod.system.domain.DomainEffect;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;
import com.ixvomex.mod.system.effect.CultivationScalingEffect;
import com.ixvomex.mod.system.faction.FactionData;
import com.ixvomex.mod.system.faction.SpiritHallBountyHunt;
import com.ixvomex.mod.system.feat.FeatRegistry;
import com.ixvomex.mod.system.martial_soul.MartialSoulEvolution;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.sect.SectData;
import com.ixvomex.mod.system.skill.CoopFusionEffect;
import com.ixvomex.mod.system.skill.InnateComboSystem;
import com.ixvomex.mod.system.skill.SkillBuffSystem;
import com.ixvomex.mod.system.technique.GhostShadowTrack;
import com.ixvomex.mod.system.world.AsuraBattlefieldGenerator;
import com.ixvomex.mod.system.world.BiomeFloraDresser;
import com.ixvomex.mod.system.world.BossArenaGenerator;
import com.ixvomex.mod.system.world.CityGenerator;
import com.ixvomex.mod.system.world.DouluoRegion;
import com.ixvomex.mod.system.world.DragonRealmStructureGenerator;
import com.ixvomex.mod.system.world.FloatingIslandGenerator;
import com.ixvomex.mod.system.world.ForestChunkData;
import com.ixvomex.mod.system.world.IxvoMexBiomes;
import com.ixvomex.mod.system.world.LakeOfLifeGenerator;
import com.ixvomex.mod.system.world.MountHaotianGenerator;
import com.ixvomex.mod.system.world.SeaGodIsleGenerator;
import com.ixvomex.mod.system.world.SectGenerator;
import com.ixvomex.mod.system.world.SevenTreasuresPagodaGenerator;
import com.ixvomex.mod.system.world.ShrekAcademyGenerator;
import com.ixvomex.mod.system.world.SlaughterCityGenerator;
import com.ixvomex.mod.system.world.SpiritForestGenerator;
import com.ixvomex.mod.system.world.SpiritForestWorldGen;
import com.ixvomex.mod.system.world.SpiritHallTempleGenerator;
import com.ixvomex.mod.system.world.SpiritQiManager;
import com.ixvomex.mod.system.world.StructureRegistry;
import com.ixvomex.mod.system.world.TangSectGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Main game event handler — wires together all IxvoMex systems.
 *
 * Forge event handlers for IxvoMex: combat damage, login, respawn, death, logout and
 * item pickup, along with dragon realm, fishing and relic helpers.
 *
 * Handlers are static because the Forge event bus registers this class itself, not an instance.
 *
 * Forge event subscriber for mod "ixvomex". Each check method below splits the world into a fixed
 * square grid per landmark type. A grid cell is tried only when the position lies within 8 of the
 * cell's center, and each attempt is recorded so the cell is decided once.
 */
@Mod.EventBusSubscriber(modid = "ixvomex")
public class IxvoMexEvents {

    // Awakening and zone tracking
    /**
     * Set of player UUIDs currently undergoing martial soul awakening.
     * Guards against a re-entrant awakening for the same player.
     */
    private static final java.util.Set<UUID> awakeningInProgress = new HashSet<>();
    // Per-player state cleared on logout
    private static final java.util.Map<UUID, String> playerLastZoneTag = new ConcurrentHashMap<>();

    // ---- TWIN AWAKENING ----
    private static final java.util.Map<UUID, Long> twinAwakeningEligibleSince = new ConcurrentHashMap<>();

    /** Players who requested a Seven Kill release — their next hit spends the stored charges. */
    private static final java.util.Set<UUID> sevenKillConsumeRequested = Collections.newSetFromMap(new ConcurrentHashMap<>());

    // ---- PER-LEVEL WORLD DECORATION TRACKING ----
    private static final Map<ResourceKey<Level>, Set<Long>> decoratedChunksCachePerLevel = new ConcurrentHashMap<>();
    // 延迟处理的区块队列
    /**
     * One queue per dimension, polled only by its own level. onChunkLoad caps each at 5000
     * entries, and a level's unload clears its own.
     */
    private static final Map<ResourceKey<Level>, Queue<Long>> deferredChunksPerLevel = new ConcurrentHashMap<>();
    /**
     * Cell size for cities, matching the 2000 written directly into checkCitySpawn's arithmetic;
     * the two must change together for the field to describe the real grid.
     */
    private static final int CITY_GRID = 2000;
    /**
     * In-memory record of city cells already decided in each dimension. It only stops repeat work
     * within a session; after a restart the persistent "city_" key in ForestChunkData stops a cell
     * from being registered twice.
     */
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedCitiesPerLevel = new ConcurrentHashMap<>();
    /**
     * Matches the 1500 used directly in checkBossSpawn to size boss-lair cells.
     */
    private static final int BOSS_GRID = 1500;
    /**
     * Cells checkBossSpawn has already decided, per dimension; cleared when that level unloads,
     * with the persistent "boss_" key covering restarts.
     */
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedBossLairsPerLevel = new ConcurrentHashMap<>();
    // herb id -> { guardian id, guardian age }
    // ── Guarded-herb registry: herb item-id → [beastType, ageYears] ──
    private static final Map<String, Object[]> GUARDED_HERBS = new HashMap<>();
    /**
     * Matches the 900 used in checkDragonStructureSpawn; there the landmark is jittered inside the
     * cell instead of sitting at its center.
     */
    private static final int DRAGON_STRUCT_GRID = 900;
    /**
     * Dragon-realm structure cells marked once a position has come within 8 of the cell's jittered
     * landmark point.
     */
    private static final Map<ResourceKey<Level>, Set<Long>> dragonStructCellsPerLevel; // structures
    /**
     * Matches the 2400 cell size in checkDragonRealmBoss, so dragon bosses and eggs are far
     * sparser than dragon structures.
     */
    private static final int DRAGON_BOSS_GRID = 2400;
    private static final Map<ResourceKey<Level>, Set<Long>> dragonBossCellsPerLevel;  // boss/eggs
    /**
     * Silver dragon egg positions built by checkDragonRealmBoss and waiting for a player to come
     * within 24 of them; checkSilverEggAwaken removes an entry when it hatches. This set is only
     * in memory, so it empties when the level unloads.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> silverEggsPerLevel;
    /**
     * Matches the 800 in checkSectSpawn, the densest of the landmark grids.
     */
    private static final int SECT_GRID = 800;
    /**
     * Sect cells already decided in each dimension; a hit covers both sect and tournament
     * outcomes, since both come from the same cell roll.
     */
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSectsPerLevel;
    /**
     * Matches the 3000 in checkMegaForestSpawn.
     */
    private static final int MEGA_FOREST_GRID = 3000;
    /**
     * Matches the 256 radius passed to SpiritForestGenerator.register.
     */
    private static final int MEGA_FOREST_RADIUS = 256;
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedMegaForestsPerLevel;
    /**
     * The grid sizes from here to LAKE_OF_LIFE_GRID match the local constants declared again
     * inside each check method, which are the values actually used.
     */
    private static final int SHREK_ACADEMY_GRID = 8000;
    private static final int SPIRIT_HALL_TEMPLE_GRID = 9000;
    private static final int TANG_SECT_GRID = 8500;
    private static final int SEVEN_TREASURES_GRID = 9500;
    private static final int FLOATING_ISLAND_GRID = 1400;
    private static final int SLAUGHTER_CITY_GRID = 10000;
    private static final int LAKE_OF_LIFE_GRID = 7000;
    // 按维度记录已判定过生命之湖的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedLakesOfLifePerLevel;
    // 按维度记录已判定过浮空岛群的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedFloatingIslandsPerLevel;
    // 按维度记录已判定过杀戮之都的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSlaughterCitiesPerLevel;
    // 按维度记录已判定过唐门据点的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedTangSectsPerLevel;
    // 按维度记录已判定过七宝琉璃塔的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSevenTreasuresPerLevel;
    // 按维度记录已判定过武魂殿神殿的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSpiritHallTemplesPerLevel;
    // 按维度记录已判定过史莱克学院的网格
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedShrekAcademiesPerLevel;

    static {
        // Each key is a herb's registry path without namespace, which is what onHerbBreak looks
        // up. The value holds a BeastRegistry id and an Integer age that onHerbBreak casts back
        // with (String) and (int), so new entries must keep that shape.
        GUARDED_HERBS.put("nine_petal_jade_lotus", new Object[]{"crystal_stag", 30000});
        GUARDED_HERBS.put("immortal_herb", new Object[]{"phoenix", 50000});
        GUARDED_HERBS.put("phoenix_rebirth_flower", new Object[]{"phoenix", 40000});
        GUARDED_HERBS.put("frozen_core_lotus", new Object[]{"frost_wolf", 25000});
        GUARDED_HERBS.put("octagonal_ice_grass", new Object[]{"frost_raven", 10000});
        GUARDED_HERBS.put("ice_spirit_fruit", new Object[]{"frost_wolf", 10000});
        GUARDED_HERBS.put("fire_spirit_fruit", new Object[]{"flame_lion", 10000});
        GUARDED_HERBS.put("infernal_delicate_apricot", new Object[]{"flame_crane", 20000});
        GUARDED_HERBS.put("yearning_heartbroken_red", new Object[]{"hell_white_tiger", 60000});
        GUARDED_HERBS.put("crystal_blood_dragon_ginseng", new Object[]{"sky_blue_bull_python", 50000});
        GUARDED_HERBS.put("purple_god_ginseng", new Object[]{"storm_tiger", 30000});
        GUARDED_HERBS.put("heavenly_essence_fruit", new Object[]{"crystal_wolf", 25000});
        GUARDED_HERBS.put("starsoul_ginseng", new Object[]{"titan_dragon_ox", 40000});
        GUARDED_HERBS.put("twilight_spirit_orchid", new Object[]{"shadow_panther", 20000});
        GUARDED_HERBS.put("frostheart_lotus", new Object[]{"frost_sky_dragon", 30000});
        GUARDED_HERBS.put("corruption_bloom", new Object[]{"bloodmist_wraith", 35000});
        GUARDED_HERBS.put("bloodshade_fungus", new Object[]{"dark_demonic_dragon", 45000});
        // These finals have no initializer at their declaration, so each must be assigned exactly
        // once here before any event handler runs.
        dragonStructCellsPerLevel = new ConcurrentHashMap<>();
        dragonBossCellsPerLevel = new ConcurrentHashMap<>();
        silverEggsPerLevel = new ConcurrentHashMap<>();
        spawnedSectsPerLevel = new ConcurrentHashMap<>();
        spawnedMegaForestsPerLevel = new ConcurrentHashMap<>();
        spawnedLakesOfLifePerLevel = new ConcurrentHashMap<>();
        spawnedFloatingIslandsPerLevel = new ConcurrentHashMap<>();
        spawnedSlaughterCitiesPerLevel = new ConcurrentHashMap<>();
        spawnedTangSectsPerLevel = new ConcurrentHashMap<>();
        spawnedSevenTreasuresPerLevel = new ConcurrentHashMap<>();
        spawnedSpiritHallTemplesPerLevel = new ConcurrentHashMap<>();
        spawnedShrekAcademiesPerLevel = new ConcurrentHashMap<>();
    }

    /**
     * Marks the player so the next hit they land on a non-player spends their Seven Kill charges.
     * Because the backing store is a set, repeated requests before that hit collapse into one.
     */
    public static void requestSevenKillConsume(UUID playerId) {
        // The set is built on a ConcurrentHashMap, so callers on other threads can add while the
        // server thread removes in applySevenKill.
        sevenKillConsumeRequested.add(playerId);
    }

    /**
     * Maps a Douluo region to the treasure item that rewardKill may drop there; any region not
     * listed returns null, and rewardKill skips the drop in that case.
     */
    private static RegistryObject<Item> regionTreasure(DouluoRegion.Region r) {
        return switch (r) {
            case STAR_DOU ->    ItemRegistry.STARDOU_HEART_CRYSTAL;
            case SUNSET ->      ItemRegistry.SUNSET_AMBER;
            case EXTREME_NORTH -> ItemRegistry.POLAR_SOULICE;
            case EVIL_DEMON ->  ItemRegistry.DEMONIC_CORE_SHARD;
            case SOUL_HUNTING -> ItemRegistry.SLAUGHTER_RELIC;
            default ->          null;
        };
    }

    // ---- ZONE-ENTRY NOTIFICATION ----

    /** Sends the zone label to the player, framed by blank lines. */
    private static void announceZone(ServerPlayer sp, String zoneTag) {
        // A null tag means the caller's label lookup had no entry for that level, so nothing is
        // printed; otherwise the label goes out between two empty lines.
        if (zoneTag == null) return;
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_(zoneTag));
        sp.m_213846_(Component.m_237113_(""));
    }

    // ---- SPIRIT POWER DENSITY NOTIFICATION ----
    private static String spiritDensityLabel(int level) {
        // Only density levels 0 to 5 have text; any other value returns null, which announceZone
        // treats as "say nothing".
        return switch (level) {
            case 0 -> "§8═ Barren Land ═§7 The spirit power here is thin and still.";
            case 1 -> "§7═ Sparse Spirit Power §8稀薄 ═§7 A faint trace of qi lingers in the air.";
            case 2 -> "§a═ Gathering Spirit Power §2凝聚 ═§7 Spirit power begins to pool in this land.";
            case 3 -> "§2═ Rich Spirit Power §a浓郁 ═§7 Dense qi makes cultivation noticeably swifter here.";
            case 4 -> "§b══ Abundant Spirit Power §9丰沛 ══§7 Spiritual energy saturates the surroundings.";
            case 5 -> "§6§l══ Spirit Power Nexus §e灵力渊薮 ══§7 A wellspring of spiritual energy of the highest order.";
            default -> null;
        };
    }

    /**
     * Fixed UUIDs let applyModifier find and replace its own modifier on each refresh instead of
     * stacking a new one every 100 ticks.
     */
    private static final UUID CULT_ATK_UUID    = UUID.fromString("a1b2c3d4-1111-4000-8000-000000000001");
    private static final UUID CULT_DEF_UUID    = UUID.fromString("a1b2c3d4-2222-4000-8000-000000000002");
    private static final UUID CULT_SPD_UUID    = UUID.fromString("a1b2c3d4-3333-4000-8000-000000000003");
    private static final UUID CULT_HP_UUID     = UUID.fromString("a1b2c3d4-4444-4000-8000-000000000004");
    /**
     * Step height is managed separately in applyCultivationPerks, which adds it from soul power 70
     * and removes it below that.
     */
    private static final UUID CULT_STEP_UUID   = UUID.fromString("a1b2c3d4-5555-4000-8000-000000000005");

    /**
     * Multiplies bloodline and dragon-realm factors into per-stat totals and writes four additive
     * modifiers. It is called on login, respawn, awakening, level-up, Spirit Avatar expiry and
     * every 100 ticks, so it must stay idempotent. Example: attack bonus 10, atkScale 1.2, PvP
     * multiplier 1.0 and atkAll 1.5 give a "Soul Land ATK" modifier of 18.
     */
    private static void applyCultivationAttributes(ServerPlayer player, CultivationData data) {
        float bMaxHP      = BloodlineReincarnationManager.getMaxHealthMultiplier(data);
        float bPvpDmg     = BloodlineReincarnationManager.getPvpDamageMultiplier(data);
        float bAtkMult    = DragonRealmManager.getAtkMultiplier(data);
        float bDefMult    = DragonRealmManager.getDefMultiplier(data);
        float bSpdMult    = DragonRealmManager.getSpdMultiplier(data);
        // Reformation bonus is stored as an extra fraction, so a bonus of 0.2 becomes a 1.2
        // multiplier; it feeds every stat here and both health terms below.
        float dCinder     = 1.0f + DragonRealmManager.getReformationBonus(data);
        float dArmor      = DragonRealmManager.getBattleArmorMultiplier(data);
        float dTrial      = DragonRealmManager.getSoulSpiritMultiplier(data);
        // Attack and defense take all four dragon-realm factors, but speed only takes the realm
        // multiplier and the reformation factor. Example: 1.1 × 1.2 × 1.0 × 1.25 gives 1.65.
        float atkAll      = bAtkMult * dCinder * dArmor * dTrial;
        float defAll      = bDefMult * dCinder * dArmor * dTrial;
        float spdAll      = bSpdMult * dCinder;

        // PvP damage multiplier only enters the attack modifier; defense, speed and health ignore
        // it.
        applyModifier(player.m_21051_(Attributes.f_22281_),
                      CULT_ATK_UUID, "Soul Land ATK",
                      data.getAttackBonus() * data.getAtkScale() * bPvpDmg * atkAll);
        applyModifier(player.m_21051_(Attributes.f_22284_),
                      CULT_DEF_UUID, "Soul Land DEF",
                      data.getDefenseBonus() * data.getDefScale() * defAll);
        double mSpdRaw = data.getSpeedBonus() * spdAll;
        double mSpdCap = data.getSpdScale()   * spdAll;
        // Speed is the smaller of the raw bonus and the scale value, both multiplied by spdAll, so
        // spdScale acts as a ceiling. Example: speed bonus 0.08, spdScale 0.05 and spdAll 1.2 give
        // 0.06.
        double mSpd    = Math.min(mSpdRaw, mSpdCap);
        applyModifier(player.m_21051_(Attributes.f_22279_),
                      CULT_SPD_UUID, "Soul Land SPD", mSpd);
        // Example: spirit bonus 10 and sprScale 1 give cFlat 20.
        double cFlat   = data.getSpiritBonus() * 2.0 * data.getSprScale(); // +2 HP per spirit pt
        // Bloodline health is a percentage of the base 20 plus cFlat. Continuing the example, a
        // multiplier of 1.1 adds 0.1 × 40 = 4, and a reformation factor of 1.2 then adds a further
        // 8, for a modifier of 32.
        double bFlat   = (bMaxHP - 1.0) * (20.0 + cFlat); // bloodline % multiplier
        double dFlat   = (dCinder - 1.0) * (20.0 + cFlat); // reformation bonus
        applyModifier(player.m_21051_(Attributes.f_22276_),
                      CULT_HP_UUID, "Soul Land HP", cFlat + bFlat + dFlat);
    }

    /**
     * Replaces the modifier with this UUID on the given attribute; a missing attribute is skipped,
     * which covers entities without that attribute.
     */
    private static void applyModifier(AttributeInstance attr, UUID id, String name, double value) {
        if (attr == null) return;
        AttributeModifier existing = attr.m_22111_(id);
        if (existing != null) {
            // Differences under 0.01 keep the current modifier, which avoids removing and
            // re-adding it on each 100-tick refresh when nothing has changed.
            if (Math.abs(existing.m_22218_() - value) < 0.01) return; // unchanged
            attr.m_22120_(id);
        }
        // Values at or below 0.001, including negatives, leave no modifier, so a bonus that falls
        // to zero removes the old one and adds nothing.
        if (value > 0.001) {
            attr.m_22125_(new AttributeModifier(id, name, value,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Grants stacked hidden effects by soul power thresholds, each lasting 6000 ticks.
     * tickPlayerCultivation calls this every 100 ticks, so the effects never run out while the
     * player stays online. Higher tiers call m_7292_ again for effects granted lower down, with
     * larger amplifiers.
     */
    private static void applyCultivationPerks(ServerPlayer player, CultivationData data) {
        int sp = data.getSoulPower();
        int dur = 6000; // 5 min

        if (sp >= 20) {
            MobEffectInstance existing = player.m_21124_(MobEffects.f_19611_);
            // Only this first effect is checked before reapplying: it is refreshed only when
            // missing or below 5000 ticks left, while every later effect is sent on each call.
            if (existing == null || existing.m_19557_() < 5000) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, dur, 0, true, false));
            }
        }
        if (sp >= 30) player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, dur, 0, true, false));
        if (sp >= 40) {
            // Example: soul power 70 gives (70 − 40) / 15 = 2; the amplifier reaches the cap of 3
            // at 85.
            int jumpAmp = Math.min(3, (sp - 40) / 15);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, dur, jumpAmp, true, false));
        }
        if (sp >= 50) player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, dur, 0, true, false));
        if (sp >= 60) player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, dur, 0, true, false));
        // Step height bonus from 70 on, removed below
        if (sp >= 70) {
            // Example: soul power 80 gives 0.4 + 10 × 0.04 = 0.8; the extra part stops at 1.5,
            // reached at about 107.5, so step never exceeds 1.9.
            float stepVal = 0.4f + Math.min(1.5f, (sp - 70) * 0.04f);
            AttributeInstance stepAttr = player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
            if (stepAttr != null) {
                AttributeModifier ex = stepAttr.m_22111_(CULT_STEP_UUID);
                float exVal = ex != null ? (float) ex.m_22218_() : 0f;
                // Replaces the modifier only when it differs by more than 0.01, to avoid churn on
                // every refresh.
                if (Math.abs(exVal - stepVal) > 0.01f) {
                    if (ex != null) stepAttr.m_22120_(CULT_STEP_UUID);
                    stepAttr.m_22125_(new AttributeModifier(CULT_STEP_UUID,
                            "Soul Land Step", stepVal, AttributeModifier.Operation.ADDITION));
                }
            }
        } else {
            // Below soul power 70 the step modifier is removed, so losing soul power also removes
            // the step bonus on the next refresh.
            AttributeInstance stepAttr = player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
            if (stepAttr != null && stepAttr.m_22111_(CULT_STEP_UUID) != null)
                stepAttr.m_22120_(CULT_STEP_UUID);
        }
        if (sp >= 80) {
            // Example: soul power 95 gives amplifier (95 − 80) / 10 = 1; capped at 2 from 100 on.
            int regenAmp = Math.min(2, (sp - 80) / 10);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, dur, regenAmp, true, false));
        }
        if (sp >= 90) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, 1, true, false));
        }
        if (sp >= 96) {
            // At 96 and above, the same two effect types reappear in the 98, 100 and 111 blocks
            // with higher amplifiers, always applied after the lower ones in this method.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, dur, 0, true, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, dur, 0, true, false));
        }
        if (sp >= 98) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, dur, 1, true, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, 2, true, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, dur, 1, true, false));
        }
        if (sp >= 100) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, dur, 0, true, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, dur, 1, true, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, dur, 2, true, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, 2, true, false));
        }
        // The highest tier applies at 111; no threshold above it exists in this method.
        if (sp >= 111) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, dur, 0, true, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, dur, 3, true, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, dur, 2, true, false));
        }
    }

    // ---- TRANSCENDENT BODY ----
    // Above soul power rank 20 the body grows partly ethereal:
    // - all damage taken is divided by (1 + (rank - 20) / 55);
    // - damage of one tag is further scaled by (1 - (rank - 20) / 60), down to zero;
    // - damage of another tag is further scaled by (1 - (rank - 20) / 90), never below 10%.
    @SubscribeEvent
    public static void onTranscendentBody(LivingDamageEvent event) {
        // Everything runs in a try block, so an exception at any step leaves the event with
        // whatever amount was last set and lets damage continue.
        try {
        if (event.getEntity() instanceof ServerPlayer sp) {
            CultivationData soulData = sp.getCapability(CultivationCapability.CULTIVATION).orElse(null);
            if (soulData == null) return;
            int rank = soulData.getSoulPower();
            // Ranks at or below 20 return before any change; negative or zero ranks are covered by
            // the same test.
            if (rank <= 20) return;  // no reduction at or below rank 20
            float dmg = event.getAmount();
            // Example: rank 75 gives 1 / (1 + 55 / 55) = 0.5, so a 20 damage hit becomes 10.
            float scale = 1.0f / (1.0f + ((float) rank - 20.0f) / 55.0f);
            dmg *= scale;
            if (event.getSource().m_269533_(DamageTypeTags.f_268549_)) {
                // The first tag's factor falls to zero at rank 80. Example: rank 75 gives 1 − 55 /
                // 60 ≈ 0.083, so 10 becomes about 0.83.
                dmg *= Math.max(0f, 1.0f - ((float) rank - 20.0f) / 60.0f);
            } else if (event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
                // The second tag's factor has a floor of 0.1, reached at rank 101. Example: rank
                // 75 gives 1 − 55 / 90 ≈ 0.39.
                dmg *= Math.max(0.1f, 1.0f - ((float) rank - 20.0f) / 90.0f);
            }
            // The scaled amount is written before the rebirth check, so rebirth compares the
            // already-reduced damage with the player's health.
            event.setAmount(dmg);
            // Phoenix rebirth: cancels a killing blow
            if (dmg >= sp.m_21223_()) {
                // Rebirth only fires when the reduced hit would still reach current health and the
                // PHOENIX_REBIRTH effect is present; it removes the effect so it fires once per
                // application.
                MobEffectInstance rebirth = sp.m_21124_(EffectRegistry.PHOENIX_REBIRTH.get());
                if (rebirth != null) {
                    event.setAmount(0f);
                    sp.m_21195_(EffectRegistry.PHOENIX_REBIRTH.get());
                    // rankScale is read here, and the heal of 2 + 4 × rankScale is then capped by
                    // m_21233_. Example: rankScale 1.5 heals to 8.
                    float rs = CultivationScalingEffect.rankScale(sp);
                    // Small heal scaled by rank, not by max health
                    sp.m_21153_(Math.min(sp.m_21233_(), 2.0f + 4.0f * rs));
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200, 0));
                    if (sp.m_9236_() instanceof ServerLevel ssl) {
                        ssl.m_8767_(ParticleTypes.f_123744_,
                            sp.m_20185_(), sp.m_20186_() + 1.0, sp.m_20189_(), 120, 1.5, 1.5, 1.5, 0.15);
                    }
                    sp.m_213846_(Component.m_237113_("§6\u2748 §oThe phoenix refuses your death — you rise in flame."));
                }
            }
        }
        } catch (Exception e) { /* errors are ignored so damage processing continues */ }
    }

    /**
     * First of two damage passes. The try block reshapes the amount from attacker effects, nearby
     * suppressors and defender effects. Then, outside the try, Seven Kill, Ghost Shadow dodge,
     * armor reduction, bone reflect and soul-power immunity run on the result.
     */
    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        try {
            // The amount is built in a local and written back once at the end of the try block, so
            // an exception midway leaves the event's original amount.
            float amt = event.getAmount();
            // 杀戮之令：攻击提升
            if (event.getSource().m_7639_() instanceof ServerPlayer atk) {
                MobEffectInstance ki = atk.m_21124_(EffectRegistry.KILLING_INTENT_ASCENDANT.get());
                if (ki != null) {
                    // Scale grows by 25% per effect amplifier level. Example: rankScale 2 with
                    // amplifier 1 gives 2.5, so damage × 1.375.
                    float sc = com.ixvomex.mod.system.effect.CultivationScalingEffect.rankScale(atk) * (1.0f + ki.m_19564_() * 0.25f);
                    amt *= (1.0f + 0.15f * sc);
                }
                // 阿修罗剑：武器伤害附加
                MobEffectInstance ae = atk.m_21124_(EffectRegistry.ASURA_EDGE.get());
                if (ae != null) {
                    float sc = com.ixvomex.mod.system.effect.CultivationScalingEffect.rankScale(atk) * (1.0f + ae.m_19564_() * 0.25f);
                    // Asura Edge adds flat damage after Killing Intent has multiplied. Example:
                    // scale 2 adds 3.
                    amt += 1.5f * sc;
                }
            }
            // 敕令镇域：附近持有者削弱攻击者伤害
            if (event.getSource().m_7639_() instanceof LivingEntity atk2) {
                // Searches within 8 of the attacker for any ServerPlayer other than the attacker
                // holding SUPPRESSION_DOMAIN. The break means only the first bearer found applies,
                // so several bearers do not stack.
                for (net.minecraft.server.level.ServerPlayer bearer : atk2.m_9236_().m_6443_(net.minecraft.server.level.ServerPlayer.class, atk2.m_20191_().m_82400_(8.0),
                        b -> b != atk2 && b.m_21023_(EffectRegistry.SUPPRESSION_DOMAIN.get()))) {
                    float sc = com.ixvomex.mod.system.effect.CultivationScalingEffect.rankScale(bearer);
                    // The factor is 1 − 0.08 × bearer's rankScale, never below 0.4. Example: scale
                    // 5 gives 0.6.
                    amt *= Math.max(0.4f, 1.0f - 0.08f * sc);
                    break;
                }
            }
            // 天界残息：整体减伤
            if (event.getEntity() instanceof ServerPlayer def) {
                MobEffectInstance vg = def.m_21124_(EffectRegistry.MYSTERIOUS_HEAVEN_VIGOR.get());
                if (vg != null) {
                    float sc = com.ixvomex.mod.system.effect.CultivationScalingEffect.rankScale(def) * (1.0f + vg.m_19564_() * 0.25f);
                    // The factor has a floor of 0.35. Example: rankScale 4 and amplifier 0 give 1
                    // − 0.24 = 0.76.
                    amt *= Math.max(0.35f, 1.0f - 0.06f * sc);
                }
                // 不屈之躯：特定类型伤害减免
                MobEffectInstance ind = def.m_21124_(EffectRegistry.INDOMITABLE_PHYSIQUE.get());
                // This reduction only applies to damage carrying the one tag checked here; the
                // floor of 0.15 is reached at a scale of about 7.1.
                if (ind != null && event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268415_)) {
                    float sc = com.ixvomex.mod.system.effect.CultivationScalingEffect.rankScale(def);
                    amt *= Math.max(0.15f, 1.0f - 0.12f * sc);
                }
                // 浩瀚海的祝福：伤害上限
                MobEffectInstance vs = def.m_21124_(EffectRegistry.VAST_SEA_BLESSING.get());
                if (vs != null) {
                    float sc = com.ixvomex.mod.system.effect.CultivationScalingEffect.rankScale(def);
                    // The cap is a fraction of the defender's m_21233_ that shrinks with rank.
                    // Example: scale 2 gives 0.24, so with 40 max a hit is capped at 9.6. From
                    // scale 6 the fraction stays at 0.12.
                    float capFrac = Math.max(0.12f, 0.30f - 0.03f * sc);
                    amt = Math.min(amt, def.m_21233_() * capFrac);
                }
            }
            // Only reached when nothing above threw; the catch leaves the event untouched.
            event.setAmount(amt);
        } catch (Exception e) {
            // 效果应用失败不影响正常游戏
        }

        // Seven Kill only charges or fires on hits against non-players, and sees the amount
        // already scaled by the block above.
        if (event.getSource().m_7639_() instanceof ServerPlayer attackerPlayer
                && !(event.getEntity() instanceof ServerPlayer)) {
            attackerPlayer.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> applySevenKill(attackerPlayer, event, cap));
        }

        // Order matters for the defender: dodge first; if it cancelled, nothing else runs. Armor
        // reduction then shrinks the amount, reflection uses that reduced amount, and soul-power
        // immunity is applied last.
        if (event.getEntity() instanceof ServerPlayer sp) {
            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> rollGhostShadowDodge(event, sp, cap));
            if (event.isCanceled()) return;

            // Apply cultivation armor damage reduction
            float armorReduction = CultivationArmorItem.getTotalDamageReduction(sp);
            if (armorReduction > 0f) {
                // Example: total armor reduction 0.25 turns 12 damage into 9.
                event.setAmount(event.getAmount() * (1f - armorReduction));
            }

            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> reflectWithBone(event, sp, cap));

            // Soul-power immunity is limited to the one damage type tested here; other types skip
            // it.
            if (event.getSource().m_276093_(DamageTypes.f_268671_)) {
                sp.getCapability(CultivationCapability.CULTIVATION)
                        .ifPresent(cap -> applySoulPowerImmunity(event, cap));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The innate talent roll runs before the sync so the client gets the rolled value, then
        // the attribute modifiers are rebuilt from the same data.
        if (event.getEntity() instanceof ServerPlayer sp) {
            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> rollInnateTalent(sp, cap));
            syncCultivationToClient(sp);
            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> applyAttributesOnLogin(sp, cap));
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // The respawned player is sent a full sync and gets its cultivation modifiers reapplied
        // from the capability.
        if (event.getEntity() instanceof ServerPlayer sp) {
            syncCultivationToClient(sp);
            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(d -> applyAttributesOnRespawn(sp, d));
        }
    }

    /** Shift + 空手右键：尝试在 DragonRealm 内收服 SpiritBeastEntity。*/
    @SubscribeEvent
    public static void onContractSoulSpirit(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event) {
        // Only the server side contracts; the client-side event returns here.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!sp.m_6144_()) return; // 必须潜行
        // Both conditions must hold: the player must be sneaking and must have an empty hand, so
        // normal interaction with beasts is untouched.
        if (!event.getItemStack().m_41619_()) return; // 空手
        if (!DragonRealmManager.isInDragonRealm(sp.m_9236_())) return;
        if (!(event.getTarget() instanceof com.ixvomex.mod.entity.beast.SpiritBeastEntity beast)) return;

        // Only a successful contract cancels the event and reports SUCCESS; a failure lets the
        // interaction continue as usual.
        boolean success = DragonRealmManager.tryContractSoulSpirit(sp, beast);
        if (success) {
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    /** 龙域内灵兽加入世界时提升年龄与属性（每只只提升一次）。*/
    @SubscribeEvent
    public static void onEntityJoinDragonRealm(net.minecraftforge.event.entity.EntityJoinLevelEvent event) {
        // Runs each time a spirit beast enters a dragon-realm level on the server. The persistent
        // flag set below makes the boost apply once per beast, even across reloads.
        if (event.getLevel().m_5776_()) return;
        if (!DragonRealmManager.isInDragonRealm(event.getLevel())) return;
        if (!(event.getEntity() instanceof com.ixvomex.mod.entity.beast.SpiritBeastEntity beast)) return;
        // 幻影不参与提升
        if (beast.m_19880_().contains("ixvomex_apparition")) return;
        // 已经被提升过的跳过
        if (beast.getPersistentData().m_128471_("DragonRealmScaled")) return;
        // The flag is written before the changes, so if an attribute is missing the beast is still
        // marked and not retried.
        beast.getPersistentData().m_128379_("DragonRealmScaled", true);

        int minAge = DragonRealmManager.minBeastAge();
        // 若自然 roll 偏低，抬高到最低年龄+随机加成
        if (beast.getBeastAge() < minAge) {
            // Example: if minBeastAge returns 100,000, a beast below it becomes 100,000 plus up to
            // 899,999 years.
            int boosted = minAge + beast.m_217043_().m_188503_(900_000);
            beast.setBeastAge(boosted);
        }
        // HP + Attack 按提升幅度放大
        var hp  = beast.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
        var atk = beast.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
        // Base health is multiplied by 2.5 and current health set to the new value, so the beast
        // starts full. Attack base is multiplied by 1.8. Because of the flag these multipliers
        // never compound.
        if (hp  != null) { double v = hp.m_22115_() * 2.5;  hp.m_22100_(v);  beast.m_21153_((float) v); }
        if (atk != null) { atk.m_22100_(atk.m_22115_() * 1.8); }
    }

    // === Other Player Events ===

    /**
     * 捕鱼：当玩家持有深渊鱼竿钩到物品时，替换为遗迹拾取物。
     *
     * 概率表（钩到的瞬间决定）：
     *   ~45% ── 基础资源（魂晶、蓝银草等）
     *   ~30% ── 中阶材料（魂骨、天精金属、筑基丹、魂晶）
     *   ~18% ── 遗迹装备（带附魔）
     *   ~7%  ── 珍品（五选一）+ 魂晶
     *
     * 运气附魔叠加 +5%/级 to tier quality.
     */
    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        // Replaces a fishing catch with relic loot when the rod in either hand is the abyssal rod;
        // the main hand is checked first. Client side and null players return early.
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (player == null || player.m_9236_().m_5776_()) return;
        ItemStack rod = player.m_21205_();
        if (!rod.m_150930_(ItemRegistry.ABYSSAL_FISHING_ROD.get())) {
            rod = player.m_21206_();
            if (!rod.m_150930_(ItemRegistry.ABYSSAL_FISHING_ROD.get())) return;
        }
        RandomSource rand = player.m_217043_();
        // Luck is the value from EnchantmentHelper.m_44904_ on that rod, plus one when the player
        // has the MobEffects.f_19621_ effect. Each point raises the roll by 5.
        int luck = EnchantmentHelper.m_44904_(rod);
        if (player.m_21023_(net.minecraft.world.effect.MobEffects.f_19621_)) luck += 1;

        java.util.List<ItemStack> relics = rollRelicCatch(rand, luck);
        if (relics.isEmpty()) return; // 原版鱼获掉落
        // Clearing before adding means the vanilla catch is dropped entirely in favour of the
        // relic stacks.
        event.getDrops().clear();
        event.getDrops().addAll(relics);
        // 音效提示
        if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
            sp.m_9236_().m_5594_(null, sp.m_20183_(), net.minecraft.sounds.SoundEvents.f_11767_,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.6f, 1.3f);
        }
    }

    /** 钓上来的遗迹战利品稀有度表（luck 会把 [0,100) 的 roll 往上推） */
    private static java.util.List<ItemStack> rollRelicCatch(RandomSource rand, int luck) {
        // One roll picks a tier and a second picks within it, so each tier's entries are equally
        // likely.
        java.util.List<ItemStack> out = new java.util.ArrayList<>();
        // Luck shifts the roll up and the result is capped at 99, so the top tier always stays
        // reachable. Example: luck 2 and raw roll 70 give 80, the relic gear tier; from luck 19
        // every roll lands in the top tier.
        int roll = Math.min(99, rand.m_188503_(100) + luck * 5);
        if (roll < 45) {
            // 基础 45%
            int pick = rand.m_188503_(4);
            switch (pick) {
                // Counts use nextInt(n) plus a base, so 1 + nextInt(3) gives 1 to 3.
                case 0 -> out.add(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 1 + rand.m_188503_(3)));
                case 1 -> out.add(new ItemStack(ItemRegistry.BLUE_SILVER_GRASS.get(), 1 + rand.m_188503_(2)));
                case 2 -> out.add(new ItemStack(net.minecraft.world.item.Items.f_42695_, 1 + rand.m_188503_(3)));
                default -> out.add(new ItemStack(net.minecraft.world.item.Items.f_42715_, 1));
            }
        } else if (roll < 75) {
            // 中级 30%
            int pick = rand.m_188503_(4);
            switch (pick) {
                case 0 -> out.add(new ItemStack(ItemRegistry.SPIRIT_BONE.get(), 1));
                case 1 -> out.add(new ItemStack(ItemRegistry.HEAVENLY_REFINED_METAL.get(), 1 + rand.m_188503_(2)));
                case 2 -> out.add(new ItemStack(ItemRegistry.FOUNDATION_PILL.get(), 1));
                // Example: 4 + nextInt(4) gives 4 to 7 soul crystals.
                default -> out.add(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 4 + rand.m_188503_(4)));
            }
        } else if (roll < 93) {
            // 遗迹装备 18%：随机带附魔
            out.add(makeRuinsGear(rand));
        } else {
            // 珍品 7%
            net.minecraftforge.registries.RegistryObject<?>[] gems = {
                ItemRegistry.STARDOU_HEART_CRYSTAL, ItemRegistry.SUNSET_AMBER, ItemRegistry.POLAR_SOULICE,
                ItemRegistry.DEMONIC_CORE_SHARD, ItemRegistry.SLAUGHTER_RELIC
            };
            // One of the five region treasures is chosen uniformly, then 3 to 7 soul crystals are
            // always added alongside it.
            var gem = gems[rand.m_188503_(gems.length)];
            out.add(new ItemStack((net.minecraft.world.item.Item) gem.get(), 1));
            out.add(new ItemStack(ItemRegistry.SOUL_CRYSTAL.get(), 3 + rand.m_188503_(5)));
        }
        return out;
    }

    /**
     * 生成一件遗迹装备：随机选取，随机损耗至多一半耐久，附魔等级 5~19，并重命名。
     */
    private static ItemStack makeRuinsGear(RandomSource rand) {
        // Picks uniformly among eight vanilla items.
        net.minecraft.world.item.Item[] pool = {
            net.minecraft.world.item.Items.f_42383_, net.minecraft.world.item.Items.f_42430_,
            net.minecraft.world.item.Items.f_42388_, net.minecraft.world.item.Items.f_42469_,
            net.minecraft.world.item.Items.f_42476_, net.minecraft.world.item.Items.f_42474_,
            net.minecraft.world.item.Items.f_42385_, net.minecraft.world.item.Items.f_42411_,
        };
        ItemStack gear = new ItemStack(pool[rand.m_188503_(pool.length)]);
        if (gear.m_41763_()) {
            // 损耗：随机消耗至多一半耐久
            int max = gear.m_41776_();
            // Damage is a random value below half of max durability; Math.max(1, …) keeps nextInt
            // from receiving zero when max durability is 1.
            gear.m_41721_(rand.m_188503_(Math.max(1, max / 2)));
        }
        try {
            // Enchanting level is 5 to 19. Any throwable is swallowed, so the stack is still
            // renamed and returned, only without enchantments.
            net.minecraft.world.item.enchantment.EnchantmentHelper.m_220292_(rand, gear, 5 + rand.m_188503_(15), false);
        } catch (Throwable ignored) {}
        gear.m_41714_(Component.m_237113_("§3Relic of a Drowned Age"));
        return gear;
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Ruin Warden Lord kill masters the Warden's Vigil trial
        try {
            // Only a Wild Cultivator whose role name contains "Ruin Warden Lord", killed by a
            // player, grants the trial. The isTrialMastered test makes it a one-time grant.
            if (event.getEntity() instanceof com.ixvomex.mod.entity.npc.WildCultivatorEntity wc
                    && wc.getRoleName() != null && wc.getRoleName().contains("Ruin Warden Lord")
                    && event.getSource().m_7639_() instanceof ServerPlayer wk) {
                com.ixvomex.mod.system.cultivation.CultivationData wdata = wk.getCapability(com.ixvomex.mod.system.cultivation.CultivationCapability.CULTIVATION).resolve().orElse(null);
                if (wdata != null && !wdata.isTrialMastered("ruin_wardens_vigil")) {
                    wdata.grantTrialFeat("ruin_wardens_vigil");
                    wdata.markDirty();
                    wk.m_213846_(net.minecraft.network.chat.Component.m_237113_("§6❈ §oThe last Warden falls — and its oath passes to you. §eTrial mastered: Warden's Vigil §7(Shift+R)"));
                }
            }
        } catch (Exception ignored) {}
        // Slaughter King kill → advancement
        if (event.getSource().m_7639_() instanceof ServerPlayer slayer) {
            // Only entities with a custom name are tested, and the name match is a substring, so
            // any custom name containing "Slaughter King" counts.
            if (event.getEntity().m_8077_() && event.getEntity().m_7770_().getString().contains("Slaughter King")) {
                grantAdvancement(slayer, "slaughter_king");
            }
        }
        // Spirit Hall bounty hunter killed — notify SpiritHallBountyHunt.
        if (event.getSource().m_7639_() instanceof ServerPlayer hunterSlayer
                && event.getEntity().m_19880_().contains("spirit_hall_bounty_hunter")) {
            // Bounty hunters are recognised by an entity tag, not by type.
            com.ixvomex.mod.system.faction.SpiritHallBountyHunt.onBountyHunterKilled(hunterSlayer);
        }
        // Player-death hooks
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Tournament bookkeeping runs first, then the death penalty is applied from the
            // player's capability.
            com.ixvomex.mod.system.tournament.TournamentManager.onPlayerDeath(sp);
            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> applyDeathPenalty(sp, cap));
        }
        // Trial boss kill by its owner
        if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
            // A trial boss stores its owner's UUID as a string. Only that owner's kill advances
            // the trial, and trial bosses never count as ordinary trial kills.
            if (event.getEntity().getPersistentData().m_128441_("IxvoMexTrialBoss")) {
                String bossOwnerId = event.getEntity().getPersistentData().m_128461_("IxvoMexTrialBoss");
                String bossPath = event.getEntity().getPersistentData().m_128461_("IxvoMexTrialPath");
                if (killer.m_20148_().toString().equals(bossOwnerId)) {
                    DivineInheritanceTrial.onBossKilled(killer, bossPath);
                }
            } else {
                // Active trial: kills only count inside the path's biome.
                DivineInheritanceTrial trial = DivineInheritanceTrial.getActive(killer);
                if (trial != null && killer.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                    net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biome = sl.m_204166_(killer.m_20183_());
                    // Each divine path counts kills only inside its own biome; ANGEL_GOD accepts
                    // any biome. The switch has no default, so a new path value needs its own case
                    // here.
                    boolean inBiome = switch (trial.getPath()) {
                        case SEA_GOD    -> biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.SEA_GOD_ISLE);
                        case ASURA_GOD  -> biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.ASURA_BATTLEFIELD);
                        case LIFE_GODDESS -> biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.MOUNT_HAOTIAN);
                        case ANGEL_GOD  -> true;  // any biome
                    };
                    if (inBiome) trial.onKill(killer);
                }
            }
            // Every player kill reaches rewardKill, including trial bosses, after the trial checks
            // above.
            killer.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> rewardKill(event, killer, cap));
        }
    }

    // === Persistence / Sync Events ===

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Changing dimension sends a full sync of cultivation, rings and bones.
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Re-sync on dimension change
            syncCultivationToClient(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Per-player static state is removed on logout so the maps do not grow with past players.
        // Companions are dismissed last, after the trial is cancelled.
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Clear per-player packet throttle.
            com.ixvomex.mod.network.PacketThrottle.onPlayerDisconnect(sp.m_20148_());
            // Clear per-player zone and twin-awakening state.
            playerLastZoneTag.remove(sp.m_20148_());
            // Dropping the twin-awakening start time means the 6000-tick fallback in
            // tickPlayerCultivation restarts from the next eligible level-up after login.
            twinAwakeningEligibleSince.remove(sp.m_20148_());
            // Drop the ascend arming token.
            com.ixvomex.mod.command.IxvoMexCommand.clearAscendArming(sp.m_20148_());
            // Cancel any active divine inheritance trial.
            try { DivineInheritanceTrial.cancel(sp, "player disconnected"); } catch (Throwable ignored) {}
            // Dismissing companions here also resets their contract records to unsummoned.
            sp.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(cap -> dismissCompanionsOnLogout(sp, cap));
        }
    }

    /** Item pickup hook for ixvomex herb items. */
    @SubscribeEvent
    public static void onItemPickup(PlayerEvent.ItemPickupEvent event) {
        // Only items in the ixvomex namespace are considered; an unregistered item gives an empty
        // id and fails the prefix test.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ItemStack stack = event.getStack();
        if (stack.m_41619_()) return;
        String id = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(stack.m_41720_()) != null
                ? net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString() : "";
        if (!id.startsWith("ixvomex:")) return;
        // This is a substring test on the id, so any ixvomex item whose id contains one of these
        // words counts as a herb.
        boolean isHerb = id.contains("herb") || id.contains("grass") || id.contains("ginseng")
                || id.contains("lotus") || id.contains("moss") || id.contains("leaf")
                || id.contains("flower") || id.contains("mushroom") || id.contains("apricot");
        // Items that pass the keyword test advance the herb gatherer quest by the stack count.
        if (!isHerb) return;
        sp.getCapability(CultivationCapability.CULTIVATION)
                .ifPresent(cap -> progressHerbGathererQuest(stack, sp, cap));
    }

    // ===================================================================
    // PLAYER TICK
    // ===================================================================

    /**
     * === TICK HANDLER ===
     * Server-side, end of the player tick. Handles periodic and per-tick mechanics:
     * - Star Dou core zones grant the Lake of Life advancement every 60 ticks
     * - Dragon Realm silver egg awakening check every 40 ticks and native herb spawn every 2400 ticks
     * - SkillBuffSystem, ArenaChallenge, CoopFusionEffect, InnateComboSystem,
     *   SpiritHallBountyHunt and HeavenlyTribulationManager ticks
     * - BiomeFloraDresser sprinkle occasionally
     * - Cultivation update every 200 ticks
     * - Lake of Life structure check every 60 ticks outside the Dragon Realm
     * - Per-tick cultivation handling
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per player per tick, at the END phase, on the server only. The periodic blocks
        // use different tick offsets so their work is spread across ticks.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;

        if (!(event.player instanceof ServerPlayer player)) return;

        // Star Dou core zones grant the Lake of Life advancement: check every 60 ticks
        if (player.f_19797_ % 60 == 0) {
            // Every 60 ticks, standing in Star Dou's CORE or LAND_OF_GREAT_PERIL zone grants the
            // lake_of_life cultivation advancement; errors in the region lookup are ignored.
            if (player.m_9236_() instanceof ServerLevel level) {
                try {
                    DouluoRegion.Region r = DouluoRegion.regionAt(
                            level, player.m_146903_(), player.m_146907_());
                    if (r == DouluoRegion.Region.STAR_DOU) {
                        DouluoRegion.Zone z = DouluoRegion.zoneAt(
                                r, player.m_146903_(), player.m_146907_());
                        if (z == DouluoRegion.Zone.CORE
                                || z == DouluoRegion.Zone.LAND_OF_GREAT_PERIL) {
                            AdvancementHelper.grant(player, "cultivation/lake_of_life");
                        }
                    }
                } catch (Throwable ignored) { }
            }
        }

        // Dragon Realm silver egg awakening check: every 40 ticks
        if (player.f_19797_ % 40 == 0
                && player.m_9236_() instanceof ServerLevel dragonLevel
                && DragonRealmManager.isInDragonRealm(dragonLevel)) {
            // Every 40 ticks inside the dragon realm, checks for silver eggs within 24 of the
            // player, which can hatch the Silver Dragon King.
            try {
                checkSilverEggAwaken(player, dragonLevel);
            } catch (Throwable ignored) { }
        }

        // Dragon Realm native realm herb spawn: every 2400 ticks (2 minutes)
        if (player.f_19797_ % 2400 == 1200
                && player.m_9236_() instanceof ServerLevel herbLevel
                && DragonRealmManager.isInDragonRealm(herbLevel)) {
            // Offset 1200 within the 2400 cycle keeps this herb attempt away from tick-count
            // multiples used by other checks.
            try {
                spawnNativeRealmHerbNear(player, herbLevel);
            } catch (Throwable ignored) { }
        }

        // SkillBuffSystem tick
        SkillBuffSystem.tick(player);

        // Arena challenge tick
        try { ArenaChallenge.tick(player); } catch (Exception ignored) { }

        // CoopFusionEffect tick
        try { CoopFusionEffect.tick(player); } catch (Exception ignored) { }

        // InnateComboSystem tick
        try { InnateComboSystem.tick(player); } catch (Exception ignored) { }

        // Occasionally sprinkle biome flora around the player (1 in 1800 chance per tick)
        try {
            // A 1-in-1800 chance per tick averages once every 90 seconds per player.
            if (player.m_9236_() instanceof ServerLevel sl && sl.f_46441_.m_188503_(1800) == 0) {
                BiomeFloraDresser.sprinkle(sl, player);
            }
        } catch (Exception ignored) { }

        // SpiritHallBountyHunt tick
        try { SpiritHallBountyHunt.tick(player); } catch (Exception ignored) { }

        // HeavenlyTribulation tick
        try { HeavenlyTribulationManager.tick(player); } catch (Exception ignored) { }

        // Periodic cultivation update every 200 ticks (10 seconds)
        if (player.f_19797_ % 200 == 100) {
            // Offset 100 within the 200 cycle grants progress advancements from the current
            // cultivation data.
            player.getCapability(CultivationCapability.CULTIVATION)
                    .ifPresent(data -> grantProgressAdvancements(player, data));
        }

        // ── Lake of Life structure check (outside the Dragon Realm) ────────
        // A player inside a placed LAKE_OF_LIFE structure gets a brief
        // regeneration effect + advancement trigger. Pure data check, no block writes.
        if (player.f_19797_ % 60 == 30
                && player.m_9236_() instanceof ServerLevel slStruct
                && !DragonRealmManager.isInDragonRealm(slStruct)) {
            try {
                StructureRegistry reg = StructureRegistry.get(slStruct);
                if (reg != null) {
                    // Masking with ~0xF rounds each coordinate down to a multiple of 16, also for
                    // negatives, which gives the chunk origin that getStructuresForChunk takes.
                    for (StructureRegistry.PlacedStructure s : reg.getStructuresForChunk(player.m_146903_() & ~0xF, player.m_146907_() & ~0xF)) {
                        if (!"LAKE_OF_LIFE".equals(s.type())) continue;
                        double dx = player.m_20185_() - s.centerX();
                        double dz = player.m_20189_() - s.centerZ();
                        // Comparing squared distances avoids a square root. Example: radius 20
                        // admits a player at dx 12, dz 15, since 144 + 225 = 369 ≤ 400.
                        if (dx * dx + dz * dz <= (double) s.radius() * s.radius()) {
                            player.m_7292_(new MobEffectInstance(
                                    MobEffects.f_19605_,
                                    80, 0, true, false));
                            grantAdvancement(player, "lake_of_life");
                            // Only one lake grants the effect per check, even if several overlap.
                            break;
                        }
                    }
                }
            } catch (Throwable ignored) { }
        }

        // Per-tick cultivation handling
        player.getCapability(CultivationCapability.CULTIVATION)
                .ifPresent(data -> tickPlayerCultivation(player, data));
    }

    // ===================================================================
    // SPIRIT AWAKENING
    // ===================================================================

    /**
     * Triggers a Martial Soul awakening for a player.
     *
     * Picks a random martial soul weighted by rarity and the player's innate soul power,
     * stores it, announces it in chat, applies attributes and syncs to the client.
     *
     * @param player The player awakening their martial soul
     * @param data   The player's cultivation data (martial soul field is set)
     */
    private static void triggerMartialSoulAwakening(ServerPlayer player, CultivationData data) {
        // Guard against a re-entrant awakening for the same player
        UUID pid = player.m_20148_();
        // The guard stops a nested call for the same player while an awakening is running; the
        // finally block always removes the mark.
        if (awakeningInProgress.contains(pid)) return;
        awakeningInProgress.add(pid);
        try {
            // Generate a random martial soul type weighted by rarity
            MartialSoulType chosenSoul = pickRandomMartialSoul(data.getInnateSoulPower(),
                    player.m_217043_());

            // Store the martial soul on the player's cultivation data
            data.setMartialSoul(chosenSoul);
            // The three flags together stop tickPlayerCultivation from triggering another
            // awakening on later ticks.
            data.setMartialSoulChosen(true);
            data.setSpiritAwakened(true);

            // Stats are recalculated before the attribute modifiers are rebuilt below, so the new
            // soul's values are used.
            data.recalculateStats();

            // Send awakening messages
            player.m_213846_(Component.m_237113_(""));
            player.m_213846_(Component.m_237113_(
                    "\u00a76\u00a7l\u2726\u2726\u2726 MARTIAL SOUL AWAKENING \u2726\u2726\u2726"));
            player.m_213846_(Component.m_237113_(
                    "\u00a7eYour martial soul has manifested: \u00a7f\u00a7l"
                    + chosenSoul.getDisplayName()));
            player.m_213846_(Component.m_237113_(
                    "\u00a77Rarity: \u00a7f" + chosenSoul.getRarity().name()
                    + " \u00a77| Category: \u00a7f" + chosenSoul.getCategory().name().replace("_", " ")));
            player.m_213846_(Component.m_237113_(
                    "\u00a77Hunt spirit beasts, collect their soul rings, and grow stronger!"));
            player.m_213846_(Component.m_237113_(
                    "\u00a77Right-click a dropped Soul Ring item to absorb it."));
            player.m_213846_(Component.m_237113_(""));

            // Apply cultivation attributes to reflect the new Martial Soul
            applyCultivationAttributes(player, data);

            // Sync cultivation data to client for HUD update
            syncCultivationToClient(player);

            // The advancement hook runs last, after the client has been synced.
            AdvancementHelper.onSpiritAwakening(player);
        } finally {
            awakeningInProgress.remove(pid);
        }
    }

    /**
     * TWIN SOUL SYSTEM: Awakens a second Martial Soul for the player.
     *
     * Mechanics:
     * - The second soul is always different from the first soul.
     * - Souls from a different category than the first get triple weight.
     * - Sends a cinematic packet, spawns particles, plays sounds and broadcasts server-wide.
     *
     * @param player The player being awarded twin Martial Souls.
     * @param data   The player's current CultivationData.
     */
    private static void triggerTwinSoulAwakening(ServerPlayer player, CultivationData data) {
        // Chooses a second soul different from the first, gives triple weight to souls from other
        // categories, then plays effects and broadcasts. The caller only invokes it once the
        // player has a chosen soul.
        MartialSoulType firstSoul = data.getMartialSoul();

        // Build a pool of all valid soul types (exclude NONE)
        MartialSoulType[] all = MartialSoulType.values();
        // Weighting is by repetition. Example: with three same-category and two cross-category
        // candidates, the pool holds 3 + 2 × 3 = 9 entries, so each cross-category soul has a
        // 1-in-3 chance.
        List<MartialSoulType> pool = new ArrayList<>();
        for (MartialSoulType t : all) {
            if (t == MartialSoulType.NONE) continue;
            if (t == firstSoul) continue; // Must differ from first soul
            // Cross-category souls get triple weight to encourage diverse combinations
            if (t.getCategory() != firstSoul.getCategory()) {
                pool.add(t);
                pool.add(t);
            }
            pool.add(t);
        }
        // An empty pool, which happens when no other type exists, leaves the player unchanged.
        if (pool.isEmpty()) return; // safety: no valid second soul found

        MartialSoulType secondSoul = pool.get(player.m_217043_().m_188503_(pool.size()));

        // Apply to data
        data.setTwinMartialSoul(secondSoul);
        // Stats are recalculated before the cinematic and the sync so both show the second soul's
        // effect.
        data.recalculateStats();

        // === TWIN SOUL CINEMATIC EFFECT ===
        // Send the twin soul cinematic to the client
        IxvoMexNetwork.sendToPlayer(
                new TwinSoulCinematicPacket(
                        firstSoul.getDisplayName(), firstSoul.getCategory().name(),
                        secondSoul.getDisplayName(), secondSoul.getCategory().name()),
                player);

        // Particle burst around the player
        if (player.m_9236_() instanceof ServerLevel sl) {
            // Three particle bursts differ in count, spread and height around the player.
            sl.m_8767_(ParticleTypes.f_123810_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    200, 1.5, 3.0, 1.5, 0.4);
            sl.m_8767_(ParticleTypes.f_123760_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    150, 2.0, 3.0, 2.0, 0.6);
            sl.m_8767_(ParticleTypes.f_123745_,
                    player.m_20185_(), player.m_20186_() + 2.0, player.m_20189_(),
                    60, 1.0, 1.0, 1.0, 0.1);
        }
        // Sound
        player.m_6330_(SoundEvents.f_11736_,
                SoundSource.PLAYERS, 1.0f, 1.5f);
        player.m_6330_(SoundEvents.f_12513_,
                SoundSource.PLAYERS, 0.7f, 1.0f);

        // Global broadcast
        MinecraftServer server = player.m_20194_();
        // The broadcast goes to the whole server through the player list, not just this level.
        if (server != null) {
            server.m_6846_().m_240416_(Component.m_237113_(
                    "\u00a76\u2726\u2726\u2726 \u00a7e" + player.m_7755_().getString()
                    + "\u00a77 has awakened \u00a7d\u00a7lTwin Martial Souls\u00a7r"
                    + "\u00a77 \u2014 a rare and legendary heritage. \u00a76\u2726\u2726\u2726")
                    .m_130940_(ChatFormatting.GOLD), false);
        }

        // Chat narrative
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_(
                "\u00a76\u00a7l\u2726\u2726\u2726 TWIN MARTIAL SOUL AWAKENING \u2726\u2726\u2726"));
        player.m_213846_(Component.m_237113_(
                "\u00a77First Soul: \u00a7e" + firstSoul.getDisplayName()));
        player.m_213846_(Component.m_237113_(
                "\u00a77Second Soul: \u00a7d" + secondSoul.getDisplayName()));
        player.m_213846_(Component.m_237113_(
                "\u00a77Like the legendary Tang San, you now possess \u00a76Twin Spirits\u00a77!"));
        player.m_213846_(Component.m_237113_(""));

        // Sync to client
        syncCultivationToClient(player);
        // The twin-spirit advancement hook fires after the client sync.
        AdvancementHelper.onTwinSpirits(player);
    }

    /**
     * Randomly picks a MartialSoulType weighted by rarity and innate talent.
     *
     * Rarity weights:
     *   COMMON     — 10
     *   UNCOMMON   — 7, or 10 with talent above 5
     *   RARE       — 3, or 7 with talent above 8
     *   EPIC       — 1, or 3 with talent above 10
     *   LEGENDARY  — 0, 1 with talent above 10, 2 with talent above 14
     *   MYTHIC     — 0, or 1 with talent of 18 or more
     *
     * Falls back to BLUE_SILVER_GRASS if the pool is empty.
     *
     * @param innateTalent Player's innate soul power.
     * @param rand         Random source.
     * @return Randomly selected MartialSoulType.
     */
    private static MartialSoulType pickRandomMartialSoul(int innateTalent,
            RandomSource rand) {
        // Build weighted pool
        MartialSoulType[] all = MartialSoulType.values();
        // Weighting is by repetition: each soul type appears as many times as its rarity weight.
        // Example: talent 9 puts each COMMON, UNCOMMON and RARE soul in 10, 10 and 7 times, each
        // EPIC once, and no LEGENDARY or MYTHIC.
        List<MartialSoulType> pool = new ArrayList<>();

        for (MartialSoulType t : all) {
            if (t == MartialSoulType.NONE) continue;

            int weight;
            switch (t.getRarity()) {
                case COMMON:    weight = 10; break;
                case UNCOMMON:  weight = 7  + (innateTalent > 5  ? 3 : 0); break;
                case RARE:      weight = 3  + (innateTalent > 8  ? 4 : 0); break;
                case EPIC:      weight = innateTalent > 10 ? 3 : 1; break;
                case LEGENDARY: weight = innateTalent > 14 ? 2 : (innateTalent > 10 ? 1 : 0); break;
                case MYTHIC:    weight = innateTalent >= 18 ? 1 : 0; break; // very rare even with talent
                // Rarity values without a case get weight 1.
                default:        weight = 1; break;
            }

            for (int i = 0; i < weight; i++) {
                pool.add(t);
            }
        }

        // Only reached if every type has weight zero or is NONE.
        if (pool.isEmpty()) return MartialSoulType.BLUE_SILVER_GRASS;
        return pool.get(rand.m_188503_(pool.size()));
    }

    // ===================================================================
    // LOOT TABLES
    // ===================================================================

    /**
     * === LOOT TABLE INJECTION ===
     * Adds a pool with a chance of one Recipe Scroll to dungeon-style chest loot tables.
     * The chance depends on the tier of the structure:
     *   tier 2 (end city, ancient city, woodland mansion) — 45%
     *   tier 1 (stronghold, bastion, buried treasure)     — 35%
     *   tier 0 (other matched tables)                      — 25%
     */
    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // Matches loot table paths by substring, so any table whose path contains one of these
        // words is extended.
        String path = event.getName().m_135815_();
        boolean isDungeon = path.contains("simple_dungeon") || path.contains("abandoned_mineshaft")
                || path.contains("stronghold") || path.contains("jungle_temple") || path.contains("desert_pyramid")
                || path.contains("woodland_mansion") || path.contains("end_city_treasure")
                || path.contains("buried_treasure") || path.contains("bastion") || path.contains("ancient_city");
        if (!isDungeon) return;

        int tier;
        // Tier 2 is tested first, so a path matching both tier 2 and tier 1 words counts as tier
        // 2.
        if (path.contains("end_city") || path.contains("ancient_city") || path.contains("woodland_mansion")) {
            tier = 2;
        } else if (path.contains("stronghold") || path.contains("bastion") || path.contains("buried_treasure")) {
            tier = 1;
        } else {
            tier = 0;
        }

        // The pool makes one roll for a single Recipe Scroll, gated by a random-chance condition
        // of 0.45, 0.35 or 0.25 by tier.
        LootPool pool = LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(LootItem.m_79579_(ItemRegistry.RECIPE_SCROLL.get()).m_79707_(1))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(tier >= 2 ? 0.45F : tier >= 1 ? 0.35F : 0.25F))
                .m_79082_();
        event.getTable().addPool(pool);
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        if (!(event.level instanceof ServerLevel level))
            return;
        // Deferred chunk work is only drained for the dimension keyed Level.f_46428_ and for
        // dragon-realm levels, the same set onChunkLoad queues.
        if (level.m_46472_() == Level.f_46428_ ||
                com.ixvomex.mod.system.dragonrealm.DragonRealmManager.isInDragonRealm(level))
            processDeferredWork(level);

        // Divine trials tick for every server level, before the no-players check below.
        com.ixvomex.mod.system.divine.DivineInheritanceTrial.tickAll(level);

        List<ServerPlayer> players = level.m_6907_();
        // Everything after this needs a target player, so empty levels stop here.
        if (players.isEmpty())
            return;
        long time = level.m_46467_();
        // The tournament timer only advances in the dimension keyed Level.f_46428_.
        if (level.m_46472_() == Level.f_46428_ && time % 200 == 0)
            com.ixvomex.mod.system.tournament.TournamentSeason.get(level).tickTimer(level);
        // Fires only if the level is exactly at tick 100 while a player is present. Unlike the
        // periodic sweep below, it removes every ixvomex item within 256 blocks with no counter
        // check.
        if (time == 100 && level.m_46472_() == Level.f_46428_)
            cleanupLegacyItemEntities(level);
        // Sweeps every 2400 ticks, at offset 200. Only ixvomex items whose m_32059_ value exceeds
        // 1200 are removed, within 128 blocks of each player.
        if (time % 2400 == 200 && level.m_46472_() == Level.f_46428_) {
            // Counts removals across all players; an item near two players is seen twice in the
            // lists.
            int removed = 0;
            for (ServerPlayer p : players) {
                List<net.minecraft.world.entity.item.ItemEntity> items = level
                        .m_45976_(net.minecraft.world.entity.item.ItemEntity.class,
                                p.m_20191_().m_82400_(128.0));
                for (net.minecraft.world.entity.item.ItemEntity itemEntity : items) {
                    net.minecraft.resources.ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ITEMS
                            .getKey(itemEntity.m_32055_().m_41720_());
                    // Compares against m_32059_ on each item entity, and only removes ixvomex
                    // items where that value exceeds 1200.
                    if (key != null && key.m_135827_().equals("ixvomex") && itemEntity.m_32059_() > 1200) {
                        itemEntity.m_146870_();
                        removed++;
                    }
                }
            }
            if (removed > 0)
                level.m_7654_().m_213846_(
                        net.minecraft.network.chat.Component.m_237113_("[IxvoMex] Cleaned up " + removed
                                + " stale item entities."));
        }
        if (time % 6000 == 600) {
            // One random player is picked as the focus each time, so with more players each one is
            // chosen less often.
            ServerPlayer target = players.get(level.f_46441_.m_188503_(players.size()));
            trySpawnWildCultivator(level, target);
        }
        if (time % 9600 == 1800) {
            ServerPlayer target = players.get(level.f_46441_.m_188503_(players.size()));
            trySpawnSpiritHallSquad(level, target);
        }
        // Natural beast spawning only runs on ticks that are multiples of 600.
        if (time % 600 != 0)
            return;
        for (ServerPlayer target : players) {
            // Natural spawning scaled by spirit qi density at the player's position.
            long wideAreaBeasts = level.m_45976_(
                    com.ixvomex.mod.entity.beast.GenericSpiritBeast.class,
                    target.m_20191_().m_82400_(200.0)).size();
            // Twenty or more spirit beasts within 200 of this player skip them entirely, which
            // limits crowding.
            if (wideAreaBeasts >= 20)
                continue;
            com.ixvomex.mod.system.world.SpiritQiManager qi = com.ixvomex.mod.system.world.SpiritQiManager.get(level);
            int qiDensity = qi.getQiDensity(level, target.m_20183_());
            float spawnMult = com.ixvomex.mod.system.world.SpiritQiManager.getSpawnRateMultiplier(qiDensity);
            // Example: density 3 with a spawn multiplier of 1.5 gives a 0.75 chance to try
            // spawning at all; density 1 with multiplier 1 gives 0.25.
            float baseChance = qiDensity >= 3 ? 0.5f : 0.25f; // base chance of a spawn opportunity
            if (level.f_46441_.m_188501_() > baseChance * spawnMult)
                continue;
            long nearbyBeasts = level.m_45976_(
                    com.ixvomex.mod.entity.beast.GenericSpiritBeast.class,
                    target.m_20191_().m_82400_(64.0)).size();
            // A second, closer limit of 6 beasts within 64 applies after the chance roll.
            if (nearbyBeasts >= 6)
                continue;
            // Density 4 or more may spawn one or two beasts; lower densities spawn one.
            int count = qiDensity >= 4 ? 1 + level.f_46441_.m_188503_(2) : 1;
            java.util.Collection<com.ixvomex.mod.entity.beast.BeastData> allBeasts = com.ixvomex.mod.registry.BeastRegistry
                    .getAll();
            if (allBeasts.isEmpty())
                continue;
            List<com.ixvomex.mod.entity.beast.BeastData> beastList = new ArrayList<>(allBeasts);
            float ageMult = com.ixvomex.mod.system.world.SpiritQiManager.getBeastAgeMultiplier(qiDensity);
            for (int i = 0; i < count; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                // Spawn points lie 24 to 48 blocks from the player in a random direction.
                double dist = 24 + level.f_46441_.m_188500_() * 24;
                int spawnX = (int) (target.m_20185_() + Math.cos(angle) * dist);
                int spawnZ = (int) (target.m_20189_() + Math.sin(angle) * dist);
                int spawnY = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        spawnX, spawnZ);
                // Heights outside −60 to 300 skip this attempt without retrying.
                if (spawnY < -60 || spawnY > 300)
                    continue;
                // Match the beast to what's actually at the spot: water (deep -> ocean, shallow -> river)
                // vs land (high -> mountain, tree blocks nearby -> forest, else plains).
                com.ixvomex.mod.system.world.BeastNestGenerator.Habitat siteHabitat =
                        classifySpawnSite(level, spawnX, spawnY, spawnZ);
                List<com.ixvomex.mod.entity.beast.BeastData> candidates = new ArrayList<>();
                for (com.ixvomex.mod.entity.beast.BeastData b : beastList) {
                    if (b.isBoss())
                        continue;
                    com.ixvomex.mod.system.world.BeastNestGenerator.Habitat h =
                            com.ixvomex.mod.system.world.BeastNestGenerator.classifyHabitat(b);
                    // Boss beasts are never natural spawns. Forest and plains count as one land
                    // group, so either site accepts either habitat.
                    boolean match = h == siteHabitat || (isLandGeneralist(h) && isLandGeneralist(siteHabitat));
                    if (match)
                        candidates.add(b);
                }
                // With no habitat match, any non-boss, non-aquatic beast may spawn, so aquatic
                // species are never forced onto land.
                if (candidates.isEmpty()) {
                    // No habitat match: fall back to land creatures only (never force aquatic onto dry land).
                    for (com.ixvomex.mod.entity.beast.BeastData b : beastList) {
                        if (!b.isBoss() && !b.isAquatic())
                            candidates.add(b);
                    }
                }
                // Only reached when every beast is a boss or aquatic.
                if (candidates.isEmpty())
                    continue;
                // Uses the biome's path only, without namespace; a biome with no key gives an
                // empty path.
                String biomePath = level.m_204166_(new BlockPos(spawnX, spawnY, spawnZ))
                        .m_203543_().map(k -> k.m_135782_().m_135815_()).orElse("");
                List<com.ixvomex.mod.entity.beast.BeastData> biomePicks = new ArrayList<>();
                for (com.ixvomex.mod.entity.beast.BeastData b : candidates)
                    for (String pref : b.preferredBiomes())
                        if (!pref.isEmpty() && (biomePath.contains(pref) || pref.contains(biomePath))) {
                            biomePicks.add(b);
                            break;
                        }
                // When any candidate prefers this biome, those candidates are used 80% of the
                // time; otherwise the full candidate list is used.
                List<com.ixvomex.mod.entity.beast.BeastData> pool = (!biomePicks.isEmpty()
                        && level.f_46441_.m_188501_() < 0.8F) ? biomePicks : candidates;
                com.ixvomex.mod.entity.beast.BeastData beast = pool.get(level.f_46441_.m_188503_(pool.size()));
                // Roll the beast's age from the age zone of its location.
                com.ixvomex.mod.system.world.BeastNestGenerator.AgeZone aZone =
                        com.ixvomex.mod.system.world.BeastNestGenerator.ageZoneFor(spawnX, spawnZ);
                // Age depends on the spawn's age zone and on the qi age multiplier.
                int age = generateZonedAge(level.f_46441_, aZone, ageMult);
                BlockPos spawnPos = new BlockPos(spawnX, spawnY, spawnZ);
                BlockPos below = new BlockPos(spawnX, spawnY - 1, spawnZ);
                // Aquatic beasts are moved to just above the ocean floor, and skipped if that
                // block holds no fluid. Land beasts need m_60804_ true below and m_60795_ true at
                // the spawn block.
                if (beast.isAquatic()) {
                    // Water beasts swim: place them just above the seabed.
                    int floorY = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR,
                            spawnX, spawnZ);
                    if (level.m_6425_(new BlockPos(spawnX, floorY + 1, spawnZ)).m_76178_())
                        continue; // site isn't actually underwater
                    spawnPos = new BlockPos(spawnX, floorY + 1, spawnZ);
                } else if (!level.m_8055_(below).m_60804_(level, below)
                        || !level.m_8055_(spawnPos).m_60795_())
                    continue;
                com.ixvomex.mod.entity.beast.GenericSpiritBeast entity = com.ixvomex.mod.registry.EntityRegistry.SPIRIT_BEAST.get()
                        .m_20615_(level);
                if (entity != null) {
                    // Beast data is set before age and position, then the entity is added.
                    entity.setBeastData(beast);
                    entity.setBeastAge(age);
                    entity.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                            level.f_46441_.m_188501_() * 360.0F, 0.0F);
                    level.m_7967_(entity);
                }
            }
        }
    }

    /** Land creatures generalize: a forest beast may roam the plains and vice versa (land only). */
    private static boolean isLandGeneralist(com.ixvomex.mod.system.world.BeastNestGenerator.Habitat h) {
        // Forest and plains are treated as interchangeable for land spawns; mountain, river and
        // ocean are not.
        return h == com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.FOREST
                || h == com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.PLAINS;
    }

    /**
     * Decide what kind of site this free-roaming spawn landed on, so the beast matches its
     * surroundings. Water -> ocean (deep) or river (shallow); dry land -> mountain (high),
     * forest (tree/leaf canopy nearby) or plains.
     */
    private static com.ixvomex.mod.system.world.BeastNestGenerator.Habitat classifySpawnSite(
            ServerLevel level, int x, int surfaceY, int z) {
        // A fluid just above the ocean-floor heightmap marks water. Depth is surface height minus
        // floor height, so 4 or more is OCEAN and less is RIVER. Example: surface 63 and floor 58
        // give depth 5, so OCEAN.
        int floorY = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR, x, z);
        boolean water = !level.m_6425_(new BlockPos(x, floorY + 1, z)).m_76178_();
        if (water) {
            int depth = surfaceY - floorY;
            return depth >= 4 ? com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.OCEAN
                    : com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.RIVER;
        }
        // Dry land at Y 110 or higher is MOUNTAIN, before any canopy check.
        if (surfaceY >= 110) return com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.MOUNTAIN;
        // Land: look for a leaf/log canopy a few blocks up around the spot.
        for (int dx = -4; dx <= 4; dx += 4)
            for (int dy = 1; dy <= 10; dy += 3) {
                // Samples 12 blocks: dx −4, 0 and 4 on the X axis only, at heights 1, 4, 7 and 10
                // above the surface. Any block in either of the two tags makes the site FOREST.
                net.minecraft.world.level.block.state.BlockState s =
                        level.m_8055_(new BlockPos(x + dx, surfaceY + dy, z));
                if (s.m_204336_(net.minecraft.tags.BlockTags.f_13035_) || s.m_204336_(net.minecraft.tags.BlockTags.f_13106_))
                    return com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.FOREST;
            }
        return com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.PLAINS;
    }


    /**
     * Generate a beast age from a fat-tailed distribution dominated by young beasts:
     * most beasts are young, and only a tiny fraction reach ancient or heavenly ages.
     */
    private static int generateRandomAge(RandomSource rand, float ageMult) {
        // The roll is raised to the power 1 / ageMult. Above 1 this pushes rolls toward 1 and
        // older bands; below 1 it pulls them down. Example: ageMult 2 turns a raw roll of 0.64
        // into 0.8, which moves it from very young into the 100–999 band.
        double roll = rand.m_188500_();
        // ageMult>1 shifts the potential age UP for all locales:
        // equivalent to pushing the uniform roll toward higher decades. ageMult<1
        // keeps beasts young/small/weak.
        roll = Math.pow(roll, 1.0 / Math.max(0.1, ageMult));
        // Band edges in cumulative roll: 0.55, 0.82, 0.93, 0.98, 0.995, 0.9995. With ageMult 1
        // that gives 55%, 27%, 11%, 5%, 1.5%, 0.45% and 0.05%.
        if (roll < 0.55)
            return 10 + rand.m_188503_(90); // very young: 10–99.
        if (roll < 0.82)
            return 100 + rand.m_188503_(900); // young: 100–999.
        if (roll < 0.93)
            return 1000 + rand.m_188503_(9000); // mature adult: 1k–9.9k.
        if (roll < 0.98)
            return 10000 + rand.m_188503_(90000); // aged: 10k–99.9k.
        if (roll < 0.995)
            return 100000 + rand.m_188503_(400000); // great: 100k–499k.
        if (roll < 0.9995)
            return 500000 + rand.m_188503_(500000); // transcendent: 500k–999k.
        return 1000000 + rand.m_188503_(9000000); // heavenly: 1M+ (≈0.05%).
    }

    /**
     * Location-aware age generator. Beasts in the edge zone are young, and the zones
     * further in hold older, mightier beasts, up to the land of great peril. A small
     * `wanderer` probability lets a stray from an older age range turn up in the
     * other zones.
     */
    private static int generateZonedAge(RandomSource rand,
            com.ixvomex.mod.system.world.BeastNestGenerator.AgeZone zone, float ageMult) {
        double roll = rand.m_188500_();
        roll = Math.pow(roll, 1.0 / Math.max(0.1, ageMult)); // global qi multiplier
        // The wanderer roll is separate from the age roll and ignores ageMult. LAND_OF_GREAT_PERIL
        // never checks it.
        boolean wanderer = rand.m_188500_() < 0.08; // ~8%: a stray of an outsider age.
        switch (zone) {
            case EDGE: // youngest zone: mostly under 1000 years
                if (wanderer) return 1000 + rand.m_188503_(9000);   // rare stray adult
                // In EDGE, ageMult raises the chance of the 100–999 band. Example: ageMult 2 gives
                // P(roll < 0.7) = 0.49.
                if (roll < 0.7) return 10 + rand.m_188503_(90);     // very young (10–99)
                return 100 + rand.m_188503_(900);                   // young (100–999y)
            case OUTER: // mostly younger, some mid-age, a few aged
                if (wanderer) return 10000 + rand.m_188503_(90000); // rare stray aged
                if (roll < 0.45) return 100 + rand.m_188503_(900);  // younger (100–999y)
                if (roll < 0.92) return 1000 + rand.m_188503_(9000);// mid-life (1k–9.9k)
                // This aged band spans 10,000 to 49,999, narrower than the wanderer band's 10,000
                // to 99,999.
                return 10000 + rand.m_188503_(40000);               // aged (10k–49.9k)
            case MIXED: // a blend of experienced and aged beasts
                if (wanderer) return 100000 + rand.m_188503_(200000); // strong outsiders
                if (roll < 0.5) return 1000 + rand.m_188503_(9000);   // experienced (1k–9.9k)
                return 10000 + rand.m_188503_(90000);                 // aged/spirit (10k–99.9k)
            case CORE: // aged and MIGHTY — at minimum ~50,000 years,
                       // legendary up to transcendent
                if (wanderer) return 500000 + rand.m_188503_(500000);        // strong outsiders (500k–999k)
                // CORE never produces beasts younger than 50,000 years.
                if (roll < 0.35) return 50000 + rand.m_188503_(50000);       // aged (50k–99.9k)
                return 100000 + rand.m_188503_(400000);                      // legendary (100k–499.9k)
            case LAND_OF_GREAT_PERIL: // ancient–transcendent (200k–10M),
                                      // no wanderer roll, never younger
                if (roll < 0.55) return 200000 + rand.m_188503_(300000);    // ancient (200k–499k)
                if (roll < 0.93) return 500000 + rand.m_188503_(500000);    // transcendent (500k–999k)
                return 1000000 + rand.m_188503_(9000000);                   // 1M+
            default:
                // Zones without a case fall back to the zone-free age curve.
                return generateRandomAge(rand, ageMult);
        }
    }

    /**
     * Removes every ixvomex item entity within 256 of each player, with no age check. onWorldTick
     * calls it only when the level time is exactly 100.
     */
    private static void cleanupLegacyItemEntities(ServerLevel level) {
        int removed = 0;
        for (ServerPlayer p : level.m_6907_()) {
            List<net.minecraft.world.entity.item.ItemEntity> items = level
                    .m_45976_(net.minecraft.world.entity.item.ItemEntity.class,
                            p.m_20191_().m_82400_(256.0));
            for (net.minecraft.world.entity.item.ItemEntity itemEntity : items) {
                net.minecraft.resources.ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ITEMS
                        .getKey(itemEntity.m_32055_().m_41720_());
                if (key != null && key.m_135827_().equals("ixvomex")) {
                    itemEntity.m_146870_();
                    removed++;
                }
            }
        }
        if (removed > 0)
            level.m_7654_().m_213846_(
                    net.minecraft.network.chat.Component.m_237113_("§a[IxvoMex] Legacy cleanup: removed " + removed
                            + " old item entities."));
    }

    /**
     * Called for one random player every 6000 ticks. A 15% roll, a limit of two cultivators within
     * 96, and a solid-block check below the spawn point all must pass.
     */
    private static void trySpawnWildCultivator(ServerLevel level, ServerPlayer target) {
        // 15% chance every 5 minutes
        if (level.f_46441_.m_188501_() > 0.15F)
            return;
        long nearby = level
                .m_45976_(
                        com.ixvomex.mod.entity.npc.WildCultivatorEntity.class,
                        target.m_20191_().m_82400_(96.0))
                .size();
        if (nearby >= 2)
            return;
        double angle = level.f_46441_.m_188500_() * Math.PI * 2;
        // Spawns 30 to 60 blocks away in a random direction.
        double dist = 30 + level.f_46441_.m_188500_() * 30;
        int sx = (int) (target.m_20185_() + Math.cos(angle) * dist);
        int sz = (int) (target.m_20189_() + Math.sin(angle) * dist);
        int sy = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
        if (sy < -60 || sy > 300)
            return;
        BlockPos below = new BlockPos(sx, sy - 1, sz);
        if (!level.m_8055_(below).m_60804_(level, below))
            return;
        var entity = com.ixvomex.mod.registry.EntityRegistry.WILD_CULTIVATOR.get().m_20615_(level);
        if (entity == null)
            return;
        // Set rank based on the player's cultivation
        target.getCapability(com.ixvomex.mod.system.cultivation.CultivationCapability.CULTIVATION)
                .ifPresent(c -> rankWildCultivator(entity, level, c));
        // If no rank above the minimum was set, fall back to a low rank
        if (entity.getCultivationRank() <= 5)
            entity.initializeRank(generateCultivatorRank(level.f_46441_, 10));
        entity.m_7678_(sx + 0.5, sy, sz + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        level.m_7967_(entity);
    }

    private static int generateCultivatorRank(RandomSource rand, int playerLevel) {
        // Example: player level 50 gives base 40 and a rank of 40 to 69; the result is clamped to
        // 5–95. Level 10 gives 5 to 34.
        int base = Math.max(5, playerLevel - 10);
        int range = Math.max(5, 30);
        int rank = base + rand.m_188503_(range);
        return Math.max(5, Math.min(95, rank));
    }

    /**
     * Every 9600 ticks one random player may face up to two Spirit Hall enforcers: a 10% roll,
     * fewer than three nearby within 80, and a solid block under each spawn point.
     */
    private static void trySpawnSpiritHallSquad(ServerLevel level, ServerPlayer target) {
        // 10% chance every 8 minutes
        if (level.f_46441_.m_188501_() > 0.10F)
            return;
        long nearby = level
                .m_45976_(com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity.class,
                        target.m_20191_().m_82400_(80.0))
                .size();
        if (nearby >= 3)
            return;
        // A one-element array lets the capability lambda write the soul power back; 10 stays if
        // the capability is absent.
        int[] playerLevel = { 10 };
        target.getCapability(com.ixvomex.mod.system.cultivation.CultivationCapability.CULTIVATION)
                .ifPresent(c -> readSoulPower(playerLevel, c));
        // Example: soul power 10 gives nextInt(min(2, 1)) = 0, so one enforcer; from 40 on,
        // nextInt(2) gives one or two.
        int squadSize = 1 + level.f_46441_.m_188503_(Math.min(2, 1 + playerLevel[0] / 40));
        for (int i = 0; i < squadSize; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double dist = 25 + level.f_46441_.m_188500_() * 25;
            int sx = (int) (target.m_20185_() + Math.cos(angle) * dist);
            int sz = (int) (target.m_20189_() + Math.sin(angle) * dist);
            int sy = level.m_6924_(
                    net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
            if (sy < -60 || sy > 300)
                continue;
            BlockPos below = new BlockPos(sx, sy - 1, sz);
            if (!level.m_8055_(below).m_60804_(level, below))
                continue;
            var entity = com.ixvomex.mod.registry.EntityRegistry.SPIRIT_HALL_ENFORCER.get().m_20615_(level);
            if (entity == null)
                continue;
            // Each enforcer is ranked at the player's soul power.
            entity.initializeRank(playerLevel[0]); // Use player's actual level for dynamic scaling
            entity.m_7678_(sx + 0.5, sy, sz + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            level.m_7967_(entity);
        }
        if (squadSize > 0)
            target.m_213846_(
                    net.minecraft.network.chat.Component.m_237113_("§c⚠ Spirit Hall enforcers have been spotted nearby!"));
    }

    /**
     * Public entry point for a full resync; does nothing if the player has no cultivation
     * capability.
     */
    public static void syncCultivationToClient(ServerPlayer player) {
        player.getCapability(com.ixvomex.mod.system.cultivation.CultivationCapability.CULTIVATION).ifPresent(
                c -> sendFullSync(player, c));
    }

    @SubscribeEvent
    public static void onRegisterCommands(net.minecraftforge.event.RegisterCommandsEvent event) {
        com.ixvomex.mod.command.IxvoMexCommand.register(event.getDispatcher());
    }

    private static Set<Long> getDecoratedCache(ResourceKey<Level> dim) {
        // Creates a concurrent key set per dimension on first use, since chunk loads and level
        // ticks reach it through separate events.
        return decoratedChunksCachePerLevel.computeIfAbsent(dim, k -> ConcurrentHashMap.newKeySet());
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel))
            return;
        if (!(event.getChunk() instanceof LevelChunk))
            return;
        // Only full level chunks on the server are considered.
        ServerLevel sl = (ServerLevel) event.getLevel();
        // Only the Level.f_46428_ dimension and the dragon realm are tracked.
        if (sl.m_46472_() != Level.f_46428_ && !DragonRealmManager.isInDragonRealm(sl))
            return;
        // The chunk key is the long from ChunkPos.m_45588_, which processDeferredWork turns back
        // into a ChunkPos.
        long key = ((LevelChunk) event.getChunk()).m_7697_().m_45588_();
        Set<Long> cache = getDecoratedCache(sl.m_46472_());
        // A chunk key stays in the cache until the level unloads, so reloading the same chunk in a
        // session does not queue it again.
        if (cache.contains(key))
            return;
        cache.add(key);
        Queue<Long> deferredChunks = deferredChunksPerLevel.computeIfAbsent(sl.m_46472_(), k -> new ConcurrentLinkedQueue<>());
        // Once the queue holds 5000 keys, further chunks are still marked in the cache and so are
        // not queued again until the level unloads or phase B removes them.
        if (deferredChunks.size() < 5000)
            deferredChunks.offer(key);
    }

    @SubscribeEvent
    public static void onLevelUnload(net.minecraftforge.event.level.LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel))
            return;
        ServerLevel sl = (ServerLevel) event.getLevel();
        ResourceKey<Level> dim = sl.m_46472_();
        // Clears every in-memory per-dimension record for the unloading level. The persistent
        // landmark keys in ForestChunkData stay, so landmarks are not re-registered when the level
        // loads again.
        decoratedChunksCachePerLevel.remove(dim);
        spawnedCitiesPerLevel.remove(dim);
        spawnedBossLairsPerLevel.remove(dim);
        spawnedSectsPerLevel.remove(dim);
        deferredChunksPerLevel.remove(dim);
        dragonStructCellsPerLevel.remove(dim);
        dragonBossCellsPerLevel.remove(dim);
        silverEggsPerLevel.remove(dim);
        spawnedMegaForestsPerLevel.remove(dim);
        spawnedLakesOfLifePerLevel.remove(dim);
        spawnedFloatingIslandsPerLevel.remove(dim);
        spawnedSlaughterCitiesPerLevel.remove(dim);
        spawnedTangSectsPerLevel.remove(dim);
        spawnedSevenTreasuresPerLevel.remove(dim);
        spawnedSpiritHallTemplesPerLevel.remove(dim);
        spawnedShrekAcademiesPerLevel.remove(dim);
        // The forest world generator keeps its own per-dimension state and is cleared here too.
        SpiritForestWorldGen.clearLevel(dim);
    }

    /**
     * Drains one dimension's chunk queue in two budgeted phases. Phase A decorates ground and the
     * divine-biome centers; phase B runs the landmark checks and builds registered structures.
     * Chunks phase B cannot reach are re-queued.
     */
    private static void processDeferredWork(ServerLevel level) {
        if (level == null)
            return;
        Queue<Long> deferredChunks = deferredChunksPerLevel.get(level.m_46472_());
        if (deferredChunks == null || deferredChunks.isEmpty())
            return;

        net.minecraft.server.MinecraftServer server = level.m_7654_();
        if (server == null)
            return;

        int tick = server.m_129921_();
        // Nothing runs during the first 60 server ticks.
        if (tick < 60)
            return;

        float avgTickMs = server.m_129903_();
        // Skips the whole pass while the average tick time from m_129903_ exceeds 45 ms, leaving
        // the queue for quieter ticks.
        if (avgTickMs > 45.0f)
            return;

        // Until server tick 460, smaller limits apply: 10 chunks in 2 ms for phase A and 2 chunks
        // in 1.5 ms for phase B, against 40 in 8 ms and 6 in 5 ms later.
        boolean isStartup = tick < 460;
        int maxPhaseA = isStartup ? 10 : 40;
        long phaseABudgetNs = isStartup ? 2_000_000L : 8_000_000L;
        int maxPhaseB = isStartup ? 2 : 6;
        long phaseBBudgetNs = isStartup ? 1_500_000L : 5_000_000L;

        long startNanos = System.nanoTime();
        ForestChunkData tracking = ForestChunkData.get(level);
        List<Long> phaseBQueue = new ArrayList<>();
        int groundProcessed = 0;

        // Phase A stops at the count limit or the time budget, whichever comes first; the time
        // check means at least one chunk is processed when the queue is not empty.
        while (!deferredChunks.isEmpty() && groundProcessed < maxPhaseA
                && System.nanoTime() - startNanos <= phaseABudgetNs) {
            Long key = deferredChunks.poll();
            if (key == null)
                break;

            ChunkPos cp = new ChunkPos(key);

            // A chunk for which m_7232_ is false is dropped from the queue entirely and does not
            // go on to phase B.
            if (!level.m_7232_(cp.f_45578_, cp.f_45579_))
                continue;

            net.minecraft.world.level.chunk.LevelChunk chunk = level.m_6325_(cp.f_45578_, cp.f_45579_);

            if (SpiritForestWorldGen.shouldBeForest(level, chunk)) {
                // The persistent decorated flag stops a chunk's ground from being decorated twice,
                // even after it is re-queued or the server restarts.
                if (!tracking.isDecorated(key)) {
                    tracking.markDecorated(key);
                    SpiritForestWorldGen.decorateGround(level, chunk);
                }
            }

            if (SeaGodIsleGenerator.isIslandCenterChunk(level, chunk)) {
                // XOR with a fixed constant gives a separate key in the same tracking set, so the
                // island flag cannot collide with the chunk's forest flag; peak, battlefield and
                // nest keys use their own constants.
                long islandKey = key ^ 0x5EA60DL;
                if (!tracking.isDecorated(islandKey)) {
                    tracking.markDecorated(islandKey);
                    SeaGodIsleGenerator.generateIsland(level, chunk);
                }
            }

            if (MountHaotianGenerator.isPeakCenterChunk(level, chunk)) {
                long peakKey = key ^ 0xBADA110L;
                if (!tracking.isDecorated(peakKey)) {
                    tracking.markDecorated(peakKey);
                    MountHaotianGenerator.generatePeak(level, chunk);
                }
            }

            if (AsuraBattlefieldGenerator.isBattlefieldCenterChunk(level, chunk)) {
                long asuraKey = key ^ 0xA50BA7L;
                if (!tracking.isDecorated(asuraKey)) {
                    tracking.markDecorated(asuraKey);
                    AsuraBattlefieldGenerator.generateBattlefield(level, chunk);
                }
            }
            // Every chunk that passes the load check in phase A goes to phase B in the same call.
            phaseBQueue.add(key);
            groundProcessed++;
        }
        long phaseBStart = System.nanoTime();
        int bProcessed = 0;
        for (int i = 0, phaseBSize = phaseBQueue.size(); i < phaseBSize; i++) {
            Long key = phaseBQueue.get(i);
            // The time limit only applies after one chunk is done, so phase B always handles at
            // least one chunk per call.
            if (bProcessed >= maxPhaseB
                    || (bProcessed > 0 && System.nanoTime() - phaseBStart > phaseBBudgetNs)) {
                // Out of budget: push the rest back for a later tick
                for (int j = i; j < phaseBSize; j++) {
                    // Leftover chunks go back on the queue and leave the decorated cache. They
                    // pass phase A again next time, where the persistent flags keep the ground
                    // work from repeating.
                    deferredChunks.offer(phaseBQueue.get(j));
                    getDecoratedCache(level.m_46472_()).remove(phaseBQueue.get(j));
                }
                break;
            }
            ChunkPos cp = new ChunkPos(key);
            if (!level.m_7232_(cp.f_45578_, cp.f_45579_))
                continue;
            // The forest tree queue is advanced once per chunk that phase B handles.
            SpiritForestWorldGen.processTreeQueue(level);
            int cx = cp.m_151390_();
            int cz = cp.m_151393_();
            // Each landmark check has its own try block so one failure does not stop the rest.
            // Each check returns unless the chunk is within 8 of a grid cell center.
            try { checkCitySpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkBossSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkDragonRealmBoss(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkDragonStructureSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkSectSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkMegaForestSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkShrekAcademySpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkSpiritHallTempleSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkTangSectSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkSevenTreasuresSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkFloatingIslandSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkSlaughterCitySpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { checkLakeOfLifeSpawn(level, cp, cx, cz); } catch (Exception ignored) {}
            try { com.ixvomex.mod.system.world.RegionAmbientSites.tryPlace(level, cp.f_45578_, cp.f_45579_); } catch (Exception ignored) {}
            try {
                // The nest key is only marked when a nest is actually placed, so a chunk that
                // fails is tried again on any later phase B pass.
                long nestKey = key ^ 0x4E5757L;
                if (!tracking.isDecorated(nestKey)) {
                    boolean placed = com.ixvomex.mod.system.world.BeastNestGenerator.tryGenerateNest(level, level.m_6325_(cp.f_45578_, cp.f_45579_));
                    if (placed) tracking.markDecorated(nestKey);
                }
            } catch (Exception ignored) {}

            com.ixvomex.mod.system.world.StructureRegistry registry =
                com.ixvomex.mod.system.world.StructureRegistry.get(level);
            // Without a registry the chunk still counts toward the phase B limit.
            if (registry == null) { bProcessed++; continue; }
            java.util.List<com.ixvomex.mod.system.world.StructureRegistry.PlacedStructure> structs =
                registry.getStructuresForChunk(cp.m_45604_(), cp.m_45605_());
            for (com.ixvomex.mod.system.world.StructureRegistry.PlacedStructure ps : structs) {
                if (ps == null || ps.type() == null) continue;
                try {
                    // CITY and MEGA_FOREST structures are handed every chunk they overlap, with no
                    // landmark key checked here; other types build only from the chunk holding
                    // their center.
                    if ("CITY".equals(ps.type())) {
                        com.ixvomex.mod.system.world.CityGenerator.generateForChunk(
                            level, ps, cp.m_45604_(), cp.m_45605_());
                    } else if ("MEGA_FOREST".equals(ps.type())) {
                        com.ixvomex.mod.system.world.SpiritForestGenerator.generateForChunk(
                            level, ps, cp.m_45604_(), cp.m_45605_());
                    } else if ("SECT".equals(ps.type())) {
                        int scx = ps.centerX();
                        int scz = ps.centerZ();
                        // The center must lie in this chunk's 16 × 16 column, so only one chunk
                        // can start the build; the persistent key then keeps it from repeating.
                        if (scx >= cp.m_45604_() && scx <= cp.m_45604_() + 15
                            && scz >= cp.m_45605_() && scz <= cp.m_45605_() + 15) {
                            String sKey = "struct_sect_" + scx + "_" + scz;
                            // The key is marked before generating, so a generator that throws is
                            // not retried.
                            if (!tracking.isLandmarkGenerated(sKey)) {
                                tracking.markLandmarkGenerated(sKey);
                                try {
                                    com.ixvomex.mod.system.world.SectGenerator.StructureType sType =
                                        com.ixvomex.mod.system.world.SectGenerator.StructureType.valueOf(ps.subType());
                                    net.minecraft.core.BlockPos sPos = new net.minecraft.core.BlockPos(scx, ps.centerY(), scz);
                                    com.ixvomex.mod.system.world.SectGenerator.generate(level, sPos, sType, level.f_46441_);
                                    // Vendors use a Random seeded from the structure's stored
                                    // seed, so their count and layout can be repeated for the same
                                    // placement.
                                    spawnSectVendors(level, sPos, new java.util.Random(ps.seed()));
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("BOSS_ARENA".equals(ps.type())) {
                        int bax = ps.centerX();
                        int baz = ps.centerZ();
                        if (bax >= cp.m_45604_() && bax <= cp.m_45604_() + 15
                            && baz >= cp.m_45605_() && baz <= cp.m_45605_() + 15) {
                            String bKey = "struct_arena_" + bax + "_" + baz;
                            if (!tracking.isLandmarkGenerated(bKey)) {
                                tracking.markLandmarkGenerated(bKey);
                                try {
                                    com.ixvomex.mod.system.world.BossArenaGenerator.ArenaType aType =
                                        com.ixvomex.mod.system.world.BossArenaGenerator.ArenaType.valueOf(ps.subType());
                                    net.minecraft.core.BlockPos aPos = new net.minecraft.core.BlockPos(bax, ps.centerY(), baz);
                                    com.ixvomex.mod.system.world.BossArenaGenerator.generate(level, aPos, aType, level.f_46441_);
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("HEAVEN_DOU_CITY".equals(ps.type())) {
                        int hdx = ps.centerX();
                        int hdz = ps.centerZ();
                        if (hdx >= cp.m_45604_() && hdx <= cp.m_45604_() + 15
                            && hdz >= cp.m_45605_() && hdz <= cp.m_45605_() + 15) {
                            String hdKey = "struct_heavendou_" + hdx + "_" + hdz;
                            if (!tracking.isLandmarkGenerated(hdKey)) {
                                tracking.markLandmarkGenerated(hdKey);
                                try {
                                    net.minecraft.core.BlockPos hdPos = new net.minecraft.core.BlockPos(hdx, ps.centerY(), hdz);
                                    com.ixvomex.mod.system.world.HeavenDouCityGenerator.generate(level, hdPos, level.f_46441_);
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("TOURNAMENT".equals(ps.type())) {
                        int tx = ps.centerX();
                        int tz = ps.centerZ();
                        if (tx >= cp.m_45604_() && tx <= cp.m_45604_() + 15
                            && tz >= cp.m_45605_() && tz <= cp.m_45605_() + 15) {
                            String tKey = "struct_tournament_" + tx + "_" + tz;
                            if (!tracking.isLandmarkGenerated(tKey)) {
                                tracking.markLandmarkGenerated(tKey);
                                try {
                                    net.minecraft.core.BlockPos tPos = new net.minecraft.core.BlockPos(tx, ps.centerY(), tz);
                                    com.ixvomex.mod.system.tournament.TournamentArenaGenerator.generate(level, tPos, level.f_46441_);
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("YIN_YANG_WELL".equals(ps.type())) {
                        int yx = ps.centerX();
                        int yz = ps.centerZ();
                        if (yx >= cp.m_45604_() && yx <= cp.m_45604_() + 15
                            && yz >= cp.m_45605_() && yz <= cp.m_45605_() + 15) {
                            String yKey = "struct_yinyang_" + yx + "_" + yz;
                            if (!tracking.isLandmarkGenerated(yKey)) {
                                tracking.markLandmarkGenerated(yKey);
                                try {
                                    net.minecraft.core.BlockPos yPos = new net.minecraft.core.BlockPos(yx, ps.centerY(), yz);
                                    com.ixvomex.mod.system.world.YinYangWellGenerator.generate(level, yPos, level.f_46441_);
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("DRAGON_STRUCTURE".equals(ps.type())) {
                        int dx = ps.centerX();
                        int dz = ps.centerZ();
                        if (dx >= cp.m_45604_() && dx <= cp.m_45604_() + 15
                            && dz >= cp.m_45605_() && dz <= cp.m_45605_() + 15) {
                            String dKey = "struct_dragon_" + dx + "_" + dz;
                            if (!tracking.isLandmarkGenerated(dKey)) {
                                tracking.markLandmarkGenerated(dKey);
                                try {
                                    com.ixvomex.mod.system.world.DragonRealmStructureGenerator.Kind kind =
                                        com.ixvomex.mod.system.world.DragonRealmStructureGenerator.Kind.valueOf(ps.subType());
                                    net.minecraft.core.BlockPos dPos = new net.minecraft.core.BlockPos(dx, ps.centerY(), dz);
                                    com.ixvomex.mod.system.world.DragonRealmStructureGenerator.generate(
                                        level, dPos, kind, level.f_46441_);
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("LAKE_OF_LIFE".equals(ps.type())) {
                        int llx = ps.centerX();
                        int llz = ps.centerZ();
                        if (llx >= cp.m_45604_() && llx <= cp.m_45604_() + 15
                            && llz >= cp.m_45605_() && llz <= cp.m_45605_() + 15) {
                            String llKey = "struct_lakeoflife_" + llx + "_" + llz;
                            if (!tracking.isLandmarkGenerated(llKey)) {
                                tracking.markLandmarkGenerated(llKey);
                                try {
                                    // Lake, island, slaughter city, Tang sect, pagoda and temple
                                    // builds take level.m_213780_() as their random source, while
                                    // sect, arena, Heaven Dou, tournament, well and dragon
                                    // structures take level.f_46441_.
                                    com.ixvomex.mod.system.world.LakeOfLifeGenerator.generate(
                                        level,
                                        new net.minecraft.core.BlockPos(llx, ps.centerY(), llz),
                                        level.m_213780_());
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("FLOATING_ISLANDS".equals(ps.type())) {
                        int fix = ps.centerX();
                        int fiz = ps.centerZ();
                        if (fix >= cp.m_45604_() && fix <= cp.m_45604_() + 15
                            && fiz >= cp.m_45605_() && fiz <= cp.m_45605_() + 15) {
                            String fiKey = "struct_floatisle_" + fix + "_" + fiz;
                            if (!tracking.isLandmarkGenerated(fiKey)) {
                                tracking.markLandmarkGenerated(fiKey);
                                try {
                                    com.ixvomex.mod.system.world.FloatingIslandGenerator.generate(
                                        level,
                                        new net.minecraft.core.BlockPos(fix, ps.centerY(), fiz),
                                        level.m_213780_());
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("SLAUGHTER_CITY".equals(ps.type())) {
                        int scx2 = ps.centerX();
                        int scz2 = ps.centerZ();
                        if (scx2 >= cp.m_45604_() && scx2 <= cp.m_45604_() + 15
                            && scz2 >= cp.m_45605_() && scz2 <= cp.m_45605_() + 15) {
                            String scKey = "struct_slaughter_" + scx2 + "_" + scz2;
                            if (!tracking.isLandmarkGenerated(scKey)) {
                                tracking.markLandmarkGenerated(scKey);
                                try {
                                    com.ixvomex.mod.system.world.SlaughterCityGenerator.generate(
                                        level,
                                        new net.minecraft.core.BlockPos(scx2, ps.centerY(), scz2),
                                        level.m_213780_());
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("TANG_SECT".equals(ps.type())) {
                        int tsx = ps.centerX();
                        int tsz = ps.centerZ();
                        if (tsx >= cp.m_45604_() && tsx <= cp.m_45604_() + 15
                            && tsz >= cp.m_45605_() && tsz <= cp.m_45605_() + 15) {
                            String tsKey = "struct_tangsect_" + tsx + "_" + tsz;
                            if (!tracking.isLandmarkGenerated(tsKey)) {
                                tracking.markLandmarkGenerated(tsKey);
                                try {
                                    com.ixvomex.mod.system.world.TangSectGenerator.generate(
                                        level,
                                        new net.minecraft.core.BlockPos(tsx, ps.centerY(), tsz),
                                        level.m_213780_());
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("SEVEN_TREASURES_PAGODA".equals(ps.type())) {
                        int spx = ps.centerX();
                        int spz = ps.centerZ();
                        if (spx >= cp.m_45604_() && spx <= cp.m_45604_() + 15
                            && spz >= cp.m_45605_() && spz <= cp.m_45605_() + 15) {
                            String spKey = "struct_7treasures_" + spx + "_" + spz;
                            if (!tracking.isLandmarkGenerated(spKey)) {
                                tracking.markLandmarkGenerated(spKey);
                                try {
                                    com.ixvomex.mod.system.world.SevenTreasuresPagodaGenerator.generate(
                                        level,
                                        new net.minecraft.core.BlockPos(spx, ps.centerY(), spz),
                                        level.m_213780_());
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("SPIRIT_HALL_TEMPLE".equals(ps.type())) {
                        int tx = ps.centerX();
                        int tz = ps.centerZ();
                        if (tx >= cp.m_45604_() && tx <= cp.m_45604_() + 15
                            && tz >= cp.m_45605_() && tz <= cp.m_45605_() + 15) {
                            String tKey = "struct_shtemple_" + tx + "_" + tz;
                            if (!tracking.isLandmarkGenerated(tKey)) {
                                tracking.markLandmarkGenerated(tKey);
                                try {
                                    com.ixvomex.mod.system.world.SpiritHallTempleGenerator.generate(
                                        level,
                                        new net.minecraft.core.BlockPos(tx, ps.centerY(), tz),
                                        level.m_213780_());
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if ("SHREK_ACADEMY".equals(ps.type())) {
                        int sax = ps.centerX();
                        int saz = ps.centerZ();
                        if (sax >= cp.m_45604_() && sax <= cp.m_45604_() + 15
                            && saz >= cp.m_45605_() && saz <= cp.m_45605_() + 15) {
                            String saKey = "struct_shrek_" + sax + "_" + saz;
                            if (!tracking.isLandmarkGenerated(saKey)) {
                                tracking.markLandmarkGenerated(saKey);
                                try {
                                    // The academy is built from the center chunk only, via
                                    // generateForChunk, under its own landmark key.
                                    com.ixvomex.mod.system.world.ShrekAcademyGenerator.generateForChunk(
                                        level, ps, cp.m_45604_(), cp.m_45605_());
                                } catch (Exception ignored) {}
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }
            bProcessed++;
        } // end for i (phaseBSize)
    } // end processDeferredWork

    private static Set<Long> getCityCache(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim) {
        // Lazily creates the concurrent city cell set for a dimension.
        return spawnedCitiesPerLevel.computeIfAbsent(dim, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    // ═══════════════════════════════════════════════════════════════
    //  STRUCTURE GATE — which structure kinds a region allows
    // ═══════════════════════════════════════════════════════════════
    private static boolean canonStructureAllowed(ServerLevel level, int wx, int wz, String kind) {
        // The region comes from the biome at Y 64 of the given column, so caves and heights
        // elsewhere in the column do not matter.
        Holder<Biome> biomeHolder = level.m_204166_(new BlockPos(wx, 64, wz));
        DouluoRegion.Region region = DouluoRegion.fromBiome(biomeHolder);
        if (region == DouluoRegion.Region.NON_SOUL) return false;
        DouluoRegion.Zone zone = DouluoRegion.zoneAt(region, wx, wz);
        // Star Dou is split into safe (EDGE, OUTER) and deep (CORE, LAND_OF_GREAT_PERIL) zones.
        // "human" landmarks need safe Star Dou, Sunset or Soul Hunting. "forest" accepts any zone
        // of Star Dou, Sunset or Evil Demon.
        boolean starDouSafe = region == DouluoRegion.Region.STAR_DOU
                && (zone == DouluoRegion.Zone.EDGE || zone == DouluoRegion.Zone.OUTER);
        boolean starDouDeep = region == DouluoRegion.Region.STAR_DOU
                && (zone == DouluoRegion.Zone.CORE || zone == DouluoRegion.Zone.LAND_OF_GREAT_PERIL);
        switch (kind) {
            case "human":
                return starDouSafe || region == DouluoRegion.Region.SUNSET || region == DouluoRegion.Region.SOUL_HUNTING;
            case "forest":
                return region == DouluoRegion.Region.STAR_DOU || region == DouluoRegion.Region.SUNSET
                        || region == DouluoRegion.Region.EVIL_DEMON;
            case "beast":
                // The "beast" kind accepts every Star Dou zone through its last clause, plus
                // Extreme North and Evil Demon.
                return starDouDeep || region == DouluoRegion.Region.EXTREME_NORTH
                        || region == DouluoRegion.Region.EVIL_DEMON || region == DouluoRegion.Region.STAR_DOU;
            default:
                // Unknown kinds allow every region except NON_SOUL, which already returned false
                // above.
                return region != DouluoRegion.Region.NON_SOUL;
        }
    }

    // ── City spawning — biome-region gated + deterministic ──
    // Star Dou edge and Sunset regions can raise capitals (Heaven Dou City).
    // Extreme North, Evil Demon and Non-Soul regions get no cities.
    private static void checkCitySpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // Example: cx 3005 gives gx 1 and center 3000; 5 is within 8, so this position may decide
        // the cell. At 2990 the cell stays open.
        int gx = Math.floorDiv(cx, 2000);
        int gz = Math.floorDiv(cz, 2000);
        // The cell key packs gx in the high 32 bits and gz in the low 32 bits; masking gz keeps a
        // negative gz from filling the high half. Example: gx −1, gz 2 gives 0xFFFFFFFF00000002.
        long gridKey = (long) gx << 32 | gz & 0xffffffffL;
        Set<Long> cityCache = getCityCache(level.m_46472_());
        if (cityCache.contains(gridKey)) return;

        int gridCenterX = gx * 2000 + 1000;
        int gridCenterZ = gz * 2000 + 1000;
        // Only act near the grid cell's center
        if (Math.abs(cx - gridCenterX) > 8 || Math.abs(cz - gridCenterZ) > 8) return;

        Holder<Biome> biomeHolder = level.m_204166_(new BlockPos(gridCenterX, 64, gridCenterZ));
        DouluoRegion.Region region = DouluoRegion.fromBiome(biomeHolder);
        // Cities allow Star Dou EDGE or OUTER, Sunset and Soul Hunting; every other region marks
        // the cell decided with no city.
        DouluoRegion.Zone zone = DouluoRegion.zoneAt(region, gridCenterX, gridCenterZ);
        boolean habitable;
        switch (region) {
            case STAR_DOU:
                habitable = zone == DouluoRegion.Zone.EDGE || zone == DouluoRegion.Zone.OUTER;
                break;
            case SUNSET:
            case SOUL_HUNTING:
                habitable = true;
                break;
            case EXTREME_NORTH:
            case EVIL_DEMON:
            case NON_SOUL:
                habitable = false;
                break;
            default:
                habitable = false;
                break;
        }
        if (!habitable) {
            cityCache.add(gridKey);
            return;
        }
        // The in-memory mark is set before the persistent check, so this session stops trying this
        // cell whatever happens below.
        cityCache.add(gridKey);

        ForestChunkData tracking = ForestChunkData.get(level);
        String persistKey = "city_" + gx + "_" + gz;
        if (tracking.isLandmarkGenerated(persistKey)) return;

        // The seed mixes m_7328_() with the cell indices, so the same world always rolls the same
        // outcome for a cell.
        long seed = level.m_7328_() ^ gx * 891729812L + gz * 472819471L + 212748502630400L;
        Random rand = new Random(seed);
        // A failed 16% roll is not saved in ForestChunkData. Because the seed is fixed, the roll
        // fails again the next session.
        if (rand.nextFloat() > 0.16f) return;

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gridCenterX, gridCenterZ);
        boolean capitalEligible = region == DouluoRegion.Region.STAR_DOU && zone == DouluoRegion.Zone.EDGE
                || region == DouluoRegion.Region.SUNSET;
        // Example: in Sunset, 5% of successful cells become a Heaven Dou City with radius 120; the
        // rest register a city type from pickCityForRegion.
        if (capitalEligible && rand.nextFloat() < 0.05f) {
            StructureRegistry structReg = StructureRegistry.get(level);
            structReg.addStructure(new StructureRegistry.PlacedStructure(gridCenterX, y, gridCenterZ, 120,
                    "HEAVEN_DOU_CITY", "HEAVEN_DOU", seed));
        } else {
            CityGenerator.CityType cityType = pickCityForRegion(region, zone, rand);
            CityGenerator.register(level, new BlockPos(gridCenterX, y, gridCenterZ), cityType, seed);
        }
        tracking.markLandmarkGenerated(persistKey);
    }

    // ── City type selection per region ──
    private static CityGenerator.CityType pickCityForRegion(DouluoRegion.Region region, DouluoRegion.Zone zone,
            Random rand) {
        // Each region has its own equally weighted list; regions without a case may draw any
        // CityType.
        List<CityGenerator.CityType> pool = new ArrayList<>();
        switch (region) {
            case STAR_DOU:
                pool.add(CityGenerator.CityType.SUOTUO);
                pool.add(CityGenerator.CityType.STAR_LUO);
                pool.add(CityGenerator.CityType.GENGXIN);
                pool.add(CityGenerator.CityType.SPIRIT_CITY);
                break;
            case SUNSET:
                pool.add(CityGenerator.CityType.HEAVEN_DOU);
                pool.add(CityGenerator.CityType.SILVERS);
                pool.add(CityGenerator.CityType.RISING_SUN);
                pool.add(CityGenerator.CityType.SPIRIT_CITY);
                break;
            case SOUL_HUNTING:
                pool.add(CityGenerator.CityType.GENGXIN);
                pool.add(CityGenerator.CityType.SUOTUO);
                pool.add(CityGenerator.CityType.SPIRIT_CITY);
                break;
            default:
                for (CityGenerator.CityType t : CityGenerator.CityType.values()) pool.add(t);
                break;
        }
        return pool.get(rand.nextInt(pool.size()));
    }

    // Boss arena spawning — biome-region gated + deterministic
    private static void checkBossSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // Boss lairs use 1500-unit cells centered at 750, gated by canonStructureAllowed's "beast"
        // rule.
        int gx = Math.floorDiv(cx, 1500);
        int gz = Math.floorDiv(cz, 1500);
        long gridKey = (long) gx << 32 | gz & 0xffffffffL;
        Set<Long> bossCache = spawnedBossLairsPerLevel.computeIfAbsent(level.m_46472_(),
                k -> ConcurrentHashMap.newKeySet());
        if (bossCache.contains(gridKey)) return;

        int gridCenterX = gx * 1500 + 750;
        int gridCenterZ = gz * 1500 + 750;
        // Only act near the grid cell's center
        if (Math.abs(cx - gridCenterX) > 8 || Math.abs(cz - gridCenterZ) > 8) return;

        if (!canonStructureAllowed(level, gridCenterX, gridCenterZ, "beast")) {
            bossCache.add(gridKey);
            return;
        }
        bossCache.add(gridKey);

        ForestChunkData tracking = ForestChunkData.get(level);
        String persistKey = "boss_" + gx + "_" + gz;
        if (tracking.isLandmarkGenerated(persistKey)) return;

        long seed = level.m_7328_() ^ gx * 134217689L + gz * 67108879L + 193879556018176L;
        Random rand = new Random(seed);
        // An 8% chance per allowed cell. Example: of 1000 allowed cells about 80 get a lair, and
        // about 3% of those become a Yin-Yang Well of radius 60.
        if (rand.nextFloat() > 0.08f) return;

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gridCenterX, gridCenterZ);
        StructureRegistry structReg = StructureRegistry.get(level);
        if (rand.nextFloat() < 0.03f) {
            structReg.addStructure(new StructureRegistry.PlacedStructure(gridCenterX, y, gridCenterZ, 60,
                    "YIN_YANG_WELL", "WELL", seed));
        } else {
            // Arena type comes from an id of 0 to 5, and its radius comes from the arena type.
            int bossType = rand.nextInt(6);
            BossArenaGenerator.ArenaType arenaType = BossArenaGenerator.ArenaType.fromId(bossType);
            structReg.addStructure(new StructureRegistry.PlacedStructure(gridCenterX, y, gridCenterZ,
                    arenaType.radius, "BOSS_ARENA", arenaType.name(), seed));
        }
        tracking.markLandmarkGenerated(persistKey);
    }

    // ── Handle herb block break ──
    @SubscribeEvent
    public static void onHerbBreak(BlockEvent.BreakEvent event) {
        // Only players breaking a WILD_HERB block whose block entity holds a herb listed in
        // GUARDED_HERBS are affected; everything else breaks normally.
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Only wild herb breaks
        if (!event.getState().m_60713_(BlockRegistry.WILD_HERB.get())) return;

        var be = level.m_7702_(event.getPos());
        if (!(be instanceof HerbBlockEntity herbBE)) return;

        net.minecraft.world.item.Item herb = herbBE.getStoredHerb();
        if (herb == null) return;

        // Only the registry path is used, so the namespace does not matter for the lookup.
        String herbId = ForgeRegistries.ITEMS.getKey(herb) != null ? ForgeRegistries.ITEMS.getKey(herb).m_135815_() : "";
        Object[] guard = GUARDED_HERBS.get(herbId);
        if (guard == null) return; // Not a guarded herb — normal loot

        BlockPos pos = event.getPos();
        // This per-position key is both the guardian's entity tag and the persistent landmark key,
        // tying the guardian to this herb.
        String key = "herbguard_" + pos.m_123341_() + "_" + pos.m_123342_() + "_" + pos.m_123343_();

        // Check if guardian is already alive
        net.minecraft.world.phys.Vec3 center = net.minecraft.world.phys.Vec3.m_82512_(pos);
        // Looks for a living beast carrying this herb's tag in a box of size 48 × 24 × 48 around
        // the herb.
        List<SpiritBeastEntity> nearby = level.m_6443_(SpiritBeastEntity.class,
                net.minecraft.world.phys.AABB.m_165882_(center, 48, 24, 48),
                b -> b.m_6084_() && b.m_19880_().contains(key));

        // While the guardian lives the break is cancelled and the guardian retargets the breaker.
        if (!nearby.isEmpty()) {
            event.setCanceled(true);
            sp.m_213846_(Component.m_237113_("\u00a7c\u2694 The herb's guardian still lives! Defeat it first."));
            nearby.get(0).m_6710_(sp);
            return;
        }

        // Guardian not present — check if already spawned and killed
        ForestChunkData tracking = ForestChunkData.get(level);
        // Once the key is marked, a herb with no guardian nearby breaks freely; this covers a
        // killed guardian as well as one that has left the box.
        if (tracking.isLandmarkGenerated(key)) return; // Already killed — player can break normally
        // Marked before the spawn attempt, so if the beast data or entity cannot be made, the herb
        // breaks freely from then on.
        tracking.markLandmarkGenerated(key);

        // First time disturbing this herb — spawn the guardian
        try {
            com.ixvomex.mod.entity.beast.BeastData data = BeastRegistry.get((String) guard[0]);
            if (data == null) return;

            com.ixvomex.mod.entity.beast.GenericSpiritBeast beast =
                (com.ixvomex.mod.entity.beast.GenericSpiritBeast)
                ((EntityType) EntityRegistry.SPIRIT_BEAST.get()).m_20615_(level);
            if (beast == null) return;

            // The guardian lands up to 3 blocks from the herb on each horizontal axis, at the
            // herb's height.
            double dx = pos.m_123341_() + 0.5 + (sp.m_217043_().m_188500_() - 0.5) * 6;
            double dz = pos.m_123343_() + 0.5 + (sp.m_217043_().m_188500_() - 0.5) * 6;
            beast.setBeastData(data);
            beast.setBeastAge((int) guard[1]);
            beast.m_7678_(dx, pos.m_123342_(), dz, sp.m_217043_().m_188501_() * 360, 0);
            beast.m_6593_(Component.m_237113_("\u00a75\u2741 Guardian " + data.displayName()));
            beast.m_20340_(true);
            beast.m_21530_();
            // Adds the herb key as a tag, which the nearby search above uses to find this
            // guardian.
            beast.m_20049_(key);
            beast.m_6710_(sp);
            level.m_7967_(beast);

            // The first break only spawns the guardian; the herb stays until the guardian is dealt
            // with.
            event.setCanceled(true);
            sp.m_213846_(Component.m_237113_("\u00a75\u2741 \u00a7cA " + data.displayName() + " erupts to defend its treasure!"));
        } catch (Exception e) {
            // Fallback — allow break if spawn fails
        }
    }

    // ── Advancement trigger ──
    public static void grantAdvancement(ServerPlayer sp, String id) {
        try {
            // The id is a path under story/ in the ixvomex namespace. A missing advancement or
            // any thrown exception leaves the player unchanged.
            var adv = sp.f_8924_.m_129889_().m_136041_(new net.minecraft.resources.ResourceLocation("ixvomex", "story/" + id));
            // Grants every remaining criterion of the advancement; an already finished one returns
            // early.
            if (adv == null) return;
            var prog = sp.m_8960_().m_135996_(adv);
            if (prog.m_8193_()) return;
            for (String c : prog.m_8219_()) sp.m_8960_().m_135988_(adv, c);
        } catch (Exception ignored) {
        }
    }

    // ── Spawn a native-realm herb near the player in the dragon-realm biomes ──
    // 35% chance per call; up to 8 attempts to find a free spot on solid ground.
    private static void spawnNativeRealmHerbNear(ServerPlayer sp, ServerLevel level) {
        RandomSource rng = sp.m_217043_();
        // The 35% chance is rolled before any search, so most calls do nothing.
        if (rng.m_188501_() > 0.35f) return;
        // Sample a spot 8-23 blocks away along each axis around the player
        for (int attempt = 0; attempt < 8; attempt++) {
            // Each axis is offset 8 to 23 with a random sign, so the spot is always at least 8
            // blocks out on both axes.
            int dx = 8 + rng.m_188503_(16);
            int dz = 8 + rng.m_188503_(16);
            if (rng.m_188499_()) dx = -dx;
            if (rng.m_188499_()) dz = -dz;
            BlockPos col = sp.m_20183_().m_7918_(dx, 0, dz);
            // Columns for which m_46805_ is false, heights within one block of the minimum build
            // height or at the maximum, and spots failing the air or solid-below tests are all
            // skipped and the next attempt is tried.
            if (!level.m_46805_(col)) continue;
            BlockPos pos = level.m_5452_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, col);
            if (pos.m_123342_() <= level.m_141937_() + 1 || pos.m_123342_() >= level.m_151558_()) continue;
            if (!level.m_8055_(pos).m_60795_()) continue;
            if (!level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())) continue;
            net.minecraft.world.item.Item herb = nativeRealmHerbFor(level, pos, rng);
            // A null herb means the biome has none, so the method gives up instead of trying other
            // spots.
            if (herb == null) return;
            int variant = WildHerbBlock.getVariantForHerb(herb);
            net.minecraft.world.level.block.state.BlockState state =
                BlockRegistry.WILD_HERB.get().m_49966_().m_61124_(WildHerbBlock.VARIANT, variant);
            // Sets the block with flag 3, then stores the herb item in the new block entity so
            // breaking it yields that herb.
            level.m_7731_(pos, state, 3);
            if (level.m_7702_(pos) instanceof HerbBlockEntity herbBE) herbBE.setHerbItem(herb);
            return; // One patch per call
        }
    }

    /** Pick a herb native to the biome at pos, or null if the biome has none. */
    private static net.minecraft.world.item.Item nativeRealmHerbFor(Level level, BlockPos pos, RandomSource rng) {
        // Only the four dragon-realm biomes have herbs; every other biome returns null, which
        // callers treat as "no herb".
        var biome = level.m_204166_(pos);
        java.util.List<net.minecraft.world.item.Item> pool = new java.util.ArrayList<>();
        try {
            if (biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.DRAGON_ROOST)) {
                pool.add(com.ixvomex.mod.registry.ItemRegistry.DRAGON_BREATH_ORCHID.get());
                pool.add(com.ixvomex.mod.registry.ItemRegistry.DRAGONBONE_REISHI.get());
                pool.add(com.ixvomex.mod.registry.ItemRegistry.DRACONIC_QI_GRASS.get());
            } else if (biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.SILVER_SCALE_TUNDRA)) {
                pool.add(com.ixvomex.mod.registry.ItemRegistry.SILVER_SCALE_LOTUS.get());
                pool.add(com.ixvomex.mod.registry.ItemRegistry.SILVER_DRAGON_LILY.get());
            } else if (biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.BLOODMIST_JUNGLE)) {
                pool.add(com.ixvomex.mod.registry.ItemRegistry.BLOODMIST_CHRYSANTHEMUM.get());
                pool.add(com.ixvomex.mod.registry.ItemRegistry.DI_TIAN_SHADOW_FERN.get());
            } else if (biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.CELESTIAL_DRAGON_PEAKS)) {
                pool.add(com.ixvomex.mod.registry.ItemRegistry.CELESTIAL_DRAGON_BLOOM.get());
                pool.add(com.ixvomex.mod.registry.ItemRegistry.HEAVENLY_DRAGON_GINSENG.get());
                pool.add(com.ixvomex.mod.registry.ItemRegistry.PRIMORDIAL_DRAGON_FRUIT.get());
            }
        } catch (Exception ignored) {}
        if (pool.isEmpty()) return null;
        return pool.get(rng.m_188503_(pool.size()));
    }

    // ── Dragon Realm periodic checks ──────────────────────────────────────────

    private static void checkDragonStructureSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // Dragon-realm structures sit at a jittered point inside each 900 cell, so they do not
        // form a regular lattice.
        if (!DragonRealmManager.isInDragonRealm(level)) return;
        // 900-chunk grid cells for dragon realm landmarks
        int gx = Math.floorDiv(cx, 900);
        int gz = Math.floorDiv(cz, 900);
        long gridKey = ((long) gx << 32) | ((long) gz & 0xFFFFFFFFL);
        Set<Long> cells = dragonStructCellsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cells.contains(gridKey)) return;

        long seed = level.m_7328_() ^ (gx * 341873128712L + gz * 132897987541L + 97822223L);
        java.util.Random rand = new java.util.Random(seed);

        // Jitter the landmark inside the cell, keeping 80 chunks away from its edges
        int jx = rand.nextInt(740) + 80;
        // Example: jitter 80 to 819 keeps the point at least 80 from both cell edges; with gx 2
        // and jx 100 the point is at 1900.
        int jz = rand.nextInt(740) + 80;
        int gcx = gx * 900 + jx;
        int gcz = gz * 900 + jz;

        if (Math.abs(cx - gcx) > 8 || Math.abs(cz - gcz) > 8) return;
        // The cell is only marked once a position reaches the jittered point, so nearer-center
        // positions elsewhere in the cell do nothing.
        cells.add(gridKey);

        ForestChunkData tracking = ForestChunkData.get(level);
        String persistKey = "dragonstruct_" + gx + "_" + gz;
        if (tracking.isLandmarkGenerated(persistKey)) return;

        int y = level.m_6924_(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz);

        // Biome-specific structures
        Holder<Biome> biome = level.m_204166_(new BlockPos(gcx, y, gcz));
        // Only the four dragon-realm biomes have a biome-specific kind; elsewhere the 30% slot
        // falls through to the ruins test.
        DragonRealmStructureGenerator.Kind kind = null;
        if      (biome.m_203565_(IxvoMexBiomes.DRAGON_ROOST))            kind = DragonRealmStructureGenerator.Kind.DRAGON_ROOST_SPIRE;
        else if (biome.m_203565_(IxvoMexBiomes.SILVER_SCALE_TUNDRA))     kind = DragonRealmStructureGenerator.Kind.FROZEN_DRAGON_THRONE;
        else if (biome.m_203565_(IxvoMexBiomes.BLOODMIST_JUNGLE))        kind = DragonRealmStructureGenerator.Kind.BLOOD_ALTAR;
        else if (biome.m_203565_(IxvoMexBiomes.CELESTIAL_DRAGON_PEAKS))  kind = DragonRealmStructureGenerator.Kind.CELESTIAL_SHRINE;

        float roll = rand.nextFloat();
        DragonRealmStructureGenerator.Kind chosen;
        // With a biome kind: below 0.3 gives the biome structure, 0.3 to 0.48 ruins, 0.48 to 0.7
        // bones, and the remaining 30% nothing. Without one, ruins cover 0 to 0.48.
        if (kind != null && roll < 0.3f) chosen = kind;
        else if (roll < 0.48f) chosen = DragonRealmStructureGenerator.Kind.DRAGON_RUINS;
        else if (roll < 0.7f)  chosen = DragonRealmStructureGenerator.Kind.ANCIENT_DRAGON_BONES;
        else { tracking.markLandmarkGenerated(persistKey); return; }
        // Bones get radius 12, ruins 40 and the biome structures 30.
        int radius = switch (chosen) {
            case ANCIENT_DRAGON_BONES -> 12;
            case DRAGON_RUINS         -> 40;
            default                   -> 30;
        };
        StructureRegistry.get(level).addStructure(
            new StructureRegistry.PlacedStructure(gcx, y, gcz, radius,
                "DRAGON_STRUCTURE", chosen.name(), seed));
        tracking.markLandmarkGenerated(persistKey);
    }

    private static void checkDragonRealmBoss(ServerLevel level, ChunkPos cp, int cx, int cz) {
        if (!DragonRealmManager.isInDragonRealm(level)) return;

        // Bosses are rarer: once per 2400-chunk grid cell
        int gx = Math.floorDiv(cx, 2400);
        int gz = Math.floorDiv(cz, 2400);
        long gridKey = ((long) gx << 32) | ((long) gz & 0xFFFFFFFFL);
        Set<Long> cells = dragonBossCellsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cells.contains(gridKey)) return;

        // Place boss exactly at mid-cell (no random jitter)
        int gcx = gx * 2400 + 1200;
        // Dragon bosses sit exactly at each cell's center, 1200 from its corner.
        int gcz = gz * 2400 + 1200;
        if (Math.abs(cx - gcx) > 8 || Math.abs(cz - gcz) > 8) return;
        cells.add(gridKey);

        ForestChunkData tracking = ForestChunkData.get(level);
        String persistKey = "dragonboss_" + gx + "_" + gz;
        if (tracking.isLandmarkGenerated(persistKey)) return;

        long seed = level.m_7328_() ^ (gx * 198491317L + gz * 6542989L + 921958420480L);
        java.util.Random rand = new java.util.Random(seed);

        DouluoRegion.Region region = DouluoRegion.regionAt(level, gcx, gcz);
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz);

        // 1. Extreme North: silver dragon egg
        if (region == DouluoRegion.Region.EXTREME_NORTH) {
            // In Extreme North 35% of cells build a silver egg and register it for hatching. The
            // return stops any other boss there, and the same fixed seed makes the roll fail again
            // in later sessions.
            if (rand.nextFloat() < 0.35f) {
                BlockPos eggPos = new BlockPos(gcx, y, gcz);
                buildSilverDragonEgg(level, eggPos);
                silverEggsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet()).add(eggPos);
                tracking.markLandmarkGenerated(persistKey);
            }
            return;
        }

        // 2. Evil Demon region / deep zone: Dragon Emperor Di Tian
        DouluoRegion.Zone zone = DouluoRegion.zoneAt(region, gcx, gcz);
        // Evil Demon, or a CORE or LAND_OF_GREAT_PERIL zone in any region, is deep; 10% of those
        // cells spawn Di Tian directly, one block above the surface.
        boolean deep = region == DouluoRegion.Region.EVIL_DEMON
                || zone == DouluoRegion.Zone.CORE
                || zone == DouluoRegion.Zone.LAND_OF_GREAT_PERIL;
        if (deep && rand.nextFloat() < 0.10f) {
            spawnDragonBoss(level, new BlockPos(gcx, y + 1, gcz),
                NovelBoss.BossType.DRAGON_EMPEROR_DI_TIAN);
            tracking.markLandmarkGenerated(persistKey);
        }
        // No other bosses in the Dragon Realm
    }

    /**
     * Builds a small tapering egg: a quartz disc, five layers of two alternating wall blocks, and
     * a cap block at height 6.
     */
    private static void buildSilverDragonEgg(ServerLevel level, BlockPos base) {
        net.minecraft.world.level.block.state.BlockState iron =
            net.minecraft.world.level.block.Blocks.f_50075_.m_49966_();
        net.minecraft.world.level.block.state.BlockState gold =
            net.minecraft.world.level.block.Blocks.f_50074_.m_49966_();
        net.minecraft.world.level.block.state.BlockState quartz =
            net.minecraft.world.level.block.Blocks.f_50333_.m_49966_();
        // base
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                if (dx*dx + dz*dz <= 5)
                    level.m_7731_(base.m_7918_(dx, 0, dz), quartz, 3);
        // tapering walls alternating iron + gold
        int[] widths = {2, 2, 1, 1, 0};
        // Layers 1 and 2 use width 2, layers 3 and 4 width 1, and layer 5 a single block, each
        // trimmed to dx² + dz² ≤ w² + 1.
        for (int dy = 1; dy <= 5; dy++) {
            int w = widths[Math.min(4, dy - 1)];
            for (int dx = -w; dx <= w; dx++)
                for (int dz = -w; dz <= w; dz++) {
                    if (dx*dx + dz*dz > w*w + 1) continue;
                    // Example: the block at dx 1, dz 1, dy 1 sums to 3, a multiple of 3, so it
                    // uses the block named gold.
                    var state = ((dx + dz + dy) % 3 == 0) ? gold : iron;
                    level.m_7731_(base.m_7918_(dx, dy, dz), state, 3);
                }
        }
        level.m_7731_(base.m_7918_(0, 6, 0), gold, 3);
    }

    private static void spawnDragonBoss(ServerLevel level, BlockPos pos, NovelBoss.BossType type) {
        // Returns without spawning if m_20615_ gives null.
        NovelBoss boss = EntityRegistry.NOVEL_BOSS.get().m_20615_(level);
        if (boss == null) return;
        boss.setBossType(type);
        boss.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
            level.f_46441_.m_188501_() * 360f, 0);
        level.m_7967_(boss);
    }

    private static void checkSilverEggAwaken(ServerPlayer sp, ServerLevel level) {
        // Eggs hatch in the first match found within 24 blocks; removing it first means each egg
        // hatches only once.
        Set<BlockPos> eggs = silverEggsPerLevel.get(level.m_46472_());
        if (eggs == null || eggs.isEmpty()) return;
        BlockPos hit = null;
        for (BlockPos egg : eggs) {
            if (sp.m_20183_().m_123314_(egg, 24.0)) { hit = egg; break; }
        }
        if (hit == null) return;
        eggs.remove(hit);

        // Collapse structure
        for (int dx = -3; dx <= 3; dx++)
            for (int dy = 0; dy <= 7; dy++)
                for (int dz = -3; dz <= 3; dz++) {
                    // Only the two wall block types are cleared, in a 7 × 8 × 7 box, so the quartz
                    // base remains.
                    BlockPos p = hit.m_7918_(dx, dy, dz);
                    if (level.m_8055_(p).m_60713_(net.minecraft.world.level.block.Blocks.f_50075_)
                     || level.m_8055_(p).m_60713_(net.minecraft.world.level.block.Blocks.f_50074_))
                        level.m_46597_(p, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
                }
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123747_,
            hit.m_123341_()+0.5, hit.m_123342_()+3, hit.m_123343_()+0.5,
            4, 0, 0, 0, 0);
        level.m_5594_(null, hit, net.minecraft.sounds.SoundEvents.f_11894_,
            net.minecraft.sounds.SoundSource.HOSTILE, 3f, 0.7f);

        // The king spawns two blocks above the egg base, and every player in this level is told.
        spawnDragonBoss(level, hit.m_6630_(2), NovelBoss.BossType.SILVER_DRAGON_KING);
        level.m_6907_().forEach(p -> p.m_213846_(
            net.minecraft.network.chat.Component.m_237113_(
                "§f§l⚡ The Silver Dragon King awakens from her slumber! ⚡")));
    }

    // ── Structure spawning ────────────────────────────────────────────────────

    private static void checkSectSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // Grid spacing 800 chunks (roughly every ~12.8k blocks)
        int gx = Math.floorDiv(cx, 800);
        // Sect cells are 800 wide and centered at 400, gated by canonStructureAllowed's "human"
        // rule.
        int gz = Math.floorDiv(cz, 800);
        long gridKey = ((long) gx << 32) | ((long) gz & 0xFFFFFFFFL);
        Set<Long> sectCache = spawnedSectsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (sectCache.contains(gridKey)) return;

        int gridCenterX = gx * 800 + 400;
        int gridCenterZ = gz * 800 + 400;

        if (Math.abs(cx - gridCenterX) <= 8 && Math.abs(cz - gridCenterZ) <= 8) {
            if (!canonStructureAllowed(level, gridCenterX, gridCenterZ, "human")) {
                sectCache.add(gridKey);
                return;
            }
            sectCache.add(gridKey);

            ForestChunkData tracking = ForestChunkData.get(level);
            String persistKey = "sect_" + gx + "_" + gz;
            if (tracking.isLandmarkGenerated(persistKey)) return;

            long seed = level.m_7328_() ^ (gx * 998244353L + gz * 786433L + 1590099968L);
            java.util.Random rand = new java.util.Random(seed);
            // 18% of allowed cells get a landmark; 5% of those are a tournament arena of radius
            // 32, the rest a sect of radius 52 with a random StructureType.
            if (rand.nextFloat() > 0.18f) return;

            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gridCenterX, gridCenterZ);
            StructureRegistry structReg = StructureRegistry.get(level);

            if (rand.nextFloat() < 0.05f) {
                // Martial Arts Arena — smaller fighting ground
                int rad = 32;
                structReg.addStructure(new StructureRegistry.PlacedStructure(gridCenterX, y, gridCenterZ, rad, "TOURNAMENT", "ARENA", seed));
            } else {
                SectGenerator.StructureType[] sectTypes = SectGenerator.StructureType.values();
                SectGenerator.StructureType sectType = sectTypes[rand.nextInt(sectTypes.length)];
                int rad = 52; // 104x104 Sect
                structReg.addStructure(new StructureRegistry.PlacedStructure(gridCenterX, y, gridCenterZ, rad, "SECT", sectType.name(), seed));
            }

            tracking.markLandmarkGenerated(persistKey);
        }
    }

    private static void checkMegaForestSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        final int megaForestCellSize = 3000;
        // Example: cx 4498 gives gx 1 and center 4500, within 8, so the cell is decided here.
        int gx = Math.floorDiv(cx, megaForestCellSize);
        int gz = Math.floorDiv(cz, megaForestCellSize);
        long gridKey = ((long) gx << 32) | ((long) gz & 0xFFFFFFFFL);
        Set<Long> cache = spawnedMegaForestsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;

        int gridCenterX = gx * megaForestCellSize + megaForestCellSize / 2;
        int gridCenterZ = gz * megaForestCellSize + megaForestCellSize / 2;
        if (Math.abs(cx - gridCenterX) <= 8 && Math.abs(cz - gridCenterZ) <= 8) {
            if (!canonStructureAllowed(level, gridCenterX, gridCenterZ, "forest")) {
                cache.add(gridKey);
                return;
            }
            cache.add(gridKey);

            ForestChunkData tracking = ForestChunkData.get(level);
            String persistKey = "mega_forest_" + gx + "_" + gz;
            if (tracking.isLandmarkGenerated(persistKey)) return;

            long seed = level.m_7328_() ^ (gx * 613566757L + gz * 318293027L + 4041568718L);
            java.util.Random rand = new java.util.Random(seed);
            // 12% of allowed cells register a spirit forest of radius 256 at the surface; a
            // registration error is ignored and the persistent key is still marked.
            if (rand.nextFloat() > 0.12f) return;

            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gridCenterX, gridCenterZ);
            BlockPos pos = new BlockPos(gridCenterX, y, gridCenterZ);
            try {
                SpiritForestGenerator.register(level, pos,
                    256, seed);
            } catch (Exception ignored) {}

            tracking.markLandmarkGenerated(persistKey);
        }
    }

    /**
     * Places 2 to 4 vendors spread evenly around the center, each shifted up to 0.5 radians and
     * placed 5 to 15 blocks out on the surface. Vendor type is the index mod 4, so types repeat
     * only when there are four.
     */
    private static void spawnSectVendors(ServerLevel level, BlockPos center, java.util.Random rand) {
        int vendorCount = 2 + rand.nextInt(3); // 2-4 vendors
        for (int i = 0; i < vendorCount; i++) {
            double angle = i * (2 * Math.PI / vendorCount) + rand.nextDouble() * 0.5;
            double dist  = 5.0 + rand.nextDouble() * 10.0;
            int vx = (int)(center.m_123341_() + Math.cos(angle) * dist);
            int vz = (int)(center.m_123343_() + Math.sin(angle) * dist);
            int vy = level.m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, vx, vz);

            SectVendorEntity vendor = EntityRegistry.SECT_VENDOR.get().m_20615_(level);
            if (vendor != null) {
                vendor.setVendorType(i % 4);
                vendor.m_7678_(vx + 0.5, vy, vz + 0.5, rand.nextFloat() * 360f, 0);
                level.m_7967_(vendor);
            }
        }
    }

    // ── Divine Distinction in-world passive effects ───────────────────────────

    private static void applyDivineDistinctionPassives(ServerPlayer sp, CultivationData data) {
        // Called every 20 ticks for players with a divine inheritance. The effect durations of 60
        // and 40 ticks are longer than that interval, so the effects stay on without gaps.
        DivineDistinctions.Distinction d = DivineDistinctions.Distinction.fromInheritanceName(data.getDivineInheritance());
        if (d == DivineDistinctions.Distinction.NONE) return;

        // Water breathing
        if (DivineDistinctions.grantsWaterBreathing(d)) {
            sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19608_, 60, 0, true, false, false));
        }
        // Angel wings: slow falling
        if (DivineDistinctions.grantsAngelWings(d)) {
            sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19591_, 40, 0, true, false, false));
        }
        // Life aura: heal nearby non-monster entities
        int radius = DivineDistinctions.lifeAuraRadius(d);
        // Heals every non-Monster living entity in range, the player included, by the per-second
        // amount, but only when below max health.
        if (radius > 0 && sp.m_9236_() instanceof ServerLevel sl) {
            float heal = DivineDistinctions.lifeAuraHealPerSecond(d);
            for (net.minecraft.world.entity.LivingEntity ally : sl.m_45976_(
                    net.minecraft.world.entity.LivingEntity.class,
                    sp.m_20191_().m_82400_(radius))) {
                if (ally instanceof net.minecraft.world.entity.monster.Monster) continue;
                if (ally.m_21223_() < ally.m_21233_()) ally.m_5634_(heal);
            }
        }
        // Asura God: auto-shield effect at low HP
        if (d == DivineDistinctions.Distinction.ASURA_GOD) {
            // The Asura shield triggers between 0% and 30% of max health; the strictly positive
            // test keeps a dead player from receiving it.
            float hpRatio = sp.m_21223_() / sp.m_21233_();
            if (hpRatio < 0.30f && hpRatio > 0f) {
                sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19600_, 100, 1, true, true, true));
                sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19606_, 100, 0, true, true, true));
            }
        }
    }

    // ========================================================================
    // 生命之湖刷新系统
    // ========================================================================
    private static void checkLakeOfLifeSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // 屏蔽在龙神秘境中刷新
        if (DragonRealmManager.isInDragonRealm(level)) return;

        // 每个 7000 格网格只判定一次，中心点在 3500 格处
        final int LAKE_GRID = 7000;
        // Lakes of Life use 7000-wide cells centered at 3500 and never appear in the dragon realm.
        int gx = Math.floorDiv(cx, LAKE_GRID);
        int gz = Math.floorDiv(cz, LAKE_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);

        Set<Long> cache = spawnedLakesOfLifePerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        // 已判定过的网格不再重复判定
        if (cache.contains(gridKey)) return;

        int gcx = gx * LAKE_GRID + LAKE_GRID / 2; // 格子正中央
        int gcz = gz * LAKE_GRID + LAKE_GRID / 2;

        // 只在网格中心附近判定
        if (Math.abs(cx - gcx) > 8 || Math.abs(cz - gcz) > 8) return;

        Holder<Biome> bh = level.m_204166_(new BlockPos(gcx, 64, gcz));
        DouluoRegion.Region rg = DouluoRegion.fromBiome(bh);
        DouluoRegion.Zone zn = DouluoRegion.zoneAt(rg, gcx, gcz);

        boolean inDeepStarDou = (rg == DouluoRegion.Region.STAR_DOU && (zn == DouluoRegion.Zone.CORE || zn == DouluoRegion.Zone.LAND_OF_GREAT_PERIL));

        // 只在星斗大森林核心区或大险地生成
        if (!inDeepStarDou) {
            cache.add(gridKey);
            return;
        }

        cache.add(gridKey);
        ForestChunkData fd = ForestChunkData.get(level);
        String key = "lake_of_life_" + gx + "_" + gz;
        if (fd.isLandmarkGenerated(key)) return;

        long seed = level.m_7328_() ^ ((long) gx * 2496678331L + (long) gz * 3210233709L + 301883117L);
        Random rand = new Random(seed);

        // 约75%生成率；判定失败也标记为已尝试
        if (rand.nextFloat() > 0.75f) {
            // Unlike cities and boss lairs, a failed 75% roll is saved, so the cell is settled
            // even after restarts.
            fd.markLandmarkGenerated(key);
            return;
        }

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz);
        LakeOfLifeGenerator.register(level, new BlockPos(gcx, y, gcz), seed);
        fd.markLandmarkGenerated(key);
    }
    // ========================================================================
    // 浮空岛群刷新系统 - 仅在龙神秘境中刷新
    // ========================================================================
    private static void checkFloatingIslandSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // 仅在龙神秘境中刷新
        if (!DragonRealmManager.isInDragonRealm(level)) return;

        // 判定网格为 1400 格
        final int ISLE_GRID = 1400;
        // Floating islands use 1400-wide cells and only appear in the dragon realm.
        int gx = Math.floorDiv(cx, ISLE_GRID);
        int gz = Math.floorDiv(cz, ISLE_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);

        Set<Long> cache = spawnedFloatingIslandsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;

        // 动态计算每个格子的中心生成点
        int gcx = gx * ISLE_GRID + ISLE_GRID / 2;
        int gcz = gz * ISLE_GRID + ISLE_GRID / 2;

        // 中心点容错范围为 8
        if (Math.abs(cx - gcx) <= 8 && Math.abs(cz - gcz) <= 8) {
            // 检测是否在天界龙山生物群系
            Holder<Biome> biome = level.m_204166_(new BlockPos(gcx, 120, gcz));
            // The biome is tested at Y 120, and the islands are registered at that height rather
            // than at the surface.
            if (!biome.m_203565_(IxvoMexBiomes.CELESTIAL_DRAGON_PEAKS)) {
                cache.add(gridKey);
                return;
            }

            cache.add(gridKey);

            ForestChunkData fd = ForestChunkData.get(level);
            String key = "floating_isles_" + gx + "_" + gz;
            if (fd.isLandmarkGenerated(key)) return;

            long seed = level.m_7328_() ^ ((long) gx * 461845907L + (long) gz * 3432918353L + 4043994605L);
            Random rand = new Random(seed);

            // 约70%生成率
            if (rand.nextFloat() > 0.70f) {
                fd.markLandmarkGenerated(key);
                return;
            }

            FloatingIslandGenerator.register(level, new BlockPos(gcx, 120, gcz), seed);
            fd.markLandmarkGenerated(key);
        }
    }

    // ========================================================================
    // 杀戮之都刷新系统
    // ========================================================================
    private static void checkSlaughterCitySpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // 屏蔽在龙神秘境中刷新
        if (DragonRealmManager.isInDragonRealm(level)) return;

        // Slaughter cities use the largest cell, 10000, and are banned from deep Star Dou.
        final int SLAUGHTER_GRID = 10000;
        int gx = Math.floorDiv(cx, SLAUGHTER_GRID);
        int gz = Math.floorDiv(cz, SLAUGHTER_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);

        Set<Long> cache = spawnedSlaughterCitiesPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;

        int gcx = gx * SLAUGHTER_GRID + SLAUGHTER_GRID / 2 + 0;
        int gcz = gz * SLAUGHTER_GRID + SLAUGHTER_GRID / 2 + 0;

        if (Math.abs(cx - gcx) > 8 || Math.abs(cz - gcz) > 8) return;

        Holder<Biome> bh0 = level.m_204166_(new BlockPos(gcx, 64, gcz));
        DouluoRegion.Region rg = DouluoRegion.fromBiome(bh0);
        DouluoRegion.Zone zn = DouluoRegion.zoneAt(rg, gcx, gcz);
        boolean forbidden = rg == DouluoRegion.Region.STAR_DOU
                && (zn == DouluoRegion.Zone.CORE || zn == DouluoRegion.Zone.LAND_OF_GREAT_PERIL);
        if (forbidden) { cache.add(gridKey); return; }

        cache.add(gridKey);
        ForestChunkData fd = ForestChunkData.get(level);
        String key = "slaughter_city_" + gx + "_" + gz;
        if (fd.isLandmarkGenerated(key)) return;

        // Skip ocean and river biomes
        Holder<Biome> bh = level.m_204166_(new BlockPos(gcx, 64, gcz));
        String biomeStr = bh.m_203543_().map(k -> k.m_135782_().toString()).orElse("");
        // The full biome id is matched by substring, so any id containing "ocean" or "river" is
        // rejected and the decision saved.
        if (biomeStr.contains("ocean") || biomeStr.contains("river")) {
            fd.markLandmarkGenerated(key);
            return;
        }

        long seed = level.m_7328_() ^ ((long) gx * 2246822507L + (long) gz * 3266489909L + 3735903981L);
        Random rand = new Random(seed);
        // 约65%生成率
        if (rand.nextFloat() > 0.65f) {
            // A failed 65% roll is saved like the other late landmarks.
            fd.markLandmarkGenerated(key);
            return;
        }
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz);
        SlaughterCityGenerator.register(level, new BlockPos(gcx, y, gcz), seed);
        fd.markLandmarkGenerated(key);
    }

    // ========================================================================
    // 唐门据点刷新系统
    // ========================================================================
    private static void checkTangSectSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // Tang sect cells are 8500 wide; deep Star Dou and the dragon realm are excluded.
        if (DragonRealmManager.isInDragonRealm(level)) return;
        final int TANG_GRID = 8500;
        int gx = Math.floorDiv(cx, TANG_GRID);
        int gz = Math.floorDiv(cz, TANG_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);
        Set<Long> cache = spawnedTangSectsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;
        int gcx = gx * TANG_GRID + TANG_GRID / 2;
        int gcz = gz * TANG_GRID + TANG_GRID / 2;
        if (Math.abs(cx - gcx) > 8 || Math.abs(cz - gcz) > 8) return;

        Holder<Biome> bh0 = level.m_204166_(new BlockPos(gcx, 64, gcz));
        DouluoRegion.Region rg = DouluoRegion.fromBiome(bh0);
        DouluoRegion.Zone zn = DouluoRegion.zoneAt(rg, gcx, gcz);
        boolean forbidden = rg == DouluoRegion.Region.STAR_DOU
                && (zn == DouluoRegion.Zone.CORE || zn == DouluoRegion.Zone.LAND_OF_GREAT_PERIL);
        if (forbidden) { cache.add(gridKey); return; }

        cache.add(gridKey);
        ForestChunkData fd = ForestChunkData.get(level);
        String key = "tang_sect_" + gx + "_" + gz;
        if (fd.isLandmarkGenerated(key)) return;

        int h0 = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz);
        int hN = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz - 24);
        int hS = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz + 24);
        int hE = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx + 24, gcz);
        int hW = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx - 24, gcz);
        // Samples the center and four points 24 away. The sect needs a spread of at least 5
        // between the highest and lowest samples. Example: heights 70, 72, 66, 75, 71 give 9,
        // which passes.
        int hi = Math.max(Math.max(h0, hN), Math.max(Math.max(hS, hE), hW));
        int lo = Math.min(Math.min(h0, hN), Math.min(Math.min(hS, hE), hW));
        // 需要起伏地形：高差不足 5 则不生成
        if (hi - lo < 5) { fd.markLandmarkGenerated(key); return; }

        long seed = level.m_7328_() ^ ((long) gx * 1821285621L + (long) gz * 625341585L + 2057068269L);
        Random rand = new Random(seed);
        if (rand.nextFloat() > 0.60f) { fd.markLandmarkGenerated(key); return; }

        // The sect is registered at the center height h0, not at the highest sample.
        TangSectGenerator.register(level, new BlockPos(gcx, h0, gcz), seed);
        fd.markLandmarkGenerated(key);
    }

    // ========================================================================
    // 七宝琉璃塔刷新系统
    // ========================================================================
    private static void checkSevenTreasuresSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // Pagoda cells are 9500 wide with the same region ban as the Tang sect.
        if (DragonRealmManager.isInDragonRealm(level)) return;
        final int TOWER_GRID = 9500;
        int gx = Math.floorDiv(cx, TOWER_GRID);
        int gz = Math.floorDiv(cz, TOWER_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);
        Set<Long> cache = spawnedSevenTreasuresPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;
        int gcx = gx * TOWER_GRID + TOWER_GRID / 2;
        int gcz = gz * TOWER_GRID + TOWER_GRID / 2;
        if (Math.abs(cx - gcx) > 8 || Math.abs(cz - gcz) > 8) return;

        Holder<Biome> bh0 = level.m_204166_(new BlockPos(gcx, 64, gcz));
        DouluoRegion.Region rg = DouluoRegion.fromBiome(bh0);
        DouluoRegion.Zone zn = DouluoRegion.zoneAt(rg, gcx, gcz);
        boolean forbidden = rg == DouluoRegion.Region.STAR_DOU
                && (zn == DouluoRegion.Zone.CORE || zn == DouluoRegion.Zone.LAND_OF_GREAT_PERIL);
        if (forbidden) { cache.add(gridKey); return; }

        cache.add(gridKey);
        ForestChunkData fd = ForestChunkData.get(level);
        String key = "seven_treasures_" + gx + "_" + gz;
        if (fd.isLandmarkGenerated(key)) return;

        int h0 = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz);
        int hN = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz - 16);
        int hS = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz + 16);
        int hE = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx + 16, gcz);
        int hW = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx - 16, gcz);
        int hi = Math.max(Math.max(h0, hN), Math.max(Math.max(hS, hE), hW));
        int lo = Math.min(Math.min(h0, hN), Math.min(Math.min(hS, hE), hW));
        // The opposite of the Tang sect test: the five samples 16 apart must differ by at most 4,
        // so only flat ground qualifies.
        if (hi - lo > 4) { fd.markLandmarkGenerated(key); return; }

        long seed = level.m_7328_() ^ ((long) gx * 2654435761L + (long) gz * 3337565989L + 2004318071L);
        Random rand = new Random(seed);
        if (rand.nextFloat() > 0.55f) { fd.markLandmarkGenerated(key); return; }

        SevenTreasuresPagodaGenerator.register(level, new BlockPos(gcx, h0, gcz), seed);
        fd.markLandmarkGenerated(key);
    }

    // ========================================================================
    // 武魂殿神殿刷新系统
    // ========================================================================
    private static void checkSpiritHallTempleSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // Temple cells are 9000 wide and avoid deep Star Dou and the dragon realm.
        if (DragonRealmManager.isInDragonRealm(level)) return;

        final int TEMPLE_GRID = 9000;
        int gx = Math.floorDiv(cx, TEMPLE_GRID);
        int gz = Math.floorDiv(cz, TEMPLE_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);

        Set<Long> cache = spawnedSpiritHallTemplesPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;

        final int gridCenter  = TEMPLE_GRID / 2;        // 4500
        int gridCenterX = gx * TEMPLE_GRID + gridCenter;
        int gridCenterZ = gz * TEMPLE_GRID + gridCenter;

        if (Math.abs(cx - gridCenterX) > 8 || Math.abs(cz - gridCenterZ) > 8) return;

        // ===== 区域过滤：不在核心区/大险地刷新 =====
        Holder<Biome> bh0 = level.m_204166_(new BlockPos(gridCenterX, 64, gridCenterZ));
        DouluoRegion.Region rg = DouluoRegion.fromBiome(bh0);
        DouluoRegion.Zone zn = DouluoRegion.zoneAt(rg, gridCenterX, gridCenterZ);
        boolean forbidden = rg == DouluoRegion.Region.STAR_DOU
                && (zn == DouluoRegion.Zone.CORE || zn == DouluoRegion.Zone.LAND_OF_GREAT_PERIL);
        if (forbidden) {
            cache.add(gridKey);
            return;
        }

        cache.add(gridKey);
        ForestChunkData fd = ForestChunkData.get(level);
        String key = "spirit_hall_temple_" + gx + "_" + gz;
        if (fd.isLandmarkGenerated(key)) return;

        // As in checkCitySpawn, the cell indices are mixed with m_7328_() for a fixed per-cell
        // seed.
        long seed = level.m_7328_() ^ (long) gx * 3266489917L + (long) gz * 668265263L + 93420049L;
        Random rand = new Random(seed);
        // 约55%生成率
        if (rand.nextFloat() > 0.55f) { fd.markLandmarkGenerated(key); return; }

        // 生物群系检查
        Holder<Biome> bh = level.m_204166_(new BlockPos(gridCenterX, 64, gridCenterZ));
        // The biome check follows the 55% roll, so both a failed roll and an unsuitable biome save
        // the decision.
        String biomeStr = bh.m_203543_().map(k -> k.m_135782_().toString()).orElse("");
        boolean okBiome = biomeStr.contains("plains") || biomeStr.contains("meadow") ||
                biomeStr.contains("savanna") || biomeStr.contains("forest") ||
                biomeStr.contains("taiga");
        if (!okBiome) { fd.markLandmarkGenerated(key); return; }

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                gridCenterX, gridCenterZ);
        SpiritHallTempleGenerator.register(level, new BlockPos(gridCenterX, y, gridCenterZ), seed);
        fd.markLandmarkGenerated(key);
    }

    // ========================================================================
    // 史莱克学院刷新系统
    // ========================================================================
    private static void checkShrekAcademySpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {

        // Academy cells are 8000 wide; the region test below allows only Star Dou EDGE or Sunset.
        final int ACADEMY_GRID = 8000;
        int gx = Math.floorDiv(cx, ACADEMY_GRID);
        int gz = Math.floorDiv(cz, ACADEMY_GRID);
        long gridKey = (long) gx << 32 | (gz & 0xFFFFFFFFL);

        Set<Long> cache = spawnedShrekAcademiesPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;

        final int gridCenter  = ACADEMY_GRID / 2;
        int gridCenterX = gx * ACADEMY_GRID + gridCenter;
        int gridCenterZ = gz * ACADEMY_GRID + gridCenter;

        if (Math.abs(cx - gridCenterX) > 8 || Math.abs(cz - gridCenterZ) > 8) return;

        // 区域过滤：只在星斗大森林边缘或落日森林刷新
        Holder<Biome> bh0 = level.m_204166_(new BlockPos(gridCenterX, 64, gridCenterZ));
        DouluoRegion.Region rg = DouluoRegion.fromBiome(bh0);
        DouluoRegion.Zone zn = DouluoRegion.zoneAt(rg, gridCenterX, gridCenterZ);
        boolean ok = (rg == DouluoRegion.Region.STAR_DOU && zn == DouluoRegion.Zone.EDGE)
                || (rg == DouluoRegion.Region.SUNSET);
        if (!ok) { cache.add(gridKey); return; }

        cache.add(gridKey);
        ForestChunkData fd = ForestChunkData.get(level);
        String key = "shrek_academy_" + gx + "_" + gz;
        if (fd.isLandmarkGenerated(key)) return;

        long seed = level.m_7328_() ^ (long) gx * 2654435769L + (long) gz * 2246822519L + 1523244544L;
        Random rand = new Random(seed);
        // 约60%生成率
        if (rand.nextFloat() > 0.60f) { fd.markLandmarkGenerated(key); return; }

        // 生物群系检查
        Holder<Biome> bh = level.m_204166_(new BlockPos(gridCenterX, 64, gridCenterZ));
        // Any biome id containing plains, forest, meadow, savanna or spirit_beast_forest is
        // accepted.
        String biomeStr = bh.m_203543_().map(k -> k.m_135782_().toString()).orElse("");
        boolean okBiome = biomeStr.contains("plains") || biomeStr.contains("forest") ||
                biomeStr.contains("meadow") || biomeStr.contains("savanna") ||
                biomeStr.contains("spirit_beast_forest");
        if (!okBiome) { fd.markLandmarkGenerated(key); return; }

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                gridCenterX, gridCenterZ);
        ShrekAcademyGenerator.register(level, new BlockPos(gridCenterX, y, gridCenterZ), seed);
        fd.markLandmarkGenerated(key);
    }

    // ── Full client sync: cultivation, soul rings and soul bones ─────────────
    private static void sendFullSync(ServerPlayer player, CultivationData data) {
        // Sends three packets in order: cultivation data, soul rings, then soul bones with the
        // active slot.
        IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), player);
        IxvoMexNetwork.sendToPlayer(new SyncSoulRingsPacket(data.getSoulRings()), player);
        IxvoMexNetwork.sendToPlayer(new SyncSoulBonesPacket(data.getAllSoulBones(), data.getActiveBoneSlot()), player);
    }

    // ── Reads the player's soul power into the shared holder ─────────────────
    private static void readSoulPower(int[] playerLevel, CultivationData data) {
        // Writes through the shared array because the capability lambda in trySpawnSpiritHallSquad
        // cannot assign a local.
        playerLevel[0] = data.getSoulPower();
    }

    // ── Ranks a spawned wild cultivator relative to the player's soul power ──
    private static void rankWildCultivator(WildCultivatorEntity cultivator, ServerLevel level,
            CultivationData data) {
        // Ranks the cultivator from the player's soul power.
        cultivator.initializeRank(generateCultivatorRank(level.f_46441_, data.getSoulPower()));
    }

    // ── Player Tick — Cultivation Loop ────────────────────────────────────────

    private static void tickPlayerCultivation(ServerPlayer sp, CultivationData data) {

            // ── Check if player is meditating ────────────────────────────────
            boolean isMeditating = sp.m_21023_(EffectRegistry.MEDITATION.get());

            // ── Spirit qi density lookup → meditation speed multiplier ────────
            float qiMult = 1f;
            // Runs every tick for each player with the capability. It advances cultivation, then
            // handles evolution, ceremonies, prompts, passives, level-up side effects, zone
            // messages and sync on staggered intervals. The qi multiplier starts from the
            // meditation multiplier for the density at the player's block.
            if (sp.m_9236_() instanceof ServerLevel sLevel) {
                SpiritQiManager qiMgr  = SpiritQiManager.get(sLevel);
                int             qd     = qiMgr.getQiDensity(sLevel, sp.m_20183_());
                qiMult = SpiritQiManager.getMeditationMultiplier(qd);
            }

            // ── Armor cultivation speed bonus ─────────────────────────────────
            float armorBonus  = CultivationArmorItem.getTotalCultivationSpeedBonus(sp);
            // ── Soul Bone cultivation bonus ───────────────────────────────────
            float boneBonus   = data.getSoulBoneCultivationBonus();
            // ── Sect cultivation speed bonus ──────────────────────────────────────
            float sectBonus   = data.getSectData().getCurrentSect().cultivationSpeedBonus / 100f;
            // Armor, bone and sect bonuses add together and then multiply the qi factor. Example:
            // qi 1.5 with bonuses 0.1, 0.05 and 0.1 gives 1.5 × 1.25 = 1.875.
            qiMult *= (1f + armorBonus + boneBonus + sectBonus);

            // ── Cultivation XP tick (passive + meditation) ────────────────────
            boolean leveled = data.tickCultivation(isMeditating, qiMult);

            // ── Martial Soul evolution check (every 20 ticks) ─────────────────
            int curStage = data.getMartialSoulStage();
            // An evolution is announced only on ticks divisible by 20, and the notified stage only
            // advances when getStage returns a stage, so a missing stage keeps this check live.
            if (curStage > data.getLastNotifiedStage() && sp.f_19797_ % 20 == 0) {
                MartialSoulType soul = data.getMartialSoul();
                if (soul != null && soul != MartialSoulType.NONE) {
                    MartialSoulEvolution.Stage stage =
                            MartialSoulEvolution.getStage(soul, curStage);
                    if (stage != null) {
                        sp.m_213846_(Component.m_237113_(""));
                        sp.m_213846_(Component.m_237113_(
                                "§6✦✦✦ §eMARTIAL SOUL EVOLUTION §6✦✦✦"));
                        sp.m_213846_(Component.m_237113_(
                                "§7Your " + soul.getDisplayName() + " has evolved into:"));
                        sp.m_213846_(Component.m_237113_(
                                "§b§l" + stage.displayName + "§r §7(stage " + (curStage + 1) + ")"));
                        sp.m_213846_(Component.m_237113_(
                                "§7Stat multiplier: §a" +
                                String.format("%.2fx", stage.statMult)));
                        if (stage.bonusTags != null && stage.bonusTags.length > 0) {
                            sp.m_213846_(Component.m_237113_(
                                    "§7Bonus affinities gained: §e" +
                                    String.join(", ", stage.bonusTags)));
                        }
                        sp.m_213846_(Component.m_237113_(""));
                        data.setLastNotifiedStage(curStage);
                        data.markDirty();
                    }
                }
            }

            // ── Rank milestone ceremony check ─────────────────────────────────
            int curRank = data.getSoulPower();
            // A ceremony fires once per milestone rank above the last one celebrated; reaching 91
            // or more without a Douluo title also opens the title screen.
            if (curRank > data.getLastCeremonyRank()
                    && CultivationData.isCeremonyMilestone(curRank)) {
                com.ixvomex.mod.system.ceremony.RankCeremony.fire(sp, curRank);
                data.setLastCeremonyRank(curRank);
                // Auto-open Douluo title selection at rank 91+
                if (curRank >= 91 && !data.hasDouluoTitle()) {
                    IxvoMexNetwork.sendToPlayer(
                            new OpenDouluoTitlePacket(), sp);
                }
            }
            // Re-prompt players at rank 91+ without a title once, at tick 100
            if (curRank >= 91 && !data.hasDouluoTitle() && sp.f_19797_ == 100) {
                // The tick counter equals 100 once per player entity, about five seconds after
                // login or respawn, giving a titleless rank 91+ player one reminder.
                IxvoMexNetwork.sendToPlayer(
                        new OpenDouluoTitlePacket(), sp);
            }

            // ── Academy assignment/trial cooldown tick ────────────────────────
            data.tickAcademyCooldowns();

            // ── Ascension prompt at rank 120 ──────────────────────────────────
            if (data.getSoulPower() >= 120
                    && !data.isAscensionPromptShown() && sp.f_19797_ % 100 == 60) {
                // The prompt runs at most once a player: the shown flag is set in the same block,
                // and the offset 60 within a 100 cycle times it.
                sp.m_213846_(Component.m_237113_(""));
                sp.m_213846_(Component.m_237113_("§6✦✦✦ §e§lYou have reached the apex of mortal cultivation§r §6✦✦✦"));
                sp.m_213846_(Component.m_237113_("§7You stand at rank 120 — the divine cap. Two paths open before you."));
                sp.m_213846_(Component.m_237113_("§b  Prestige§8 — reincarnate here, stacking bloodline, repeatable."));
                sp.m_213846_(Component.m_237113_("§6  Ascend§8 — cross to the Dragon King's Realm (one-way, SL2 systems)."));
                sp.m_213846_(Component.m_237113_("§8  Run §e/ixvomex ascend§8 to reopen this choice anytime."));
                sp.m_213846_(Component.m_237113_(""));
                data.setAscensionPromptShown(true);
                // Open the ascension choice UI on the client
                IxvoMexNetwork.sendToPlayer(new OpenAscensionChoicePacket(), sp);
                if (sp.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123810_, sp.m_20185_(), sp.m_20186_() + 2,
                            sp.m_20189_(), 60, 1.0, 1.5, 1.0, 0.2);
                }
                sp.m_6330_(SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0f, 1.5f);
            }

            // ── Divine Distinction passives every second (20 ticks) ───────────
            if (sp.f_19797_ % 20 == 0 && data.hasDivineInheritance()) {
                // Passives need a divine inheritance and run once per 20 ticks.
                applyDivineDistinctionPassives(sp, data);
            }

            // ── Quest board exploration progress (every 2s) ───────────────────
            if (sp.f_19797_ % 40 == 0) {
                // Every 40 ticks the core_explorer quest gets the horizontal distance from the
                // world origin. Example: x 300 and z 400 report 500.
                com.ixvomex.mod.system.quest.QuestData qd = data.getQuestData();
                if (qd.hasActive("core_explorer")) {
                    int dist = (int) Math.sqrt(sp.m_20185_() * sp.m_20185_() + sp.m_20189_() * sp.m_20189_());
                    if (qd.setProgress("core_explorer", dist)) {
                        sp.m_213846_(Component.m_237113_(
                                "§a✔ Quest ready to claim: §eCore Explorer §7(return to a Quest Board)"));
                        data.markDirty();
                    }
                }
            }

            // ── Mortal cap warning (99 = max mortal level) ────────────────────
            if (data.getSoulPower() == 99 && data.getSoulPowerProgress() >= 0.98f
                    && !data.hasDivineInheritance() && !data.wasDivineCapWarned()) {
                // Warns once a player at level 99 with at least 98% progress and no inheritance,
                // and hands over a trial map.
                data.setDivineCapWarned(true);
                sp.m_213846_(Component.m_237113_(""));
                sp.m_213846_(Component.m_237113_("§6§l═══ ✦ MORTAL LIMIT REACHED ✦ ═══"));
                sp.m_213846_(Component.m_237113_("§eYour cultivation has reached the peak of mortality."));
                sp.m_213846_(Component.m_237113_("§7You cannot advance past §fLv.99§7 without a Divine Inheritance."));
                sp.m_213846_(Component.m_237113_("§7Seek out one of the sacred trial biomes:"));
                sp.m_213846_(Component.m_237113_("  §b◆ Sea God's Isle"));
                sp.m_213846_(Component.m_237113_("  §d◆ Mount Haotian"));
                sp.m_213846_(Component.m_237113_("  §4◆ Asura Battlefield"));
                // Give divine trial map
                net.minecraft.world.item.ItemStack mapStack =
                        new net.minecraft.world.item.ItemStack(
                                com.ixvomex.mod.registry.ItemRegistry.DIVINE_TRIAL_MAP.get());
                // If the inventory cannot take the map, it is dropped at the player.
                if (!sp.m_150109_().m_36054_(mapStack)) {
                    sp.m_36176_(mapStack, false);
                }
                sp.m_213846_(Component.m_237113_("§aA §eDivine Trial Map§a has been bestowed upon you."));
                data.markDirty();
            }

            // ── SL2: Soul Bone Flight tick ────────────────────────────────────
            SoulBoneEffect.tickBoneFlight(sp);

            // ── SL2: Domain (领域) duration tick ──────────────────────────────
            data.tickDomain();
            // tickDomain counts down every tick, but DomainEffect only fires every 20 ticks while
            // the domain stays active.
            if (data.isDomainActive() && sp.f_19797_ % 20 == 0) {
                DomainEffect.tickDomain(sp);
            }

            // ── SL2: Purple Demon Eyes perks apply every second ───────────────
            if (sp.f_19797_ % 20 == 10) {
                // Purple Demon Eyes passives apply at offset 10, away from the domain tick.
                com.ixvomex.mod.system.technique.PurpleDemonEyes.applyPassives(
                        sp, data.getPurpleDemonEyesTier());
            }

            // ── SL2: Purple Demon Eyes XP — dawn meditation, outdoors ─────────
            if (sp.f_19797_ % 100 == 50 && isMeditating) {
                // Meditating outdoors at dawn, every 100 ticks at offset 50, earns one XP point; a
                // tier-up prints its new name.
                if (sp.m_9236_() instanceof ServerLevel sl2) {
                    if (com.ixvomex.mod.system.technique.PurpleDemonEyes.isDawn(sl2)
                            && sp.m_9236_().m_45527_(sp.m_20183_())) { // canSeeSky
                        int oldTier = data.getPurpleDemonEyesTier();
                        data.addPurpleDemonEyesXP(1);
                        int newTier = data.getPurpleDemonEyesTier();
                        if (newTier > oldTier) {
                            com.ixvomex.mod.system.technique.PurpleDemonEyes.Tier tier =
                                    com.ixvomex.mod.system.technique.PurpleDemonEyes.Tier.fromLevel(newTier);
                            sp.m_213846_(Component.m_237113_(
                                    "§d§l✦ Purple Demon Eyes advanced to: " + tier.name + "! ✦"));
                        }
                    }
                }
            }

            // ── Spirit Awakening / Martial Soul Choice ───────────────────────
            if (!data.isSpiritAwakened()
                    && !data.hasMartialSoulChosen()
                    && data.getSoulPower() >= CultivationData.getAwakeningThreshold()) {
                // Automatic awakening needs the threshold soul power and neither the awakened nor
                // the chosen flag, so a player who chose a soul another way is skipped.
                triggerMartialSoulAwakening(sp, data);
            }

            // ── Level progress notification ───────────────────────────────────
            if (leveled) {
                // The rest of this block runs only on ticks where tickCultivation reported a
                // level-up.
                sp.m_213846_(Component.m_237113_(
                        "§6✦ Soul Power increased to §e" + data.getSoulPower() +
                        " §6— §e" + data.getRank().getDisplayName() + "§6!"));
                // Notify on rank-up milestones (every 10 levels)
                int spVal = data.getSoulPower();
                // A breakthrough message follows every soul power that is a multiple of 10.
                if (spVal % 10 == 0) {
                    sp.m_213846_(Component.m_237113_(
                            "§d★ Rank breakthrough! §e" + data.getRank().getDisplayName() +
                            "§d! ★"));
                }
                // Update attribute modifiers + sync to client on level-up
                applyCultivationAttributes(sp, data);
                // Attributes are rebuilt and a full sync sent before the bone and twin-soul checks
                // below.
                syncCultivationToClient(sp);

                // ── Soul-power advancement progress ──
                AdvancementHelper.onSoulPowerChanged(sp, spVal);

                // ── Soul Bone Evolution check ─────────────────────────────────
                int prevSP = data.getPreviousSoulPower();
                // Each of the seven bone slots is checked for an evolution crossed between the
                // previous and the new soul power. The previous value is then updated so the same
                // crossing is not reported again.
                for (int bi = 0; bi < 7; bi++) {
                    com.ixvomex.mod.system.bone.SoulBone bone = data.getSoulBone(bi);
                    if (bone != null) {
                        int newStage = com.ixvomex.mod.system.bone.BoneEvolution
                                .checkEvolution(bone, prevSP, spVal);
                        if (newStage > 0) {
                            com.ixvomex.mod.system.bone.SoulBoneSlot slot =
                                    com.ixvomex.mod.system.bone.SoulBoneSlot.fromIndex(bi);
                            if (slot != null) {
                                com.ixvomex.mod.system.bone.BoneEvolution
                                        .notifyEvolution(sp, bone, slot, newStage);
                            }
                        }
                    }
                }
                data.setPreviousSoulPower(spVal);

                // ── Twin-soul awakening eligibility ──
                //   Eligibility = innate 18+ OR BloodlineTrait.TWIN_SOULED trait
                boolean hasInnateRequirement   = data.getInnateSoulPower() >= 18;
                // Twin awakening needs soul power 30 or more, innate 18+ or the TWIN_SOULED trait,
                // a chosen soul, and no twin yet. It is only checked on level-up ticks.
                boolean hasBloodlineGuarantee  = BloodlineReincarnationManager
                        .hasTrait(data, BloodlineTrait.Trait.TWIN_SOULED);
                // Recently hurt: has an attacker and was hurt within the last 100 ticks.
                boolean takingDamage = sp.m_21188_() != null
                        && (sp.f_19797_ - sp.m_21213_() < 100);

                // Requires a chosen martial soul; waits while taking damage,
                // but fires anyway once eligible for more than 6000 ticks.
                if (spVal >= 30 && (hasInnateRequirement || hasBloodlineGuarantee)
                        && !data.hasTwinSpirits() && data.hasMartialSoulChosen()) {
                    // The first eligible tick is stored once per player. Example: first eligible
                    // at tick 10,000; taking damage at a level-up on tick 16,500 still fires,
                    // because 6500 exceeds 6000.
                    long firstEligibleTick = twinAwakeningEligibleSince
                            .computeIfAbsent(sp.m_20148_(), k -> (long) sp.f_19797_);
                    // "Taking damage" means an attacker is set and the last hurt tick is under 100
                    // ticks old.
                    boolean pendingTooLong = (sp.f_19797_ - firstEligibleTick) > 6000L;
                    if (!takingDamage || pendingTooLong) {
                        triggerTwinSoulAwakening(sp, data);
                        twinAwakeningEligibleSince.remove(sp.m_20148_());
                    }
                } else {
                    // Losing eligibility clears the stored start tick, so the 6000-tick wait
                    // restarts later.
                    twinAwakeningEligibleSince.remove(sp.m_20148_());
                }
            }

            // ── Breakthrough bottleneck reminder ──────────────────────────────
            if (data.isBreakthroughPending() && sp.f_19797_ % 200 == 0) { // every 10s
                // Every 200 ticks while a breakthrough is pending, the level, instability and
                // success chance are shown.
                sp.m_213846_(Component.m_237113_(
                        "§6§l⚡ Breakthrough required to advance past Level " +
                        data.getSoulPower() + "!"));
                sp.m_213846_(Component.m_237113_(
                        "§7Use §e/ixvomex breakthrough §7or §e/ixvomex breakthrough pill §7to attempt."));
                sp.m_213846_(Component.m_237113_(
                        "§7Foundation: " + data.getFoundationInstability() + "% instability | " +
                        "Chance: " + (int)(data.getBreakthroughChance(false) * 100) + "%"));
            }

            // ── Spirit Avatar duration tick ───────────────────────────────────
            if (data.isSpiritAvatarActive()) {
                // When the avatar runs out, every active effect is removed, attributes rebuilt and
                // a sync sent; perks return at the next 100-tick refresh.
                data.tickSpiritAvatar();
                if (!data.isSpiritAvatarActive()) {
                    sp.m_213846_(Component.m_237113_("§c✦ Spirit Avatar has expired!"));
                    sp.m_21219_(); // clears all active effects
                    applyCultivationAttributes(sp, data);
                    syncCultivationToClient(sp);
                }
            }

            // ── Full attribute refresh every 5 seconds ──────────────────────
            if (sp.f_19797_ % 100 == 0) {
                // The full refresh runs every 100 ticks at offset 0, attributes first and then
                // perks.
                applyCultivationAttributes(sp, data);
                applyCultivationPerks(sp, data);
            }

            // ── Spirit qi zone detection — every 3 seconds ───────────────────
            if (sp.f_19797_ % 60 == 30) {
                // Zone detection runs every 60 ticks at offset 30, using the qi density and biome
                // at the player's block.
                ServerLevel slvl = (ServerLevel) sp.m_9236_();
                SpiritQiManager qiMgr  = SpiritQiManager.get(slvl);

                int currentQi = qiMgr.getQiDensity(slvl, sp.m_20183_());

                // ── Sub-biome detection ─────────────────────────────────────
                Holder<net.minecraft.world.level.biome.Biome> biomeHolder = slvl.m_204166_(sp.m_20183_());
                boolean inSpiritForest = biomeHolder.m_203565_(IxvoMexBiomes.SPIRIT_BEAST_FOREST);

                // ── Douluo sub-region detection ──────────
                DouluoRegion.Region curRegion = DouluoRegion.fromBiome(biomeHolder);

                // Build a zone tag to detect cross-region/cross-forest-tier crossings.
                String zoneTag;
                // Forest tags include the qi level, so moving between forest tiers counts as a
                // crossing; soul regions use only the region name, and other land uses the
                // density.
                if (inSpiritForest) {
                    zoneTag = "FOREST:" + currentQi;
                } else if (curRegion != DouluoRegion.Region.NON_SOUL) {
                    zoneTag = "REGION:" + curRegion.name();
                } else {
                    zoneTag = "DENSITY:" + currentQi;
                }

                java.util.UUID pid = sp.m_20148_();
                String lastTag = playerLastZoneTag.get(pid);

                // The tag is stored on every change, but only changes with a previous tag are
                // announced, so the first check after login is silent.
                if (!zoneTag.equals(lastTag)) {
                    playerLastZoneTag.put(pid, zoneTag);

                    // Announce on crossing (skip first tick — lastTag is null)
                    if (lastTag != null) {
                        // Forest names cover qi 1 to 5; any other value gives null and
                        // announceZone stays silent.
                        String zoneName = null;
                        if (inSpiritForest) {
                            zoneName = switch (currentQi) {
                                case 5 -> "§6§l════ Star Dou Sacred Core §e星斗核心 ════§7 Ancient power beyond comprehension. Da Ming and Er Ming's domain.";
                                case 4 -> "§9══ Inner Forest §b内围 ══§7 Dense canopy blocks the sky. Danger lurks.";
                                case 3 -> "§2═ Outer Forest §a外围 ═§7 Twisted ancient trees crowd close.";
                                case 2 -> "§2═ Outer Forest §a外围 ═§7 Spirit trees dominate the landscape.";
                                case 1 -> "§a═ Forest Edge ═§7 Spirit qi stirs faintly...";
                                default -> null;
                            };
                            announceZone(sp, zoneName);
                        } else if (curRegion != DouluoRegion.Region.NON_SOUL) {
                            DouluoRegion.Zone z = DouluoRegion.zoneAt(curRegion,
                                    sp.m_20183_().m_123341_(), sp.m_20183_().m_123343_());
                            zoneName = DouluoRegion.describe(curRegion, z);
                            announceZone(sp, "§3═ " + zoneName + " ═§7 Spirit power runs strong here.");
                        } else {
                            zoneName = spiritDensityLabel(currentQi);
                            announceZone(sp, zoneName);
                        }
                    }
                }
            }

            // ── Faction Assassin Tick ─────────────────────────────────────────
            // Every 20 ticks (1s): hostile factions count down and spawn assassins.
            if (sp.f_19797_ % 20 == 5) {
                // Every 20 ticks at offset 5, a hostile faction's countdown is advanced and an
                // assassin squad spawns when it reports ready.
                com.ixvomex.mod.system.faction.FactionData faction = data.getFactionData();
                if (faction.isHostile()) {
                    if (faction.tickAssassination()) {
                        com.ixvomex.mod.system.faction.FactionData.spawnAssassinSquad(sp, faction);
                    }
                }
            }

            // ── Sync to client (checked every 1s when dirty, forced every 10s) ──
            if (sp.f_19797_ % 20 == 0 && (data.isDirty() || sp.f_19797_ % 200 == 0)) {
                // Dirty data syncs on the next 20-tick check, and every 200 ticks a sync is sent
                // even when nothing changed.
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), sp);
                data.clearDirty();
            }
    }

    // ── Advancement triggers ──────────────────────────────────────────────────
    private static void grantProgressAdvancements(ServerPlayer sp, CultivationData data) {
            // The root advancement is granted each call; the others depend on current data.
            // grantAdvancement returns early for finished ones.
            grantAdvancement(sp, "root");
            if (data.getMartialSoul() != null
                    && data.getMartialSoul() != MartialSoulType.NONE) grantAdvancement(sp, "awakening");
            if (!data.getSoulRings().isEmpty())                       grantAdvancement(sp, "first_ring");
            if (data.getSoulPower() >= 31)                            grantAdvancement(sp, "spirit_elder");
            if (data.getSoulPower() >= 91)                            grantAdvancement(sp, "titled_douluo");
            if (data.hasAscendedToDragonRealm())                      grantAdvancement(sp, "ascension");
            if (data.getSoulSpirits() != null && data.getSoulSpirits().count() > 0)
                                                                      grantAdvancement(sp, "soul_spirit");
            if (data.getBattleArmorTier() > 0)                        grantAdvancement(sp, "battle_armor");
    }

    // Hook quest collect-item objectives to inventory pickups
    private static void progressHerbGathererQuest(ItemStack stack, ServerPlayer player, CultivationData data) {
        // Progress is the picked-up stack's count; the message appears only when progress reports
        // the quest ready.
        if (data.getQuestData().progress("herb_gatherer", stack.m_41613_())) {
            player.m_213846_(Component.m_237113_("§a✔ Quest ready to claim: §eHerb Gatherer §7(return to a Quest Board)"));
            data.markDirty();
        }
    }

    /**
     * Summoned companions still in the level are removed, and every contract is reset to
     * unsummoned with entity id −1, summoned or not.
     */
    private static void dismissCompanionsOnLogout(ServerPlayer player, CultivationData data) {
        BeastContractData contracts = data.getContractData();
        for (BeastContractData.Contract c : contracts.getCompanions()) {
            if (c.isSummoned && c.entityId != -1) {
                Entity entity = player.m_284548_().m_6815_(c.entityId);
                if (entity != null) entity.m_146870_();
            }
            c.isSummoned = false;
            c.entityId = -1;
        }
    }

    /**
     * Handles faction, beast and wild-cultivator kills for the killing player. Beast kills may
     * drop treasures, grant scaled XP, dragon-realm essence and herbs, advance missions and
     * quests, and teach feats. Apparitions return before any of this.
     */
    private static void rewardKill(LivingDeathEvent event, ServerPlayer killer, CultivationData data) {
        // Spirit Hall enforcer kills update faction standing
        if (event.getEntity() instanceof SpiritHallEnforcerEntity) {
            // Enforcer kills update faction standing and mark data dirty.
            FactionData.onEnforcerKilled(killer, data.getFactionData());
            data.markDirty();
        }

        // Spirit beast kills — region-aware age-based cultivation XP + CULL mission
        if (event.getEntity() instanceof SpiritBeastEntity beast) {
            // Summoning-history apparitions are memory echoes — they grant nothing,
            // spawn nothing, and must never fire hunt/cull quest triggers.
            if (beast.m_19880_().contains("ixvomex_apparition")) {
                // Apparition kills return before any reward, so the cultivator branch below is
                // skipped too.
                return;
            }
            int beastAge = beast.getBeastAge();

            // Very old beasts have a chance to drop a region treasure.
            if (beastAge >= 5000 && killer != null) {
                // Only beasts aged 5000 or more can drop a region treasure.
                Level level = event.getEntity().m_9236_();
                if (level instanceof ServerLevel bslvl) {
                    DouluoRegion.Region breg =
                            DouluoRegion.fromBiome(bslvl.m_204166_(beast.m_20183_()));
                    BeastData bdata = BeastRegistry.get(beast.getSpeciesId());
                    boolean bossBeast = bdata != null && bdata.isBoss();
                    // 5% plus 1% per 4,000yr, max 35%; doubled for bosses
                    float dropChance = Math.min(0.35f, 0.05f + beastAge / 400_000f);
                    // Example: a 40,000-year beast has 0.05 + 0.10 = 0.15; as a boss that doubles
                    // to 0.30. The cap of 0.35 applies before doubling, so bosses can reach 0.70.
                    if (bossBeast) dropChance *= 2.0f;
                    if (breg != DouluoRegion.Region.NON_SOUL
                            && beast.m_217043_().m_188501_() < dropChance) {
                        RegistryObject<Item> t = regionTreasure(breg);
                        if (t != null) {
                            ItemStack drop = new ItemStack(t.get(),
                                    1 + (bossBeast ? beast.m_217043_().m_188503_(2) : 0));
                            beast.m_19983_(drop); // spawn at the beast's position
                            killer.m_213846_(Component.m_237113_("§6❂ §7The land yields a treasure: §e"
                                    + drop.m_41786_().getString()));
                        }
                    }
                }
            }

            // Age-based XP chart
            float progressPercent;
            // Example: 2,000,000 years gives 0.10 + log10(2) × 0.05 ≈ 0.115; at 10 million it
            // reaches the 0.15 cap. 50,000 years gives 0.05 + 40,000 / 90,000 × 0.02 ≈ 0.059.
            if      (beastAge >= 1_000_000) progressPercent = 0.10f + Math.min(0.05f, (float)Math.log10(beastAge / 1_000_000.0) * 0.05f);
            else if (beastAge >= 100_000)   progressPercent = 0.08f + (beastAge - 100_000f) / 900_000f * 0.02f;
            else if (beastAge >= 10_000)    progressPercent = 0.05f + (beastAge - 10_000f)  / 90_000f  * 0.02f;
            else if (beastAge >= 1_000)     progressPercent = 0.03f + (beastAge - 1_000f)   / 9_000f   * 0.01f;
            else if (beastAge >= 100)       progressPercent = 0.02f;
            else                            progressPercent = 0.01f;

            // Boss bonus
            if (beast.m_6095_() == EntityRegistry.SPIRIT_BEAST_BOSS.get())
                progressPercent *= 2.0f;

            // Level progression penalty - scales with player level to prevent easy power leveling
            // Higher level players can kill stronger beasts but get less percentage XP
            int playerLevel = data.getSoulPower();

            // Calculate penalty: the higher your level, the harder to get XP from weak beasts
            float ageLog  = (float) Math.log10(Math.max(10, beastAge));
            // Example: a 50-year beast against level 50 gives log10(50) / log10(500) ≈ 0.63, so
            // 0.01 becomes about 0.0063. Any beast whose age log is at least the level's log keeps
            // the full amount.
            float levelLog = (float) Math.log10(Math.max(10, playerLevel * 10)); // 10 * level

            // Penalty factor: 1.0 for fair fights, approaching 0 for weak beasts
            float levelPenalty = Math.min(1.0f, ageLog / levelLog);

            // Apply level penalty to reduce XP from weak beasts
            progressPercent *= levelPenalty;

            // Grant progress
            if (progressPercent > 0.001f) { // Only grant if meaningful amount
                // Only amounts above 0.1% are granted and announced.
                data.addSoulPowerProgress(progressPercent);
                data.markDirty();

                String percentStr = String.format("%.1f", progressPercent * 100);
                // Ages format as M or K with one decimal. Example: 12,345 years prints "12.3K".
                String ageStr = beastAge >= 1_000_000
                    ? String.format("%.1fM", beastAge / 1_000_000f)
                    : beastAge >= 1_000
                        ? String.format("%.1fK", beastAge / 1_000f)
                        : beastAge + "";
                killer.m_213846_(Component.m_237113_("§a✦ §fSlew " + ageStr + "yr spirit beast! §a+" + percentStr + "% cultivation progress"));
            }

            // Bloodline Essence + native-realm herbs — only inside the Dragon
            // Realm, only for players who have ascended there.
            AdvancementHelper.onBeastKill(killer);
            // Essence, metal and herbs need both the dragon realm and ascended status.
            if (DragonRealmManager.isInDragonRealm(killer.m_9236_()) && data.hasAscendedToDragonRealm()) {
                // Example: 10,000 years gives max(5, 5) = 5 essence, or 20 for a boss.
                int essence = Math.max(5, beastAge / 2000);
                BeastData bd2 = BeastRegistry.get(beast.getSpeciesId());
                if (bd2 != null && bd2.isBoss()) essence *= 4;
                data.addBloodlineEssence(essence);
                killer.m_213846_(Component.m_237113_("§d✦ §f+" + essence
                        + " Bloodline Essence §7(total " + data.getBloodlineEssence() + ")"));
                // Heavenly Refined Metal — chance scales with age, capped at 45%.
                float metalChance = Math.min(0.45f, 0.05f + beastAge / 4_000_000f);
                // Example: 1,000,000 years gives 0.05 + 0.25 = 0.30; the 0.45 cap is reached at
                // 1.6 million. From 1 million on the drop is 1 or 2 ingots.
                if (killer.m_217043_().m_188501_() < metalChance) {
                    int amt = 1 + (beastAge >= 1_000_000 ? killer.m_217043_().m_188503_(2) : 0);
                    killer.m_19983_(new ItemStack(ItemRegistry.HEAVENLY_REFINED_METAL.get(), amt));
                    killer.m_213846_(Component.m_237113_("§b⚒ §f+" + amt + " Heavenly Refined Metal"));
                }
                // Native-realm herbs — 22% chance of a herb for the killer's location
                if (killer.m_217043_().m_188501_() < 0.22f) {
                    // The herb comes from the killer's location, so outside the four dragon biomes
                    // nothing drops.
                    Item herb = nativeRealmHerbFor(
                            killer.m_9236_(), killer.m_20183_(), killer.m_217043_());
                    if (herb != null) {
                        killer.m_19983_(new ItemStack(herb));
                        killer.m_213846_(Component.m_237113_("§d❆ §fYou harvested a spirit herb."));
                    }
                }
            }

            // CULL sect mission advancement
            SectData sectData = data.getSectData();
            // One kill counts toward the sect's kill mission, then the beast_hunter quest, each
            // with its own dirty mark.
            if (sectData.hasMission() && sectData.advanceMission("kill_beasts", 1)) {
                sectData.completeMission(killer);
                data.markDirty();
            }
            if (data.getQuestData().progress("beast_hunter", 1)) {
                killer.m_213846_(Component.m_237113_("§a✔ Quest ready to claim: §eBeast Hunter §7(return to a Quest Board)"));
                data.markDirty();
            }
            // Boss kills may teach the first unknown feat the player's rank allows.
            try {
                // A boss has a 30% chance to teach the first feat, in the map's iteration order,
                // that is unknown and within the killer's rank; a negative mastery means unknown.
                BeastData bd = BeastRegistry.get(beast.getSpeciesId());
                if (bd != null && bd.isBoss() && killer.m_217043_().m_188501_() < 0.30f) {
                    for (FeatRegistry.FeatDef fd : FeatRegistry.all().values()) {
                        if (data.getFeatMastery(fd.id()) >= 0) continue; // already known
                        if (data.getSoulPower() < fd.minRank()) continue;
                        data.learnFeat(fd.id());
                        killer.m_213846_(Component.m_237113_("§d❈ §oIn its final moment you glimpse §e"
                                + fd.name() + "§d§o — " + fd.bearer()
                                + "'s legacy takes root as an echo. §7(Shift+R)"));
                        data.markDirty();
                        break;
                    }
                }
            } catch (Exception ignored) {}
            // Wanted quest: Spirit Hall Cull progress
            if (data.getQuestData().progress("spirit_hall_cull", 1)) {
                killer.m_213846_(Component.m_237113_("§9✔ Spirit Hall cull complete — report to a Spirit Hall official."));
                data.markDirty();
            }
            // Wanted quest: Slaughter City objective
            if (data.getQuestData().progress("slaughter_path", 1)) {
                killer.m_213846_(Component.m_237113_("§c✔ The City of Slaughter is satisfied — return to the Hell Road."));
                data.markDirty();
            }
        }

        // Wild cultivator kills — fixed 0.5% for NPC combat
        if (event.getEntity() instanceof WildCultivatorEntity) {
            // Wild cultivator kills give a fixed 0.5% progress whatever their rank.
            data.addSoulPowerProgress(0.005f);
            killer.m_213846_(Component.m_237113_("§a✦ §7Defeated cultivator! §a+0.5% cultivation progress"));
            data.markDirty();
        }
    }

    private static void applyDeathPenalty(ServerPlayer player, CultivationData data) {
        int oldPower = data.getSoulPower();
        // Players at soul power 1 or below take no death penalty.
        if (oldPower <= 1) return;

        // 8% of progress within the current level is lost; the level itself is kept.
        float progressLoss = data.getSoulPowerProgress() * 0.08f;
        // Example: progress 0.5 loses 0.04, down to 0.46, and the message shows "-4.0% XP".
        data.setSoulPowerProgress(Math.max(0, data.getSoulPowerProgress() - progressLoss));

        // +3 foundation instability per death, capped at 100
        int oldFoundation = data.getFoundationInstability();
        // Each death adds 3 instability, capped at 100.
        data.setFoundationInstability(Math.min(100, oldFoundation + 3));

        // ── Spirit loss ── deaths drain a quarter of current spirit power
        float spLoss = data.getCurrentSpiritPower() * 0.25f;
        // A quarter of current spirit power is removed. Example: 80 loses 20, shown as "-20 SP".
        data.consumeSpiritPower(spLoss);

        // ── Cancel active domain ──
        if (data.isDomainActive()) data.setDomainActive(false);

        // ── Spirit Bone burst ── 5% chance per equipped bone to drop
        boolean boneDropped = false;
        for (int i = 0; i < 7; i++) {
            SoulBone bone = data.getSoulBone(i);
            if (bone == null) continue;
            // Each equipped bone has its own 5% drop roll, so several bones can drop at once.
            if (player.m_217043_().m_188501_() < 0.05f) {
                ItemStack boneStack = SoulBoneItem.createStack(bone);
                player.m_7197_(boneStack, true, false); // drop as entity item
                data.setSoulBone(SoulBoneSlot.fromIndex(i), null);
                boneDropped = true;
                player.m_213846_(Component.m_237113_("§4☠ Spirit Bone lost on death: §f" + bone.getDisplayName()));
            }
        }

        // ── Companion release ──
        BeastContractData contracts = data.getContractData();
        // Companions are marked unsummoned, but unlike logout no entity is removed here.
        for (BeastContractData.Contract c : contracts.getCompanions()) {
            c.isSummoned = false;
            c.entityId = -1;
        }

        data.markDirty();

        // Build chat message
        StringBuilder penalty = new StringBuilder();
        penalty.append("§c☠ Death Penalty: ");
        penalty.append(String.format("-%.1f%% XP", progressLoss * 100));
        penalty.append(", +3 instability");
        penalty.append(String.format(", -%.0f SP", spLoss));
        if (boneDropped) penalty.append(", §4SPIRIT BONE DROPPED");
        player.m_213846_(Component.m_237113_(penalty.toString()));
    }

    private static void applyAttributesOnRespawn(ServerPlayer player, CultivationData data) {
        applyCultivationAttributes(player, data);
    }

    private static void applyAttributesOnLogin(ServerPlayer player, CultivationData data) {
        applyCultivationAttributes(player, data);
    }

    // ── Newbie welfare ──

    private static void rollInnateTalent(ServerPlayer player, CultivationData data) {
        // Only for fresh characters that have not progressed yet
        if (data.getSoulPower() > 1 || data.getInnateSoulPower() > 1 || data.hasMartialSoulChosen()) return;

        // Roll innate soul power 1–20 with curve (most people 1–6, rare talents up to 20)
        Random rand = new Random();
        // Only fresh characters roll: soul power and innate both at most 1 and no chosen soul.
        // Later rolls override earlier ones, so the top band wins. This gives 16–20 at 1%, 12–15
        // at about 4.95%, 7–11 at about 14.1%, and 1–6 for the remaining 80%.
        int innate;
        // Low end is very common; higher tiers are progressively rarer.
        innate = 1 + rand.nextInt(6);   // 1–6   common — the vast majority of people live here
        if (rand.nextFloat() < 0.15f) innate = 7  + rand.nextInt(5);  // 7–11  talented
        if (rand.nextFloat() < 0.05f) innate = 12 + rand.nextInt(4);  // 12–15 genius
        if (rand.nextFloat() < 0.01f) innate = 16 + rand.nextInt(5);  // 16–20 extraordinary

        // Innate talent is stored and stats recalculated before the welcome text shows the value.
        data.setInnateSoulPower(innate);
        data.recalculateStats();

        // Welcome message with tutorial
        player.m_213846_(Component.m_237113_("§6✦ Welcome to the Soul Land! §eYour innate soul power is §f" + innate + "§e/20."));
        player.m_213846_(Component.m_237113_("§7Press §fM §7to meditate. Reach Soul Power §f6 §7to awaken your Martial Soul!"));
        player.m_213846_(Component.m_237113_("§7Press §fK §7for Cultivation Menu. Press §fR §7to use skills."));

        // Give Cultivation Manual item
        ItemStack manual = CultivationManual.create();
        // Two manuals are given; either is dropped at the player if the inventory cannot take it.
        if (!player.m_150109_().m_36054_(manual)) {
            player.m_36176_(manual, false);
        }
        // Also give the chat manual
        ItemStack chatManual = new ItemStack(ItemRegistry.CULTIVATION_MANUAL.get());
        if (!player.m_150109_().m_36054_(chatManual)) {
            player.m_36176_(chatManual, false);
        }
        player.m_213846_(Component.m_237113_("§eYou received a §6Cultivation Manual§e! Right-click to read."));
    }

    // ── Soul Power damage immunity ──

    private static void applySoulPowerImmunity(LivingHurtEvent event, CultivationData data) {
        // At 50 or more this damage type is cancelled outright; from 30 to 49 it is scaled down
        // linearly. Example: 40 gives reduction 0.5, halving it.
        int soul = data.getSoulPower();
        if (soul >= 50) {
            event.setCanceled(true);
        } else if (soul >= 30) {
            float reduction = (soul - 30) / 20.0f;
            event.setAmount(event.getAmount() * (1.0f - reduction));
        }
    }

    // ── Bone-Reflect passive ──

    private static void reflectWithBone(LivingHurtEvent event, ServerPlayer player, CultivationData data) {
        // Reflection needs the bone flag and a living attacker. It deals 30% of the amount after
        // armor reduction back, with a damage source built from the player.
        if (!data.isBoneReflectActive()) return;
        var source = event.getSource().m_7639_();
        if (source instanceof LivingEntity attacker) {
            float reflected = event.getAmount() * 0.30f;
            attacker.m_6469_(player.m_269291_().m_269374_(player), reflected);
        }
    }

    // ── Ghost Shadow passive ── dodge chance by tier

    private static void rollGhostShadowDodge(LivingHurtEvent event, ServerPlayer player, CultivationData data) {
        // Each hit gets a fresh Random for the dodge roll; on success the whole hit is cancelled
        // and the remaining onPlayerHurt steps are skipped.
        if (GhostShadowTrack.rollDodge(data.getGhostShadowTier(), new Random())) {
            event.setCanceled(true);
            player.m_213846_(Component.m_237113_("§a✦ Ghost Shadow — Dodged!"));
            if (player.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123762_, player.m_20185_(),
                           player.m_20186_() + 1, player.m_20189_(), 8, 0.5, 0.5, 0.5, 0.02);
            }
        }
    }

    // ── Seven Kill: stacking charges, next strike multiplies ──

    private static void applySevenKill(ServerPlayer attackerPlayer, LivingHurtEvent event, CultivationData data) {
        // Players with no Seven Kill capacity are skipped. Otherwise a pending release spends the
        // charges on this hit, and any other hit adds a charge.
        int cap = data.getSevenKillMaxCharges();
        if (cap <= 0) return;

        if (sevenKillConsumeRequested.remove(attackerPlayer.m_20148_())) {
            float mult = data.consumeSevenKillCharges();
            if (mult > 1.0f) {
                // Example: a multiplier of 2.5 turns an 8 damage hit into 20 and prints "2.5x
                // strike".
                event.setAmount(event.getAmount() * mult);
                attackerPlayer.m_213846_(Component.m_237113_("§4☠ Seven Kill — " + String.format("%.1fx", mult) + " strike!"));
            }
        } else {
            data.incrementSevenKillCharge();
        }
    }

}
