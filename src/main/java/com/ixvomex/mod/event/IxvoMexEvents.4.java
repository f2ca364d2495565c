package com.ixvomex.mod.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ixvomex")
public class IxvoMexEvents {
    private static final Map<ResourceKey<Level>, Set<Long>> decoratedChunksCachePerLevel = new ConcurrentHashMap<>();
    /**
     * One queue serves every dimension. onChunkLoad caps it at 5000 entries, and any level unload
     * clears all of it.
     */
    private static final Queue<Long> deferredChunks = new ConcurrentLinkedQueue<>();
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedCitiesPerLevel = new ConcurrentHashMap<>();
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedBossLairsPerLevel = new ConcurrentHashMap<>();
    private static final Map<ResourceKey<Level>, Set<Long>> spawnedSectsPerLevel;

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        if (!(event.level instanceof ServerLevel level))
            return;
        // Deferred work runs before the empty-player return below, so it proceeds in this
        // dimension or the dragon realm even with nobody present.
        if (level.m_46472_() == Level.f_46428_ ||
                com.ixvomex.mod.system.dragonrealm.DragonRealmManager.isInDragonRealm(level))
            processDeferredWork(level);

        // Runs on every END tick of every server level, with or without players.
        com.ixvomex.mod.system.divine.DivineInheritanceTrial.tickAll(level);

