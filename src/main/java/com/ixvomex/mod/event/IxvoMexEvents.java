package com.ixvomex.mod.event;
import com.ixvomex.mod.registry.EffectRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.bloodline.BloodlineReincarnationManager;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;
import com.ixvomex.mod.system.effect.CultivationScalingEffect;
import com.ixvomex.mod.system.world.DouluoRegion;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "ixvomex")
public class IxvoMexEvents {

    // Awakening and zone tracking
    private static final java.util.Set<UUID> awakeningInProgress = new HashSet<>();
    private static final java.util.Map<UUID, String> playerLastZoneTag = new ConcurrentHashMap<>();

    // ---- TWIN AWAKENING ----
    private static final java.util.Map<UUID, Long> twinAwakeningEligibleSince = new ConcurrentHashMap<>();

    private static final java.util.Set<UUID> sevenKillConsumeRequested = Collections.newSetFromMap(new ConcurrentHashMap<>());

    // ---- PER-LEVEL WORLD DECORATION TRACKING ----
    private static final Map<ResourceKey<Level>, Set<Long>> decoratedChunksCachePerLevel = new ConcurrentHashMap<>();
    private static final Queue<Long> deferredChunks = new ConcurrentLinkedQueue<>();
    private static final int CITY_GRID = 2000;
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedCitiesPerLevel = new ConcurrentHashMap<>();
    private static final int BOSS_GRID = 1500;
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedBossLairsPerLevel = new ConcurrentHashMap<>();
    // herb id -> { guardian id, guardian age }
    private static final Map<String, Object[]> GUARDED_HERBS = new HashMap<>();
    private static final int DRAGON_STRUCT_GRID = 900;
    private static final Map<ResourceKey<Level>, Set<Long>> dragonStructCellsPerLevel;
    private static final int DRAGON_BOSS_GRID = 2400;
    private static final Map<ResourceKey<Level>, Set<Long>> dragonBossCellsPerLevel;
    private static final Map<ResourceKey<Level>, Set<BlockPos>> silverEggsPerLevel;
    private static final int SECT_GRID = 800;
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSectsPerLevel;
    private static final int MEGA_FOREST_GRID = 3000;
    private static final int MEGA_FOREST_RADIUS = 256;
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedMegaForestsPerLevel;
    private static final int SHREK_ACADEMY_GRID = 8000;
    private static final int SPIRIT_HALL_TEMPLE_GRID = 9000;
    private static final int TANG_SECT_GRID = 8500;
    private static final int SEVEN_TREASURES_GRID = 9500;
    private static final int FLOATING_ISLAND_GRID = 1400;
    private static final int SLAUGHTER_CITY_GRID = 10000;
    private static final int LAKE_OF_LIFE_GRID = 7000;
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedLakesOfLifePerLevel;
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedFloatingIslandsPerLevel;
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSlaughterCitiesPerLevel;
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedTangSectsPerLevel;
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSevenTreasuresPerLevel;
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSpiritHallTemplesPerLevel;
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedShrekAcademiesPerLevel;

