/*
 * Checks world rules against the shared game from GameTestBase. Most tests send commands through
 * play, which returns the printed text, and check that text with assertShows. The others assert
 * directly on saved data, loot tables or entities found near the player. The saved-data test
 * builds its objects with new and only round-trips them through CompoundTag, without going through
 * the level. Each test that moves the player first teleports to its own x and z, from -6000 to
 * -8000, so one test's qi override, beasts and herbs sit thousands of blocks from the next.
 */
package com.ixvomex.mod.system;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.HeavenlyTribulationManager;
import com.ixvomex.mod.system.world.ForestChunkData;
import com.ixvomex.mod.system.world.SpiritQiManager;
import com.ixvomex.mod.system.world.StructureRegistry;
import com.ixvomex.mod.system.world.StructureRegistry.PlacedStructure;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The rules the world jobs rest on: landmark lookup, qi, saved data, spawn caps, loot tiers, herbs, tribulation, bounty. */
class WorldRulesTest extends GameTestBase {

    private static ServerLevel overworld() {
        return game.server.m_129783_();
    }

    @Test
    void locatePicksNearestOfTheTypeAndReportsBadInput() {
        StructureRegistry reg = StructureRegistry.get(overworld());
        reg.addStructure(new PlacedStructure(-40000, 70, 0, 40, "TANG_SECT", "MAIN", 1));
        reg.addStructure(new PlacedStructure(30000, 65, 0, 40, "TANG_SECT", "MAIN", 2));
        reg.addStructure(new PlacedStructure(1000, 65, 0, 40, "SLAUGHTER_CITY", "MAIN", 3));
        // Only entries of the asked type are compared, so the sect at x=30000 wins over the one at
        // -40000 even though the city at x=1000 is nearer. The mixed-case argument comes back
        // lower-cased as tangsect.
        assertShows(play("/ixvomex locate TangSect"), "Nearest tangsect", "[30000, 65, 0]", "30000 blocks E");
        // A name that matches no landmark type gets a list of suggestions, which this check
        // expects to begin with temple.
        assertShows(play("/ixvomex locate castle"), "Unknown landmark. Try: temple");
        // The name dragonstructure is accepted as a type, but none is registered, so the message
        // differs from the unknown-name case.
        assertShows(play("/ixvomex locate dragonstructure"), "No dragonstructure discovered yet");
    }

    @Test
    void qiOverrideFallsOffOneLevelAtTheOuterRing() {
        // The override is set on the chunk holding x=-6000.5, which is chunk -376. The next
        // teleport to -5952.5 lands in chunk -373.
        play("tp -6000.5 65 -6000.5", "/ixvomex setqi 5");
        // Three chunks out the ring gets one level less.
        assertShows(play("tp -5952.5 65 -6000.5", "/ixvomex qi"), "(4/5) | Beast: 6.0x | Meditation: 2.5x");
    }

    @Test
    void worldSavedDataSurvivesSaveAndLoad() {
        StructureRegistry reg = new StructureRegistry();
        reg.addStructure(new PlacedStructure(-40, 64, -40, 10, "LAKE_OF_LIFE", "MAIN", 7L));
        // Round-trips through a fresh CompoundTag and the tag-taking constructor, so everything
        // compared below comes only from the saved tag.
        StructureRegistry loaded = new StructureRegistry(reg.m_7176_(new CompoundTag()));
        assertEquals(reg.getAllStructures(), loaded.getAllStructures());
        // Both lookups run on the loaded copy: the query at -48,-48 must find the structure and
        // the one at 160,160 must not.
        assertEquals(1, loaded.getStructuresForChunk(-48, -48).size(), "the chunk index is rebuilt, negative coordinates included");
        assertTrue(loaded.getStructuresForChunk(160, 160).isEmpty());

        ForestChunkData forest = new ForestChunkData();
        forest.markDecorated(-5L);
        ForestChunkData reloaded = ForestChunkData.load(forest.m_7176_(new CompoundTag()));
        assertTrue(reloaded.isDecorated(-5L));
        assertFalse(reloaded.isLandmarkGenerated(""), "no landmarks saved reads back as none");
        forest.markLandmarkGenerated("city_1_-2");
        forest.markLandmarkGenerated("struct_sect_5_5");
        // Saved a second time after the two ids were added, so this reload must carry both,
        // including the id with a negative number.
        reloaded = ForestChunkData.load(forest.m_7176_(new CompoundTag()));
        assertTrue(reloaded.isLandmarkGenerated("city_1_-2") && reloaded.isLandmarkGenerated("struct_sect_5_5"));

        SpiritQiManager qi = new SpiritQiManager();
        qi.setQiOverride(new net.minecraft.world.level.ChunkPos(-3, 4), 9);
        SpiritQiManager qiLoaded = SpiritQiManager.load(qi.m_7176_(new CompoundTag()));
        // Block x -40 and z 70 fall in chunk (-3, 4) by floor division by 16, which is the chunk
        // given the override of 9.
        assertEquals(5, qiLoaded.getQiDensity(overworld(), new BlockPos(-40, 64, 70)), "clamped to 5 and kept");
    }

