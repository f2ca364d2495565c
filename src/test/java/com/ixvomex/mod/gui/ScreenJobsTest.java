/*
 * Drives the mod's screens, HUD overlay and title-screen hook through GameTestBase's play()
 * script, which runs commands, ticks, key presses and clicks on labelled buttons, then checks the
 * player's data or the screen held in game.mc.f_91080_. Most tests first set martial soul and
 * level by command, because the menus and rituals read that state. nearest() picks entities out of
 * the player's level, and drawn() joins the text a GuiGraphics recorded so assertions can search
 * rendered output. job55 and job60 skip play() and post the Forge events directly. job59 restores
 * the config value it flips.
 */
package com.ixvomex.mod.gui;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.config.IxvoMexConfig;
import com.ixvomex.mod.entity.companion.SpiritBeastCompanionEntity;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.entity.npc.ShrekTeacherEntity;
import com.ixvomex.mod.registry.BeastRegistry;
import java.util.stream.Collectors;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Jobs 54–60: the mod's screens and HUD, opened and clicked as a player does. */
class ScreenJobsTest extends GameTestBase {

    /**
     * Returns the first entity of the class in the level's list order, not the closest one. It
     * fails the test with "no <SimpleName>" when none exists, so a missing spawn shows as a clear
     * assertion and not as a null.
     */
    private static <T extends Entity> T nearest(Class<T> type) {
        return game.player.m_9236_().entityList().stream().filter(type::isInstance).map(type::cast)
                .findFirst().orElseThrow(() -> new AssertionError("no " + type.getSimpleName()));
    }

    /**
     * Joins every recorded text line with " | ". One contains() or assertShows call can then
     * search all drawn text, and a failure message shows all of it.
     */
    private static String drawn(GuiGraphics g) {
        return g.texts.stream().map(GuiGraphics.Text::text).collect(Collectors.joining(" | "));
    }

    @Test
    void job54_cultivationScreenTabsReachTheServer() {
        // The click goes to the button labelled "ATK = 0.5", and the next line checks the player's
        // data, so the value has to reach the stored data and not stay inside the screen.
        play("/ixvomex setmartialsoul Player BLUE_SILVER_GRASS", "/ixvomex setlevel Player 10", "tick 100", "key cultivation_menu", "click ATK = 0.5");
        assertEquals(0.5f, data().getAtkScale(), 0.001f);
        // The recipe is learned straight into data while no ingredients are held, so crafting it
        // from the Alch tab has to report "Missing ingredient".
        data().discoverRecipe("qi_gathering");
        assertShows(play("tick 20", "click Alch", "click Craft"), "Missing ingredient");
        // The menu is closed and reopened after the level change to 120, so the Dgn tab is built
        // with the new level before "Switch to Draconic" is clicked.
        play("close", "/ixvomex setlevel Player 120", "key cultivation_menu", "click Dgn", "click Switch to Draconic");
        assertTrue(data().hasAscendedToDragonRealm());
    }