    static {
        // The guardian age is stored as a boxed Integer inside Object[], so readers must cast both
        // entries. The map is filled only here.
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
     * The set is concurrent, so this may be called from any thread. Repeated requests for one
     * player collapse into one entry.
     */
    public static void requestSevenKillConsume(UUID playerId) {
        sevenKillConsumeRequested.add(playerId);
    }

    /**
     * Regions not listed return null, so callers must handle having no treasure.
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
        // A null tag sends nothing, not even the blank lines.
        if (zoneTag == null) return;
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_(zoneTag));
        sp.m_213846_(Component.m_237113_(""));
    }

    // ---- SPIRIT POWER DENSITY NOTIFICATION ----
    private static String spiritDensityLabel(int level) {
        // Levels outside 0 to 5 return null. announceZone then sends nothing.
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
     * These fixed ids let each call find and replace its own modifier instead of stacking a new
     * one. Changing an id would leave modifiers already saved on players under the old id next to
     * the new ones.
     */
    private static final UUID CULT_ATK_UUID    = UUID.fromString("a1b2c3d4-1111-4000-8000-000000000001");
    private static final UUID CULT_DEF_UUID    = UUID.fromString("a1b2c3d4-2222-4000-8000-000000000002");
    private static final UUID CULT_SPD_UUID    = UUID.fromString("a1b2c3d4-3333-4000-8000-000000000003");
    private static final UUID CULT_HP_UUID     = UUID.fromString("a1b2c3d4-4444-4000-8000-000000000004");
    private static final UUID CULT_STEP_UUID   = UUID.fromString("a1b2c3d4-5555-4000-8000-000000000005");

    private static void applyCultivationAttributes(ServerPlayer player, CultivationData data) {
        float bMaxHP      = BloodlineReincarnationManager.getMaxHealthMultiplier(data);
        float bPvpDmg     = BloodlineReincarnationManager.getPvpDamageMultiplier(data);
        float bAtkMult    = DragonRealmManager.getAtkMultiplier(data);
        float bDefMult    = DragonRealmManager.getDefMultiplier(data);
        float bSpdMult    = DragonRealmManager.getSpdMultiplier(data);
        float dCinder     = 1.0f + DragonRealmManager.getReformationBonus(data);
        float dArmor      = DragonRealmManager.getBattleArmorMultiplier(data);
        float dTrial      = DragonRealmManager.getSoulSpiritMultiplier(data);
        // Attack and defence take all four realm factors, but speed takes only its own multiplier
        // and the reformation one. For example, 1.2 × 1.1 × 1.0 × 1.0 gives 1.32.
        float atkAll      = bAtkMult * dCinder * dArmor * dTrial;
        float defAll      = bDefMult * dCinder * dArmor * dTrial;
        float spdAll      = bSpdMult * dCinder;

        // Only attack includes the PvP damage multiplier; defence does not.
        applyModifier(player.m_21051_(Attributes.f_22281_),
                      CULT_ATK_UUID, "Soul Land ATK",
                      data.getAttackBonus() * data.getAtkScale() * bPvpDmg * atkAll);
        applyModifier(player.m_21051_(Attributes.f_22284_),
                      CULT_DEF_UUID, "Soul Land DEF",
                      data.getDefenseBonus() * data.getDefScale() * defAll);
        double mSpdRaw = data.getSpeedBonus() * spdAll;
        double mSpdCap = data.getSpdScale()   * spdAll;
        // Speed bonus is capped by the speed scale, and both are scaled by spdAll. For example,
        // bonus 0.3, scale 0.2 and spdAll 1.5 give min(0.45, 0.3) = 0.3.
        double mSpd    = Math.min(mSpdRaw, mSpdCap);
        applyModifier(player.m_21051_(Attributes.f_22279_),
                      CULT_SPD_UUID, "Soul Land SPD", mSpd);
        double cFlat   = data.getSpiritBonus() * 2.0 * data.getSprScale(); // +2 HP per spirit pt
        // The bloodline and reformation shares scale a base of 20 plus the cultivation HP. For
        // example, spirit 10 at scale 1 gives cFlat 20; bMaxHP 1.5 then adds 0.5 × 40 = 20, and
        // dCinder 1.0 adds 0.
        double bFlat   = (bMaxHP - 1.0) * (20.0 + cFlat); // bloodline % multiplier
        double dFlat   = (dCinder - 1.0) * (20.0 + cFlat); // reformation bonus
        applyModifier(player.m_21051_(Attributes.f_22276_),
                      CULT_HP_UUID, "Soul Land HP", cFlat + bFlat + dFlat);
    }

    private static void applyModifier(AttributeInstance attr, UUID id, String name, double value) {
        if (attr == null) return;
        AttributeModifier existing = attr.m_22111_(id);
        if (existing != null) {
            // Differences under 0.01 keep the old modifier rather than removing and re-adding it
            // on every call, so tiny drifts in the value are not applied.
            if (Math.abs(existing.m_22218_() - value) < 0.01) return; // unchanged
            attr.m_22120_(id);
        }
        // Values of 0.001 or less, negatives included, leave the attribute with no modifier at
        // all, so this path can only raise a stat. A bloodline or reformation multiplier under 1
        // never lowers it.
        if (value > 0.001) {
            attr.m_22125_(new AttributeModifier(id, name, value,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    private static void applyCultivationPerks(ServerPlayer player, CultivationData data) {
        int sp = data.getSoulPower();
        // 6000 ticks is five minutes at 20 ticks per second.
        int dur = 6000; // 5 min

        if (sp >= 20) {
            MobEffectInstance existing = player.m_21124_(MobEffects.f_19611_);
            // This effect is refreshed only when missing or under 5000 ticks left. The others
            // below are re-applied on every call.
            if (existing == null || existing.m_19557_() < 5000) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, dur, 0, true, false));
            }
        }
        if (sp >= 30) player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, dur, 0, true, false));
        if (sp >= 40) {
            // Jump amplifier is 0 at rank 40, 1 at 55, 2 at 70 and 3 from 85 on.
            int jumpAmp = Math.min(3, (sp - 40) / 15);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, dur, jumpAmp, true, false));
        }
        if (sp >= 50) player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, dur, 0, true, false));
        if (sp >= 60) player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, dur, 0, true, false));
        // Step height bonus from 70 on, removed below
        if (sp >= 70) {
            // Step starts at 0.4 at rank 70 and grows 0.04 per point. It reaches the 1.9 cap at
            // rank 108; rank 107 gives 1.88.
            float stepVal = 0.4f + Math.min(1.5f, (sp - 70) * 0.04f);
            AttributeInstance stepAttr = player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
            if (stepAttr != null) {
                AttributeModifier ex = stepAttr.m_22111_(CULT_STEP_UUID);
                float exVal = ex != null ? (float) ex.m_22218_() : 0f;
                if (Math.abs(exVal - stepVal) > 0.01f) {
                    if (ex != null) stepAttr.m_22120_(CULT_STEP_UUID);
                    stepAttr.m_22125_(new AttributeModifier(CULT_STEP_UUID,
                            "Soul Land Step", stepVal, AttributeModifier.Operation.ADDITION));
                }
            }
        } else {
            // Falling below rank 70 removes the step bonus, so it never outlives the rank that
            // granted it.
            AttributeInstance stepAttr = player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
            if (stepAttr != null && stepAttr.m_22111_(CULT_STEP_UUID) != null)
                stepAttr.m_22120_(CULT_STEP_UUID);
        }
        if (sp >= 80) {
            // Regeneration amplifier is 0 at rank 80, 1 at 90 and 2 from 100 on.
            int regenAmp = Math.min(2, (sp - 80) / 10);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, dur, regenAmp, true, false));
        }
        if (sp >= 90) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, 1, true, false));
        }
        // Tiers are cumulative: a high rank passes every earlier check, so the same effects are
        // applied again here with the amplifiers of this tier.
        if (sp >= 96) {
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
        try {
        if (event.getEntity() instanceof ServerPlayer sp) {
            CultivationData soulData = sp.getCapability(CultivationCapability.CULTIVATION).orElse(null);
            if (soulData == null) return;
            int rank = soulData.getSoulPower();
            if (rank <= 20) return;  // no reduction at or below rank 20
            float dmg = event.getAmount();
            // For example, rank 75 halves all damage (1 / (1 + 55/55)). The first tag then keeps 1
            // − 55/60 ≈ 0.083 (net ≈ 0.042) and reaches zero from rank 80. The second keeps 1 −
            // 55/90 ≈ 0.39 and hits its 0.1 floor at rank 101.
            float scale = 1.0f / (1.0f + ((float) rank - 20.0f) / 55.0f);
            dmg *= scale;
            if (event.getSource().m_269533_(DamageTypeTags.f_268549_)) {
                dmg *= Math.max(0f, 1.0f - ((float) rank - 20.0f) / 60.0f);
            } else if (event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
                dmg *= Math.max(0.1f, 1.0f - ((float) rank - 20.0f) / 90.0f);
            }
            // If anything below throws, the reduced amount set here still stands.
            event.setAmount(dmg);
            // Phoenix rebirth: cancels a killing blow
            if (dmg >= sp.m_21223_()) {
                MobEffectInstance rebirth = sp.m_21124_(EffectRegistry.PHOENIX_REBIRTH.get());
                if (rebirth != null) {
                    event.setAmount(0f);
                    // Removing the effect makes each rebirth good for one killing blow.
                    sp.m_21195_(EffectRegistry.PHOENIX_REBIRTH.get());
                    float rs = CultivationScalingEffect.rankScale(sp);
                    // Small heal scaled by rank, not by max health
                    sp.m_21153_(Math.min(sp.m_21233_(), 2.0f + 4.0f * rs));
                    // 200 ticks is 10 seconds.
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

}
