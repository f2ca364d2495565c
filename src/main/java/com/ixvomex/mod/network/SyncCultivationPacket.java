/*
 * Carries a snapshot of one player's cultivation state from server to client. The public
 * constructor reads every value from a CultivationData at once. Values with a fixed place on the
 * wire go into final fields, and the rest go into one CompoundTag looked up by key. encode writes
 * the fixed fields in a set order and ends with that tag. The private buffer constructor reads
 * them back in the identical order. handle queues work that, only on the client, passes every
 * field to ClientPacketHandler.handleSyncCultivation in parameter order.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server→Client: sync player's cultivation data to the client.
 */
public class SyncCultivationPacket {

    private final int soulPower;
    private final float progress;
    private final float currentSpiritPower;
    private final float maxSpiritPower;
    private final String martialSoulId;
    private final String twinMartialSoulId;
    private final int innateFullSoulPower;
    private final boolean trueMartialSoulActive;
    private final float attackBonus;
    private final float defenseBonus;
    private final float speedBonus;
    private final float spiritBonus;
    private final int activeSkillSlot;
    private final float atkScale;
    private final float defScale;
    private final float spdScale;
    private final float sprScale;
    private final int foundationInstability;
    private final boolean breakthroughPending;
    private final int alchemyLevel;
    private final int alchemyXP;
    private final int totalPillsCrafted;
    private final int consecutiveSuccesses;
    private final boolean ringAuraActive;
    private final int activeInnateSlot;
    /**
     * Both constructors always build exactly four entries, and encode writes each one. Because the
     * buffer constructor reads back exactly four ints, the length must stay four.
     */
    private final int[] innateCooldowns;
    private final int purpleDemonEyesTier;
    private final int purpleDemonEyesXP;
    private final int ghostShadowTier;
    private final int ghostShadowXP;
    private final int craneDragonTier;
    private final int craneDragonXP;
    private final boolean domainActive;
    private final int domainCooldown;
    private final int martialSoulStage;
    private final String awakeningItemsCsv;
    private final String companionName;       // empty string if no companion
    private final String companionBeastId;    // empty string if no companion
    private final int companionAffection;
    private final boolean companionDead;
    private final int griefStatPenalty;
    private final String douluoTitle;
    /**
     * Holds the values that have no field of their own. Each one is found by its key rather than
     * its position, so adding an entry here leaves the order of the fixed fields alone.
     */
    private final CompoundTag extraNbt;

