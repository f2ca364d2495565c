/*
 * Routes a player's interaction with a WildCultivatorEntity to a role-specific dialogue based on
 * substrings of the NPC's role name, then runs that role's checks against the player's
 * CultivationData. handle is the only entry point: it resolves the role and the cultivation
 * capability, then hands off to one private handler. Each handler reads the held ItemStack to
 * decide between an informational reply and a paid action that uses up one item and changes sect,
 * faction, quest, feat or trial state. Every handler returns InteractionResult.CONSUME, and handle
 * returns null only when no role, no capability data or no matching role substring is found.
 */
package com.ixvomex.mod.entity.npc;

import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.faction.FactionData;
import com.ixvomex.mod.system.feat.FeatRegistry;
import com.ixvomex.mod.system.quest.QuestData;
import com.ixvomex.mod.system.sect.SectData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

public final class NpcInteractionManager {
    private static final String G = "\u00a7a";
    private static final String D = "\u00a7d";
    private static final String Y = "\u00a7e";
    private static final String W = "\u00a7f";
    private static final String R = "\u00a7c";
    private static final String GR = "\u00a77";
    private static final String GD = "\u00a76";
    private static final String B = "\u00a79";

    /**
     * Only static methods are declared, so the constructor is private and never called here.
     */
    private NpcInteractionManager() {}

