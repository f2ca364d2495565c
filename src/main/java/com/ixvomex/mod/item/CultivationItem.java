package com.ixvomex.mod.item;

import com.ixvomex.mod.registry.EffectRegistry;
import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.skill.SkillBuffSystem;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Base class for all consumable spiritual/herbal foods.
 *
 * ── Refinement tiers ────────────────────────────────────────────────────────
 * Every item has a tier. The charge-up time scales with rarity so quick
 * common herbs feel snappy while legendary ones demand real commitment.
 * The tier is derived from rarity unless explicitly set.
 *
 *   Common    →  QUICK     0.4s
 *   Uncommon  →  NORMAL    2s
 *   Rare      →  SLOW      4s
 *   Epic      →  RITUAL    8s    — requires the MEDITATION effect
 *
 * ── Interruption penalties (after 20% refinement) ───────────────────────────
 *   QUICK   — no instability
 *   NORMAL  — +2 instability
 *   SLOW    — +5 instability
 *   RITUAL  — +12 instability + qi backlash (magic damage)
 *
 * ── XP diminishing returns ───────────────────────────────────────────────────
 * Repeated use of the same herb gives reduced XP.
 * Players are told the current potency once they have used more than 25.
 *
 * ── BiConsumer helpers ────────────────────────────────────────────────────────
 * Use the static factories to build effect lambdas concisely.
 */
public class CultivationItem extends Item {

    /**
     * useTicks are game ticks at 20 per second: 8 → 0.4s, 40 → 2s, 80 → 4s, 160 → 8s.
     */
    public enum RefinementTier {
        QUICK  (8,  0xAA8855FF, false, "common"),
        NORMAL (40, 0xFFCC44FF, false, "uncommon"),
        SLOW   (80, 0xCC44FFFF, true,  "rare"),
        RITUAL (160,0xFFFF88FF, true,  "legendary");

        public final int useTicks;
        public final int particleColor;
        /**
         * In this class, foundationRisk only selects the tooltip warning. Interruption penalties
         * come from the switch in m_5551_.
         */
        public final boolean foundationRisk;
        public final String label;

        RefinementTier(int ticks, int color, boolean risk, String label) {
            this.useTicks = ticks;
            this.particleColor = color;
            this.foundationRisk = risk;
            this.label = label;
        }
    }

    private final String description;
    private final String lore;
    private final BiConsumer<ServerPlayer, ItemStack> effect;
    private final RefinementTier tier;

    public CultivationItem(Properties props, String description,
                           String lore, BiConsumer<ServerPlayer, ItemStack> effect) {
        // This constructor defaults to NORMAL, which means the tier is derived from the stack per
        // use.
        this(props, description, lore, effect, RefinementTier.NORMAL);
    }

    public CultivationItem(Properties props, String description,
                           String lore, BiConsumer<ServerPlayer, ItemStack> effect,
                           RefinementTier tier) {
        super(props);
        this.description = description;
        this.lore        = lore;
        this.effect      = effect;
        this.tier        = tier;
    }

    /** Get the explicitly configured refinement tier. */
    public RefinementTier getTier() { return tier; }

    /** Resolve effective tier from rarity if using the generic NORMAL default. */
    public RefinementTier effectiveTier(ItemStack stack) {
        // NORMAL doubles as the "not set" marker, so an item built with NORMAL explicitly still
        // gets its tier from m_41460_. Only QUICK, SLOW or RITUAL passed to the constructor
        // override it.
        if (tier != RefinementTier.NORMAL) return tier; // explicitly set — use it
        // The switch has no default, so it must name every constant of the enum that m_41460_
        // returns.
        return switch (m_41460_(stack)) {
            case COMMON    -> RefinementTier.QUICK;
            case UNCOMMON  -> RefinementTier.NORMAL;
            case RARE      -> RefinementTier.SLOW;
            case EPIC      -> RefinementTier.RITUAL;
        };
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return effectiveTier(stack).useTicks;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        RefinementTier refineTier = effectiveTier(stack);
        // The meditation check runs only on the server. It returns before m_6672_, so the server
        // never starts the use without MEDITATION.
        if (refineTier == RefinementTier.RITUAL && !level.f_46443_
                && player instanceof ServerPlayer sp
                && !sp.m_21023_(EffectRegistry.MEDITATION.get())) {
            sp.m_213846_(Component.m_237113_(
                    "§c✘ This herb's essence is too potent. "
                    + "§7Meditate first (press §eM§7) to enter the proper state."));
            return InteractionResultHolder.m_19100_(stack);
        }

        player.m_6672_(hand);

        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            sp.m_213846_(Component.m_237113_(
                    "§7◌ Refining " + getDescription(stack).getString() + "... §8(don't move)"));
            // Initial absorption sound — light, doesn't spam
            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_144243_, SoundSource.PLAYERS, 0.4f, 1.2f);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
        // Particles, sounds and messages are server-only. The client and non-player users skip
        // every step.
        if (!(entity instanceof ServerPlayer sp)) return;
        if (!(level instanceof ServerLevel sl)) return;