    @Test
    void naturalSpawnStopsAtTheLocalCap() {
        play("tp -6500.5 65 -6500.5", "/ixvomex setqi 5");
        for (int i = 0; i < 6; i++) play("spawn spirit_beast");
        // Jumps to one tick before a multiple of 600 that is at least 601 ticks ahead. For
        // example, at gameTime 1250, 1250/600 + 2 = 4 gives t = 2400, the clock is set to 2399,
        // and the next tick reaches 2400.
        long t = (overworld().gameTime / 600 + 2) * 600;
        overworld().gameTime = t - 1;
        play("tick");
        // Exactly the six beasts spawned by command must remain, so that tick, taken at qi 5,
        // added none near the player.
        assertEquals(6, overworld().m_45976_(GenericSpiritBeast.class, game.player.m_20191_().m_82400_(64)).size());
    }

    @Test
    void recipeScrollChanceFollowsChestTier() {
        // Each expected value is the probability of the first condition on the table's single
        // pool.
        assertEquals(0.25f, scrollChance("chests/simple_dungeon"));
        assertEquals(0.35f, scrollChance("chests/stronghold_corridor"));
        assertEquals(0.45f, scrollChance("chests/end_city_treasure"));
        game.lootTables.forEach((id, table) -> {
            // Every table whose m_135827_ is ixvomex must carry no conditions on any pool; the
            // assertion message names the failing id.
            if (id.m_135827_().equals("ixvomex")) assertTrue(table.pools.stream().allMatch(p -> p.conditions.isEmpty()), id + " gets no scroll");
        });
    }

    private static float scrollChance(String path) {
        var table = game.lootTables.get(new ResourceLocation("minecraft", path));
        // Exactly one pool is required before pool 0 is read, and path is passed as the message so
        // a failure names the table.
        assertEquals(1, table.pools.size(), path);
        assertEquals(ItemRegistry.RECIPE_SCROLL.get(), table.pools.get(0).entries.get(0).item, path);
        return table.pools.get(0).conditions.get(0).probability;
    }

    @Test
    void guardedHerbBreaksOnceItsGuardianFalls() {
        play("tp -7000.5 65 -7000.5");
        WorldJobsTest.herb(new BlockPos(-6996, 65, -6996), ItemRegistry.FROZEN_CORE_LOTUS.get());
        // The output of this first break is not checked; the beasts are removed only after it.
        play("break -6996 65 -6996");
        for (var e : overworld().m_45976_(GenericSpiritBeast.class, game.player.m_20191_().m_82400_(48))) e.m_146870_();
        // A tick runs between removing every GenericSpiritBeast found around the player and the
        // second break attempt.
        play("tick");
        assertShows(play("break -6996 65 -6996"), "[break] ixvomex:wild_herb");
    }

    @Test
    void tribulationFailsAtLowHealthAndOnlyGatesItsLevels() {
        assertTrue(HeavenlyTribulationManager.isTribulationLevel(100));
        // Only these two levels are checked for the gate: 100 counts as a tribulation level and 97
        // does not.
        assertFalse(HeavenlyTribulationManager.isTribulationLevel(97));
        play("tp -7500.5 65 -7500.5");
        HeavenlyTribulationManager.begin(game.player, 96);
        // Forty-five ticks pass before health is set to 1.0 through m_21153_, so the failure must
        // show on the single tick that follows.
        play("tick 45");
        game.player.m_21153_(1.0f);
        assertShows(play("tick"), "TRIBULATION FAILED");
        // A failed tribulation must also leave the player no longer active.
        assertFalse(HeavenlyTribulationManager.isActive(game.player));
    }

    @Test
    void aBountyWithoutHostilitySendsNoAssassins() {
        play("tp -8000.5 65 -8000.5");
        // -20 carries bounty level 2, but only -30 and below is hostile.
        String out = play("/ixvomex faction setrep -20", "tick 40");
        // out is the assertion message, so a failure prints the whole text of both commands.
        assertFalse(out.contains("ASSASSINATION SQUAD"), out);
        assertTrue(overworld().m_45976_(com.ixvomex.mod.entity.npc.SpiritHallEnforcerEntity.class, game.player.m_20191_().m_82400_(64)).isEmpty());
    }
}
