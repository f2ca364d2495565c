/*
 * Tests each key binding end to end: a key line through play sends the bound packet, the server
 * handler changes the cultivation data, and sync packets carry the result back to the client's
 * copy. client() reads that copy so assertions can compare both sides, and recordParticles swaps
 * in a client level that only records particle positions, which shows that effect packets reached
 * their client handlers. Most tests share the same setup of martial soul plus level, then raise
 * spirit power and advance ticks before pressing keys. Rolls are handled either by retrying (the
 * breakthrough) or by reseeding a static generator (the bone).
 */
package com.ixvomex.mod.event;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.config.IxvoMexConfig;
import com.ixvomex.mod.gui.AscensionChoiceScreen;
import com.ixvomex.mod.gui.CinematicSettingsScreen;
import com.ixvomex.mod.gui.CultivationScreen;
import com.ixvomex.mod.gui.DouluoTitleScreen;
import com.ixvomex.mod.registry.EffectRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.dragonrealm.SoulSpirit;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Jobs 17–28: the key bindings and the packets they send, played as key presses. */
class KeyJobsTest extends GameTestBase {

    /** The client's own copy of the cultivation data, as the sync packets leave it. */
    private static CultivationData client() {
        // Throws if the client player has no capability, so a test fails instead of reading
        // missing data.
        return CultivationCapability.get(game.mc.f_91074_).orElseThrow(IllegalStateException::new);
    }

    /** Swaps in a client level that keeps the particles the client handlers add; returns that list. */
    private static List<double[]> recordParticles() {
        List<double[]> seen = new ArrayList<>();
        // The anonymous ClientLevel overrides the particle hook to store only the position, and
        // the client player is pointed at the new level too, so handlers reaching particles
        // through either one hit the recorder.
        game.mc.f_91073_ = new ClientLevel(Level.f_46428_) {
            @Override
            public void m_7106_(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) {
                seen.add(new double[]{x, y, z});
            }
        };
        game.mc.f_91074_.setLevel(game.mc.f_91073_);
        return seen;
    }

    private static void soul(String soul, int level) {
        play("/ixvomex setmartialsoul Player " + soul, "/ixvomex setlevel Player " + level);
    }

    @Test
    void job17_cultivationMenuKeyOpensAndClosesScreen() {
        // Pressing the same key a second time closes the screen.
        assertShows(play("key cultivation_menu"), "[screen] Cultivation Menu");
        assertInstanceOf(CultivationScreen.class, game.mc.f_91080_);
        play("key cultivation_menu");
        assertNull(game.mc.f_91080_);
    }

    @Test
    void job18_meditationKeyAppliesMeditation() {
        assertShows(play("key meditation"), "You begin meditating");
        MobEffectInstance m = game.player.m_21124_(EffectRegistry.MEDITATION.get());
        assertNotNull(m);
        // A remaining duration above 5900 allows for ticks spent since the effect was applied.
        assertTrue(m.m_19557_() > 5900, "meditation lasts about 6000 ticks");
    }

    @Test
    void job19_breakthroughKeyRaisesTheLevel() {
        soul("BLUE_SILVER_GRASS", 10);
        // One ring and a whole unit of progress at level 10 make the breakthrough pending, and the
        // explicit sync gives the client that state before any key is pressed.
        play("/ixvomex givering Player blood_wolf 500");
        data().addSoulPowerProgress(1f);
        IxvoMexEvents.syncCultivationToClient(game.player);
        assertTrue(client().isBreakthroughPending());
        // The roll succeeds 58% of the time at instability 5. A failure keeps the breakthrough
        // pending, so press again (instability back at 5) once the 100-tick throttle has passed.
        String out = "";
        for (int i = 0; i < 40 && !out.contains("BREAKTHROUGH SUCCESS"); i++) {
            // The chance that all 40 tries fail at 58% is 0.42 to the 40th power, about one in
            // 10^15.
            data().setFoundationInstability(5);
            game.server.m_129783_().gameTime += 100;
            out = play("key breakthrough");
        }
        assertShows(out, "BREAKTHROUGH SUCCESS! ★★★ §eLevel 11");
        assertEquals(11, data().getSoulPower());
        // Level 11 confirms success, and the client's pending flag is cleared by the sync that
        // follows.
        assertEquals(0, data().getFoundationInstability(), "instability falls by 10, not below 0");
        assertFalse(client().isBreakthroughPending());
    }

