package com.ixvomex.mod.system.dragonrealm;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Ascension to the Dragon King's Realm. Coordinates ascension, the
 * bloodline-essence currency, 9-stage body reformation, battle armor,
 * soul spirits and the dragon domain, plus the era multipliers applied
 * to spirit beasts.
 */
public final class DragonRealmManager {
    /**
     * Holds static members only and is never instantiated.
     */
    private DragonRealmManager() {}

    /** The ascension dimension key. */
    public static final ResourceKey<Level> DRAGON_REALM = ResourceKey.m_135785_(
        Registries.f_256858_, new ResourceLocation("ixvomex", "dragon_realm"));

    /** The soul-power rank required to ascend (God tier). */
    public static final int ASCENSION_RANK = 120;

    /** True if the player is currently anywhere in the Dragon King's Realm. */
    public static boolean isInDragonRealm(Level level) {
        // A null level counts as outside the realm. Only the dimension key is compared.
        return level != null && level.m_46472_().equals(DRAGON_REALM);
    }

    // ── Ascension ───────────────────────────────────────────────────────────

    /**
     * Ascend a qualifying player to the Dragon King's Realm: derive their
     * bloodline, discard their companion, reincarnate them, reset the
     * realm progression and teleport them to the realm.
     *
     * @return true on success; false (with a reason message already sent) if
     *         the player doesn't qualify or the dimension isn't available.
     */
    public static boolean ascendToDragonRealm(ServerPlayer sp, boolean force) {
        if (sp == null) return false;
        var capOpt = sp.getCapability(CultivationCapability.CULTIVATION).resolve();
        if (capOpt.isEmpty()) return false;
        CultivationData data = capOpt.get();

        // force skips only this rank gate; the realm lookup below can still fail a forced
        // ascension.
        if (!force && data.getSoulPower() < ASCENSION_RANK) {
            sp.m_213846_(Component.m_237113_(
                "§cThe path to the higher plane opens only at rank " + ASCENSION_RANK
                + " (God tier). You are rank " + data.getSoulPower() + ".")
                .m_130940_(ChatFormatting.RED));
            return false;
        }

        // The realm is looked up before any player data is touched, so a missing dimension returns
        // false with the player's progress unchanged.
        ServerLevel realm = sp.f_8924_.m_129880_(DRAGON_REALM);
        if (realm == null) {
            sp.m_213846_(Component.m_237113_(
                "§cThe Dragon King's Realm could not be reached. The gate flickers and fails."));
            return false;
        }

        // Derive bloodline from the player's martial soul.
        DragonBloodline bloodline = DragonBloodline.deriveFromMartialSoul(
            data.getMartialSoul() == null ? null : data.getMartialSoul().name());

        // Discard the companion entity; it does not cross into the new plane.
        try {
            // Any failure while discarding the companion is swallowed, so ascension goes on
            // regardless.
            com.ixvomex.mod.system.companion.CompanionData comp = data.getCompanion();
            if (comp != null && comp.hasCompanion() && sp.m_9236_() instanceof ServerLevel sl) {
                UUID uuid = comp.getCompanionUUID();
                if (uuid != null) {
                    net.minecraft.world.entity.Entity e = sl.m_8791_(uuid);
                    // The lookup runs only in the level the player is standing in when ascending.
                    if (e != null) e.m_146870_();
                }
            }
        } catch (Throwable ignore) {}

        // The reincarnation reset.
        data.reincarnate();

        // Grant ascension flag + bloodline.
        data.setAscendedToDragonRealm(true);
        // These writes come after reincarnate(), so they are the values that stand once the reset
        // has run.
        data.setDragonBloodlineId(bloodline.id);
        // Start the new era with no essence, no reformation and no armor.
        data.setBloodlineEssence(0);
        data.setBodyReformationStage(0);
        data.setBattleArmorTier(0);

        // Teleport to the realm origin, snapped to the surface; fall back to
        // y=96 if the column has no usable surface.
        int ax = 0;
        int az = 0;
        int ay = realm.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ax, az);
        if (ay <= realm.m_141937_() + 2) ay = 96;
        // departure flourish in the old world
        if (sp.m_9236_() instanceof ServerLevel old) {
            // The departure effects use the level captured before the teleport below; after the
            // move the player is no longer in that level.
            old.m_8767_(ParticleTypes.f_123810_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(),
                80, 0.6, 1.2, 0.6, 0.4);
            old.m_5594_(null, sp.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS, 1.0f, 0.7f);
        }

