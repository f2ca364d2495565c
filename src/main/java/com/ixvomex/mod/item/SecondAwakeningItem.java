/*
 * Spends a relic item to record an awakening key in the player's cultivation data; evolution
 * stages name the same key in their requiredItem field. Use runs a chain of server-side gates:
 * capability present, matching martial soul, key not yet consumed, some stage naming the key, and
 * enough soul power. Any failure returns a fail result and leaves the stack untouched. On success
 * the key is recorded, the updated data is synced to the client, one item is removed and chat
 * feedback is sent.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.network.SyncCultivationPacket;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.martial_soul.MartialSoulEvolution;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Second Awakening Item — a relic that unlocks a martial soul evolution stage
 * gated on its awakening key. Usable once per key (tracked in CultivationData).
 */
public class SecondAwakeningItem extends Item {

    private final String awakeningKey; // matches the Stage.requiredItem
    /**
     * Only a player whose martial soul equals this value can use the relic.
     */
    private final MartialSoulType requiredSoul;
    /**
     * Optional extra tooltip line; null or empty hides it.
     */
    private final String loreLine;

    public SecondAwakeningItem(Properties props, String awakeningKey,
                               MartialSoulType requiredSoul, String loreLine) {
        super(props);
        this.awakeningKey = awakeningKey;
        this.requiredSoul = requiredSoul;
        this.loreLine = loreLine;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // resolve() turns the capability into an Optional, so a player without cultivation
            // data ends the use with a fail result.
            Optional<CultivationData> capOpt = sp.getCapability(CultivationCapability.CULTIVATION).resolve();
            if (capOpt.isEmpty()) return InteractionResultHolder.m_19100_(stack);
            CultivationData data = capOpt.get();

            if (data.getMartialSoul() != requiredSoul) {
                sp.m_213846_(Component.m_237113_(
                        "§c✘ This relic resonates only with the " + requiredSoul.getDisplayName() + " martial soul."));
                return InteractionResultHolder.m_19100_(stack);
            }

            if (data.hasConsumedAwakeningItem(awakeningKey)) {
                sp.m_213846_(Component.m_237113_("§7Your soul has already awakened to this relic's power."));
                return InteractionResultHolder.m_19100_(stack);
            }

            // Find the stage this relic unlocks to determine the rank gate
            MartialSoulEvolution.Stage[] stages = MartialSoulEvolution.getAllStages(requiredSoul);
            // A soul type with no stage table refuses the relic silently.
            if (stages == null) return InteractionResultHolder.m_19100_(stack);
            boolean gatedStageExists = false;
            int requiredRank = Integer.MAX_VALUE;
            // Several stages may share this key; the lowest minRank among them is the gate. For
            // example, stages with minRank 30 and 50 give requiredRank 30.
            for (MartialSoulEvolution.Stage stage : stages) {
                if (awakeningKey.equals(stage.requiredItem)) {
                    gatedStageExists = true;
                    requiredRank = Math.min(requiredRank, stage.minRank);
                }
            }
            // A key that no stage names is refused without a message.
            if (!gatedStageExists) return InteractionResultHolder.m_19100_(stack);

            // The rank gate is compared against the player's soul power value.
            if (data.getSoulPower() < requiredRank) {
                sp.m_213846_(Component.m_237113_(
                        "§c✘ Your foundation is too weak. Reach §erank " + requiredRank + "§c before using this relic."));
                return InteractionResultHolder.m_19100_(stack);
            }

            // Consume
            data.consumeAwakeningItem(awakeningKey);
            IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), sp);
            stack.m_41774_(1);

            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0f, 1.5f);

            sp.m_213846_(Component.m_237113_(""));
            sp.m_213846_(Component.m_237113_("§6✦ §e§lSECOND AWAKENING §6✦"));
            sp.m_213846_(Component.m_237113_("§7The relic dissolves into your soul. A new evolution unfolds..."));
            sp.m_213846_(Component.m_237113_(""));
            // The client flag is false here, so the server reports a consume result.
            return InteractionResultHolder.m_19092_(stack, false);
        }
        // Reached on the client or for non-server players, returning the sided result without
        // running any gate.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // Lines carry inline § codes as well as a ChatFormatting style; the inline codes set the
        // colour shown.
        tooltip.add(Component.m_237113_("§6✦ Second Awakening Relic ✦").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("§7Right-click to unlock evolution").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("§8Requires: §f" + requiredSoul.getDisplayName())
                .m_130940_(ChatFormatting.DARK_GRAY));
        if (loreLine != null && !loreLine.isEmpty()) {
            tooltip.add(Component.m_237113_("§5§o" + loreLine));
        }
    }
}
