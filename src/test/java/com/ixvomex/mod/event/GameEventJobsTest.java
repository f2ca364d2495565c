/*
 * Covers the server-side event handling around cultivation: first login, awakening, the per-tick
 * cultivation loop, biome entry, kill rewards, the death penalty and incoming damage. Each test
 * sets up state with commands through play, advances time with tick lines or fires Forge events
 * and damage directly, then checks both printed messages and the cultivation data. Random outcomes
 * are handled by retrying (the talent roll) or by choosing a rank where the roll cannot matter
 * (the dodge). Several expected values are derived from formulas and checked with small
 * tolerances.
 */
package com.ixvomex.mod.event;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.registry.EffectRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

/** Jobs 61–67: login, awakening, the cultivation tick, zones, kill rewards, death penalty, combat modifiers. */
class GameEventJobsTest extends GameTestBase {

    /** The nearest mob: the one the last spawn line placed. */
    private static Mob mob() {
        // Takes the first living mob in list order and throws if there is none.
        return (Mob) game.player.m_9236_().entityList().stream()
                .filter(e -> e instanceof Mob && e.m_6084_()).findFirst().orElseThrow();
    }

    private static String attackUntilDead() {
        StringBuilder out = new StringBuilder();
        // Attacks at most 60 times, stopping once no living mob remains, and returns all printed
        // output.
        for (int i = 0; i < 60 && game.player.m_9236_().entityList().stream().anyMatch(e -> e instanceof Mob && e.m_6084_()); i++)
            out.append(play("attack"));
        return out.toString();
    }

    private static boolean achieved(String path) {
        return game.player.m_8960_().m_135996_(game.server.m_129889_().m_136041_(new ResourceLocation("ixvomex", path))).m_8193_();
    }

