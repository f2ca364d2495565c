package com.ixvomex.mod.event;

import com.ixvomex.mod.entity.boss.NovelBoss;
import com.ixvomex.mod.entity.npc.SectVendorEntity;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.divine.DivineDistinctions;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;
import com.ixvomex.mod.system.world.DouluoRegion;
import com.ixvomex.mod.system.world.DragonRealmStructureGenerator;
import com.ixvomex.mod.system.world.ForestChunkData;
import com.ixvomex.mod.system.world.SectGenerator;
import com.ixvomex.mod.system.world.IxvoMexBiomes;
import com.ixvomex.mod.system.world.SpiritForestGenerator;
import com.ixvomex.mod.system.world.StructureRegistry;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ixvomex")
public class IxvoMexEvents {

    // ── Dragon Realm periodic checks ──────────────────────────────────────────

    private static final Map<ResourceKey<Level>, Set<Long>> dragonStructCellsPerLevel = new ConcurrentHashMap<>(); // structures
    private static final Map<ResourceKey<Level>, Set<Long>> dragonBossCellsPerLevel = new ConcurrentHashMap<>();  // boss/eggs
    private static final Map<ResourceKey<Level>, Set<BlockPos>> silverEggsPerLevel = new ConcurrentHashMap<>();
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSectsPerLevel = new ConcurrentHashMap<>();
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedMegaForestsPerLevel = new ConcurrentHashMap<>();

    private static void checkDragonStructureSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        if (!DragonRealmManager.isInDragonRealm(level)) return;
        // 900-chunk grid cells for dragon realm landmarks
        int gx = Math.floorDiv(cx, 900);
        int gz = Math.floorDiv(cz, 900);
        // Packs gx into the upper 32 bits and gz into the lower 32. The mask stops a negative gz
        // from sign-extending over gx, so gx=1, gz=-1 gives 0x00000001FFFFFFFF.
        long gridKey = ((long) gx << 32) | ((long) gz & 0xFFFFFFFFL);
        Set<Long> cells = dragonStructCellsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        // This cache is per level and held in memory only. ForestChunkData below is the record
        // that lasts across restarts.
        if (cells.contains(gridKey)) return;

        // The seed depends only on the level value and the cell coordinates. Whichever chunk
        // triggers the check, the cell therefore gets the same jitter and the same roll.
        long seed = level.m_7328_() ^ (gx * 341873128712L + gz * 132897987541L + 97822223L);
        java.util.Random rand = new java.util.Random(seed);

        // Jitter the landmark inside the cell, keeping 80 chunks away from its edges
        int jx = rand.nextInt(740) + 80;
        int jz = rand.nextInt(740) + 80;
        int gcx = gx * 900 + jx;
        int gcz = gz * 900 + jz;

        // Chunks more than 8 away return without caching the cell. A later chunk nearer the
        // landmark can then still trigger it.
        if (Math.abs(cx - gcx) > 8 || Math.abs(cz - gcz) > 8) return;
        cells.add(gridKey);

        ForestChunkData tracking = ForestChunkData.get(level);
        String persistKey = "dragonstruct_" + gx + "_" + gz;
        // A persisted key means the cell was already handled in an earlier session.
        if (tracking.isLandmarkGenerated(persistKey)) return;

        int y = level.m_6924_(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz);

        // Biome-specific structures
        Holder<Biome> biome = level.m_204166_(new BlockPos(gcx, y, gcz));
        DragonRealmStructureGenerator.Kind kind = null;
        if      (biome.m_203565_(IxvoMexBiomes.DRAGON_ROOST))            kind = DragonRealmStructureGenerator.Kind.DRAGON_ROOST_SPIRE;
        else if (biome.m_203565_(IxvoMexBiomes.SILVER_SCALE_TUNDRA))     kind = DragonRealmStructureGenerator.Kind.FROZEN_DRAGON_THRONE;
        else if (biome.m_203565_(IxvoMexBiomes.BLOODMIST_JUNGLE))        kind = DragonRealmStructureGenerator.Kind.BLOOD_ALTAR;
        else if (biome.m_203565_(IxvoMexBiomes.CELESTIAL_DRAGON_PEAKS))  kind = DragonRealmStructureGenerator.Kind.CELESTIAL_SHRINE;

