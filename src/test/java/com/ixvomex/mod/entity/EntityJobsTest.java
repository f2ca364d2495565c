/*
 * Meets the mod's beasts, companions, NPCs and bosses the way a player would: each test spawns
 * them with commands, then attacks, interacts, ticks, trades or clicks, and checks printed output
 * alongside entity and cultivation state. Lookups all scan the player's level entity list, taking
 * the first living entity of a type, so a test's assertions apply to whichever matching entity is
 * found first. Some entities are reconfigured in place after spawning, through role, vendor type
 * or student index setters, so one spawn command can stand in for several NPC kinds. Kills are
 * done either by repeated attack lines or by one very large damage call attributed to the player.
 */
package com.ixvomex.mod.entity;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.entity.companion.SpiritBeastCompanionEntity;
import com.ixvomex.mod.entity.npc.SectVendorEntity;
import com.ixvomex.mod.entity.npc.ShrekStudentEntity;
import com.ixvomex.mod.entity.npc.WildCultivatorEntity;
import com.ixvomex.mod.registry.EntityRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.sect.SectData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.MerchantMenu;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Jobs 47–53: the mod's mobs and NPCs, met the way a player meets them. */
class EntityJobsTest extends GameTestBase {

    private static List<Entity> entities() {
        return game.player.m_9236_().entityList();
    }

    private static <T extends Entity> T only(Class<T> type) {
        // Returns the first living instance of the type in list order and throws if none exists,
        // which fails the test immediately.
        return entities().stream().filter(type::isInstance).map(type::cast).filter(Entity::m_6084_).findFirst().orElseThrow();
    }

    private static boolean mobAlive() {
        return entities().stream().anyMatch(e -> e instanceof Mob && e.m_6084_());
    }

    /** Hits the nearest mob until it dies, or until its health is at most the given fraction. */
    private static String hitDownTo(float fraction) {
        StringBuilder out = new StringBuilder();
        LivingEntity mob = only(Mob.class);
        // The loop stops on death, once current health over max health is at or below the
        // fraction, or after 80 attacks; with a fraction of 0 only death or the cap stops it. Each
        // attack's output is kept so callers can check kill messages.
        for (int i = 0; i < 80 && mob.m_6084_() && mob.m_21223_() / mob.m_21233_() > fraction; i++) out.append(play("attack"));
        return out.toString();
    }

    private static long droppedItems() {
        // Counts every item entity in the level, not only one mob's drops, so callers compare
        // counts before and after a kill.
        return entities().stream().filter(e -> e instanceof ItemEntity).count();
    }

    @Test
    void job47_beastShowsAgeDropsItsRingAndApparitionsDissolve() {
        // The 100-year blood wolf's name carries its age in brackets.
        String out = play("/ixvomex setlevel Player 20", "give diamond_sword", "tick", "/ixvomex spawnbeast blood_wolf 100", "tick 20");
        assertShows(out, "Spawned §eBlood Wolf");
        Mob beast = only(Mob.class);
        assertEquals("§fBlood Wolf §7[§f100 yr§7]", beast.m_7770_().getString());
        // A fraction of 0 means attack until dead; the 100-year beast leaves a white soul ring
        // item in the world.
        out = hitDownTo(0f);
        assertShows(out, "dropped a §fWhite Soul Ring", "(dead)");
        assertTrue(entities().stream().anyMatch(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(ItemRegistry.WHITE_SOUL_RING.get())));

        play("/ixvomex spawnbeast blood_wolf 100");
        // Tagging the new beast as an apparition makes it vanish within 100 ticks without being
        // attacked.
        only(Mob.class).m_20049_("ixvomex_apparition");
        play("tick 100");
        assertFalse(mobAlive(), "the apparition dissolves after 100 ticks");
        // a reloaded beast keeps its saved health and stats, whoever is nearest when it loads
        play("/ixvomex setlevel Player 60", "/ixvomex spawnbeast blood_wolf 5000");
        beast = only(Mob.class);
        // Health is set to half of max so the saved value differs from max, which proves health
        // itself is read back.
        beast.m_21153_(beast.m_21233_() / 2);
        CompoundTag saved = new CompoundTag();
        beast.m_7380_(saved);
        // The player's level changes between save and load, so any stat derived from the player
        // would differ; equal max health, equal health and age 5000 show they come from the tag.
        play("/ixvomex setlevel Player 1");
        Mob reloaded = EntityRegistry.SPIRIT_BEAST.get().m_20615_(beast.m_9236_());
        reloaded.m_7378_(saved);
        assertEquals(beast.m_21233_(), reloaded.m_21233_());
        assertEquals(beast.m_21223_(), reloaded.m_21223_());
        assertEquals(5000, ((SpiritBeastEntity) reloaded).getBeastAge());
    }

