/*
 * An unbreakable, light-emitting gate block that answers a right-click by printing a framed chat
 * report built from the player's cultivation data. Below soul power 99 it states the requirement,
 * and with an existing inheritance it names that inheritance. Otherwise it lists the sacred
 * biomes, searches for the nearest Sea God's Isle biome, and reports the horizontal distance with
 * an eight-way direction computed by compass.
 */
package com.ixvomex.mod.block;

import com.mojang.datafixers.util.Pair;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.world.IxvoMexBiomes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public class DivineGateBlock extends Block {

    public DivineGateBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283757_)
            .m_60913_(-1.0f, 3600000.0f)  // Indestructible
            .m_60918_(SoundType.f_56726_)
            .m_60953_(state -> 15)  // Light level 15
            .m_60955_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                 Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            int lv = data.getSoulPower();

            // The header and the closing rule are sent on every branch, so the report is always
            // framed; the blank first line separates it from earlier chat.
            sp.m_213846_(Component.m_237113_(""));
            sp.m_213846_(Component.m_237113_("§6§l═══ ✦ DIVINE GATE ✦ ═══"));

            if (lv < 99) {
                sp.m_213846_(Component.m_237113_("§7The gate remains silent. You are not yet worthy."));
                sp.m_213846_(Component.m_237113_("§8  Current: §7Lv." + lv + "  §8Required: §eLv.99"));
                sp.m_213846_(Component.m_237113_("§8§o  \"Only those who stand at the edge of mortality may"));
                sp.m_213846_(Component.m_237113_("§8§o   seek the path of gods.\""));
            } else if (data.hasDivineInheritance()) {
                sp.m_213846_(Component.m_237113_("§6You have already ascended: " + data.getDivineInheritance()));
            } else {
                // Lv.99+: tell player where the special biomes are
                sp.m_213846_(Component.m_237113_("§eYou sense the presence of divine trials across the world."));
                sp.m_213846_(Component.m_237113_("§7Seek out one of the sacred biomes:"));
                sp.m_213846_(Component.m_237113_("  §b◆ Sea God's Isle  §8(floating island in endless ocean)"));
                sp.m_213846_(Component.m_237113_("  §d◆ Mount Haotian   §8(marble peak above the clouds)"));
                sp.m_213846_(Component.m_237113_("  §4◆ Asura Battlefield §8(obsidian wasteland of blades)"));
                sp.m_213846_(Component.m_237113_("§8They are hidden. Travel far from civilization to find them."));

                // Locate the nearest Sea God's Isle via biome search
                if (level instanceof ServerLevel sl) {
                    ResourceKey<Biome> biomeKey = IxvoMexBiomes.SEA_GOD_ISLE;
                    // Searches outward from the player's position for a biome whose holder matches
                    // SEA_GOD_ISLE, out to the 6400-block radius named in the failure message; 32
                    // and 64 are the sampling steps. This search runs again on every qualifying
                    // click.
                    Pair<BlockPos, Holder<Biome>> found =
                        sl.m_215069_(holder -> holder.m_203565_(biomeKey), sp.m_20183_(), 6400, 32, 64);
                    if (found != null && found.getFirst() != null) {
                        BlockPos bp = found.getFirst();
                        // Only X and Z enter the distance, and the products are taken in double,
                        // so height is ignored; with dx=300 and dz=-400 the message reads 500
                        // blocks.
                        int dx = bp.m_123341_() - sp.m_146903_(), dz = bp.m_123343_() - sp.m_146907_();
                        double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                        String dir = compass(dx, dz);
                        sp.m_213846_(Component.m_237113_(""));
                        sp.m_213846_(Component.m_237113_("§b✦ Nearest Sea God's Isle: §f" + (int) dist + " blocks §7" + dir));
                    } else {
                        sp.m_213846_(Component.m_237113_("§8  (No Sea God's Isle detected within 6400 blocks)"));
                    }
                }
            }

            sp.m_213846_(Component.m_237113_("\u00a76\u00a7l\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"));
        });

        return InteractionResult.SUCCESS;
    }

    /**
     * Maps a horizontal offset to one of eight 45° sectors. The angle is measured clockwise from
     * north and shifted by 22.5 so each sector is centred on its heading, then divided by 45, and
     * % 8 folds 337.5–360 back to North. Example: dx=300, dz=-400 gives about 36.9°,
     * (36.9+22.5)/45 ≈ 1.32, index 1, Northeast.
     */
    private static String compass(int dx, int dz) {
        // atan2(dx, -dz): 0=north, 90=east, 180=south, 270=west in Minecraft coords (north is -Z)
        double angle = Math.toDegrees(Math.atan2(dx, -dz));
        // atan2 returns -180..180, so negative angles are lifted into 0..360 before the sector
        // lookup; a zero offset yields 0°, which maps to North.
        if (angle < 0) angle += 360;
        String[] dirs = {"North", "Northeast", "East", "Southeast", "South", "Southwest", "West", "Northwest"};
        int idx = (int) (((angle + 22.5) / 45.0)) % 8;
        return dirs[idx];
    }
}
