/*
 * Checks the cultivation rules in CultivationData and the game reactions around them: NBT round
 * trips, level-up progress and breakthrough gates, the chance and cost of a failed breakthrough,
 * kill rewards by beast age, the death penalty, and fall damage softened by soul power. Some tests
 * drive the player through play commands and data(); others work on a bare CultivationData. The
 * random breakthrough roll is tested by reloading one saved pending state until the wanted outcome
 * appears.
 */
package com.ixvomex.mod.system;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.cultivation.CultivationData.BreakthroughResult;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** The rules the cultivation, kill-reward, death and combat jobs rest on. */
class CultivationRulesTest extends GameTestBase {

    /**
     * Takes the first Mob that passes the m_6084_ filter, failing the test if there is none, and
     * hits it for 1e8 with a damage source built from the player.
     */
    private static void killNearestMob() {
        LivingEntity mob = (LivingEntity) game.player.m_9236_().entityList().stream()
                .filter(e -> e instanceof Mob && e.m_6084_()).findFirst().orElseThrow();
        mob.m_6469_(game.player.m_269291_().m_269075_(game.player), 1e8f);
    }

    @Test
    void cultivationDataSurvivesSaveAndLoad() {
        play("/ixvomex setlevel Player 110", "/ixvomex setmartialsoul Player BLUE_SILVER_GRASS", "/ixvomex setinnate Player 12",
                "/ixvomex givering Player blood_wolf 800", "/ixvomex givebone Player blood_wolf 150000 6");
        CultivationData d = data();
        d.setTwinMartialSoul(MartialSoulType.HELL_WHITE_TIGER);
        d.setSoulPowerProgress(0.37f);
        d.setFoundationInstability(17);
        d.setBreakthroughPending(true);
        d.grantTrialFeat("ruin_wardens_vigil");
        d.addBloodlineTrait("twin_souled");
        d.getCompanion().bindCompanion(UUID.randomUUID(), "blood_wolf", "Blood Wolf", 900, 5L);
        d.recalculateStats();

        CultivationData copy = new CultivationData();
        copy.deserializeNBT(d.serializeNBT());
        // Equal NBT from the copy shows every saved field survives; the checks after it name the
        // fields individually.
        assertEquals(d.serializeNBT(), copy.serializeNBT());
        assertEquals(110, copy.getSoulPower());
        assertEquals(0.37f, copy.getSoulPowerProgress());
        assertEquals(MartialSoulType.BLUE_SILVER_GRASS, copy.getMartialSoul());
        assertEquals(MartialSoulType.HELL_WHITE_TIGER, copy.getSecondMartialSoul());
        assertTrue(copy.hasTwinSpirits());
        assertEquals(12, copy.getInnateSoulPower());
        assertEquals(800, copy.getSoulRings().get(0).getBeastAge());
        assertEquals(150000, copy.getSoulBone(SoulBoneSlot.EXTERNAL).getBeastAge());
        assertEquals(17, copy.getFoundationInstability());
        assertTrue(copy.isBreakthroughPending());
        assertTrue(copy.isTrialMastered("ruin_wardens_vigil"));
        assertTrue(copy.hasBloodlineTrait("twin_souled"));
        assertEquals("blood_wolf", copy.getCompanion().getBondedBeastId());
        assertEquals(d.getAttackBonus(), copy.getAttackBonus(), 1e-4, "derived stats are rebuilt");
    }

    @Test
    void progressCarriesOverLevelsAndStopsAtBreakthroughGates() {
        CultivationData d = new CultivationData();
        // A fresh record starts at level 1: adding 2.5 gives two levels, reaching 3, and carries
        // 0.5 over.
        d.addSoulPowerProgress(2.5f);
        assertEquals(3, d.getSoulPower());
        assertEquals(0.5f, d.getSoulPowerProgress(), 1e-5);

        d.setSoulPower(10);
        d.setSoulPowerProgress(0f);
        // With no gate pending there is nothing to attempt.
        assertEquals(BreakthroughResult.NOT_NEEDED, d.attemptBreakthrough(false));
        // From level 10 the 1.5 stops at the gate: the level stays 10, progress is held at 0.99,
        // and the breakthrough becomes pending.
        d.addSoulPowerProgress(1.5f);
        assertEquals(10, d.getSoulPower(), "level 11 is gated");
        assertTrue(d.isBreakthroughPending());
        assertEquals(0.99f, d.getSoulPowerProgress(), 1e-5);
        d.addSoulPowerProgress(1f);
        assertEquals(10, d.getSoulPower(), "a pending gate holds progress");
        // With the gate pending but no soul ring, the attempt reports NEEDS_RING.
        assertEquals(BreakthroughResult.NEEDS_RING, d.attemptBreakthrough(false));

        d.setFoundationInstability(100);
        // The pill adds 0.25 to the chance at both ends: 0.2 to 0.45 at instability 100, and 0.6
        // to 0.85 at instability 0.
        assertEquals(0.2f, d.getBreakthroughChance(false), 1e-5);
        assertEquals(0.45f, d.getBreakthroughChance(true), 1e-5);
        d.setFoundationInstability(0);
        assertEquals(0.85f, d.getBreakthroughChance(true), 1e-5);
    }

