/*
 * Drives each /ixvomex command family through typed lines on the shared game, one test per job,
 * starting from the fresh overworld character that GameTestBase prepares. Tests match the chat
 * text a command prints, then read the effect back from the player's cultivation data, the
 * entities in the player's world or the blocks around the player. Structure tests first teleport
 * to far-apart coordinates so each build lands on untouched ground. count, first and builtAround
 * all read whichever world the player is in when they are called.
 */
package com.ixvomex.mod.command;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.client.SkillCastCinematicRenderer;
import com.ixvomex.mod.config.IxvoMexConfig;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.entity.beast.SpiritBeastEntity;
import com.ixvomex.mod.entity.boss.NovelBoss;
import com.ixvomex.mod.entity.npc.SectVendorEntity;
import com.ixvomex.mod.entity.npc.TournamentFighterEntity;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.forging.HiddenWeaponType;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.sect.SectData;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** One test per /ixvomex job (JOBS.md 1–16), played as typed commands. */
class CommandJobsTest extends GameTestBase {

    /**
     * Counts every entity of the type, subclasses included, across the player's whole world, not
     * just near the player.
     */
    private static <T> long count(Class<T> type) {
        return game.player.m_9236_().entityList().stream().filter(type::isInstance).count();
    }

    /**
     * Returns the first match in entity-list order and throws NoSuchElementException when there is
     * none, so a failed spawn fails the test right here.
     */
    private static <T extends Entity> T first(Class<T> type) {
        return game.player.m_9236_().entityList().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /** Non-air blocks from 1 to 30 above the player's feet within r columns. */
    private static int builtAround(int r) {
        BlockPos c = game.player.m_20183_();
        Level level = game.player.m_9236_();
        int n = 0;
        // Scans (2r+1)² columns by 30 heights. With r = 20 that is 41 × 41 × 30 = 50430 positions,
        // so the "> 100" checks only prove that some structure now stands overhead.
        for (int x = -r; x <= r; x++)
            for (int z = -r; z <= r; z++)
                for (int y = 1; y <= 30; y++)
                    if (!level.m_8055_(new BlockPos(c.m_123341_() + x, c.m_123342_() + y, c.m_123343_() + z)).m_60795_()) n++;
        return n;
    }

    @Test
    void job01_referenceRankingAndDiagnostics() {
        // Soul power is set to 30 first so that leaderboard, info and diag output can be matched
        // against that exact value.
        play("/ixvomex setlevel Player 30");
        String out = play("/ixvomex help", "/ixvomex leaderboard", "/ixvomex info Player",
                "/ixvomex diag mp-sync", "/ixvomex diag client-version");
        assertShows(out, "Command Reference", "Admin Commands", "#1 §ePlayer §7— Soul Power §e30",
                "Soul Power: §f30", "Soul Rings: §f0/9", "Stats: §fATK+",
                "Registered beasts: §f" + BeastRegistry.getBeastCount(), "sp§f30", "Mod version: §f1.0.0", "Network protocol: §f1");
    }

    @Test
    void job02_adminSettersAndGrants() {
        // The bone given with slot argument 2 is read back from LEFT_ARM below, and the one ring
        // comes from the single givering.
        String out = play("/ixvomex setlevel Player 50", "/ixvomex setmartialsoul Player BLUE_SILVER_GRASS",
                "/ixvomex setinnate Player 12", "/ixvomex givering Player blood_wolf 500",
                "/ixvomex givebone Player blood_wolf 100000 2", "/ixvomex dragonrealm giveessence 700");
        assertShows(out, "Set Player's soul power to 50", "Gave Yellow soul ring", "Spirit Bone Absorbed", "total 700");
        assertEquals(50, data().getSoulPower());
        assertEquals(MartialSoulType.BLUE_SILVER_GRASS, data().getMartialSoul());
        assertEquals(12, data().getInnateSoulPower());
        assertEquals(1, data().getSoulRings().size());
        assertNotNull(data().getSoulBone(SoulBoneSlot.LEFT_ARM));
        assertEquals(700, data().getBloodlineEssence());

        assertShows(play("/ixvomex awaken Player CLEAR_SKY_HAMMER"), "SPIRIT AWAKENING", "Awakened Player with Clear Sky Hammer");
        assertEquals(MartialSoulType.CLEAR_SKY_HAMMER, data().getMartialSoul());
        // reset clears the martial soul and the rings. awaken without a soul name then has to pick
        // some soul other than NONE.
        play("/ixvomex reset Player");
        assertEquals(MartialSoulType.NONE, data().getMartialSoul());
        assertTrue(data().getSoulRings().isEmpty());
        assertShows(play("/ixvomex awaken Player"), "SPIRIT AWAKENING");
        assertNotEquals(MartialSoulType.NONE, data().getMartialSoul());
    }

    @Test
    void job03_beastBrowsingAndSpawning() {
        // Ceiling division by 15 beasts per page. With 153 beasts, (153 + 14) / 15 = 11 pages, so
        // page 2 links to page 3.
        int pages = (BeastRegistry.getBeastCount() + 14) / 15;
        assertShows(play("/ixvomex listbeasts 2"), "Page 2/" + pages, "listbeasts 3");
        assertShows(play("/ixvomex spawnbeast blood_wolf 1000"), "Spawned §eBlood Wolf§a (Age: 1000");
        assertEquals(1000, first(GenericSpiritBeast.class).getBeastAge());
        play("/ixvomex spawnboss 0");
        assertEquals(1, count(NovelBoss.class));
        play("/ixvomex spawnall 100");
        // spawnall adds one beast per registered id. The extra 1 is an entity spawned earlier in
        // this test that also counts as a SpiritBeastEntity.
        assertEquals(1 + BeastRegistry.getBeastCount(), count(SpiritBeastEntity.class));
        // The lair is built far from every other test's coordinates so builtAround sees only this
        // structure.
        play("tp 9100.5 65 9100.5");
        assertShows(play("/ixvomex spawnlair 0"), "Generated: §fSpirit Hall Cathedral");
        assertTrue(builtAround(20) > 100);
    }

    @Test
    void job04_adminStructurePlacement() {
        play("tp 9300.5 65 9300.5");
        assertShows(play("/ixvomex generate academy"), "Generated Spirit Master Academy at 9300");
        assertTrue(builtAround(20) > 100);
        play("tp 9600.5 65 9600.5");
        // placelake and locate run at the same spot, so the nearest lake reported is the one just
        // placed at 9600.
        assertShows(play("/ixvomex placelake", "/ixvomex locate lake"), "Lake of Life placed at 9600", "Nearest lake§f: [9600");
        // The auto nest reads the biome's temperature from its data: extreme north is cold enough here.
        play("tp 2920.5 65 3000.5", "biome ixvomex:extreme_north");
        // Plains are restored in finally so a failed assertion never leaves this column as
        // extreme_north.
        try {
            assertShows(play("/ixvomex nest auto"), "Beast nest generated (auto) at 2920, 65, 3000");
            assertTrue(builtAround(8) > 0);
        } finally {
            play("biome minecraft:plains");
        }
        assertTrue(game.player.m_8960_().m_135996_(game.server.m_129889_().m_136041_(
                new ResourceLocation("ixvomex", "cultivation/beast_nest_found"))).m_8193_());
        // Village: the south gate is open, nothing stands over the arena or the garden, and the wall
        // keeps its blocks at the pavilion's and the spring's corners and by the last dormitory. Sect:
        // the east side hall keeps its wall and its clear inside.
        play("tp 12000.5 65 12000.5", "/ixvomex generate village");
        BlockPos v = game.player.m_20183_();
        Level level = game.player.m_9236_();
        // Offsets are from the player's block after generate: (0,1,42) is the south gate opening,
        // and the y 5 spots at x = 32 and -32 cover the arena and the garden.
        assertTrue(level.m_8055_(v.m_7918_(0, 1, 42)).m_60795_() && level.m_8055_(v.m_7918_(32, 5, 0)).m_60795_()
                && level.m_8055_(v.m_7918_(-32, 5, 0)).m_60795_());
        // All three positions must still hold the wall block, so the pavilion, the spring and the
        // last dormitory leave the wall unbroken.
        assertTrue(level.m_8055_(v.m_7918_(31, 4, -31)).m_60713_(Blocks.f_50222_)
                && level.m_8055_(v.m_7918_(-32, 0, -28)).m_60713_(Blocks.f_50222_)
                && level.m_8055_(v.m_7918_(31, 3, 31)).m_60713_(Blocks.f_50222_));
        play("tp 12300.5 65 12000.5", "/ixvomex generate sect");
        BlockPos s = game.player.m_20183_();
        // From the sect origin, (23,1,-6) must be solid side-hall wall and (19,1,-7) its clear
        // inside.
        assertTrue(!level.m_8055_(s.m_7918_(23, 1, -6)).m_60795_() && level.m_8055_(s.m_7918_(19, 1, -7)).m_60795_());

        // placecity builds the center chunk before those east and south of it: the NPCs placed there
        // stand on the city as built (ground at y 70), not on the grass below it.
        play("tp -13990.5 70 14000.5", "/ixvomex placecity suotuo");
        // Checks mobs within 60 blocks. Those passing the first test must stand exactly at their
        // column's no-leaves surface height, and all others at y 71 or higher.
        for (net.minecraft.world.entity.Mob m : level.m_45976_(net.minecraft.world.entity.Mob.class, game.player.m_20191_().m_82400_(60)))
            if (m.m_8077_()) assertEquals(level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, m.m_146903_(), m.m_146907_()), m.m_20186_(), m.m_7755_().getString());
            else assertTrue(m.m_20186_() >= 71);

        // Heaven Dou's outer wall goes round its districts: the academy hall and a far house hold none of it.
        play("tp -14999.5 65 15000.5", "/ixvomex generate heaven_dou_city");
        // Both points lie within the city's spread, at the academy hall and at a far house. Each
        // must be air at y 66, so no outer wall runs through them.
        for (BlockPos p : new BlockPos[]{new BlockPos(-14943, 66, 14945), new BlockPos(-15060, 66, 15052)})
            assertTrue(level.m_8055_(p).m_60795_(), p.toString());
    }

