/*
 * Checks item refusal rules. Each test puts a stack in the main hand, either built by hand or
 * given by command, uses it through play(), and asserts the message and whether the stack was kept
 * or spent. useRing() and useBone() build their stacks directly so any age or slot can be tried.
 * One test seeds the player's random to make the overreach roll come out the same every run.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.registry.ItemRegistry;
import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.skill.SoulSkillType;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ItemRulesTest extends GameTestBase {

    private static ItemStack hand() {
        return game.player.m_21120_(InteractionHand.MAIN_HAND);
    }

    /**
     * Builds a white soul ring whose BeastId, BeastName and BeastAge tags carry a blood wolf of
     * the given age, puts it in the main hand, uses it and returns the output.
     */
    private static String useRing(int age) {
        ItemStack ring = new ItemStack(ItemRegistry.WHITE_SOUL_RING.get());
        CompoundTag tag = ring.m_41784_();
        tag.m_128359_("BeastId", "blood_wolf");
        tag.m_128359_("BeastName", "Blood Wolf");
        tag.m_128405_("BeastAge", age);
        game.player.m_21008_(InteractionHand.MAIN_HAND, ring);
        return play("use");
    }

    private static String useBone(SoulBoneSlot slot) {
        // Each bone is named after its slot's id and display name and is 200,000 years old. The
        // ELEMENTAL_BURST skill is attached directly, with no generator involved.
        SoulBone bone = new SoulBone("test_" + slot.getId(), "Test " + slot.getDisplayName(), slot, "Test Ape", 200_000, SoulSkillType.PHYSICAL)
                .setSkill("Test Smash", "A test skill", SoulBone.SkillMechanic.ELEMENTAL_BURST, 10f, 100, 20f);
        game.player.m_21008_(InteractionHand.MAIN_HAND, SoulBoneItem.createStack(bone));
        return play("use");
    }

    @Test
    void ringAgeIsCheckedAgainstTheNextSlot() {
        // Before any martial soul is awakened, even a slot-1 age is refused.
        assertShows(useRing(50), "awaken your Martial Soul first");
        play("/ixvomex awaken Player blue_silver_grass", "/ixvomex setinnate Player 10", "/ixvomex setlevel Player 9");
        // With innate 10 and level 9, 5 years is too young and 6000 too old for slot 1. 50 fits
        // the slot, but the level-10 gate still refuses it.
        assertShows(useRing(5), "age inappropriate for ring slot 1");
        assertShows(useRing(6000), "age inappropriate for ring slot 1");
        assertShows(useRing(50), "You need Level §e10");
        assertEquals(0, data().getSoulRings().size());
        // Every refusal above leaves the ring in hand.
        assertFalse(hand().m_41619_(), "a refused ring is kept");
        play("/ixvomex setlevel Player 10");
        // 3000 years is 3x slot 1's 999: base 1 - 2*0.4, +0.01 for level 10, no talent bonus at 10.
        // The player's random, seeded 0, first draws 0.73: above 0.21, so the overreach fails.
        seed(game.player, "f_19796_", 0);
        String out = useRing(3000);
        assertShows(out, "OVERREACH WARNING", "Survival chance: §c21%", "OVERREACH FAILURE");
        // The failed overreach adds 25 foundation instability and absorbs no ring.
        assertEquals(25, data().getFoundationInstability());
        assertEquals(0, data().getSoulRings().size());
        assertTrue(hand().m_41619_(), "a failed overreach still uses the ring");
    }

    @Test
    void soulBoneSlotRules() {
        // Levels below 100 are refused with the rank message, level 100 is still refused as below
        // God rank, and only at 101 is the external bone taken.
        assertShows(useBone(SoulBoneSlot.EXTERNAL), "requires God rank (Lv.100+)");
        play("/ixvomex setlevel Player 100");
        assertShows(useBone(SoulBoneSlot.EXTERNAL), "cannot be filled below God rank");
        assertNull(data().getSoulBone(SoulBoneSlot.EXTERNAL));
        play("/ixvomex setlevel Player 101");
        assertShows(useBone(SoulBoneSlot.EXTERNAL), "SOUL BONE ABSORBED");
        assertNotNull(data().getSoulBone(SoulBoneSlot.EXTERNAL));
        assertShows(useBone(SoulBoneSlot.SKULL), "SOUL BONE ABSORBED");
        // A second skull bone hits the filled slot; the message names the bone already there,
        // "Test Skull".
        String out = useBone(SoulBoneSlot.SKULL);
        assertShows(out, "slot already contains", "Test Skull");
        assertFalse(hand().m_41619_(), "a refused bone is kept");
    }

    @Test
    void ritualItemsNeedMeditation() {
        // Outside meditation the bloom fails and the stack of 1 stays; after the meditation key it
        // refines for +520 and is used up.
        String out = play("give celestial_dragon_bloom", "use");
        assertShows(out, "too potent", "[use] FAIL");
        assertEquals(1, hand().m_41613_());
        out = play("key meditation", "use");
        assertShows(out, "+520 Bloodline Essence", "[Ritual Refinement]");
        assertTrue(hand().m_41619_());
    }

    @Test
    void hiddenWeaponGates() {
        assertShows(play("give dragon_beard_needle", "use"), "Requires Soul Power Lv.10");
        play("/ixvomex setlevel Player 10");
        data().setCurrentSpiritPower(1);
        // The needle needs 2 spirit power and the player has 1, so the shot is refused.
        assertShows(play("use"), "Not enough Spirit Power! Need 2 (have 1)");
        assertFalse(game.player.m_36335_().m_41519_(ItemRegistry.DRAGON_BEARD_NEEDLE.get()), "a refused shot sets no cooldown");
        play("/ixvomex setlevel Player 70");
        data().setCurrentSpiritPower(data().getMaxSpiritPower());
        float sp = data().getCurrentSpiritPower();
        assertShows(play("give yamas_invitation", "use"), "Yama's Invitation consumed!");
        // Yama's Invitation costs 60 spirit power from a full bar, checked to within 0.5.
        assertEquals(sp - 60, data().getCurrentSpiritPower(), 0.5f);
        assertTrue(hand().m_41619_(), "a consumable hidden weapon is used up");
    }

    @Test
    void divineWeaponAnswersOnlyItsPath() {
        assertShows(play("give sea_god_trident", "use"), "have not inherited the §bSea God");
        data().setDivineInheritance("ASURA_GOD");
        // A different divine path (ASURA_GOD) is refused just like no path, and neither grants the
        // effect.
        assertShows(play("use"), "have not inherited");
        assertFalse(game.player.m_21023_(MobEffects.f_19608_));
        data().setDivineInheritance("SEA_GOD");
        assertShows(play("use"), "The tides answer your call");
        assertTrue(game.player.m_21023_(MobEffects.f_19608_));
    }

    @Test
    void spaceRingRejectsAnotherOwner() {
        ItemStack ring = new ItemStack(ItemRegistry.SPACE_RING_BASIC.get());
        // The ring is pre-bound to a random UUID named "Stranger", so its owner can't be the test
        // player.
        ring.m_41784_().m_128362_("Owner", UUID.randomUUID());
        ring.m_41784_().m_128359_("OwnerName", "Stranger");
        game.player.m_21008_(InteractionHand.MAIN_HAND, ring);
        assertShows(play("use"), "bound to §eStranger", "rejects your touch");
        // The refused ring leaves the player in the starting dimension.
        assertEquals(Level.f_46428_, game.player.m_9236_().m_46472_());
    }

    @Test
    void itemRefusals() {
        assertShows(play("give ancient_spirit_incense", "use"), "Requires Soul Power Lv.60+");
        assertEquals(1, hand().m_41613_());
        String out = play("give shrek_recruitment_letter", "use");
        // In the default world no academy is found, and the letter stays in hand.
        assertShows(out, "No Shrek Academy nearby");
        assertEquals(1, hand().m_41613_(), "the letter is kept when nothing is found");
        play("/ixvomex spawnbeast blood_wolf 50");
        // At the starting level the root fails as "too shallow". At level 10 the wolf, never
        // weakened, resists with its will, and no companion is bound.
        assertShows(play("give spirit_contract_root", "interact"), "too shallow");
        play("/ixvomex setlevel Player 10");
        assertShows(play("interact"), "will is still too strong");
        assertFalse(data().getCompanion().hasCompanion());
    }
}