    @Test
    void job61_firstLoginRollsTalentAndRespawnKeepsCultivation() {
        // The talent roll may land on 1, the value a fresh character already has: log in afresh
        // until it shows another (each try lands on 1 about one time in eight).
        Matcher shown = null;
        String out = "";
        // Each try loads the NBT of a freshly built CultivationData and empties every inventory
        // slot, so every login starts from the same blank state. The loop ends once the shown
        // talent is not 1; the chance that all 30 tries show 1 is one in eight to the 30th power.
        for (int i = 0; i < 30 && (shown == null || shown.group(1).equals("1")); i++) {
            data().deserializeNBT(new CultivationData().serializeNBT());
            for (int slot = 0; slot < game.player.m_150109_().m_6643_(); slot++) game.player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            out = printed(() -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(game.player)));
            // find must succeed on every try, so a changed welcome message fails the test right
            // there.
            shown = Pattern.compile("Your innate soul power is §f(\\d+)§e/20").matcher(out);
            assertTrue(shown.find(), out);
        }
        assertShows(out, "You received a §6Cultivation Manual");
        assertEquals(Integer.parseInt(shown.group(1)), data().getInnateSoulPower(), "the rolled talent is kept");
        assertNotEquals(1, data().getInnateSoulPower());
        // Counts stacks of either manual item type, expecting exactly one of each.
        long manuals = game.player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(Items.f_42615_) || s.m_150930_(ItemRegistry.CULTIVATION_MANUAL.get())).count();
        assertEquals(2, manuals, "both manuals");

        // Rank 39 keeps Ghost Shadow below the tier that dodges, so the killing blow always lands.
        play("/ixvomex setlevel Player 39");
        // Ten thousand damage kills the player before respawn; the level 39 and an attack above 5
        // must both survive it.
        game.player.m_6469_(game.player.m_269291_().m_269425_(), 10000f);
        play("respawn");
        assertEquals(39, data().getSoulPower(), "the clone carries the data over");
        assertTrue(game.player.m_21133_(Attributes.f_22281_) > 5, "cultivation ATK applied on respawn");
    }

    @Test
    void job62_soulPowerSixAwakensMartialSoulAndTwinSoulAtThirty() {
        // Level 6 plus one tick fires the awakening message, the advancement, the awakened flag
        // and a soul other than NONE.
        String out = play("/ixvomex setlevel Player 6", "tick");
        assertShows(out, "MARTIAL SOUL AWAKENING");
        assertTrue(achieved("cultivation/spirit_awakening"));
        assertTrue(data().isSpiritAwakened());
        assertNotEquals(MartialSoulType.NONE, data().getMartialSoul());

        // 100 quiet ticks: a player hurt within the last 100 ticks waits for the twin awakening.
        play("/ixvomex setinnate Player 18", "/ixvomex setlevel Player 29", "tick 100", "key meditation");
        data().setSoulPowerProgress(0.9999999f);
        out = play("tick 5");
        assertShows(out, "Soul Power increased to §e30");
        assertTrue(data().hasTwinSpirits(), out);
        assertNotEquals(data().getMartialSoul(), data().getSecondMartialSoul());
    }

    @Test
    void job63_meditationLevelsUpAndMilestoneFiresCeremony() {
        // While meditating at level 8, progress just under 1 rolls over to level 9 within one
        // tick.
        play("/ixvomex setlevel Player 8", "key meditation");
        data().setSoulPowerProgress(0.9999999f);
        String out = play("tick");
        assertShows(out, "Soul Power increased to §e9");
        assertEquals(9, data().getSoulPower());

        // Setting level 20 and ticking fires the rank-20 title and records 20 as the last ceremony
        // rank.
        out = play("/ixvomex setlevel Player 20", "tick");
        assertShows(out, "[title] ✦ Spirit Master ✦");
        assertEquals(20, data().getLastCeremonyRank());

        // Rank-gated perks and attributes are refreshed every 100 ticks.
        game.player.m_21219_();
        // A full 100-tick window passes before attack is checked, so at least one refresh has run.
        play("tick 100");
        assertTrue(game.player.m_21133_(Attributes.f_22281_) > 5);

        // Passive cultivation (not meditating) never lifts a pending breakthrough past its gate.
        play("/ixvomex setlevel Player 10");
        // A whole unit of progress at level 10 makes the breakthrough pending; 20 ticks without
        // meditation leave the level at 10 and the gate still pending.
        data().addSoulPowerProgress(1f);
        assertTrue(data().isBreakthroughPending());
        data().setSoulPowerProgress(0.9999999f);
        play("tick 20");
        assertEquals(10, data().getSoulPower());
        assertTrue(data().isBreakthroughPending());
    }

    @Test
    void job64_crossingIntoTheForestAndAPlacedLakeAreAnnounced() {
        play("tick 60");
        // After 60 ticks in place, moving to the forest biome and ticking prints the Star Dou
        // greeting and completes lake_of_life; a later move to 3000, 65, 3000 prints a Spirit
        // Power line.
        String out = play("biome ixvomex:spirit_beast_forest", "tick 60");
        assertShows(out, "Star Dou");
        assertTrue(achieved("cultivation/lake_of_life"));
        out = play("tp 3000 65 3000", "tick 60");
        assertShows(out, "Spirit Power");

        // Back at the origin, placelake builds the lake, and 60 ticks later the player has the
        // effect the assertion checks.
        play("tp 0.5 65 0.5", "/ixvomex placelake", "tick 60");
        assertTrue(game.player.m_21023_(MobEffects.f_19605_), "the Lake of Life regenerates");
    }

    @Test
    void job65_slainBeastGivesAgeScaledProgressAndCultivatorsHalfAPercent() {
        play("/ixvomex setlevel Player 20", "give diamond_sword", "tick", "/ixvomex spawnbeast blood_wolf 100");
        float before = data().getSoulPowerProgress();
        String out = attackUntilDead();
        // 2% for a 100-year beast × log10(100) / log10(200) at level 20.
        assertShows(out, "Slew 100yr spirit beast! §a+1.7% cultivation progress");
        // Worked: log10(100) = 2 and log10(200) ≈ 2.301, so 0.02 × 2 / 2.301 ≈ 0.0174, printed as
        // 1.7%.
        assertEquals(before + 0.02f * 2f / (float) Math.log10(200), data().getSoulPowerProgress(), 1e-4);

        play("tp 100 65 100", "spawn wild_cultivator");
        before = data().getSoulPowerProgress();
        out = attackUntilDead();
        // A cultivator kill adds a flat 0.005, shown as 0.5%.
        assertShows(out, "Defeated cultivator! §a+0.5% cultivation progress");
        assertEquals(before + 0.005f, data().getSoulPowerProgress(), 1e-4);
    }

    @Test
    void job66_deathCostsProgressInstabilityAndSpiritPower() {
        play("/ixvomex setlevel Player 20", "tick");
        data().setSoulPowerProgress(0.5f);
        // Spirit power is captured after a tick at level 20 and progress is fixed at 0.5, so every
        // penalty can be computed exactly.
        float sp = data().getCurrentSpiritPower();
        String out = printed(() -> game.player.m_6469_(game.player.m_269291_().m_269425_(), 10000f));
        assertFalse(game.player.m_6084_());
        // Worked: 0.50 − 0.04 = 0.46 progress, instability goes from 0 to 3, and a quarter of
        // spirit power is lost, shown rounded in the message.
        assertShows(out, "Death Penalty: -4.0% XP, +3 instability, -" + Math.round(sp * 0.25f) + " SP");
        assertEquals(0.46f, data().getSoulPowerProgress(), 1e-4);
        assertEquals(3, data().getFoundationInstability());
        assertEquals(sp * 0.75f, data().getCurrentSpiritPower(), 0.01);
    }

    @Test
    void job67_transcendentBodySoftensBlowsAndPhoenixRebirthCancelsKillingBlow() {
        play("/ixvomex spawnbeast blood_wolf 100");
        Mob beast = mob();
        LivingEntity p = game.player;
        play("/ixvomex setlevel Player 20");
        // The first blow at level 20 gives the baseline damage; the player is then restored to max
        // so the second blow starts from the same point.
        float before = p.m_21223_();
        beast.m_7327_(p);
        float low = before - p.m_21223_();
        p.m_21153_(p.m_21233_());

        // Below rank 40 Ghost Shadow (tier 1) never dodges, so every blow lands.
        play("/ixvomex setlevel Player 39");
        before = p.m_21223_();
        beast.m_7327_(p);
        // Worked: the divisor is 1 + 19/55 ≈ 1.345, so a baseline of 10 would become about 7.43.
        assertEquals(low / (1f + 19f / 55f), before - p.m_21223_(), 0.01, "rank 39 divides damage by 1 + 19/55");

        // With the player at 0.5 and the rebirth effect applied for 200 ticks, the beast's blow is
        // cancelled, the player lives, and the effect is used up.
        p.m_21153_(0.5f);
        p.m_7292_(new MobEffectInstance(EffectRegistry.PHOENIX_REBIRTH.get(), 200, 0));
        String out = printed(() -> beast.m_7327_(p));
        assertTrue(p.m_6084_());
        assertShows(out, "The phoenix refuses your death");
        assertFalse(p.m_21023_(EffectRegistry.PHOENIX_REBIRTH.get()));
    }
}
