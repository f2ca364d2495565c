/*
 * An altar block, built for one of four god paths, gates a player's divine trial on right-click.
 * On the server it reads the player's cultivation capability and turns them away below soul power
 * 99, or if they already hold an inheritance. Otherwise it forwards the click to the player's
 * running trial of the same path, refuses if the running trial is for another path, or starts a
 * new trial at this altar's position through DivineInheritanceTrial.
 */
package com.ixvomex.mod.block;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.divine.DivineInheritanceTrial;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class DivineAltarBlock extends Block {

    /**
     * Each constant carries a chat name that already embeds its colour, plus the bare § colour
     * code on its own for use in other messages.
     */
    public enum Path {
        SEA_GOD("§bSea God", "§b"),
        LIFE_GODDESS("§dLife Goddess", "§d"),
        ASURA_GOD("§4Asura God", "§4"),
        ANGEL_GOD("§eAngel God", "§e");

        public final String displayName;
        public final String colorCode;

        Path(String n, String c) { this.displayName = n; this.colorCode = c; }
    }

    private final Path path;

    public DivineAltarBlock(BlockBehaviour.Properties props, Path path) {
        super(props);
        this.path = path;
    }

    public Path getPath() { return path; }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                 Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

        // If the player lacks the cultivation capability the lambda never runs, and the click
        // still returns SUCCESS with no message. The checks run in a fixed order: power gate,
        // existing inheritance, then active trial. For example, Lv.98 stops at the first check,
        // while Lv.120 with no inheritance and no trial reaches startTrial.
        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            int lv = data.getSoulPower();

            // Soul Power gate: must be Lv.99+ to challenge a divine trial
            if (lv < 99) {
                sp.m_213846_(Component.m_237113_("§c✦ The altar rejects you ✦"));
                sp.m_213846_(Component.m_237113_("§7You must reach Cultivation Level §e99§7 to face this trial."));
                sp.m_213846_(Component.m_237113_("§8Current: §7Lv." + lv));
                return;
            }

            // Check if already a god of this or another path
            if (data.hasDivineInheritance()) {
                sp.m_213846_(Component.m_237113_("§6✦ You have already ascended to godhood ✦"));
                // The colour applied comes from this altar's path, not from the path of the
                // inheritance the player already holds.
                sp.m_213846_(Component.m_237113_("§7Inheritance: " + path.colorCode + data.getDivineInheritance()));
                return;
            }

            // Check if already in a trial
            DivineInheritanceTrial activeTrial = DivineInheritanceTrial.getActive(sp);
            if (activeTrial != null) {
                if (activeTrial.getPath() == path) {
                    activeTrial.onAltarInteract(sp, pos);
                } else {
                    sp.m_213846_(Component.m_237113_("§c⚠ You are already undertaking another trial:"));
                    sp.m_213846_(Component.m_237113_("§7  " + activeTrial.getPath().displayName));
                }
                return;
            }

            // Start the trial
            DivineInheritanceTrial.startTrial(sp, path, pos);
        });

        return InteractionResult.SUCCESS;
    }
}