    @Test
    void job20_skillKeyCastsAndCycleKeySelects() {
        soul("HELL_WHITE_TIGER", 30);
        // Two rings and 500 spirit power; ten ticks run before each press.
        play("/ixvomex givering Player blood_wolf 500", "/ixvomex givering Player hell_white_tiger 800");
        data().setCurrentSpiritPower(500);
        List<double[]> particles = recordParticles();
        String cast = play("tick 10", "key use_skill");
        assertTrue(data().getCurrentSpiritPower() < 500, "the skill costs SP:\n" + cast);
        assertFalse(particles.isEmpty(), "SkillActivationEffectPacket reached the client");
        // Slot 0 is on cooldown after the cast; cycling shows display slot 2, which is index 1 in
        // the client data.
        assertTrue(data().getSkillCooldown(0) > 0);
        assertShows(play("key cycle_skill"), "Skill selected: §f[2]");
        assertEquals(1, client().getActiveSkillSlot());
        play("tick 10", "key use_skill");
        assertTrue(data().getSkillCooldown(1) > 0, "R casts the newly selected ring");
        // Shift+R casts the first learned feat (a boss kill teaches it as an echo).
        data().learnFeat("blue_silver_cage");
        // Shift with the skill key casts the learned feat and raises its mastery to 1.
        assertShows(play("shift+key use_skill"), "§lBlue Silver Cage§r §8(echo)");
        assertEquals(1, data().getFeatMastery("blue_silver_cage"));
    }

    @Test
    void job21_trueMartialSoulAndAbilityKeys() {
        soul("BLUE_SILVER_GRASS", 60);
        // Level 60 is below the minimum of 70; at 75 with 1000 spirit power the soul activates on
        // both server and client.
        assertShows(play("key true_martial_soul"), "at least Soul Power 70");
        play("/ixvomex setlevel Player 75", "tick 20");
        data().setCurrentSpiritPower(1000);
        assertShows(play("key true_martial_soul"), "True Martial Soul");
        assertTrue(data().isTrueMartialSoulActive());
        assertTrue(client().isTrueMartialSoulActive());
        float before = data().getCurrentSpiritPower();
        assertShows(play("key martial_soul_ability"), "Blue Silver Grass");
        // Worked: at level 75 the ability costs 10 + 0.5 × 75 = 47.5 spirit power, checked within
        // 1.
        assertEquals(before - (10 + 0.5f * 75), data().getCurrentSpiritPower(), 1f);
        // summoning a tool spirit weapon keeps the stack that was in the hand
        soul("CLEAR_SKY_HAMMER", 75);
        data().setCurrentSpiritPower(1000);
        assertShows(play("give spirit_herb 10", "tick 20", "key martial_soul_ability"), "Clear Sky Hammer §emanifested");
        // The 10 herbs are still in the inventory after the hammer appears.
        assertEquals(10, game.player.m_150109_().m_18947_(ItemRegistry.SPIRIT_HERB.get()));
    }

    @Test
    void job22_auraDomainAndFusionKeys() {
        soul("HELL_WHITE_TIGER", 95);
        data().setDouluoTitle("Tester");
        play("/ixvomex givering Player blood_wolf 500", "/ixvomex givering Player hell_white_tiger 800");
        data().setCurrentSpiritPower(2000);
        // At level 95 with a title, two rings and 2000 spirit power, the aura reports both rings,
        // the domain activates, and the fusion skill spends spirit power.
        assertShows(play("tick 40", "key ring_aura"), "[Spirit Pressure]", "releases 2 spirit rings");
        assertTrue(data().isRingAuraActive() && client().isRingAuraActive());
        assertShows(play("key domain"), "DOMAIN ACTIVATED", "Slaughter Domain");
        assertTrue(data().isDomainActive());
        float before = data().getCurrentSpiritPower();
        String fusion = play("key fusion_skill");
        assertTrue(data().getCurrentSpiritPower() < before, "the fusion skill spends SP:\n" + fusion);
    }