    @Test
    void job48_contractRootBindsCompanionThatSitsEatsAndEscapesDeathFarAway() {
        play("/ixvomex setlevel Player 20", "give diamond_sword", "tick", "/ixvomex spawnbeast blood_wolf 100");
        // The beast is first brought to at most a quarter of its health, then the contract root is
        // used on it.
        hitDownTo(0.25f);
        String out = play("give spirit_contract_root", "interact");
        SpiritBeastCompanionEntity companion = only(SpiritBeastCompanionEntity.class);
        assertTrue(data().getCompanion().hasCompanion(), out);
        assertEquals(100, companion.getBeastAge(), "the bound beast keeps its age");
        // The bound companion's max health is 125, within 0.5.
        assertEquals(125, companion.m_21233_(), 0.5);

        // An empty-handed interaction makes the companion sit.
        out = play("give air", "interact");
        assertShows(out, "settles down to rest.");
        assertTrue(data().getCompanion().isSitting());
        int affection = data().getCompanion().getAffection();
        // Feeding two beef raises affection and leaves one beef in hand.
        out = play("give beef 2", "interact");
        assertTrue(data().getCompanion().getAffection() > affection, out);
        assertEquals(1, game.player.m_21205_().m_41613_(), "one beef is eaten");

        play("tp 100 65 100");
        // After the teleport, a 100000-point hit leaves the companion alive and measured at under
        // 1 from the player.
        companion.m_6469_(game.player.m_269291_().m_269425_(), 100000f);
        assertTrue(companion.m_6084_(), "far from its owner the companion is saved");
        assertTrue(companion.m_20280_(game.player) < 1);
    }

    @Test
    void job49_tangSectMasterTakesCrystalToEnroll() {
        play("/ixvomex setlevel Player 20", "spawn wild_cultivator");
        // The generic wild cultivator is given the Tang Sect Master role, and talking without
        // payment mentions the Soul Crystal.
        only(WildCultivatorEntity.class).setRole("Tang Sect Master", 60);
        String out = play("interact");
        assertShows(out, "Soul Crystal");
        // With a crystal in hand, the interaction enrols the player in the Tang Sect and leaves
        // the hand empty.
        out = play("give soul_crystal", "interact");
        assertEquals(SectData.Sect.TANG_SECT, data().getSectData().getCurrentSect(), out);
        assertTrue(game.player.m_21205_().m_41619_(), "the crystal is taken");
    }

    @Test
    void job50_enforcerTalksByStandingAndItsDeathCostsReputation() {
        String out = play("spawn spirit_hall_enforcer", "interact");
        assertShows(out, "[Spirit Hall Enforcer]", "Standing: §7Neutral");
        int rep = data().getFactionData().getReputation();
        // Killing the enforcer with damage attributed to the player lowers reputation by exactly
        // 15.
        only(Mob.class).m_6469_(game.player.m_269291_().m_269075_(game.player), 100000f);
        assertEquals(rep - 15, data().getFactionData().getReputation());
    }