    @Test
    void job05_locateQiAndSpeed() {
        assertShows(play("/ixvomex locate bogus"), "Unknown landmark");
        assertShows(play("/ixvomex locateforest"), "Nearest Spirit Forest", "Radius:");
        // Unset, qi follows the biome's tags: a forest is Moderate.
        play("tp 9700.5 65 -9700.5", "biome minecraft:forest");
        // With no qi set, the forest biome's tags alone give level 2 of 5.
        assertShows(play("/ixvomex qi"), "Moderate §7(2/5)");
        String out = play("/ixvomex setqi 5", "/ixvomex qi");
        // Level 5 qi shows a 12.0× beast factor and a 5.0× meditation factor.
        assertShows(out, "Set Spirit Qi to 5", "(5/5) | Beast: 12.0x | Meditation: 5.0x");
        // Fixed id under which the speed command's movement modifier is looked up.
        UUID speedId = UUID.fromString("a1b2c3d4-5555-4000-8000-000000000005");
        assertShows(play("/ixvomex speed 0.5", "/ixvomex speed 0.25"), "Speed modifier set to §e0.25");
        // The second speed call replaces the first rather than adding to it, leaving 0.25.
        assertEquals(0.25, game.player.m_21051_(Attributes.f_22279_).m_22111_(speedId).m_22218_(), 1e-6);
        play("/ixvomex speed 0");
        // Speed 0 removes the modifier entirely instead of storing a zero amount.
        assertNull(game.player.m_21051_(Attributes.f_22279_).m_22111_(speedId));
    }

