/*
 * Client-side handlers for server packets. They copy cultivation, ring and bone state into the
 * local player's cultivation capability, open dialogue and ritual screens, and spawn title, chat
 * and particle effects. Each handler first checks that the client player or level exists and
 * returns quietly if not, so a packet that arrives before a world is loaded has no effect. The
 * sync handlers write straight into the shared capability data. Ring sync fully replaces that
 * data, while parts of the extra-field sync only ever add to it.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.gui.AcademyDialogueScreen;
import com.ixvomex.mod.gui.AscensionChoiceScreen;
import com.ixvomex.mod.gui.DouluoTitleScreen;
import com.ixvomex.mod.gui.SacrificeRitualScreen;
import com.ixvomex.mod.gui.TwinSoulRevealScreen;
import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.ring.SoulRing;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;

public class ClientPacketHandler {

    /**
     * Copies one full cultivation snapshot into the local capability. Some parameters are accepted
     * here but never stored. An empty martial soul id leaves the current soul unchanged rather
     * than clearing it. An id that does not match an enum constant makes valueOf throw, and the
     * exception is swallowed, so the previous soul stays as well.
     */
    public static void handleSyncCultivation(int soulPower, float progress,
            float currentSP, float maxSP,
            String martialSoulId, String twinMartialSoulId,
            int innateTalent, boolean trueMartialSoulActive,
            float atkBonus, float defBonus, float spdBonus, float sprBonus,
            int activeSkillSlot,
            float atkScale, float defScale, float spdScale, float sprScale,
            int foundationInstability, boolean breakthroughPending,
            int alchemyLevel, int alchemyXP, int totalPillsCrafted,
            int consecutiveSuccesses,
            boolean ringAuraActive,
            int activeInnateSlot, int[] innateCooldowns,
            int eyesTier, int eyesXP,
            int ghostTier, int ghostXP,
            int craneTier, int craneXP,
            boolean domainActive, int domainCooldown,
            int martialSoulStage, String awakeningItemsCsv,
            String companionName, String companionBeastId,
            int companionAffection, boolean companionDead,
            int griefStatPenalty, String douluoTitle,
            net.minecraft.nbt.CompoundTag extraNbt) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(d -> {
            d.setSoulPower(soulPower);
            d.setProgress(progress);
            d.setCurrentSpiritPower(currentSP);
            if (!martialSoulId.isEmpty()) {
                try { d.setMartialSoul(MartialSoulType.valueOf(martialSoulId)); } catch (Exception ignored) {}
            }
            if (!twinMartialSoulId.isEmpty()) {
                try { d.setTwinMartialSoul(MartialSoulType.valueOf(twinMartialSoulId)); } catch (Exception ignored) {}
            }
            d.setInnateTalent(innateTalent);
            d.setTrueMartialSoulActive(trueMartialSoulActive);
            d.setActiveSkillSlot(activeSkillSlot);
            d.setAtkScale(atkScale);
            d.setDefScale(defScale);
            d.setSpdScale(spdScale);
            d.setSprScale(sprScale);
            d.setFoundationInstability(foundationInstability);
            d.setBreakthroughPending(breakthroughPending);
            d.setAlchemyLevel(alchemyLevel);
            d.setAlchemyXP(alchemyXP);
            d.setTotalPillsCrafted(totalPillsCrafted);
            d.setConsecutiveSuccesses(consecutiveSuccesses);
            d.setRingAuraActive(ringAuraActive);
            d.setActiveInnateSlot(activeInnateSlot);
            // Cooldowns are applied before the unlock check runs, so the check sees the synced
            // slot and cooldown values rather than stale ones.
            d.setInnateCooldownsFromSync(innateCooldowns);
            // Refresh innate skill unlocks after the synced values are applied
            d.checkInnateSkillUnlocks();
            d.setPurpleDemonEyesTier(eyesTier);
            d.setPurpleDemonEyesXP(eyesXP);
            d.setGhostShadowTier(ghostTier);
            d.setGhostShadowXP(ghostXP);
            d.setCraneDragonTier(craneTier);
            d.setCraneDragonXP(craneXP);
            d.setDomainActive(domainActive);
            // Awakening consumed-item set + current martial soul stage
            d.setConsumedAwakeningItemsFromCsv(awakeningItemsCsv);
            d.setMartialSoulStage(martialSoulStage);
            // Spirit companion bond
            com.ixvomex.mod.system.companion.CompanionData comp = d.getCompanion();
            if (!companionName.isEmpty()) {
                if (!comp.hasCompanion() || !comp.getBondedBeastId().equals(companionBeastId)) {
                    comp.bindCompanion(java.util.UUID.randomUUID(), companionBeastId,
                            companionName, 1000, 0L);
                }
                comp.setAffection(companionAffection);
                if (companionDead) comp.markDead(1L);
                else comp.markDead(0L);
            } else {
                comp.clearCompanion();
            }
            d.setGriefStatPenalty(griefStatPenalty);
            // Title
            if (douluoTitle != null && !douluoTitle.isEmpty() && !d.hasDouluoTitle()) {
                d.setDouluoTitle(douluoTitle);
            }
            // Apply optional extra fields when the compound is present and not empty.
            if (extraNbt != null && !extraNbt.m_128456_()) {
                applyExtraSyncFields(d, extraNbt);
            }
        });
    }

    /** Apply the optional fields carried in the extra compound of a sync packet. */
    private static void applyExtraSyncFields(CultivationData d, net.minecraft.nbt.CompoundTag t) {
        // Unlocks are one-way: a false or missing flag never relocks anything.
        if (t.m_128471_("MysteriousHeaven")) d.unlockMysteriousHeaven();
        if (t.m_128471_("PurpleDemonEyesUnlocked")) d.unlockPurpleDemonEyes();
        if (t.m_128441_("AcademyCooldowns")) {
            int[] cds = t.m_128465_("AcademyCooldowns");
            // Only the first four cooldowns are used, and any extra array entries are ignored.
            for (int i = 0; i < Math.min(cds.length, 4); i++) d.setAcademyCooldown(i, cds[i]);
        }
        if (t.m_128441_("LastCeremonyRank")) {
            d.setLastCeremonyRank(t.m_128451_("LastCeremonyRank"));
        }
        if (t.m_128441_("TangSectCrafts")) {
            // Craft counts can only be incremented, so each tier is topped up by the difference.
            // For example, a current 3 and a synced 5 give two increments. A synced 2 gives a
            // negative delta, so the loop does not run and the count stays at 3.
            int[] crafts = t.m_128465_("TangSectCrafts");
            int[] cur = d.getTangSectCraftsByTierCopy();
            for (int i = 0; i < Math.min(crafts.length, cur.length); i++) {
                // increment by the difference to the synced value
                int delta = crafts[i] - cur[i];
                for (int k = 0; k < delta; k++) d.incrementTangSectCraftsInTier(i);
            }
        }
        // Bloodline: opt-in bool, reincarnation count, traits
        d.setBloodlineOptIn(t.m_128471_("BloodlineOptIn"));
        // A missing key reads as 0. The loop only raises the count, so a lower synced value leaves
        // the local count as it is.
        int newCount = t.m_128451_("ReincarnationCount");
        // increment up to the synced count
        while (d.getReincarnationCount() < newCount) d.incrementReincarnationCount();
        // Type 9 is the NBT list tag, and the elements are read as type 8, strings. Traits are
        // only added, and the hasBloodlineTrait check prevents duplicates.
        if (t.m_128425_("BloodlineTraits", 9)) {
            net.minecraft.nbt.ListTag list = t.m_128437_("BloodlineTraits", 8);
            for (int i = 0; i < list.size(); i++) {
                String id = list.m_128778_(i);
                if (!d.hasBloodlineTrait(id)) d.addBloodlineTrait(id);
            }
        }
        d.setAscendedToDragonRealm(t.m_128471_("HasAscendedDragonRealm"));
        d.setDragonBloodlineId(t.m_128461_("DragonBloodlineId"));
        d.setBloodlineEssence(t.m_128451_("BloodlineEssence"));
        // Body reformation / armor / feat mastery / infusions / trial feats / spirits
        d.setBodyReformationStage(t.m_128451_("BodyReformationStage"));
        d.setBattleArmorTier(t.m_128451_("BattleArmorTier"));
        // Every synced feat is learned, then its mastery is raised to the synced level. A negative
        // current value counts as 0. For example, current 2 and synced 5 adds 3, while a synced 1
        // leaves it at 2.
        if (t.m_128441_("FeatMastery")) {
            net.minecraft.nbt.CompoundTag fm = t.m_128469_("FeatMastery");
            for (String k : fm.m_128431_()) {
                d.learnFeat(k);
                int cur = Math.max(0, d.getFeatMastery(k));
                int want = fm.m_128451_(k);
                if (want > cur) d.addFeatMastery(k, want - cur);
            }
        }
        if (t.m_128441_("InnateInfusions")) {
            net.minecraft.nbt.CompoundTag inf = t.m_128469_("InnateInfusions");
            // Unlike traits and feats, infusions are cleared first, so the synced compound becomes
            // the full set.
            d.innateInfusions().clear();
            for (String k : inf.m_128431_()) {
                d.setInfusion(k, inf.m_128461_(k));
            }
        }
        if (t.m_128441_("TrialFeats")) {
            net.minecraft.nbt.ListTag tl = t.m_128437_("TrialFeats", 8);
            for (int i = 0; i < tl.size(); i++) d.grantTrialFeat(tl.m_128778_(i));
        }
        if (t.m_128441_("SoulSpirits")) {
            d.getSoulSpirits().load(t.m_128469_("SoulSpirits"));
        }
        d.setActiveSpiritSlot(t.m_128451_("ActiveSpiritSlot"));
        if (t.m_128441_("SpiritCooldowns")) {
            long[] cds = t.m_128467_("SpiritCooldowns");
            // Every entry is applied by index, with no cap on the array length.
            for (int i = 0; i < cds.length; i++) d.setSpiritCooldownEnd(i, cds[i]);
        }
        d.setDomainCooldownEnd(t.m_128454_("DomainCooldownEnd"));
    }

    /**
     * The reveal screen opens only when no other screen is shown. If one is, the cinematic is
     * dropped rather than queued.
     */
    public static void handleTwinSoulCinematic(String firstSoulName, String firstSoulCategory,
                                               String secondSoulName, String secondSoulCategory) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91080_ == null) {
            mc.m_91152_(new TwinSoulRevealScreen(firstSoulName, firstSoulCategory, secondSoulName, secondSoulCategory));
        }
    }

    /**
     * Opens the academy dialogue with the teacher, rank, cooldown, unlock flags and sparring wins
     * sent by the server, but only if no screen is already open.
     */
    public static void handleOpenAcademyDialogue(int teacherIndex, int playerRank,
            int cooldownTicks, boolean mhsUnlocked, boolean pdeUnlocked, int sparringWins) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91080_ == null) {
            mc.m_91152_(new AcademyDialogueScreen(teacherIndex, playerRank, cooldownTicks,
                    mhsUnlocked, pdeUnlocked, sparringWins));
        }
    }

    /**
     * Unlike the other screen handlers, this one does not check for an open screen, so the ritual
     * replaces whatever is displayed.
     */
    public static void handleOpenSacrificeRitual(String beastName, String beastId, int beastAge,
                                                 int currentGrief) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        mc.m_91152_(new SacrificeRitualScreen(beastName, beastId, beastAge, currentGrief));
    }

    public static void handleOpenDouluoTitle() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91080_ == null) mc.m_91152_(new DouluoTitleScreen());
    }

    public static void handleOpenAscensionChoice() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91080_ == null) mc.m_91152_(new AscensionChoiceScreen());
    }

    /**
     * Shows the rank name as a gold bold title with a fixed subtitle, then bursts particles around
     * the player.
     */
    public static void handleRankCeremony(int rank, String rankName) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        Component title = Component.m_237113_("\u00a76\u2726 " + rankName + " \u00a76\u2726")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        Component subtitle = Component.m_237113_(
                "\u00a7eRank " + rank + " \u00a77\u2014 The heavens acknowledge your cultivation.")
                .m_130940_(ChatFormatting.YELLOW);
        // The timing is set before the title text is supplied, so it applies to this title.
        mc.f_91065_.m_168684_(20, 80, 20);
        mc.f_91065_.m_168714_(title);
        mc.f_91065_.m_168711_(subtitle);
        net.minecraft.client.multiplayer.ClientLevel level = mc.f_91073_;
        if (level != null) {
            net.minecraft.client.player.LocalPlayer player = mc.f_91074_;
            // Forty particles spread up to 1.5 blocks out on each horizontal axis and up to 2
            // blocks above the feet, all drifting upward at 0.1.
            for (int i = 0; i < 40; i++) {
                double ox = (Math.random() - 0.5) * 3.0;
                double oy = Math.random() * 2.0;
                double oz = (Math.random() - 0.5) * 3.0;
                level.m_7106_(ParticleTypes.f_123810_,
                        player.m_20185_() + ox, player.m_20186_() + oy, player.m_20189_() + oz,
                        0.0, 0.1, 0.0);
            }
        }
    }

    /**
     * The ring list is cleared and rebuilt in packet order, so the client ends up with exactly the
     * server's rings, including any removals.
     */
    public static void handleSyncRings(List<SyncSoulRingsPacket.RingEntry> rings) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(d -> {
            d.clearRings();
            for (SyncSoulRingsPacket.RingEntry r : rings) {
                d.addRing(new SoulRing(r.beastId(), r.beastName(), r.beastAge(), r.skillId(),
                        r.skillName(), r.skillDesc(), r.skillCost(), r.skillCooldown(),
                        r.powerBonus(), r.attackBonus(), r.defenseBonus(), r.speedBonus(), r.spiritBonus()));
            }
        });
    }

    public static void handleSyncBones(net.minecraft.nbt.CompoundTag[] boneNBTs, int activeBoneSlot) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.getCapability(CultivationCapability.CULTIVATION).ifPresent(d -> {
            // The array must hold at least seven entries, because indices 0 to 6 are read without
            // a length check. Slots whose index fromIndex does not map are skipped. A null entry
            // clears that slot.
            for (int i = 0; i < 7; i++) {
                com.ixvomex.mod.system.bone.SoulBoneSlot slot =
                        com.ixvomex.mod.system.bone.SoulBoneSlot.fromIndex(i);
                if (slot != null) {
                    if (boneNBTs[i] != null) {
                        d.setSoulBone(slot, SoulBone.fromNBT(boneNBTs[i]));
                    } else {
                        d.setSoulBone(slot, null);
                    }
                }
            }
            d.setActiveBoneSlot(activeBoneSlot);
        });
    }

    /**
     * Sixty particles are placed around the point at the beast's ring-color tier. Their velocity
     * points back toward the vertical axis: an offset of ox = 1.5 gives x velocity -0.075, so
     * particles converge while rising.
     */
    public static void handleRingAbsorption(double x, double y, double z, int beastAge) {
        net.minecraft.client.multiplayer.ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        com.ixvomex.mod.system.ring.RingColor color =
                com.ixvomex.mod.system.ring.RingColor.fromAge(beastAge);
        // The packed 0xRRGGBB color is split into channels. For example, 0xFFAA00 gives r = 255, g
        // = 170 and b = 0.
        int r = (color.getHexColor() >> 16) & 0xFF;
        int g = (color.getHexColor() >> 8) & 0xFF;
        int b = color.getHexColor() & 0xFF;
        for (int i = 0; i < 60; i++) {
            double ox = (level.f_46441_.m_188500_() - 0.5) * 4.0;
            double oy = level.f_46441_.m_188500_() * 3.0;
            double oz = (level.f_46441_.m_188500_() - 0.5) * 4.0;
            level.m_7106_(ParticleTypes.f_123810_, x + ox, y + oy, z + oz,
                    -ox * 0.05, 0.1, -oz * 0.05);
        }
    }

    /**
     * Draws a ring and a column sized by color tier, then an element-specific burst. Element
     * indices 5 to 7 and any unlisted value fall to the default case and add no element burst.
     */
    public static void handleSkillEffect(double x, double y, double z,
            int colorIndex, int elementIndex) {
        net.minecraft.client.multiplayer.ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        // Effect size grows with the ring color tier
        float tierScale = 1f + colorIndex * 0.14f;
        net.minecraft.core.particles.SimpleParticleType accentParticle =
                (colorIndex >= 3) ? ParticleTypes.f_123810_ : ParticleTypes.f_123809_;
        int accentCount = 16 + colorIndex * 4;
        double accentRadius = 1.5 * tierScale;
        for (int i = 0; i < accentCount; i++) {
            // Ring particles are spaced evenly: with 16 particles, each step is 2π/16 radians.
            double ang = i * (2 * Math.PI / accentCount);
            double ax = x + Math.cos(ang) * accentRadius;
            double az = z + Math.sin(ang) * accentRadius;
            level.m_7106_(accentParticle, ax, y + 1.2, az, 0, 0.05, 0);
        }
        // Vertical column of particles, taller at higher tiers
        for (int i = 0; i < 8 + colorIndex * 2; i++) {
            level.m_7106_(accentParticle, x + (level.f_46441_.m_188500_() - 0.5) * 0.3,
                    y + level.f_46441_.m_188500_() * 2.5 * tierScale,
                    z + (level.f_46441_.m_188500_() - 0.5) * 0.3,
                    0, 0.06, 0);
        }
        switch (elementIndex) {
            case 0:
                for (int i = 0; i < 12; i++) {
                    double a = Math.random() * Math.PI * 2;
                    level.m_7106_(ParticleTypes.f_123744_, x + Math.cos(a) * 0.5, y + 1.5, z + Math.sin(a) * 0.5,
                            Math.cos(a) * 0.1, 0.2, Math.sin(a) * 0.1);
                }
                break;
            case 1:
                for (int i = 0; i < 15; i++)
                    level.m_7106_(ParticleTypes.f_175821_, x + (Math.random() - 0.5) * 3 * tierScale,
                            y + 2.5 + Math.random(), z + (Math.random() - 0.5) * 3 * tierScale, 0, -0.1, 0);
                break;
            case 2:
                for (int i = 0; i < 18; i++)
                    level.m_7106_(ParticleTypes.f_175830_, x + (Math.random() - 0.5) * 2,
                            y + Math.random() * 3, z + (Math.random() - 0.5) * 2, 0, 0.15, 0);
                break;
            case 3:
                for (int i = 0; i < 14; i++)
                    level.m_7106_(ParticleTypes.f_123763_, x + (Math.random() - 0.5) * 2.5,
                            y + 0.4 + Math.random() * 0.4, z + (Math.random() - 0.5) * 2.5,
                            0, 0.04, 0);
                break;
            case 4:
                for (int i = 0; i < 18; i++)
                    level.m_7106_(ParticleTypes.f_123755_, x + (Math.random() - 0.5) * 3,
                            y + Math.random() * 1.5, z + (Math.random() - 0.5) * 3, 0, 0.03, 0);
                break;
            case 8:
                for (int i = 0; i < 14; i++)
                    level.m_7106_(ParticleTypes.f_123750_, x + (Math.random() - 0.5) * 1.6,
                            y + 1.5, z + (Math.random() - 0.5) * 1.6, 0, 0.05, 0);
                break;
            case 9:
                for (int i = 0; i < 16; i++)
                    level.m_7106_(ParticleTypes.f_123769_, x + (Math.random() - 0.5) * 2,
                            y + Math.random() * 1.5, z + (Math.random() - 0.5) * 2, 0, 0.1, 0);
                break;
            case 10:
                for (int i = 0; i < 12; i++)
                    level.m_7106_(ParticleTypes.f_123799_, x + (Math.random() - 0.5) * 2,
                            y + 1.0 + Math.random() * 0.5, z + (Math.random() - 0.5) * 2,
                            0, 0.04, 0);
                break;
            default:
                break;
        }
    }

    /**
     * The current level game time is stored with the cast, so the renderer can time the cinematic
     * from that tick. It does nothing when no level is loaded.
     */
    public static void handleSkillCastCinematic(UUID playerUuid, String beastId,
            int skillTypeOrdinal, int categoryOrdinal, int colorTier, boolean mutated) {
        net.minecraft.client.multiplayer.ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        long now = level.m_46467_();
        com.ixvomex.mod.client.SkillCastCinematicRenderer.markCast(
                playerUuid, beastId, skillTypeOrdinal, categoryOrdinal, colorTier,
                mutated, now);
    }

    /**
     * The boss notice is sent only to the local player's chat, with a skull symbol on each side.
     */
    public static void handleBossEncounter(String bossName, int bossLevel) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        mc.f_91074_.m_213846_(Component.m_237113_(
                "\u00a7c\u00a7l\u2620 BOSS ENCOUNTER: \u00a7e" + bossName
                + " \u00a7c(Lv." + bossLevel + ") \u2620"));
    }

    /**
     * The id may point at any entity the client has loaded. If it is unknown, or active is false,
     * nothing is shown, because deactivation has no effect here.
     */
    public static void handleTrueMartialSoul(int playerId, boolean active) {
        net.minecraft.client.multiplayer.ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        net.minecraft.world.entity.Entity entity = level.m_6815_(playerId);
        if (entity == null) return;
        if (active) {
            for (int i = 0; i < 40; i++) {
                double ox = (level.f_46441_.m_188500_() - 0.5) * 2;
                double oy = level.f_46441_.m_188500_() * 3;
                double oz = (level.f_46441_.m_188500_() - 0.5) * 2;
                level.m_7106_(ParticleTypes.f_123810_,
                        entity.m_20185_() + ox,
                        entity.m_20186_() + oy,
                        entity.m_20189_() + oz,
                        0, 0.1, 0);
            }
        }
    }
}
