package com.ixvomex.mod.client;

import com.ixvomex.mod.registry.SoundRegistry;
import com.ixvomex.mod.system.world.DouluoRegion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Region-aware background music. Whenever the player steps into a different
 * named region, the matching track is played. If the region has no track
 * ({@code NON_SOUL}) or the music volume is muted, the director stays silent.
 */
@Mod.EventBusSubscriber(modid = "ixvomex",
        value = Dist.CLIENT)
public final class IxvoMexMusicDirector {

    private IxvoMexMusicDirector() {}

    private static SoundInstance current = null;
    private static DouluoRegion.Region lastRegion = null;
    private static int cooldown = 0;

    private static final int CHECK_INTERVAL = 100; // 5 seconds
    private static final int IDLE_GAP_TICKS = 600; // 30 seconds

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick: only the END phase gets past here.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.m_91104_()) return;

        // Tick cooldown
        if (cooldown > 0) { cooldown--; return; }

        // Reset before any early return below, so a skipped or failed check is retried 100 ticks
        // later.
        cooldown = CHECK_INTERVAL;

        Player player = mc.f_91074_;
        BlockPos pos = player.m_20183_();

        DouluoRegion.Region region;
        try {
            region = DouluoRegion.fromBiome(
                    mc.f_91073_.m_204166_(pos));
        } catch (Throwable ignored) {
            return;
        }

        // Same region and the track is still playing: nothing to do
        if (region == lastRegion && current != null
                && mc.m_91106_().m_120403_(current)) {
            return;
        }

        // Region changed while a track is playing: stop it and wait
        if (region != lastRegion && current != null) {
            mc.m_91106_().m_120399_(current);
            current = null;
            // Cooldown after stopping
            cooldown = IDLE_GAP_TICKS;
            lastRegion = region;
            return;
        }

        // Check muted
        if (mc.f_91066_.m_92147_(SoundSource.MUSIC) <= 0.0F) return;

        SoundEvent track = pickTrack(region);
        if (track == null) {
            lastRegion = region; // still remember so we don't spam
            return;
        }

        current = SimpleSoundInstance.m_119755_(
                track, 1.0F, 0.65F);
        mc.m_91106_().m_120367_(current);
        lastRegion = region;
    }

    public static SoundEvent pickTrack(DouluoRegion.Region region) {
        if (region == null) return null;
        // There is no default branch, so every Region constant needs a case here or the switch
        // expression stops compiling.
        return switch (region) {
            case STAR_DOU         -> SoundRegistry.MUSIC_SPIRIT_FOREST.get();
            case SUNSET           -> SoundRegistry.MUSIC_SUNSET_FOREST.get();
            case EVIL_DEMON       -> SoundRegistry.MUSIC_EVIL_DEMON.get();
            case EXTREME_NORTH    -> SoundRegistry.MUSIC_EXTREME_NORTH.get();
            case SOUL_HUNTING     -> SoundRegistry.MUSIC_SPIRIT_FOREST.get();
            case NON_SOUL         -> null;
        };
    }

    /** Force-stops the current track, if any. */
    public static void stopCurrent() {
        // lastRegion is kept, so the next check in the same region starts its track again unless
        // the volume is muted.
        if (current != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(current);
            current = null;
        }
    }
}
