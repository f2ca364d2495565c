/*
 * Spawns a wave of persistent spirit beasts in a ring around the player when the incense is used
 * on the server. Local Qi density, read once from SpiritQiManager, sets both how many beasts are
 * wanted and the age range each one gets. Species are picked uniformly from BeastRegistry, and
 * spawn spots are found by random sampling with a capped number of attempts. One item is consumed
 * and a 600-tick cooldown starts once any species exists, even if nothing spawned.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.system.world.SpiritQiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/**
 * Spirit Beast Incense — summons spirit beasts around the player when burned.
 * Spawn count and age scale with local Qi density:
 *
 *   Qi 1: 8-12 beasts,   age 10-999yr
 *   Qi 2: 12-17 beasts,  age 100-9,999yr
 *   Qi 3: 16-22 beasts,  age 1,000-49,999yr
 *   Qi 4: 20-27 beasts,  age 10,000-99,999yr
 *   Qi 5: 25-34 beasts,  age 50,000-99,999yr (5% chance: 1,000,000+yr)
 *
 *   Boss species spawn as their boss variant 15% of the time.
 */
public class SpiritBeastIncenseItem extends Item {

    public SpiritBeastIncenseItem() {
        // Stacks up to 16.
        super(new Properties().m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);
        if (player.m_36335_().m_41519_(this)) {
            player.m_213846_(Component.m_237113_("§cIncense is still smoldering... wait before lighting another."));
            return InteractionResultHolder.m_19100_(stack);
        }

        ServerLevel sLevel = (ServerLevel) level;
        ServerPlayer sp = (ServerPlayer) player;

        SpiritQiManager qi = SpiritQiManager.get(sLevel);
        // Density is taken at the player's block, not at each spawn spot, so every beast in the
        // wave uses the same count and age table.
        int qiDensity = qi.getQiDensity(sLevel, sp.m_20183_());

        // Sounds and particles play before the registry check, so they still occur when the item
        // then fails without being consumed.
        sLevel.m_5594_(null, sp.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 1.5f, 0.3f);
        sLevel.m_5594_(null, sp.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.5f, 0.5f);
        sLevel.m_8767_(ParticleTypes.f_123777_,
            sp.m_20185_(), sp.m_20186_() + 1, sp.m_20189_(), 60, 2, 1, 2, 0.03);
        sLevel.m_8767_(ParticleTypes.f_123744_,
            sp.m_20185_(), sp.m_20186_() + 0.5, sp.m_20189_(), 20, 0.5, 0.3, 0.5, 0.02);

        // Pick a random species from the beast registry
        Collection<BeastData> allBeasts = BeastRegistry.getAll();
        if (allBeasts.isEmpty()) {
            sp.m_213846_(Component.m_237113_("§cNo beast species registered! Something is wrong."));
            return InteractionResultHolder.m_19100_(stack);
        }

        List<BeastData> beastList = new ArrayList<>(allBeasts);
        Random rand = new Random();

        // Spawn count scales with Qi density
        int totalBeasts = switch (qiDensity) {
            // nextInt(n) returns 0 to n − 1, so density 1 adds 0 to 4 to 8; any density outside 1
            // to 5 uses the density 1 count.
            case 1 -> 8  + rand.nextInt(5);   // 8-12
            case 2 -> 12 + rand.nextInt(6);   // 12-17
            case 3 -> 16 + rand.nextInt(7);   // 16-22
            case 4 -> 20 + rand.nextInt(8);   // 20-27
            case 5 -> 25 + rand.nextInt(10);  // 25-34
            default -> 8 + rand.nextInt(5);
        };

        int spawned = 0;
        // Stops after 3 × totalBeasts attempts or when the target is met, so a total of 10 tries
        // at most 30 spots; every rejected spot uses up an attempt.
        for (int attempt = 0; attempt < totalBeasts * 3 && spawned < totalBeasts; attempt++) {
            BeastData beast = beastList.get(rand.nextInt(beastList.size()));
            double angle = rand.nextDouble() * Math.PI * 2;
            // Distance is uniform from 15 to 45 blocks and the angle from 0 to 2π, so spots are
            // spread evenly by distance, not by area, and cluster toward the inner edge.
            double dist  = 15 + rand.nextDouble() * 30;
            int sx = (int)(sp.m_20185_() + Math.cos(angle) * dist);
            int sz = (int)(sp.m_20189_() + Math.sin(angle) * dist);
            // The heightmap gives the first position above the surface column, ignoring leaves, so
            // the beast is placed on top of the terrain.
            int sy = sLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
            // Columns whose surface is within 5 blocks of the level's minimum height are skipped.
            if (sy < sLevel.m_141937_() + 5) continue;
            BlockPos groundPos = new BlockPos(sx, sy - 1, sz);
            BlockState ground = sLevel.m_8055_(groundPos);
            // The block below must pass the ground test and the spawn block itself must pass the
            // second state test; otherwise the spot is dropped.
            if (!ground.m_60804_(sLevel, groundPos)) continue;
            if (!sLevel.m_8055_(new BlockPos(sx, sy, sz)).m_60795_()) continue;

            // Roll whether to spawn a boss variant
            boolean spawnBoss = beast.isBoss() && rand.nextFloat() < 0.15f;
            GenericSpiritBeast entity;

            if (spawnBoss) {
                entity = (GenericSpiritBeast) ((EntityType) EntityRegistry.SPIRIT_BEAST_BOSS.get()).m_20615_(sLevel);
            } else {
                entity = (GenericSpiritBeast) ((EntityType) EntityRegistry.SPIRIT_BEAST.get()).m_20615_(sLevel);
            }
            if (entity == null) continue;

            // Age is drawn from a range determined by density, not raw beast rank
            double roll = rand.nextDouble(); // 0-1, quadratic = biased toward lower ages
            // Squaring a uniform roll below 1 pulls ages toward the bottom; at density 1 a roll of
            // 0.5 gives 10 + (int)(0.25 × 989) = 257, and the top is 10 + 988 = 998.
            int age = switch (qiDensity) {
                case 1 -> 10 + (int)(roll * roll * 989);
                case 2 -> 100 + (int)(roll * roll * 9899);
                case 3 -> 1000 + (int)(roll * roll * 48999);
                case 4 -> 10000 + (int)(roll * roll * 89999);
                // The 5% test uses a separate random float, while the same squared roll scales
                // whichever range is chosen; the largest rare age stays below 10,000,000 and fits
                // in an int.
                case 5 -> {
                    // 95% chance: 50,000–99,999yr quadratic
                    // 5% chance: 1,000,000–10,000,000yr
                    if (rand.nextFloat() < 0.05f)
                        yield 1_000_000 + (int)(roll * roll * 9_000_000);
                    else
                        yield 50000 + (int)(roll * roll * 49999);
                }
                default -> 10 + (int)(roll * roll * 989);
            };

            entity.setBeastData(beast);
            entity.setBeastAge(age);
            // Position and a random yaw are set before the entity is added so it appears at the
            // chosen spot.
            entity.m_7678_(sx + 0.5, sy, sz + 0.5, rand.nextFloat() * 360f, 0f);
            // Summoned beasts do not despawn
            entity.m_21530_();
            sLevel.m_7967_(entity);
            sLevel.m_8767_(ParticleTypes.f_123762_, sx + 0.5, sy + 0.5, sz + 0.5, 5, 0.3, 0.5, 0.3, 0.01);
            spawned++;
        }

        String qiName = switch (qiDensity) {
            case 1 -> "§7Low";
            case 2 -> "§aMedium";
            case 3 -> "§bHigh";
            case 4 -> "§dVery High";
            case 5 -> "§6§lLegendary";
            default -> "§8None";
        };

        String ageRange = switch (qiDensity) {
            case 1 -> "10-999yr";
            case 2 -> "100-9,999yr";
            case 3 -> "1,000-49,999yr";
            case 4 -> "10,000-99,999yr";
            // The density 5 label gives only the common range, not the rare million-year range.
            case 5 -> "50,000-99,999yr";
            default -> "10-999yr";
        };

        sp.m_213846_(Component.m_237113_("§6§l✦ Spirit Beast Incense lit! §r"));
        sp.m_213846_(Component.m_237113_("§e  " + spawned + " spirit beasts §7attracted to your area!"));
        sp.m_213846_(Component.m_237113_("§7  Qi density: " + qiName + " §7— Beast range: §e" + ageRange));
        if (spawned == 0)
            sp.m_213846_(Component.m_237113_("§cNo valid spawn positions found! Try in a more open area."));

        // The item is used up even when no beast spawned, unless the player's f_35937_ ability
        // flag is set.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        // 600 ticks is 30 seconds, and it starts on every use that reaches this point.
        player.m_36335_().m_41524_(this, 600);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Burn to attract §espirit beasts §7to your area"));
        tooltip.add(Component.m_237113_("§7Beast count and age scale with local §bqi density§7:"));
        tooltip.add(Component.m_237113_("§8  Qi 1: 8-12 beasts, 10-999yr"));
        tooltip.add(Component.m_237113_("§8  Qi 2: 12-17 beasts, 100-9,999yr"));
        tooltip.add(Component.m_237113_("§8  Qi 3: 16-22 beasts, 1K-49,999yr"));
        tooltip.add(Component.m_237113_("§8  Qi 4: 20-27 beasts, 10K-99,999yr"));
        tooltip.add(Component.m_237113_("§8  Qi 5: 25-34 beasts, 50K-99,999yr"));
        tooltip.add(Component.m_237113_("§8§oRight-click to light"));
    }
}
