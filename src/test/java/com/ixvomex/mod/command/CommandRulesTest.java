/*
 * Drives the /ixvomex command tree through the GameTestBase harness and checks that invalid,
 * unauthorised or out-of-range requests print an error and leave the player's data unchanged. Most
 * tests pass command strings to play, collect what was printed, and match fragments with
 * assertShows before reading the resulting state through data(). The asLevel helper builds its own
 * command source at a chosen permission level, so the permission gates can be exercised. The
 * assertions assume each test starts at soul power 1 with no martial soul and no rings, bones,
 * quests or reputation.
 */
package com.ixvomex.mod.command;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

/** The rules, branches and error paths behind the /ixvomex commands. */
class CommandRulesTest extends GameTestBase {

    /** Runs a command as the player with the given permission level (the game's player is level 4). */
    private static String asLevel(int permission, String command) {
        // System.out is swapped for an in-memory stream for the length of the call, so whatever
        // the command handlers print is captured and returned; the finally block puts the console
        // back even if something other than a syntax error is thrown.
        PrintStream console = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            // The leading slash is dropped because the dispatcher takes bare command text, and the
            // source carries the requested permission instead of the player's own level 4, which
            // is what lets admin-only nodes disappear.
            game.commands.execute(command.substring(1), new CommandSourceStack(game.player, permission));
        } catch (CommandSyntaxException e) {
            // Brigadier's parse failures go into the same buffer, so callers match them like any
            // other output.
            System.out.println(e.getMessage());
        } finally {
            System.setOut(console);
        }
        // Decoding as UTF-8, the same charset the capture stream writes, keeps the § colour codes
        // intact for matching.
        return buf.toString(StandardCharsets.UTF_8);
    }

    @Test
    void badArgumentsFailTheBrigadierWayAndChangeNothing() {
        // Each bad value is rejected by its argument type's bounds before any handler runs: 200
        // exceeds the cap of 120, abc is not an integer, 6 exceeds the boss cap of 5, 2.0 exceeds
        // the speed cap of 1.0, and 50 is below the bone age minimum of 100000.
        String out = play("/ixvomex setlevel Player 200", "/ixvomex setlevel Player abc", "/ixvomex info Nobody",
                "/ixvomex bogus", "/ixvomex spawnboss 6", "/ixvomex speed 2", "/ixvomex givebone Player blood_wolf 50 0");
        assertShows(out, "Integer must not be more than 120, found 200", "Expected integer", "No player was found",
                "Incorrect argument for command", "Integer must not be more than 5, found 6",
                "Float must not be more than 1.0, found 2.0", "Integer must not be less than 100000, found 50");
        // Soul power still at its starting 1 shows the refused setlevel had no effect.
        assertEquals(1, data().getSoulPower());
        // These names parse as plain strings, so the handlers themselves look them up and each
        // reports the unknown name in its own wording.
        assertShows(play("/ixvomex setmartialsoul Player NOT_A_SOUL", "/ixvomex awaken Player NOT_A_SOUL",
                "/ixvomex spawnbeast nobeast", "/ixvomex cinematic preview nobeast"),
                "Unknown martial soul: NOT_A_SOUL", "Unknown soul: NOT_A_SOUL", "Unknown beast: nobeast", "Unknown species: nobeast");
        assertEquals(MartialSoulType.NONE, data().getMartialSoul());
    }

    @Test
    void adminNodesNeedOperatorLevelTwo() {
        // At permission 0, help still prints the command reference but leaves out the admin
        // section.
        String help = asLevel(0, "/ixvomex help");
        assertShows(help, "Command Reference");
        assertFalse(help.contains("Admin Commands"));
        // Below level 2 the admin subcommands do not parse at all, so the error is Brigadier's
        // incorrect-argument message rather than a permission message; level 1 is still too low
        // for the tournament season node.
        assertShows(asLevel(0, "/ixvomex setlevel Player 50"), "Incorrect argument for command");
        assertShows(asLevel(0, "/ixvomex eyes setxp 500"), "Incorrect argument for command");
        assertShows(asLevel(1, "/ixvomex tournament season force_open"), "Incorrect argument for command");
        // Neither soul power nor eyes XP moved, so none of the refused nodes ran.
        assertEquals(1, data().getSoulPower());
        assertEquals(0, data().getPurpleDemonEyesXP());
        // info is open to permission 0, while setlevel starts working at exactly level 2.
        assertShows(asLevel(0, "/ixvomex info Player"), "Player Cultivation Info");
        assertShows(asLevel(2, "/ixvomex setlevel Player 50"), "soul power to 50");
        assertEquals(50, data().getSoulPower());
    }

    @Test
    void awakenWithoutASoulRefusesAnExistingOne() {
        play("/ixvomex setmartialsoul Player BLUE_SILVER_GRASS");
        // awaken with no soul argument refuses a player who already has one, names that soul, and
        // leaves it in place.
        assertShows(play("/ixvomex awaken Player"), "already has martial soul: Blue Silver Grass");
        assertEquals(MartialSoulType.BLUE_SILVER_GRASS, data().getMartialSoul());
    }

    @Test
    void giveringChecksSlotLevelAndRingAge() {
        play("/ixvomex setlevel Player 10");
        // At level 10 a five-million-year ring is refused, and the unknown beast id is rejected
        // before any ring is added.
        assertShows(play("/ixvomex givering Player blood_wolf 5000000"), "Cannot absorb ring");
        assertShows(play("/ixvomex givering Player wolf 500"), "Unknown beast: wolf");
        assertTrue(data().getSoulRings().isEmpty());
        // A 500-year ring is accepted as yellow, and a second one at the same level is refused, so
        // only one ring fits at level 10.
        assertShows(play("/ixvomex givering Player blood_wolf 500"), "Gave Yellow soul ring");
        assertShows(play("/ixvomex givering Player blood_wolf 500"), "Cannot absorb ring");
        play("/ixvomex setlevel Player 20");
        // At level 20 a second ring fits, but a 50-year ring is still refused while a 300-year one
        // is accepted and stored at index 1 with its age kept.
        assertShows(play("/ixvomex givering Player blood_wolf 50"), "Cannot absorb ring");
        assertEquals(1, data().getSoulRings().size());
        play("/ixvomex givering Player blood_wolf 300");
        assertEquals(2, data().getSoulRings().size());
        assertEquals(300, data().getSoulRings().get(1).getBeastAge());
    }

    @Test
    void giveboneRefusesOccupiedSlotAndExternalBelowRank101() {
        // Level 50 allows a 100000-year bone at slot index 0, which the assertions show is the
        // skull.
        play("/ixvomex setlevel Player 50", "/ixvomex givebone Player blood_wolf 100000 0");
        SoulBone skull = data().getSoulBone(SoulBoneSlot.SKULL);
        assertNotNull(skull);
        // A second bone for an occupied slot is refused, and assertSame checks that the very same
        // bone object is still there.
        assertShows(play("/ixvomex givebone Player blood_wolf 200000 0"), "Slot Skull already occupied");
        assertSame(skull, data().getSoulBone(SoulBoneSlot.SKULL));
        // Index 6 is the external slot: refused at rank 50, accepted once the level is raised to
        // 101.
        assertShows(play("/ixvomex givebone Player blood_wolf 100000 6"), "External slot requires rank 101+");
        assertNull(data().getSoulBone(SoulBoneSlot.EXTERNAL));
        play("/ixvomex setlevel Player 101", "/ixvomex givebone Player blood_wolf 100000 6");
        assertNotNull(data().getSoulBone(SoulBoneSlot.EXTERNAL));
    }

    @Test
    void questBoardAllowsThreeActiveAndOnlyCompleteClaims() {
        // In order: an unknown id, a claim before accepting, a duplicate accept, accepts until the
        // fourth distinct quest hits the cap of 3, then a claim on beast_hunter that reports its
        // 0/10 progress.
        String out = play("/ixvomex quest accept nothing", "/ixvomex quest claim beast_hunter",
                "/ixvomex quest accept beast_hunter", "/ixvomex quest accept beast_hunter",
                "/ixvomex quest accept herb_gatherer", "/ixvomex quest accept core_explorer",
                "/ixvomex quest accept ring_absorber", "/ixvomex quest claim beast_hunter");
        assertShows(out, "Unknown quest: nothing", "haven't accepted that quest", "already active",
                "You can only have 3 active quests", "Not yet complete: §70/10");
        // Only the first three distinct quests are active, and the refused fourth is not among
        // them.
        assertEquals(3, data().getQuestData().activeCount());
        assertFalse(data().getQuestData().hasActive("ring_absorber"));
        // Abandoning one quest frees a slot, so the quest refused earlier is now accepted.
        play("/ixvomex quest abandon core_explorer");
        assertShows(play("/ixvomex quest accept ring_absorber"), "Quest accepted: §eRing Absorber");
    }

    @Test
    void tournamentRegistrationGates() {
        // With the season forced closed, registration reports the closed state and a wait of 60
        // days.
        play("/ixvomex tournament season force_close");
        assertShows(play("/ixvomex tournament register"), "currently CLOSED", "begins in §e60 days");
        play("/ixvomex tournament season force_open");
        // With the season open, the level 25 gate still refuses a level 1 player, and no
        // tournament state becomes active.
        assertShows(play("/ixvomex tournament register"), "Requires Soul Power Lv.25");
        assertFalse(data().getTournamentState().isActive());
        play("/ixvomex setlevel Player 25");
        // Both registrations run in one call: the first succeeds and the second is refused as a
        // duplicate.
        assertShows(play("/ixvomex tournament register", "/ixvomex tournament register"), "Registered!", "already in the tournament");
        assertTrue(data().getTournamentState().isActive());
    }

    @Test
    void reincarnationNeedsRank120AndAnArmedConfirm() {
        play("/ixvomex setlevel Player 65");
        // reincarnate and ascend both reject rank 65 and echo the current rank back.
        assertShows(play("/ixvomex reincarnate", "/ixvomex ascend"), "Requires rank 120", "You are rank 65");
        play("/ixvomex setlevel Player 120");
        // Arming is cleared by the player's id, so the confirm below has no plain reincarnate
        // before it and is refused with the count still 0.
        IxvoMexCommand.clearAscendArming(game.player.m_20148_());
        assertShows(play("/ixvomex reincarnate confirm"), "must run §e/ixvomex reincarnate§c first");
        assertEquals(0, data().getReincarnationCount());
        // force skips the arming step: the count goes to 1 and soul power resets to 1.
        play("/ixvomex reincarnate force");
        assertEquals(1, data().getReincarnationCount());
        assertEquals(1, data().getSoulPower());
    }

    @Test
    void forgeChecksRecipeLevelAndIngredientsBeforeConsuming() {
        // The unknown recipe fails, the level 10 recipe fails at level 1, and the dart fails with
        // one iron ingot and one string given because another ingot is missing.
        String out = play("/ixvomex forge nothing", "/ixvomex forge dragon_beard_needle", "give iron_ingot 1",
                "give string 1", "/ixvomex forge silent_sleeve_dart");
        assertShows(out, "Unknown weapon recipe", "Requires Lv10 soul power (you are Lv1)", "Missing 1× iron_ingot");
        // Both counts are still the 1 given above, so the failed forge consumed nothing.
        assertEquals(1, game.player.m_150109_().m_18947_(Items.f_42416_));
        assertEquals(1, game.player.m_150109_().m_18947_(Items.f_42401_));
    }

    @Test
    void donationsAndSectsRefuseBadRequests() {
        // Donations are checked against the crystals held before anything is taken: 5 with none,
        // then 25 with 10.
        assertShows(play("/ixvomex faction donate 5"), "You only have 0 Soul Crystals, need 5");
        play("give soul_crystal 10");
        assertShows(play("/ixvomex faction donate 25"), "You only have 10");
        // All 10 crystals remain and reputation is still 0.
        assertEquals(10, game.player.m_150109_().m_18947_(ItemRegistry.SOUL_CRYSTAL.get()));
        assertEquals(0, data().getFactionData().getReputation());
        assertShows(play("/ixvomex sect join nowhere"), "Unknown sect");
        // Once one sect mission is active, accepting a second is refused and the first stays the
        // active mission id.
        play("/ixvomex sect join shrek_academy", "/ixvomex sect accept kill_beasts_1");
        assertShows(play("/ixvomex sect accept gather_herbs_1"), "Cannot accept");
        assertEquals("kill_beasts_1", data().getSectData().getActiveMissionId());
    }

    @Test
    void innateSkillsNeedASoulAndUnlockedSlots() {
        // At level 40 with no martial soul there are no innate skills, slot 1 is locked, and
        // nothing is selected to activate.
        play("/ixvomex setlevel Player 40");
        assertShows(play("/ixvomex innate", "/ixvomex innate slot 1", "/ixvomex innate activate"),
                "No innate skills yet", "Slot 1 not unlocked", "No innate skill selected");
        play("/ixvomex awaken Player CLEAR_SKY_HAMMER", "/ixvomex setlevel Player 40");
        // Even after awakening, slot 2 and regen for slot 2 report locked, while exactly one
        // innate skill now exists.
        assertShows(play("/ixvomex innate slot 2", "/ixvomex innate regen 2"), "Slot 2 not unlocked", "Slot not unlocked");
        assertEquals(1, data().getInnateSkills().size());
    }
}