    @Test
    void job23_innateAndBoneKeys() throws Exception {
        soul("HELL_WHITE_TIGER", 40);
        data().setCurrentSpiritPower(500);
        assertShows(play("tick 10", "key cycle_innate"), "Innate Skill:");
        float before = data().getCurrentSpiritPower();
        play("key use_innate");
        assertTrue(data().getCurrentSpiritPower() < before, "the innate skill spends SP");
        assertTrue(data().getInnateCooldown(data().getActiveInnateSlot()) > 0);
        // The bone's slot and flight are rolled; this seed gives a leg bone without flight, whose skill is cast at once.
        java.lang.reflect.Field rng = com.ixvomex.mod.system.bone.SoulBoneGenerator.class.getDeclaredField("RNG");
        rng.setAccessible(true);
        ((java.util.Random) rng.get(null)).setSeed(0);
        play("/ixvomex givebone Player hell_white_tiger 200000 0");
        // The cycle key names the bone's source beast, and using it spends spirit power.
        assertShows(play("key cycle_bone"), "Spirit Bone:", "hell white tiger");
        before = data().getCurrentSpiritPower();
        play("key use_bone");
        assertTrue(data().getCurrentSpiritPower() < before, "the bone skill spends SP");
    }

    @Test
    void job24_techniqueKeys() {
        soul("BLUE_SILVER_GRASS", 40);
        data().setCurrentSpiritPower(500);
        // Tiers are set directly so each technique can be used at level 40, with 20 ticks run
        // between presses.
        data().setPurpleDemonEyesTier(1);
        data().setGhostShadowTier(1);
        data().setCraneDragonTier(2);
        String out = play("tick 20", "spawn spirit_beast", "key crane_dragon", "tick 20", "shift+key crane_dragon", "tick 20",
                "key purple_demon_eyes", "tick 20", "key ghost_shadow");
        // Worked XP: eyes 5, shadow 5, crane 5 for the push plus 3 for the pull, totalling 8, and
        // the client copy matches.
        assertEquals(5, data().getPurpleDemonEyesXP(), out);
        assertEquals(5, data().getGhostShadowXP(), out);
        assertEquals(8, data().getCraneDragonXP(), "tier-2 push gives 5 and pull 3:\n" + out);
        assertEquals(data().getCraneDragonXP(), client().getCraneDragonXP());
        // the dash stops before a wall instead of passing through it
        game.player.m_7678_(40.5, 65, 40.5, 0, 0);
        // A three-block-high column is placed at z 43, three blocks in front of the start at z
        // 40.5.
        for (int y = 65; y < 68; y++) game.server.m_129783_().m_46597_(new BlockPos(40, y, 43), Blocks.f_50069_.m_49966_());
        play("tick 20", "key ghost_shadow");
        assertEquals(10, data().getGhostShadowXP());
        // The second dash adds 5 XP to reach 10, ends with z below 43, and the final check on the
        // player's box passes.
        assertTrue(game.player.m_20189_() < 43 && game.server.m_129783_().m_45756_(game.player, game.player.m_20191_()),
                "z = " + game.player.m_20189_());
        for (int y = 65; y < 68; y++) game.server.m_129783_().m_46597_(new BlockPos(40, y, 43), Blocks.f_50016_.m_49966_());
    }

    @Test
    void job25_dragonRealmKeys() {
        assertShows(play("key spirit_cast"), "require ascension");
        // Rank 120 and forced ascension, with the screen closed; with no spirits and no armour,
        // each key names what is missing.
        play("/ixvomex setlevel Player 120", "/ixvomex dragonrealm forceascend", "close");
        assertTrue(data().hasAscendedToDragonRealm());
        assertShows(play("key spirit_cast"), "No Soul Spirit in slot 1");
        assertShows(play("key spirit_cycle"), "No Soul Spirits contracted");
        assertShows(play("key battle_armor_domain"), "forge Battle Armor");
        // Contracting a support spirit in slot 0 gives the cycle key something to select, and
        // casting with 5000 essence spends some and pushes slot 0's cooldown past the current game
        // time.
        data().getSoulSpirits().contract(new SoulSpirit("blood_wolf", "Blood Wolf", 50000, SoulSpirit.Role.SUPPORT), 0);
        assertShows(play("key spirit_cycle"), "Active spirit: §fBlood Wolf");
        play("/ixvomex dragonrealm giveessence 5000", "key spirit_cast");
        assertTrue(data().getBloodlineEssence() < 5000, "casting channels essence");
        assertTrue(data().getSpiritCooldownEnd(0) > game.player.m_9236_().m_46467_(), "a cast spirit recovers");
    }