    @Test
    void job55_hudOverlayDrawsRankAndReplacesHearts() {
        play("/ixvomex setmartialsoul Player BLUE_SILVER_GRASS", "/ixvomex setlevel Player 42");
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent("ixvomex");
        ModLoader.getModBus().post(overlays);
        // Takes the first overlay the mod registered above all others, and checks its id before
        // rendering it.
        NamedGuiOverlay hud = overlays.getAboveAll().get(0);
        assertEquals("ixvomex:cultivation_hud", hud.id().toString());
        GuiGraphics g = new GuiGraphics();
        // Renders with partial tick 1 on a 427 by 240 screen into the recording GuiGraphics.
        hud.overlay().render(new ForgeGui(), g, 1f, 427, 240);
        // "42" is the level set above; passing drawn(g) as the message prints all the drawn text
        // on failure.
        assertTrue(drawn(g).contains("42"), drawn(g));
        // Forge's post returns true when a listener cancelled the event, so this shows the mod
        // cancels the vanilla health overlay, which is the "replaces hearts" half of the test.
        assertTrue(MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(VanillaGuiOverlay.PLAYER_HEALTH.type())));
    }

    @Test
    void job56_academyDialogueSparringGivesXp() {
        play("/ixvomex setmartialsoul Player BLUE_SILVER_GRASS", "/ixvomex setlevel Player 15", "spawn shrek_teacher");
        // Index 1 chooses the teacher, and the same index is used for the cooldown checked at the
        // end.
        nearest(ShrekTeacherEntity.class).setTeacherIndex(1);
        assertShows(play("interact"), "[screen] Academy Dialogue", "Spar with me");
        float before = data().getProgress();
        play("click Spar with me");
        assertEquals(1, data().getSparringWins());
        // Either check is enough, since the sparring XP may show as more progress or as soul power
        // past the level 15 set above.
        assertTrue(data().getProgress() > before || data().getSoulPower() > 15);
        assertTrue(data().getAcademyCooldown(1) > 0);
    }

    @Test
    void job57_sacrificeRitualAbsorbsFallenCompanion() {
        // The bonded ring is 100k+ years, so it fits the 8th slot: 7 rings first.
        play("/ixvomex setmartialsoul Player BLUE_SILVER_GRASS", "/ixvomex setlevel Player 80");
        for (int age : new int[]{500, 500, 5000, 5000, 20000, 50000, 200000}) play("/ixvomex givering Player blood_wolf " + age);
        play("spawn spirit_beast");
        SpiritBeastEntity beast = nearest(SpiritBeastEntity.class);
        beast.m_21153_(beast.m_21233_() * 0.2f);
        play("give spirit_contract_root", "interact");
        SpiritBeastCompanionEntity companion = nearest(SpiritBeastCompanionEntity.class);
        data().getCompanion().setAffection(500);
        // Ring count and grief are read before the companion falls, so the checks after Absorb
        // compare against these values.
        int rings = data().getSoulRings().size(), grief = data().getGriefStatPenalty();
        // The companion's fall under this 100000 blow is what must open SacrificeRitualScreen,
        // which the next line checks.
        companion.m_6469_(game.player.m_269291_().m_269425_(), 100000f);
        assertInstanceOf(SacrificeRitualScreen.class, game.mc.f_91080_);
        play("click Absorb");
        assertEquals(rings + 1, data().getSoulRings().size());
        // The new ring sits at index `rings`, the eighth slot after the seven given above, and has
        // to carry the bonded beast's 100,000+ years.
        assertTrue(data().getSoulRings().get(rings).getBeastAge() >= 100_000);
        // Absorbing the companion adds exactly 10 grief penalty.
        assertEquals(grief + 10, data().getGriefStatPenalty());
        assertFalse(data().getCompanion().hasCompanion());
    }

    @Test
    void job57_absorbWithNineOlderRingsAddsNoGrief() {
        // Nine rings at least as old as the bonded soul: Absorb places no ring, adds no grief, claims no ring.
        play("/ixvomex setmartialsoul Player BLUE_SILVER_GRASS", "/ixvomex setlevel Player 80", "spawn spirit_beast", "tick 1");
        // The rings are added straight to the list, skipping the slot-age checks, and each is
        // 10,000,000 years old, so none is younger than the bonded soul.
        for (int i = 0; i < 9; i++) data().getSoulRings().add(BeastRegistry.get("blood_wolf").createRing(10_000_000));
        SpiritBeastEntity beast = nearest(SpiritBeastEntity.class);
        beast.m_21153_(beast.m_21233_() * 0.2f);
        play("give spirit_contract_root", "interact");
        data().getCompanion().setAffection(500);
        nearest(SpiritBeastCompanionEntity.class).m_6469_(game.player.m_269291_().m_269425_(), 100000f);
        String out = play("click Absorb");
        // Passing the output as the message shows what Absorb printed when a replacement line
        // slips through.
        assertFalse(out.contains("takes its place"), out);
        assertEquals(0, data().getGriefStatPenalty());
        assertEquals(9, data().getSoulRings().size());
        assertFalse(data().getCompanion().hasCompanion());
    }

    @Test
    void job58_battleArmorForgeForgesFirstTier() {
        // Ascension is forced at level 120 and its screen closed, then essence is given and the
        // reform run. The forging table is placed by using it on 0 64 2, and two units of metal
        // are given for the first tier.
        play("/ixvomex setlevel Player 120", "/ixvomex dragonrealm forceascend", "close",
                "/ixvomex dragonrealm giveessence 100000", "/ixvomex dragonrealm reform",
                "give forging_table", "useon 0 64 2", "give heavenly_refined_metal 2");
        // The table placed above is opened at 0 65 2.
        assertShows(play("useon 0 65 2"), "[screen] Battle Armor Forge");
        play("click Forge Next Tier");
        assertEquals(1, data().getBattleArmorTier());
        // The forge screen stays open after a tier is forged.
        assertInstanceOf(BattleArmorForgeScreen.class, game.mc.f_91080_);
    }

    @Test
    void job59_twinSoulRevealAndCinematicSettings() {
        // Innate 20 and level 35 are set, then meditation starts. Progress is pushed to 1 so the
        // next 20 ticks cross the level and reveal the twin spirits.
        play("/ixvomex awaken Player BLUE_SILVER_GRASS", "/ixvomex setinnate Player 20", "/ixvomex setlevel Player 35", "key meditation");
        data().setSoulPowerProgress(1f);
        play("tick 20");
        assertTrue(data().hasTwinSpirits());
        assertInstanceOf(TwinSoulRevealScreen.class, game.mc.f_91080_);
        // The reveal runs 200 ticks before Continue, and clicking it must leave no screen open.
        play("tick 200", "click Continue");
        assertNull(game.mc.f_91080_);

        // The value is saved first and written back at the end, so other tests see the config as
        // it was.
        boolean shake = IxvoMexConfig.CINEMATIC_CAMERA_SHAKE.get();
        // Shift with the cinematic toggle key opens the settings where "Camera Shake" flips the
        // value.
        play("shift+key cinematic_toggle", "click Camera Shake");
        assertEquals(!shake, IxvoMexConfig.CINEMATIC_CAMERA_SHAKE.get());
        IxvoMexConfig.CINEMATIC_CAMERA_SHAKE.set(shake);
    }

    @Test
    void job60_titleScreenLogoDrawsSplash() {
        GuiGraphics g = new GuiGraphics();
        // Posting the post-render event for a fresh TitleScreen lets the mod's listener draw into
        // g, with no real screen opened.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(new TitleScreen(), g));
        assertShows(drawn(g), "Soul Land · Douluo Dalu tribute");
        // Exactly two lines must be drawn, so any extra or missing text fails, and the message
        // lists what was drawn.
        assertEquals(2, g.texts.size(), "the splash line and the tribute banner:\n" + drawn(g));
    }
}