        List<ServerPlayer> players = level.m_6907_();
        if (players.isEmpty())
            return;
        long time = level.m_46467_();
        if (level.m_46472_() == Level.f_46428_ && time % 200 == 0)
            com.ixvomex.mod.system.tournament.TournamentSeason.get(level).tickTimer(level);
        // Fires only if the level is exactly at tick 100 while a player is present. Unlike the
        // periodic sweep below, it removes every ixvomex item within 256 blocks with no counter
        // check.
        if (time == 100 && level.m_46472_() == Level.f_46428_)
            cleanupLegacyItemEntities(level);
        // Sweeps every 2400 ticks, at offset 200. Only ixvomex items whose m_32059_ value exceeds
        // 1200 are removed, within 128 blocks of each player.
        if (time % 2400 == 200 && level.m_46472_() == Level.f_46428_) {
            int removed = 0;
            for (ServerPlayer p : players) {
                List<net.minecraft.world.entity.item.ItemEntity> items = level
                        .m_45976_(net.minecraft.world.entity.item.ItemEntity.class,
                                p.m_20191_().m_82400_(128.0));
                for (net.minecraft.world.entity.item.ItemEntity itemEntity : items) {
                    net.minecraft.resources.ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ITEMS
                            .getKey(itemEntity.m_32055_().m_41720_());
                    if (key != null && key.m_135827_().equals("ixvomex") && itemEntity.m_32059_() > 1200) {
                        itemEntity.m_146870_();
                        removed++;
                    }
                }
            }
            if (removed > 0)
                level.m_7654_().m_213846_(
                        net.minecraft.network.chat.Component.m_237113_("[IxvoMex] Cleaned up " + removed
                                + " stale item entities."));
        }
        if (time % 6000 == 600) {
            // players is non-empty here because the empty case returned above.
            ServerPlayer target = players.get(level.f_46441_.m_188503_(players.size()));
            trySpawnWildCultivator(level, target);
        }
        if (time % 9600 == 1800) {
            ServerPlayer target = players.get(level.f_46441_.m_188503_(players.size()));
            trySpawnSpiritHallSquad(level, target);
        }
        if (time % 600 != 0)
            return;
        // Beast spawning runs every 600 ticks. Ticks 600 mod 6000 and 1800 mod 9600 are also
        // multiples of 600, so the NPC attempts above can happen on the same tick.
        for (ServerPlayer target : players) {
            // Natural spawning scaled by spirit qi density at the player's position.
            long wideAreaBeasts = level.m_45976_(
                    com.ixvomex.mod.entity.beast.GenericSpiritBeast.class,
                    target.m_20191_().m_82400_(200.0)).size();
            // The wide cap of 20 beasts within 200 blocks is checked before any random draw. A
            // saturated area therefore consumes no random numbers for this player.
            if (wideAreaBeasts >= 20)
                continue;
            com.ixvomex.mod.system.world.SpiritQiManager qi = com.ixvomex.mod.system.world.SpiritQiManager.get(level);
            int qiDensity = qi.getQiDensity(level, target.m_20183_());
            float spawnMult = com.ixvomex.mod.system.world.SpiritQiManager.getSpawnRateMultiplier(qiDensity);
            float baseChance = qiDensity >= 3 ? 0.5f : 0.25f; // base chance of a spawn opportunity
            // The spawn proceeds when the draw is at most baseChance × spawnMult. For example,
            // 0.25 × 1.5 gives a threshold of 0.375.
            if (level.f_46441_.m_188501_() > baseChance * spawnMult)
                continue;
            long nearbyBeasts = level.m_45976_(
                    com.ixvomex.mod.entity.beast.GenericSpiritBeast.class,
                    target.m_20191_().m_82400_(64.0)).size();
            // A tighter local cap: 6 beasts within 64 blocks.
            if (nearbyBeasts >= 6)
                continue;
            // Below density 4 exactly one beast is attempted. At 4 and above a random bonus is
            // added.
            int count = qiDensity >= 4 ? 1 + level.f_46441_.m_188503_(2) : 1;
            java.util.Collection<com.ixvomex.mod.entity.beast.BeastData> allBeasts = com.ixvomex.mod.registry.BeastRegistry
                    .getAll();
            if (allBeasts.isEmpty())
                continue;
            // Copied into a list for index-based picking below.
            List<com.ixvomex.mod.entity.beast.BeastData> beastList = new ArrayList<>(allBeasts);
            float ageMult = com.ixvomex.mod.system.world.SpiritQiManager.getBeastAgeMultiplier(qiDensity);
            for (int i = 0; i < count; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                // Spawns land on a ring 24 to 48 blocks from the player, measured horizontally.
                double dist = 24 + level.f_46441_.m_188500_() * 24;
                int spawnX = (int) (target.m_20185_() + Math.cos(angle) * dist);
                int spawnZ = (int) (target.m_20189_() + Math.sin(angle) * dist);
                int spawnY = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        spawnX, spawnZ);
                // Columns whose top lies outside -60..300 are skipped.
                if (spawnY < -60 || spawnY > 300)
                    continue;
                // Match the beast to what's actually at the spot: water (deep -> ocean, shallow -> river)
                // vs land (high -> mountain, tree blocks nearby -> forest, else plains).
                com.ixvomex.mod.system.world.BeastNestGenerator.Habitat siteHabitat =
                        classifySpawnSite(level, spawnX, spawnY, spawnZ);
                List<com.ixvomex.mod.entity.beast.BeastData> candidates = new ArrayList<>();
                for (com.ixvomex.mod.entity.beast.BeastData b : beastList) {
                    if (b.isBoss())
                        continue;
                    com.ixvomex.mod.system.world.BeastNestGenerator.Habitat h =
                            com.ixvomex.mod.system.world.BeastNestGenerator.classifyHabitat(b);
                    // FOREST and PLAINS count as interchangeable. OCEAN, RIVER and MOUNTAIN beasts
                    // need an exact site match.
                    boolean match = h == siteHabitat || (isLandGeneralist(h) && isLandGeneralist(siteHabitat));
                    if (match)
                        candidates.add(b);
                }
                if (candidates.isEmpty()) {
                    // No habitat match: fall back to land creatures only (never force aquatic onto dry land).
                    for (com.ixvomex.mod.entity.beast.BeastData b : beastList) {
                        if (!b.isBoss() && !b.isAquatic())
                            candidates.add(b);
                    }
                }
                if (candidates.isEmpty())
                    continue;
                // When the biome key is absent the path is "". Then pref.contains("") is true, so
                // every candidate with a non-empty preference becomes a biome pick.
                String biomePath = level.m_204166_(new BlockPos(spawnX, spawnY, spawnZ))
                        .m_203543_().map(k -> k.m_135782_().m_135815_()).orElse("");
                List<com.ixvomex.mod.entity.beast.BeastData> biomePicks = new ArrayList<>();
                for (com.ixvomex.mod.entity.beast.BeastData b : candidates)
                    for (String pref : b.preferredBiomes())
                        if (!pref.isEmpty() && (biomePath.contains(pref) || pref.contains(biomePath))) {
                            biomePicks.add(b);
                            // The break adds each beast at most once, however many of its
                            // preferences match.
                            break;
                        }
                // Biome-preferring beasts are used about 80% of the time when any exist. Otherwise
                // the whole habitat pool is used.
                List<com.ixvomex.mod.entity.beast.BeastData> pool = (!biomePicks.isEmpty()
                        && level.f_46441_.m_188501_() < 0.8F) ? biomePicks : candidates;
                com.ixvomex.mod.entity.beast.BeastData beast = pool.get(level.f_46441_.m_188503_(pool.size()));
                // Roll the beast's age from the age zone of its location.
                com.ixvomex.mod.system.world.BeastNestGenerator.AgeZone aZone =
                        com.ixvomex.mod.system.world.BeastNestGenerator.ageZoneFor(spawnX, spawnZ);
                // The age is drawn before the placement checks, so a skipped spawn still consumes
                // random numbers.
                int age = generateZonedAge(level.f_46441_, aZone, ageMult);
                BlockPos spawnPos = new BlockPos(spawnX, spawnY, spawnZ);
                BlockPos below = new BlockPos(spawnX, spawnY - 1, spawnZ);
                // Aquatic beasts skip the land checks. Land beasts need the block below to pass
                // m_60804_ and the spawn block itself to pass m_60795_.
                if (beast.isAquatic()) {
                    // Water beasts swim: place them just above the seabed.
                    int floorY = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR,
                            spawnX, spawnZ);
                    // This is the same underwater test classifySpawnSite uses.
                    if (level.m_6425_(new BlockPos(spawnX, floorY + 1, spawnZ)).m_76178_())
                        continue; // site isn't actually underwater
                    spawnPos = new BlockPos(spawnX, floorY + 1, spawnZ);
                } else if (!level.m_8055_(below).m_60804_(level, below)
                        || !level.m_8055_(spawnPos).m_60795_())
                    continue;
                com.ixvomex.mod.entity.beast.GenericSpiritBeast entity = com.ixvomex.mod.registry.EntityRegistry.SPIRIT_BEAST.get()
                        .m_20615_(level);
                if (entity != null) {
                    entity.setBeastData(beast);
                    entity.setBeastAge(age);
                    // The +0.5 offsets centre the entity in the block.
                    entity.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                            level.f_46441_.m_188501_() * 360.0F, 0.0F);
                    level.m_7967_(entity);
                }
            }
        }
    }

    /** Land creatures generalize: a forest beast may roam the plains and vice versa (land only). */
    private static boolean isLandGeneralist(com.ixvomex.mod.system.world.BeastNestGenerator.Habitat h) {
        return h == com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.FOREST
                || h == com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.PLAINS;
    }

    /**
     * Decide what kind of site this free-roaming spawn landed on, so the beast matches its
     * surroundings. Water -> ocean (deep) or river (shallow); dry land -> mountain (high),
     * forest (tree/leaf canopy nearby) or plains.
     */
    private static com.ixvomex.mod.system.world.BeastNestGenerator.Habitat classifySpawnSite(
            ServerLevel level, int x, int surfaceY, int z) {
        // surfaceY comes from MOTION_BLOCKING_NO_LEAVES and floorY from OCEAN_FLOOR. Over water
        // their gap is the depth.
        int floorY = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR, x, z);
        boolean water = !level.m_6425_(new BlockPos(x, floorY + 1, z)).m_76178_();
        if (water) {
            // Example: surface 62 over floor 57 gives depth 5, which is OCEAN. Floor 60 gives
            // depth 2, which is RIVER.
            int depth = surfaceY - floorY;
            return depth >= 4 ? com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.OCEAN
                    : com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.RIVER;
        }
        // The MOUNTAIN height test applies only to dry land. Water at any height stays OCEAN or
        // RIVER.
        if (surfaceY >= 110) return com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.MOUNTAIN;
        // Land: look for a leaf/log canopy a few blocks up around the spot.
        for (int dx = -4; dx <= 4; dx += 4)
            for (int dy = 1; dy <= 10; dy += 3) {
                net.minecraft.world.level.block.state.BlockState s =
                        level.m_8055_(new BlockPos(x + dx, surfaceY + dy, z));
                if (s.m_204336_(net.minecraft.tags.BlockTags.f_13035_) || s.m_204336_(net.minecraft.tags.BlockTags.f_13106_))
                    return com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.FOREST;
            }
        return com.ixvomex.mod.system.world.BeastNestGenerator.Habitat.PLAINS;
    }


    /**
     * Generate a beast age from a fat-tailed distribution dominated by young beasts:
     * most beasts are young, and only a tiny fraction reach ancient or heavenly ages.
     */
    private static int generateRandomAge(RandomSource rand, float ageMult) {
        double roll = rand.m_188500_();
        // ageMult>1 shifts the potential age UP for all locales:
        // equivalent to pushing the uniform roll toward higher decades. ageMult<1
        // keeps beasts young/small/weak.
        roll = Math.pow(roll, 1.0 / Math.max(0.1, ageMult));
        // At ageMult 1 the bands take 55%, 27%, 11%, 5%, 1.5%, 0.45% and 0.05% of rolls.
        if (roll < 0.55)
            return 10 + rand.m_188503_(90); // very young: 10–99.
        if (roll < 0.82)
            return 100 + rand.m_188503_(900); // young: 100–999.
        if (roll < 0.93)
            return 1000 + rand.m_188503_(9000); // mature adult: 1k–9.9k.
        if (roll < 0.98)
            return 10000 + rand.m_188503_(90000); // aged: 10k–99.9k.
        if (roll < 0.995)
            return 100000 + rand.m_188503_(400000); // great: 100k–499k.
        if (roll < 0.9995)
            return 500000 + rand.m_188503_(500000); // transcendent: 500k–999k.
        // The largest result is below 10,000,000, well inside int range.
        return 1000000 + rand.m_188503_(9000000); // heavenly: 1M+ (≈0.05%).
    }

    /**
     * Location-aware age generator. Beasts in the edge zone are young, and the zones
     * further in hold older, mightier beasts, up to the land of great peril. A small
     * `wanderer` probability lets a stray from an older age range turn up in the
     * other zones.
     */
    private static int generateZonedAge(RandomSource rand,
            com.ixvomex.mod.system.world.BeastNestGenerator.AgeZone zone, float ageMult) {
        double roll = rand.m_188500_();
        roll = Math.pow(roll, 1.0 / Math.max(0.1, ageMult)); // global qi multiplier
        // The wanderer draw is independent of roll and unaffected by ageMult. For EDGE through
        // CORE it is checked before roll.
        boolean wanderer = rand.m_188500_() < 0.08; // ~8%: a stray of an outsider age.
        // A null zone makes this switch throw a NullPointerException.
        switch (zone) {
            case EDGE: // youngest zone: mostly under 1000 years
                if (wanderer) return 1000 + rand.m_188503_(9000);   // rare stray adult
                if (roll < 0.7) return 10 + rand.m_188503_(90);     // very young (10–99)
                return 100 + rand.m_188503_(900);                   // young (100–999y)
            case OUTER: // mostly younger, some mid-age, a few aged
                if (wanderer) return 10000 + rand.m_188503_(90000); // rare stray aged
                if (roll < 0.45) return 100 + rand.m_188503_(900);  // younger (100–999y)
                if (roll < 0.92) return 1000 + rand.m_188503_(9000);// mid-life (1k–9.9k)
                return 10000 + rand.m_188503_(40000);               // aged (10k–49.9k)
            case MIXED: // a blend of experienced and aged beasts
                if (wanderer) return 100000 + rand.m_188503_(200000); // strong outsiders
                if (roll < 0.5) return 1000 + rand.m_188503_(9000);   // experienced (1k–9.9k)
                return 10000 + rand.m_188503_(90000);                 // aged/spirit (10k–99.9k)
            case CORE: // aged and MIGHTY — at minimum ~50,000 years,
                       // legendary up to transcendent
                if (wanderer) return 500000 + rand.m_188503_(500000);        // strong outsiders (500k–999k)
                if (roll < 0.35) return 50000 + rand.m_188503_(50000);       // aged (50k–99.9k)
                return 100000 + rand.m_188503_(400000);                      // legendary (100k–499.9k)
            // The wanderer value is drawn but ignored for this zone.
            case LAND_OF_GREAT_PERIL: // ancient–transcendent (200k–10M),
                                      // no wanderer roll, never younger
                if (roll < 0.55) return 200000 + rand.m_188503_(300000);    // ancient (200k–499k)
                if (roll < 0.93) return 500000 + rand.m_188503_(500000);    // transcendent (500k–999k)
                return 1000000 + rand.m_188503_(9000000);                   // 1M+
            default:
                // This draws a fresh roll and applies ageMult again. The roll already computed
                // above is discarded.
                return generateRandomAge(rand, ageMult);
        }
    }

    private static void cleanupLegacyItemEntities(ServerLevel level) {
        int removed = 0;
        for (ServerPlayer p : level.m_6907_()) {
            List<net.minecraft.world.entity.item.ItemEntity> items = level
                    .m_45976_(net.minecraft.world.entity.item.ItemEntity.class,
                            p.m_20191_().m_82400_(256.0));
            for (net.minecraft.world.entity.item.ItemEntity itemEntity : items) {
                net.minecraft.resources.ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ITEMS
                        .getKey(itemEntity.m_32055_().m_41720_());
                if (key != null && key.m_135827_().equals("ixvomex")) {
                    itemEntity.m_146870_();
                    removed++;
                }
            }
        }
        if (removed > 0)
            level.m_7654_().m_213846_(
                    net.minecraft.network.chat.Component.m_237113_("§a[IxvoMex] Legacy cleanup: removed " + removed
                            + " old item entities."));
    }

    private static void trySpawnWildCultivator(ServerLevel level, ServerPlayer target) {
        // 15% chance every 5 minutes
        if (level.f_46441_.m_188501_() > 0.15F)
            return;
        // The cap is 2 wild cultivators within 96 blocks of the target.
        long nearby = level
                .m_45976_(
                        com.ixvomex.mod.entity.npc.WildCultivatorEntity.class,
                        target.m_20191_().m_82400_(96.0))
                .size();
        if (nearby >= 2)
            return;
        double angle = level.f_46441_.m_188500_() * Math.PI * 2;
        // The spawn lands 30 to 60 blocks away horizontally.
        double dist = 30 + level.f_46441_.m_188500_() * 30;
        int sx = (int) (target.m_20185_() + Math.cos(angle) * dist);
        int sz = (int) (target.m_20189_() + Math.sin(angle) * dist);
        int sy = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
        if (sy < -60 || sy > 300)
            return;
        BlockPos below = new BlockPos(sx, sy - 1, sz);
        // Only the block below is tested. Unlike beast spawning, the spawn block itself is not
        // checked.
        if (!level.m_8055_(below).m_60804_(level, below))
            return;
        var entity = com.ixvomex.mod.registry.EntityRegistry.WILD_CULTIVATOR.get().m_20615_(level);
        if (entity == null)
            return;
        // Set rank based on the player's cultivation
        target.getCapability(com.ixvomex.mod.system.cultivation.CultivationCapability.CULTIVATION)
                .ifPresent(c -> _lambda$trySpawnWildCultivator$16(entity, level, c));
        // If no rank above the minimum was set, fall back to a low rank
        if (entity.getCultivationRank() <= 5)
            entity.initializeRank(generateCultivatorRank(level.f_46441_, 10));
        entity.m_7678_(sx + 0.5, sy, sz + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        level.m_7967_(entity);
    }

    /**
     * base is at least 5, and range is always 30. Example: level 50 gives 40 + [0,29], so 40 to
     * 69. From level 76 upward the top result clamps to 95.
     */
    private static int generateCultivatorRank(RandomSource rand, int playerLevel) {
        int base = Math.max(5, playerLevel - 10);
        int range = Math.max(5, 30);
        int rank = base + rand.m_188503_(range);
        return Math.max(5, Math.min(95, rank));
    }

    private static void trySpawnSpiritHallSquad(ServerLevel level, ServerPlayer target) {
        // 10% chance every 8 minutes
        if (level.f_46441_.m_188501_() > 0.10F)
            return;
        // The cap is 3 enforcers within 80 blocks.
        long nearby = level
                .m_45976_(com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity.class,
                        target.m_20191_().m_82400_(80.0))
                .size();
        if (nearby >= 3)
            return;
        // A one-element array lets the capability lambda overwrite the default level of 10.
        int[] playerLevel = { 10 };
        target.getCapability(com.ixvomex.mod.system.cultivation.CultivationCapability.CULTIVATION)
                .ifPresent(c -> _lambda$trySpawnSpiritHallSquad$17(playerLevel, c));
        // Below level 40 the squad size is 1. From level 40 upward it is 1 or 2.
        int squadSize = 1 + level.f_46441_.m_188503_(Math.min(2, 1 + playerLevel[0] / 40));
        for (int i = 0; i < squadSize; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double dist = 25 + level.f_46441_.m_188500_() * 25;
            int sx = (int) (target.m_20185_() + Math.cos(angle) * dist);
            int sz = (int) (target.m_20189_() + Math.sin(angle) * dist);
            int sy = level.m_6924_(
                    net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
            if (sy < -60 || sy > 300)
                continue;
            BlockPos below = new BlockPos(sx, sy - 1, sz);
            if (!level.m_8055_(below).m_60804_(level, below))
                continue;
            var entity = com.ixvomex.mod.registry.EntityRegistry.SPIRIT_HALL_ENFORCER.get().m_20615_(level);
            if (entity == null)
                continue;
            entity.initializeRank(playerLevel[0]); // Use player's actual level for dynamic scaling
            entity.m_7678_(sx + 0.5, sy, sz + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            level.m_7967_(entity);
        }
        // squadSize is always at least 1, so the warning is sent whenever the chance and cap pass,
        // even if every placement was skipped.
        if (squadSize > 0)
            target.m_213846_(
                    net.minecraft.network.chat.Component.m_237113_("§c⚠ Spirit Hall enforcers have been spotted nearby!"));
    }

    public static void syncCultivationToClient(ServerPlayer player) {
        player.getCapability(com.ixvomex.mod.system.cultivation.CultivationCapability.CULTIVATION).ifPresent(
                c -> _lambda$syncCultivationToClient$18(player, c));
    }

    @SubscribeEvent
    public static void onRegisterCommands(net.minecraftforge.event.RegisterCommandsEvent event) {
        com.ixvomex.mod.command.IxvoMexCommand.register(event.getDispatcher());
    }

    private static Set<Long> getDecoratedCache(ResourceKey<Level> dim) {
        // Creates a concurrent key set for the dimension on first use.
        return decoratedChunksCachePerLevel.computeIfAbsent(dim, k -> ConcurrentHashMap.newKeySet());
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel))
            return;
        if (!(event.getChunk() instanceof LevelChunk))
            return;
        ServerLevel sl = (ServerLevel) event.getLevel();
        // Only the Level.f_46428_ dimension is tracked.
        if (sl.m_46472_() != Level.f_46428_)
            return;
        long key = ((LevelChunk) event.getChunk()).m_7697_().m_45588_();
        Set<Long> cache = getDecoratedCache(sl.m_46472_());
        if (cache.contains(key))
            return;
        // The chunk is marked before queuing. Once the queue holds 5000, new chunks are still
        // marked but never queued, and later loads of the same chunk will not queue it again.
        cache.add(key);
        if (deferredChunks.size() < 5000)
            deferredChunks.offer(key);
    }

    @SubscribeEvent
    public static void onLevelUnload(net.minecraftforge.event.level.LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel))
            return;
        ServerLevel sl = (ServerLevel) event.getLevel();
        ResourceKey<Level> dim = sl.m_46472_();
        decoratedChunksCachePerLevel.remove(dim);
        spawnedCitiesPerLevel.remove(dim);
        spawnedBossLairsPerLevel.remove(dim);
        spawnedSectsPerLevel.remove(dim);
        // The shared queue is cleared on any server level's unload, including chunks queued for
        // other dimensions.
        deferredChunks.clear();
    }

}