    @Test
    void job26_cinematicKeyCyclesIntensityAndShiftOpensSettings() {
        int before = IxvoMexConfig.CINEMATIC_INTENSITY.get();
        String[] labels = {"OFF", "SUBTLE", "NORMAL", "EXTREME"};
        // Intensity cycles through four labels, so (before + 1) % 4 wraps EXTREME, which is 3,
        // back to OFF, which is 0.
        assertShows(play("key cinematic_toggle"), "[action bar]", "Skill Cinematic: §6" + labels[(before + 1) % 4]);
        assertEquals((before + 1) % 4, IxvoMexConfig.CINEMATIC_INTENSITY.get());
        play("shift+key cinematic_toggle");
        assertInstanceOf(CinematicSettingsScreen.class, game.mc.f_91080_);
        // Puts back the config value the key changed.
        IxvoMexConfig.CINEMATIC_INTENSITY.set(before);
    }

    @Test
    void job27_fullSyncCarriesCultivationRingsAndBones() {
        play("/ixvomex setmartialsoul Player HELL_WHITE_TIGER", "/ixvomex setlevel Player 42",
                "/ixvomex givering Player blood_wolf 500", "/ixvomex givebone Player hell_white_tiger 200000 0");
        // Checks after an explicit sync: level 42, the soul's name, one ring with its beast id,
        // spirit power within 0.01, and a bone at slot index 0.
        IxvoMexEvents.syncCultivationToClient(game.player);
        CultivationData c = client();
        assertEquals(42, c.getSoulPower());
        assertEquals("HELL_WHITE_TIGER", c.getMartialSoul().name());
        assertEquals(1, c.getSoulRings().size());
        assertEquals("blood_wolf", c.getSoulRings().get(0).getBeastId());
        assertEquals(data().getCurrentSpiritPower(), c.getCurrentSpiritPower(), 0.01f);
        assertNotNull(c.getSoulBone(com.ixvomex.mod.system.bone.SoulBoneSlot.fromIndex(0)));
    }

    @Test
    void job28_formerlyOrphanPacketsReachTheirHandlers() {
        // 2: absorbing a soul ring sends RingAbsorptionEffectPacket; its handler draws 60 particles.
        soul("BLUE_SILVER_GRASS", 10);
        // The ring stack's tag carries the beast id, name and age, and it is used from the main
        // hand so one ring is absorbed.
        ItemStack ring = new ItemStack(ItemRegistry.WHITE_SOUL_RING.get());
        CompoundTag tag = ring.m_41784_();
        tag.m_128359_("BeastId", "blood_wolf");
        tag.m_128359_("BeastName", "Blood Wolf");
        tag.m_128405_("BeastAge", 100);
        game.player.m_21008_(InteractionHand.MAIN_HAND, ring);
        List<double[]> particles = recordParticles();
        String used = play("use");
        assertEquals(1, data().getSoulRings().size(), used);
        assertEquals(60, particles.size());
        // 9: the rank-95 ceremony opens the title screen, whose Claim button sends SetDouluoTitlePacket.
        play("/ixvomex setlevel Player 95", "tick 2");
        assertInstanceOf(DouluoTitleScreen.class, game.mc.f_91080_);
        play("click Enter title = Tester", "click Claim Title");
        assertEquals("Tester", data().getDouluoTitle());
        // 21: the ascend command opens the choice screen, whose buttons send AscensionChoicePacket.
        play("/ixvomex setlevel Player 120", "/ixvomex ascend");
        assertInstanceOf(AscensionChoiceScreen.class, game.mc.f_91080_);
        // Prestige raises the reincarnation count from 0 to 1.
        play("click Prestige");
        assertEquals(1, data().getReincarnationCount());
    }
}