    @Test
    void job51_vendorsTradeRecruitAndTheElderTeachesOnceADay() {
        // A default sect vendor opens a merchant menu.
        String out = play("spawn sect_vendor", "interact");
        assertShows(out, "[menu]", "[trades]");
        assertInstanceOf(MerchantMenu.class, game.player.f_36096_);
        // Trade 1 costs 5 spirit herbs: refused with none, accepted with 7, leaving 2 herbs and 2
        // recovery pills.
        assertShows(play("trade 1"), "refused", "needs 5 ixvomex:spirit_herb, you have 0");
        assertShows(play("give spirit_herb 7", "trade 1"), "[trade] 5 ixvomex:spirit_herb -> 2 ixvomex:spirit_recovery_pill");
        assertEquals(2, game.player.m_150109_().m_18947_(ItemRegistry.SPIRIT_HERB.get()));
        assertEquals(2, game.player.m_150109_().m_18947_(ItemRegistry.SPIRIT_RECOVERY_PILL.get()));

        SectVendorEntity vendor = only(SectVendorEntity.class);
        // Vendor type 4 acts as the sect recruiter.
        vendor.setVendorType(4);
        // The recruiter's sect lines run the join command when clicked.
        assertShows(play("interact", "click Hidden weapons mastery"), "Sect Recruiter", "ENROLLED IN TANG SECT");

        vendor.setVendorType(6);
        // The elder's timestamp is set 24001 ticks back, one more than a 24000-tick day, so the
        // first talk teaches.
        game.player.getPersistentData().m_128356_("IxvoMexElderWisdom", game.player.m_9236_().m_46467_() - 24001);
        float before = data().getSoulPowerProgress();
        assertShows(play("interact"), "City Elder", "+25 cultivation XP");
        // The 25 XP shows up as +0.25 progress, and a second talk in the same tick is refused.
        assertEquals(before + 0.25f, data().getSoulPowerProgress(), 1e-4);
        assertShows(play("interact"), "already taught you today");
    }

    @Test
    void job52_teacherOpensAcademyDialogueAndStudentSpeaks() {
        String out = play("spawn shrek_teacher", "interact");
        assertShows(out, "[screen] Academy Dialogue");
        // The screen is closed before the teleport, then student index 4's line is matched with
        // that student's own name.
        play("close", "tp 100 65 100");
        play("spawn shrek_student");
        ShrekStudentEntity student = only(ShrekStudentEntity.class);
        student.setStudentIndex(4);
        assertShows(play("interact"), "§e[" + student.getStudentName() + "]§7 Want a sausage?");
        // the academy rank quest, once the rank passes its target, completes and pays the pills
        play("tp 200 65 200", "/ixvomex setlevel Player 12", "spawn wild_cultivator");
        only(WildCultivatorEntity.class).setRole("Shrek Teacher", 60);
        // Level 12 is below the quest target of 20; after raising to 25, talking again pays
        // exactly 3 pills.
        assertShows(play("interact"), "Quest: reach §erank 20");
        play("/ixvomex setlevel Player 25");
        assertShows(play("interact"), "Reward: 3 Essence Gathering Pills");
        assertEquals(3, game.player.m_150109_().m_18947_(ItemRegistry.ESSENCE_GATHERING_PILL.get()));
    }

    @Test
    void job53_bossesDropLootAndMoveReputation() {
        // At level 90, boss 1 is killed with a single 1e7 hit from the player, leaving items and
        // raising reputation by exactly 20.
        play("/ixvomex setlevel Player 90", "/ixvomex spawnboss 1");
        LivingEntity boss = only(Mob.class);
        int rep = data().getFactionData().getReputation();
        boss.m_6469_(game.player.m_269291_().m_269075_(game.player), 1e7f);
        assertFalse(boss.m_6084_());
        assertTrue(droppedItems() > 0, "the boss drops its loot");
        assertEquals(rep + 20, data().getFactionData().getReputation());

        play("tp 100 65 100", "spawn spirit_hall_elder_boss");
        // The earlier boss's items are counted first, so only new drops from the elder can make
        // the count grow.
        long before = droppedItems();
        only(Mob.class).m_6469_(game.player.m_269291_().m_269075_(game.player), 1e7f);
        assertTrue(droppedItems() > before, "the elder drops its loot");
    }
}