    /**
     * Primitive values are copied into the fields now, so later changes to data do not alter this
     * packet's fixed fields.
     */
    public SyncCultivationPacket(CultivationData data) {
        soulPower              = data.getSoulPower();
        progress               = data.getProgress();
        currentSpiritPower     = data.getCurrentSpiritPower();
        maxSpiritPower         = data.getMaxSpiritPower();
        // A missing martial soul becomes "" rather than null. This matters because encode writes
        // these two ids without a null check of its own.
        martialSoulId          = data.getMartialSoul() != null ? data.getMartialSoul().name() : "";
        twinMartialSoulId      = data.getTwinMartialSoul() != null ? data.getTwinMartialSoul().name() : "";
        // Whatever the field name says, the value sent is whatever getInnateTalent returns.
        innateFullSoulPower    = data.getInnateTalent();
        trueMartialSoulActive  = data.isTrueMartialSoulActive();
        // These four come from the getTotal getters, so the client receives the summed bonuses,
        // not separate parts.
        attackBonus            = data.getTotalAttackBonus();
        defenseBonus           = data.getTotalDefenseBonus();
        speedBonus             = data.getTotalSpeedBonus();
        spiritBonus            = data.getTotalSpiritBonus();
        activeSkillSlot        = data.getActiveSkillSlot();
        atkScale               = data.getAtkScale();
        defScale               = data.getDefScale();
        spdScale               = data.getSpdScale();
        sprScale               = data.getSprScale();
        foundationInstability          = data.getFoundationInstability();
        breakthroughPending    = data.isBreakthroughPending();
        alchemyLevel           = data.getAlchemyLevel();
        alchemyXP              = data.getAlchemyXP();
        totalPillsCrafted      = data.getTotalPillsCrafted();
        consecutiveSuccesses   = data.getConsecutiveSuccesses();
        ringAuraActive         = data.isRingAuraActive();
        activeInnateSlot       = data.getActiveInnateSlot();
        // Slots 0 to 3 in order. The client sees them at the same indices.
        innateCooldowns        = new int[]{
            data.getInnateCooldown(0), data.getInnateCooldown(1),
            data.getInnateCooldown(2), data.getInnateCooldown(3)
        };
        purpleDemonEyesTier    = data.getPurpleDemonEyesTier();
        purpleDemonEyesXP      = data.getPurpleDemonEyesXP();
        ghostShadowTier        = data.getGhostShadowTier();
        ghostShadowXP          = data.getGhostShadowXP();
        craneDragonTier        = data.getCraneDragonTier();
        craneDragonXP          = data.getCraneDragonXP();
        domainActive           = data.isDomainActive();
        domainCooldown         = data.getDomainCooldown();
        martialSoulStage       = data.getMartialSoulStage();
        awakeningItemsCsv      = data.getConsumedAwakeningItemsCsv();
        // The result of getCompanion is used without a null check, so data must return a companion
        // object even for a player who has none.
        var comp                = data.getCompanion();
        // Name and beast id fall back to "" without a companion. Affection and the dead flag are
        // copied whether or not there is one.
        companionName = comp.hasCompanion() ? comp.getBeastDisplayName() : "";
        companionBeastId = comp.hasCompanion() ? comp.getBondedBeastId() : "";   // empty = no companion
        companionAffection     = comp.getAffection();
        companionDead          = comp.isDead();
        griefStatPenalty       = data.getGriefStatPenalty();
        douluoTitle            = data.getDouluoTitle();
        CompoundTag extra      = new CompoundTag();
        // From here on, values go into the extra tag under fixed keys. Their order within the tag
        // does not affect the fixed wire layout.
        extra.m_128379_("MysteriousHeaven", data.isMysteriousHeavenUnlocked());
        extra.m_128379_("PurpleDemonEyesUnlocked", data.isPurpleDemonEyesUnlocked());
        extra.m_128405_("SparringWins", data.getSparringWins());
        int[] cdArr2 = new int[4];
        // Academy cooldowns for slots 0 to 3, sent as one int array under AcademyCooldowns.
        for (int i = 0; i < 4; i++) cdArr2[i] = data.getAcademyCooldown(i);
        extra.m_128385_("AcademyCooldowns", cdArr2);
        extra.m_128405_("LastCeremonyRank", data.getLastCeremonyRank());
        extra.m_128385_("TangSectCrafts", data.getTangSectCraftsByTierCopy());
        extra.m_128379_("BloodlineOptIn", data.isBloodlineOptIn());
        extra.m_128405_("ReincarnationCount", data.getReincarnationCount());

        ListTag traitList = new ListTag();
        // Each trait id becomes a string tag in the order getBloodlineTraitIds yields them, so the
        // client list keeps that order.
        for (String tid : data.getBloodlineTraitIds())
            traitList.add(StringTag.m_129297_(tid));
        extra.m_128365_("BloodlineTraits", traitList);

        extra.m_128379_("HasAscendedDragonRealm", data.hasAscendedToDragonRealm());
        // A null dragon bloodline id is stored as "", so the key is always written.
        extra.m_128359_("DragonBloodlineId", data.getDragonBloodlineId() == null ? "" : data.getDragonBloodlineId());
        extra.m_128405_("BloodlineEssence",    data.getBloodlineEssence());

        extra.m_128405_("BodyReformationStage", data.getBodyReformationStage());
        extra.m_128405_("BattleArmorTier",      data.getBattleArmorTier());

        // Feats + mastery
        CompoundTag featSync = new CompoundTag();
        // Writes one int entry per learned feat, keyed by the feat id and holding that feat's
        // mastery. A repeated id would leave a single entry.
        for (String fe : data.learnedFeats()) featSync.m_128405_(fe, data.getFeatMastery(fe));
        extra.m_128365_("FeatMastery", featSync);

        // Trial feats
        ListTag trialSync = new ListTag();
        // Trial feats are kept as an ordered list of strings, unlike the keyed mastery tag above.
        for (String tf : data.trialFeats()) trialSync.add(StringTag.m_129297_(tf));
        extra.m_128365_("TrialFeats", trialSync);

        // Innate feat infusions
        CompoundTag infSync = new CompoundTag();
        // Copies each infusion as a string value under its own key, one entry per map entry.
        for (var ie : data.innateInfusions().entrySet()) infSync.m_128359_(ie.getKey(), ie.getValue());
        extra.m_128365_("InnateInfusions", infSync);
        // The soul spirits are nested as the whole tag their save produces.
        extra.m_128365_("SoulSpirits", data.getSoulSpirits().save());
        extra.m_128405_("ActiveSpiritSlot", data.getActiveSpiritSlot());
        // Per-slot spirit cooldown end times, stored as a long[] in NBT ("SpiritCooldowns").
        int maxSlots = 6;
        // Always six entries, indices 0 to 5, whatever the player holds. Each entry is the end
        // time returned by getSpiritCooldownEnd for that slot.
        long[] cds = new long[maxSlots];
        for (int i = 0; i < maxSlots; i++) cds[i] = data.getSpiritCooldownEnd(i);
        extra.m_128388_("SpiritCooldowns", cds);
        // Stored as a long, like the spirit cooldown end times above.
        extra.m_128356_("DomainCooldownEnd", data.getDomainCooldownEnd());
        // This is the last assignment, so the tag is complete before any encode can read it.
        this.extraNbt = extra;
    }

