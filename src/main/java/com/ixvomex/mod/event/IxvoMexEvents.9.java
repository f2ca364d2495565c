package com.ixvomex.mod.event;
import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.item.armor.CultivationArmorItem;
import com.ixvomex.mod.network.OpenAscensionChoicePacket;
import com.ixvomex.mod.network.OpenDouluoTitlePacket;
import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.network.SyncCultivationPacket;
import com.ixvomex.mod.network.SyncSoulBonesPacket;
import com.ixvomex.mod.network.SyncSoulRingsPacket;
import com.ixvomex.mod.registry.EffectRegistry;
import com.ixvomex.mod.system.bloodline.BloodlineReincarnationManager;
import com.ixvomex.mod.system.bloodline.BloodlineTrait;
import com.ixvomex.mod.system.bone.SoulBoneEffect;
import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.domain.DomainEffect;
import com.ixvomex.mod.system.martial_soul.MartialSoulEvolution;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.world.DouluoRegion;
import com.ixvomex.mod.system.world.IxvoMexBiomes;
import com.ixvomex.mod.system.world.SpiritQiManager;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.fml.common.Mod;

/**
 * Main game event handler — wires together all IxvoMex systems.
 */
@Mod.EventBusSubscriber(modid = "ixvomex")
public class IxvoMexEvents {

    /**
     * Last zone tag seen per player UUID. An absent entry means no zone has been recorded yet, so
     * the first check only stores a tag and does not announce.
     */
    private static final java.util.Map<java.util.UUID, String> playerLastZoneTag = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Value of f_19797_ when the player first met the twin-soul conditions. It is removed when the
     * awakening fires or the conditions stop holding, so each new eligible period waits from its
     * own start.
     */
    private static final java.util.Map<java.util.UUID, Long> twinAwakeningEligibleSince = new java.util.concurrent.ConcurrentHashMap<>();

