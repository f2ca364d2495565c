/*
 * Game tests for the mod's placeable blocks, played as typed lines on the shared game. place sets
 * a block item on the surface, checks that the intended block landed and returns its coordinates
 * for later "useon" and "break" lines. Tests then use or break those blocks and check the printed
 * chat and the player's data.
 */
package com.ixvomex.mod.block;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.gui.BattleArmorForgeScreen;
import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.divine.DivineInheritanceTrial;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BlockJobsTest extends GameTestBase {

    /**
     * Looked up on each call rather than cached: job44 moves the player into the dragon realm
     * partway through, and its second place must read that world.
     */
    private static ServerLevel level() {
        return (ServerLevel) game.player.m_9236_();
    }

    // Places a block item on the ground at x, z (other tests may have built there) and returns where it stands.
    private static String place(String item, int x, int z) {
        // y is the first free height above the column's top motion-blocking block, so useon aims
        // at the surface block at y - 1 and the new block should stand at y.
        int y = level().m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        play("give " + item, "useon " + x + " " + (y - 1) + " " + z);
        // Registry ids are compared with the ixvomex: prefix stripped, so item must be a bare path
        // that names both the item and its block.
        assertEquals(item, String.valueOf(net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(
                level().m_8055_(new BlockPos(x, y, z)).m_60734_())).replace("ixvomex:", ""));
        return x + " " + y + " " + z;
    }

    @Test
    void job43_questBoardAcceptsAndPaysQuests() {
        String board = place("quest_board", 20, -20);
        assertShows(play("useon " + board), "QUEST BOARD", "New quest accepted: §eBeast Hunter");
        assertNotNull(data().getQuestData().get("beast_hunter"));
        // Setting progress to 20 lets the next use claim Beast Hunter, paying one Breakthrough
        // Pill and accepting another quest in the same click.
        data().getQuestData().setProgress("beast_hunter", 20);
        String out = play("useon " + board);
        assertShows(out, "Claimed §eBeast Hunter§a! §7Reward: §f1x Breakthrough Pill", "New quest accepted");
        assertTrue(data().getQuestData().isCompleted("beast_hunter"));
    }

    @Test
    void job44_forgingTableShowsForgeOrArmorScreen() {
        String table = place("forging_table", 22, -20);
        String out = play("useon " + table);
        assertShows(out, "TANG SECT FORGE", "Silent Sleeve Dart", "[CRAFT]");
        // After ascending, a forging table used inside the dragon realm opens the battle armor
        // screen instead of the chat forge menu.
        data().setAscendedToDragonRealm(true);
        ServerLevel realm = game.server.m_129880_(com.ixvomex.mod.system.dragonrealm.DragonRealmManager.DRAGON_REALM);
        game.player.m_8999_(realm, 0.5, 65, 0.5, 0, 0);
        play("useon " + place("forging_table", 2, 2));
        assertInstanceOf(BattleArmorForgeScreen.class, game.mc.f_91080_);
    }

    @Test
    void job45_divineAltarStartsTrialAndGateGuides() {
        String altar = place("angel_altar", 24, -20);
        assertShows(play("useon " + altar), "altar rejects you", "99");
        play("/ixvomex setlevel Player 99");
        // The trial is cancelled in finally so an active trial never carries into the following
        // tests.
        try {
            assertShows(play("useon " + altar), "Divine Inheritance Trial has begun", "Angel God", "Stage 1 — Trial of Judgment");
            assertNotNull(DivineInheritanceTrial.getActive(game.player));
        } finally {
            DivineInheritanceTrial.cancel(game.player, "test over");
        }
        assertShows(play("useon " + place("divine_gate", 26, -20)), "DIVINE GATE", "Sea God's Isle");
    }

    @Test
    void job46_wildHerbFromANestDropsSpiritHerb() {
        play("tp 600.5 65 600.5", "/ixvomex nest forest");
        BlockPos herb = null;
        // Scans a 41 by 41 column square around the nest from y 60 to 75 and stops at the first
        // wild herb.
        for (int x = 580; x <= 620 && herb == null; x++)
            for (int z = 580; z <= 620 && herb == null; z++)
                for (int y = 60; y <= 75 && herb == null; y++)
                    if (level().m_8055_(new BlockPos(x, y, z)).m_60713_(BlockRegistry.WILD_HERB.get())) herb = new BlockPos(x, y, z);
        assertNotNull(herb, "the forest nest scatters wild herbs");
        assertShows(play("break " + herb.m_123341_() + " " + herb.m_123342_() + " " + herb.m_123343_()), "[break] ixvomex:wild_herb");
        assertTrue(level().entityList().stream().anyMatch(e -> e instanceof ItemEntity i
                && i.m_32055_().m_150930_(ItemRegistry.SPIRIT_HERB.get())), "an empty herb drops spirit_herb");
        // A realm flora bush, placed by hand, drops itself.
        String fern = place("roost_ember_fern", 590, 590);
        assertShows(play("break " + fern), "[break] ixvomex:roost_ember_fern, drops 1 ixvomex:roost_ember_fern");
    }
}