    /**
     * Reads the fields in exactly the order encode writes them. A single read out of place would
     * shift every later value and break the tag read at the end.
     */
    private SyncCultivationPacket(FriendlyByteBuf buf) {
        soulPower                  = buf.readInt();
        progress                   = buf.readFloat();
        currentSpiritPower         = buf.readFloat();
        maxSpiritPower             = buf.readFloat();
        martialSoulId              = buf.m_130277_();
        twinMartialSoulId          = buf.m_130277_();
        innateFullSoulPower        = buf.readInt();
        trueMartialSoulActive      = buf.readBoolean();
        attackBonus                = buf.readFloat();
        defenseBonus               = buf.readFloat();
        speedBonus                 = buf.readFloat();
        spiritBonus                = buf.readFloat();
        activeSkillSlot            = buf.readInt();
        atkScale                   = buf.readFloat();
        defScale                   = buf.readFloat();
        spdScale                   = buf.readFloat();
        sprScale                   = buf.readFloat();
        foundationInstability              = buf.readInt();
        breakthroughPending        = buf.readBoolean();
        alchemyLevel               = buf.readInt();
        alchemyXP                  = buf.readInt();
        totalPillsCrafted          = buf.readInt();
        consecutiveSuccesses       = buf.readInt();
        ringAuraActive             = buf.readBoolean();
        activeInnateSlot           = buf.readInt();
        // Exactly four ints, matching the four that encode writes for innateCooldowns.
        innateCooldowns            = new int[]{buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt()};
        purpleDemonEyesTier        = buf.readInt();
        purpleDemonEyesXP          = buf.readInt();
        ghostShadowTier            = buf.readInt();
        ghostShadowXP              = buf.readInt();
        craneDragonTier            = buf.readInt();
        craneDragonXP              = buf.readInt();
        domainActive               = buf.readBoolean();
        domainCooldown             = buf.readInt();
        martialSoulStage           = buf.readInt();
        awakeningItemsCsv          = buf.m_130277_();
        companionName        = buf.m_130277_();
        companionBeastId     = buf.m_130277_();
        companionAffection         = buf.readInt();
        companionDead              = buf.readBoolean();
        griefStatPenalty           = buf.readInt();
        // The 40 here must match the 40 passed for douluoTitle in encode, so the two change
        // together.
        douluoTitle                = buf.m_130136_(40);
        // Read last, because encode writes the extra tag after every fixed field.
        extraNbt                   = buf.m_130260_();
    }

