package com.ixvomex.mod;

import com.ixvomex.mod.system.bone.SoulBoneSlot;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import host.Game;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Every job test plays the one shared game the way the start does: lines typed by the player.
 * Each test begins from a fresh character at spawn in the overworld.
 */
public abstract class GameTestBase {
    protected static Game game;
    /** What the start printed while it booted the mod and the player joined. */
    protected static String started;

    @BeforeEach
    void freshPlayer() throws Exception {
        if (started == null) {
            started = printed(() -> {
                try {
                    Game.shared();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            System.out.print(started);
        }
        game = Game.shared();
        if (game.mc.f_91080_ != null) game.run("close");
        if (!game.player.m_6084_()) game.run("respawn");
        ServerPlayer p = game.player;
        if (p.m_9236_().m_46472_() != Level.f_46428_) p.m_8999_(game.server.m_129783_(), 0.5, 65, 0.5, 0, 0);
        game.run("/ixvomex reset Player");
        // reset keeps what an empty tag doesn't name (bones, quests, faction, sect...): start from new data
        data().deserializeNBT(new CultivationData().serializeNBT());
        for (SoulBoneSlot slot : SoulBoneSlot.values()) data().setSoulBone(slot, null);
        game.run("tp 0.5 65 0.5");
        for (Level level : game.server.levels.values())
            for (Entity e : level.entityList().toArray(new Entity[0]))
                if (!(e instanceof ServerPlayer)) e.m_146870_();
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) p.m_150109_().m_6836_(i, ItemStack.f_41583_);
        p.m_21219_();
        p.m_21153_(p.m_21233_());
    }

    /** Plays the lines in order and returns all they printed. */
    protected static String play(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(game.run(line));
        return out.toString();
    }

    protected static CultivationData data() {
        return CultivationCapability.get(game.player).orElseThrow(IllegalStateException::new);
    }

    /** Swaps the random source held in the named field of owner (or a superclass) for one seeded with seed, so a roll is certain. */
    protected static void seed(Object owner, String field, long seed) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
            try {
                java.lang.reflect.Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                f.set(owner, net.minecraft.util.RandomSource.m_216335_(seed));
                return;
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        throw new IllegalArgumentException("no field " + field);
    }

    /** What the game prints while the action runs (for what no typed line does). */
    protected static String printed(Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            action.run();
        } finally {
            System.setOut(console);
        }
        return buf.toString();
    }

    protected static void assertShows(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), () -> "expected \"" + part + "\" in:\n" + out);
    }
}
