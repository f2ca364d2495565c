package com.ixvomex.mod.event;

import com.ixvomex.mod.block.HerbBlockEntity;
import com.ixvomex.mod.block.WildHerbBlock;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.system.world.BossArenaGenerator;
import com.ixvomex.mod.system.world.CityGenerator;
import com.ixvomex.mod.system.world.DouluoRegion;
import com.ixvomex.mod.system.world.ForestChunkData;
import com.ixvomex.mod.system.world.StructureRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "ixvomex")
public class IxvoMexEvents {

    private static final Map<ResourceKey<Level>, Set<Long>> spawnedBossLairsPerLevel = new ConcurrentHashMap<>();

    // ── Guarded-herb registry: herb item-id → [beastType, ageYears] ──
    private static final Map<String, Object[]> GUARDED_HERBS = new HashMap<>();

    // ═══════════════════════════════════════════════════════════════
    //  STRUCTURE GATE — which structure kinds a region allows
    // ═══════════════════════════════════════════════════════════════
    private static boolean canonStructureAllowed(ServerLevel level, int wx, int wz, String kind) {
        Holder<Biome> biomeHolder = level.m_204166_(new BlockPos(wx, 64, wz));
        DouluoRegion.Region region = DouluoRegion.fromBiome(biomeHolder);
        // The region that never allows structures returns early, so every case below already
        // excludes it.
        if (region == DouluoRegion.Region.NON_SOUL) return false;
        DouluoRegion.Zone zone = DouluoRegion.zoneAt(region, wx, wz);
        boolean starDouSafe = region == DouluoRegion.Region.STAR_DOU
                && (zone == DouluoRegion.Zone.EDGE || zone == DouluoRegion.Zone.OUTER);
        boolean starDouDeep = region == DouluoRegion.Region.STAR_DOU
                && (zone == DouluoRegion.Zone.CORE || zone == DouluoRegion.Zone.LAND_OF_GREAT_PERIL);
        switch (kind) {
            case "human":
                return starDouSafe || region == DouluoRegion.Region.SUNSET || region == DouluoRegion.Region.SOUL_HUNTING;
            case "forest":
                return region == DouluoRegion.Region.STAR_DOU || region == DouluoRegion.Region.SUNSET
                        || region == DouluoRegion.Region.EVIL_DEMON;
            case "beast":
                return starDouDeep || region == DouluoRegion.Region.EXTREME_NORTH
                        || region == DouluoRegion.Region.EVIL_DEMON || region == DouluoRegion.Region.STAR_DOU;
            default:
                return region != DouluoRegion.Region.NON_SOUL;
        }
    }

    // ── City spawning — biome-region gated + deterministic ──
    // Star Dou edge and Sunset regions can raise capitals (Heaven Dou City).
    // Extreme North, Evil Demon and Non-Soul regions get no cities.
    private static void checkCitySpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        int gx = Math.floorDiv(cx, 2000);
        int gz = Math.floorDiv(cz, 2000);
        // Packs both cell indices into one long: gx in the high 32 bits and gz in the low 32. The
        // mask keeps a negative gz from filling the high bits with ones. For example, gx=1 and
        // gz=-1 give 0x00000001FFFFFFFF.
        long gridKey = (long) gx << 32 | gz & 0xffffffffL;
        Set<Long> cityCache = getCityCache(level.m_46472_());
        if (cityCache.contains(gridKey)) return;

        int gridCenterX = gx * 2000 + 1000;
        int gridCenterZ = gz * 2000 + 1000;
        // Only act near the grid cell's center
        if (Math.abs(cx - gridCenterX) > 8 || Math.abs(cz - gridCenterZ) > 8) return;

        Holder<Biome> biomeHolder = level.m_204166_(new BlockPos(gridCenterX, 64, gridCenterZ));
        DouluoRegion.Region region = DouluoRegion.fromBiome(biomeHolder);
        DouluoRegion.Zone zone = DouluoRegion.zoneAt(region, gridCenterX, gridCenterZ);
        boolean habitable;
        switch (region) {
            case STAR_DOU:
                habitable = zone == DouluoRegion.Zone.EDGE || zone == DouluoRegion.Zone.OUTER;
                break;
            case SUNSET:
            case SOUL_HUNTING:
                habitable = true;
                break;
            case EXTREME_NORTH:
            case EVIL_DEMON:
            case NON_SOUL:
                habitable = false;
                break;
            default:
                habitable = false;
                break;
        }
        if (!habitable) {
            // A cell is cached as handled whether or not it is habitable, so each cell is judged
            // at most once per session. The persistent landmark flag below is what survives a
            // restart.
            cityCache.add(gridKey);
            return;
        }
        cityCache.add(gridKey);

