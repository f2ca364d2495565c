/*
 * Builds a settings screen whose buttons and sliders write straight into the cinematic config
 * values as the player changes them. Every toggle and slider calls markDirty after a successful
 * write, and closing the screen flushes the config once through flushIfDirty before returning to
 * the parent screen. Each slider keeps a 0..1 position and maps it to and from its config range.
 * The constructors read the current config value to place the slider, then build the label from
 * that position.
 */
package com.ixvomex.mod.gui;

import com.ixvomex.mod.config.IxvoMexConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Player-facing tweak UI for the skill cast cinematic system. Backed by
 * {@link IxvoMexConfig} values. Changes are written to the config values
 * right away and the config is saved when the screen closes.
 */
public class CinematicSettingsScreen extends Screen {

    private final Screen parent;
    /**
     * Static, so one flag covers every open instance and the nested slider classes; volatile makes
     * writes from any thread visible to the flush check.
     */
    private static volatile boolean dirty = false;

    public CinematicSettingsScreen(Screen parent) {
        super(Component.m_237113_("Skill Cast Cinematic Settings"));
        this.parent = parent;
    }

    private static void markDirty() { dirty = true; }
    /**
     * Saving goes through the intensity value's save call no matter which setting changed; the
     * flag is cleared afterwards even if the save threw.
     */
    private static void flushIfDirty() {
        if (!dirty) return;
        try { IxvoMexConfig.CINEMATIC_INTENSITY.save(); } catch (Throwable ignored) {}
        dirty = false;
    }

    @Override
    protected void m_7856_() {
        // Two-column rows put the left widget at cx - btnW - 4 and the right at cx + 4, leaving an
        // 8px gap around the centre; single widgets are centred with cx - btnW / 2.
        int cx = this.f_96543_ / 2;
        int y  = 40;
        // Rows are 26 apart while widgets are 20 high, leaving 6px between rows.
        int rowH = 26;
        int btnW = 200;

        // Intensity slider — single row, centered
        this.m_142416_(new IntensitySlider(cx - btnW / 2, y, btnW, 20));
        y += rowH;

        // Show self / others toggles — two columns
        this.m_142416_(toggleButton(cx - btnW - 4, y, btnW,
                "Show Own Cinematic",     IxvoMexConfig.CINEMATIC_SHOW_SELF));
        this.m_142416_(toggleButton(cx + 4, y, btnW,
                "Show Others' Cinematic", IxvoMexConfig.CINEMATIC_SHOW_OTHERS));
        y += rowH;

        this.m_142416_(toggleButton(cx - btnW - 4, y, btnW,
                "Hide in First-Person",     IxvoMexConfig.CINEMATIC_HIDE_IN_FIRST_PERSON));
        this.m_142416_(toggleButton(cx + 4, y, btnW,
                "Hide at Low HP",           IxvoMexConfig.CINEMATIC_HIDE_AT_LOW_HEALTH));
        y += rowH;

        this.m_142416_(toggleButton(cx - btnW / 2, y, btnW,
                "Camera Shake", IxvoMexConfig.CINEMATIC_CAMERA_SHAKE));
        y += rowH;

        // Double sliders
        this.m_142416_(new DoubleSlider(cx - btnW - 4, y, btnW, 20,
                "Duration", IxvoMexConfig.CINEMATIC_DURATION_SCALE, 0.25, 3.0));
        this.m_142416_(new DoubleSlider(cx + 4, y, btnW, 20,
                "Size", IxvoMexConfig.CINEMATIC_SIZE_SCALE, 0.3, 2.0));
        y += rowH;

        this.m_142416_(new DoubleSlider(cx - btnW - 4, y, btnW, 20,
                "Max Distance", IxvoMexConfig.CINEMATIC_MAX_DISTANCE, 0, 256));
        this.m_142416_(new DoubleSlider(cx + 4, y, btnW, 20,
                "Low HP Threshold", IxvoMexConfig.CINEMATIC_LOW_HEALTH_THRESHOLD, 0, 1));
        y += rowH;

        this.m_142416_(new IntSlider(cx - btnW / 2, y, btnW, 20,
                "Max Simultaneous", IxvoMexConfig.CINEMATIC_QUEUE_MAX, 1, 64));
        // Adds 12 extra pixels so the Back button sits apart from the settings rows.
        y += rowH + 12;

        // Back
        this.m_142416_(Button.m_253074_(CommonComponents.f_130655_,
                        b -> this.m_7379_())
                .m_252987_(cx - 60, y, 120, 20)
                .m_253136_());
    }

    /** Generic boolean toggle button. */
    private Button toggleButton(int x, int y, int w, String label,
                                 ForgeConfigSpec.BooleanValue cfg) {
        // The handler flips the value, marks the screen dirty, and only then rebuilds the label,
        // so the label reads the new state.
        return Button.m_253074_(buildToggleLabel(label, cfg), b -> {
            cfg.set(!cfg.get());
            markDirty();
            b.m_93666_(buildToggleLabel(label, cfg));
        }).m_252987_(x, y, w, 20).m_253136_();
    }

    private Component buildToggleLabel(String label, ForgeConfigSpec.BooleanValue cfg) {
        boolean on;
        // If the config cannot be read, the label falls back to showing ON.
        try { on = cfg.get(); } catch (Throwable t) { on = true; }
        return Component.m_237113_(label + ": " + (on ? "§aON" : "§7OFF"));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The background is drawn first, then the title and subtitle, and super last so the
        // widgets paint over the text.
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 14, 0xFFD700);
        g.m_280137_(this.f_96547_, "§7Adjust how skill cast cinematics appear",
                this.f_96543_ / 2, 26, 0xAAAAAA);
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public void m_7379_() {
        // Saves before switching screens so changes persist even though each edit only touched the
        // in-memory value.
        flushIfDirty();
        if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
    }