        // The +0.5 offsets centre the player on block (0, 0), and +1 places them one block above
        // the sampled height.
        sp.m_8999_(realm, ax + 0.5, ay + 1, az + 0.5, sp.m_146908_(), sp.m_146909_());
        realm.m_8767_(ParticleTypes.f_123789_, ax + 0.5, ay + 1.5, az + 0.5,
            120, 0.8, 1.5, 0.8, 0.3);
        realm.m_5594_(null, new BlockPos(ax, ay, az), SoundEvents.f_11852_,
            SoundSource.PLAYERS, 1.0f, 0.6f);

        announceAscension(sp, bloodline);
        return true;
    }

    private static void announceAscension(ServerPlayer sp, DragonBloodline b) {
        String name = sp.m_7755_().getString();
        // Only this first line goes through f_8924_. Every line after it is sent to sp alone.
        sp.f_8924_.m_6846_().m_240416_(Component.m_237113_(
            "§6§l✪ " + name + " has ascended to the Dragon King's Realm! ✪")
            .m_130940_(ChatFormatting.GOLD), false);
        // An empty component acts as a blank spacer line.
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_(
            "§b§lYou step ten thousand years beyond Douluo Dalu.")
            .m_130940_(ChatFormatting.AQUA));
        sp.m_213846_(Component.m_237113_(
            "§7The spirit-beast age has ended. The Dragon Clan rules the wilds."));
        sp.m_213846_(Component.m_237113_(
            "§7Your body is reformed by the §" + b.color.m_178510_() + b.displayName
                + "§7 bloodline."));
        sp.m_213846_(Component.m_237113_(
            "§8» §7" + b.boonText));
        sp.m_213846_(Component.m_237113_(
            "§7Hunt the rare ancient beasts and refine §dBloodline Essence§7 to"));
        sp.m_213846_(Component.m_237113_(
            "§7reform your body and draw §cBlood Soul Rings§7 — no beast contract needed."));
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_(
            "§6§l══ Survival Guide — the Dragon King's Realm ══"));
        sp.m_213846_(Component.m_237113_(
            "§d❆ Soul Spirits:§7 weaken a beast below 30% HP, then §fSneak + Right-click§7 it empty-handed to contract it."));
        sp.m_213846_(Component.m_237113_(
            "§7   Press §fU§7 to cast your active spirit, §fY§7 to cycle. Feed essence with §f/ixvomex dragonrealm nurture§7."));
        sp.m_213846_(Component.m_237113_(
            "§b❆ Body Reformation:§7 §f/ixvomex dragonrealm reform§7 — 9 stages, each +6% to everything + a Blood Soul Ring."));
        sp.m_213846_(Component.m_237113_(
            "§6❆ Battle Armor:§7 use a §fForging Table§7 here to forge word-tiers (needs §bHeavenly Refined Metal§7). Press §fO§7 for its Domain."));
        sp.m_213846_(Component.m_237113_(
            "§c❆ Dragon Clan:§7 §5Di Tian§7 roams the deep wilds; the §fSilver Dragon King§7 sleeps in the far north. Hunt them for the richest essence."));
        sp.m_213846_(Component.m_237113_(
            "§8Check status anytime with §7/ixvomex dragonrealm status§8."));
    }

    // ── Multipliers ─────────────────────────────────────────────────────────

    /** Attack multiplier from the bloodline. 1.0 before ascension. */
    public static float getAtkMultiplier(CultivationData data) {
        DragonBloodline b = getBloodline(data);
        // A null bloodline (not ascended, or no match for the stored id) gives the neutral 1.0.
        return b == null ? 1f : b.atkMult;
    }

    /** Defense multiplier. */
    public static float getDefMultiplier(CultivationData data) {
        DragonBloodline b = getBloodline(data);
        return b == null ? 1f : b.defMult;
    }

    /** Speed multiplier. */
    public static float getSpdMultiplier(CultivationData data) {
        DragonBloodline b = getBloodline(data);
        return b == null ? 1f : b.spdMult;
    }

    /** Spirit multiplier. */
    public static float getSpMultiplier(CultivationData data) {
        DragonBloodline b = getBloodline(data);
        return b == null ? 1f : b.spMult;
    }

    /**
     * Reformation bonus applied to all stats. Each stage adds +6%.
     */
    public static float getReformationBonus(CultivationData data) {
        if (data == null) return 0f;
        // The bonus is linear in the stored stage and is not clamped here. Stage 5 gives 0.30 and
        // stage 9 gives 0.54.
        return data.getBodyReformationStage() * 0.06f;
    }

    /**
     * Get the player's bloodline, or null if the player has not ascended.
     */
    public static DragonBloodline getBloodline(CultivationData data) {
        if (data == null) return null;
        if (!data.hasAscendedToDragonRealm()) return null;
        // The stored id is read only once the ascension flag is set, so an id left on a player who
        // has not ascended is ignored.
        return DragonBloodline.byId(data.getDragonBloodlineId());
    }

    // ── Body Reformation ────────────────────────────────────────────────────

    /** Per-stage Bloodline Essence cost, indexed by target stage. */
    private static final int[] REFORM_COST = {0, 500, 1200, 2500, 4500, 7500, 12000, 19000, 30000, 50000};

    /** Bloodline Essence cost of advancing to a given stage 1..9. */
    public static int reformCost(int targetStage) {
        // Stage 0 and out-of-range stages return Integer.MAX_VALUE, which no balance can meet.
        // Reaching stage 9 from 0 costs 127200 essence in total.
        if (targetStage < 1 || targetStage >= REFORM_COST.length) return Integer.MAX_VALUE;
        return REFORM_COST[targetStage];
    }

    /**
     * Attempt to advance body reformation by one stage. Requires the player
     * to have ascended and to have the necessary Bloodline Essence banked.
     * On success the essence is consumed and the stage rises.
     *
     * @return true if the stage advanced
     */
    public static boolean tryBodyReformation(ServerPlayer sp) {
        var capOpt = sp.getCapability(CultivationCapability.CULTIVATION).resolve();
        if (capOpt.isEmpty()) return false;
        CultivationData data = capOpt.get();
        if (!data.hasAscendedToDragonRealm()) {
            sp.m_213846_(Component.m_237113_(
                "§cBody Reformation is only possible in the Dragon King's Realm."));
            return false;
        }
        int next = data.getBodyReformationStage() + 1;
        // The limit of 9 must stay in step with REFORM_COST.length - 1.
        if (next > 9) {
            sp.m_213846_(Component.m_237113_(
                "§6Your body has reached the ninth and final reformation. You are perfected."));
            return false;
        }
        int cost = reformCost(next);
        if (data.getBloodlineEssence() < cost) {
            sp.m_213846_(Component.m_237113_(
                "§cNeed §d" + cost + " Bloodline Essence§c (have " + data.getBloodlineEssence()
                + ") to reform to stage " + next + "."));
            return false;
        }
        // Every check has passed by this point, so the essence deduction and the stage raise
        // happen together or not at all.
        data.addBloodlineEssence(-cost);
        data.setBodyReformationStage(next);
        // Visual fanfare
        if (sp.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123799_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(),
                60, 0.5, 1.0, 0.5, 0.1);
            sl.m_5594_(null, sp.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS,
                1.0f, 0.5f + next * 0.05f);
        }
        // Ascension was checked above, so b is null only for an unrecognised bloodline id. In that
        // case the colour code falls back to "6".
        DragonBloodline b = getBloodline(data);
        sp.m_213846_(Component.m_237113_(
            "§" + (b == null ? "6" : b.color.m_178510_()) + "§l✦ Body Reformation "
                + next + "/9 complete!").m_130940_(ChatFormatting.BOLD));
        sp.m_213846_(Component.m_237113_(
            "§7A §cBlood Soul Ring§7 forms from your bloodline (+6% all stats)."));
        return true;
    }

    // ── Era multipliers for spirit beasts ───────────────────────────────────

    /**
     * Era multiplier for spirit-beast max HP, deepened by the player's
     * reformation stage.
     */
    public static float beastHealthMultiplier(CultivationData data) {
        float era = 2.5f;
        // Stage 0 (or null data) gives ×2.5. Stage 5 gives 2.5 × (1 + 0.30 × 4) = ×5.5. Stage 9
        // gives about ×7.9.
        float power = 1f + getReformationBonus(data) * 4f; // reformation deepens era gap
        return era * power;
    }

    /** Similar for damage output. */
    public static float beastDamageMultiplier(CultivationData data) {
        float era = 1.8f;
        // Stage 0 gives ×1.8, and stage 9 gives 1.8 × (1 + 0.54 × 2.5) ≈ ×4.23.
        float power = 1f + getReformationBonus(data) * 2.5f;
        return era * power;
    }

    /**
     * The rarity factor for spirit beasts in the Dragon King's Realm.
     */
    public static int beastRarityFactor() {
        return 4;
    }

    /** Minimum age for a beast inside this dimension. */
    public static int minBeastAge() {
        return 100000;
    }

    // ── Battle Armor (word-tier upgrade) ────────────────────────────────────
    // Tier N = N-word battle armor, one-word through four-word. Forging a
    // tier requires Bloodline Essence, Heavenly Refined Metal items and a
    // minimum reformation stage. Each tier boosts all combat stats.

    /** Per-tier Bloodline Essence cost (tiers 1..4). */
    private static final int[] ARMOR_ESSENCE_COST = {0, 1500, 4000, 9000, 20000};
    /** Reformation stage required to forge each armor tier. */
    private static final int[] ARMOR_REFORM_REQ = {0, 1, 3, 5, 8};
    /** Heavenly Refined Metal items required per tier. */
    private static final int[] ARMOR_METAL_COST = {0, 2, 4, 7, 12};

    /**
     * Index 0 is "none" so a tier can index this array directly. armorName accepts tier 0, but the
     * cost getters do not.
     */
    private static final String[] ARMOR_NAME = {
        "none", "One-Word Battle Armor", "Two-Word Battle Armor",
        "Three-Word Battle Armor", "Four-Word Battle Armor (Divine Tool)"
    };

    /** Per-tier Essence cost. */
    public static int armorEssenceCost(int tier) {
        // Tier 0 and out-of-range tiers give Integer.MAX_VALUE, which no essence balance can meet.
        // Forging tiers 1 to 4 costs 34500 essence and 25 metal in total.
        return (tier >= 1 && tier < ARMOR_ESSENCE_COST.length) ? ARMOR_ESSENCE_COST[tier] : Integer.MAX_VALUE;
    }

    /** Reformation stage required for a tier. */
    public static int armorReformRequirement(int tier) {
        // An out-of-range tier gives Integer.MAX_VALUE, so no reformation stage can satisfy it.
        return (tier >= 1 && tier < ARMOR_REFORM_REQ.length) ? ARMOR_REFORM_REQ[tier] : Integer.MAX_VALUE;
    }

    /** Metal-item cost for a tier. */
    public static int armorMetalCost(int tier) {
        return (tier >= 1 && tier < ARMOR_METAL_COST.length) ? ARMOR_METAL_COST[tier] : Integer.MAX_VALUE;
    }

    /** Tier display name. */
    public static String armorName(int tier) {
        return (tier >= 0 && tier < ARMOR_NAME.length) ? ARMOR_NAME[tier] : "unknown";
    }

    /**
     * Sums stack sizes over the same list that consumeMetal draws from, so the count and the
     * deduction agree.
     */
    public static int countMetal(ServerPlayer sp) {
        int n = 0;
        net.minecraft.world.item.Item metal =
            com.ixvomex.mod.registry.ItemRegistry.HEAVENLY_REFINED_METAL.get();
        for (ItemStack stack : sp.m_150109_().f_35974_) {
            if (stack.m_150930_(metal)) n += stack.m_41613_();
        }
        return n;
    }

    /**
     * Takes items from stacks in list order until the amount is met. tryForgeBattleArmor confirms
     * the total with countMetal before calling this.
     */
    private static void consumeMetal(ServerPlayer sp, int amount) {
        net.minecraft.world.item.Item metal =
            com.ixvomex.mod.registry.ItemRegistry.HEAVENLY_REFINED_METAL.get();
        int remaining = amount;
        for (ItemStack stack : sp.m_150109_().f_35974_) {
            if (remaining <= 0) break;
            if (stack.m_150930_(metal)) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                remaining -= take;
            }
        }
    }

    /**
     * Forge the next word-tier of Battle Armor. Needs Essence + Heavenly
     * Refined Metal + the reformation stage gate, and gives a permanent
     * multi-stat boost (-> getBattleArmorMultiplier). Only ascended players
     * can forge.
     *
     * @return true if the tier advanced
     */
    public static boolean tryForgeBattleArmor(ServerPlayer sp) {
        var capOpt = sp.getCapability(CultivationCapability.CULTIVATION).resolve();
        if (capOpt.isEmpty()) return false;
        CultivationData data = capOpt.get();
        if (!data.hasAscendedToDragonRealm()) {
            sp.m_213846_(Component.m_237113_(
                "§cBattle Armor can only be forged in the Dragon King's Realm."));
            return false;
        }
        int next = data.getBattleArmorTier() + 1;
        // The cap of 4 must match the last index of the ARMOR_* arrays.
        if (next > 4) {
            sp.m_213846_(Component.m_237113_(
                "§6You wear Four-Word Battle Armor — a Divine Tool. There is no higher tier."));
            return false;
        }
        // The checks run in order: stage, then essence, then metal. Nothing is deducted until all
        // three pass, so a refused forge costs nothing.
        int reformReq = armorReformRequirement(next);
        if (data.getBodyReformationStage() < reformReq) {
            sp.m_213846_(Component.m_237113_(
                "§cYour body must reach Reformation stage " + reformReq
                + " before forging " + armorName(next) + " (you are at " + data.getBodyReformationStage() + ")."));
            return false;
        }
        int cost = armorEssenceCost(next);
        if (data.getBloodlineEssence() < cost) {
            sp.m_213846_(Component.m_237113_(
                "§cNeed §d" + cost + " Bloodline Essence§c (have " + data.getBloodlineEssence()
                + ") to forge " + armorName(next) + "."));
            return false;
        }
        int metalReq = armorMetalCost(next);
        if (countMetal(sp) < metalReq) {
            sp.m_213846_(Component.m_237113_(
                "§cNeed §b" + metalReq + " Heavenly Refined Metal§c (have " + countMetal(sp)
                + ") to forge " + armorName(next) + "."));
            return false;
        }
        // The essence, metal and tier writes happen only after every check has passed.
        data.addBloodlineEssence(-cost);
        consumeMetal(sp, metalReq);
        data.setBattleArmorTier(next);
        if (sp.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123797_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(),
                80, 0.6, 1.0, 0.6, 0.3);
            sl.m_5594_(null, sp.m_20183_(), SoundEvents.f_11671_, SoundSource.PLAYERS,
                1.0f, 0.8f + next * 0.1f);
        }
        sp.m_213846_(Component.m_237113_(
            "§b§l⚒ Forged " + armorName(next) + "!"));
        sp.m_213846_(Component.m_237113_(
            "§7Your Battle Armor strengthens every attribute (+" + (next * 8)
            + "% combat)."));
        return true;
    }

    /**
     * Multiplier applied to all combat stats by battle armor (tier 0 = 1.0).
     * Tier N = (1 + 0.08 × N): one-word +8%, two-word +16%, three-word +24%,
     * four-word +32%.
     */
    public static float getBattleArmorMultiplier(CultivationData data) {
        if (data == null || !data.hasAscendedToDragonRealm()) return 1f;
        // Tier 3 gives 1.24. If the player has not ascended, a stored tier is ignored and the
        // multiplier is 1.0.
        return 1f + data.getBattleArmorTier() * 0.08f;
    }

    /**
     * Battle armor projection: a short burst of attack, defense and speed
     * buffs scaled by the armor tier; tier 4 also adds health. Requires an
     * ascended player with at least one-word armor. Does not damage the
     * player.
     */
    public static boolean projectBattleArmorDomain(ServerPlayer sp) {
        var capOpt = sp.getCapability(CultivationCapability.CULTIVATION).resolve();
        if (capOpt.isEmpty()) return false;
        CultivationData data = capOpt.get();
        int tier = data.getBattleArmorTier();
        // A stored tier counts only for an ascended player. Either failure gets the same message.
        if (tier <= 0 || !data.hasAscendedToDragonRealm()) {
            sp.m_213846_(Component.m_237113_(
                "§cYou must forge Battle Armor before projecting a domain."));
            return false;
        }
        // Duration & strength scale with tier.
        int dur = 120 + tier * 60;
        // amp is tier - 1 capped at 3. Tier 1 gives +15% attack, +8% speed and 3.0 defense for 180
        // ticks. Tier 4 gives +60%, +32% and 6.0 for 360 ticks.
        int amp = Math.min(3, tier - 1);
        com.ixvomex.mod.system.skill.SkillBuffSystem.attackUp(sp, 0.15 * (amp + 1), dur);
        // The division by 2.0 keeps odd tiers fractional: tier 3 gives 2 × 2.5 = 5.0.
        com.ixvomex.mod.system.skill.SkillBuffSystem.defenseUp(sp, 2.0 * (tier / 2.0 + 1), dur);
        com.ixvomex.mod.system.skill.SkillBuffSystem.speedUp(sp, 0.08 * (amp + 1), dur);
        if (tier >= 4) {
            com.ixvomex.mod.system.skill.SkillBuffSystem.healthUp(sp, 4.0, dur);
        }
        if (sp.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123810_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(),
                60, 0.8, 1.2, 0.8, 0.05);
            sl.m_8767_(ParticleTypes.f_123797_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(),
                40, 0.8, 1.0, 0.8, 0.3);
            sl.m_5594_(null, sp.m_20183_(), SoundEvents.f_11736_,
                SoundSource.PLAYERS, 1.0f, 0.7f + tier * 0.1f);
        }
        sp.m_213846_(Component.m_237113_(
            "§b§l❖ " + armorName(tier) + " Domain projected!"));
        return true;
    }

    /**
     * Armor-domain cooldown in ticks: 600 minus 80 per tier, never below 200.
     */
    public static int domainCooldownTicks(int tier) {
        // Tier 0 gives 600, tier 1 gives 520 and tier 4 gives 280. The floor of 200 is first
        // reached at tier 5.
        return Math.max(200, 600 - tier * 80);
    }

    // ── Soul Spirits ────────────────────────────────────────────────────────
    //
    // A beast weakened below 30% HP can be contracted empty-handed (sneak +
    // right-click) as a Soul Spirit. Spirits evolve by feeding them
    // Bloodline Essence, and their total stat weight feeds a multiplier.

    /**
     * Attempt to contract a weakened spirit beast as a Soul Spirit. Must be
     * ascended and in the Dragon King's Realm, the beast must be at ≤30% max
     * HP, and the player must have a free soul-spirit slot for their
     * reformation stage. The spirit's role comes from the beast's category.
     *
     * @return true if contracted (consumes the beast entity)
     */
    public static boolean tryContractSoulSpirit(ServerPlayer sp,
                                                com.ixvomex.mod.entity.beast.SpiritBeastEntity beast) {
        var capOpt = sp.getCapability(CultivationCapability.CULTIVATION).resolve();
        if (capOpt.isEmpty()) return false;
        CultivationData data = capOpt.get();
        // Contracting needs both the ascension flag and presence in the realm, while reforming and
        // forging check only the flag.
        if (!data.hasAscendedToDragonRealm() || !isInDragonRealm(sp.m_9236_())) {
            sp.m_213846_(Component.m_237113_(
                "§cSoul Spirits can only be contracted in the Dragon King's Realm."));
            return false;
        }
        // Clamping the divisor to at least 1 avoids dividing by zero. For example, 12/50 = 0.24
        // passes. Exactly 0.30 also passes, because only a ratio above 0.30 is refused.
        float hpRatio = beast.m_21223_() / Math.max(1f, beast.m_21233_());
        if (hpRatio > 0.30f) {
            sp.m_213846_(Component.m_237113_(
                "§cThe beast resists — weaken it below 30% health first ("
                    + (int) (hpRatio * 100) + "% now)."));
            return false;
        }
        SoulSpiritData spirits = data.getSoulSpirits();
        int reformStage = data.getBodyReformationStage();
        // The number of slots depends on the current reformation stage, so reforming can open new
        // ones.
        if (!spirits.hasFreeSlot(reformStage)) {
            sp.m_213846_(Component.m_237113_(
                "§cNo free Soul Spirit slots ("
                    + spirits.count() + "/" + SoulSpiritData.slotsFor(reformStage)
                    + "). Release one or reform your body for more."));
            return false;
        }
        // A beast with no category passes null to forCategory.
        String cat = beast.getBeastCategory() == null ? null : beast.getBeastCategory().name();
        com.ixvomex.mod.system.dragonrealm.SoulSpirit.Role role =
            com.ixvomex.mod.system.dragonrealm.SoulSpirit.Role.forCategory(cat);
        // The spirit's name falls back to the species id when the beast has no display name.
        String name = beast.m_5446_() != null
            ? beast.m_5446_().getString()
            : beast.getSpeciesId();
        com.ixvomex.mod.system.dragonrealm.SoulSpirit spirit =
            new com.ixvomex.mod.system.dragonrealm.SoulSpirit(
                beast.getSpeciesId(), name, beast.getBeastAge(), role);
        spirits.contract(spirit, reformStage);
        data.markDirty();
        // Consume the beast.
        if (sp.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123746_, beast.m_20185_(), beast.m_20186_() + 0.8, beast.m_20189_(),
                60, 0.5, 0.8, 0.5, 0.05);
            sl.m_5594_(null, beast.m_20183_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 1.0f, 0.7f);
        }
        // The beast is removed only after the spirit has been recorded and the data marked dirty.
        beast.m_146870_();
        sp.m_213846_(Component.m_237113_(
            "§d§l❆ Contracted Soul Spirit: §f" + name + " §7(" + role.name().toLowerCase()
                + ", grade " + spirit.getGrade() + ")"));
        sp.m_213846_(Component.m_237113_(
            "§8It serves you now — nurture it with Bloodline Essence to evolve."));
        return true;
    }

    /**
     * Nurture a Soul Spirit in the given slot with Bloodline Essence,
     * possibly evolving it.
     *
     * @param essence essence to spend (entire amount deducted)
     * @return true if nurture applied (spirit exists in slot)
     */
    public static boolean tryNurtureSoulSpirit(ServerPlayer sp, int index, int essence) {
        var capOpt = sp.getCapability(CultivationCapability.CULTIVATION).resolve();
        if (capOpt.isEmpty()) return false;
        CultivationData data = capOpt.get();
        SoulSpiritData spirits = data.getSoulSpirits();
        com.ixvomex.mod.system.dragonrealm.SoulSpirit spirit = spirits.get(index);
        if (spirit == null) {
            // index is zero-based, and the message shows it one-based.
            sp.m_213846_(Component.m_237113_("§cNo Soul Spirit in slot " + (index + 1) + "."));
            return false;
        }
        if (data.getBloodlineEssence() < essence) {
            sp.m_213846_(Component.m_237113_(
                "§cNot enough Bloodline Essence (have " + data.getBloodlineEssence() + ")."));
            return false;
        }
        // The whole requested amount is deducted before nurture() decides whether the spirit
        // evolves.
        data.addBloodlineEssence(-essence);
        boolean evolved = spirit.nurture(essence);
        data.markDirty();
        if (evolved) {
            if (sp.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123810_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(),
                    50, 0.5, 1.0, 0.5, 0.2);
            }
            sp.m_213846_(Component.m_237113_(
                "§d§l❆ " + spirit.getDisplayName() + " evolved! §7Grade "
                    + spirit.getGrade() + ", stage " + spirit.getEvolutionStage()
                    + " (" + spirit.skillCount() + " skills)."));
        } else {
            sp.m_213846_(Component.m_237113_(
                "§7Nurtured " + spirit.getDisplayName() + " — " + spirit.getNurture()
                    + "/" + spirit.nurtureCost() + " to next evolution."));
        }
        return true;
    }

    /**
     * Multiplier from total spirit stat-weight. 1.0 base.
     */
    public static float getSoulSpiritMultiplier(CultivationData data) {
        if (data == null || !data.hasAscendedToDragonRealm()) return 1f;
        // The total stat weight is added onto a base of 1.0. If the player has not ascended, the
        // result is always 1.0.
        return 1f + data.getSoulSpirits().totalStatWeight();
    }

    /**
     * Unfurl the dragon domain. Costs Bloodline Essence and has a 60s
     * cooldown; only ascended players can use it. Buffs and heals the
     * player, then strikes living entities within the radius (except the
     * player, wild cultivators and other players) for damage scaled by the
     * bloodline's atkMult, slowing and weakening them.
     */
    public static void tryDragonDomain(ServerPlayer sp) {
        CultivationData data = sp.getCapability(CultivationCapability.CULTIVATION)
            .resolve().orElse(null);
        if (data == null) return;
        if (!data.hasAscendedToDragonRealm()) {
            sp.m_213846_(Component.m_237113_(
                "§cYou must walk the Draconic path to manifest a Domain."));
            return;
        }
        if (!(sp.m_9236_() instanceof ServerLevel level)) return;
        long now = level.m_46467_();
        if (now < data.getDomainCooldownEnd()) {
            // Integer division turns the remaining ticks into whole seconds, rounding down: 39
            // ticks shows as 1s, and 19 ticks shows as 0s.
            long secs = (data.getDomainCooldownEnd() - now) / 20;
            sp.m_213846_(Component.m_237113_(
                "§cDomain recovering — §d" + secs + "s§c remain."));
            return;
        }
        int cost = 200;
        if (data.getBloodlineEssence() < cost) {
            sp.m_213846_(Component.m_237113_(
                "§cNeed §d" + cost + " Bloodline Essence§c to unfurl your Domain."));
            return;
        }
        data.addBloodlineEssence(-cost);
        // Essence is spent and the 60 s cooldown is set before the strike, so both apply even if
        // nothing is in range.
        data.setDomainCooldownEnd(now + 1200); // 60s flat cooldown
        DragonBloodline bl = getBloodline(data);
        // ── the strike ──
        double radius = 12.0;
        // Damage scales with the bloodline. For example, atkMult 1.5 gives 14 × 1.5 = 21. With no
        // bloodline it stays at 14.
        float blast = 14f * (bl != null ? bl.atkMult : 1f);
        int dur = 200;
        com.ixvomex.mod.system.skill.SkillBuffSystem.attackUp(sp, 0.4, dur);
        com.ixvomex.mod.system.skill.SkillBuffSystem.defenseUp(sp, 8.0, dur);
        com.ixvomex.mod.system.skill.SkillBuffSystem.healthUp(sp, 6.0, dur);
        // The caster is healed and buffed before the strike is applied.
        sp.m_5634_(12.0f);
        net.minecraft.world.phys.AABB box = sp.m_20191_().m_82400_(radius);
        int struck = 0;
        // The filter leaves out the caster, entities that fail the m_6084_ check, wild cultivators
        // and every other player.
        for (net.minecraft.world.entity.LivingEntity t : level.m_6443_(
                net.minecraft.world.entity.LivingEntity.class, box,
                e -> e != sp && e.m_6084_() && !(e instanceof com.ixvomex.mod.entity.npc.WildCultivatorEntity)
                    && !(e instanceof net.minecraft.server.level.ServerPlayer))) {
            // The query box is a cube of half-width 12 around the player. This squared-distance
            // check (limit 144) trims it to a sphere, so entities in the cube's corners are
            // skipped.
            if (t.m_20280_(sp) > radius * radius) continue;
            t.m_6469_(sp.m_269291_().m_269075_(sp), blast);
            t.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19597_, 120, 2));
            t.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19613_, 120, 1));
            struck++;
        }
        // ── the visual ──
        for (int i = 0; i < 48; i++) {
            // Places 48 points evenly around the rim of the radius, 7.5° apart.
            double a = 2 * Math.PI * i / 48.0;
            level.m_8767_(ParticleTypes.f_123799_,
                sp.m_20185_() + Math.cos(a) * radius, sp.m_20186_() + 0.3,
                sp.m_20189_() + Math.sin(a) * radius, 2, 0.1, 0.4, 0.1, 0.01);
        }
        level.m_8767_(ParticleTypes.f_123747_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123745_, sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(),
            80, 0.6, 2.0, 0.6, 0.05);
        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_11894_,
            SoundSource.PLAYERS, 1.2f, 0.8f);
        String bname = bl != null ? bl.displayName : "Draconic";
        sp.m_213846_(Component.m_237113_(
            "§6§l❖ " + bname + " Domain unfurled! §7(" + struck + " crushed)"));
    }
}