    /**
     * Returns the handler's result, or null when the role name is null or empty, the capability
     * resolves to nothing, or the role matches none of the substring groups below.
     */
    public static InteractionResult handle(WildCultivatorEntity npc, ServerPlayer sp, ItemStack held) {
        String role = npc.getRoleName();
        if (role == null || role.isEmpty()) return null;

        // resolve().orElse(null) turns an absent capability into null, so players without
        // cultivation data fall through to the null return rather than reaching any handler.
        CultivationData data = sp.getCapability(CultivationCapability.CULTIVATION).resolve().orElse(null);
        if (data == null) return null;

        // Tang Sect Master
        if (role.contains("Tang") || role.contains("Hidden Weapons") || role.contains("Chamber Keeper")) {
            // The checks run in this order and the first match wins, so overlapping names go to
            // the earlier group: for example "Tang Sect Blacksmith" contains "Tang" and reaches
            // tangSectMaster, never blacksmith, and "Spirit Hall Teacher" goes to
            // spiritHallOfficial, not shrekTeacher.
            return tangSectMaster(npc, sp, data, held);
        }
        // Spirit Hall Official
        if (role.contains("Spirit Hall") || role.contains("Bishop") || role.contains("Enforcer") || role.contains("Pope")) {
            return spiritHallOfficial(npc, sp, data, held);
        }
        // Shrek instructors
        if (role.contains("Shrek") || role.contains("Teacher") || role.contains("Headmaster")) {
            return shrekTeacher(npc, sp, data, held);
        }
        // City of Slaughter Master
        if (role.contains("Slaughter") || role.contains("Hell Road")) {
            return slaughterMaster(npc, sp, data, held);
        }
        // Dragon Clan Sage
        if (role.contains("Dragon Clan Sage")) {
            return dragonSage(npc, sp, data, held);
        }
        // Site trial keepers
        if (role.contains("Sea God Acolyte") || role.contains("Haotian Guardian") || role.contains("Asura Shade")) {
            // The full role string is passed on because trialKeeper checks it a second time to
            // pick the site.
            return trialKeeper(npc, sp, data, held, role);
        }
        // Blacksmith
        if (role.contains("Blacksmith") || role.contains("Forge")) {
            return blacksmith(npc, sp, data, held);
        }

        // A role such as "Merchant" matches no group and yields null.
        return null;
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Tang Sect Master
    //  - First contact: offer enrollment as disciple (rank 20+)
    //  - As enrolled disciple: teach Tang arts (Ghost/PDE/Crane)
    // ══════════════════════════════════════════════════════════════════════

    private static InteractionResult tangSectMaster(
            WildCultivatorEntity npc, ServerPlayer sp, CultivationData data, ItemStack held) {
        // Submitting a Soul Crystal is the disciple's oath — both to join the
        // sect and as tuition for each art taught.
        boolean tribute = held.m_150930_(ItemRegistry.SOUL_CRYSTAL.get());
        // The tribute flag is computed once from the held stack before any branch runs, and both
        // the join path and the teaching path rely on that single value.
        SectData sect = data.getSectData();
        boolean isTangMember = sect.getCurrentSect() == SectData.Sect.TANG_SECT;

        // Enrollment gates are checked in order (another sect, rank below 20, no Soul Crystal),
        // and each refusal returns before the held stack is touched.
        if (!isTangMember) {
            // First visit — offer enrollment
            if (sect.isEnrolled()) {
                sp.m_213846_(Component.m_237113_(
                    "§c§o\"You already serve another sect. The Tang Sect's arts are not for outsiders.\""));
                sp.m_213846_(Component.m_237113_(
                    "§7(Leave your current sect before the Tang Sect will take you.)"));
                return InteractionResult.CONSUME;
            }
            // Soul power serves as the rank here, so 19 is refused and 20 passes on to the tribute
            // check.
            if (data.getSoulPower() < 20) {
                sp.m_213846_(Component.m_237113_(
                    "§c§o\"You are too unrefined for the Tang Sect. Return at rank 20, and we will speak of membership.\""));
                return InteractionResult.CONSUME;
            }
            if (!tribute) {
                sp.m_213846_(Component.m_237113_(
                    "§d§o\"The Tang Sect's hidden arts are sealed to disciples alone.\""));
                sp.m_213846_(Component.m_237113_(
                    "§7Present a §eSoul Crystal§7 to take the disciple's oath and §fjoin the Tang Sect§7. " +
                    "Only then will its masters teach you."));
                return InteractionResult.CONSUME;
            }

            held.m_41774_(1);
            // Reputation is passed at its value before the 5-point deduction, because
            // modifyReputation(-5) runs only after enrollInSect reports a successful join.
            boolean joined = sect.enrollInSect(SectData.Sect.TANG_SECT, sp,
                data.getFactionData().getReputation());
            if (joined) {
                sp.m_213846_(Component.m_237113_(
                    "§6❂ §d§o\"Rise, disciple of Tang. Our arts are now yours to earn.\""));
                sp.m_5496_(SoundEvents.f_144243_, 1.0F, 0.9F);
                // Joining the sect costs faction reputation
                data.getFactionData().modifyReputation(-5);
                // markDirty follows the reputation change so that the sect and faction updates are
                // both flagged together.
                data.markDirty();
            }
            return InteractionResult.CONSUME;
        }

        // Already enrolled — teach arts
        int art = Math.floorMod(npc.m_20148_().hashCode(), 3);
        // The art is floorMod of the hash of npc.m_20148_() by 3, which stays in 0..2 even for
        // negative hashes, e.g. hash -7 gives 2 (Crane Catching Dragon); the same value always
        // maps to the same art.
        if (!tribute) {
            String artName = switch (art) {
                case 0 -> "Ghost Shadow Perplexing Track";
                case 1 -> "Purple Demon Eyes";
                default -> "Controlling Crane Catching Dragon";
            };
            int tier = switch (art) {
                case 0 -> data.getGhostShadowTier();
                case 1 -> data.getPurpleDemonEyesTier();
                default -> data.getCraneDragonTier();
            };
            // The wording switches on tier: tier 0 offers first steps, any tier above 0 offers
            // deeper training, and the current tier is shown either way.
            sp.m_213846_(Component.m_237113_("§d§o\"" +
                (tier > 0 ? "You already walk the path of " : "As a disciple, you may learn ") + artName + ".\""));
            sp.m_213846_(Component.m_237113_("§7Bring a §eSoul Crystal§7 as tribute and I will " +
                (tier > 0 ? "deepen your training" : "teach you the first steps") +
                ". §7(Current mastery: §eTier " + tier + "§7)"));
            return InteractionResult.CONSUME;
        }

        held.m_41774_(1);
        // Technique XP, boosted by the sect's technique bonus
        int xpGain = 40 + sp.m_217043_().m_188503_(30);
        // The sect bonus is an integer percentage added with truncating division, e.g. 47 XP with
        // a bonus of 15 adds 705/100 = 7 for 54; a bonus of 0 leaves the roll unchanged.
        xpGain += xpGain * sect.getCurrentSect().techniqueXPBonus / 100;
        String artName;
        int newTier;
        switch (art) {
            // newTier is read after the XP is added, so the message reports the tier reached after
            // this lesson.
            case 0 -> { data.addGhostShadowXP(xpGain); artName = "Ghost Shadow Perplexing Track"; newTier = data.getGhostShadowTier(); }
            case 1 -> { data.addPurpleDemonEyesXP(xpGain); artName = "Purple Demon Eyes"; newTier = data.getPurpleDemonEyesTier(); }
            default -> { data.addCraneDragonXP(xpGain); artName = "Controlling Crane Catching Dragon"; newTier = data.getCraneDragonTier(); }
        }
        sp.m_213846_(Component.m_237113_(
            "§6❂ §d§o\"Watch closely.\" §aYou train §e" + artName + "§a (+" + xpGain + " XP, now Tier " + newTier + ")."));
        sp.m_5496_(SoundEvents.f_144243_, 1.0F, 1.2F);
        // Sect contribution for the lesson
        sect.addContribution(2);
        return InteractionResult.CONSUME;
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Spirit Hall Official
    //  - Offer quests with reward
    //  - Track reputation, grant rewards at Honored
    //  - Warn if player has bounty
    // ══════════════════════════════════════════════════════════════════════

    private static InteractionResult spiritHallOfficial(
            WildCultivatorEntity npc, ServerPlayer sp, CultivationData data, ItemStack held) {
        FactionData faction = data.getFactionData();
        // standing is read once, before any reputation change in this call.
        FactionData.Standing standing = faction.getStanding();

        // A held Soul Crystal takes the tribute path; any other item falls through to the registry
        // dialogue below.
        if (held.m_150930_(ItemRegistry.SOUL_CRYSTAL.get())) {
            // A bounty level above 0 refuses the tribute before the m_41774_(1) call, so the stack
            // is left as it was.
            if (faction.getBountyLevel() > 0) {
                sp.m_213846_(Component.m_237113_(
                    "§c§o\"You are WANTED, " + sp.m_7755_().getString() + ". Spirit Hall does not serve criminals.\""));
                return InteractionResult.CONSUME;
            }
            held.m_41774_(1);
            // The gain is 8 plus the value from m_188503_(7), added to reputation.
            int gain = 8 + sp.m_217043_().m_188503_(7);
            faction.modifyReputation(gain);
            sp.m_213846_(Component.m_237113_(
                "§9❂ §6§o\"Your service is noted.\" §aSpirit Hall reputation +" + gain +
                " §7(now " + faction.getReputation() + ", " + standing.displayName + "§7)"));
            // Rewards at Honored
            if (faction.getStanding() == FactionData.Standing.HONORED) {
                // The Honored check calls getStanding() again rather than reusing standing, so it
                // sees the standing after this gain; every tribute made while Honored yields
                // another 2 Spirit Recovery Pills.
                ItemStack reward = new ItemStack(ItemRegistry.SPIRIT_RECOVERY_PILL.get(), 2);
                // When m_36356_ returns false, the same stack goes to m_36176_ instead, and this
                // pattern recurs for each reward below.
                if (!sp.m_36356_(reward)) sp.m_36176_(reward, false);
                sp.m_213846_(Component.m_237113_("§6§o\"For an Honored soul master.\" §7You receive 2 Spirit Recovery Pills."));
            }
            sp.m_5496_(SoundEvents.f_276532_, 1.0F, 1.0F);
            return InteractionResult.CONSUME;
        }

        // These two lines are shown on every non-tribute visit, before the bounty and quest
        // branches.
        sp.m_213846_(Component.m_237113_("§9❖ Spirit Hall Registry — " + sp.m_7755_().getString()));
        sp.m_213846_(Component.m_237113_("§7Standing: " + standing.displayName + "§7 (" + faction.getReputation() + " rep)"));

        // Only one branch runs: a bounty blocks all quest handling; otherwise accept is tried
        // first, then an active quest is checked, and if accept fails with no active quest, only
        // the two header lines are shown.
        if (faction.getBountyLevel() > 0) {
            sp.m_213846_(Component.m_237113_(
                "§c⚠ You carry a Level " + faction.getBountyLevel() + " bounty. Atone, or be hunted."));
        } else if (data.getQuestData().accept("spirit_hall_cull", 10)) {
            sp.m_213846_(Component.m_237113_(
                "§6§o\"A task for you.\" §aQuest accepted: §ecull 10 spirit beasts §afor Spirit Hall."));
        } else if (data.getQuestData().hasActive("spirit_hall_cull")) {
            // get may return null even while hasActive is true, so progress falls back to 0 in the
            // message and no claim is made.
            QuestData.ActiveQuest q = data.getQuestData().get("spirit_hall_cull");
            if (q != null && q.isComplete()) {
                // Claiming comes before the rewards, and a completed cull pays 20 reputation and
                // one Breakthrough Pill.
                data.getQuestData().claim("spirit_hall_cull");
                faction.modifyReputation(20);
                ItemStack reward = new ItemStack(ItemRegistry.BREAKTHROUGH_PILL.get(), 1);
                if (!sp.m_36356_(reward)) sp.m_36176_(reward, false);
                sp.m_213846_(Component.m_237113_(
                    "§6❂ §o\"Well done.\" §aQuest complete! +20 reputation, 1 Breakthrough Pill."));
            } else {
                sp.m_213846_(Component.m_237113_(
                    "§7§o\"Return when the beasts are culled.\" §7(" + (q != null ? q.progress : 0) + "/10)"));
            }
        }
        return InteractionResult.CONSUME;
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Shrek Academy Teacher
    //  - Quest: reach rank X to progress the academy questline
    //  - Trade: Soul Crystal for a lineage feat or cultivation XP
    // ══════════════════════════════════════════════════════════════════════

    /** Give quest to climb rank. Complete with rank milestones. */
    private static InteractionResult shrekTeacher(
            WildCultivatorEntity npc, ServerPlayer sp, CultivationData data, ItemStack held) {
        // A held Soul Crystal is always spent here, whether it buys a lineage feat or falls back
        // to cultivation XP.
        if (held.m_150930_(ItemRegistry.SOUL_CRYSTAL.get())) {
            // Trade: Soul Crystal → lineage feat (if applicable), else XP.
            held.m_41774_(1);
            // A negative feat mastery is treated as not yet learned, so the feat is taught only
            // when the martial soul has a lineage feat, the player lacks it, and soul power meets
            // its minRank.
            FeatRegistry.FeatDef lineage = FeatRegistry.lineageFeat(data.getMartialSoul());
            if (lineage != null && data.getFeatMastery(lineage.id()) < 0
                    && data.getSoulPower() >= lineage.minRank()) {
                data.learnFeat(lineage.id());
                data.markDirty();
                sp.m_213846_(Component.m_237113_(
                    "§6❂ §d§o\"Your soul carries " + lineage.bearer() + "'s legacy. Learn it well.\" " +
                    "§aFeat learned: §e" + lineage.name() + "§a §7(cast with Shift+R)"));
                sp.m_5496_(SoundEvents.f_12496_, 1.0F, 1.0F);
                return InteractionResult.CONSUME;
            }
            int levels = 0;
            // The fallback XP grows with soul power: at 37 it is 30 + 18.5 = 48.5, which the
            // message shows as 48 after the int cast.
            float xp = 30.0F + data.getSoulPower() * 0.5F;
            data.addCultivationXP(xp);
            sp.m_213846_(Component.m_237113_(
                "§6❂ §d§o\"Again. A monster does not rest.\" §aIntensive training: +" + (int)xp + " cultivation XP."));
            sp.m_5496_(SoundEvents.f_12275_, 0.6F, 1.4F);
            return InteractionResult.CONSUME;
        }

        // Without a Soul Crystal the academy questline runs, targeting the next multiple of 10
        // above current soul power, e.g. 37 gives 40 and exactly 40 gives 50.
        sp.m_213846_(Component.m_237113_("§e❖ Shrek Academy — §o\"We only take monsters.\""));
        // Quest: reach the next 10-multiple rank
        int target = (data.getSoulPower() / 10 + 1) * 10;
        // A quest already accepted keeps its own target until it is claimed
        for (int t = 10; t < target; t += 10) {
            // The loop scans lower multiples of 10 upward and stops at the first active
            // shrek_reach quest, so an older accepted target such as 30 is kept until claimed,
            // even after the player has climbed past it.
            if (data.getQuestData().hasActive("shrek_reach_" + t)) { target = t; break; }
        }
        // The quest id embeds the target, e.g. "shrek_reach_40", so each milestone is a separate
        // quest.
        String qid = "shrek_reach_" + target;
        if (data.getSoulPower() >= target && !data.getQuestData().hasActive(qid)) {
            sp.m_213846_(Component.m_237113_("§a§o\"You have grown strong. The inner court awaits.\""));
        } else if (data.getQuestData().accept(qid, target)) {
            // After a new quest is accepted, its progress is seeded with the current soul power,
            // so a player accepting at rank 37 starts at 37 of 40.
            sp.m_213846_(Component.m_237113_(
                "§6§o\"Prove yourself.\" §aQuest: reach §erank " + target + "§a."));
            data.getQuestData().progress(qid, data.getSoulPower());
        } else if (data.getQuestData().hasActive(qid)) {
            // Update progress + auto-complete
            data.getQuestData().progress(qid, data.getSoulPower() -
                (data.getQuestData().get(qid) != null ? data.getQuestData().get(qid).progress : 0));
            // For an active quest, the progress call passes the difference between soul power and
            // the stored progress, e.g. 42 - 37 = 5, with 0 used as the stored value when get
            // returns null.
            sp.m_213846_(Component.m_237113_(
                "§7§o\"Keep climbing.\" §7(rank " + data.getSoulPower() + "/" + target + ")"));
            // The quest is fetched again after progress is applied, so the completion check sees
            // the updated state.
            QuestData.ActiveQuest q = data.getQuestData().get(qid);
            if (q != null && q.isComplete()) {
                // Completion claims the quest and pays 3 Essence Gathering Pills, and the next
                // visit then targets the following milestone.
                data.getQuestData().claim(qid);
                ItemStack reward = new ItemStack(ItemRegistry.ESSENCE_GATHERING_PILL.get(), 3);
                if (!sp.m_36356_(reward)) sp.m_36176_(reward, false);
                sp.m_213846_(Component.m_237113_(
                    "§6❂ §o\"The academy is proud.\" §aReward: 3 Essence Gathering Pills."));
            }
        }
        return InteractionResult.CONSUME;
    }

    // ══════════════════════════════════════════════════════════════════════
    //  City of Slaughter Master
    //  - Quest: slay spirit beasts, rewarded with a Killing Intent Pill
    //  - Slaughter Relic grants the Killing God Descent trial
    // ══════════════════════════════════════════════════════════════════════

    private static InteractionResult slaughterMaster(
            WildCultivatorEntity npc, ServerPlayer sp, CultivationData data, ItemStack held) {
        // Initiation: Slaughter Relic masters the Killing God Descent trial.
        if (held.m_150930_(ItemRegistry.SLAUGHTER_RELIC.get()) && !data.isTrialMastered("killing_god_descent")
                && data.getSoulPower() >= 50) {
            // The relic is spent only when all three conditions hold (relic held, trial not
            // mastered, soul power at least 50); otherwise the code falls through to the quest
            // dialogue and the relic stays in hand.
            held.m_41774_(1);
            data.grantTrialFeat("killing_god_descent");
            data.markDirty();
            sp.m_213846_(Component.m_237113_(
                "§c❈ §o\"The Hell Road remembers you.\" §aTrial mastered: §eKilling God Descent" +
                " §a§7(Shift+R)"));
            sp.m_5496_(SoundEvents.f_12563_, 0.6F, 1.4F);
            return InteractionResult.CONSUME;
        }
        // The greeting is shown on every visit that is not a relic initiation.
        sp.m_213846_(Component.m_237113_("§c❖ The City of Slaughter — §o\"Kill, or be killed.\""));
        String qid = "slaughter_path";
        // The quest is offered with a target of 15; a failed accept moves on to the active-quest
        // check.
        if (data.getQuestData().accept(qid, 15)) {
            sp.m_213846_(Component.m_237113_(
                "§c§o\"Feed the city.\" §aQuest: §eslay 15 spirit beasts§a. The Hell Road remembers the strong."));
        } else if (data.getQuestData().hasActive(qid)) {
            // A null quest is treated as incomplete and shows 0/15 progress.
            QuestData.ActiveQuest q = data.getQuestData().get(qid);
            if (q != null && q.isComplete()) {
                // Claiming comes before the reward, and one Killing Intent Pill is paid for each
                // completed quest.
                data.getQuestData().claim(qid);
                ItemStack reward = new ItemStack(ItemRegistry.KILLING_INTENT_PILL.get(), 1);
                if (!sp.m_36356_(reward)) sp.m_36176_(reward, false);
                sp.m_213846_(Component.m_237113_(
                    "§c❂ §o\"You understand now.\" §aThe Killing God Domain is yours. " +
                    "Reward: 1 Killing Intent Pill."));
                sp.m_5496_(SoundEvents.f_12563_, 0.5F, 1.5F);
            } else {
                sp.m_213846_(Component.m_237113_(
                    "§7§o\"Not enough blood yet.\" §7(" + (q != null ? q.progress : 0) + "/15)"));
            }
        }
        return InteractionResult.CONSUME;
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Dragon Clan Sage
    //  - Gated on the realm ascension
    //  - Teaches dragon-clan techniques to any soul via Soul Crystal tuition
    // ══════════════════════════════════════════════════════════════════════

    private static InteractionResult dragonSage(
            WildCultivatorEntity npc, ServerPlayer sp, CultivationData data, ItemStack held) {
        // Dragon realm ascension is checked first, so players who have not ascended get the same
        // refusal whatever they hold.
        if (!data.hasAscendedToDragonRealm()) {
            sp.m_213846_(Component.m_237113_(
                "§d§o\"You walk our realm, but its blood does not yet answer you.\""));
            return InteractionResult.CONSUME;
        }
        // Without a Soul Crystal the sage only names the price and changes nothing.
        if (!held.m_150930_(ItemRegistry.SOUL_CRYSTAL.get())) {
            sp.m_213846_(Component.m_237113_(
                "§6❖ §d§o\"The old arts pass for a price. " +
                "Bring a Soul Crystal, dragon-child.\""));
            return InteractionResult.CONSUME;
        }
        // Teach the first dragon technique not yet learned (minRank check)
        for (FeatRegistry.FeatDef fd : FeatRegistry.all().values()) {
            // Candidates are scanned in the iteration order of FeatRegistry.all(), keeping only
            // feats whose element is "dragon".
            if (!"dragon".equals(fd.element())) continue;
            // ruin_wardens_vigil is excluded by id even though it may carry the dragon element.
            if ("ruin_wardens_vigil".equals(fd.id())) continue;
            // A mastery of 0 or more counts as already learned and is skipped.
            if (data.getFeatMastery(fd.id()) >= 0) continue;
            if (data.getSoulPower() < fd.minRank()) continue;
            // The crystal is spent and a feat learned only on the first candidate that passes
            // every filter, so each crystal teaches at most one feat.
            held.m_41774_(1);
            data.learnFeat(fd.id());
            data.markDirty();
            // Body reformation stage 2 or higher only selects which note follows the feat name; it
            // does not change what is learned here.
            boolean full = data.getBodyReformationStage() >= 2;
            sp.m_213846_(Component.m_237113_(
                "§6❈ §d§o\"Then learn what the realm remembers.\" §aFeat learned: §e" + fd.name() +
                "§a" + (full ? " §7(your reformed blood casts it at FULL power)"
                             : " §7(reach body reformation stage 2 for full power)")));
            sp.m_5496_(SoundEvents.f_12496_, 1.0F, 0.85F);
            return InteractionResult.CONSUME;
        }
        // Reached when no dragon feat passes the filters; in that case the crystal is not spent.
        sp.m_213846_(Component.m_237113_(
            "§d§o\"Every art I keep already lives in you — or waits on higher cultivation.\""));
        return InteractionResult.CONSUME;
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Site Trial Keeper
    //  - Grants the site's trial feat to any soul that arrives bearing
    //    its tribute and meeting minRank
    // ══════════════════════════════════════════════════════════════════════

    private static InteractionResult trialKeeper(
            WildCultivatorEntity npc, ServerPlayer sp, CultivationData data,
            ItemStack held, String role) {
        // The site is picked from the role, and any role naming neither Sea God nor Haotian falls
        // to the Asura branch.
        String featId; net.minecraft.world.item.Item tribute; String siteName;
        if (role.contains("Sea God")) {
            featId = "sea_gods_tide"; tribute = ItemRegistry.STARDOU_HEART_CRYSTAL.get(); siteName = "Sea God Isle";
        } else if (role.contains("Haotian")) {
            featId = "clear_sky_wrath"; tribute = ItemRegistry.POLAR_SOULICE.get(); siteName = "Mount Haotian";
        } else {
            featId = "asura_severance"; tribute = ItemRegistry.DEMONIC_CORE_SHARD.get(); siteName = "the Asura Battlefield";
        }
        FeatRegistry.FeatDef def = FeatRegistry.get(featId);
        // If the feat id is not in the registry, the call ends with CONSUME, no message and no
        // change.
        if (def == null) return InteractionResult.CONSUME;
        // The checks run in the order mastered, rank, tribute, so a player who has already
        // mastered the trial or is under minRank is never asked for the tribute.
        if (data.isTrialMastered(featId)) {
            sp.m_213846_(Component.m_237113_(
                "§d§o\"The trial of " + siteName + " already lives in you.\""));
            return InteractionResult.CONSUME;
        }
        if (data.getSoulPower() < def.minRank()) {
            sp.m_213846_(Component.m_237113_(
                "§c§o\"Return at rank " + def.minRank() + ". The trial would unmake you.\""));
            return InteractionResult.CONSUME;
        }
        // The tribute item's display name comes from a new single-item stack, so the hint names
        // the item even when the player holds something else.
        if (!held.m_150930_(tribute)) {
            sp.m_213846_(Component.m_237113_(
                "§6❖ §d§o\"" + siteName + " keeps one inheritance: §e" + def.name() + "§d.\""));
            sp.m_213846_(Component.m_237113_(
                "§7Present its tribute — §e" + new ItemStack(tribute).m_41786_().getString() +
                "§7 — and the trial will accept you."));
            return InteractionResult.CONSUME;
        }
        // The tribute is spent only after all three checks pass, immediately before the trial feat
        // is granted.
        held.m_41774_(1);
        data.grantTrialFeat(featId);
        data.markDirty();
        sp.m_213846_(Component.m_237113_(
            "§6❈ §d§o\"The site accepts you.\" §aTrial mastered: §e" + def.name() +
            "§a §7(full strength for any soul — Shift+R)"));
        sp.m_5496_(SoundEvents.f_12496_, 1.0F, 0.9F);
        return InteractionResult.CONSUME;
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Tang Sect Blacksmith
    //  Shows the player's Tang Sect mastery rank.
    // ══════════════════════════════════════════════════════════════════════

    private static InteractionResult blacksmith(
            WildCultivatorEntity npc, ServerPlayer sp, CultivationData data, ItemStack held) {
        // Greeting + Tang mastery rank display
        int tangRank = data.getTangSectMasteryRank();
        // Ranks from 0 to 4 have their own names, and every other value, such as 5 or above or a
        // negative number, shows "Sect Elder".
        String rankName = switch (tangRank) {
            case 0 -> "Unranked";
            case 1 -> "Outer Disciple";
            case 2 -> "Inner Disciple";
            case 3 -> "Core Disciple";
            case 4 -> "Hall Master";
            default -> "Sect Elder";
        };
        // The blacksmith only shows this information: the held stack is never read and no player
        // data changes.
        sp.m_213846_(Component.m_237113_("§6❖ The Forge — §o\"Steel remembers every fold.\""));
        sp.m_213846_(Component.m_237113_("§7Your Tang Sect mastery: §e" + rankName));
        sp.m_213846_(Component.m_237113_("§7§o\"Forge more hidden weapons to rise. Each tier unlocks deadlier designs.\""));
        return InteractionResult.CONSUME;
    }
}