    @Test
    @SuppressWarnings("unchecked")
    void job06_cinematicControls() throws Exception {
        // The server switch forces cinematics off for status and writes server_disable to
        // ixvomex-common.toml. Both directions are checked on disk.
        assertShows(play("/ixvomex cinematic server on", "/ixvomex cinematic status"), "force-disabled", "(server-disabled)");
        assertTrue(IxvoMexConfig.CINEMATIC_SERVER_DISABLE.get());
        java.nio.file.Path file = game.gameDir.resolve("config/ixvomex-common.toml");
        assertTrue(java.nio.file.Files.readString(file).contains("server_disable = true"), "the value is saved to the config file");
        play("/ixvomex cinematic server off");
        assertFalse(IxvoMexConfig.CINEMATIC_SERVER_DISABLE.get());
        assertTrue(java.nio.file.Files.readString(file).contains("server_disable = false"));
        // Clearing first means the entry read below can only come from the preview command.
        SkillCastCinematicRenderer.clearAll();
        assertShows(play("/ixvomex cinematic preview blood_wolf"), "Cinematic preview: Blood Wolf");
        // ACTIVE_CASTS is private, so it is read by reflection. It is keyed by player UUID, and
        // the preview must record blood_wolf under this player.
        Field f = SkillCastCinematicRenderer.class.getDeclaredField("ACTIVE_CASTS");
        f.setAccessible(true);
        Map<UUID, SkillCastCinematicRenderer.ActiveCast> casts = (Map<UUID, SkillCastCinematicRenderer.ActiveCast>) f.get(null);
        assertEquals("blood_wolf", casts.get(game.player.m_20148_()).beastId);
    }