    // ─── Intensity slider ─────────────────────────────────────────────────────

    /** Slider variant of the intensity cycle. Snaps to int 0..3. Drag to pick a level. */
    private static class IntensitySlider extends net.minecraft.client.gui.components.AbstractSliderButton {
        /**
         * Both arrays are indexed by the intensity level 0..3 and must stay the same length.
         */
        private static final String[] LABELS = {"OFF","SUBTLE","NORMAL","EXTREME"};
        private static final int[]   COLORS  = {0xAA8888,0xBBBBDD,0xFFD700,0xFF6644};

        IntensitySlider(int x, int y, int w, int h) {
            // The starting position is level / 3, so a level of 2 starts at about 0.667; if the
            // read fails, level 2 is used.
            super(x, y, w, h, Component.m_237119_(), readIntensity() / 3.0);
            // Called here because the label passed to super is empty until this runs.
            m_5695_();
        }

        private static int readIntensity() {
            try { return IxvoMexConfig.CINEMATIC_INTENSITY.get(); } catch (Throwable t) { return 2; }
        }

        @Override
        protected void m_5695_() {
            // Position 0.5 gives 1.5, which rounds to 2, NORMAL; the clamp keeps the array index
            // inside 0..3.
            int v = (int) Math.round(this.f_93577_ * 3);
            v = Math.max(0, Math.min(3, v));
            int color = COLORS[v];
            this.m_93666_(Component.m_237113_("Intensity: ")
                    .m_7220_(Component.m_237113_(LABELS[v]).m_130938_(s -> s.m_178520_(color))));
        }

        @Override
        protected void m_5697_() {
            try {
                // Uses the same rounding as the label, so the stored level always matches what the
                // slider shows.
                int v = (int) Math.round(this.f_93577_ * 3);
                v = Math.max(0, Math.min(3, v));
                IxvoMexConfig.CINEMATIC_INTENSITY.set(v);
                markDirty();
            } catch (Throwable ignored) {}
        }
    }

    // ─── Slider widgets ───────────────────────────────────────────────────────

    private static class DoubleSlider extends AbstractSliderButton {
        private final String label;
        private final ForgeConfigSpec.DoubleValue cfg;
        private final double min, max;

        DoubleSlider(int x, int y, int w, int h, String label,
                     ForgeConfigSpec.DoubleValue cfg, double min, double max) {
            // If the config read fails, the midpoint of min and max is used; normalize clamps the
            // result into 0..1.
            super(x, y, w, h, Component.m_237119_(), normalize(readVal(cfg, (min + max) / 2), min, max));
            this.label = label;
            this.cfg = cfg;
            this.min = min;
            this.max = max;
            m_5695_();
        }

        private static double readVal(ForgeConfigSpec.DoubleValue v, double def) {
            try { return v.get(); } catch (Throwable t) { return def; }
        }
        private static double normalize(double v, double min, double max) {
            // For Duration (0.25..3.0), a value of 1.0 gives (1.0 - 0.25) / 2.75 ≈ 0.273; values
            // outside the range are pinned to the ends.
            return Math.max(0, Math.min(1, (v - min) / (max - min)));
        }
        /**
         * This is the inverse of normalize; a position of 0.273 on Duration maps back to about
         * 1.0.
         */
        private double denormalize() { return min + f_93577_ * (max - min); }

        @Override
        protected void m_5695_() {
            this.m_93666_(Component.m_237113_(label + ": " +
                    String.format("%.2f", denormalize())));
        }

        @Override
        protected void m_5697_() {
            try {
                // Any exception from set is swallowed, and the dirty flag is then left unchanged.
                cfg.set(denormalize());
                markDirty();
            } catch (Throwable ignored) {}
        }
    }

    private static class IntSlider extends AbstractSliderButton {
        private final String label;
        private final ForgeConfigSpec.IntValue cfg;
        private final int min, max;

        IntSlider(int x, int y, int w, int h, String label,
                  ForgeConfigSpec.IntValue cfg, int min, int max) {
            // The fallback uses integer division, so for 1..64 the default is 32, not 32.5.
            super(x, y, w, h, Component.m_237119_(), normalize(readVal(cfg, (min + max) / 2), min, max));
            this.label = label;
            this.cfg = cfg;
            this.min = min;
            this.max = max;
            m_5695_();
        }

        private static int readVal(ForgeConfigSpec.IntValue v, int def) {
            try { return v.get(); } catch (Throwable t) { return def; }
        }
        private static double normalize(int v, int min, int max) {
            // The cast to double comes before the division, which keeps fractions that integer
            // division would drop.
            return Math.max(0, Math.min(1, (double)(v - min) / (max - min)));
        }
        /**
         * Rounds to the nearest step, so for 1..64 a position of 0.5 gives 1 + 31.5 = 32.5, which
         * rounds to 33.
         */
        private int denormalize() { return (int) Math.round(min + f_93577_ * (max - min)); }

        @Override
        protected void m_5695_() {
            this.m_93666_(Component.m_237113_(label + ": " + denormalize()));
        }

        @Override
        protected void m_5697_() {
            try {
                // The stored integer is the same value the label shows, because both come from
                // denormalize.
                cfg.set(denormalize());
                markDirty();
            } catch (Throwable ignored) {}
        }
    }
}
