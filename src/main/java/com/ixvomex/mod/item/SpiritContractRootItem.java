package com.ixvomex.mod.item;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.entity.companion.SpiritBeastCompanionEntity;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Spirit Contract Root — sacred consumable item.
 *
 * Usage: Right-click (while holding it) on a weakened spirit beast to
 * forge a spirit contract and gain it as a lifelong companion.
 *
 * Requirements:
 *  - Cultivation rank ≥ 10
 *  - Beast health ≤ 25% of max
 *  - You must not already have an active companion
 *
 * On success: beast is tamed, its BeastData is transferred to the companion
 * entity, age is synced, CompanionData is initialised, and the item is consumed.
 */
public class SpiritContractRootItem extends Item {

    /**
     * Rank gate compared against getSoulPower(). The failure message and the tooltip both
     * hard-code 10, so change all three together.
     */
    private static final int MIN_SOUL_RANK = 10;
    /**
     * Fraction of max health. Only a ratio strictly above it is rejected, so exactly 25% is
     * accepted: with max 40, health 10 passes and 10.5 fails. The message and tooltip repeat 25%.
     */
    private static final float MAX_BEAST_HEALTH_FRAC = 0.25f;

    public SpiritContractRootItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player,
                                     LivingEntity target, InteractionHand hand) {
        // Returns early before any check, so nothing below runs on that path.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

        // Must target a spirit beast (not a companion)
        if (!(target instanceof GenericSpiritBeast beast)) return InteractionResult.PASS;
        // Only reached by targets that passed the beast test. Anything else passes through without
        // a message.
        if (target instanceof SpiritBeastCompanionEntity) {
            sp.m_213846_(Component.m_237113_("§cThis beast has already been contracted."));
            return InteractionResult.FAIL;
        }

        // Cultivation check
        Optional<CultivationData> capOpt = sp.getCapability(CultivationCapability.CULTIVATION).resolve();
        // No cultivation data fails without telling the player.
        if (capOpt.isEmpty()) return InteractionResult.FAIL;
        CultivationData data = capOpt.get();

        if (data.getSoulPower() < MIN_SOUL_RANK) {
            sp.m_213846_(Component.m_237113_(
                    "§c✘ Your cultivation is too shallow to forge a spirit bond. Reach rank 10."));
            return InteractionResult.FAIL;
        }
        // Only a living bound companion blocks a new contract. A recorded but dead one lets this
        // proceed.
        if (data.getCompanion().hasCompanion() && !data.getCompanion().isDead()) {
            sp.m_213846_(Component.m_237113_(
                    "§c✘ You are already bound to §f" + data.getCompanion().getBeastDisplayName()
                    + "§c. One bond per soul."));
            return InteractionResult.FAIL;
        }

        // Beast health threshold
        if (beast.m_21223_() / beast.m_21233_() > MAX_BEAST_HEALTH_FRAC) {
            sp.m_213846_(Component.m_237113_(
                    "§c✘ The beast's will is still too strong. Weaken it first §7(below 25% HP)§c."));
            return InteractionResult.FAIL;
        }

        // ── Success: spawn companion entity ────────────────────────────────
        ServerLevel server = (ServerLevel) player.m_9236_();
        SpiritBeastCompanionEntity companion = EntityRegistry.SPIRIT_BEAST_COMPANION.get().m_20615_(server);
        // Bails out before anything changes, so the beast and the root stay untouched.
        if (companion == null) return InteractionResult.FAIL;
        // Finalised with the difficulty at the beast's position, as a CONVERSION spawn. That rolls a
        // random age, so it runs before the beast's age is carried over below.
        companion.m_6518_(server, server.m_6436_(beast.m_20183_()),
                MobSpawnType.CONVERSION, null, null);

        // Transfer beast data and age to companion
        BeastData beastData = beast.getBeastData();
        // Without BeastData the companion keeps its own defaults, and the species id recorded
        // below becomes "unknown".
        if (beastData != null) companion.setBeastData(beastData);
        int age = beast.getBeastAge();
        companion.setBeastAge(age);
        companion.setOwnerUUID(player.m_20148_());
        // Placed at the beast's position and rotation so it appears where the beast stood.
        companion.m_7678_(beast.m_20185_(), beast.m_20186_(), beast.m_20189_(),
                beast.m_146908_(), beast.m_146909_());
        // Starts at full health rather than inheriting the beast's weakened health.
        companion.m_21153_(companion.m_21233_());
        server.m_7967_(companion);

        // Register companion in capability
        data.getCompanion().bindCompanion(
                companion.m_20148_(),
                beastData != null ? beastData.speciesId() : "unknown",
                beast.getSpeciesName(),
                age,
                server.m_46467_()
        );
        // Flagged after bindCompanion so the new binding is included.
        data.markDirty();

        // Remove the original free beast
        beast.m_146870_();

        // Consume one contract root
        stack.m_41774_(1);

        // VFX
        server.m_8767_(ParticleTypes.f_123810_,
                companion.m_20185_(), companion.m_20186_() + 1, companion.m_20189_(),
                40, 0.8, 1.2, 0.8, 0.05);
        server.m_5594_(null, companion.m_20183_(),
                SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0f, 1.3f);
        // Blank lines frame the announcement in chat.
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§d✦ §d§lSPIRIT CONTRACT BOUND §d✦"));
        sp.m_213846_(Component.m_237113_(
                "§7You and §f" + beast.getSpeciesName() + "§7 are now joined in spirit."));
        sp.m_213846_(Component.m_237113_(""));

        // The stack has already been shrunk at this point.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§d✦ Spirit Contract ✦").m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237113_("§7Right-click a weakened beast").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("§8Requires: rank 10+, beast ≤25% HP").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("§5§oRoots that drink soul before soil.")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
    }
}