        ForestChunkData tracking = ForestChunkData.get(level);
        String persistKey = "city_" + gx + "_" + gz;
        if (tracking.isLandmarkGenerated(persistKey)) return;

        // The XOR binds looser than the additions, so the level seed is XORed with the whole sum.
        // The same level and cell always give the same rolls, so a cell that fails the 16% roll
        // fails it every session.
        long seed = level.m_7328_() ^ gx * 891729812L + gz * 472819471L + 212748502630400L;
        Random rand = new Random(seed);
        if (rand.nextFloat() > 0.16f) return;

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gridCenterX, gridCenterZ);
        boolean capitalEligible = region == DouluoRegion.Region.STAR_DOU && zone == DouluoRegion.Zone.EDGE
                || region == DouluoRegion.Region.SUNSET;
        // A capital needs the 16% cell roll and then this 5% roll, about 0.8% of eligible cells.
        // The capital path skips the CityGenerator type pool.
        if (capitalEligible && rand.nextFloat() < 0.05f) {
            StructureRegistry structReg = StructureRegistry.get(level);
            structReg.addStructure(new StructureRegistry.PlacedStructure(gridCenterX, y, gridCenterZ, 120,
                    "HEAVEN_DOU_CITY", "HEAVEN_DOU", seed));
        } else {
            CityGenerator.CityType cityType = pickCityForRegion(region, zone, rand);
            CityGenerator.register(level, new BlockPos(gridCenterX, y, gridCenterZ), cityType, seed);
        }
        tracking.markLandmarkGenerated(persistKey);
    }

    // ── City type selection per region ──
    private static CityGenerator.CityType pickCityForRegion(DouluoRegion.Region region, DouluoRegion.Zone zone,
            Random rand) {
        List<CityGenerator.CityType> pool = new ArrayList<>();
        switch (region) {
            case STAR_DOU:
                pool.add(CityGenerator.CityType.SUOTUO);
                pool.add(CityGenerator.CityType.STAR_LUO);
                pool.add(CityGenerator.CityType.GENGXIN);
                pool.add(CityGenerator.CityType.SPIRIT_CITY);
                break;
            case SUNSET:
                pool.add(CityGenerator.CityType.HEAVEN_DOU);
                pool.add(CityGenerator.CityType.SILVERS);
                pool.add(CityGenerator.CityType.RISING_SUN);
                pool.add(CityGenerator.CityType.SPIRIT_CITY);
                break;
            case SOUL_HUNTING:
                pool.add(CityGenerator.CityType.GENGXIN);
                pool.add(CityGenerator.CityType.SUOTUO);
                pool.add(CityGenerator.CityType.SPIRIT_CITY);
                break;
            default:
                for (CityGenerator.CityType t : CityGenerator.CityType.values()) pool.add(t);
                break;
        }
        // Uniform pick. The default branch fills the pool from every city type, so the pool is
        // never empty.
        return pool.get(rand.nextInt(pool.size()));
    }

    // Boss arena spawning — biome-region gated + deterministic
    private static void checkBossSpawn(ServerLevel level, ChunkPos cp, int cx, int cz) {
        int gx = Math.floorDiv(cx, 1500);
        int gz = Math.floorDiv(cz, 1500);
        long gridKey = (long) gx << 32 | gz & 0xffffffffL;
        // One set is kept per dimension, so equal cell indices in different levels do not collide.
        Set<Long> bossCache = spawnedBossLairsPerLevel.computeIfAbsent(level.m_46472_(),
                k -> ConcurrentHashMap.newKeySet());
        if (bossCache.contains(gridKey)) return;

        int gridCenterX = gx * 1500 + 750;
        int gridCenterZ = gz * 1500 + 750;
        // Only act near the grid cell's center
        if (Math.abs(cx - gridCenterX) > 8 || Math.abs(cz - gridCenterZ) > 8) return;

        if (!canonStructureAllowed(level, gridCenterX, gridCenterZ, "beast")) {
            bossCache.add(gridKey);
            return;
        }
        bossCache.add(gridKey);

        ForestChunkData tracking = ForestChunkData.get(level);
        String persistKey = "boss_" + gx + "_" + gz;
        if (tracking.isLandmarkGenerated(persistKey)) return;

        // The multipliers and constant differ from the city seed, so boss rolls are independent of
        // city rolls for the same coordinates.
        long seed = level.m_7328_() ^ gx * 134217689L + gz * 67108879L + 193879556018176L;
        Random rand = new Random(seed);
        // About 8% of allowed cells get a landmark. Of those, 3% become the well and the rest an
        // arena chosen from ids 0 to 5.
        if (rand.nextFloat() > 0.08f) return;

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gridCenterX, gridCenterZ);
        StructureRegistry structReg = StructureRegistry.get(level);
        if (rand.nextFloat() < 0.03f) {
            structReg.addStructure(new StructureRegistry.PlacedStructure(gridCenterX, y, gridCenterZ, 60,
                    "YIN_YANG_WELL", "WELL", seed));
        } else {
            int bossType = rand.nextInt(6);
            BossArenaGenerator.ArenaType arenaType = BossArenaGenerator.ArenaType.fromId(bossType);
            structReg.addStructure(new StructureRegistry.PlacedStructure(gridCenterX, y, gridCenterZ,
                    arenaType.radius, "BOSS_ARENA", arenaType.name(), seed));
        }
        tracking.markLandmarkGenerated(persistKey);
    }

    // ── Handle herb block break ──
    @SubscribeEvent
    public static void onHerbBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Only wild herb breaks
        if (!event.getState().m_60713_(BlockRegistry.WILD_HERB.get())) return;

        var be = level.m_7702_(event.getPos());
        if (!(be instanceof HerbBlockEntity herbBE)) return;

        net.minecraft.world.item.Item herb = herbBE.getStoredHerb();
        if (herb == null) return;

        // An item with no registry key maps to the empty id, which is looked up like any other id.
        String herbId = ForgeRegistries.ITEMS.getKey(herb) != null ? ForgeRegistries.ITEMS.getKey(herb).m_135815_() : "";
        // The entry layout is [String beast id, Integer age]. Any other types throw at the casts
        // below, and the catch then lets the break go through.
        Object[] guard = GUARDED_HERBS.get(herbId);
        if (guard == null) return; // Not a guarded herb — normal loot

        BlockPos pos = event.getPos();
        String key = "herbguard_" + pos.m_123341_() + "_" + pos.m_123342_() + "_" + pos.m_123343_();

        // Check if guardian is already alive
        net.minecraft.world.phys.Vec3 center = net.minecraft.world.phys.Vec3.m_82512_(pos);
        // Only live beasts tagged with this herb's position key count as guardians, so another
        // spirit beast nearby does not block the break.
        List<SpiritBeastEntity> nearby = level.m_6443_(SpiritBeastEntity.class,
                net.minecraft.world.phys.AABB.m_165882_(center, 48, 24, 48),
                b -> b.m_6084_() && b.m_19880_().contains(key));

        // While the guardian lives, the break is cancelled and the guardian is pointed back at the
        // breaker.
        if (!nearby.isEmpty()) {
            event.setCanceled(true);
            sp.m_213846_(Component.m_237113_("\u00a7c\u2694 The herb's guardian still lives! Defeat it first."));
            nearby.get(0).m_6710_(sp);
            return;
        }

        // Guardian not present — check if already spawned and killed
        ForestChunkData tracking = ForestChunkData.get(level);
        if (tracking.isLandmarkGenerated(key)) return; // Already killed — player can break normally
        // The position is marked before the spawn attempt, so a guardian is tried only once per
        // herb. If the beast data is missing or the spawn throws, the break goes through and later
        // breaks skip the guardian.
        tracking.markLandmarkGenerated(key);

        // First time disturbing this herb — spawn the guardian
        try {
            com.ixvomex.mod.entity.beast.BeastData data = BeastRegistry.get((String) guard[0]);
            if (data == null) return;

            com.ixvomex.mod.entity.beast.GenericSpiritBeast beast =
                (com.ixvomex.mod.entity.beast.GenericSpiritBeast)
                ((EntityType) EntityRegistry.SPIRIT_BEAST.get()).m_20615_(level);
            if (beast == null) return;

            double dx = pos.m_123341_() + 0.5 + (sp.m_217043_().m_188500_() - 0.5) * 6;
            double dz = pos.m_123343_() + 0.5 + (sp.m_217043_().m_188500_() - 0.5) * 6;
            beast.setBeastData(data);
            beast.setBeastAge((int) guard[1]);
            beast.m_7678_(dx, pos.m_123342_(), dz, sp.m_217043_().m_188501_() * 360, 0);
            beast.m_6593_(Component.m_237113_("\u00a75\u2741 Guardian " + data.displayName()));
            beast.m_20340_(true);
            beast.m_21530_();
            // This tag is what the nearby-guardian search matches on later breaks.
            beast.m_20049_(key);
            beast.m_6710_(sp);
            level.m_7967_(beast);

            // Cancelled only after a successful add, so the herb stays until the guardian is dealt
            // with.
            event.setCanceled(true);
            sp.m_213846_(Component.m_237113_("\u00a75\u2741 \u00a7cA " + data.displayName() + " erupts to defend its treasure!"));
        } catch (Exception e) {
            // Fallback — allow break if spawn fails
        }
    }

    // ── Advancement trigger ──
    public static void grantAdvancement(ServerPlayer sp, String id) {
        try {
            // The id is a path under story/ in the ixvomex namespace. A missing advancement or
            // any thrown exception leaves the player unchanged.
            var adv = sp.f_8924_.m_129889_().m_136041_(new net.minecraft.resources.ResourceLocation("ixvomex", "story/" + id));
            if (adv == null) return;
            var prog = sp.m_8960_().m_135996_(adv);
            if (prog.m_8193_()) return;
            // Awards every criterion still outstanding, which completes the advancement in one
            // call.
            for (String c : prog.m_8219_()) sp.m_8960_().m_135988_(adv, c);
        } catch (Exception ignored) {
        }
    }

    // ── Spawn a native-realm herb near the player in the dragon-realm biomes ──
    // 35% chance per call; up to 8 attempts to find a free spot on solid ground.
    private static void spawnNativeRealmHerbNear(ServerPlayer sp, ServerLevel level) {
        RandomSource rng = sp.m_217043_();
        if (rng.m_188501_() > 0.65f) return;
        // Sample a spot 8-23 blocks away along each axis around the player
        for (int attempt = 0; attempt < 8; attempt++) {
            // Each offset is 8..23 before the random sign, so the spot is never closer than 8
            // blocks on either axis.
            int dx = 8 + rng.m_188503_(16);
            int dz = 8 + rng.m_188503_(16);
            if (rng.m_188499_()) dx = -dx;
            if (rng.m_188499_()) dz = -dz;
            BlockPos col = sp.m_20183_().m_7918_(dx, 0, dz);
            if (!level.m_46805_(col)) continue;
            BlockPos pos = level.m_5452_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, col);
            // Rejects heights at the bottom two layers and at or above the top, so the block below
            // and the herb itself stay inside the build range.
            if (pos.m_123342_() <= level.m_141937_() + 1 || pos.m_123342_() >= level.m_151558_()) continue;
            if (!level.m_8055_(pos).m_60795_()) continue;
            if (!level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())) continue;
            net.minecraft.world.item.Item herb = nativeRealmHerbFor(level, pos, rng);
            // A null result stops all attempts, so no herb is placed this call.
            if (herb == null) return;
            int variant = WildHerbBlock.getVariantForHerb(herb);
            net.minecraft.world.level.block.state.BlockState state =
                BlockRegistry.WILD_HERB.get().m_49966_().m_61124_(WildHerbBlock.VARIANT, variant);
            level.m_7731_(pos, state, 3);
            // The block entity has to exist after the block is set. Otherwise the herb is placed
            // with no stored item.
            if (level.m_7702_(pos) instanceof HerbBlockEntity herbBE) herbBE.setHerbItem(herb);
            return; // One patch per call
        }
    }

    /** Pick a herb native to the biome at pos, or null if the biome has none. */
    private static net.minecraft.world.item.Item nativeRealmHerbFor(Level level, BlockPos pos, RandomSource rng) {
        var biome = level.m_204166_(pos);
        java.util.List<net.minecraft.world.item.Item> pool = new java.util.ArrayList<>();
        // The first matching biome wins. Any exception here is swallowed and leaves whatever was
        // added so far.
        try {
            if (biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.DRAGON_ROOST)) {
                pool.add(com.ixvomex.mod.registry.ItemRegistry.DRAGON_BREATH_ORCHID.get());
                pool.add(com.ixvomex.mod.registry.ItemRegistry.DRAGONBONE_REISHI.get());
                pool.add(com.ixvomex.mod.registry.ItemRegistry.DRACONIC_QI_GRASS.get());
            } else if (biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.SILVER_SCALE_TUNDRA)) {
                pool.add(com.ixvomex.mod.registry.ItemRegistry.SILVER_SCALE_LOTUS.get());
                pool.add(com.ixvomex.mod.registry.ItemRegistry.SILVER_DRAGON_LILY.get());
            } else if (biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.BLOODMIST_JUNGLE)) {
                pool.add(com.ixvomex.mod.registry.ItemRegistry.BLOODMIST_CHRYSANTHEMUM.get());
                pool.add(com.ixvomex.mod.registry.ItemRegistry.DI_TIAN_SHADOW_FERN.get());
            } else if (biome.m_203565_(com.ixvomex.mod.system.world.IxvoMexBiomes.CELESTIAL_DRAGON_PEAKS)) {
                pool.add(com.ixvomex.mod.registry.ItemRegistry.CELESTIAL_DRAGON_BLOOM.get());
                pool.add(com.ixvomex.mod.registry.ItemRegistry.HEAVENLY_DRAGON_GINSENG.get());
                pool.add(com.ixvomex.mod.registry.ItemRegistry.PRIMORDIAL_DRAGON_FRUIT.get());
            }
        } catch (Exception ignored) {}
        // Biomes outside the four listed give an empty pool and therefore null.
        if (pool.isEmpty()) return null;
        return pool.get(rng.m_188503_(pool.size()));
    }

}