    @Test
    void job07_innateSkillsAndBonesView() {
        play("/ixvomex awaken Player CLEAR_SKY_HAMMER", "/ixvomex setlevel Player 65");
        // At level 65 two slots are listed, and the next one is shown as unlocking at level 90.
        assertShows(play("/ixvomex innate"), "Slot 1:", "Slot 2:", "unlocks at level §e90");
        assertShows(play("/ixvomex innate slot 2"), "Innate slot set to §e2");
        // Slots are typed one-based and stored zero-based: "slot 2" stores 1, the index whose
        // cooldown is checked next.
        assertEquals(1, data().getActiveInnateSlot());
        float sp = data().getCurrentSpiritPower();
        play("/ixvomex innate activate");
        // Activation starts that slot's cooldown and spends spirit power, and a second activation
        // is refused while the cooldown runs.
        assertTrue(data().getInnateCooldown(1) > 0);
        assertTrue(data().getCurrentSpiritPower() < sp);
        assertShows(play("/ixvomex innate activate"), "on cooldown");
        assertShows(play("/ixvomex innate regen 2"), "Regenerated innate slot 2");
        play("/ixvomex givebone Player blood_wolf 100000 3");
        assertShows(play("/ixvomex bones"), "Spirit Bones (1/7)", "Age: §c100000yr");
    }

    @Test
    void job08_tangSectTechniquesAndPoisons() {
        play("/ixvomex setlevel Player 50");
        play("/ixvomex eyes activate");
        // One activation on a fresh character gives exactly 5 XP.
        assertEquals(5, data().getPurpleDemonEyesXP());
        String out = play("/ixvomex eyes setxp 600", "/ixvomex ghostshadow setxp 700", "/ixvomex crane setxp 800",
                "/ixvomex eyes status", "/ixvomex ghostshadow status", "/ixvomex crane status", "/ixvomex techniques", "/ixvomex poisons");
        // Each technique shows its XP against its own cap: 2000 for the eyes, 3000 for ghost
        // shadow and 4000 for crane.
        assertShows(out, "(600/2000 XP)", "(700/3000 XP)", "(800/4000 XP)", "TANG SECT TECHNIQUES", "TANG SECT POISONS", "Numbing Powder");
    }

    @Test
    void job09_forgeMakesHiddenWeapon() {
        Item dart = ItemRegistry.getHiddenWeapon(HiddenWeaponType.SILENT_SLEEVE_DART);
        // The forging table's chat menu runs the forge command through its clickable [CRAFT] line.
        play("tp 9500.5 65 -9500.5", "give forging_table", "useon 9500 64 -9498", "give iron_ingot 2", "give string 1", "give air");
        assertShows(play("useon 9500 65 -9498"), "§a[CRAFT] §7Silent Sleeve Dart");
        assertShows(play("click CRAFT"), "[click] [CRAFT] Silent Sleeve Dart", "FORGED: §7Silent Sleeve Dart");
        // Crafting used up both ingots, so the direct forge command afterwards reports them
        // missing.
        assertEquals(1, game.player.m_150109_().m_18947_(dart));
        assertShows(play("/ixvomex forge silent_sleeve_dart"), "Missing 2× iron_ingot");
    }

