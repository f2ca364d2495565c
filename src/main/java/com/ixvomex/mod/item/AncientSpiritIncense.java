/*
 * Implements a consumable incense item. On right-click it needs a server-side player with Soul
 * Power of at least 60 and no running cooldown on this item. It then plays sounds, draws a
 * particle spiral and tries to spawn 8 to 12 boss-type spirit beasts, each 20 to 50 blocks away,
 * with types from BeastRegistry and ages of at least 100,000. Afterwards it sends a summary, uses
 * up one item unless the player's abilities flag is set, and starts a 1200-tick cooldown. The
 * tooltip method only appends fixed text describing these rules.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

public class AncientSpiritIncense extends Item {

    public AncientSpiritIncense() {
        super(new Item.Properties()
            .m_41487_(4)
            .m_41497_(Rarity.EPIC)
            .m_41486_()
        );
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
                                                      InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // When this level flag is set, the stack comes back with the first result kind and nothing
        // else runs, so the checks, spawning and consumption all happen only past this point.
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);

        // cooldown check
        if (player.m_36335_().m_41519_(this)) {
            // The cooldown is keyed on this Item object, so every incense stack the player holds
            // shares the one timer set at the end of a successful use.
            player.m_213846_(Component.m_237113_(
                "§cThe ancient incense still resonates... wait before burning another."
            ));
            return InteractionResultHolder.m_19100_(stack);
        }

        // The capability lookup and the server-level calls below need a ServerPlayer; any other
        // Player fails here without a message.
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19100_(stack);

        Optional<CultivationData> cap =
            sp.getCapability(CultivationCapability.CULTIVATION).resolve();
        // Fails when the cultivation capability is absent or Soul Power is below 60, while exactly
        // 60 passes; on failure nothing is consumed and no cooldown starts.
        if (cap.isEmpty() || cap.get().getSoulPower() < 60) {
            sp.m_213846_(Component.m_237113_(
                "§cRequires Soul Power Lv.60+ to burn Ancient Spirit Incense!\n"
                + "§8The ancient spirits would overwhelm a weaker cultivator."
            ));
            return InteractionResultHolder.m_19100_(stack);
        }

        ServerLevel sLevel = sp.m_284548_();
        Random rand = new Random();

        // summoning sound
        sLevel.m_5594_(null, sp.m_20183_(),
            SoundEvents.f_11894_, SoundSource.PLAYERS, 0.8f, 1.5f);
        sLevel.m_5594_(null, sp.m_20183_(),
            SoundEvents.f_11860_, SoundSource.PLAYERS, 0.6f, 0.5f);
        sLevel.m_5594_(null, sp.m_20183_(),
            SoundEvents.f_11874_, SoundSource.PLAYERS, 1.5f, 0.2f);

        // particles
        for (int ring = 0; ring < 30; ring++) {
            // Thirty steps of 24 degrees make two full turns while the radius grows by 0.8 and the
            // height by 0.15 per step, giving a widening upward spiral; step 15, for example,
            // returns to the +x side at radius 12, 3.25 blocks above the player's feet.
            double angle = Math.toRadians(ring * 24);
            double r = ring * 0.8;
            sLevel.m_8767_(ParticleTypes.f_123810_,
                sp.m_20185_() + Math.cos(angle) * r,
                sp.m_20186_() + 1 + ring * 0.15,
                sp.m_20189_() + Math.sin(angle) * r,
                2, 0.1, 0.1, 0.1, 0.01);
        }
        sLevel.m_8767_(ParticleTypes.f_123799_,
            sp.m_20185_(), sp.m_20186_() + 2, sp.m_20189_(),
            50, 3.0, 2.0, 3.0, 0.05);
        sLevel.m_8767_(ParticleTypes.f_123745_,
            sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(),
            30, 2.0, 1.0, 2.0, 0.03);

        // pick random beasts from registry
        Collection<BeastData> allBeasts = BeastRegistry.getAll();
        List<BeastData> beastList = new ArrayList<>(allBeasts);

        // nextInt(5) yields 0 to 4, so the target is 8 to 12 beasts.
        int totalBeasts = 8 + rand.nextInt(5); // 8 to 12 beasts
        int spawned = 0;

        // Every rejected position still uses up an attempt, and attempts are capped at four times
        // the target (40 for a target of 10), so cramped or void terrain can yield fewer beasts or
        // none.
        for (int attempt = 0; attempt < totalBeasts * 4 && spawned < totalBeasts; attempt++) {
            // Types are drawn with replacement, so one beast type can appear several times in a
            // single burn.
            BeastData beast = beastList.get(rand.nextInt(beastList.size()));

            double angle = rand.nextDouble() * Math.PI * 2;
            double dist = 20 + rand.nextDouble() * 30;

            int sx = (int)(sp.m_20185_() + Math.cos(angle) * dist);
            int sz = (int)(sp.m_20189_() + Math.sin(angle) * dist);
            // The MOTION_BLOCKING_NO_LEAVES heightmap keeps tree canopies from lifting the spawn
            // point; sy is the first level above that surface.
            int sy = sLevel.m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                sx, sz);

            // Columns whose surface lies within five blocks of the level's bottom height, such as
            // empty void columns, are skipped.
            if (sy < sLevel.m_141937_() + 5) continue;

            BlockPos groundPos = new BlockPos(sx, sy-1, sz);
            BlockState ground = sLevel.m_8055_(groundPos);
            // The block below must pass this state test and the block at sy must pass the next
            // one; either failure spends the attempt without spawning.
            if (!ground.m_60804_(sLevel, groundPos)) continue;
            if (!sLevel.m_8055_(new BlockPos(sx, sy, sz)).m_60795_()) continue;

            GenericSpiritBeast entity =
                EntityRegistry.SPIRIT_BEAST_BOSS.get().m_20615_(sLevel);
            if (entity == null) continue;

            // age distribution:
            // 10% 500K-1M, 20% 200K-500K, 70% 100K-200K
            double roll = rand.nextDouble();
            int age;
            // One roll picks the band: below 0.10 gives 500,000 to 999,999, from 0.10 to 0.30
            // gives 200,000 to 499,999, and the rest gives 100,000 to 199,999. A roll of 0.25, for
            // example, lands in the middle band. Every band starts at 100,000, which the chat
            // message relies on.
            if (roll < 0.10) age = 500_000 + rand.nextInt(500_000);
            else if (roll < 0.30) age = 200_000 + rand.nextInt(300_000);
            else age = 100_000 + rand.nextInt(100_000);

            entity.setBeastData(beast);
            entity.setBeastAge(age);
            entity.m_7678_(sx + 0.5, sy, sz + 0.5,
                rand.nextFloat() * 360f, 0f);
            entity.m_21530_();

            sLevel.m_7967_(entity);
            sLevel.m_8767_(ParticleTypes.f_123810_,
                sx + 0.5, sy + 1, sz + 0.5, 8, 0.5, 0.5, 0.5, 0.03);
            sLevel.m_8767_(ParticleTypes.f_123745_,
                sx + 0.5, sy + 0.5, sz + 0.5, 5, 0.3, 0.3, 0.3, 0.02);

            // Only beasts actually added to the level are counted, and this count is the number
            // the summary reports.
            spawned++;
        }

        // feedback message
        sp.m_213846_(Component.m_237113_(""));
        sp.m_213846_(Component.m_237113_(
            "§6§l✦ ANCIENT SPIRIT INCENSE IGNITED ✦"));
        sp.m_213846_(Component.m_237113_(
            "§c  " + spawned + " ancient spirit beasts §7drawn from the void!"));
        sp.m_213846_(Component.m_237113_(
            "§7  All beasts are §c100,000+ years §7old — spirit bone drop eligible!"));
        sp.m_213846_(Component.m_237113_(
            "§8  Each has a 2-15% chance to drop a spirit bone on death."));

        if (spawned == 0) {
            sp.m_213846_(Component.m_237113_(
                "§cNo valid spawn positions! Try in a more open area."));
        }

        // consume one incense
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);

        // 60 second cooldown
        player.m_36335_().m_41524_(this, 1200);

        // Reaching here means the Soul Power check passed, so the stack is used and the cooldown
        // is set even when no beast spawned.
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // The tooltip text is static and not tied to the constants above; its 30% line covers
        // every roll below 0.30, which includes the 10% top band, so it matches the code's share
        // of beasts aged 200,000 or more.
        tooltip.add(Component.m_237113_("§6§l✦ Ancient Spirit Incense ✦"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_(
            "§7Burns with the essence of primordial spirit energy,"));
        tooltip.add(Component.m_237113_(
            "§7summoning beasts from the deepest reaches of history."));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§c⚔ Spawns 8-12 beasts, ALL 100,000+ years old"));
        tooltip.add(Component.m_237113_("§e✦ 30% chance per beast: 200,000+ years"));
        tooltip.add(Component.m_237113_("§6✦ 10% chance per beast: 500,000+ years"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§d☠ Spirit bone drop eligible (2-15% per kill)"));
        tooltip.add(Component.m_237113_("§8⚠ Requires Soul Power Lv.60+"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§8§oRight-click to ignite. 60s cooldown."));
    }

    @Override public boolean m_5812_(ItemStack stack) { return true; }
}
