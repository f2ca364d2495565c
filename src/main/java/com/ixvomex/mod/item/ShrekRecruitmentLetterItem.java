/*
 * Turns one use of the letter on the server into a structure search: it resolves
 * ixvomex:shrek_academy from the level's registry, searches for the nearest instance around the
 * player, then sends horizontal distance, an eight-point compass word from directionFromDelta and
 * coordinates to chat. A failed lookup or search sends a message and returns the stack untouched.
 * The tooltip method only adds fixed text.
 */
package com.ixvomex.mod.item;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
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
import net.minecraft.world.level.levelgen.structure.Structure;

import org.jetbrains.annotations.Nullable;

/**
 * Single-use letter whose handler points the player to the nearest ixvomex:shrek_academy
 * structure. Every exit that finds nothing returns before the stack is shrunk, so the letter is
 * spent only on success.
 */
public class ShrekRecruitmentLetterItem extends Item {

    public ShrekRecruitmentLetterItem(Properties props) {
        super(props);
    }

    /**
     * Each early exit returns the unchanged stack through m_19090_; only a completed search
     * returns m_19096_. The ServerPlayer and ServerLevel patterns bind sp and sl, which the later
     * lookup, search and chat calls need.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19090_(stack);

        if (!(level instanceof ServerLevel sl)) return InteractionResultHolder.m_19090_(stack);

        // Try to locate the Shrek Academy structure
        var structureKey = sl.m_9598_()
                .m_175515_(Registries.f_256944_)
                .m_203636_(ResourceKey.m_135785_(
                        Registries.f_256944_,
                        new ResourceLocation(
                                "ixvomex", "shrek_academy")))
                .orElse(null);

        // The lookup gives null when the registry holds no structure under ixvomex:shrek_academy;
        // the red message then ends the call.
        if (structureKey == null) {
            sp.m_213846_(Component.m_237113_("§c✘ The recruitment office's records are corrupted (structure not loaded).")
                    .m_130940_(ChatFormatting.RED));
            return InteractionResultHolder.m_19090_(stack);
        }

        HolderSet.Direct<Structure> holderSet =
                HolderSet.m_205809_(structureKey);

        // The search is centered on the player's block position with 200 as its bound, the figure
        // the not-found message reports in chunks.
        Pair<BlockPos, Holder<Structure>> found =
                sl.m_7726_().m_8481_().m_223037_(
                        sl, holderSet, sp.m_20183_(), 200, false);

        // A null pair and a pair without a position both count as nothing found, so the letter is
        // kept and can be tried elsewhere.
        if (found == null || found.getFirst() == null) {
            sp.m_213846_(Component.m_237113_("§e⚠ No Shrek Academy nearby. Travel further and try again.")
                    .m_130940_(ChatFormatting.YELLOW));
            sp.m_213846_(Component.m_237113_("§8(Search radius: 200 chunks / ~3200 blocks)"));
            return InteractionResultHolder.m_19090_(stack);
        }

        BlockPos pos = found.getFirst();
        // Only x and z enter the distance, so the structure's height is ignored. Widening to
        // double before squaring keeps large offsets from overflowing int: dx = 300, dz = -400
        // gives sqrt(90000 + 160000) = 500, truncated by the cast.
        int dx = pos.m_123341_() - sp.m_146903_();
        int dz = pos.m_123343_() - sp.m_146907_();
        int dist = (int) Math.sqrt((double) dx * dx + (double) dz * dz);

        // Compass direction
        String dir = directionFromDelta(dx, dz);

        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_("§6✦ §e§lShrek Academy Recruitment Letter§r §6✦")
                .m_130940_(ChatFormatting.GOLD));
        sp.m_213846_(Component.m_237113_("§7The nearest academy is §e" + dist + " blocks " + dir + "§7 from here."));
        sp.m_213846_(Component.m_237113_("§eCoordinates: §f" + pos.m_123341_() + ", ~" + pos.m_123342_() + ", " + pos.m_123343_()));
        sp.m_213846_(Component.m_237113_("§8Speak with Grandmaster Flender on arrival to begin your training."));
        sp.m_213846_(Component.m_237113_(""));

        stack.m_41774_(1);

        sl.m_8767_(ParticleTypes.f_123810_,
                sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(),
                30, 0.3, 0.5, 0.3, 0.05);
        sp.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 0.6F, 1.5F);

        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * atan2(dz, dx) gives -180 to 180 degrees, positive when dz > 0, so positive z reads as south
     * and negative z as north. Each sector is 45 degrees wide. Example: dx = 300, dz = -400 gives
     * about -53.1, which matches no listed range and falls through to northeast.
     */
    private static String directionFromDelta(int dx, int dz) {
        boolean east  = dx > 0;
        boolean south = dz > 0;
        double angle = Math.toDegrees(Math.atan2(dz, dx));
        // Simple 8-point compass
        if (angle >= -22.5 && angle < 22.5)    return "east";
        if (angle >= 22.5  && angle < 67.5)    return "southeast";
        if (angle >= 67.5  && angle < 112.5)   return "south";
        if (angle >= 112.5 && angle < 157.5)   return "southwest";
        // West is the only sector that wraps, taking both ends of the range: exactly 180 (dz = 0,
        // dx < 0) is west, while exactly -157.5 goes to northwest.
        if (angle >= 157.5 || angle < -157.5)  return "west";
        if (angle >= -157.5&& angle < -112.5)  return "northwest";
        if (angle >= -112.5&& angle < -67.5)   return "north";
        // Only -67.5 up to -22.5 reaches here. A zero offset gives atan2(0, 0) = 0 and reads as
        // east.
        return "northeast";
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§e✦ A formal invitation"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§7Right-click to locate the nearest"));
        tooltip.add(Component.m_237113_("§7§lShrek Academy§r §7structure."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§8Single-use. Consumed on activation."));
    }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }
}