    // ── Full client sync: cultivation, soul rings and soul bones ─────────────
    private static void _lambda$syncCultivationToClient$18(ServerPlayer player, CultivationData data) {
        // Sends three packets: cultivation state, soul rings, and soul bones with the active bone
        // slot. Any caller that relies on this method gets all three together.
        IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), player);
        IxvoMexNetwork.sendToPlayer(new SyncSoulRingsPacket(data.getSoulRings()), player);
        IxvoMexNetwork.sendToPlayer(new SyncSoulBonesPacket(data.getAllSoulBones(), data.getActiveBoneSlot()), player);
    }

    // ── Reads the player's soul power into the shared holder ─────────────────
    private static void _lambda$trySpawnSpiritHallSquad$17(int[] playerLevel, CultivationData data) {
        // A lambda cannot assign a local variable, so the one-element array carries the soul power
        // back to the caller.
        playerLevel[0] = data.getSoulPower();
    }

    // ── Ranks a spawned wild cultivator relative to the player's soul power ──
    private static void _lambda$trySpawnWildCultivator$16(WildCultivatorEntity cultivator, ServerLevel level,
            CultivationData data) {
        // The rank comes from the level's random source and the player's soul power, so the same
        // power can produce different ranks.
        cultivator.initializeRank(generateCultivatorRank(level.f_46441_, data.getSoulPower()));
    }

    // ── Player Tick — Cultivation Loop ────────────────────────────────────────

    private static void _lambda$onPlayerTick$14(ServerPlayer sp, CultivationData data) {

            // ── Check if player is meditating ────────────────────────────────
            boolean isMeditating = sp.m_21023_(EffectRegistry.MEDITATION.get());

            // ── Spirit qi density lookup → meditation speed multiplier ────────
            float qiMult = 1f;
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
            // The bonuses are summed first and then scale the qi multiplier once. For example, qi
            // 2.0 with armor 0.10, bone 0.05 and a sect value of 15 (15 / 100 = 0.15) gives 2.0 ×
            // 1.30 = 2.6.
            qiMult *= (1f + armorBonus + boneBonus + sectBonus);

            // ── Cultivation XP tick (passive + meditation) ────────────────────
            boolean leveled = data.tickCultivation(isMeditating, qiMult);

            // ── Martial Soul evolution check (every 20 ticks) ─────────────────
            int curStage = data.getMartialSoulStage();
            // This fires only when f_19797_ is a multiple of 20. If getStage returns null, the
            // notified stage is not advanced, so the check repeats every 20 ticks.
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
                        // Recording the stage stops the same evolution from being announced again
                        // on the next multiple of 20.
                        data.setLastNotifiedStage(curStage);
                        data.markDirty();
                    }
                }
            }

            // ── Rank milestone ceremony check ─────────────────────────────────
            int curRank = data.getSoulPower();
            // A milestone fires only when it is above the last recorded ceremony rank. Storing
            // curRank right after the ceremony stops it from repeating every tick.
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
                IxvoMexNetwork.sendToPlayer(
                        new OpenDouluoTitlePacket(), sp);
            }

            // ── Academy assignment/trial cooldown tick ────────────────────────
            data.tickAcademyCooldowns();

            // ── Ascension prompt at rank 120 ──────────────────────────────────
            if (data.getSoulPower() >= 120
                    && !data.isAscensionPromptShown() && sp.f_19797_ % 100 == 60) {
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
                applyDivineDistinctionPassives(sp, data);
            }

            // ── Quest board exploration progress (every 2s) ───────────────────
            if (sp.f_19797_ % 40 == 0) {
                com.ixvomex.mod.system.quest.QuestData qd = data.getQuestData();
                if (qd.hasActive("core_explorer")) {
                    // This is the horizontal distance from x = 0, z = 0, truncated to an int. For
                    // example, x = 300 and z = 400 gives 500. The y coordinate is ignored.
                    int dist = (int) Math.sqrt(sp.m_20185_() * sp.m_20185_() + sp.m_20189_() * sp.m_20189_());
                    // The ready message and the dirty mark happen only when setProgress returns
                    // true.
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
                // If m_36054_ returns false, the stack is passed to m_36176_ instead.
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
            // tickDomain runs every tick. The domain effect runs only on multiples of 20, and only
            // while the domain is still active after that tick.
            if (data.isDomainActive() && sp.f_19797_ % 20 == 0) {
                DomainEffect.tickDomain(sp);
            }

            // ── SL2: Purple Demon Eyes perks apply every second ───────────────
            if (sp.f_19797_ % 20 == 10) {
                com.ixvomex.mod.system.technique.PurpleDemonEyes.applyPassives(
                        sp, data.getPurpleDemonEyesTier());
            }

            // ── SL2: Purple Demon Eyes XP — dawn meditation, outdoors ─────────
            if (sp.f_19797_ % 100 == 50 && isMeditating) {
                if (sp.m_9236_() instanceof ServerLevel sl2) {
                    if (com.ixvomex.mod.system.technique.PurpleDemonEyes.isDawn(sl2)
                            && sp.m_9236_().m_45527_(sp.m_20183_())) { // canSeeSky
                        // Comparing the tier before and after adding XP means the message fires
                        // only when the tier actually changes.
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
                triggerMartialSoulAwakening(sp, data);
            }

            // ── Level progress notification ───────────────────────────────────
            if (leveled) {
                sp.m_213846_(Component.m_237113_(
                        "§6✦ Soul Power increased to §e" + data.getSoulPower() +
                        " §6— §e" + data.getRank().getDisplayName() + "§6!"));
                // Notify on rank-up milestones (every 10 levels)
                int spVal = data.getSoulPower();
                // The breakthrough message appears only when the new soul power is an exact
                // multiple of 10, such as 10, 20 or 30.
                if (spVal % 10 == 0) {
                    sp.m_213846_(Component.m_237113_(
                            "§d★ Rank breakthrough! §e" + data.getRank().getDisplayName() +
                            "§d! ★"));
                }
                // Update attribute modifiers + sync to client on level-up
                applyCultivationAttributes(sp, data);
                syncCultivationToClient(sp);

                // ── Soul-power advancement progress ──
                AdvancementHelper.onSoulPowerChanged(sp, spVal);

                // ── Soul Bone Evolution check ─────────────────────────────────
                int prevSP = data.getPreviousSoulPower();
                // Indices 0 to 6 cover the seven bone slots. An empty slot, or an index that
                // fromIndex does not map, is skipped.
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
                // This must come after the loop. Each bone compares the old value with spVal, and
                // the next level-up then starts from here.
                data.setPreviousSoulPower(spVal);

                // ── Twin-soul awakening eligibility ──
                //   Eligibility = innate 18+ OR BloodlineTrait.TWIN_SOULED trait
                boolean hasInnateRequirement   = data.getInnateSoulPower() >= 18;
                boolean hasBloodlineGuarantee  = BloodlineReincarnationManager
                        .hasTrait(data, BloodlineTrait.Trait.TWIN_SOULED);
                // Recently hurt: has an attacker and was hurt within the last 100 ticks.
                boolean takingDamage = sp.m_21188_() != null
                        && (sp.f_19797_ - sp.m_21213_() < 100);

                // Requires a chosen martial soul; waits while taking damage,
                // but fires anyway once eligible for more than 6000 ticks.
                if (spVal >= 30 && (hasInnateRequirement || hasBloodlineGuarantee)
                        && !data.hasTwinSpirits() && data.hasMartialSoulChosen()) {
                    // computeIfAbsent keeps the first recorded tick, so the wait does not restart
                    // while the player stays eligible. This whole block runs only on level-up
                    // ticks. For example, if eligibility starts at 12000, a hurt player can still
                    // awaken on any level-up after 18000.
                    long firstEligibleTick = twinAwakeningEligibleSince
                            .computeIfAbsent(sp.m_20148_(), k -> (long) sp.f_19797_);
                    boolean pendingTooLong = (sp.f_19797_ - firstEligibleTick) > 6000L;
                    if (!takingDamage || pendingTooLong) {
                        triggerTwinSoulAwakening(sp, data);
                        twinAwakeningEligibleSince.remove(sp.m_20148_());
                    }
                } else {
                    // Clearing the entry means a later eligibility starts a fresh 6000-tick wait.
                    twinAwakeningEligibleSince.remove(sp.m_20148_());
                }
            }

            // ── Breakthrough bottleneck reminder ──────────────────────────────
            if (data.isBreakthroughPending() && sp.f_19797_ % 200 == 0) { // every 10s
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
                data.tickSpiritAvatar();
                if (!data.isSpiritAvatarActive()) {
                    sp.m_213846_(Component.m_237113_("§c✦ Spirit Avatar has expired!"));
                    // Clearing all effects also removes meditation. The attributes are then
                    // reapplied and the client is synced so that the expired avatar bonuses
                    // disappear.
                    sp.m_21219_(); // clears all active effects
                    applyCultivationAttributes(sp, data);
                    syncCultivationToClient(sp);
                }
            }

            // ── Full attribute refresh every 5 seconds ──────────────────────
            if (sp.f_19797_ % 100 == 0) {
                applyCultivationAttributes(sp, data);
                applyCultivationPerks(sp, data);
            }

            // ── Spirit qi zone detection — every 3 seconds ───────────────────
            if (sp.f_19797_ % 60 == 30) {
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
                // Inside the forest, the qi level is part of the tag, so moving between forest
                // tiers counts as a crossing. In a region, only the region name counts, so qi
                // changes within the region stay silent.
                if (inSpiritForest) {
                    zoneTag = "FOREST:" + currentQi;
                } else if (curRegion != DouluoRegion.Region.NON_SOUL) {
                    zoneTag = "REGION:" + curRegion.name();
                } else {
                    zoneTag = "DENSITY:" + currentQi;
                }

                java.util.UUID pid = sp.m_20148_();
                String lastTag = playerLastZoneTag.get(pid);

                if (!zoneTag.equals(lastTag)) {
                    // The tag is stored before announcing, so each crossing is announced once.
                    playerLastZoneTag.put(pid, zoneTag);

                    // Announce on crossing (skip first tick — lastTag is null)
                    if (lastTag != null) {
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
                            // The zone within a region is chosen from the block's x and z
                            // coordinates.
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
                com.ixvomex.mod.system.faction.FactionData faction = data.getFactionData();
                if (faction.isHostile()) {
                    if (faction.tickAssassination()) {
                        com.ixvomex.mod.system.faction.FactionData.spawnAssassinSquad(sp, faction);
                    }
                }
            }

            // ── Sync to client (checked every 1s when dirty, forced every 10s) ──
            if (sp.f_19797_ % 20 == 0 && (data.isDirty() || sp.f_19797_ % 200 == 0)) {
                IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), sp);
                data.clearDirty();
            }
    }

    // ── Advancement triggers ──────────────────────────────────────────────────
    private static void _lambda$onPlayerTick$12(ServerPlayer sp, CultivationData data) {
            // Every check runs on each call, so each advancement is requested again whenever its
            // condition still holds.
            grantAdvancement(sp, "root");
            if (data.getMartialSoul() != null
                    && data.getMartialSoul() != MartialSoulType.NONE) grantAdvancement(sp, "awakening");
            if (!data.getSoulRings().isEmpty())                       grantAdvancement(sp, "first_ring");
            if (data.getSoulPower() >= 31)                            grantAdvancement(sp, "spirit_elder");
            if (data.getSoulPower() >= 91)                            grantAdvancement(sp, "titled_douluo");
            if (data.hasAscendedToDragonRealm())                      grantAdvancement(sp, "ascension");
            // getSoulSpirits is checked for null before count is called.
            if (data.getSoulSpirits() != null && data.getSoulSpirits().count() > 0)
                                                                      grantAdvancement(sp, "soul_spirit");
            if (data.getBattleArmorTier() > 0)                        grantAdvancement(sp, "battle_armor");
    }
}