    /**
     * Writes the fixed layout field by field, mirrored line for line by the buffer constructor. A
     * new fixed field needs the same position in both places and in the handle call.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(soulPower);
        buf.writeFloat(progress);
        buf.writeFloat(currentSpiritPower);
        buf.writeFloat(maxSpiritPower);
        buf.m_130070_(martialSoulId);
        buf.m_130070_(twinMartialSoulId);
        buf.writeInt(innateFullSoulPower);
        buf.writeBoolean(trueMartialSoulActive);
        buf.writeFloat(attackBonus);
        buf.writeFloat(defenseBonus);
        buf.writeFloat(speedBonus);
        buf.writeFloat(spiritBonus);
        buf.writeInt(activeSkillSlot);
        buf.writeFloat(atkScale);
        buf.writeFloat(defScale);
        buf.writeFloat(spdScale);
        buf.writeFloat(sprScale);
        buf.writeInt(foundationInstability);
        buf.writeBoolean(breakthroughPending);
        buf.writeInt(alchemyLevel);
        buf.writeInt(alchemyXP);
        buf.writeInt(totalPillsCrafted);
        buf.writeInt(consecutiveSuccesses);
        buf.writeBoolean(ringAuraActive);
        buf.writeInt(activeInnateSlot);
        // Writes every element of innateCooldowns, four of them given how both constructors build
        // the array.
        for (int cd : innateCooldowns) buf.writeInt(cd);
        buf.writeInt(purpleDemonEyesTier);
        buf.writeInt(purpleDemonEyesXP);
        buf.writeInt(ghostShadowTier);
        buf.writeInt(ghostShadowXP);
        buf.writeInt(craneDragonTier);
        buf.writeInt(craneDragonXP);
        buf.writeBoolean(domainActive);
        buf.writeInt(domainCooldown);
        buf.writeInt(martialSoulStage);
        // These null checks make encode write "" in place of null, so the reader always gets a
        // string at each of these positions.
        buf.m_130070_(awakeningItemsCsv == null ? "" : awakeningItemsCsv);
        buf.m_130070_(companionName == null ? "" : companionName);
        buf.m_130070_(companionBeastId == null ? "" : companionBeastId);
        buf.writeInt(companionAffection);
        buf.writeBoolean(companionDead);
        buf.writeInt(griefStatPenalty);
        // The same limit of 40 as the matching read in the buffer constructor.
        buf.m_130072_(douluoTitle == null ? "" : douluoTitle, 40);
        // A null extra tag is written as an empty CompoundTag.
        buf.m_130079_(extraNbt == null ? new CompoundTag() : extraNbt);
    }

    public static SyncCultivationPacket decode(FriendlyByteBuf buf) {
        return new SyncCultivationPacket(buf);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Queues the work onto the main thread. The nested lambdas passed to DistExecutor mean
        // ClientPacketHandler is only reached when running on the client. The arguments must line
        // up position by position with handleSyncCultivation's parameters.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                com.ixvomex.mod.network.ClientPacketHandler.handleSyncCultivation(
                    soulPower, progress, currentSpiritPower, maxSpiritPower,
                    martialSoulId, twinMartialSoulId, innateFullSoulPower,
                    trueMartialSoulActive, attackBonus, defenseBonus,
                    speedBonus, spiritBonus, activeSkillSlot, atkScale, defScale, spdScale, sprScale, foundationInstability, breakthroughPending,
                    alchemyLevel, alchemyXP, totalPillsCrafted, consecutiveSuccesses,
                    ringAuraActive, activeInnateSlot, innateCooldowns,
                    purpleDemonEyesTier, purpleDemonEyesXP,
                    ghostShadowTier, ghostShadowXP,
                    craneDragonTier, craneDragonXP,
                    domainActive, domainCooldown,
                    martialSoulStage, awakeningItemsCsv,
                    companionName, companionBeastId, companionAffection, companionDead,
                    griefStatPenalty, douluoTitle, extraNbt)));
        // Marks the packet handled straight away, outside the queued lambda.
        ctx.get().setPacketHandled(true);
    }
}