        RefinementTier tier = effectiveTier(stack);
        // remainingTicks counts down from useTicks. For NORMAL with 30 remaining, elapsed is 10
        // and progress is 0.25.
        int elapsed = tier.useTicks - remainingTicks;
        float progress = (float) elapsed / tier.useTicks;

        // ── A. BODY PARTICLES — swirling absorption ────────────────────────
        spawnRefinementParticles(sl, sp, progress, tier);

        // ── B. INTERVAL SOUND — absorption hum, pitches up with progress ────
        // Fires every 10 ticks (0.5s).
        // The volume is very low — it's meant to feel like a presence, not noise.
        if (elapsed > 0 && elapsed % 10 == 0) {
            // The pitch runs from 0.7 at the start to 1.5 at completion. At progress 0.5 it is
            // 1.1.
            float pitch = 0.7f + (progress * 0.8f); // pitch rises as power builds
            level.m_5594_(null, sp.m_20183_(),
                    SoundEvents.f_12211_.get(), SoundSource.PLAYERS,
                    0.35f, pitch);
        }

        // ── C. MIDPOINT MESSAGE — marks the halfway point of refinement
        // Skipped for the QUICK tier.
        if (elapsed == tier.useTicks / 2 && tier != RefinementTier.QUICK) {
            sp.m_213846_(Component.m_237113_("§e◐ Essence integrating... §7stay still"));
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // On the client, or for a non-player user, the item is shrunk without running the effect.
        if (level.f_46443_ || !(entity instanceof ServerPlayer sp)) {
            return shrinkSafely(stack);
        }
        RefinementTier tier = effectiveTier(stack);

        // Apply the effect BiConsumer
        effect.accept(sp, stack);

        if (level instanceof ServerLevel sl) {
            // ── COMPLETION BURST — different per tier ────────────────────────
            spawnCompletionBurst(sl, sp, tier);
        }

        // Completion sound — pitch and volume scale with tier
        float pitch = 1.0f + (tier.ordinal() * 0.15f);
        float vol   = 0.6f + (tier.ordinal() * 0.1f);
        level.m_5594_(null, sp.m_20183_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, vol, pitch);
        // Ordinal 2 and up means SLOW and RITUAL in the current declaration order.
        if (tier.ordinal() >= 2) {
            level.m_5594_(null, sp.m_20183_(),
                    SoundEvents.f_12376_, SoundSource.PLAYERS, 0.8f, 0.6f + tier.ordinal() * 0.1f);
        }

        // Ritual tier: grant the ritual refinement advancement
        if (tier == RefinementTier.RITUAL) {
            // Any failure while granting the advancement is swallowed, so the item is still
            // consumed.
            try { AdvancementHelper.grant(sp, "cultivation/ritual_refinement"); }
            catch (Throwable ignored) {}
        }

        return shrinkSafely(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) {
        if (level.f_46443_ || !(entity instanceof ServerPlayer sp)) return;
        RefinementTier tier = effectiveTier(stack);
        int elapsed = tier.useTicks - remainingTicks;

        // A release with no ticks left counts as completion rather than interruption, so no
        // penalty applies.
        if (remainingTicks <= 0 || elapsed >= tier.useTicks) return;
        float progress = (float) elapsed / tier.useTicks;

        // Without the capability there is no message or penalty, but the stack is still shrunk
        // below once progress reaches 20%.
        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
            // Under 20% progress — always safe, the item is kept
            if (progress < 0.2f) {
                sp.m_213846_(Component.m_237113_("§7◌ Refinement aborted. §8(herb preserved)"));
                return;
            }

            // These values match the interruption penalties in the class comment. QUICK adds 0, so
            // only the disruption message and feedback follow.
            int backlash = switch (tier) {
                case QUICK  -> 0;
                case NORMAL -> 2;
                case SLOW   -> 5;
                case RITUAL -> 12;
            };

            cap.addHerbInstability(backlash);
            sp.m_213846_(Component.m_237113_(
                    "§c⚠ Refinement disrupted! " +
                    "§7Essence wasted. " +
                    (backlash > 0 ? "§c+" + backlash + "% foundation instability" : "")));

            // Backlash feedback
            if (level instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123762_,
                        sp.m_20185_(), sp.m_20186_() + 1.0, sp.m_20189_(), 20, 0.5, 0.8, 0.5, 0.05);
                sl.m_8767_(ParticleTypes.f_123755_,
                        sp.m_20185_(), sp.m_20186_() + 0.8, sp.m_20189_(), 8, 0.3, 0.5, 0.3, 0.03);
            }
            level.m_5594_(null, sp.m_20183_(),
                    SoundEvents.f_11983_, SoundSource.PLAYERS, 0.5f, 0.8f);

            if (tier == RefinementTier.RITUAL) {
                // Qi backlash: magic damage for the most volatile items
                sp.m_6469_(sp.m_269291_().m_269425_(), 4.0f);
                sp.m_213846_(Component.m_237113_("§4§l✘ Qi backlash! §cThe legendary essence rebels against your body."));
            }
        });

        if (progress >= 0.2f) stack.m_41774_(1); // consume once past 20%
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    /**
     * Safe item shrink — never creates a negative stack.
     */
    private static ItemStack shrinkSafely(ItemStack stack) {
        // A stack of one or fewer is not shrunk in place. ItemStack.f_41583_ is returned instead.
        if (stack.m_41613_() > 1) {
            stack.m_41774_(1);
            return stack;
        }
        return ItemStack.f_41583_;
    }

    private void spawnRefinementParticles(ServerLevel level, ServerPlayer player,
                                           float progress, RefinementTier t) {
        double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();

        // ── Pillar of light building from ground ─────────────────────────────
        // Height scales with progress
        int pillarParticles = switch(t) {
            case QUICK  -> 2;
            case NORMAL -> 4;
            case SLOW   -> 7;
            case RITUAL -> 12;
        };
        for (int p = 0; p < pillarParticles; p++) {
            // The pillar height cap grows with progress: up to 1.5 blocks at the start and up to
            // 4.5 at completion.
            double yOff = Math.random() * 3.0 * (0.5 + progress);
            level.m_8767_(ParticleTypes.f_123810_,
                    px + (Math.random()-0.5)*0.4, py + yOff, pz + (Math.random()-0.5)*0.4,
                    1, 0, 0.1, 0, 0.02);
        }

        // ── Spirit wisps orbiting body ────────────────────────────────────────
        // Swirl count scales with tier
        int swirlCount = switch(t) {
            case QUICK  -> 1;
            case NORMAL -> 2;
            case SLOW   -> 3;
            case RITUAL -> 5;
        };
        for (int s = 0; s < swirlCount; s++) {
            // Wisps are spaced evenly around the body, 72° apart for RITUAL's five. The whole ring
            // turns 0.18 rad per tick.
            double ang = (player.f_19797_ * 0.18 + s * (Math.PI*2/swirlCount))
                    % (Math.PI * 2);
            // The radius oscillates between 0.6 and 1.2 over time.
            double r = 0.9 + 0.3 * Math.sin(player.f_19797_ * 0.1);
            double sx = px + Math.cos(ang) * r;
            double sz = pz + Math.sin(ang) * r;
            double sy = py + 0.8 + 0.5 * Math.sin(player.f_19797_ * 0.12 + s);
            level.m_8767_(ParticleTypes.f_123809_,
                    sx, sy, sz, 1, 0, 0, 0, 0.5);
        }

        // ── RITUAL: ground ring, spire and hearts ─────────────────────────────
        if (t == RefinementTier.RITUAL) {
            // Ground ring
            if (player.f_19797_ % 4 == 0) {
                // Eight points, 45° apart on a 1.5-block circle, drawn every 4th tick and slowly
                // rotating.
                for (int k = 0; k < 8; k++) {
                    double ang = k * Math.PI / 4 + player.f_19797_ * 0.05;
                    double r   = 1.5;
                    level.m_8767_(ParticleTypes.f_123745_,
                            px + Math.cos(ang)*r, py + 0.05, pz + Math.sin(ang)*r,
                            1, 0, 0.01, 0, 0);
                }
            }
            // Spire high above the player
            if (player.f_19797_ % 6 == 0) {
                level.m_8767_(ParticleTypes.f_175827_,
                        px+(Math.random()-0.5)*0.3, py+5+Math.random()*3, pz+(Math.random()-0.5)*0.3,
                        1, 0, 0, 0, 0);
            }
            // At high progress: heart particles (approval of the cultivator)
            if (progress > 0.5f && player.f_19797_ % 20 == 0) {
                level.m_8767_(ParticleTypes.f_123750_,
                        px, py + 1.6, pz, 1, 0.1, 0.1, 0.1, 0);
            }
        }
    }

    private void spawnCompletionBurst(ServerLevel level, ServerPlayer player, RefinementTier t) {
        double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();
        int burstCount = switch(t) {
            case QUICK  -> 16;
            case NORMAL -> 32;
            case SLOW   -> 64;
            case RITUAL -> 128;
        };
        // Spiral burst
        for (int b = 0; b < burstCount; b++) {
            // The points are spread evenly around a full circle. For RITUAL's 128, they are about
            // 2.8° apart.
            double ang = b * (Math.PI * 2 / burstCount);
            double speed = 0.3 + Math.random() * 0.2;
            level.m_8767_(ParticleTypes.f_123810_,
                    px, py + 0.5, pz,
                    0, Math.cos(ang)*speed, 0.1, Math.sin(ang)*speed, 0.4);
        }
        // Upward column
        int columnHeight = switch(t) {
            case QUICK -> 5;
            case NORMAL -> 10;
            case SLOW -> 20;
            case RITUAL -> 40;
        };
        // Each column step is half a block, so RITUAL's 40 steps reach 20 blocks up.
        for (int c = 0; c < columnHeight; c++) {
            level.m_8767_(ParticleTypes.f_123745_,
                    px, py + c * 0.5, pz, 2, 0.15, 0.05, 0.15, 0.02);
        }
        // RITUAL extra: particles scatter outward
        if (t == RefinementTier.RITUAL) {
            for (int j = 0; j < 30; j++) {
                level.m_8767_(ParticleTypes.f_123815_,
                        px, py + 1.5, pz, 1,
                        (Math.random()*3)-1.5, Math.random()*2, (Math.random()*3)-1.5,
                        0.3);
            }
            level.m_8767_(ParticleTypes.f_123747_,
                    px, py + 1.0, pz, 3, 0.2, 0.5, 0.2, 0);
        }
    }

    private Component getDescription(ItemStack stack) {
        return stack.m_41786_();
    }

    // ── Tooltip with tier info ────────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7" + description));
        tooltip.add(Component.m_237113_("§8§o" + lore));

        RefinementTier t = effectiveTier(stack);
        // The tooltip time comes from the same useTicks as the use duration: 160 ticks shows
        // "8.0s".
        float secs = t.useTicks / 20f;
        String tierLabel = switch (t) {
            case QUICK  -> "§7Quick";
            case NORMAL -> "§fNormal";
            case SLOW   -> "§5Slow";
            case RITUAL -> "§6§lRitual";
        };
        tooltip.add(Component.m_237113_("§8❖ Refinement: " + tierLabel + "§8 (" + String.format("%.1f", secs) + "s)"));
        // RITUAL also has foundationRisk set, but only its own warning line is shown.
        if (t == RefinementTier.RITUAL) {
            tooltip.add(Component.m_237113_("§c⚠ Requires meditation. Interruption causes qi backlash."));
        } else if (t.foundationRisk) {
            tooltip.add(Component.m_237113_("§c⚠ Interruption damages your foundation."));
        }
        tooltip.add(Component.m_237113_("§aHold right-click to refine"));
    }

    /** Enchantment glint for rare and epic items. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        // This relies on the declaration order of the enum returned by m_41460_.
        return m_41460_(stack).ordinal() >= 2;
    }

    // ── BiConsumer factory helpers ────────────────────────────────────────────

    /**
     * Grants cultivation XP only — no direct level changes.
     * XP naturally flows into level height through the capability system.
     */
    public static BiConsumer<ServerPlayer, ItemStack> grantXP(float amount) {
        return (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
            CultivationData d = (CultivationData)cap;

            // Get the herb's registry ID for diminishing returns tracking
            String itemId = ForgeRegistries.ITEMS
                    .getKey(stack.m_41720_()).m_135815_();

            // Apply diminishing returns multiplier
            float actual = d.addCultivationXPWithDiminishing(amount, itemId);

            // Herb instability: every herb has some toxicity (minor)
            int consumed = d.getHerbsConsumed(itemId);
            d.addHerbInstability(1); // base 1% per herb

            String dimMsg = "";
            // Potency is only reported after more than 25 uses of this item id, matching the class
            // comment.
            if (consumed > 25) {
                float mult = CultivationData.getDiminishingMultiplier(consumed - 1);
                dimMsg = " §7(" + (int)(mult * 100) + "% potency, " + consumed + " used)";
            }
            // The foundation warning is added only when instability exceeds 20.
            String foundMsg = d.getFoundationInstability() > 20
                    ? " §c⚠ Foundation: " + d.getFoundationInstability() + "%" : "";
            player.m_213846_(Component.m_237113_(
                    "§a+" + (int)actual + " Cultivation XP gained!" + dimMsg + foundMsg));
            if (d.isBreakthroughPending()) {
                player.m_213846_(Component.m_237113_(
                        "§6§l⚡ Breakthrough required! §7Use §e/ixvomex breakthrough §7to attempt."));
            }
        });
    }

    /** Grants N cultivation levels instantly. */
    public static BiConsumer<ServerPlayer, ItemStack> grantLevels(int levels) {
        return (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
            CultivationData d = (CultivationData)cap;
            // Each pass adds exactly the XP the current level needs, so every iteration advances
            // one level.
            for (int i = 0; i < levels; i++) {
                float needed = d.getXPForNextLevel();
                d.addCultivationXP(needed); // triggers level-up
            }
            player.m_213846_(Component.m_237113_(
                    "§6+" + levels + " Soul Power level" + (levels > 1 ? "s" : "") + "!"));
        });
    }

    /** Restores the given amount of Spirit Power. */
    public static BiConsumer<ServerPlayer, ItemStack> restoreSP(float amount) {
        return (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
            CultivationData d = (CultivationData)cap;
            d.restoreSpiritPower(amount);
            player.m_213846_(Component.m_237113_("§b+" + (int)amount + " Spirit Power restored!"));
        });
    }

    /** Grants XP and Minecraft effects simultaneously (applies diminishing returns to XP only). */
    public static BiConsumer<ServerPlayer, ItemStack> xpAndEffects(float xp, MobEffectInstance... effects) {
        return (player, stack) -> {
            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
                CultivationData d = (CultivationData)cap;
                String itemId = ForgeRegistries.ITEMS
                        .getKey(stack.m_41720_()).m_135815_();
                float actual = d.addCultivationXPWithDiminishing(xp, itemId);
                player.m_213846_(Component.m_237113_("§a+" + (int)actual + " Cultivation XP!"));
            });
            // Effects are applied even when the player has no cultivation capability.
            for (MobEffectInstance e : effects) {
                // Each use applies a copy, so the effect instances captured by the factory are
                // shared but never handed to a player.
                player.m_7292_(new MobEffectInstance(e));
            }
        };
    }

    /**
     * Boosts innate talent permanently.
     * Increases innate talent (capped at 20).
     */
    public static BiConsumer<ServerPlayer, ItemStack> boostTalent(int amount) {
        return (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
            CultivationData d = (CultivationData)cap;
            int old = d.getInnateTalent();
            // Talent never rises above 20. At the cap, the message reports the same old and new
            // value.
            int newVal = Math.min(20, old + amount);
            d.setInnateTalent(newVal);
            // Stats are recalculated after the talent change so that derived values follow it.
            d.recalculateStats();
            player.m_213846_(Component.m_237113_(
                    "§d✦ Innate Soul Power increased from " + old + " to " + newVal + "!"));
        });
    }

    /**
     * Full restore — health and Spirit Power, plus buffs.
     */
    public static BiConsumer<ServerPlayer, ItemStack> fullRestore() {
        return (player, stack) -> {
            // Restore health to max (legendary healing)
            player.m_21153_(player.m_21233_());
            player.m_21219_();
            // 600 ticks is 30 seconds.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 600, 2));
            // Health buff for 60s
            SkillBuffSystem.healthUp(player, 5.0, 1200);
            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
                CultivationData d = (CultivationData)cap;
                d.restoreSpiritPower(d.getMaxSpiritPower());
            });
            player.m_213846_(Component.m_237113_("§6✦ Fully restored! Body and spirit rejuvenated!"));
        };
    }

    /**
     * Foundation healing — reduces foundation instability.
     */
    public static BiConsumer<ServerPlayer, ItemStack> foundationHeal(int amount) {
        return (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
            CultivationData d = (CultivationData)cap;
            int before = d.getFoundationInstability();
            d.healFoundation(amount);
            int after = d.getFoundationInstability();

            player.m_213846_(Component.m_237113_(
                    "§a✦ Foundation stabilized! §7Instability: §c" + before +
                            " §7→ §a" + after));
            // The extra message appears only when healing brings instability to zero.
            if (after == 0) {
                player.m_213846_(Component.m_237113_(
                        "§6§l  ✦ Perfect Foundation! §7Maximum breakthrough chance."));
            }

            // Brief defense boost
            SkillBuffSystem.defenseUp(player, 4.0, 200); // 10s
        });
    }

    // ── Level-gating system ────────────────────────────────────────────────────
    //
    // Two numbers per item:
    //   minLevel          — won't work below this level (too weak to absorb);
    //                       the item is given back
    //   maxEffectiveLevel — if player exceeds this, effect is scaled down
    //                       by 3% per level, never below 10%

    /**
     * A herb that grants XP but scales down in effectiveness at high levels.
     *
     * @param minLevel          Won't absorb below this level
     * @param maxEffectiveLevel Above this level, effectiveness falls by 3% per level (minimum 10%)
     * @param xp                Base XP at level <= maxEffectiveLevel
     * @param effects           Additional Minecraft effects (durations also scaled)
     */
    public static BiConsumer<ServerPlayer, ItemStack> levelGated(
            int minLevel, int maxEffectiveLevel, float xp, MobEffectInstance... effects) {
        return (player, stack) -> {
            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
                CultivationData d = (CultivationData)cap;
                int level = d.getSoulPower();

                if (level < minLevel) {
                    player.m_213846_(Component.m_237113_(
                            "§c✘ Your cultivation is too weak to absorb this herb! " +
                                    "§7(Requires Soul Power §e" + minLevel + "§7+)"));
                    // The finish step still shrinks the used stack after this returns, so handing
                    // back a fresh single item leaves the player's count where it started.
                    player.m_150109_().m_36054_(new ItemStack(stack.m_41720_())); // return item
                    return;
                }

                // Scale effectiveness down above maxEffectiveLevel
                float scale = 1.0f;
                if (level > maxEffectiveLevel) {
                    // Falls off 3% per level above maxEffectiveLevel, never below 10%
                    float falloff = Math.max(0.1f, 1.0f - (level - maxEffectiveLevel) * 0.03f);
                    scale = falloff;
                    player.m_213846_(Component.m_237113_(
                            "§7This herb's potency is reduced at your level. " +
                                    "§8(" + (int)(scale * 100) + "% effect)"));
                }

                String itemId = ForgeRegistries.ITEMS
                        .getKey(stack.m_41720_()).m_135815_();
                // The level scale is applied before the per-item diminishing returns, so both
                // reduce the base XP.
                float actual = d.addCultivationXPWithDiminishing(xp * scale, itemId);
                // Every use that passes the level check adds 1 instability, like grantXP.
                d.addHerbInstability(1);
                player.m_213846_(Component.m_237113_("§a+" + (int)actual + " Cultivation XP!"));

                // Effect durations scale with the same factor
                for (MobEffectInstance e : effects) {
                    // The duration is truncated after scaling. 600 ticks at 0.7 gives 420, and the
                    // amplifier is kept as is.
                    int dur = (int)(e.m_19557_() * scale);
                    player.m_7292_(new MobEffectInstance(e.m_19544_(), dur, e.m_19564_()));
                }
            });
        };
    }

    /**
     * A vigor/moisture herb gated by level.
     * Below minLevel, gives nothing and returns the item. Above maxLevel, SP is
     * reduced by 3% per level, never below 10%.
     */
    public static BiConsumer<ServerPlayer, ItemStack> levelGatedSP(int minLevel, int maxLevel, float sp) {
        return (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
            CultivationData d = (CultivationData)cap;
            int level = d.getSoulPower();
            // The same level rule as levelGated applies: below minLevel the item is handed back
            // and nothing is restored.
            if (level < minLevel) {
                player.m_213846_(Component.m_237113_(
                        "§c✘ Too weak to absorb! §7(Requires Soul Power §e" + minLevel + "§7+)"));
                player.m_150109_().m_36054_(new ItemStack(stack.m_41720_()));
                return;
            }
            // After maxLevel, diminishing, never below 10%
            float scale = (level > maxLevel)
                    ? Math.max(0.1f, 1.0f - (level - maxLevel) * 0.03f) : 1.0f;
            d.restoreSpiritPower(sp * scale);
            player.m_213846_(Component.m_237113_("§b+" + (int)(sp * scale) + " Spirit Power!"));
        });
    }

    /**
     * A foundation-healing herb gated by a minimum level.
     */
    public static BiConsumer<ServerPlayer, ItemStack> levelGatedFoundation(int minLevel, int amount) {
        return (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
            CultivationData d = (CultivationData)cap;
            int level = d.getSoulPower();
            if (level < minLevel) {
                player.m_213846_(Component.m_237113_(
                        "§c✘ Too weak! §7(Requires Soul Power §e" + minLevel + "§7+)"));
                player.m_150109_().m_36054_(new ItemStack(stack.m_41720_()));
                return;
            }
            int before = d.getFoundationInstability();
            d.healFoundation(amount);
            int after = d.getFoundationInstability();
            player.m_213846_(Component.m_237113_(
                    "§a✦ Foundation healed! §7" + before + " → " + after));
            // Minor defense buff
            SkillBuffSystem.defenseUp(player, 6.0, 400);
        });
    }

    /**
     * A high-level fruit that permanently boosts innate talent.
     * Gated — below minLevel the fruit is given back unused.
     */
    public static BiConsumer<ServerPlayer, ItemStack> levelGatedTalent(int minLevel, int amount) {
        return (player, stack) -> player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cap -> {
            CultivationData d = (CultivationData)cap;
            int level = d.getSoulPower();
            if (level < minLevel) {
                player.m_213846_(Component.m_237113_(
                        "§c✘ Too weak! §7(Requires Soul Power §e" + minLevel + "§7+)"));
                player.m_150109_().m_36054_(new ItemStack(stack.m_41720_()));
                return;
            }
            int old = d.getInnateTalent();
            // Talent never rises above 20, as in boostTalent.
            int newVal = Math.min(20, old + amount);
            d.setInnateTalent(newVal);
            d.recalculateStats();
            player.m_213846_(Component.m_237113_(
                    "§d✦ Innate Soul Power: " + old + " → " + newVal + "!"));
        });
    }
}
