package com.ixvomex.mod.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ScreenEvent;

/**
 * Soul Land main-menu overlay.
 *
 * <p>Vanilla's main-menu widgets stay (singleplayer / multiplayer /
 * options / quit) — we only:
 * <ol>
 *   <li>overlay our own logo PNG near the top of the screen,</li>
 *   <li>draw a pulsing golden splash line under the logo,</li>
 *   <li>draw a small tribute banner in the bottom-left corner.</li>
 * </ol>
 * We paint on top of the screen via {@link ScreenEvent.Render.Post}.
 */
public final class IxvoMexTitleScreen {

    private IxvoMexTitleScreen() {}

    private static final ResourceLocation LOGO =
            new ResourceLocation("ixvomex", "textures/gui/title/soul_land_logo.png");

    /** Source PNG dims (512 x 160). */
    private static final int LOGO_W = 512;
    private static final int LOGO_H = 160;

    /** Tagline picked on first render so it sticks for the whole session. */
    private static final String[] SPLASHES = {
            "Awaken your Martial Soul!",
            "Will yours shake the heavens?",
            "Hunt the rings. Become a God.",
            "We only take monsters.",
            "Endure the Heavenly Tribulation!",
            "Nine rings. One legend.",
            "Bluesilver Grass to World-Ender.",
            "The Great Star Dou Forest awaits.",
            "For the Tang Sect!",
            "Cultivate. Break through. Ascend."
    };
    private static String splash = null;

    public static void onTitleRender(ScreenEvent.Render.Post event) {
        // Only operate on the vanilla TitleScreen — leave every other
        // menu alone.
        if (!(event.getScreen() instanceof TitleScreen)) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;

        GuiGraphics g = event.getGuiGraphics();
        int sw = event.getScreen().f_96543_;

        if (splash == null) {
            // Math.random() is below 1.0, so the index always stays within 0..SPLASHES.length-1.
            splash = SPLASHES[(int) (Math.random() * SPLASHES.length)];
        }

        // ---- 1) Scale logo to ~46% screen width and centre horizontally,
        //         start at y=18 ----
        int drawW = Math.max(260, Math.min(440, (int) (sw * 0.46)));
        // Keeps the 512:160 aspect. For example, a 1000 px wide screen gives drawW 440 (clamped
        // from 460), drawH 137 and lx 280.
        int drawH = drawW * LOGO_H / LOGO_W;
        int lx = (sw - drawW) / 2;
        int ly = 18;
        // Each section has its own try, so a failure in one still lets the others draw.
        try {
            RenderSystem.enableBlend();
            g.m_280411_(LOGO, lx, ly, drawW, drawH,
                    0f, 0f, LOGO_W, LOGO_H, LOGO_W, LOGO_H);
        } catch (Throwable ignored) {}

        // ---- 2) Pulsing golden subtitle ----
        try {
            long wall = System.currentTimeMillis();
            float t = (wall % 2000) / 2000f;
            // pulse swings between 0.5 and 1.0 over a 2-second period; at its peak the colour is
            // 0xFFFFD278.
            float pulse = 0.75f + 0.25f * (float) Math.sin(t * Math.PI * 2.0);
            int gold = 0xFF000000
                    | ((int)(255 * pulse)) << 16
                    | ((int)(210 * pulse)) << 8
                    | ((int)(120 * pulse));
            int tw = mc.f_91062_.m_92895_(splash);
            // Centred by the measured text width and placed 6 px above the logo's bottom edge.
            g.m_280056_(mc.f_91062_, splash,
                    (sw - tw) / 2, ly + drawH - 6, gold, true);
        } catch (Throwable ignored) {}

        // ---- 3) Bottom corner banner ----
        try {
            int sh = event.getScreen().f_96544_;
            // The section-sign formatting codes inside the text set its colours.
            g.m_280614_(mc.f_91062_, Component.m_237113_(
                            "\u00a76Soul Land \u00a77\u00b7 Douluo Dalu tribute"),
                    4, sh - 20, 0xFFAAAAAA, true);
        } catch (Throwable ignored) {}
    }
}