        // This roll must stay after the two jitter draws to keep the sequence fixed. With a biome
        // kind, the odds are 30% biome kind, 18% ruins, 22% bones and 30% nothing. Without one,
        // they are 48% ruins, 22% bones and 30% nothing.
        float roll = rand.nextFloat();
        DragonRealmStructureGenerator.Kind chosen;
        // An empty roll is still marked generated, so the cell is not retried.
        if (kind != null && roll < 0.3f) chosen = kind;
        else if (roll < 0.48f) chosen = DragonRealmStructureGenerator.Kind.DRAGON_RUINS;
        else if (roll < 0.7f)  chosen = DragonRealmStructureGenerator.Kind.ANCIENT_DRAGON_BONES;
        else { tracking.markLandmarkGenerated(persistKey); return; }
        int radius = switch (chosen) {
            case ANCIENT_DRAGON_BONES -> 12;
            case DRAGON_RUINS         -> 40;
            default                   -> 30;
        };
        StructureRegistry.get(level).addStructure(
            new StructureRegistry.PlacedStructure(gcx, y, gcz, radius,
                "DRAGON_STRUCTURE", chosen.name(), seed));
        tracking.markLandmarkGenerated(persistKey);
    }

    private static void checkDragonRealmBoss(ServerLevel level, ChunkPos cp, int cx, int cz) {
        if (!DragonRealmManager.isInDragonRealm(level)) return;

        // Bosses are rarer: once per 2400-chunk grid cell
        int gx = Math.floorDiv(cx, 2400);
        int gz = Math.floorDiv(cz, 2400);
        long gridKey = ((long) gx << 32) | ((long) gz & 0xFFFFFFFFL);
        Set<Long> cells = dragonBossCellsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cells.contains(gridKey)) return;

        // Place boss exactly at mid-cell (no random jitter)
        int gcx = gx * 2400 + 1200;
        int gcz = gz * 2400 + 1200;
        if (Math.abs(cx - gcx) > 8 || Math.abs(cz - gcz) > 8) return;
        cells.add(gridKey);

        ForestChunkData tracking = ForestChunkData.get(level);
        String persistKey = "dragonboss_" + gx + "_" + gz;
        if (tracking.isLandmarkGenerated(persistKey)) return;

        long seed = level.m_7328_() ^ (gx * 198491317L + gz * 6542989L + 921958420480L);
        java.util.Random rand = new java.util.Random(seed);

        DouluoRegion.Region region = DouluoRegion.regionAt(level, gcx, gcz);
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gcx, gcz);

        // 1. Extreme North: silver dragon egg
        if (region == DouluoRegion.Region.EXTREME_NORTH) {
            // A failed roll is not persisted. The seeded roll repeats the same result after a
            // restart, so the outcome is stable anyway.
            if (rand.nextFloat() < 0.35f) {
                BlockPos eggPos = new BlockPos(gcx, y, gcz);
                buildSilverDragonEgg(level, eggPos);
                // Recorded so checkSilverEggAwaken can find the egg. This set lives only in
                // memory.
                silverEggsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet()).add(eggPos);
                tracking.markLandmarkGenerated(persistKey);
            }
            return;
        }

        // 2. Evil Demon region / deep zone: Dragon Emperor Di Tian
        DouluoRegion.Zone zone = DouluoRegion.zoneAt(region, gcx, gcz);
        boolean deep = region == DouluoRegion.Region.EVIL_DEMON
                || zone == DouluoRegion.Zone.CORE
                || zone == DouluoRegion.Zone.LAND_OF_GREAT_PERIL;
        // EXTREME_NORTH returned above, so a cell gets either an egg or the emperor, never both.
        if (deep && rand.nextFloat() < 0.10f) {
            spawnDragonBoss(level, new BlockPos(gcx, y + 1, gcz),
                NovelBoss.BossType.DRAGON_EMPEROR_DI_TIAN);
            tracking.markLandmarkGenerated(persistKey);
        }
        // No other bosses in the Dragon Realm
    }

    private static void buildSilverDragonEgg(ServerLevel level, BlockPos base) {
        net.minecraft.world.level.block.state.BlockState iron =
            net.minecraft.world.level.block.Blocks.f_50075_.m_49966_();
        net.minecraft.world.level.block.state.BlockState gold =
            net.minecraft.world.level.block.Blocks.f_50074_.m_49966_();
        net.minecraft.world.level.block.state.BlockState quartz =
            net.minecraft.world.level.block.Blocks.f_50333_.m_49966_();
        // base
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                if (dx*dx + dz*dz <= 5)
                    level.m_7731_(base.m_7918_(dx, 0, dz), quartz, 3);
        // tapering walls alternating iron + gold
        int[] widths = {2, 2, 1, 1, 0};
        for (int dy = 1; dy <= 5; dy++) {
            // dy runs 1..5, so the index stays 0..4. Math.min only guards against a longer loop.
            int w = widths[Math.min(4, dy - 1)];
            for (int dx = -w; dx <= w; dx++)
                for (int dz = -w; dz <= w; dz++) {
                    // For w=2 this allows a distance squared of at most 5, which drops the
                    // corners. For w=1 it allows at most 2, which gives a full 3x3. For w=0 it
                    // gives one block.
                    if (dx*dx + dz*dz > w*w + 1) continue;
                    // Java's % keeps the sign, so a negative sum such as -1 gives -1 and that
                    // block is iron. A sum like -3 gives 0 and that block is gold.
                    var state = ((dx + dz + dy) % 3 == 0) ? gold : iron;
                    level.m_7731_(base.m_7918_(dx, dy, dz), state, 3);
                }
        }
        level.m_7731_(base.m_7918_(0, 6, 0), gold, 3);
    }

    private static void spawnDragonBoss(ServerLevel level, BlockPos pos, NovelBoss.BossType type) {
        NovelBoss boss = EntityRegistry.NOVEL_BOSS.get().m_20615_(level);
        // If the entity cannot be created, nothing spawns and the landmark is still marked by the
        // caller.
        if (boss == null) return;
        boss.setBossType(type);
        // Adding 0.5 centres the boss on the block, and it gets a random facing.
        boss.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
            level.f_46441_.m_188501_() * 360f, 0);
        level.m_7967_(boss);
    }

    private static void checkSilverEggAwaken(ServerPlayer sp, ServerLevel level) {
        Set<BlockPos> eggs = silverEggsPerLevel.get(level.m_46472_());
        if (eggs == null || eggs.isEmpty()) return;
        BlockPos hit = null;
        for (BlockPos egg : eggs) {
            // Only the first egg in range is handled per call.
            if (sp.m_20183_().m_123314_(egg, 24.0)) { hit = egg; break; }
        }
        if (hit == null) return;
        // The egg is removed before the collapse, so the same egg cannot awaken twice.
        eggs.remove(hit);

        // Collapse structure
        for (int dx = -3; dx <= 3; dx++)
            for (int dy = 0; dy <= 7; dy++)
                for (int dz = -3; dz <= 3; dz++) {
                    BlockPos p = hit.m_7918_(dx, dy, dz);
                    if (level.m_8055_(p).m_60713_(net.minecraft.world.level.block.Blocks.f_50075_)
                     || level.m_8055_(p).m_60713_(net.minecraft.world.level.block.Blocks.f_50074_))
                        level.m_46597_(p, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
                }
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123747_,
            hit.m_123341_()+0.5, hit.m_123342_()+3, hit.m_123343_()+0.5,
            4, 0, 0, 0, 0);
        level.m_5594_(null, hit, net.minecraft.sounds.SoundEvents.f_11894_,
            net.minecraft.sounds.SoundSource.HOSTILE, 3f, 0.7f);

        // The boss appears two blocks above the egg's base.
        spawnDragonBoss(level, hit.m_6630_(2), NovelBoss.BossType.SILVER_DRAGON_KING);
        level.m_6907_().forEach(p -> p.m_213846_(
            net.minecraft.network.chat.Component.m_237113_(
                "§f§l⚡ The Silver Dragon King awakens from her slumber! ⚡")));
    }

    // ── Structure spawning ────────────────────────────────────────────────────

    private static void checkSectSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        // Grid spacing 800 chunks (roughly every ~12.8k blocks)
        int gx = Math.floorDiv(cx, 800);
        int gz = Math.floorDiv(cz, 800);
        long gridKey = ((long) gx << 32) | ((long) gz & 0xFFFFFFFFL);
        Set<Long> sectCache = spawnedSectsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (sectCache.contains(gridKey)) return;

        // The sect centre sits 400 chunks into each 800-chunk cell, which is 12,800 blocks per
        // cell.
        int gridCenterX = gx * 800 + 400;
        int gridCenterZ = gz * 800 + 400;

        if (Math.abs(cx - gridCenterX) <= 8 && Math.abs(cz - gridCenterZ) <= 8) {
            // A disallowed cell is cached so canonStructureAllowed is not asked again for it this
            // session.
            if (!canonStructureAllowed(level, gridCenterX, gridCenterZ, "human")) {
                sectCache.add(gridKey);
                return;
            }
            sectCache.add(gridKey);

            ForestChunkData tracking = ForestChunkData.get(level);
            String persistKey = "sect_" + gx + "_" + gz;
            if (tracking.isLandmarkGenerated(persistKey)) return;

            long seed = level.m_7328_() ^ (gx * 998244353L + gz * 786433L + 1590099968L);
            java.util.Random rand = new java.util.Random(seed);
            // About 18% of the cell centres get a structure. Of those, 5% become an arena and the
            // rest a sect.
            if (rand.nextFloat() > 0.18f) return;

            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gridCenterX, gridCenterZ);
            StructureRegistry structReg = StructureRegistry.get(level);

            if (rand.nextFloat() < 0.05f) {
                // Martial Arts Arena — smaller fighting ground
                int rad = 32;
                structReg.addStructure(new StructureRegistry.PlacedStructure(gridCenterX, y, gridCenterZ, rad, "TOURNAMENT", "ARENA", seed));
            } else {
                // The type is chosen by index into the enum values. Adding or reordering constants
                // changes which type a given seed picks.
                SectGenerator.StructureType[] sectTypes = SectGenerator.StructureType.values();
                SectGenerator.StructureType sectType = sectTypes[rand.nextInt(sectTypes.length)];
                int rad = 52; // 104x104 Sect
                structReg.addStructure(new StructureRegistry.PlacedStructure(gridCenterX, y, gridCenterZ, rad, "SECT", sectType.name(), seed));
            }

            tracking.markLandmarkGenerated(persistKey);
        }
    }

    private static void checkMegaForestSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        final int megaForestCellSize = 3000;
        int gx = Math.floorDiv(cx, megaForestCellSize);
        int gz = Math.floorDiv(cz, megaForestCellSize);
        long gridKey = ((long) gx << 32) | ((long) gz & 0xFFFFFFFFL);
        Set<Long> cache = spawnedMegaForestsPerLevel.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet());
        if (cache.contains(gridKey)) return;

        // This is 1500 chunks into each 3000-chunk cell.
        int gridCenterX = gx * megaForestCellSize + megaForestCellSize / 2;
        int gridCenterZ = gz * megaForestCellSize + megaForestCellSize / 2;
        if (Math.abs(cx - gridCenterX) <= 8 && Math.abs(cz - gridCenterZ) <= 8) {
            if (!canonStructureAllowed(level, gridCenterX, gridCenterZ, "forest")) {
                cache.add(gridKey);
                return;
            }
            cache.add(gridKey);

            ForestChunkData tracking = ForestChunkData.get(level);
            String persistKey = "mega_forest_" + gx + "_" + gz;
            if (tracking.isLandmarkGenerated(persistKey)) return;

            long seed = level.m_7328_() ^ (gx * 613566757L + gz * 318293027L + 4041568718L);
            java.util.Random rand = new java.util.Random(seed);
            if (rand.nextFloat() > 0.12f) return;

            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gridCenterX, gridCenterZ);
            BlockPos pos = new BlockPos(gridCenterX, y, gridCenterZ);
            // Any exception from register is swallowed. The landmark is still marked below, so it
            // is never retried.
            try {
                SpiritForestGenerator.register(level, pos,
                    256, seed);
            } catch (Exception ignored) {}

            tracking.markLandmarkGenerated(persistKey);
        }
    }

    private static void spawnSectVendors(ServerLevel level, BlockPos center, java.util.Random rand) {
        // nextInt(3) returns 0..2, so there are 2..4 vendors.
        int vendorCount = 2 + rand.nextInt(3); // 2-4 vendors
        for (int i = 0; i < vendorCount; i++) {
            // The vendors are spaced evenly around the circle, each with up to 0.5 rad of extra
            // angle.
            double angle = i * (2 * Math.PI / vendorCount) + rand.nextDouble() * 0.5;
            // Each vendor stands 5..15 blocks from the centre.
            double dist  = 5.0 + rand.nextDouble() * 10.0;
            // The int cast truncates toward zero rather than flooring.
            int vx = (int)(center.m_123341_() + Math.cos(angle) * dist);
            int vz = (int)(center.m_123343_() + Math.sin(angle) * dist);
            int vy = level.m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, vx, vz);

            SectVendorEntity vendor = EntityRegistry.SECT_VENDOR.get().m_20615_(level);
            if (vendor != null) {
                // The vendor type cycles 0..3 by index.
                vendor.setVendorType(i % 4);
                vendor.m_7678_(vx + 0.5, vy, vz + 0.5, rand.nextFloat() * 360f, 0);
                level.m_7967_(vendor);
            }
        }
    }

    // ── Divine Distinction in-world passive effects ───────────────────────────

    private static void applyDivineDistinctionPassives(ServerPlayer sp, CultivationData data) {
        DivineDistinctions.Distinction d = DivineDistinctions.Distinction.fromInheritanceName(data.getDivineInheritance());
        if (d == DivineDistinctions.Distinction.NONE) return;

        // Water breathing
        if (DivineDistinctions.grantsWaterBreathing(d)) {
            // The effect lasts 60 ticks, so it lapses unless it is reapplied before then.
            sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19608_, 60, 0, true, false, false));
        }
        // Angel wings: slow falling
        if (DivineDistinctions.grantsAngelWings(d)) {
            // This effect lasts only 40 ticks and likewise needs reapplying to stay on.
            sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19591_, 40, 0, true, false, false));
        }
        // Life aura: heal nearby non-monster entities
        int radius = DivineDistinctions.lifeAuraRadius(d);
        if (radius > 0 && sp.m_9236_() instanceof ServerLevel sl) {
            float heal = DivineDistinctions.lifeAuraHealPerSecond(d);
            for (net.minecraft.world.entity.LivingEntity ally : sl.m_45976_(
                    net.minecraft.world.entity.LivingEntity.class,
                    sp.m_20191_().m_82400_(radius))) {
                // Monsters are skipped. The player's own box also contains the player, so the
                // player is healed too.
                if (ally instanceof net.minecraft.world.entity.monster.Monster) continue;
                // Entities already at full health are not healed.
                if (ally.m_21223_() < ally.m_21233_()) ally.m_5634_(heal);
            }
        }
        // Asura God: auto-shield effect at low HP
        if (d == DivineDistinctions.Distinction.ASURA_GOD) {
            float hpRatio = sp.m_21223_() / sp.m_21233_();
            // The effects trigger only below 30% health. A ratio of 0 or less, meaning a dead
            // player, is excluded.
            if (hpRatio < 0.30f && hpRatio > 0f) {
                sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19600_, 100, 1, true, true, true));
                sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19606_, 100, 0, true, true, true));
            }
        }
    }
}