    @Test
    void failedBreakthroughCostsHalfTheBarAndAddsInstability() {
        // One 300-year ring lets the level-10 gate be attempted, so the roll itself decides the
        // result.
        play("/ixvomex setlevel Player 10", "/ixvomex givering Player blood_wolf 300");
        data().setFoundationInstability(5);
        data().addSoulPowerProgress(1f);
        assertTrue(data().isBreakthroughPending());
        // The pending state is saved once so each attempt below restarts from it instead of from
        // the previous attempt's result.
        CompoundTag pending = data().serializeNBT();
        // The roll fails 42% of the time at instability 5: try from the same state until one fails.
        CultivationData d = new CultivationData();
        BreakthroughResult r = null;
        // With a 0.42 failure chance per roll, 60 tries all succeed only with probability 0.58^60,
        // which is negligible.
        for (int i = 0; i < 60 && r != BreakthroughResult.FAILURE; i++) {
            d.deserializeNBT(pending);
            r = d.attemptBreakthrough(false);
        }
        assertEquals(BreakthroughResult.FAILURE, r);
        assertEquals(10, d.getSoulPower());
        assertEquals(0.5f, d.getSoulPowerProgress());
        // A failure adds 8 instability (5 to 13), leaves the level at 10 and keeps the gate
        // pending.
        assertEquals(13, d.getFoundationInstability());
        assertTrue(d.isBreakthroughPending());
    }

    @Test
    void killRewardFollowsAgeBandsAndApparitionsGiveNothing() {
        play("/ixvomex setlevel Player 1");
        // Each age in ages is paired with the progress gain it should give, by index.
        float[] expected = {0.01f, 0.03f, 0.05f};
        int[] ages = {50, 1000, 10000};
        for (int i = 0; i < ages.length; i++) {
            play("/ixvomex spawnbeast blood_wolf " + ages[i]);
            float before = data().getSoulPowerProgress();
            killNearestMob();
            // Level 1 floors the level log at 1, so there is no penalty.
            assertEquals(before + expected[i], data().getSoulPowerProgress(), 1e-4, "age " + ages[i]);
        }

        play("/ixvomex spawnbeast blood_wolf 1000");
        // Every Mob is marked with the "ixvomex_apparition" string through m_20049_, before the
        // kill.
        game.player.m_9236_().entityList().stream().filter(e -> e instanceof Mob).forEach(e -> e.m_20049_("ixvomex_apparition"));
        // The item count before the kill is kept to show that the kill drops nothing.
        long items = game.player.m_9236_().entityList().stream().filter(e -> e instanceof ItemEntity).count();
        float before = data().getSoulPowerProgress();
        killNearestMob();
        assertEquals(before, data().getSoulPowerProgress());
        assertEquals(items, game.player.m_9236_().entityList().stream().filter(e -> e instanceof ItemEntity).count());
    }

    @Test
    void deathPenaltySparesLevelOneAndCapsInstability() {
        play("/ixvomex setlevel Player 1");
        data().setSoulPowerProgress(0.5f);
        // A level-1 player killed by a 1e6 hit keeps its progress and gains no instability.
        game.player.m_6469_(game.player.m_269291_().m_269425_(), 1e6f);
        assertEquals(0.5f, data().getSoulPowerProgress());
        assertEquals(0, data().getFoundationInstability());

        // The player must respawn before a second death can be applied.
        play("respawn", "/ixvomex setlevel Player 30");
        data().setFoundationInstability(98);
        game.player.m_6469_(game.player.m_269291_().m_269425_(), 1e6f);
        // 98 plus the death penalty stops at 100.
        assertEquals(100, data().getFoundationInstability());
    }

    @Test
    void soulPowerSoftensThenCancelsFallDamage() {
        // Compared with an equal magic hit at the same rank: soul power takes a quarter off the fall,
        // and the transcendent body's fall branch keeps 1 - 15/60 of what is left.
        play("/ixvomex setlevel Player 35");
        // The magic hit is the baseline at the same rank, so the expected fall loss is 0.75 × 0.75
        // = 0.5625 times it.
        float magic = taken(game.player.m_269291_().m_269425_(), 10f);
        float fall = taken(new DamageSource(DamageTypes.f_268671_, null), 10f);
        assertEquals(0.75f * (1f - 15f / 60f) * magic, fall, 1e-3, "rank 35 softens the fall");

        play("/ixvomex setlevel Player 50");
        // Ghost Shadow at tier 1 never dodges, so the fall reaches the soul-power rule.
        data().setGhostShadowTier(1);
        // At rank 50 the same fall removes nothing.
        assertEquals(0f, taken(new DamageSource(DamageTypes.f_268671_, null), 10f), "rank 50 cancels fall damage");
    }

    /**
     * Returns how much the value read by m_21223_ dropped, then resets it through m_21153_ with
     * m_21233_ so consecutive calls start equal.
     */
    private static float taken(DamageSource source, float amount) {
        float before = game.player.m_21223_();
        game.player.m_6469_(source, amount);
        float lost = before - game.player.m_21223_();
        game.player.m_21153_(game.player.m_21233_());
        return lost;
    }
}
