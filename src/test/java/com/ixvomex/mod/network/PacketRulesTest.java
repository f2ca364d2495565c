/*
 * Checks the packet layer: every packet in the sample list must decode exactly the bytes it
 * encoded, and the server handlers for breakthrough, skill, technique and ability packets must
 * print the expected refusals and apply throttles and Spirit Power costs. The send helper captures
 * System.out while IxvoMexNetwork.sendToServer runs, so a test can assert on the handler's printed
 * text. The encode helper finds a packet's encode method by reflection, and bytes drains a buffer
 * for comparison. Player state comes from play commands and data(), inherited from GameTestBase.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.GameTestBase;
import com.ixvomex.mod.registry.ItemRegistry;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Rules the key and screen jobs rest on: the wire format, throttles, costs and guards of the packets. */
class PacketRulesTest extends GameTestBase {

    /** Sends a client-to-server packet through the mod's channel; returns what the server printed. */
    private static String send(Object msg) {
        // The real stdout is kept so the finally block can restore it even if sending throws;
        // otherwise later output would keep going into this buffer.
        PrintStream console = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on so everything printed is in buf before toString reads it.
        System.setOut(new PrintStream(buf, true));
        try {
            IxvoMexNetwork.sendToServer(msg);
        } finally {
            System.setOut(console);
        }
        // Only text printed while sendToServer runs is captured; anything printed on later ticks
        // is not.
        return buf.toString();
    }

    /** A packet's encode: static (packet, buffer) or on the packet itself. */
    private static void encode(Object msg, FriendlyByteBuf buf) throws Exception {
        Class<?> c = msg.getClass();
        try {
            // The static form is tried first, and getMethod throws NoSuchMethodException when the
            // class has no public static encode(packet, buffer), which falls through to the
            // instance form.
            c.getMethod("encode", c, FriendlyByteBuf.class).invoke(null, msg, buf);
        } catch (NoSuchMethodException onThePacket) {
            c.getMethod("encode", FriendlyByteBuf.class).invoke(msg, buf);
        }
    }

    /**
     * Reads one byte at a time until readByte throws IndexOutOfBoundsException at the end; this
     * consumes the buffer, so a second call on it returns an empty list.
     */
    private static List<Byte> bytes(FriendlyByteBuf buf) {
        List<Byte> out = new ArrayList<>();
        try {
            while (true) out.add(buf.readByte());
        } catch (IndexOutOfBoundsException end) {
            return out;
        }
    }

    @Test
    void everySentPacketReadsBackWhatItWrote() throws Exception {
        // A level, a 700-year ring and a soul bone give the sync packets non-empty lists and
        // fields to carry.
        play("/ixvomex setmartialsoul Player HELL_WHITE_TIGER", "/ixvomex setlevel Player 45",
                "/ixvomex givering Player blood_wolf 700", "/ixvomex givebone Player hell_white_tiger 200000 2");
        data().setDouluoTitle("Tester");
        UUID id = UUID.randomUUID();
        List<Object> samples = List.of(new SyncCultivationPacket(data()), new SyncSoulRingsPacket(data().getSoulRings()),
                new RingAbsorptionEffectPacket(1.5, 64.25, -3.75, 1234), new SkillActivationEffectPacket(2.5, 66, 7.5, 3, 4),
                new SkillCastCinematicPacket(id, "blood_wolf", 3, 1, 4, true),
                new TrueMartialSoulPacket(9, true, "Phoenix"), new SyncSoulBonesPacket(data().getAllSoulBones(), 2),
                new OpenSacrificeRitualPacket("Wolf", "blood_wolf", 120000, 30), new OpenDouluoTitlePacket(),
                new RankCeremonyPacket(90, "Title Douluo"), new OpenAcademyDialoguePacket(2, 31, 400, true, false, 3),
                new TwinSoulCinematicPacket("Phoenix", "BEAST", "Hammer", "TOOL"),
                new ActivateSkillPacket(3), new AscensionChoicePacket(1), new CastSoulSpiritPacket(2, 5),
                new OpenBattleArmorForgePacket(2, 4500, 3, 4), new ForgeBattleArmorPacket(), new BattleArmorDomainPacket(),
                new DragonRealmActionPacket(4), new OpenAscensionChoicePacket(), new StartMeditationPacket(true), new FusionSkillPacket(),
                new ActivateTrueMartialSoulPacket(), new CycleSkillPacket(-1), new SetStatScalePacket(2, 7.5f), new MartialSoulAbilityPacket(),
                new BreakthroughPacket(true), new RingAuraPacket(), new AlchemyCraftPacket(300), new CycleInnatePacket(-1),
                new ActivateInnatePacket(), new CycleBonePacket(-1), new ActivateBonePacket(true), new ActivateTechniquePacket(3),
                new ActivateDomainPacket(), new SacrificeChoicePacket(1), new SetDouluoTitlePacket("Storm Blade"),
                new AcademyTrainingPacket(3, 2), new CastFeatPacket("tang_san_feat"), new SetInfusionPacket("feat_x"));
        // Each packet's own encode and decode, as the channel registers them.
        for (Object msg : samples) {
            // The message is encoded twice because decode consumes wire, while original stays
            // intact for comparison with the re-encoded copy.
            FriendlyByteBuf wire = new FriendlyByteBuf(), original = new FriendlyByteBuf(), again = new FriendlyByteBuf();
            encode(msg, wire);
            encode(msg, original);
            Object decoded = msg.getClass().getMethod("decode", FriendlyByteBuf.class).invoke(null, wire);
            // Leftover bytes here mean decode read fewer bytes than encode wrote.
            assertTrue(bytes(wire).isEmpty(), msg.getClass().getSimpleName() + " leaves bytes unread");
            encode(decoded, again);
            // Comparing bytes rather than objects works for packets without equals, and it catches
            // any field that decode drops or alters.
            assertEquals(bytes(original), bytes(again), msg.getClass().getSimpleName() + " changes on the way");
        }
    }

