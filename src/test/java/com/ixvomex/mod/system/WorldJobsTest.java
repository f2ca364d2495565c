package com.ixvomex.mod.system;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.block.HerbBlockEntity;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.entity.boss.NovelBoss;
import com.ixvomex.mod.entity.npc.SectVendorEntity;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.world.StructureRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Jobs 68–77: the world's timed tasks, decoration, landmarks and world-generation hooks. */
class WorldJobsTest extends GameTestBase {

    private static ServerLevel overworld() {
        return game.server.m_129783_();
    }

    /** Lets the overworld clock reach the given value on the next tick. */
    private static void clockBefore(long time) {
        overworld().gameTime = time - 1;
    }

    /** The next multiple of n after the overworld clock (the clock only moves forward). */
    private static long nextMultiple(long n) {
        return (overworld().gameTime / n + 2) * n;
    }

    private static <T extends Entity> List<T> around(Class<T> type, double radius) {
        return game.player.m_9236_().m_45976_(type, game.player.m_20191_().m_82400_(radius));
    }

    private static boolean holds(net.minecraft.world.item.Item item) {
        var inv = game.player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_41720_() == item) return true;
        return false;
    }

    /** Ticks until the check holds (the deferred world work runs a few chunks per tick), at most max ticks. */
    private static void tickUntil(java.util.function.BooleanSupplier done, int max) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) play("tick");
    }

    private static boolean registered(String type, int x, int z) {
        return StructureRegistry.get(overworld()).getAllStructures().stream()
                .anyMatch(s -> s.type().equals(type) && s.centerX() == x && s.centerZ() == z);
    }

    /** A wild herb block holding the given herb, as forest decoration leaves it. */
    static void herb(BlockPos pos, net.minecraft.world.item.Item item) {
        overworld().m_7731_(pos, BlockRegistry.WILD_HERB.get().m_49966_(), 3);
        ((HerbBlockEntity) overworld().m_7702_(pos)).setHerbItem(item);
    }

    /** Blocks above the flat grass layer in a square around x, z. */
    private static int countNonFlat(int x, int z, int r) {
        int n = 0;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                for (int y = 65; y < 75; y++)
                    if (!overworld().m_8055_(new BlockPos(x + dx, y, z + dz)).m_60795_()) n++;
        return n;
    }

    @Test
    void job68_periodicBeastSpawnAndLegacyCleanup() {
        play("tp -3000.5 65 -3000.5", "/ixvomex setqi 5");
        clockBefore(nextMultiple(600));
        play("tick");
        List<GenericSpiritBeast> beasts = around(GenericSpiritBeast.class, 64);
        assertFalse(beasts.isEmpty(), "a beast spawns at high qi every 600 ticks");
        for (GenericSpiritBeast b : beasts) {
            double d = Math.hypot(b.m_20185_() - game.player.m_20185_(), b.m_20189_() - game.player.m_20189_());
            assertTrue(d >= 23 && d <= 50, "spawned on the 24-48 ring, was " + d);
        }
        ItemEntity drop = new ItemEntity(overworld(), -3010.5, 65, -3010.5, new ItemStack(ItemRegistry.SOUL_CRYSTAL.get()));
        overworld().m_7967_(drop);
        long now = overworld().gameTime;
        clockBefore(100);
        String out = play("tick");
        overworld().gameTime = now;
        assertShows(out, "Legacy cleanup: removed 1 old item entities");
        assertTrue(drop.m_213877_());
    }

    /** The positions of the block in the square of radius r around x, z, from y 65 to 79. */
    private static List<BlockPos> find(net.minecraft.world.level.block.Block block, int x, int z, int r) {
        List<BlockPos> found = new java.util.ArrayList<>();
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                for (int y = 65; y < 80; y++)
                    if (overworld().m_8055_(new BlockPos(x + dx, y, z + dz)).m_60713_(block)) found.add(new BlockPos(x + dx, y, z + dz));
        return found;
    }

    private static long shades() {
        return around(com.ixvomex.mod.entity.npc.WildCultivatorEntity.class, 200).stream().filter(e -> e.m_7755_().getString().contains("Asura Shade")).count();
    }

    @Test
    void job69_chunkLoadDecoratesForestAndRegistersArena() {
        // Phase A: a spirit beast forest grows its trees and wild herbs; a wild herb drops the herb it holds.
        play("tp 1000.5 65 -3000.5", "biome ixvomex:spirit_beast_forest");
        tickUntil(() -> find(BlockRegistry.WILD_HERB.get(), 1000, -3000, 32).size() >= 10, 800);
        assertTrue(find(BlockRegistry.WILD_HERB.get(), 1000, -3000, 32).size() >= 10, "wild herbs grow");
        assertTrue(find(BlockRegistry.SPIRIT_FOREST_LOG.get(), 1000, -3000, 32).size() > 100, "trees grow");
        // The herb each holds is rolled, and some are guarded: this one holds jade phosphor moss, which is not.
        BlockPos moss = find(BlockRegistry.WILD_HERB.get(), 1000, -3000, 32).get(0);
        ((HerbBlockEntity) overworld().m_7702_(moss)).setHerbItem(ItemRegistry.JADE_PHOSPHOR_MOSS.get());
        assertShows(play("break " + moss.m_123341_() + " " + moss.m_123342_() + " " + moss.m_123343_()), "[break] ixvomex:wild_herb, drops 1 ixvomex:jade_phosphor_moss");
        // An Asura battlefield raises one Asura Shade, not one per vent.
        play("tp 2000.5 70 2000.5", "biome ixvomex:asura_battlefield", "tp 1880.5 70 1880.5");
        tickUntil(() -> shades() > 0, 400);
        play("tick 20");
        assertEquals(1, shades());

        // Phase B: a boss arena is registered and built.
        int before = countNonFlat(750, 750, 35);
        play("tp 750.5 65 750.5", "biome ixvomex:extreme_north");
        tickUntil(() -> registered("BOSS_ARENA", 750, 750) && !around(NovelBoss.class, 16).isEmpty(), 400);
        assertShows(play("/ixvomex locate arena"), "Nearest arena", "[750, 65, 750]");
        assertTrue(countNonFlat(750, 750, 35) - before > 1000, "the arena is built over the grass");
        assertFalse(around(NovelBoss.class, 16).isEmpty(), "its boss waits in the arena");
    }

    @Test
    void job70_guardedHerbSpawnsGuardianAndBlocksBreak() {
        play("tp -3500.5 65 -3500.5");
        herb(new BlockPos(-3497, 65, -3497), ItemRegistry.NINE_PETAL_JADE_LOTUS.get());
        String out = play("break -3497 65 -3497");
        assertShows(out, "[break] cancelled", "erupts to defend its treasure");
        assertShows(play("break -3497 65 -3497"), "guardian still lives");
        assertFalse(around(SpiritBeastEntity.class, 48).isEmpty());

        assertShows(play("give spirit_forest_log", "burn", "give spirit_wood_stick", "burn", "give soul_crystal", "burn"),
                "[burn] ixvomex:spirit_forest_log: 300 ticks", "[burn] ixvomex:spirit_wood_stick: 100 ticks", "[burn] ixvomex:soul_crystal: 0 ticks");
        // A dungeon chest rolls the recipe scroll pool the mod adds: the level's random, seeded 5000, first draws 0.086 (< 0.25).
        seed(overworld(), "f_46441_", 5000);
        assertShows(play("loot minecraft:chests/simple_dungeon"), "1 ixvomex:recipe_scroll");
    }

    @Test
    void job70_herbPickupAdvancesGathererQuest() {
        play("/ixvomex quest accept herb_gatherer");
        overworld().m_7967_(new ItemEntity(overworld(), 0.5, 65, 0.5, new ItemStack(ItemRegistry.NINE_PETAL_JADE_LOTUS.get(), 20)));
        assertShows(play("tick 2"), "Quest ready to claim", "Herb Gatherer");
    }

    @Test
    void job71_hostileFactionSendsAssassins() {
        play("/ixvomex faction setrep -30");
        assertShows(play("tick 40"), "3 Spirit Hall Assassins");
        assertEquals(3, around(com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity.class, 64).stream()
                .filter(e -> e.m_8077_() && e.m_7770_().getString().contains("Spirit Hall Assassin")).count(), "bounty 3 sends three");
    }

    @Test
    void job72_dragonRealmScalesBeastsAndContracts() {
        play("/ixvomex dragonrealm forceascend");
        assertEquals(com.ixvomex.mod.system.dragonrealm.DragonRealmManager.DRAGON_REALM, game.player.m_9236_().m_46472_());
        play("/ixvomex spawnbeast frost_wolf 500");
        SpiritBeastEntity beast = around(SpiritBeastEntity.class, 16).get(0);
        assertTrue(beast.getBeastAge() >= com.ixvomex.mod.system.dragonrealm.DragonRealmManager.minBeastAge());
        assertTrue(beast.getPersistentData().m_128471_("DragonRealmScaled"));
        beast.m_21153_(beast.m_21233_() * 0.2f);
        assertShows(play("shift+interact"), "Contracted Soul Spirit", "SUCCESS");
        assertEquals(1, data().getSoulSpirits().count());
        // The realm's landmarks: near one, it is registered, built with its NPCs, and located.
        play("tp 625.5 70 382.5");
        java.util.function.BooleanSupplier lord = () -> around(com.ixvomex.mod.entity.npc.WildCultivatorEntity.class, 32).stream()
                .anyMatch(e -> e.m_7755_().getString().contains("Ruin Warden Lord"));
        tickUntil(lord, 400);
        assertShows(play("/ixvomex locate dragonstructure"), "Nearest dragonstructure§f: [625, 65, 382]");
        assertTrue(lord.getAsBoolean(), "the Ruin Warden Lord stands there");
        assertFalse(around(SpiritBeastEntity.class, 32).isEmpty(), "its guardian beast waits there");
    }

    @Test
    void job73_breakthroughToHyperStartsTribulation() {
        play("/ixvomex setlevel Player 95");
        for (int age : new int[] {500, 500, 5000, 5000, 20000, 50000, 200000, 500000, 1000000})
            assertShows(play("/ixvomex givering Player frost_wolf " + age), "Gave");
        data().setBreakthroughPending(true);
        data().markDirty();
        play("tick 20");
        String out = "";
        // The roll is random (60%); a failure keeps the breakthrough pending, so try again after the packet cooldown.
        for (int i = 0; i < 15 && !out.contains("BREAKTHROUGH SUCCESS"); i++) {
            overworld().gameTime += 100;
            out = play("close", "key breakthrough");
        }
        assertShows(out, "BREAKTHROUGH SUCCESS", "The sky darkens. 5 waves");
        assertShows(play("tick 200"), "WAVE 5 / 5");
    }

    @Test
    void job74_mortalCapWarnsAndGivesTrialMap() {
        play("/ixvomex setlevel Player 99");
        data().setSoulPowerProgress(0.985f);
        assertShows(play("tick 20"), "MORTAL LIMIT REACHED", "Divine Trial Map");
        assertTrue(holds(ItemRegistry.DIVINE_TRIAL_MAP.get()));
    }

    @Test
    void job75_overworldRegionReplacesVanillaBiomes() {
        // At start the overworld asks each TerraBlender region for the biomes it puts in.
        assertShows(started, "[terrablender] region ixvomex:overworld (weight 150): [", "ixvomex:spirit_beast_forest",
                "ixvomex:sunset_forest", "ixvomex:extreme_north", "ixvomex:evil_demon_forest", "ixvomex:soul_hunting_forest",
                "[terrablender] surface rules: [ixvomex]");
        // Its surface rules give a painted biome its own top blocks over the stone.
        play("tp 5000.5 65 -5000.5", "biome ixvomex:extreme_north");
        assertSame(Blocks.f_50127_, overworld().m_8055_(new BlockPos(5000, 64, -5000)).m_60734_());
        assertSame(Blocks.f_50354_, overworld().m_8055_(new BlockPos(5000, 63, -5000)).m_60734_());
        assertSame(Blocks.f_50069_, overworld().m_8055_(new BlockPos(5000, 60, -5000)).m_60734_());
    }

    @Test
    void job76_cityRegistersAndBuildsChunkByChunk() {
        play("tp -999.5 65 1000.5", "biome ixvomex:sunset_forest");
        tickUntil(() -> registered("CITY", -1000, 1000), 400);
        play("tick 10");
        assertShows(play("/ixvomex locate city"), "Nearest city", "-1000");
        assertFalse(overworld().m_8055_(new BlockPos(-1000, 64, 1000)).m_60713_(Blocks.f_50440_), "the city is built over the grass");
        // The vendor ring stands on the built city ground, also where its chunk is built after the center's.
        assertEquals(1, around(SectVendorEntity.class, 20).stream().mapToDouble(Entity::m_20186_).distinct().count());
    }

    @Test
    void job77_qiMapDrivesTheIncense() {
        // The incense reads the qi map where it burns: at qi 5, 25-34 beasts of 50,000 years or more.
        play("tp -4499.5 65 -4499.5", "/ixvomex setqi 5");
        String out = play("give spirit_beast_incense", "use");
        assertShows(out, "Qi density: §6§lLegendary");
        List<GenericSpiritBeast> beasts = around(GenericSpiritBeast.class, 64);
        assertShows(out, beasts.size() + " spirit beasts");
        assertTrue(beasts.size() >= 25 && beasts.size() <= 34, "qi 5 draws 25-34, drew " + beasts.size());
        for (GenericSpiritBeast b : beasts) assertTrue(b.getBeastAge() >= 50_000, "age " + b.getBeastAge());
    }
}
