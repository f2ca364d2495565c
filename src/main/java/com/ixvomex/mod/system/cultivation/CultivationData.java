/*
 * Holds one character's whole cultivation state in a single mutable object: soul power level and
 * its fractional progress, martial souls, soul rings, innate skills, soul bones, techniques,
 * domain, alchemy, feats, bloodline data and several nested sub-records. Progress enters through
 * addCultivationXP, addSoulPowerProgress or tickCultivation, and each level gained goes through
 * setSoulPower. That method re-derives the rank, refreshes innate skill slots and calls
 * recalculateStats, which rebuilds max spirit power, regen and the attack, defense, speed and
 * spirit bonuses from level, rings, souls and bones. Breakthrough levels stop progress at 0.99 and
 * set a pending flag that attemptBreakthrough clears on success. Per-tick methods count down
 * cooldowns and drain or regenerate spirit power at twenty ticks per second, most mutators raise a
 * transient dirty flag, and serializeNBT and deserializeNBT persist the stored fields under fixed
 * keys and rebuild derived stats after a load.
 */
package com.ixvomex.mod.system.cultivation;

import com.ixvomex.mod.system.beast.BeastContractData;
import com.ixvomex.mod.system.bloodline.BloodlineTrait;
import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.companion.CompanionData;
import com.ixvomex.mod.system.domain.DomainRegistry;
import com.ixvomex.mod.system.faction.FactionData;
import com.ixvomex.mod.system.forging.TangSectMastery;
import com.ixvomex.mod.system.martial_soul.MartialSoulEvolution;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.quest.QuestData;
import com.ixvomex.mod.system.ring.SoulRing;
import com.ixvomex.mod.system.sect.SectData;
import com.ixvomex.mod.system.skill.InnateSoulSkill;
import com.ixvomex.mod.system.skill.InnateSoulSkillGenerator;
import com.ixvomex.mod.system.technique.ControllingCraneDragon;
import com.ixvomex.mod.system.technique.GhostShadowTrack;
import com.ixvomex.mod.system.technique.PurpleDemonEyes;
import com.ixvomex.mod.system.tournament.TournamentState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class CultivationData {

    /**
     * Kept within 1..120 by setSoulPower; every change of level should go through that setter so
     * that rank, innate skills and derived stats follow.
     */
    private int soulPower = 1;
    private float soulPowerProgress = 0f; // 0.0 to 1.0 within current level
    /**
     * An empty string means no divine inheritance, and addSoulPowerProgress then enforces the soul
     * power cap.
     */
    private String divineInheritance = "";
    /**
     * Records that the soul power cap has been hit; setDivineInheritance and reincarnate reset it.
     */
    private boolean divineCapWarned = false;

    /**
     * Derived from soulPower through CultivationRank.fromLevel and never stored on its own; it is
     * recomputed on level change and on load.
     */
    private CultivationRank rank = CultivationRank.SPIRIT_SCHOLAR;

    private MartialSoulType martialSoul = MartialSoulType.NONE;
    private MartialSoulType secondMartialSoul = MartialSoulType.NONE;
    /**
     * Set by setSecondMartialSoul and setTwinMartialSoul; recalculateStats only adds the second
     * soul's stats when this flag is true and the second soul is not NONE.
     */
    private boolean hasTwinSpirits = false;
    private boolean trueMartialSoulActive = false;
    private boolean spiritAvatarActive = false;
    /**
     * Counts down in tickSpiritAvatar; the starting value is set in toggleTrueMartialSoul from the
     * soul power level.
     */
    private int spiritAvatarTicksRemaining = 0;
    private boolean martialSoulChosen = false;

    /**
     * Index k holds the ring absorbed k-th; that index also selects its level requirement, age
     * window, skill cooldown slot and the innate skill slot it seeds.
     */
    private final List<SoulRing> soulRings = new ArrayList<>();
    private static final int MAX_RINGS = 9;

    /**
     * The next four spirit values and the bonuses after them are derived: recalculateStats
     * overwrites them, and only currentSpiritPower is saved.
     */
    private float maxSpiritPower = 100f;
    private float currentSpiritPower = 100f;
    private float spiritPowerRegen = 0.5f;

    private float attackBonus = 0f;
    private float defenseBonus = 0f;
    private float speedBonus = 0f;
    /**
     * Mean affinity multiplier of all rings, or 1.0 with no rings; written by recalculateStats.
     */
    private float affinityRating = 1.0f;
    /**
     * Applied to meditation XP in tickCultivation; it is 1.0 unless the mean ring affinity exceeds
     * 1.0.
     */
    private float cultivationSpeedMult = 1.0f;
    private int martialSoulStage = 0;
    private int lastNotifiedStage = 0;
    /**
     * Ids of awakening items used; MartialSoulEvolution.computeStage reads this set, so changing
     * it changes the martial soul stage and stats.
     */
    private final java.util.Set<String> consumedAwakeningItems = new java.util.HashSet<>();

    private float spiritBonus = 0f;

    private final CompanionData companion = new CompanionData();
    /**
     * Percentage stat cut, clamped to 0..50 by setGriefStatPenalty; 30 scales every derived stat
     * by 0.7.
     */
    private int griefStatPenalty = 0;

    private final com.ixvomex.mod.system.dragonrealm.SoulSpiritData soulSpirits = new com.ixvomex.mod.system.dragonrealm.SoulSpiritData();

    public com.ixvomex.mod.system.dragonrealm.SoulSpiritData getSoulSpirits() {
        return soulSpirits;
    } 
        

    /**
     * Absolute end tick for each of six spirit slots; getters and setters ignore slots outside
     * 0..5 and report 0 for them.
     */
    private final long[] spiritCooldownEnd = new long[6];

    /**
     * Index into the soul spirits held by soulSpirits; both setters wrap it modulo the current
     * spirit count.
     */
    private int activeSpiritSlot = 0;

    public int getActiveSpiritSlot() {
        return activeSpiritSlot;
    }

    /**
     * Wraps any index, negative ones included, into 0..n-1: with three spirits, s = -1 gives ((-1
     * % 3) + 3) % 3 = 2 and s = 4 gives 1. With no spirits the slot resets to 0.
     */
    public void setActiveSpiritSlot(int s) {
        int n =
            soulSpirits.count();
        if (n <= 0) {
            activeSpiritSlot = 0;
            return;
        }
        activeSpiritSlot = ((s % n) + n) % n;
    }

    /**
     * Steps the active slot by dir and wraps it. Taking dir % n first keeps the sum from going
     * below zero before the final modulo: slot 0, dir -4, three spirits gives -4 % 3 = -1, then (0
     * - 1 + 3) % 3 = 2.
     */
    public void cycleActiveSpirit(int dir) {
        int n =
            soulSpirits.count();
        if (n <= 0) {
            activeSpiritSlot = 0;
            return;
        }

        activeSpiritSlot = (activeSpiritSlot + dir % n + n) % n;
    }

    public long getSpiritCooldownEnd(int slot) {
        return slot >= 0 && slot < spiritCooldownEnd.length ? spiritCooldownEnd[slot] : 0L;
    }

    public void setSpiritCooldownEnd(int slot, long tick) {
        if (slot >= 0 && slot < spiritCooldownEnd.length) {
            spiritCooldownEnd[slot] = tick;
        }
    }

    /**
     * Absolute tick at which the domain may be used again; it is separate from the countdown
     * domainCooldownTicks used by toggleDomain and tickDomain.
     */
    private long domainCooldownEnd = 0;

    public long getDomainCooldownEnd() {
        return domainCooldownEnd;
    }

    public void setDomainCooldownEnd(long tick) {
        domainCooldownEnd = tick;
    }

    private int sevenKillCharges = 0;
    /**
     * Empty string means no title; setDouluoTitle validates any new value before it is stored.
     */
    private String douluoTitle = "";
    private int lastCeremonyRank = 0;
    /**
     * One training cooldown, in ticks, for each of four teacher indices; they count down in
     * tickAcademyCooldowns.
     */
    private final int[] academyTrainingCooldowns = new int[4];
    private boolean mysteriousHeavenUnlocked = false;
    private boolean
        purpleDemonEyesUnlocked
        =
        false;
    private int sparringWins = 0;
    /**
     * Craft counts by tier; the accessors only use indices 1..6, so index 0 stays at whatever a
     * load puts there.
     */
    private final int[]
        tangSectCraftsByTier
        =
        new int[7];

    /**
     * Feat id to mastery points; a feat is learned once it has an entry, starting at 0.
     */
    private final Map<String, Integer> featMastery = new HashMap<>();

    /**
     * Returns -1 for a feat never learned, so callers can tell an unknown feat from a learned feat
     * with zero mastery.
     */
    public int getFeatMastery(String featId) {
        return
            featMastery.getOrDefault(featId, -1);
    }

    /**
     * Returns false and leaves the mastery untouched when the feat is already known, so learning
     * twice never resets progress.
     */
    public boolean learnFeat(String featId) {
        if (featMastery.containsKey(featId))
            return false;
        featMastery.put(featId, 0);
        return true;
    }

    /**
     * Adds n to the feat's mastery and also learns the feat if it was absent. A stored value below
     * zero counts as 0 first: unknown feat plus 5 gives 5, and a feat at 12 plus -3 gives 9. The
     * result can go negative if n is.
     */
    public int addFeatMastery(String featId, int n) {
        int v
            =
            Math.max(
                0,
                featMastery.getOrDefault(
                    featId,
                    0
                )
            )
            +
            n;
        featMastery.put(featId, v);
        return v;
    }

    /**
     * Returns null when no feat is learned; otherwise the first key in HashMap iteration order,
     * which is not the order the feats were learned in.
     */
    public String firstLearnedFeat() {
        return
            featMastery.isEmpty() ? null : featMastery.keySet().iterator().next();
    }

    /**
     * The live key set of the mastery map, so removing an id through it also forgets that feat's
     * mastery.
     */
    public Set<String> learnedFeats() {
        return featMastery.keySet();
    }

    /**
     * Feats granted through trials; every id here is also learned in featMastery, because
     * grantTrialFeat adds to both.
     */
    private final Set<String> trialFeats = new HashSet<>();

    public boolean isTrialMastered(String featId) {
        return trialFeats.contains(featId);
    }

    public Set<String> trialFeats() {
        return trialFeats;
    }

    /**
     * Marks the trial as mastered and learns the feat at mastery 0, or keeps existing mastery if
     * it was already known.
     */
    public void grantTrialFeat(String featId) {
        trialFeats.add(featId);
        learnFeat(featId);
    }

    /**
     * Innate skill id to the feat id infused into it; at most one feat per innate skill.
     */
    private final Map<String, String>
        innateInfusions
        =
        new HashMap<>();

    public String getInfusedFeat(String innateSkillId) {
        return
            innateInfusions.get(innateSkillId);
    }

    /**
     * A null or empty feat id clears the infusion for that skill rather than storing an empty
     * value.
     */
    public void setInfusion(String innateSkillId, String featId) {
        if (featId == null || featId.isEmpty())
            innateInfusions.remove(innateSkillId);
        else
            innateInfusions.put(innateSkillId, featId);
    }

    public Map<String, String> innateInfusions() {
        return
            innateInfusions;
    }

    /**
     * Ordered list of trait ids; addBloodlineTrait skips nulls and duplicates.
     */
    private final List<String> bloodlineTraitIds = new ArrayList<>();
    private boolean bloodlineOptIn = false;
    private int reincarnationCount = 0;
    private boolean ascensionPromptShown = false;
    private boolean hasAscendedToDragonRealm = false;
    private String dragonBloodlineId = "";
    private int bloodlineEssence = 0;
    private int bodyReformationStage = 0;
    private int battleArmorTier = 0;
    /**
     * Item id to the number of uses so far; addCultivationXPWithDiminishing reads it to pick the
     * diminishing multiplier before counting the new use.
     */
    private final Map<String, Integer> herbsConsumed = new HashMap<>();

    /**
     * Starts with three recipe ids; deserializeNBT re-adds the same three before the saved ones,
     * so a load keeps them even if the tag lacks them.
     */
    private final java.util.Set<String>
        discoveredRecipes
        =
        new java.util.HashSet<>(
            java.util.Arrays.asList(
                "qi_gathering",
                "spirit_recovery",
                "spirit_calming"
            )
        );

    public boolean hasDiscoveredRecipe(String recipeId) {
        return
            discoveredRecipes.contains(
                recipeId
            );
    }

    public void discoverRecipe(String recipeId) {
        discoveredRecipes.add(recipeId);
        markDirty();
    }

    public java.util.Set<String> getDiscoveredRecipes() {
        return
            discoveredRecipes;
    }

    public int getDiscoveredRecipeCount() {
        return
            discoveredRecipes.size();
    }

    /**
     * Kept within 0..100 by the add, heal and breakthrough paths; it lowers breakthrough chance by
     * 0.4 percentage points per point and overreach survival by 0.5.
     */
    private int foundationInstability = 0;
    /**
     * While true, progress is held at 0.99 and no further level can be gained until
     * attemptBreakthrough succeeds.
     */
    private boolean breakthroughPending = false;
    private int lastBreakthroughLevel = 0;
    private long lastLevelUpTick = 0;

    /**
     * Talent value clamped to 1..20 by its setters; it raises meditation and passive XP, overreach
     * survival above 10 and the attack and defense multiplier.
     */
    private int innateSoulPower = 1;

    private int alchemyLevel = 1;
    private int alchemyXP = 0;
    private int totalPillsCrafted = 0;
    private int consecutiveSuccesses = 0;

    /**
     * Remaining ticks for each ring's skill, indexed like soulRings; counted down by tick and
     * tickCultivation.
     */
    private final int[] skillCooldowns = new int[9];

    /**
     * Innate skills in slot order; slot i is generated from the ring at index i when that ring
     * exists at the time.
     */
    private final List<InnateSoulSkill> innateSkills = new ArrayList<>();
    private int activeInnateSlot = 0;
    /**
     * MAX_INNATE_SLOTS is a compile-time constant, so it is already 4 here even though it is
     * declared on the next line.
     */
    private final int[] innateCooldowns = new int[MAX_INNATE_SLOTS];
    private static final int MAX_INNATE_SLOTS = 4;

    /**
     * Out-of-range ring indices read as no cooldown rather than throwing.
     */
    public int getSkillCooldown(int ringIndex) {
        if (ringIndex < 0 || ringIndex >= 9) return 0;
        return skillCooldowns[ringIndex];
    }
    private final List<UUID> absorbedBeastIds = new ArrayList<>();

    /**
     * One entry per SoulBoneSlot index; null means the slot is empty.
     */
    private final SoulBone[] soulBones = new SoulBone[7];
    private final int[] boneCooldowns = new int[7];
    private boolean spiritAwakened = false;
    private boolean ringAuraActive = false;
    private int meditationTicks = 0;
    private boolean boneFlightActive = false;
    private boolean boneReflectActive = false;
    private int boneReflectTicksRemaining = 0;
    /**
     * -1 means no bone is selected; cycleBoneSlot and reincarnate set it back to -1 when no bone
     * can be chosen.
     */
    private int activeBoneSlot = -1;
    private final TournamentState tournamentState = new TournamentState();

    private int purpleDemonEyesTier = 0;
    private int purpleDemonEyesXP = 0;
    private int ghostShadowTier = 0;
    private int ghostShadowXP = 0;
    private int craneDragonTier = 0;
    private int craneDragonXP = 0;
    private final FactionData factionData = new FactionData();
    private final SectData sectData = new SectData();
    private final BeastContractData contractData = new BeastContractData();
    private final QuestData questData = new QuestData();

    /**
     * Not written by serializeNBT; only getter, setter and reincarnate touch it here.
     */
    private transient int previousSoulPower = 1;

    public FactionData getFactionData() {
        return factionData;
    }

    public SectData getSectData() {
        return sectData;
    }

    public com.ixvomex.mod.system.beast.BeastContractData getContractData() {
        return contractData;
    }

    public QuestData getQuestData() {
        return questData;
    }

    public int getPreviousSoulPower() {
        return previousSoulPower;
    }

    public void setPreviousSoulPower(int sp) {
        previousSoulPower = sp;
    }

    /**
     * Active flag and countdown for the domain toggled by toggleDomain; domainCooldownTicks is
     * saved under DomainCD.
     */
    private boolean domainActive = false;
    private int domainTicksRemaining = 0;
    private int domainCooldownTicks = 0;

    public boolean isDomainActive() {
        return domainActive;
    }

    public int getDomainCooldown() {
        return domainCooldownTicks;
    }

    /**
     * Returns true when the domain changed state. Turning it off always succeeds and starts a
     * 600-tick cooldown, which is 30 seconds at 20 ticks per second. Turning it on needs soul
     * power 91 or more, no cooldown, a martial soul with a registered domain and enough spirit
     * power for five seconds of drain.
     */
    public boolean toggleDomain() {
        if (domainActive) {
            domainActive = false;
            domainTicksRemaining = 0;
            domainCooldownTicks = 600;
            markDirty();
            return true;
        }
        if (soulPower < 91) return false;
        if (domainCooldownTicks > 0) return false;
        if (martialSoul == MartialSoulType.NONE) return false;

        DomainRegistry.DomainDef domain = DomainRegistry.getDomain(martialSoul);
        if (domain == null) return false;

        // With a drain of 10 per second the domain needs at least 50 spirit power to start, though
        // tickDomain lets it run down to zero afterwards.
        if (currentSpiritPower < domain.spDrainPerSec * 5) return false;

        domainActive = true;
        markDirty();
        return true;
    }

    public void setDomainActive(boolean active) {
        this.domainActive = active;
    }

    /**
     * Runs once per tick. The cooldown counts down even while the domain is off, which is why it
     * is decremented before the active check.
     */
    public void tickDomain() {
        if (domainCooldownTicks > 0) domainCooldownTicks--;
        if (!domainActive) return;

        DomainRegistry.DomainDef domain = DomainRegistry.getDomain(martialSoul);
        // A martial soul without a domain definition shuts the domain off at once, without
        // starting a cooldown.
        if (domain == null) {
            domainActive = false;
            return;
        }

        // The per-second drain is spread over 20 ticks: a drain of 10 removes 0.5 spirit power
        // each tick.
        float drainPerTick = domain.spDrainPerSec / 20f;
        currentSpiritPower -= drainPerTick;

        // Running out of spirit power ends the domain and starts the same 600-tick cooldown as a
        // manual toggle-off.
        if (currentSpiritPower <= 0) {
            currentSpiritPower = 0;
            domainActive = false;
            domainCooldownTicks = 600;
            markDirty();
        }
    }

    /**
     * Starts true, so a freshly built instance counts as changed until a caller clears it; it is
     * not written to NBT.
     */
    private transient boolean dirty = true;

    public void markDirty() {
        this.dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void clearDirty() {
        this.dirty = false;
    }

    public int getSoulPower() {
        return soulPower;
    }

    public float getSoulPowerProgress() {
        return soulPowerProgress;
    }

    public void setSoulPowerProgress(float val) {
        // Clamps to 0..1; it does not level up or touch the breakthrough flag, unlike
        // addSoulPowerProgress.
        this.soulPowerProgress = Math.max(0f, Math.min(1f, val));
    }

    public CultivationRank getRank() {
        return rank;
    }

    public MartialSoulType getMartialSoul() {
        return martialSoul;
    }

    public MartialSoulType getSecondMartialSoul() {
        return secondMartialSoul;
    }

    public boolean hasTwinSpirits() {
        return hasTwinSpirits;
    }

    public boolean isTrueMartialSoulActive() {
        return trueMartialSoulActive;
    }

    public boolean hasMartialSoulChosen() {
        return martialSoulChosen;
    }

    public List<SoulRing> getSoulRings() {
        return soulRings;
    }

    public int getRingCount() {
        return soulRings.size();
    }

    public float getMaxSpiritPower() {
        return maxSpiritPower;
    }

    public float getCurrentSpiritPower() {
        return currentSpiritPower;
    }

    public float getSpiritPowerRegen() {
        return spiritPowerRegen;
    }

    public int getInnateSoulPower() {
        return innateSoulPower;
    }

    /**
     * The single path for a level change: clamps to 1..120, re-derives rank, may unlock the
     * imprint bonus, then rebuilds stats and innate skills. Calling it with the same value still
     * re-runs all of these.
     */
    public void setSoulPower(int power) {
        soulPower = Math.max(1, Math.min(120, power));
        rank = CultivationRank.fromLevel(soulPower);
        // The imprint unlock happens only once the trait is present and soul power has reached 10;
        // after that it stays set until reincarnate, and addCultivationXP applies its 1.4 XP
        // factor.
        if (!mysteriousHeavenUnlocked
            &&
            soulPower
            >=
            10
            &&
            this.hasBloodlineTrait(
                BloodlineTrait
                    .Trait
                    .MYSTERIOUS_HEAVEN_IMPRINT
                    .id
            )) {
            mysteriousHeavenUnlocked = true;
        }
        // Stats must be rebuilt before innate unlocks so that skills generated next see the new
        // level; both read soulPower directly.
        recalculateStats();
        checkInnateSkillUnlocks();
        markDirty();
    }

    public boolean hasDivineInheritance() {
        return divineInheritance != null && !divineInheritance.isEmpty();
    }

    public String getDivineInheritance() {
        return divineInheritance == null ? "" : divineInheritance;
    }

    /**
     * Choosing a path clears the cap-warned flag, so hitting the cap again later is recorded
     * afresh.
     */
    public void setDivineInheritance(String path) {
        this.divineInheritance = path;
        this.divineCapWarned = false;
        markDirty();
    }

    public boolean wasDivineCapWarned() {
        return divineCapWarned;
    }

    public void setDivineCapWarned(boolean v) {
        this.divineCapWarned = v;
    }

    /**
     * Adds progress in whole levels and levels up repeatedly while progress reaches 1.0. From
     * level 5 with 0.8, adding 1.5 gives 2.3, then level 6 with 1.3, then level 7 with 0.3. At a
     * breakthrough level, at the cap or while a breakthrough is pending, progress stops at 0.99
     * and any excess is dropped.
     */
    public void addSoulPowerProgress(float amount) {
        soulPowerProgress += amount;
        while (soulPowerProgress >= 1.0f && soulPower < 120) {
            int nextLevel = soulPower + 1;

            // The cap comes from the bloodline manager; without a divine inheritance no level
            // above it can be reached through this method.
            int divineCap = com.ixvomex.mod.system.bloodline.BloodlineReincarnationManager.getSoulPowerCap(this);
            if (nextLevel > divineCap && !hasDivineInheritance()) {
                soulPowerProgress = 0.99f;
                if (!divineCapWarned) {
                    divineCapWarned = true;
                }
                return;
            }

            // Entering a breakthrough level such as 11 or 21 does not level up here; it flags the
            // breakthrough and leaves the rest to attemptBreakthrough.
            if (isBreakthroughLevel(nextLevel) && !breakthroughPending) {
                breakthroughPending = true;
                soulPowerProgress = 0.99f;
                return;
            }

            // Reached only when a breakthrough was already pending; progress keeps waiting at
            // 0.99.
            if (breakthroughPending) {
                soulPowerProgress = 0.99f;
                return;
            }

            // Overflow is kept: subtracting 1.0 instead of zeroing lets a large gain spill into
            // the next level.
            soulPowerProgress -= 1.0f;
            setSoulPower(nextLevel);
        }
        // At the top level progress has no meaning, so it is zeroed instead of left above 1.
        if (soulPower >= 120) {
            soulPowerProgress = 0f;
        }
    }

    /**
     * Levels that need a breakthrough roll before they can be entered: the first level of each
     * tens band from 11 to 91, plus 96, 98, 100 and 111.
     */
    public static boolean isBreakthroughLevel(int level) {

        return level == 11
            || level == 21
            || level == 31
            || level == 41
            || level == 51
            || level == 61
            || level == 71
            || level == 81
            || level == 91
            || level == 96
            ||

            level == 98
            || level == 100
            || level == 111;
    }

    /**
     * Rings a player must hold to enter a level: levels 1..10 need none, and otherwise (level - 1)
     * / 10 with integer division, capped at 9. Level 11 needs 1, level 21 needs 2, and levels 91
     * and above need 9.
     */
    public static int getRingsNeededForLevel(int level) {
        if (level <= 10) return 0;
        return Math.min(9, (level - 1) / 10);
    }

    public enum BreakthroughResult {
        SUCCESS,
        FAILURE,
        NOT_NEEDED,
        NEEDS_RING
    }

    /**
     * Resolves a pending breakthrough. It returns NOT_NEEDED without a pending flag and NEEDS_RING
     * while too few rings are held; otherwise it rolls against a chance built from a base of 0.6,
     * the instability penalty and an optional pill bonus.
     */
    public BreakthroughResult attemptBreakthrough(boolean usedBreakthroughPill) {
        if (!breakthroughPending) return BreakthroughResult.NOT_NEEDED;

        // Uses the level being entered: for a pending breakthrough into 21 from 20, two rings are
        // needed.
        int ringsNeeded = getRingsNeededForLevel(soulPower + 1);
        if (soulRings.size() < ringsNeeded) {
            return BreakthroughResult.NEEDS_RING;
        }

        float baseChance = 0.6f;
        float instabilityPenalty = foundationInstability * 0.004f;
        float pillBonus = usedBreakthroughPill ? 0.25f : 0f;
        // Clamped to 0.05..0.95. With instability 25 and a pill: 0.6 - 0.1 + 0.25 = 0.75; without
        // a pill 0.5; at instability 100 without a pill 0.2. This formula matches
        // getBreakthroughChance, so the two must be changed together.
        float successChance = Math.max(0.05f, Math.min(0.95f, baseChance - instabilityPenalty + pillBonus));

        float roll = (float) Math.random();
        if (roll < successChance) {

            // The pending flag is cleared before setSoulPower, and setSoulPower raises the level
            // directly instead of going through addSoulPowerProgress, so the breakthrough check is
            // not hit again.
            breakthroughPending = false;
            soulPowerProgress = 0f;
            setSoulPower(soulPower + 1);
            // Read after setSoulPower, so it stores the new level.
            lastBreakthroughLevel = soulPower;

            // A success heals 10 instability points; a failure below adds 8 and leaves progress at
            // 0.5, so the player has to cultivate back up to 0.99 before retrying.
            foundationInstability = Math.max(0, foundationInstability - 10);
            return BreakthroughResult.SUCCESS;
        } else {

            soulPowerProgress = 0.5f;
            foundationInstability = Math.min(100, foundationInstability + 8);
            return BreakthroughResult.FAILURE;
        }
    }

    /**
     * Both adjusters clamp to 0..100, unlike setFoundationInstability, which stores the value as
     * given.
     */
    public void addHerbInstability(int amount) {
        foundationInstability = Math.min(100, foundationInstability + amount);
    }

    public void healFoundation(int amount) {
        foundationInstability = Math.max(0, foundationInstability - amount);
    }

    public int getFoundationInstability() {
        return foundationInstability;
    }

    public boolean isBreakthroughPending() {
        return breakthroughPending;
    }

    public int getLastBreakthroughLevel() {
        return lastBreakthroughLevel;
    }

    public void setFoundationInstability(int val) {
        foundationInstability = val;
    }

    public void setBreakthroughPending(boolean val) {
        breakthroughPending = val;
    }
    
    /**
     * Same formula as attemptBreakthrough without the roll, for showing the odds beforehand.
     */
    public float getBreakthroughChance(boolean withPill) {
        float base = 0.60f;
        float penalty = foundationInstability * 0.004f;
        float bonus = withPill ? 0.25f : 0f;
        return Math.max(0.05f, Math.min(0.95f, base - penalty + bonus));
    }

    /**
     * Converts XP to progress at 100 XP per level. Gains under 100 skip the bloodline multiplier,
     * and that test is made on the amount before the imprint factor of 1.4, so 80 XP becomes 112
     * and still skips it.
     */
    public void addCultivationXP(float xp) {

        boolean exemptFromBloodline = xp < 100f;
        if (mysteriousHeavenUnlocked) {
            xp *= 1.4f;
        }
        if (!exemptFromBloodline) {
            xp *= com.ixvomex.mod.system.bloodline.BloodlineReincarnationManager.getCultivationMultiplier(this);
        }

        addSoulPowerProgress(xp / 100f);
    }

    /**
     * Scales XP by how often this item has already been used, then counts this use. The fourth use
     * has a count of 3, so 100 XP becomes 60. Returns the XP actually applied.
     */
    public float addCultivationXPWithDiminishing(float xp, String itemId) {
        int consumed = herbsConsumed.getOrDefault(itemId, 0);
        float multiplier = getDiminishingMultiplier(consumed);
        float actualXP = xp * multiplier;
        addCultivationXP(actualXP);
        herbsConsumed.put(itemId, consumed + 1);
        return actualXP;
    }

    /**
     * Multiplier by prior uses: 0..2 gives full XP, 3..7 gives 0.6, 8..14 gives 0.3, 15..29 gives
     * 0.15, and 30 or more gives 0.05.
     */
    public static float getDiminishingMultiplier(int consumed) {
        if (consumed < 3) return 1.0f;
        if (consumed < 8) return 0.6f;
        if (consumed < 15) return 0.3f;
        if (consumed < 30) return 0.15f;
        return 0.05f;
    }

    public int getHerbsConsumed(String itemId) {
        return herbsConsumed.getOrDefault(itemId, 0);
    }

    /**
     * Matches the division by 100 in addCultivationXP: 100 XP fills one level's progress.
     */
    public float getXPForNextLevel() {
        return 100f;
    }

    /**
     * Marks the soul as chosen even when the type is NONE; stats are rebuilt because the martial
     * soul feeds ring affinity and soul stat modifiers.
     */
    public void setMartialSoul(MartialSoulType type) {
        this.martialSoul = type;
        markDirty();
        this.martialSoulChosen = true;
        recalculateStats();
    }

    /**
     * Sets the twin flag regardless of type; setTwinMartialSoul below only sets it for a type
     * other than NONE.
     */
    public void setSecondMartialSoul(MartialSoulType type) {
        this.secondMartialSoul = type;
        this.hasTwinSpirits = true;
        recalculateStats();
    }

    public void setInnateSoulPower(int value) {
        this.innateSoulPower = Math.max(1, Math.min(20, value));
        markDirty();
    }

    /**
     * Minimum soul power for each ring slot: ring k, counting from 0, needs 10 * (k + 1).
     */
    private static final int[] RING_LEVEL_REQUIREMENTS = {
        10,
        20,
        30,
        40,
        50,
        60,
        70,
        80,
        90
    };

    /**
     * Slots outside 0..8 report 999, above the 120 level cap, so they can never be met.
     */
    public int getRingLevelRequirement(int ringSlot) {
        if (ringSlot >= 0 && ringSlot < RING_LEVEL_REQUIREMENTS.length) {
            return RING_LEVEL_REQUIREMENTS[ringSlot];
        }
        return 999;
    }

    public enum RingAbsorbResult {
        SUCCESS,
        MAX_RINGS,
        LEVEL_TOO_LOW,
        AGE_TOO_LOW,
        AGE_TOO_HIGH,
        OVERREACH_DEATH
    }

    /**
     * Checks in order: ring count, level for the next slot, beast age window, overreach survival
     * roll. Then it may mutate the ring, stores it, rebuilds stats and innate skills, and counts
     * quest progress. A failed check returns early and leaves the mutation flag from the previous
     * success.
     */
    public RingAbsorbResult tryAbsorbSoulRing(SoulRing ring) {
        if (soulRings.size() >= MAX_RINGS) return RingAbsorbResult.MAX_RINGS;

        // The ring's slot is its future index, so the first ring uses slot 0 and needs soul power
        // 10.
        int ringSlot = soulRings.size();
        if (soulPower < getRingLevelRequirement(ringSlot)) {
            return RingAbsorbResult.LEVEL_TOO_LOW;
        }

        int ageResult = checkRingAgeResult(ring.getBeastAge(), ringSlot);
        // An age result of 0 means rejected; the min-age table is checked again only to tell the
        // caller whether the beast was too young or too far over the limit. It must match the
        // table in checkRingAgeResult.
        if (ageResult == 0) {
            int[] minAge = {
                10,
                100,
                1000,
                1000,
                10000,
                10000,
                50000,
                100000,
                100000
            };
            if (ring.getBeastAge() < minAge[ringSlot]) {
                return RingAbsorbResult.AGE_TOO_LOW;
            }
            return RingAbsorbResult.AGE_TOO_HIGH;
        }

        // Result 2 is an overreach: the ring is above the slot's max age but within five times it,
        // so absorption succeeds only if a random roll is at or under the survival chance.
        if (ageResult == 2) {

            float survival = getOverreachSurvivalChance(ring.getBeastAge(), ringSlot);
            if (Math.random() > survival) {

                return RingAbsorbResult.OVERREACH_DEATH;
            }
        }

        // One chance in 100 (nextInt(100) == 0) of replacing the ring with its mutated form; the
        // outcome is kept for didLastAbsorptionMutate.
        java.util.Random mutRng = new java.util.Random();
        if (mutRng.nextInt(100) == 0) {
            ring = ring.mutate(mutRng);
            lastMutationOccurred = true;
        } else {
            lastMutationOccurred = false;
        }

        soulRings.add(ring);
        recalculateStats();
        markDirty();

        // If an innate skill already exists for this slot, which happens when it was unlocked by
        // level before the ring arrived, it is rebuilt from the new ring while its XP is kept.
        if (ringSlot < MAX_INNATE_SLOTS && ringSlot < innateSkills.size()) {
            regenerateInnateSkill(ringSlot);
        }
        // Runs after the ring is added so that newly unlocked skills can use it.
        checkInnateSkillUnlocks();

        questData.progress("ring_absorber", 1);

        return RingAbsorbResult.SUCCESS;
    }

    public boolean absorbSoulRing(SoulRing ring) {
        return tryAbsorbSoulRing(ring) == RingAbsorbResult.SUCCESS;
    }

    /**
     * Not saved; it only describes the latest successful absorption.
     */
    private transient boolean lastMutationOccurred = false;

    public boolean didLastAbsorptionMutate() {
        return lastMutationOccurred;
    }

    /**
     * Returns 0 when rejected (bad slot, too young, or more than five times the allowed age), 1
     * when within range, and 2 for an overreach that needs a survival roll.
     */
    public int checkRingAgeResult(int beastAge, int ringSlot) {
        int[] minAge = {
            10,
            100,
            1000,
            1000,
            10000,
            10000,
            50000,
            100000,
            100000
        };
        int[] maxAge = {
            999,
            999,
            9999,
            9999,
            49999,
            99999,
            499999,
            999999,
            Integer.MAX_VALUE
        };

        if (ringSlot < 0 || ringSlot >= 9) return
            0;
        if (beastAge < minAge[ringSlot]) return 0;

        // The tolerance stays at 1.0 except for members of the sect checked below, whose sect
        // bonus percentage widens the maximum.
        float ageTolerance = 1.0f;
        if (
            sectData.getCurrentSect()
                ==
                com.ixvomex.mod.system.sect.SectData.Sect.SHREK_ACADEMY
        ) {
            ageTolerance +=
                sectData.getCurrentSect().ringAbsorptionBonus / 100f;
        }
        // For slot 8 the max is Integer.MAX_VALUE; casting a larger float product back to int
        // saturates at Integer.MAX_VALUE, so that slot has no upper bound and never overreaches.
        int effectiveMax = (int) (maxAge[ringSlot] * ageTolerance);

        if (beastAge <= effectiveMax) return 1;

        // Example for slot 2 without a sect bonus: max 9999, age 20000 gives a ratio of about 2.0
        // and result 2, while age 60000 gives about 6.0 and result 0.
        float overreachRatio = (float) beastAge / effectiveMax;
        if (overreachRatio > 5) return 0;
        return 2;
    }

    /**
     * Chance to survive an overreach, clamped to 0.05..0.95. The ratio uses the unadjusted table
     * maximum, not the sect-widened one.
     */
    public float getOverreachSurvivalChance(int beastAge, int ringSlot) {
        int[] maxAge
            = {
                999,
                999,
                9999,
                9999,
                49999,
                99999,
                499999,
                999999,
                Integer.MAX_VALUE
            };
        if (ringSlot >= maxAge.length) return 0f;

        float overreachRatio = (float) beastAge / maxAge[ringSlot]; // 1.0-5.0
        // Falls 0.4 per whole multiple over the max: at 2x the base is 0.6, and from 3.375x upward
        // the 0.05 floor applies.
        float baseChance = Math.max(0.05f, 1.0f - (overreachRatio - 1.0f) * 0.4f); // 100% at max, ~5% at 5x

        // Example: slot 2, age 20000 gives base about 0.6; talent 15 adds 0.1, soul power 25 adds
        // 0.025 and instability 20 subtracts 0.1, for about 0.625.
        float talentBonus = Math.max(0f, (innateSoulPower - 10) * 0.02f);
        float levelBonus = soulPower * 0.001f;
        float foundationPenalty = foundationInstability * 0.005f;

        return Math.max(0.05f, Math.min(0.95f, baseChance + talentBonus + levelBonus - foundationPenalty));
    }

    /**
     * Adds 25 instability, capped at 100, and removes half of max spirit power, flooring current
     * power at 0.
     */
    public void applyOverreachFailure() {
        foundationInstability = Math.min(100, foundationInstability + 25);

        currentSpiritPower = Math.max(0, currentSpiritPower - maxSpiritPower * 0.5f);
        markDirty();
    }

    private boolean isRingAgeAppropriate(int beastAge, int ringSlot) {
        return checkRingAgeResult(beastAge, ringSlot) > 0;
    }

    /**
     * Does nothing unless the rank allows it. Turning the soul off also ends any avatar; turning
     * it on also starts an avatar at soul power 70 or more with three or more rings and at least
     * 50 spirit power, which it spends.
     */
    public void toggleTrueMartialSoul() {
        if (this.rank.canTrueMartialSoul()) {
            if (this.trueMartialSoulActive) {
                this.trueMartialSoulActive = false;

                spiritAvatarActive = false;
                spiritAvatarTicksRemaining = 0;
            } else {
                this.trueMartialSoulActive = true;

                if (this.soulPower >= 70 && this.soulRings.size() >= 3 && this.currentSpiritPower >= 50) {
                    spiritAvatarActive = true;
                    // Duration grows by 40 ticks per level above 70: at 70 it lasts 400 ticks, at
                    // 80 it lasts 800.
                    spiritAvatarTicksRemaining = 400 + (soulPower - 70) * 40;
                    this.currentSpiritPower -= 50;
                }
            }
            recalculateStats();
        }
    }

    /**
     * Called each tick while the avatar may be active; it ends the avatar and the true martial
     * soul together when time or spirit power runs out, then rebuilds stats so their multipliers
     * are removed.
     */
    public void tickSpiritAvatar() {
        if (!spiritAvatarActive) return;
        spiritAvatarTicksRemaining--;

        // One point is drained whenever the remaining count is a multiple of ten, so 2 points per
        // second at 20 ticks per second.
        if (spiritAvatarTicksRemaining % 10 == 0) {
            currentSpiritPower -= 1;
        }
        if (spiritAvatarTicksRemaining <= 0 || currentSpiritPower <= 0) {
            spiritAvatarActive = false;
            trueMartialSoulActive = false;
            spiritAvatarTicksRemaining = 0;
            currentSpiritPower = Math.max(0, currentSpiritPower);
            recalculateStats();
        }
    }

    public boolean isSpiritAvatarActive() {
        return spiritAvatarActive;
    }

    public int getSpiritAvatarTicksRemaining() {
        return spiritAvatarTicksRemaining;
    }

    /**
     * Uses the skill of the ring at this index: fails for an index without a ring, while on
     * cooldown, or without enough spirit power; on success it pays the ring's cost and starts its
     * cooldown.
     */
    public boolean activateSkill(int ringIndex) {
        if (ringIndex < 0 || ringIndex >= soulRings.size()) return false;

        if (skillCooldowns[ringIndex] > 0) return false;
        SoulRing ring = soulRings.get(ringIndex);
        float cost = ring.getSkillCost();
        if (currentSpiritPower < cost) return false;
        currentSpiritPower -= cost;
        skillCooldowns[ringIndex] = ring.getCooldownTicks();
        return true;
    }

    /**
     * Plain per-tick upkeep: regen is a per-second rate spread over 20 ticks, and ring and innate
     * cooldowns count down. Bone timers and cultivation progress are handled by tickCultivation
     * instead.
     */
    public void tick() {
        if (currentSpiritPower < maxSpiritPower) {
            currentSpiritPower = Math.min(maxSpiritPower, currentSpiritPower + spiritPowerRegen / 20f);
        }
        for (int i = 0; i < skillCooldowns.length; i++) {
            if (skillCooldowns[i] > 0) {
                skillCooldowns[i]--;
            }
        }
        tickInnateCooldowns();
    }

    public boolean tickCultivation(boolean isMeditating) {
        return tickCultivation(isMeditating, 1.0f);
    }

    /**
     * Per-tick cultivation. It regenerates spirit power, counts down every cooldown and advances
     * soul power progress along a meditation or a passive path. Returns true only when a level was
     * gained this tick.
     */
    public boolean tickCultivation(boolean isMeditating, float qiMultiplier) {
        if (currentSpiritPower < maxSpiritPower) {
            // Meditation triples regen, and the qi multiplier scales it further.
            float regenRate = isMeditating ? spiritPowerRegen * 3f : spiritPowerRegen;
            currentSpiritPower = Math.min(maxSpiritPower, currentSpiritPower + (regenRate / 20f) * qiMultiplier);
        }
        for (int i = 0; i < skillCooldowns.length; i++) {
            if (skillCooldowns[i] > 0) skillCooldowns[i]--;
        }
        tickInnateCooldowns();
        tickBoneCooldowns();
        tickBoneReflect();

        boolean leveled = false;
        if (isMeditating) {
            meditationTicks++;

            // Every 1200 meditation ticks, one minute at 20 ticks per second, heals one point of
            // instability.
            if (meditationTicks % 1200 == 0 && foundationInstability > 0) {
                foundationInstability = Math.max(0, foundationInstability - 1);
            }

            // With talent 10 the base is 0.000016 + 0.00003 = 0.000046; two rings multiply it by
            // 1.16, giving about 0.0000534 per tick before the level penalty.
            float baseXp = 0.000016f + (innateSoulPower * 0.000003f);
            float ringBonus = 1.0f + (soulRings.size() * 0.08f);
            float xpPerTick = baseXp * ringBonus * qiMultiplier * this.cultivationSpeedMult;

            // Exponential slowdown with level: at soul power 10 the divisor 1.22^10 is about 7.30,
            // so progress falls to roughly 0.137 of the unpenalized rate.
            float levelPenalty = 1.0f / (float) Math.pow(1.22, soulPower);
            // While a breakthrough waits, progress is only capped at 0.99 and nothing is added.
            if (breakthroughPending) {
                soulPowerProgress = Math.min(0.99f, soulPowerProgress);
            } else {
                // qiMultiplier is part of xpPerTick and is multiplied in again here, so a
                // multiplier of 2 gives four times the progress.
                soulPowerProgress += xpPerTick * levelPenalty * qiMultiplier;
            }

            // Unlike addSoulPowerProgress, a level gained here resets progress to 0, dropping any
            // overflow.
            if (soulPowerProgress >= 1.0f) {
                int nextLevel = soulPower + 1;
                if (isBreakthroughLevel(nextLevel)) {
                    breakthroughPending = true;
                    soulPowerProgress = 0.99f;
                    markDirty();
                } else {
                    soulPowerProgress = 0f;
                    setSoulPower(soulPower + 1);
                    leveled = true;
                    markDirty();
                }
            }
        } else {
            // Passive gain is much smaller and uses a gentler 1.18 penalty base; with talent 10 it
            // is 0.00000096 per tick before the penalty.
            float passiveXp = 0.0000008f * (1.0f + innateSoulPower * 0.02f);
            float levelPenalty = 1.0f / (float) Math.pow(1.18, soulPower);
            if (breakthroughPending) {
                soulPowerProgress = Math.min(0.99f, soulPowerProgress);
            } else {
                soulPowerProgress += passiveXp * levelPenalty;
            }
            // Same breakthrough handling as the meditation path; this branch returns the level-up
            // result without marking the data dirty.
            if (soulPowerProgress >= 1.0f) {
                if (isBreakthroughLevel(soulPower + 1)) {
                    breakthroughPending = true;
                    soulPowerProgress = 0.99f;
                    markDirty();
                } else {
                    soulPowerProgress = 0f;
                    setSoulPower(soulPower + 1);
                    leveled = true;
                }
            }
        }
        return leveled;
    }

    public boolean isSpiritAwakened() {
        return spiritAwakened;
    }

    public boolean isRingAuraActive() {
        return ringAuraActive;
    }

    public void setRingAuraActive(boolean v) {
        ringAuraActive = v;
        markDirty();
    }

    public void toggleRingAura() {
        ringAuraActive = !ringAuraActive;
        markDirty();
    }

    public void setSpiritAwakened(boolean v) {
        spiritAwakened = v;
        markDirty();
    }

    public int getMeditationTicks() {
        return meditationTicks;
    }

    public static int getAwakeningThreshold() {
        return 6;
    }

    /**
     * Index into soulRings, used for ring skills; it is saved, unlike the ring cooldowns.
     */
    private int activeSkillSlot = 0;

    private float atkScale = 1f;
    private float defScale = 1f;
    /**
     * The speed scale has a range of 0..10 and defaults to 10, while the other three scales range
     * 0..1 and default to 1.
     */
    private float spdScale = 10f;
    private float sprScale = 1f;

    public int getActiveSkillSlot() {
        return activeSkillSlot;
    }

    public void setActiveSkillSlot(int slot) {
        // With no rings the upper bound is -1, and the outer max turns it into 0.
        activeSkillSlot = Math.max(0, Math.min(slot, soulRings.size() - 1));
    }

    /**
     * Wraps around the ring list; adding the ring count keeps a step of -1 from slot 0
     * non-negative. Does nothing without rings.
     */
    public void cycleActiveSkill(int direction) {
        if (soulRings.isEmpty()) return;
        activeSkillSlot = (activeSkillSlot + direction + soulRings.size()) % soulRings.size();
    }

    public float getAtkScale() {
        return atkScale;
    }

    public float getDefScale() {
        return defScale;
    }

    public float getSpdScale() {
        return spdScale;
    }

    public float getSprScale() {
        return sprScale;
    }

    public void setAtkScale(float v) {
        atkScale = Math.max(0f, Math.min(1f, v));
    }

    public void setDefScale(float v) {
        defScale = Math.max(0f, Math.min(1f, v));
    }

    public void setSpdScale(float v) {
        spdScale = Math.max(0f, Math.min(10f, v));
    }

    public void setSprScale(float v) {
        sprScale = Math.max(0f, Math.min(1f, v));
    }

    /**
     * Plain average of the four scales; at defaults it gives (1 + 1 + 10 + 1) / 4 = 3.25, not 1.
     */
    public float getStatScalePercent() {
        return (atkScale + defScale + spdScale + sprScale) / 4f;
    }

    /**
     * Clamps to 0..1 and writes the same value to all four scales, speed included, so this path
     * cannot restore the speed scale to its default of 10.
     */
    public void setStatScalePercent(float pct) {
        float v = Math.max(0f, Math.min(1f, pct));
        atkScale = defScale = spdScale = sprScale = v;
    }

    /**
     * Floors at zero rather than failing, so callers check affordability themselves.
     */
    public void consumeSpiritPower(float amount) {

        currentSpiritPower = Math.max(0, currentSpiritPower - amount);
        markDirty();
    }

    public void restoreSpiritPower(float amount) {

        currentSpiritPower = Math.min(maxSpiritPower, currentSpiritPower + amount);
        markDirty();
    }

    public List<InnateSoulSkill> getInnateSkills() {
        return innateSkills;
    }

    public int getActiveInnateSlot() {
        return activeInnateSlot;
    }

    /**
     * One innate slot per 30 soul power, with integer division: level 65 gives 2, and level 120
     * gives 4.
     */
    public int getInnateSlotCount() {
        return soulPower / 30;
    }

    /**
     * Clamped to the generated skills; with none the slot resets to 0.
     */
    public void setActiveInnateSlot(int slot) {
        if (innateSkills.isEmpty()) {
            activeInnateSlot = 0;
            return;
        }
        activeInnateSlot = Math.max(0, Math.min(slot, innateSkills.size() - 1));
    }

    /**
     * Steps through generated skills and wraps; adding the size keeps a step of -1 from slot 0 at
     * the last skill.
     */
    public void cycleInnateSlot(int direction) {
        if (innateSkills.isEmpty()) {
            return;
        }
        activeInnateSlot = (activeInnateSlot + direction + innateSkills.size()) % innateSkills.size();
    }

    public InnateSoulSkill getActiveInnateSkill() {
        if (innateSkills.isEmpty() || activeInnateSlot >= innateSkills.size()) return null;
        return innateSkills.get(activeInnateSlot);
    }

    /**
     * Fires the innate skill in the active slot if it is off cooldown and affordable, spends its
     * cost, starts its cooldown and grants skill XP.
     */
    public boolean activateInnateSkill() {
        if (innateSkills.isEmpty() || activeInnateSlot >= innateSkills.size()) return false;
        InnateSoulSkill skill = innateSkills.get(activeInnateSlot);

        if (innateCooldowns[activeInnateSlot] > 0) return false;

        float cost = skill.getEffectiveCost();
        if (currentSpiritPower < cost) return false;

        consumeSpiritPower(cost);

        innateCooldowns[activeInnateSlot] = skill.getEffectiveCooldown();

        // XP grows with skill rank, truncated to int: rank 3 gives 5 + 7 = 12.
        int xpGain = 5 + (int) (skill.getRank() * 2.5f);
        skill.addXP(xpGain);
        return true;
    }

    public int getInnateCooldown(int slot) {
        if (slot < 0 || slot >= MAX_INNATE_SLOTS) return 0;
        return innateCooldowns[slot];
    }

    public void tickInnateCooldowns() {
        for (int i = 0; i < MAX_INNATE_SLOTS; i++) {
            if (innateCooldowns[i] > 0) {
                innateCooldowns[i]--;
            }
        }
    }

    /**
     * Copies only as many entries as both arrays hold; extra incoming values are ignored.
     */
    public void setInnateCooldownsFromSync(int[] cooldowns) {
        for (int i = 0; i < MAX_INNATE_SLOTS && i < cooldowns.length; i++) {
            innateCooldowns[i] = cooldowns[i];
        }
    }

    /**
     * Generates innate skills up to the number of unlocked slots, then refreshes every skill's
     * rank for the current level. Without a martial soul nothing is generated.
     */
    public void checkInnateSkillUnlocks() {
        if (martialSoul == MartialSoulType.NONE) return;

        // Capped at 4 slots; level 65 allows 2.
        int maxSlots = Math.min(soulPower / 30, MAX_INNATE_SLOTS);

        while (innateSkills.size() < maxSlots) {
            int slotIndex = innateSkills.size();
            // Slot i takes the ring with the same index when one exists; otherwise it is generated
            // from the martial soul alone and may later be rebuilt by tryAbsorbSoulRing.
            SoulRing ring = slotIndex < soulRings.size() ? soulRings.get(slotIndex) : null;
            InnateSoulSkill skill = InnateSoulSkillGenerator.generate(martialSoul, ring, slotIndex);
            skill.updateRankForLevel(soulPower);
            innateSkills.add(skill);
        }

        for (InnateSoulSkill skill : innateSkills) {
            skill.updateRankForLevel(soulPower);
        }
    }

    /**
     * Replaces a slot's skill with a freshly generated one for its current ring, re-adding the old
     * skill's XP so progress carries over. Out-of-range slots and a missing martial soul leave the
     * skill unchanged.
     */
    public void regenerateInnateSkill(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= innateSkills.size()) return;
        if (martialSoul == MartialSoulType.NONE) return;

        InnateSoulSkill old = innateSkills.get(slotIndex);
        int preservedXP = old.getSkillXP();

        SoulRing ring = slotIndex < soulRings.size() ? soulRings.get(slotIndex) : null;
        InnateSoulSkill newSkill = InnateSoulSkillGenerator.generate(martialSoul, ring, slotIndex);
        newSkill.updateRankForLevel(soulPower);
        newSkill.addXP(preservedXP);

        innateSkills.set(slotIndex, newSkill);
    }

    public SoulBone getSoulBone(SoulBoneSlot slot) {
        if (slot == null) return null;
        return soulBones[slot.getIndex()];
    }

    public SoulBone getSoulBone(int index) {
        if (index < 0 || index >= soulBones.length) return null;
        return soulBones[index];
    }

    public SoulBone[] getAllSoulBones() {
        return soulBones;
    }

    /**
     * Equips or clears a bone slot and rebuilds stats. The EXTERNAL slot cannot take a bone below
     * soul power 101, but can be cleared at any level; a null slot is ignored.
     */
    public void setSoulBone(SoulBoneSlot slot, SoulBone bone) {
        if (slot == null) return;
        if (slot == SoulBoneSlot.EXTERNAL && bone != null && soulPower < 101) return;
        markDirty();
        soulBones[slot.getIndex()] = bone;
        recalculateStats();
    }

    public boolean hasSoulBone(SoulBoneSlot slot) {
        if (slot == null) return false;
        return soulBones[slot.getIndex()] != null;
    }

    /**
     * Bit i is set when bone slot i holds a bone: bones in slots 0 and 3 give 0b1001, which is 9.
     */
    public int getBoneEquipMask() {
        int mask = 0;
        for (int i = 0; i < soulBones.length; i++) {
            if (soulBones[i] != null) mask |= (1 << i);
        }
        return mask;
    }

    public int getSoulBoneCount() {
        int count = 0;
        for (SoulBone b : soulBones) if (b != null) count++;
        return count;
    }

    public int getBoneCooldown(int slot) {
        if (slot < 0 || slot >= boneCooldowns.length) return 0;
        return boneCooldowns[slot];
    }

    public void setBoneCooldown(int slot, int ticks) {
        if (slot >= 0 && slot < boneCooldowns.length) {
            boneCooldowns[slot] = ticks;
        }
    }

    /**
     * Counts bone cooldowns down; called from tickCultivation, not from tick.
     */
    public void tickBoneCooldowns() {
        for (int i = 0; i < boneCooldowns.length; i++) {
            if (boneCooldowns[i] > 0) boneCooldowns[i]--;
        }
    }

    public float getSoulBoneCultivationBonus() {
        float total = 0f;
        for (SoulBone bone : soulBones) {
            if (bone != null) total += bone.getCultivationBonus();
        }
        return total;
    }

    public boolean hasBoneFlightAbility() {
        for (SoulBone bone : soulBones) {
            if (bone != null && bone.grantsFlight()) return true;
        }
        return false;
    }

    public boolean isBoneFlightActive() {
        return boneFlightActive;
    }

    public void setBoneFlightActive(boolean active) {
        this.boneFlightActive = active;
    }

    public TournamentState getTournamentState() {
        return tournamentState;
    }

    public int getPurpleDemonEyesTier() {
        return purpleDemonEyesTier;
    }

    public int getPurpleDemonEyesXP() {
        return purpleDemonEyesXP;
    }

    /**
     * Adds XP and raises the tier if the XP and level now reach a higher one; the tier is never
     * lowered here. The XP setters below do not change the tier.
     */
    public void addPurpleDemonEyesXP(int xp) {
        purpleDemonEyesXP += xp;
        PurpleDemonEyes.Tier newTier = PurpleDemonEyes.Tier.fromXP(purpleDemonEyesXP, soulPower);
        if (newTier.level > purpleDemonEyesTier) {
            purpleDemonEyesTier = newTier.level;
        }
        markDirty();
    }

    /**
     * Tier setters clamp: the eyes go to 0..4, the other two techniques to 0..3.
     */
    public void setPurpleDemonEyesTier(int tier) {
        this.purpleDemonEyesTier = Math.max(0, Math.min(4, tier));
    }

    public void setPurpleDemonEyesXP(int xp) {
        this.purpleDemonEyesXP = xp;
    }

    public int getGhostShadowTier() { return ghostShadowTier; }
    public int getGhostShadowXP() { return ghostShadowXP; }
    public void addGhostShadowXP(int xp) {
        ghostShadowXP += xp;
        GhostShadowTrack.Tier newTier = GhostShadowTrack.Tier.fromXP(ghostShadowXP, soulPower);
        if (newTier.level > ghostShadowTier) ghostShadowTier = newTier.level;
        markDirty();
    }
    public void setGhostShadowTier(int tier) { this.ghostShadowTier = Math.max(0, Math.min(3, tier)); }
    public void setGhostShadowXP(int xp) { this.ghostShadowXP = xp; }

    public int getCraneDragonTier() { return craneDragonTier; }
    public int getCraneDragonXP() { return craneDragonXP; }
    public void addCraneDragonXP(int xp) {
        craneDragonXP += xp;
        ControllingCraneDragon.Tier newTier = ControllingCraneDragon.Tier.fromXP(craneDragonXP, soulPower);
        if (newTier.level > craneDragonTier) craneDragonTier = newTier.level;
        markDirty();
    }
    public void setCraneDragonTier(int tier) { this.craneDragonTier = Math.max(0, Math.min(3, tier)); }
    public void setCraneDragonXP(int xp) { this.craneDragonXP = xp; }

    public boolean isBoneReflectActive() {
        return boneReflectActive;
    }

    public void setBoneReflectActive(boolean active, int ticks) {
        this.boneReflectActive = active;
        this.boneReflectTicksRemaining = active ? ticks : 0;
    }

    public int getActiveBoneSlot() {
        return activeBoneSlot;
    }

    public void setActiveBoneSlot(int slot) {
        this.activeBoneSlot = slot;
    }

    /**
     * Moves to the next equipped bone in the given direction, wrapping over slots 0..6, and tries
     * at most seven times. From -1, direction +1 starts at slot 0 and direction -1 starts at slot
     * 6. With no bones the slot becomes -1.
     */
    public void cycleBoneSlot(int direction) {
        int boneCount = getSoulBoneCount();
        if (boneCount == 0) {
            activeBoneSlot = -1;
            return;
        }

        int attempts = 0;
        int current = activeBoneSlot;
        do {
            current += direction;
            // The wrap assumes a direction of plus or minus one; larger steps are reset to an end
            // of the range rather than wrapped by a remainder.
            if (current >= 7) current = 0;
            if (current < 0) current = 6;
            if (soulBones[current] != null) {
                activeBoneSlot = current;
                return;
            }
            attempts++;
        } while (attempts < 7);
        activeBoneSlot = -1;
    }

    public SoulBone getActiveBone() {
        if (activeBoneSlot >= 0 && activeBoneSlot < soulBones.length) {
            return soulBones[activeBoneSlot];
        }
        return null;
    }

    /**
     * Uses the active bone's skill: fails without a selected bone or while it is on cooldown.
     * Flight costs no spirit power and takes a fixed 40-tick cooldown; other mechanics pay the
     * bone's cost and take its own cooldown.
     */
    public boolean activateBoneSkill() {
        SoulBone bone = getActiveBone();
        if (bone == null) return false;

        int slot = activeBoneSlot;
        if (boneCooldowns[slot] > 0) return false;

        if (bone.getMechanic() == com.ixvomex.mod.system.bone.SoulBone.SkillMechanic.FLIGHT) {
            boneCooldowns[slot] = 40;
            return true;
        }

        float cost = bone.getSkillCost();
        if (currentSpiritPower < cost) return false;
        consumeSpiritPower(cost);
        boneCooldowns[slot] = bone.getSkillCooldown();
        return true;
    }

    /**
     * Ends reflect once its countdown reaches zero; called from tickCultivation.
     */
    public void tickBoneReflect() {
        if (boneReflectActive) {
            boneReflectTicksRemaining--;
            if (boneReflectTicksRemaining <= 0) {
                boneReflectActive = false;
            }
        }
    }

    /**
     * Rebuilds every derived stat from scratch in a fixed order: level base, rings scaled by
     * affinity, first and second martial soul, bones with evolution and passives, technique tier
     * floors, true soul and avatar multipliers, talent, grief, then the bloodline multiplier on
     * max spirit power. Later multipliers apply to everything summed before them, so moving a step
     * changes results.
     */
    public void recalculateStats() {
        // Level 40 starts at 700 max spirit power and 3.7 regen per second before any bonus.
        float baseMaxPower = 100 + soulPower * 15f;
        float baseRegen = 0.5f + soulPower * 0.08f;

        float atkBonus = 0f;
        float defBonus = 0f;
        float spdBonus = 0f;
        float sprBonus = 0f;

        float level = soulPower;
        // Level 40 gives quadratic 8, so attack starts at 16 + 8 = 24, defense at 8 + 2.4 = 10.4,
        // speed at 0.48 and spirit at 16 + 4 = 20.
        float quadratic = (level * level) / 200f;
        atkBonus += level * 0.40f + quadratic;
        defBonus += level * 0.20f + quadratic * 0.3f;
        spdBonus += level * 0.012f;
        sprBonus += level * 0.40f + quadratic * 0.5f;

        int currentStage = martialSoul != MartialSoulType.NONE
            ? MartialSoulEvolution.computeStage(martialSoul, soulPower, consumedAwakeningItems)
            : 0;
        float totalAffMult = 0f;
        int ringCount = 0;
        // Each ring's five bonuses are weighted by how well its beast tags suit the martial soul
        // and stage.
        for (SoulRing ring : soulRings) {
            String[] beastTags = com.ixvomex.mod.system.affinity.AffinitySystem.inferBeastTags(ring.getBeastId());
            float affMult = com.ixvomex.mod.system.affinity.AffinitySystem.calculateRingMultiplier(martialSoul, beastTags, currentStage);
            baseMaxPower  += ring.getPowerBonus()   * affMult;
            atkBonus      += ring.getAttackBonus()  * affMult;
            defBonus      += ring.getDefenseBonus() * affMult;
            spdBonus      += ring.getSpeedBonus()   * affMult;
            sprBonus      += ring.getSpiritBonus()  * affMult;
            totalAffMult  += affMult;
            ringCount++;
        }
        this.affinityRating       = ringCount > 0 ? totalAffMult / ringCount : 1.0f;
        // Only affinity above 1.0 speeds cultivation, at half rate: mean affinity 1.4 gives 1.2,
        // while any mean at or below 1.0 gives 1.0.
        this.cultivationSpeedMult = 1.0f + Math.max(0f, (affinityRating - 1.0f) * 0.5f);

        if (martialSoul != MartialSoulType.NONE) {
            // soulPower / 15 is integer division, so the factor rises in steps: levels 30 to 44
            // give 3, and 45 gives 4.
            float tierMult = 1f + soulPower / 15f;
            martialSoulStage = com.ixvomex.mod.system.martial_soul.MartialSoulEvolution.computeStage(martialSoul, soulPower, consumedAwakeningItems);
            com.ixvomex.mod.system.martial_soul.MartialSoulEvolution.Stage stage
                = com.ixvomex.mod.system.martial_soul.MartialSoulEvolution.getStage(
                    martialSoul,
                    martialSoulStage
                );
            // A stage without a definition counts as 1.0.
            float stageMult = stage != null ? stage.statMult : 1.0f;
            atkBonus += martialSoul.getAttackMod() *
                tierMult *
                stageMult;
            defBonus += martialSoul.getDefenseMod() *
                tierMult *
                0.5f *
                stageMult;
            spdBonus += martialSoul.getSpeedMod() *
                tierMult *
                0.015f *
                stageMult;
            sprBonus += martialSoul.getSpiritMod() *
                tierMult *
                stageMult;
        }

        // The second soul adds the same modifiers at reduced weights: half attack and spirit, 0.3
        // defense and 0.01 speed instead of the first soul's 1, 0.5, 0.015 and 1.
        if (hasTwinSpirits && secondMartialSoul != MartialSoulType.NONE) {
            float tierMult = 1f + soulPower / 15f;
            com.ixvomex.mod.system.martial_soul.MartialSoulEvolution.Stage secondStage
                = com.ixvomex.mod.system.martial_soul.MartialSoulEvolution.getStage(
                    secondMartialSoul,
                    com.ixvomex.mod.system.martial_soul.MartialSoulEvolution.computeStage(secondMartialSoul, soulPower, consumedAwakeningItems)
                );
            float secStageMult = secondStage != null ? secondStage.statMult : 1.0f;
            atkBonus += secondMartialSoul.getAttackMod() *
                tierMult *
                0.5f *
                secStageMult;
            defBonus += secondMartialSoul.getDefenseMod() *
                tierMult *
                0.3f *
                secStageMult;
            spdBonus += secondMartialSoul.getSpeedMod() *
                tierMult *
                0.01f *
                secStageMult;
            sprBonus += secondMartialSoul.getSpiritMod() *
                tierMult *
                0.5f *
                secStageMult;
        }

        for (int i = 0; i < soulBones.length; i++) {
            SoulBone bone = soulBones[i];
            if (bone != null) {
                atkBonus += bone.getScaledAttackBonus(soulPower);
                defBonus += bone.getScaledDefenseBonus(soulPower);
                spdBonus += bone.getSpeedBonus();
                sprBonus += bone.getHealthBonus();
                baseMaxPower += bone.getSpiritPowerBonus();
                // A bone's spirit power bonus also adds 1% of itself to regen; its health bonus is
                // counted toward the spirit bonus.
                baseRegen += bone.getSpiritPowerBonus() * 0.01f;

                SoulBoneSlot slot = SoulBoneSlot.fromIndex(i);
                if (slot != null) {
                    int evoStage = com.ixvomex.mod.system.bone.BoneEvolution.getEvolutionStage(soulPower, bone.getBeastAge());
                    // Evolution multiplier minus 1 is the extra share: a multiplier of 1.3 adds
                    // another 30% of the bone's scaled attack and defense.
                    float evoMult = com.ixvomex.mod.system.bone.BoneEvolution.getStatMultiplier(evoStage) - 1f;
                    if (evoMult > 0) {
                        atkBonus += bone.getScaledAttackBonus(soulPower) * evoMult;
                        defBonus += bone.getScaledDefenseBonus(soulPower) * evoMult;
                    }
                    // The passive array is read by position: attack, defense, speed, spirit, then
                    // max spirit power.
                    float[] passives = com.ixvomex.mod.system.bone.BoneEvolution.getPassiveBonuses(evoStage, slot);
                    atkBonus     += passives[0];
                    defBonus     += passives[1];
                    spdBonus     += passives[2];
                    sprBonus     += passives[3];
                    baseMaxPower += passives[4];
                }
            }
        }

        // Level floors for technique tiers (ghost shadow 10/40/70, crane dragon 15/45/75, eyes
        // 20/45/70/90). They only raise a tier and never lower one earned through XP.
        int gsTier = 0;
        if (soulPower >= 70) gsTier = 3;
        else if (soulPower >= 40) gsTier = 2;
        else if (soulPower >= 10) gsTier = 1;
        if (gsTier > ghostShadowTier) ghostShadowTier = gsTier;

        int cdTier = 0;
        if (soulPower >= 75) cdTier = 3;
        else if (soulPower >= 45) cdTier = 2;
        else if (soulPower >= 15) cdTier = 1;
        if (cdTier > craneDragonTier) craneDragonTier = cdTier;

        int pdTier = 0;
        if (soulPower >= 90) pdTier = 4;
        else if (soulPower >= 70) pdTier = 3;
        else if (soulPower >= 45) pdTier = 2;
        else if (soulPower >= 20) pdTier = 1;
        if (pdTier > purpleDemonEyesTier) purpleDemonEyesTier = pdTier;

        // Added after the tier floor is applied, so reaching level 10 grants the tier-1 speed
        // bonus right away.
        spdBonus += GhostShadowTrack.getPassiveSpeedBonus(ghostShadowTier);

        // The avatar multipliers stack on these: with both active, attack is multiplied by 5 and
        // max spirit power by 3.
        if (trueMartialSoulActive) {
            atkBonus *= 2f;
            defBonus *= 1.8f;
            spdBonus *= 1.5f;
            sprBonus *= 1.5f;
            baseMaxPower *= 1.5f;
        }

        if (spiritAvatarActive) {
            atkBonus *= 2.5f;
            defBonus *= 2f;
            spdBonus *= 1.8f;
            sprBonus *= 2f;
            baseMaxPower *= 2f;
        }

        // Talent touches only attack and defense: talent 1 gives 1.0, and talent 20 gives 1 + 19 *
        // 0.025 = 1.475.
        float talentMod = 1f + (innateSoulPower - 1) * 0.025f;
        atkBonus *= talentMod;
        defBonus *= talentMod;

        if (griefStatPenalty > 0) {
            // Penalty 30 scales every stat and regen by 0.7; the cap of 50 keeps at least half.
            float griefMult = 1f - (Math.min(50, griefStatPenalty) / 100f);
            atkBonus *= griefMult;
            defBonus *= griefMult;
            spdBonus *= griefMult;
            sprBonus *= griefMult;
            baseMaxPower *= griefMult;
            baseRegen *= griefMult;
        }

        // Applied last and only to max spirit power, after grief and the other multipliers.
        float bloodlineSp =
            com.ixvomex.mod.system.bloodline.BloodlineReincarnationManager.getSpiritPowerMultiplier(
                this
            );
        baseMaxPower *= bloodlineSp;

        // Current spirit power is not adjusted here; only the cap, regen and bonuses are replaced.
        this.maxSpiritPower = baseMaxPower;
        this.spiritPowerRegen = baseRegen;
        this.attackBonus = atkBonus;
        this.defenseBonus = defBonus;
        this.speedBonus = spdBonus;
        this.spiritBonus = sprBonus;
    }

    /**
     * Writes all persistent state under fixed keys that deserializeNBT reads back. Derived stats
     * and rank are left out because a load rebuilds them. Ring, innate and bone cooldowns, spirit
     * slot timers and the transient fields are not among the keys.
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("SoulPower", soulPower);
        tag.m_128350_("SoulPowerProgress", soulPowerProgress);
        tag.m_128359_("MartialSoul", martialSoul.name());
        tag.m_128359_("SecondMartialSoul", secondMartialSoul.name());
        tag.m_128379_("HasTwinSpirits", hasTwinSpirits);
        tag.m_128379_("TrueMartialSoulActive", trueMartialSoulActive);
        tag.m_128379_("SpiritAvatarActive", spiritAvatarActive);
        tag.m_128405_("SpiritAvatarTicks", spiritAvatarTicksRemaining);
        // A null inheritance is written as an empty string, which hasDivineInheritance treats as
        // none.
        tag.m_128359_("DivineInheritance", divineInheritance == null ? "" : divineInheritance);
        tag.m_128379_("DivineCapWarned", divineCapWarned);

        CompoundTag herbTag = new CompoundTag();
        for (Map.Entry<String, Integer> entry : herbsConsumed.entrySet()) {
            herbTag.m_128405_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("HerbsConsumed", herbTag);

        // Each recipe is stored as its own compound with an Id entry, and deserializeNBT reads
        // them back the same way.
        ListTag recipesTag = new ListTag();
        for (String recipeId :
            discoveredRecipes) {
            CompoundTag rt
                = new CompoundTag();
            rt.m_128359_("Id", recipeId);
            recipesTag.add(rt);
        }
        tag.m_128365_(
            "DiscoveredRecipes",
            recipesTag
        );

        tag.m_128405_("FoundationInstability", foundationInstability);
        tag.m_128379_("BreakthroughPending", breakthroughPending);
        tag.m_128405_("LastBreakthroughLevel", lastBreakthroughLevel);
        tag.m_128379_("MartialSoulChosen", martialSoulChosen);
        tag.m_128350_("CurrentSpiritPower", currentSpiritPower);
        tag.m_128405_("InnateSoulPower", innateSoulPower);
        tag.m_128379_("SpiritAwakened", spiritAwakened);
        tag.m_128379_("RingAuraActive", ringAuraActive);
        tag.m_128405_("MeditationTicks", meditationTicks);

        tag.m_128405_("ActiveSkillSlot", activeSkillSlot);
        tag.m_128350_("AtkScale", atkScale);
        tag.m_128350_("DefScale", defScale);
        tag.m_128350_("SpdScale", spdScale);
        // Written as a marker with every save; on load, its absence together with a speed scale of
        // 1 or less causes the scale to be reset to 10.
        tag.m_128379_("SpdScaleV2", true);
        tag.m_128350_("SprScale", sprScale);

        tag.m_128405_("AlchemyLevel", alchemyLevel);
        tag.m_128405_("AlchemyXP", alchemyXP);
        tag.m_128405_("TotalPillsCrafted", totalPillsCrafted);
        tag.m_128405_("ConsecutiveSuccesses", consecutiveSuccesses);

        ListTag ringsTag = new ListTag();
        for (SoulRing ring : soulRings) {
            ringsTag.add(ring.serializeNBT());
        }
        tag.m_128365_("SoulRings", ringsTag);

        ListTag innateTag = new ListTag();
        for (InnateSoulSkill skill : innateSkills) {
            innateTag.add(skill.serializeNBT());
        }
        tag.m_128365_("InnateSkills", innateTag);

        tag.m_128405_("ActiveInnateSlot", activeInnateSlot);

        // One entry per slot, empty ones included; BoneData appears only for filled slots, which
        // is how a load tells an empty slot from a filled one.
        ListTag bonesTag = new ListTag();
        for (int i = 0; i < soulBones.length; i++) {
            CompoundTag boneTag = new CompoundTag();
            boneTag.m_128405_("SlotIndex", i);
            if (soulBones[i] != null) {
                boneTag.m_128365_("BoneData", soulBones[i].serializeNBT());
            }
            bonesTag.add(boneTag);
        }
        tag.m_128365_("SoulBones", bonesTag);

        tag.m_128365_("Tournament", tournamentState.serializeNBT());

        tag.m_128405_("EyesTier", purpleDemonEyesTier);
        tag.m_128405_("EyesXP", purpleDemonEyesXP);

        tag.m_128405_("GhostTier", ghostShadowTier);
        tag.m_128405_("GhostXP", ghostShadowXP);
        tag.m_128405_("CraneTier", craneDragonTier);
        tag.m_128405_("CraneXP", craneDragonXP);

        tag.m_128365_("Faction", factionData.serializeNBT());

        tag.m_128365_("Sect", sectData.serializeNBT());

        tag.m_128365_("Contracts", contractData.serializeNBT());

        tag.m_128379_("DomainActive", domainActive);
        tag.m_128405_("DomainCD", domainCooldownTicks);

        tag.m_128365_("Quests", questData.save());

        tag.m_128405_("MartialSoulStage", martialSoulStage);
        tag.m_128405_("LastNotifiedStage", lastNotifiedStage);
        // Each awakening item is wrapped in a compound under the key k.
        net.minecraft.nbt.ListTag awakTag = new net.minecraft.nbt.ListTag();
        for (String item : consumedAwakeningItems) {
            CompoundTag it = new CompoundTag();
            it.m_128359_("k", item);
            awakTag.add(it);
        }
        tag.m_128365_("AwakeningItems", awakTag);

        tag.m_128365_("Companion", companion.save());

        tag.m_128405_("GriefStatPenalty", griefStatPenalty);
        tag.m_128405_("SevenKillCharges", sevenKillCharges);
        tag.m_128359_("DouluoTitle", douluoTitle == null ? "" : douluoTitle);
        tag.m_128405_("LastCeremonyRank", lastCeremonyRank);
        // Written as a whole int array; the loader copies back only as many values as both arrays
        // hold.
        tag.m_128385_("AcademyCooldowns", academyTrainingCooldowns);
        tag.m_128379_("MysteriousHeaven", mysteriousHeavenUnlocked);
        tag.m_128379_("PurpleDemonEyesUnlocked", purpleDemonEyesUnlocked);
        tag.m_128405_("SparringWins", sparringWins);
        tag.m_128385_(
            "TangSectCrafts",
            tangSectCraftsByTier
        );

        net.minecraft.nbt.CompoundTag featTag
            = new net.minecraft.nbt.CompoundTag();
        for (java.util.Map.Entry<
            String,
            Integer
        > e : featMastery.entrySet()) featTag.m_128405_(
            e.getKey(),
            e.getValue()
        );
        tag.m_128365_("FeatMastery", featTag);

        // Trial feats and bloodline traits are stored as lists of plain strings, while feat
        // mastery and infusions are stored as compounds keyed by id.
        net.minecraft.nbt.ListTag trialList
            = new net.minecraft.nbt.ListTag();
        for (String tf : trialFeats) trialList.add(
            net
                .minecraft
                .nbt
                .StringTag
                .m_129297_(
                    tf
                )
        );
        tag.m_128365_("TrialFeats", trialList);

        net.minecraft.nbt.CompoundTag infTag = new net.minecraft.nbt.CompoundTag();
        for (java.util.Map.Entry<String, String> ie : innateInfusions.entrySet()) infTag.m_128359_(
            ie.getKey(),
            ie.getValue()
        );
        tag.m_128365_("InnateInfusions", infTag);

        tag.m_128379_("BloodlineOptIn", bloodlineOptIn);
        tag.m_128405_(
            "ReincarnationCount",
            reincarnationCount
        );
        tag.m_128379_(
            "AscensionPromptShown",
            ascensionPromptShown
        );
        tag.m_128379_(
            "HasAscendedDragonRealm",
            hasAscendedToDragonRealm
        );
        tag.m_128359_(
            "DragonBloodlineId",
            dragonBloodlineId
        );
        tag.m_128405_(
            "BloodlineEssence",
            bloodlineEssence
        );
        tag.m_128405_(
            "BodyReformationStage",
            bodyReformationStage
        );
        tag.m_128405_(
            "BattleArmorTier",
            battleArmorTier
        );
        tag.m_128365_("SoulSpirits", soulSpirits.save());

        ListTag traitList = new ListTag();
        for (String tid : bloodlineTraitIds) {
            traitList.add(net.minecraft.nbt.StringTag.m_129297_(tid));
        }
        tag.m_128365_("BloodlineTraits", traitList);

        return tag;
    }

    /**
     * Restores state from a tag written by serializeNBT, then rebuilds derived stats. Some
     * collections are cleared up front, while others (infusions, trial feats, feat mastery,
     * sub-records) are replaced only when their key exists, so a tag lacking those keys keeps the
     * current contents.
     */
    public void deserializeNBT(CompoundTag tag) {
        soulPower = tag.m_128451_("SoulPower");
        soulPowerProgress = tag.m_128457_("SoulPowerProgress");
        // Rank is not stored; it is derived here from the loaded level.
        rank = CultivationRank.fromLevel(soulPower);
        // Both souls share one parse, so an unknown name in either resets both to NONE.
        try {
            martialSoul = MartialSoulType.valueOf(tag.m_128461_("MartialSoul"));
            secondMartialSoul = MartialSoulType.valueOf(tag.m_128461_("SecondMartialSoul"));
        } catch (IllegalArgumentException e) {
            martialSoul = MartialSoulType.NONE;
            secondMartialSoul = MartialSoulType.NONE;
        }
        hasTwinSpirits = tag.m_128471_("HasTwinSpirits");
        trueMartialSoulActive = tag.m_128471_("TrueMartialSoulActive");
        spiritAvatarActive = tag.m_128471_("SpiritAvatarActive");
        spiritAvatarTicksRemaining = tag.m_128451_("SpiritAvatarTicks");
        divineInheritance = tag.m_128461_("DivineInheritance");
        divineCapWarned = tag.m_128471_("DivineCapWarned");
        herbsConsumed.clear();
        if (tag.m_128441_("HerbsConsumed")) {
            CompoundTag herbTag = tag.m_128469_("HerbsConsumed");
            for (String key : herbTag.m_128431_()) {
                herbsConsumed.put(key, herbTag.m_128451_(key));
            }
        }
        // The three starter recipes are added back before the saved ones, so they stay known even
        // for a tag without recipes.
        discoveredRecipes.clear();
        discoveredRecipes.addAll(
            java
                .util
                .Arrays
                .asList(
                    "qi_gathering",
                    "spirit_recovery",
                    "spirit_calming"
                )
        );
        if (
            tag.m_128441_(
                "DiscoveredRecipes"
            )
        ) {
            ListTag recipesTag
                =
                tag.m_128437_(
                    "DiscoveredRecipes",
                    10
                );
            for (
                int i = 0;
                i < recipesTag.size();
                i++
            ) discoveredRecipes.add(
                recipesTag.m_128728_(
                    i
                ).m_128461_(
                    "Id"
                )
            );
        }
        foundationInstability = tag.m_128451_("FoundationInstability");
        breakthroughPending = tag.m_128471_("BreakthroughPending");
        lastBreakthroughLevel = tag.m_128451_("LastBreakthroughLevel");
        martialSoulChosen = tag.m_128471_("MartialSoulChosen");
        currentSpiritPower = tag.m_128457_("CurrentSpiritPower");
        innateSoulPower = tag.m_128451_("InnateSoulPower");
        spiritAwakened = tag.m_128471_("SpiritAwakened");
        ringAuraActive = tag.m_128471_("RingAuraActive");
        meditationTicks = tag.m_128451_("MeditationTicks");
        activeSkillSlot = tag.m_128451_("ActiveSkillSlot");

        // Scales fall back to their defaults when a key is absent, while most other fields are
        // read without a presence check.
        atkScale = tag.m_128441_("AtkScale") ? tag.m_128457_("AtkScale") : 1f;
        defScale = tag.m_128441_("DefScale") ? tag.m_128457_("DefScale") : 1f;

        spdScale = tag.m_128441_("SpdScale") ? tag.m_128457_("SpdScale") : 10f;
        // Converts a speed scale from a tag that lacks the marker written by serializeNBT: a value
        // of 1 or less is taken as the 0..1 range and replaced by the full default of 10.
        if (spdScale <= 1f && !tag.m_128441_("SpdScaleV2")) spdScale = 10f;
        sprScale = tag.m_128441_("SprScale") ? tag.m_128457_("SprScale") : 1f;

        // Alchemy level falls back to 1 when the key is absent, matching the field's starting
        // value.
        alchemyLevel = tag.m_128441_("AlchemyLevel") ? tag.m_128451_("AlchemyLevel") : 1;
        alchemyXP = tag.m_128451_("AlchemyXP");
        totalPillsCrafted = tag.m_128451_("TotalPillsCrafted");
        consecutiveSuccesses = tag.m_128451_("ConsecutiveSuccesses");

        // Rings and innate skills are replaced wholesale in saved order, so each innate skill
        // stays aligned with its ring index.
        soulRings.clear();
        ListTag ringsTag = tag.m_128437_("SoulRings", 10);
        for (int i = 0; i < ringsTag.size(); i++) {
            soulRings.add(SoulRing.fromNBT(ringsTag.m_128728_(i)));
        }

        innateSkills.clear();
        if (tag.m_128441_("InnateSkills")) {
            ListTag innateTag = tag.m_128437_("InnateSkills", 10);
            for (int i = 0; i < innateTag.size(); i++) {
                innateSkills.add(InnateSoulSkill.fromNBT(innateTag.m_128728_(i)));
            }
        }
        activeInnateSlot = tag.m_128441_("ActiveInnateSlot") ? tag.m_128451_("ActiveInnateSlot") : 0;

        // Slot indices outside 0..6 in the tag are skipped.
        if (tag.m_128441_("SoulBones")) {
            ListTag bonesTag = tag.m_128437_("SoulBones", 10);
            for (int i = 0; i < bonesTag.size(); i++) {
                CompoundTag boneTag = bonesTag.m_128728_(i);
                int slotIdx = boneTag.m_128451_("SlotIndex");
                // Bones are not cleared first, so slots missing from the tag keep their current
                // bone. A listed slot lacking BoneData is emptied.
                if (slotIdx >= 0 && slotIdx < soulBones.length) {
                    soulBones[slotIdx] = boneTag.m_128441_("BoneData")
                        ? SoulBone.fromNBT(boneTag.m_128469_("BoneData"))
                        : null;
                }
            }
        }

        if (tag.m_128441_("Tournament")) {
            tournamentState.deserializeNBT(tag.m_128469_("Tournament"));
        }

        purpleDemonEyesTier = tag.m_128451_("EyesTier");
        purpleDemonEyesXP = tag.m_128451_("EyesXP");

        ghostShadowTier = tag.m_128451_("GhostTier");
        ghostShadowXP = tag.m_128451_("GhostXP");
        craneDragonTier = tag.m_128451_("CraneTier");
        craneDragonXP = tag.m_128451_("CraneXP");

        if (tag.m_128441_("Faction")) {
            factionData.deserializeNBT(
                tag.m_128469_("Faction")
            );
        }

        if (tag.m_128441_("Sect")) {
            sectData.deserializeNBT(
                tag.m_128469_("Sect")
            );
        }

        if (tag.m_128441_("Contracts")) {
            contractData.deserializeNBT(
                tag.m_128469_("Contracts")
            );
        }

        domainActive = tag.m_128471_("DomainActive");
        domainCooldownTicks = tag.m_128451_("DomainCD");

        if (tag.m_128441_("Quests")) {
            questData.load(tag.m_128469_("Quests"));
        }
        martialSoulStage = tag.m_128451_("MartialSoulStage");
        lastNotifiedStage = tag.m_128451_("LastNotifiedStage");
        // Empty item names are skipped, matching consumeAwakeningItem, which never stores them.
        consumedAwakeningItems.clear();
        if (tag.m_128441_("AwakeningItems")) {
            net.minecraft.nbt.ListTag awakTag = tag.m_128437_("AwakeningItems", 10);
            for (int i = 0; i < awakTag.size(); i++) {
                String k = awakTag.m_128728_(i).m_128461_("k");
                if (!k.isEmpty()) consumedAwakeningItems.add(k);
            }
        }

        if (tag.m_128441_("Companion")) companion.load(tag.m_128469_("Companion"));

        griefStatPenalty = tag.m_128451_("GriefStatPenalty");
        sevenKillCharges = tag.m_128451_("SevenKillCharges");
        douluoTitle = tag.m_128461_("DouluoTitle");
        lastCeremonyRank = tag.m_128451_("LastCeremonyRank");
        // Copies only the overlap, so a shorter saved array leaves the remaining cooldowns as they
        // were.
        if (tag.m_128441_("AcademyCooldowns")) {
            int[] cd = tag.m_128465_("AcademyCooldowns");
            for (int i = 0; i < Math.min(cd.length, academyTrainingCooldowns.length); i++) {
                academyTrainingCooldowns[i] = cd[i];
            }
        }
        mysteriousHeavenUnlocked = tag.m_128471_("MysteriousHeaven");
        purpleDemonEyesUnlocked = tag.m_128471_("PurpleDemonEyesUnlocked");
        sparringWins = tag.m_128451_("SparringWins");

        if (tag.m_128441_("InnateInfusions")) {
            innateInfusions.clear();
            net.minecraft.nbt.CompoundTag it
                = tag.m_128469_(
                    "InnateInfusions"
                );
            for (String k : it.m_128431_()) innateInfusions.put(
                k,
                it.m_128461_(
                    k
                )
            );
        }
        if (tag.m_128441_("TrialFeats")) {
            trialFeats.clear();
            net.minecraft.nbt.ListTag tl
                = tag.m_128437_("TrialFeats", 8);
            for (int i = 0; i < tl.size(); i++) trialFeats.add(
                tl.m_128778_(i)
            );
        }
        if (tag.m_128441_("FeatMastery")) {
            featMastery.clear();
            net.minecraft.nbt.CompoundTag featTag
                = tag.m_128469_("FeatMastery");
            for (String k : featTag.m_128431_()) featMastery.put(
                k,
                featTag.m_128451_(k)
            );
        }
        if (
            tag.m_128441_(
                "TangSectCrafts"
            )
        ) {
            int[] crafts
                = tag.m_128465_(
                    "TangSectCrafts"
                );
            for (
                int i = 0;
                i <
                    Math.min(
                        crafts.length,
                        tangSectCraftsByTier.length
                    );
                i++
            ) tangSectCraftsByTier[i] = crafts[i];
        }
        bloodlineOptIn = tag.m_128471_("BloodlineOptIn");
        reincarnationCount
            =
            tag.m_128451_(
                "ReincarnationCount"
            );
        ascensionPromptShown
            =
            tag.m_128471_(
                "AscensionPromptShown"
            );
        hasAscendedToDragonRealm
            =
            tag.m_128471_(
                "HasAscendedDragonRealm"
            );
        dragonBloodlineId
            =
            tag.m_128461_(
                "DragonBloodlineId"
            );
        bloodlineEssence
            =
            tag.m_128451_(
                "BloodlineEssence"
            );
        bodyReformationStage
            =
            tag.m_128451_(
                "BodyReformationStage"
            );
        battleArmorTier
            =
            tag.m_128451_(
                "BattleArmorTier"
            );
        if (
            tag.m_128441_(
                "SoulSpirits"
            )
        ) soulSpirits.load(
            tag.m_128469_(
                "SoulSpirits"
            )
        );

        // Cleared even when the key is absent, so a tag without traits empties the list.
        bloodlineTraitIds.clear();
        if (tag.m_128425_("BloodlineTraits", 9)) {
            ListTag list = tag.m_128437_("BloodlineTraits", 8);
            for (int i = 0; i < list.size(); i++) {
                bloodlineTraitIds.add(list.m_128778_(i));
            }
        }

        // Must come last: it reads level, souls, rings, bones, awakening items, bloodline data and
        // technique tiers, all of which are loaded above.
        recalculateStats();
    }

    /**
     * Copies through a full serialize and deserialize round trip, so only persisted fields carry
     * over; cooldowns not written to the tag end up at zero.
     */
    public void copyFrom(CultivationData other) {
        this.deserializeNBT(other.serializeNBT());
    }

    public float getProgress() {
        return soulPowerProgress;
    }

    public void setProgress(float p) {
        soulPowerProgress = p;
        markDirty();
    }

    public MartialSoulType getTwinMartialSoul() {
        return secondMartialSoul;
    }

    /**
     * Unlike setSecondMartialSoul, this marks the data dirty but does not rebuild stats, and it
     * sets the twin flag only for a type other than NONE.
     */
    public void setTwinMartialSoul(MartialSoulType t) {
        this.secondMartialSoul = t;
        if (t != MartialSoulType.NONE) this.hasTwinSpirits = true;
        markDirty();
    }

    public int getInnateTalent() {
        return innateSoulPower;
    }

    public void setInnateTalent(int v) {
        this.innateSoulPower = Math.max(1, Math.min(20, v));
        markDirty();
    }

    public int getAlchemyLevel() {
        return alchemyLevel;
    }

    public int getAlchemyXP() {
        return alchemyXP;
    }

    /**
     * XP needed for the next alchemy level: 95 at level 1, 150 at level 2, 590 at level 10.
     */
    public int getAlchemyXPForNextLevel() {
        return 40 + alchemyLevel * 55;
    }

    public int getTotalPillsCrafted() {
        return totalPillsCrafted;
    }

    public int getConsecutiveSuccesses() {
        return consecutiveSuccesses;
    }

    /**
     * Success chance clamped to 0.10..0.98. Alchemy level 3 making a level 5 recipe with a
     * 3-success streak gives 0.48 + 0.06 - 0.24 = 0.30, plus the sect's alchemy bonus.
     */
    public float getAlchemySuccessRate(int recipeLevel) {
        float base = 0.36f + alchemyLevel * 0.04f;
        float streakBonus = Math.min(0.15f, consecutiveSuccesses * 0.02f);
        // Only one of these two can be non-zero: a penalty of 12% per level when the recipe is
        // above the alchemist, or a bonus of 4% per level when below.
        float levelPenalty = Math.max(0, (recipeLevel - alchemyLevel) * 0.12f);
        float masteryBonus = Math.max(0, (alchemyLevel - recipeLevel) * 0.04f);
        float sectBonus = sectData.getCurrentSect().alchemyBonus / 100f;
        return Math.max(0.10f, Math.min(0.98f, base + streakBonus + masteryBonus + sectBonus - levelPenalty));
    }

    /**
     * Adds XP and levels up as many times as it covers, up to level 10, returning whether any
     * level was gained. From level 1 with 0 XP, adding 260 gives level 2 with 165, then level 3
     * with 15.
     */
    public boolean addAlchemyXP(int xp) {
        alchemyXP += xp;
        boolean leveled = false;
        while (alchemyXP >= getAlchemyXPForNextLevel() && alchemyLevel < 10) {
            alchemyXP -= getAlchemyXPForNextLevel();
            alchemyLevel++;
            leveled = true;
        }
        // At the top level the stored XP is capped at one level's worth, so it cannot grow without
        // bound.
        if (alchemyLevel >= 10) {
            alchemyXP = Math.min(alchemyXP, getAlchemyXPForNextLevel());
        }
        markDirty();
        return leveled;
    }

    /**
     * Counts every craft; a failure resets the streak that feeds the success bonus.
     */
    public void recordPillCraft(boolean success) {
        totalPillsCrafted++;
        if (success) {
            consecutiveSuccesses++;
        } else {
            consecutiveSuccesses = 0;
        }
        markDirty();
    }

    public void setAlchemyLevel(int v) {
        this.alchemyLevel = Math.max(1, Math.min(10, v));
    }

    public void setAlchemyXP(int v) {
        this.alchemyXP = Math.max(0, v);
    }

    public void setTotalPillsCrafted(int v) {
        this.totalPillsCrafted = Math.max(0, v);
    }

    public void setConsecutiveSuccesses(int v) {
        this.consecutiveSuccesses = Math.max(0, v);
    }

    /**
     * Caps at the current max but does not floor at zero.
     */
    public void setCurrentSpiritPower(float sp) {
        currentSpiritPower = Math.min(sp, maxSpiritPower);
    }

    public void setTrueMartialSoulActive(boolean v) {
        trueMartialSoulActive = v;
        markDirty();
    }

    public void setMartialSoulChosen(boolean v) {
        martialSoulChosen = v;
        markDirty();
    }

    public float getTotalAttackBonus() {
        return attackBonus;
    }

    public float getTotalDefenseBonus() {
        return defenseBonus;
    }

    public float getTotalSpeedBonus() {
        return speedBonus;
    }

    public float getTotalSpiritBonus() {
        return spiritBonus;
    }

    public float getAttackBonus() {
        return attackBonus;
    }

    public float getDefenseBonus() {
        return defenseBonus;
    }

    public float getSpeedBonus() {
        return speedBonus;
    }

    public float getAffinityRating() {
        return affinityRating;
    }

    public float getCultivationSpeedMult() {
        return cultivationSpeedMult;
    }

    public int getMartialSoulStage() {
        return martialSoulStage;
    }

    public int getLastNotifiedStage() {
        return lastNotifiedStage;
    }

    public void setLastNotifiedStage(int stage) {
        this.lastNotifiedStage = stage;
    }

    public void setMartialSoulStage(int stage) {
        this.martialSoulStage = stage;
    }

    /**
     * Items are joined with commas; the CSV setter below splits them again and drops empty pieces.
     */
    public String getConsumedAwakeningItemsCsv() {
        return String.join(",", consumedAwakeningItems);
    }

    public void setConsumedAwakeningItemsFromCsv(String csv) {
        consumedAwakeningItems.clear();
        if (csv == null || csv.isEmpty()) return;
        for (String s : csv.split(",")) {
            if (!s.isEmpty()) consumedAwakeningItems.add(s);
        }
    }

    public boolean hasConsumedAwakeningItem(String item) {
        return consumedAwakeningItems.contains(item);
    }

    /**
     * Stats are rebuilt because awakening items change the martial soul stage and its stat
     * multiplier.
     */
    public void consumeAwakeningItem(String item) {
        if (item == null || item.isEmpty()) return;
        consumedAwakeningItems.add(item);
        recalculateStats();
        markDirty();
    }

    public float getSpiritBonus() {
        return spiritBonus;
    }

    public void clearRings() {
        soulRings.clear();
    }

    /**
     * Adds a ring without the level, age or mutation checks of tryAbsorbSoulRing and without
     * rebuilding stats or innate skills; only the nine-ring limit applies.
     */
    public void addRing(SoulRing ring) {
        if (soulRings.size() < 9) {
            soulRings.add(ring);
            markDirty();
        }
    }

    public CompanionData getCompanion() {
        return companion;
    }

    public int getGriefStatPenalty() {
        return griefStatPenalty;
    }

    /**
     * Clamps to 0..50 and rebuilds stats right away, since the penalty scales all of them.
     */
    public void setGriefStatPenalty(int v) {
        griefStatPenalty = Math.max(0, Math.min(50, v));
        recalculateStats();
        markDirty();
    }

    public int getSevenKillCharges() {
        return sevenKillCharges;
    }

    /**
     * Clamps to the current cap from getSevenKillMaxCharges, which is 0 without the sword soul.
     */
    public void setSevenKillCharges(int v) {
        sevenKillCharges = Math.max(0, Math.min(getSevenKillMaxCharges(), v));
        markDirty();
    }

    public String getDouluoTitle() {
        return douluoTitle == null ? "" : douluoTitle;
    }

    public boolean hasDouluoTitle() {
        return douluoTitle != null && !douluoTitle.isEmpty();
    }

    /**
     * Trims the title and accepts 2..20 characters without control characters, DEL or the section
     * sign Minecraft uses for text formatting codes. Returns false and keeps the old title on
     * rejection.
     */
    public boolean setDouluoTitle(String title) {
        if (title == null) return false;
        String cleaned = title.trim();
        if (cleaned.length() < 2 || cleaned.length() > 20) return false;
        for (char c : cleaned.toCharArray()) {
            if (c < 0x20 || c == 0x7F || c == '\u00A7') return false;
        }
        this.douluoTitle = cleaned;
        markDirty();
        return true;
    }

    public int getLastCeremonyRank() {
        return lastCeremonyRank;
    }

    public void setLastCeremonyRank(int rank) {
        this.lastCeremonyRank = rank;
        markDirty();
    }

    /**
     * Ceremony levels: every tenth level from 10 to 90, plus 95 and 99.
     */
    public static boolean isCeremonyMilestone(int rank) {
        return rank == 10
            ||
            rank == 20
            ||
            rank == 30
            ||
            rank == 40
            ||
            rank == 50
            ||
            rank == 60
            ||
            rank == 70
            ||
            rank == 80
            ||
            rank == 90
            ||
            rank == 95
            ||
            rank == 99;
    }

    public int getAcademyCooldown(int teacherIndex) {
        if (teacherIndex < 0 || teacherIndex >= academyTrainingCooldowns.length) return 0;
        return academyTrainingCooldowns[teacherIndex];
    }

    public void setAcademyCooldown(int teacherIndex, int ticks) {
        if (teacherIndex < 0 || teacherIndex >= academyTrainingCooldowns.length) return;
        academyTrainingCooldowns[teacherIndex] = Math.max(0, ticks);
        markDirty();
    }

    /**
     * Marks the data dirty only when some cooldown actually ran this tick, so idle ticks do not
     * cause saves.
     */
    public void tickAcademyCooldowns() {
        boolean any = false;
        for (int i = 0; i < academyTrainingCooldowns.length; i++) {
            if (academyTrainingCooldowns[i] > 0) {
                academyTrainingCooldowns[i]--;
                any = true;
            }
        }
        if (any) markDirty();
    }

    public boolean isMysteriousHeavenUnlocked() {
        return mysteriousHeavenUnlocked;
    }

    public void unlockMysteriousHeaven() {
        if (!mysteriousHeavenUnlocked) {
            mysteriousHeavenUnlocked = true;
            markDirty();
        }
    }

    public boolean isPurpleDemonEyesUnlocked() {
        return purpleDemonEyesUnlocked;
    }

    public void unlockPurpleDemonEyes() {
        if (!purpleDemonEyesUnlocked) {
            purpleDemonEyesUnlocked = true;
            markDirty();
        }
    }

    public int getSparringWins() {
        return sparringWins;
    }

    public void incrementSparringWins() {
        sparringWins++;
        markDirty();
    }

    /**
     * Tiers run from 1 to 6 and map directly to array indices; index 0 is never read or written
     * here.
     */
    public int getTangSectCraftsInTier(int tier) {
        if (tier < 1 || tier > 6) return 0;
        return tangSectCraftsByTier[tier];
    }

    public void incrementTangSectCraftsInTier(int tier) {
        if (tier < 1 || tier > 6) return;
        tangSectCraftsByTier[tier]++;
        markDirty();
    }

    public int getTangSectMasteryRank() {
        return TangSectMastery.getMasteryRank(
            tangSectCraftsByTier
        );
    }

    /**
     * Returns a copy, so callers cannot change stored counts through it.
     */
    public int[] getTangSectCraftsByTierCopy() {
        return tangSectCraftsByTier.clone();
    }

    public boolean isBloodlineOptIn() {
        return bloodlineOptIn;
    }

    /**
     * These bloodline flag setters mark dirty only when the value actually changes.
     */
    public void setBloodlineOptIn(boolean v) {
        if (this.bloodlineOptIn != v) {
            this.bloodlineOptIn = v;
            markDirty();
        }
    }

    public int getReincarnationCount() {
        return reincarnationCount;
    }

    public void incrementReincarnationCount() {
        reincarnationCount++;
        markDirty();
    }

    public boolean isAscensionPromptShown() {
        return ascensionPromptShown;
    }

    public void setAscensionPromptShown(boolean v) {
        if (this.ascensionPromptShown != v) {
            this.ascensionPromptShown = v;
            markDirty();
        }
    }

    public boolean hasAscendedToDragonRealm() {
        return hasAscendedToDragonRealm;
    }

    public void setAscendedToDragonRealm(boolean v) {
        if (this.hasAscendedToDragonRealm != v) {
            this.hasAscendedToDragonRealm = v;
            markDirty();
        }
    }

    public String getDragonBloodlineId() {
        return dragonBloodlineId;
    }

    public void setDragonBloodlineId(String id) {
        this.dragonBloodlineId = id == null ? "" : id;
        markDirty();
    }

    public int getBloodlineEssence() {
        return bloodlineEssence;
    }

    /**
     * Negative amounts may be passed; the total floors at zero.
     */
    public void addBloodlineEssence(int amount) {
        this.bloodlineEssence = Math.max(0, this.bloodlineEssence + amount);
        markDirty();
    }

    public void setBloodlineEssence(int v) {
        this.bloodlineEssence = Math.max(0, v);
        markDirty();
    }

    public int getBodyReformationStage() {
        return bodyReformationStage;
    }

    /**
     * Reformation stage is clamped to 0..9 and armor tier to 0..4.
     */
    public void setBodyReformationStage(int s) {
        this.bodyReformationStage = Math.max(0, Math.min(9, s));
        markDirty();
    }

    public int getBattleArmorTier() {
        return battleArmorTier;
    }

    public void setBattleArmorTier(int t) {
        this.battleArmorTier = Math.max(0, Math.min(4, t));
        markDirty();
    }

    /**
     * Read-only view; traits change only through addBloodlineTrait and clearBloodlineTraits.
     */
    public java.util.List<String> getBloodlineTraitIds() {
        return java.util.Collections.unmodifiableList(bloodlineTraitIds);
    }

    public boolean hasBloodlineTrait(String traitId) {
        return bloodlineTraitIds.contains(traitId);
    }

    public void addBloodlineTrait(String traitId) {
        if (traitId != null && !bloodlineTraitIds.contains(traitId)) {
            bloodlineTraitIds.add(traitId);
            markDirty();
        }
    }

    public void clearBloodlineTraits() {
        bloodlineTraitIds.clear();
        markDirty();
    }

    /**
     * Resets progression to a new start at level 1. It keeps innate talent, bloodline traits and
     * counters, the dragon realm flags, feats, trial feats, infusions, soul spirits, faction,
     * contracts and tournament state, and does not change reincarnationCount. It ends with a stats
     * rebuild.
     */
    public void reincarnate() {

        // Fields are assigned directly instead of through setSoulPower, so no rank, unlock or
        // innate checks run until the final rebuild.
        soulPower = 1;
        soulPowerProgress = 0f;
        this.previousSoulPower = 1;
        rank = CultivationRank.SPIRIT_SCHOLAR;

        soulRings.clear();
        for (int i = 0; i < skillCooldowns.length; i++) skillCooldowns[i] = 0;
        activeSkillSlot = 0;
        absorbedBeastIds.clear();

        martialSoul = MartialSoulType.NONE;
        secondMartialSoul = MartialSoulType.NONE;
        hasTwinSpirits = false;
        trueMartialSoulActive = false;
        spiritAvatarActive = false;
        spiritAvatarTicksRemaining = 0;
        martialSoulChosen = false;
        spiritAwakened = false;
        martialSoulStage = 0;
        lastNotifiedStage = 0;
        consumedAwakeningItems.clear();
        sevenKillCharges = 0;

        innateSkills.clear();
        for (int i = 0; i < innateCooldowns.length; i++) {
            innateCooldowns[i] = 0;
        }
        activeInnateSlot = 0;

        maxSpiritPower = 100f;
        currentSpiritPower = 100f;
        spiritPowerRegen = 0.5f;
        attackBonus = 0f;
        defenseBonus = 0f;
        speedBonus = 0f;
        spiritBonus = 0f;
        affinityRating = 1.0f;
        cultivationSpeedMult = 1.0f;

        atkScale = defScale = sprScale = 1f;
        spdScale = 10f;

        // The companion and grief penalty reset together, so the stat cut does not carry into the
        // new life.
        companion.clearCompanion();
        griefStatPenalty = 0;

        foundationInstability = 0;
        breakthroughPending = false;
        lastBreakthroughLevel = 0;
        lastLevelUpTick = 0;

        for (int i = 0; i < soulBones.length; i++) soulBones[i] = null;
        for (int i = 0; i < boneCooldowns.length; i++) boneCooldowns[i] = 0;
        activeBoneSlot = -1;
        boneFlightActive = false;
        boneReflectActive = false;
        boneReflectTicksRemaining = 0;

        mysteriousHeavenUnlocked = false;
        purpleDemonEyesUnlocked = false;
        sparringWins = 0;
        for (int i = 0; i < academyTrainingCooldowns.length; i++) {
            academyTrainingCooldowns[i] = 0;
        }

        for (int i = 0; i < tangSectCraftsByTier.length; i++) {
            tangSectCraftsByTier[i] = 0;
        }

        purpleDemonEyesTier = 0;
        purpleDemonEyesXP = 0;
        ghostShadowTier = 0;
        ghostShadowXP = 0;
        craneDragonTier = 0;
        craneDragonXP = 0;

        divineInheritance = "";
        divineCapWarned = false;

        douluoTitle = "";
        lastCeremonyRank = 0;

        domainActive = false;
        domainTicksRemaining = 0;
        domainCooldownTicks = 0;

        alchemyLevel = 1;
        alchemyXP = 0;
        totalPillsCrafted = 0;
        consecutiveSuccesses = 0;
        herbsConsumed.clear();

        // This empties the recipe set entirely, starter recipes included.
        discoveredRecipes.clear();

        // Quest and sect resets swallow any throwable, so a failure in either does not stop the
        // rest of the reset.
        try { questData.getActive().clear(); } catch (Throwable ignored) {}

        // The sect is reset by loading an empty tag into it, leaving its defaults to SectData.
        try { sectData.deserializeNBT(new net.minecraft.nbt.CompoundTag()); } catch (Throwable ignored) {}

        ringAuraActive = false;
        meditationTicks = 0;
        ascensionPromptShown = false;

        // Stats are rebuilt last so derived values come from level 1, no souls, rings or bones,
        // and the current bloodline multiplier.
        markDirty();
        recalculateStats();
    }

    /**
     * Charge cap for whichever soul slot holds the sword soul; its stage is always computed for
     * that soul type. Stages 0 to 3 give 1, 3, 7 and 49, other stages give 0, and no sword soul
     * gives 0.
     */
    public int getSevenKillMaxCharges() {
        if (martialSoul != MartialSoulType.SEVEN_KILL_SWORD
            &&
            secondMartialSoul
                != MartialSoulType.SEVEN_KILL_SWORD) return 0;
        int stage =
            MartialSoulEvolution.computeStage(
                MartialSoulType.SEVEN_KILL_SWORD,
                soulPower,
                consumedAwakeningItems
            );
        switch (stage) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 7;
            case 3:
                return 49;
            default:
                return 0;
        }
    }

    /**
     * Adds one charge up to the cap; with no cap nothing changes.
     */
    public void incrementSevenKillCharge() {
        int cap =
            getSevenKillMaxCharges();
        if (cap <= 0) return;
        if (
            sevenKillCharges < cap
        ) {
            sevenKillCharges++;
            markDirty();
        }
    }

    /**
     * Spends all charges and returns a damage multiplier of 1 plus 0.5 per charge: 7 charges give
     * 4.5. With no charges or no cap it returns 1.0 and leaves the count alone.
     */
    public float consumeSevenKillCharges() {
        int cap =
            getSevenKillMaxCharges();
        if (
            cap <= 0 || sevenKillCharges <= 0
        ) return 1.0f;
        float
            mult
            =
            1.0f +
            (sevenKillCharges * 0.5f);
        sevenKillCharges = 0;
        markDirty();
        return mult;
    }
}
