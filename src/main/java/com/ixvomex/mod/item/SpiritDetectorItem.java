/*
 * Finds GenericSpiritBeast entities in a box around the player when the detector is used, and
 * reports them in chat. Sneaking with at least one beast in range prints the lore, epithet and
 * category of the nearest one instead. Otherwise the beasts are sorted by distance, and each gets
 * an age label, a colour from RingColor.fromAge and a compass direction from getDirection. When
 * beasts were found, the local qi density from SpiritQiManager is added at the end. The cooldown
 * is set only on the listing path, after the messages.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.system.beast.BeastLore;
import com.ixvomex.mod.system.ring.RingColor;
import com.ixvomex.mod.system.world.SpiritQiManager;

import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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
 * Spirit Detector — surfaces nearby spirit beasts, their age/rank/age label,
 * including a ring-color indicator so players can spot the rare ones.
 *
 * Cooldown: 60 ticks (3 s). No fuel.
 */
public class SpiritDetectorItem extends Item {

    /**
     * Half-width in blocks of the search box, so the scanned region is a cube, not a sphere, and a
     * beast near a corner can be more than 60 blocks away.
     */
    private static final double DETECT_RANGE = 60.0;
    /**
     * Cooldown in ticks, applied after a listing scan; at the standard 20 ticks per second this is
     * 3 seconds.
     */
    private static final int    COOLDOWN     = 60;

    public SpiritDetectorItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
                                                      InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client side returns at once, so the search, messages and cooldown run only on the
        // server.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19096_(stack);

        List<GenericSpiritBeast> beasts = level.m_45976_(
                GenericSpiritBeast.class,
                player.m_20191_().m_82400_(DETECT_RANGE));

        level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5f, 1.5f);

        // Sneaking with no beasts in range falls through to the normal "no beasts" message. This
        // branch returns before the cooldown is set, so lore lookups can be repeated without
        // waiting.
        if (player.m_6144_() && !beasts.isEmpty()) {
            // Sneak: lore of nearest beast
            beasts.sort(Comparator.comparingDouble(b -> b.m_20280_(player)));
            GenericSpiritBeast near = beasts.get(0);
            String sid    = near.getSpeciesId();
            BeastLore.Entry lore = BeastLore.get(sid);
            BeastData       bd   = BeastRegistry.get(sid);
            // Falls back to the raw species id when the registry has no entry, and the category
            // line below is then skipped.
            String disp = bd != null ? bd.displayName() : sid;
            sp.m_213846_(Component.m_237113_(
                    "§6❖ §l" + disp + "§r §7— §e" + lore.epithet()));
            sp.m_213846_(Component.m_237113_("§7§o" + lore.lore()));
            sp.m_213846_(Component.m_237113_("§b◈ §7" + lore.ringNote()));
            if (bd != null) {
                sp.m_213846_(Component.m_237113_(
                        "§8Category: §7" + bd.category().name().toLowerCase()
                                + "§8 · Age phase: §7" + near.getBeastAge()
                                + "§8 · Distance: §7" + (int) Math.sqrt(near.m_20280_(player)) + "m"));
            }
            return InteractionResultHolder.m_19090_(stack);
        }

        if (beasts.isEmpty()) {
            sp.m_213846_(Component.m_237113_(
                    "§b◈ Spirit Detector: §7No spirit beasts within " + (int)DETECT_RANGE + " blocks."));
        } else {
            beasts.sort(Comparator.comparingDouble(b -> b.m_20280_(player)));
            sp.m_213846_(Component.m_237113_(
                    "§b◈ Spirit Detector §7— " + beasts.size() + " beast"
                    + (beasts.size() > 1 ? "s" : "") + " detected:"));
            // The header counts every beast found, but only the nearest eight are listed.
            int shown = Math.min(beasts.size(), 8);
            for (int i = 0; i < shown; i++) {
                GenericSpiritBeast b = beasts.get(i);
                int age = b.getBeastAge();
                String name = b.getSpeciesName();
                if (name == null || name.isEmpty()) name = "Unknown Beast";
                RingColor rc = RingColor.fromAge(age);
                // Integer division truncates, so 1,500,000 shows as "1M yr" and 2,500 as "2K yr";
                // ages under 1,000 are shown exactly.
                String ageStr = age >= 1_000_000 ? (age / 1_000_000) + "M yr"
                              : age >= 1_000     ? (age / 1_000)     + "K yr"
                              :                   age               + " yr";
                int dist = (int) Math.sqrt(b.m_20280_(player));
                String dir = getDirection(player, b);
                // The switch expression has no default, so it compiles only while it names every
                // RingColor constant; a new colour needs a case here.
                String colorCode = switch (rc) {
                    case WHITE  -> "§f";
                    case YELLOW -> "§e";
                    case PURPLE -> "§5";
                    case BLACK  -> "§8";
                    case RED    -> "§4";
                    case GOLD   -> "§6";
                };
                sp.m_213846_(Component.m_237113_(
                        "  " + colorCode + "● " + name
                        + " §7[" + colorCode + ageStr + "§7] "
                        + dist + "m " + dir));
            }
            // Show local qi information
            if (level instanceof ServerLevel sLevel) {
                // Qi density is reported only when at least one beast was found, because it sits
                // inside the non-empty branch.
                SpiritQiManager qi = SpiritQiManager.get(sLevel);
                int qd = qi.getQiDensity(sLevel, player.m_20183_());
                String qName = SpiritQiManager.qiTierName(sLevel, qd);
                String qLabel = SpiritQiManager.qiLabel(sLevel);
                sp.m_213846_(Component.m_237113_(
                        "  §e" + qLabel + ": " + qName));
            }
        }

        player.m_36335_().m_41524_(this, COOLDOWN);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Maps the horizontal offset from player to beast onto eight 45° sectors. atan2(-dx, dz) puts
     * 0° toward +Z, labelled S, and the angle grows toward -X (W). For example, dx = -10, dz = 0
     * gives 90° and returns "W"; dx = 10 gives -90°, shifted to 270°, which returns "E".
     */
    private String getDirection(Player player, GenericSpiritBeast beast) {
        double dx = beast.m_20185_() - player.m_20185_();
        double dz = beast.m_20189_() - player.m_20189_();
        double angle = Math.toDegrees(Math.atan2(-dx, dz));
        // Moves atan2's -180..180 range into 0..360, so the sector checks need only upper bounds,
        // and S wraps around both ends.
        if (angle < 0) angle += 360;
        if (angle < 22.5  || angle >= 337.5) return "S";
        if (angle < 67.5)  return "SW";
        if (angle < 112.5) return "W";
        if (angle < 157.5) return "NW";
        if (angle < 202.5) return "N";
        if (angle < 247.5) return "NE";
        if (angle < 292.5) return "E";
        return "SE";
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Detects spirit beasts within " + (int)DETECT_RANGE + " blocks"));
        tooltip.add(Component.m_237113_("§7Shows name, age, distance and direction"));
        tooltip.add(Component.m_237113_("§7Also reads local Spirit Qi density"));
        tooltip.add(Component.m_237113_("§aRight-click to scan"));
    }
}
