/*
 * Exercises the mod's items end to end: play() gives and uses them, uses them on blocks or attacks
 * mobs with them. The tests check the resulting chat output, hand stack, player data, cooldowns,
 * effects, entities and world state. level() and nearestBeast() read the player's server level,
 * and weaken() wears a mob down through repeated play("attack") calls. Some tests change shared
 * state: a generator's random is seeded, the overworld's default biome is swapped, and a biome is
 * set at x 3000. Both biome changes are put back in finally blocks.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.entity.beast.GenericSpiritBeast;
import com.ixvomex.mod.entity.companion.SpiritBeastCompanionEntity;
import com.ixvomex.mod.item.armor.CultivationArmorItem;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.bone.SoulBoneGenerator;
import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.skill.SoulSkillType;
import com.ixvomex.mod.system.world.SpiritQiManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ItemJobsTest extends GameTestBase {

    /**
     * The cast lets server-level calls such as SpiritQiManager.get take the level.
     */
    private static ServerLevel level() {
        return (ServerLevel) game.player.m_9236_();
    }

    /**
     * Picks the first GenericSpiritBeast in list order that passes the same check weaker() stops
     * on, and throws when there is none.
     */
    private static LivingEntity nearestBeast() {
        return level().entityList().stream().filter(e -> e instanceof GenericSpiritBeast && e.m_6084_())
                .map(e -> (LivingEntity) e).findFirst().orElseThrow();
    }

    // Hits the nearest mob until its health fraction is at or below the given one.
    private static void weaken(LivingEntity mob, float fraction) {
        // The 400-attack cap keeps a mob that never drops below the fraction from looping forever.
        // With fraction 0 the loop runs until the mob fails the check or the cap is hit.
        for (int i = 0; i < 400 && mob.m_6084_() && mob.m_21223_() / mob.m_21233_() > fraction; i++) play("attack");
    }

    @Test
    void job29_soulRingDroppedByBeastIsAbsorbed() {
        play("/ixvomex awaken Player blue_silver_grass", "/ixvomex setlevel Player 10", "/ixvomex spawnbeast blood_wolf 50");
        LivingEntity wolf = nearestBeast();
        // The position is saved before the kill, so the player can be moved to where the beast
        // fell.
        Vec3 at = wolf.m_20182_();
        weaken(wolf, 0f);
        assertFalse(wolf.m_6084_());
        // The player moves to the saved coordinates and waits 15 ticks before using the main hand.
        // The empty hand checked afterwards shows the dropped ring was picked up and used.
        String out = play("tp " + at.f_82479_ + " " + at.f_82480_ + " " + at.f_82481_, "tick 15", "use");
        assertShows(out, "Soul Ring Absorbed", "Blood Wolf", "Ring: ");
        assertEquals(1, data().getSoulRings().size());
        // 50 is the age given to spawnbeast, carried through the drop into the absorbed ring.
        assertEquals(50, data().getSoulRings().get(0).getBeastAge());
        assertTrue(game.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
    }

    @Test
    void job29_soulBoneFillsItsSlot() throws Exception {
        // A 200,000-year PHYSICAL bone is built directly; its slot is whatever the generator
        // picks, so the checks read bone.getSlot().
        SoulBone bone = SoulBoneGenerator.generate("Titan Ape", "titan_ape", 200_000, SoulSkillType.PHYSICAL);
        game.player.m_21008_(InteractionHand.MAIN_HAND, SoulBoneItem.createStack(bone));
        String out = play("use");
        assertShows(out, "SOUL BONE ABSORBED", bone.getSlot().getDisplayName());
        assertNotNull(data().getSoulBone(bone.getSlot()));
        assertTrue(game.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        // a left-leg bone that grants flight carries the flight skill
        java.lang.reflect.Field rng = SoulBoneGenerator.class.getDeclaredField("RNG");
        rng.setAccessible(true);
        ((java.util.Random) rng.get(null)).setSeed(7);
        int flying = 0;
        for (int i = 0; i < 60; i++) {
            SoulBone leg = SoulBoneGenerator.generate("Wind Wolf", "wind_wolf", 200_000, SoulSkillType.WIND);
            // Only left-leg bones are checked; bones for other slots are skipped.
            if (leg.getSlot() != SoulBoneSlot.LEFT_LEG) continue;
            // The flag and the FLIGHT mechanic must agree both ways, and the skill name is printed
            // on failure.
            assertEquals(leg.grantsFlight(), leg.getMechanic() == SoulBone.SkillMechanic.FLIGHT, leg.getSkillName());
            if (leg.grantsFlight()) flying++;
        }
        // Under seed 7, at least one of the left legs drawn must grant flight, so the loop is not
        // passing on an empty case.
        assertTrue(flying > 0);
    }

    @Test
    void job30_herbRefiningGrantsXp() {
        // Two herbs are given and one is refined, leaving one in hand for the disrupted refining
        // below.
        String out = play("give spirit_herb 2", "use");
        assertShows(out, "Refining", "+15 Cultivation XP", "finished ixvomex:spirit_herb");
        assertEquals(1, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        // A common herb refines in 8 ticks; released after 5, past 20%, its essence is wasted.
        out = play("use 5");
        assertShows(out, "Refinement disrupted! §7Essence wasted.", "released ixvomex:spirit_herb after 5 ticks");
        // The wasted herb is the last one, so the hand ends empty.
        assertTrue(game.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        // Released after 1 tick, under 20%, the herb is preserved and stays in hand.
        out = play("give spirit_herb", "use 1");
        // One tick out of eight is 12.5%, under the 20% line.
        assertShows(out, "Refinement aborted. §8(herb preserved)");
        assertEquals(1, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }

    @Test
    void job31_recipeScrollTeachesARecipe() {
        // Forget the starter recipes, so whatever recipe the blank scroll draws is new.
        data().getDiscoveredRecipes().clear();
        String out = play("give recipe_scroll", "use");
        assertShows(out, "RECIPE DISCOVERED", "Ingredients:");
        // The count is exactly 1, because the starter recipes were cleared before the scroll was
        // used.
        assertEquals(1, data().getDiscoveredRecipeCount());
        assertTrue(game.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        String learned = data().getDiscoveredRecipes().iterator().next();
        // A scroll is built for the recipe just learned, with display name "Known", so its use
        // must hit the already-known branch.
        game.player.m_21008_(InteractionHand.MAIN_HAND, RecipeScrollItem.createScroll(ItemRegistry.RECIPE_SCROLL.get(), learned, "Known"));
        assertShows(play("use"), "You already know this recipe: §eKnown");
        assertEquals(1, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "a known recipe keeps the scroll");
    }

    @Test
    void job32_relicUnlocksSecondAwakening() {
        play("/ixvomex awaken Player blue_silver_grass", "/ixvomex setlevel Player 70");
        String out = play("give blue_silver_emperor_essence", "use");
        assertShows(out, "SECOND AWAKENING");
        // The used relic is recorded by its item id, which is what makes the second use below
        // answer "already awakened".
        assertTrue(data().hasConsumedAwakeningItem("blue_silver_emperor_essence"));
        assertShows(play("give blue_silver_emperor_essence", "use"), "already awakened");
    }

    @Test
    void job33_hiddenWeaponHitsTheMobAhead() {
        play("spawn spirit_beast");
        LivingEntity beast = nearestBeast();
        // Health is read before the shot, so any damage from the dart shows as a drop.
        float before = beast.m_21223_();
        String out = play("give silent_sleeve_dart", "use");
        assertShows(out, "[use] SUCCESS");
        assertTrue(beast.m_21223_() < before, "the dart should hit the beast in front");
        // The dart item must be on cooldown after a successful shot.
        assertTrue(game.player.m_36335_().m_41519_(ItemRegistry.SILENT_SLEEVE_DART.get()));
    }

    @Test
    void job34_weaponAbilities() {
        play("spawn spirit_beast");
        LivingEntity beast = nearestBeast();
        play("give rainstorm_needle_box", "use");
        assertTrue(beast.m_21023_(MobEffects.f_19614_), "needle box poisons foes in range");
        play("give seven_kill_sword", "tick 1", "attack");
        // "tick 1" passes between taking the sword and attacking with it.
        assertTrue(beast.m_21023_(MobEffects.f_19615_), "Seven Kill Sword hits wither");
        play("/ixvomex awaken Player clear_sky_hammer", "/ixvomex setlevel Player 20", "key X");
        // Pressing X with clear_sky_hammer awakened must put the spirit weapon in the main hand.
        assertTrue(game.player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ItemRegistry.SPIRIT_WEAPON.get()));
        float sp = data().getCurrentSpiritPower();
        play("use");
        assertTrue(data().getCurrentSpiritPower() < sp, "the spirit weapon's ability costs SP");
        // the dagger's shadow dash stops before a wall instead of passing into it
        play("tick 20", "key X", "/ixvomex awaken Player shadow_dagger", "tick 100", "key X");
        game.player.m_7678_(40.5, 65, 40.5, 0, 0);
        // Three stacked blocks at x 40, z 43, from y 65 to 67, form a wall in line with the player
        // placed at z 40.5.
        for (int y = 65; y < 68; y++) game.server.m_129783_().m_46597_(new BlockPos(40, y, 43), Blocks.f_50069_.m_49966_());
        assertShows(play("use"), "[use] SUCCESS");
        // The player must end short of z 43 and pass the level check on its bounding box; the z
        // position is printed on failure.
        assertTrue(game.player.m_20189_() < 43 && game.server.m_129783_().m_45756_(game.player, game.player.m_20191_()),
                "z = " + game.player.m_20189_());
    }

    @Test
    void job35_incenseSummonsBeasts() {
        String out = play("give spirit_beast_incense", "use");
        // Every "§" plus the character after it is stripped first, so colour codes can't sit
        // between the number and "spirit beasts".
        Matcher m = Pattern.compile("(\\d+) spirit beasts").matcher(out.replaceAll("§.", ""));
        assertTrue(m.find(), out);
        int told = Integer.parseInt(m.group(1));
        long beasts = level().entityList().stream().filter(e -> e instanceof GenericSpiritBeast).count();
        // The reported count must lie between 8 and 34, both inclusive.
        assertTrue(told >= 8 && told <= 34);
        // Every GenericSpiritBeast in the level is counted, so the count matches only when none
        // existed before the incense was used.
        assertEquals(told, beasts);
    }

    @Test
    void job36_scannerAndLocators() {
        play("/ixvomex spawnbeast blood_wolf 50");
        assertShows(play("give spirit_detector", "use"), "Spirit Detector", "Blood Wolf");
        // The player moves to x 3000 to set the Sea God's Isle biome there, then comes back to the
        // origin to read the map. The finally block sets plains there again so later tests see the
        // usual world.
        play("tp 3000.5 65 0.5", "biome ixvomex:sea_god_isle", "tp 0.5 65 0.5");
        try {
            assertShows(play("give divine_trial_map", "use"), "Divine Trial Map", "Sea God's Isle§7: §f");
        } finally {
            play("tp 3000.5 65 0.5", "biome minecraft:plains", "tp 0.5 65 0.5");
        }
        ServerLevel overworld = game.server.m_129783_();
        ResourceKey<Biome> plains = overworld.defaultBiome;
        // The default biome is swapped to spirit_beast_forest only while the letter is used, and
        // put back in finally even when the assertion fails.
        overworld.defaultBiome = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("ixvomex", "spirit_beast_forest"));
        try {
            String out = play("give shrek_recruitment_letter", "use");
            assertShows(out, "Shrek Academy Recruitment Letter", "The nearest academy is", "Coordinates:");
            assertTrue(game.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        } finally {
            overworld.defaultBiome = plains;
        }
    }

    @Test
    void job37_veinTapRaisesQi() {
        BlockPos pos = new BlockPos(3000, 64, 3000);
        // Two taps are given. Shift-use sets the Qi level to 4 of 5, and the plain use after it
        // activates the tap over 80 blocks, leaving one tap in hand.
        String out = play("give spirit_vein_tap 2", "shift+useon 3000 64 3000");
        assertShows(out, "Qi Level set to", "(4/5)");
        assertShows(play("useon 3000 64 3000"), "Spirit Vein Tap Activated", "80 blocks");
        assertEquals(4, SpiritQiManager.get(level()).getQiDensity(level(), pos));
        assertEquals(1, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }

    @Test
    void job38_spaceRingBindsThenTeleports() {
        // The first use only binds the ring, so the player is still in the starting dimension.
        assertShows(play("give space_ring_basic", "use"), "bound to you");
        assertEquals(Level.f_46428_, level().m_46472_());
        assertShows(play("use"), "Entered Space Ring");
        assertEquals("ixvomex:space_ring", level().m_46472_().m_135782_().toString());
        // 60 ticks pass before each later use, here and in every following step.
        play("tick 60", "use");
        assertEquals(Level.f_46428_, level().m_46472_());
        // Leaving puts the player back within 2 blocks of 0.5, 0.5 on x and z.
        assertTrue(Math.abs(game.player.m_20185_() - 0.5) < 2 && Math.abs(game.player.m_20189_() - 0.5) < 2);
        // A higher-tier ring enlarges the room but the chest inside keeps what it holds.
        play("tick 60", "use");
        // The chest is looked up two blocks along x from the player inside the room, and five
        // items go into its slot 0.
        BlockPos chest = game.player.m_20183_().m_7918_(2, 0, 0);
        ((ChestBlockEntity) level().m_7702_(chest)).m_6836_(0, new ItemStack(Items.f_42415_, 5));
        play("tick 60", "use", "give space_ring_enhanced", "use");
        assertShows(play("use"), "upgraded to Tier 2", "20×20 room");
        // After the Tier 2 upgrade, the chest at the same offset must still hold all 5 items.
        assertEquals(5, ((ChestBlockEntity) level().m_7702_(chest)).m_8020_(0).m_41613_());
    }

    @Test
    void job39_contractRootBindsWeakenedBeast() {
        play("/ixvomex setlevel Player 10", "/ixvomex spawnbeast blood_wolf 50");
        LivingEntity wolf = nearestBeast();
        // The wolf is worn down to a quarter of its health before the root is offered.
        weaken(wolf, 0.25f);
        String out = play("give spirit_contract_root", "interact");
        assertShows(out, "SPIRIT CONTRACT BOUND", "Blood Wolf");
        assertTrue(data().getCompanion().hasCompanion());
        // The wild wolf must not stay as it was: either it fails the alive check or its second
        // check holds.
        assertFalse(wolf.m_6084_() && !wolf.m_213877_());
        assertTrue(level().entityList().stream().anyMatch(e -> e instanceof SpiritBeastCompanionEntity));
    }

    @Test
    void job40_manualPrintsTheGuide() {
        String out = play("give cultivation_manual", "use");
        assertShows(out, "THE PATH OF CULTIVATION", "ESSENTIAL CONTROLS");
        // A second use right away is refused while the manual cools down.
        assertShows(play("use"), "cooling down");
    }

    @Test
    void job41_abyssalRodFishesRelics() {
        assertShows(play("give abyssal_fishing_rod", "use"), "line cast");
        String out = play("use");
        assertShows(out, "caught");
        // The plain catch must be replaced, so its id must not appear in the output.
        assertFalse(out.contains("minecraft:cod"), "the relic catch replaces the plain one");
        assertEquals(0, game.player.m_150109_().m_18947_(Items.f_42526_));
    }

    @Test
    void job42_armorSetRegeneratesSpirit() {
        play("/ixvomex setlevel Player 50");
        // Spirit power is zeroed before each 20-tick window, so the values read after each window
        // compare regeneration without the chestplate and with it.
        data().setCurrentSpiritPower(0);
        play("tick 20");
        float bare = data().getCurrentSpiritPower();
        data().setCurrentSpiritPower(0);
        play("give divine_dao_chestplate", "use", "tick 20");
        float worn = data().getCurrentSpiritPower();
        // the chestplate alone adds 5.0 * 1/4 once per 20 ticks, on top of what the set's cultivation bonus gives
        assertTrue(worn - bare >= 1.25f, "worn " + worn + ", bare " + bare);
        // a weaker faction piece beside three divine pieces leaves the divine set's bonus in place
        play("give divine_dao_helmet", "use", "give divine_dao_leggings", "use", "give shrek_academy_boots", "use");
        // Three divine pieces of four give 0.60 × 3/4 = 0.45, compared to within 1e-6.
        assertEquals(0.60f * 3 / 4, CultivationArmorItem.getTotalCultivationSpeedBonus(game.player), 1e-6);
    }
}