    @Test
    void job10_continentalTournament() {
        play("/ixvomex tournament season force_open", "/ixvomex setlevel Player 30");
        // force_open opens the season so that registering at level 30 starts the preliminary
        // round.
        assertShows(play("/ixvomex tournament register"), "Registered! Starting: §aPreliminary Round");
        assertTrue(data().getTournamentState().isActive());
        assertShows(play("/ixvomex tournament status", "/ixvomex tournament bracket", "/ixvomex tournament season"),
                "TOURNAMENT STATUS", "Tournament Bracket", "§aStatus: OPEN");
        // The first fight spawns exactly one opponent. withdraw then ends the active state, and
        // reset clears the rest.
        assertShows(play("/ixvomex tournament fight"), "Match 1/4");
        assertEquals(1, count(TournamentFighterEntity.class));
        play("/ixvomex tournament withdraw");
        assertFalse(data().getTournamentState().isActive());
        assertShows(play("/ixvomex tournament reset"), "fully reset");

        // The built arena's north entrance (gate frame at z -25..-23) is open to walk through.
        play("tp -9200.5 65 9200.5");
        Level level = game.player.m_9236_();
        // Height is read before the arena is built, so offsets are from the original ground. z -24
        // lies inside the -25..-23 gate frame and must be air one and two blocks up.
        BlockPos base = new BlockPos(-9200, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, -9200, 9200), 9200);
        assertShows(play("/ixvomex tournament arena"), "Generated Tournament Arena");
        assertTrue(level.m_8055_(base.m_7918_(0, 1, -24)).m_60795_());
        assertTrue(level.m_8055_(base.m_7918_(0, 2, -24)).m_60795_());
    }

    @Test
    void job11_spiritHallFaction() {
        // Ten crystals give five reputation and leave none in the inventory. setrep later
        // overwrites reputation, while the donated total stays 10.
        String out = play("give soul_crystal 10", "/ixvomex faction donate 10");
        assertShows(out, "Donated 10 Soul Crystals");
        assertEquals(5, data().getFactionData().getReputation());
        assertEquals(0, game.player.m_150109_().m_18947_(ItemRegistry.SOUL_CRYSTAL.get()));
        play("/ixvomex faction setrep 50");
        assertShows(play("/ixvomex faction status"), "Reputation: §f50", "Crystals Donated: §f10");
    }

    @Test
    void job12_sects() {
        // Joining sets the sect, accepting kill_beasts_1 sets a target of 10, and leaving returns
        // the sect to NONE.
        assertShows(play("/ixvomex sect join tang_sect"), "ENROLLED IN TANG SECT");
        assertEquals(SectData.Sect.TANG_SECT, data().getSectData().getCurrentSect());
        assertShows(play("/ixvomex sect status", "/ixvomex sect missions"), "Sect: §aTang Sect", "kill_beasts_1");
        assertShows(play("/ixvomex sect accept kill_beasts_1"), "Mission Accepted");
        assertEquals(10, data().getSectData().getMissionTarget());
        play("/ixvomex sect leave");
        assertEquals(SectData.Sect.NONE, data().getSectData().getCurrentSect());
    }

    @Test
    void job13_bloodlinePrestige() {
        play("/ixvomex setlevel Player 120");
        // Reincarnation needs the confirm line. It drops soul power to 1 and counts one cycle, so
        // level 120 is set again before ascend opens a screen.
        assertShows(play("/ixvomex reincarnate"), "Confirm with");
        assertShows(play("/ixvomex reincarnate confirm"), "Ascension cycle: §f#1");
        assertEquals(1, data().getReincarnationCount());
        assertEquals(1, data().getSoulPower());
        assertShows(play("/ixvomex bloodline"), "Ascension cycles: §f1");
        play("/ixvomex setlevel Player 120");
        assertShows(play("/ixvomex ascend"), "Ascension Crossroads");
        assertNotNull(game.mc.f_91080_);
    }

    @Test
    void job14_dragonKingsRealm() {
        play("/ixvomex setlevel Player 120");
        // forceascend moves the player into the dragon_realm dimension. 1000 essence pays for
        // reformation stage 1, and with no soul spirit the cast reports slot 1 empty.
        assertShows(play("/ixvomex dragonrealm forceascend"), "ascended to the Dragon King's Realm");
        assertTrue(data().hasAscendedToDragonRealm());
        assertEquals("dragon_realm", game.player.m_9236_().m_46472_().m_135782_().m_135815_());
        String out = play("/ixvomex dragonrealm giveessence 1000", "/ixvomex dragonrealm reform",
                "/ixvomex dragonrealm status", "/ixvomex dragonrealm spirits", "/ixvomex dragonrealm cast");
        assertShows(out, "Body Reformation 1/9 complete", "Body Reformation: §f1", "Soul Spirits", "No Soul Spirit in slot 1");
        assertEquals(1, data().getBodyReformationStage());
        assertShows(play("/ixvomex dragonrealm forgearmor"), "to forge One-Word Battle Armor");
    }

    @Test
    void job15_contractedCompanions() {
        play("/ixvomex spawnbeast blood_wolf 100000");
        GenericSpiritBeast wolf = first(GenericSpiritBeast.class);
        // Health is lowered before every contract in this test, here to a tenth of the maximum.
        wolf.m_21153_(wolf.m_21233_() * 0.1f);
        assertShows(play("/ixvomex companion contract", "/ixvomex companion list"), "BEAST CONTRACT FORMED", "Blood Wolf");
        assertEquals(1, data().getContractData().getCompanionCount());
        assertShows(play("/ixvomex companion summon"), "Blood Wolf §asummoned");
        GenericSpiritBeast pet = first(GenericSpiritBeast.class);
        assertTrue(pet.m_7770_().getString().contains("[Companion]"));
        // saved and loaded again, the companion still knows its owner
        net.minecraft.nbt.CompoundTag saved = new net.minecraft.nbt.CompoundTag();
        pet.m_7380_(saved);
        GenericSpiritBeast reloaded = (GenericSpiritBeast) com.ixvomex.mod.registry.EntityRegistry.SPIRIT_BEAST.get().m_20615_(pet.m_9236_());
        reloaded.m_7378_(saved);
        assertTrue(reloaded.isOwnedBy(game.player));
        // Summon toggles: with the companion already out, it is dismissed and removed from the
        // world.
        assertShows(play("/ixvomex companion summon"), "dismissed");
        assertEquals(0, count(GenericSpiritBeast.class));
        assertShows(play("/ixvomex companion cycle"), "Active companion: §eBlood Wolf");
        // Sacrificing index 0, the only companion, empties the contract list.
        assertShows(play("/ixvomex companion sacrifice 0"), "COMPANION SACRIFICE");
        assertEquals(0, data().getContractData().getCompanionCount());

        // With two companions, switching back re-summons the first; sacrificing it while out removes its beast.
        for (int i = 0; i < 2; i++) {
            // Each of the two wolves is spawned and dropped to 1 health before its contract.
            play("/ixvomex spawnbeast blood_wolf 100000");
            first(GenericSpiritBeast.class).m_21153_(1f);
            play("/ixvomex companion contract");
        }
        play("/ixvomex companion summon", "/ixvomex companion cycle", "/ixvomex companion summon", "/ixvomex companion cycle");
        // After the summon and cycle sequence, the last summon must leave exactly one wolf out.
        // Sacrificing index 0 while it is out removes that entity too.
        assertShows(play("/ixvomex companion summon"), "Blood Wolf §asummoned");
        assertEquals(1, count(GenericSpiritBeast.class));
        play("/ixvomex companion sacrifice 0");
        assertEquals(0, count(GenericSpiritBeast.class));
    }

    @Test
    void job16_guildQuests() {
        // The Quest Board Attendant's lines run the quest commands when clicked.
        play("spawn sect_vendor");
        SectVendorEntity attendant = (SectVendorEntity) game.player.m_9236_().entityList().stream().filter(e -> e instanceof SectVendorEntity).findFirst().orElseThrow();
        attendant.setVendorType(7);
        // Two interact and click rounds accept both quests, each starting at zero progress.
        assertShows(play("interact", "click [Accept] Ring Absorber", "interact", "click [Accept] Beast Hunter"),
                "Quest accepted: §eRing Absorber §7(0/1)", "Beast Hunter §7(0/10)");
        // Level 10 plus one ring meets Ring Absorber's 0/1 goal, while Beast Hunter stays at 0 of
        // 10.
        play("/ixvomex setlevel Player 10", "/ixvomex givering Player blood_wolf 500");
        assertShows(play("/ixvomex quest list"), "Ring Absorber §a[READY TO CLAIM]", "Beast Hunter §7(0/10)");
        assertShows(play("interact", "click [CLAIM] Ring Absorber"), "Ring Absorber complete!", "+8 reputation");
        // The claim pays 8 on top of the fresh character's reputation of 0.
        assertEquals(8, data().getFactionData().getReputation());
        // Abandoning drops the remaining quest, so the list shows none.
        assertShows(play("interact", "click [abandon]", "/ixvomex quest list"), "Abandoned quest: Beast Hunter", "(none");
    }
}