    @Test
    void breakthroughPacketOutcomesAndGuards() {
        play("/ixvomex setmartialsoul Player BLUE_SILVER_GRASS", "/ixvomex setlevel Player 10", "tick 100");
        // At level 10 with no gate pending, the handler refuses before looking for a pill.
        assertTrue(send(new BreakthroughPacket(false)).contains("No breakthrough pending."));
        // A full bar at level 10 reaches the gate, so progress stops and the breakthrough becomes
        // pending.
        data().addSoulPowerProgress(1f);
        play("tick 100");
        // Asking for a pill with none held is refused, and the gate stays pending.
        assertTrue(send(new BreakthroughPacket(true)).contains("No Breakthrough Pill in inventory!"));
        assertTrue(data().isBreakthroughPending());
        // The ticks between sends put this attempt past the breakthrough cooldown.
        play("tick 100");
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.BREAKTHROUGH_PILL.get(), 2));
        String blocked = send(new BreakthroughPacket(true));
        // The printed output is the failure message, so a mismatch shows what the server actually
        // said.
        assertTrue(blocked.contains("Pill consumed") && blocked.contains("BREAKTHROUGH BLOCKED"), blocked);
        // The stack started with two pills, so one left proves a blocked attempt still spends a
        // pill.
        assertEquals(1, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "the pill is spent even when blocked");
        // Sent straight after the last attempt with no ticks between, so the cooldown refuses it.
        assertTrue(send(new BreakthroughPacket(false)).contains("Wait before attempting another breakthrough"));
        // None of the attempts above changed the level.
        assertEquals(10, data().getSoulPower());
    }

    @Test
    void throttlesAndSpiritPowerCosts() {
        play("/ixvomex setmartialsoul Player BLUE_SILVER_GRASS", "/ixvomex setlevel Player 40", "/ixvomex givering Player blood_wolf 500");
        data().setPurpleDemonEyesTier(1);
        data().setCurrentSpiritPower(500);
        // Twenty ticks let any earlier throttle expire before the first technique press.
        play("tick 20");
        send(new ActivateTechniquePacket(0));
        send(new ActivateTechniquePacket(0));
        // The XP of 5 after two presses means the first press counted and the second, inside the
        // throttle, did nothing.
        assertEquals(5, data().getPurpleDemonEyesXP(), "a second press within 20 ticks is dropped");
        assertTrue(send(new ActivateSkillPacket(4)).contains("No skill in that slot."));
        data().setCurrentSpiritPower(0);
        play("tick 40");
        // Spirit Power is zeroed again after the ticks, so the checks below start from zero
        // whatever the ticks changed.
        data().setCurrentSpiritPower(0);
        // The ability costs 30 SP, and the refusal message names that cost.
        assertTrue(send(new MartialSoulAbilityPacket()).contains("Not enough Spirit Power! Need 30 SP."));
        assertTrue(send(new ActivateTechniquePacket(0)).contains("Not enough SP!"));
        // A refused technique grants no XP.
        assertEquals(5, data().getPurpleDemonEyesXP());
        // At level 40 the true martial soul is refused with a message naming Soul Power 70, and it
        // stays inactive.
        assertTrue(send(new ActivateTrueMartialSoulPacket()).contains("Soul Power 70"));
        assertFalse(data().isTrueMartialSoulActive());
    }
}
