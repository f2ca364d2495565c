/*
 * Shows the choice that follows a fallen companion and reports it to the server as a
 * SacrificeChoicePacket of 0 (absorb) or 1 (rest) through IxvoMexNetwork. The constructor
 * normalises its inputs. m_7856_ builds both buttons, registers them and keeps them in fields, and
 * m_86600_ advances fadeTimer. m_88315_ uses that timer for a pulsing title, previews the ring
 * tier and the grief change, then labels each button from its live position. m_88315_ dereferences
 * both button fields, so m_7856_ must run before the first draw.
 */
package com.ixvomex.mod.gui;

import com.ixvomex.mod.network.SacrificeChoicePacket;
import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.system.ring.RingColor;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Client screen shown when a companion has fallen.
 *
 * Presents two choices:
 *   1. Absorb their spirit → becomes a soul ring, at the cost of a grief penalty.
 *   2. Let them rest → no penalty, but no ring gained.
 *
 * The chosen option is sent to the server as a SacrificeChoicePacket.
 */
public class SacrificeRitualScreen extends Screen {

    private final String beastName;
    private final String beastId;
    /**
     * Read only by the ring tier preview, where it is raised to at least 100,000.
     */
    private final int beastAge;
    /**
     * Held in 0–50 by the constructor; the grief preview adds 10 to it and caps the result at 50.
     */
    private final int currentGrief;

    /**
     * A float so the partial-tick fraction can be added when drawing; it is never reset while the
     * screen exists.
     */
    private float fadeTimer = 0f;
    /**
     * Kept as fields because m_88315_ places the grey sub-labels from these buttons' positions and
     * sizes.
     */
    private Button absorbBtn;
    private Button restBtn;

    public SacrificeRitualScreen(String beastName, String beastId, int beastAge, int currentGrief) {
        super(Component.m_237113_("Spirit Sacrifice"));
        // A null or empty name falls back to a generic phrase, so the "has fallen" line never
        // shows a blank or null name.
        this.beastName = (beastName == null || beastName.isEmpty()) ? "your companion" : beastName;
        this.beastId = beastId == null ? "" : beastId;
        this.beastAge = beastAge;
        // Clamps grief into 0–50: -5 becomes 0 and 70 becomes 50.
        this.currentGrief = Math.max(0, Math.min(50, currentGrief));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The two 150-wide buttons sit symmetrically about this centre, 60 pixels below cy. Absorb
        // spans cx-165 to cx-15 and rest spans cx+15 to cx+165, which leaves a 30-pixel gap
        // between them.
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;

        // Choice 0 = absorb, 1 = rest
        absorbBtn = Button.m_253074_(
                Component.m_237113_("§d† Absorb as Soul Ring"),
                btn -> {
                    // The packet is sent before m_7379_ runs; the rest handler below follows the
                    // same order with index 1.
                    IxvoMexNetwork.sendToServer(new SacrificeChoicePacket(0));
                    m_7379_();
                })
                .m_252987_(cx - 165, cy + 60, 150, 24)
                .m_253136_();
        restBtn = Button.m_253074_(
                Component.m_237113_("§7Let Them Rest"),
                btn -> {
                    IxvoMexNetwork.sendToServer(new SacrificeChoicePacket(1));
                    m_7379_();
                })
                .m_252987_(cx + 15, cy + 60, 150, 24)
                .m_253136_();

        m_142416_(absorbBtn);
        m_142416_(restBtn);
    }

    @Override
    public boolean m_7043_() { return true; }

    @Override
    public boolean m_6913_() { return false; }

    // The ritual pauses the game, so the timer counts the screen's own ticks.
    @Override
    public void m_86600_() {
        super.m_86600_();
        // The draw code adds the partial fraction to this count so the pulse moves smoothly
        // between ticks; the sine repeats about every 126 ticks (2π / 0.05).
        fadeTimer++;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {

        // Dim dark overlay
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0000000);

        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;

        // The sine is scaled into 0.4–1.0, and fadeTimer grows by one on every tick.
        float pulse = (float) (Math.sin((fadeTimer + partial) * 0.05) * 0.3 + 0.7);
        int titleColor = 0xFFFF66AA;
        // Shift binds tighter than &, so only the top byte survives: a pulse of 0.7 gives 178,
        // which is 0xB2000000, and a pulse of 1.0 gives 0xFF000000.
        int titleAlpha = (int) (pulse * 255.0F) << 24 & ~0xFFFFFF;
        // The fixed RGB of titleColor is joined with the pulsing alpha, so only the title's
        // opacity changes over time.
        graphics.m_280653_(f_96547_, Component.m_237113_("§d† Sacrifice Ritual †"), cx, cy - 110, (titleColor & 0xFFFFFF) | titleAlpha);
        graphics.m_280653_(f_96547_,
                Component.m_237113_("§fYour §e" + beastName + "§f has fallen."),
                cx, cy - 80, 0xFFFFFFFF);
        graphics.m_280653_(f_96547_,
                Component.m_237113_("§7The wind stills. Your martial soul trembles."),
                cx, cy - 55, 0xFFBBBBBB);
        graphics.m_280653_(f_96547_,
                Component.m_237113_("§7Will you absorb their spirit as a soul ring,"),
                cx, cy - 40, 0xFFBBBBBB);
        graphics.m_280653_(f_96547_,
                Component.m_237113_("§7or let them rest in peace?"),
                cx, cy - 25, 0xFFBBBBBB);

        // Ring tier preview
        RingColor col = RingColor.fromAge(Math.max(beastAge, 100_000));
        // The age given to fromAge above is floored at 100,000, so an age of 5,000 is previewed as
        // 100,000; ORing in 0xFF000000 then forces the colour to full opacity.
        int colHex = col.getHexColor() | 0xFF000000;
        graphics.m_280653_(f_96547_,
                Component.m_237113_("§8Ring tier: §r" + col.getDisplayName() +
                                  " §7(100,000-year, §dmutated§7, +300% stats)"),
                cx, cy + 5, colHex);

        // Grief warning / current
        String griefText;
        // The preview adds 10 and stops at 50: a grief of 20 previews 30, and 45 previews 50.
        int nextGrief = Math.min(50, currentGrief + 10);
        if (currentGrief == 0) {
            griefText = "§cAbsorption cost: permanent §l-10%§r§c to all stats";
        } else {
            griefText = "§cGrief accrual: §l" + currentGrief + "% → " + nextGrief + "%§r§c (cap: 50%)";
        }
        graphics.m_280653_(f_96547_,
                Component.m_237113_(griefText),
                cx, cy + 25, 0xFFFF6666);
        // True whenever currentGrief is 40 or more, since 40 + 10 already reaches the cap.
        if (nextGrief >= 50) {
            graphics.m_280653_(f_96547_,
                    Component.m_237113_("§4§oYou will feel nothing new. The wound is already full."),
                    cx, cy + 40, 0xFF990000);
        }

        // Runs after the overlay and body text but before the sub-labels, so those labels are
        // painted over whatever the parent draws.
        super.m_88315_(graphics, mouseX, mouseY, partial);

        // Button tooltips via secondary labels
        graphics.m_280653_(f_96547_,
                Component.m_237113_("§8+ legendary ring, §cgrief penalty"),
                absorbBtn.m_252754_() + absorbBtn.m_5711_() / 2, absorbBtn.m_252907_() + absorbBtn.m_93694_() + 4,
                0xFF888888);
        // Each sub-label is centred on m_252754_ plus half of m_5711_ and sits at m_252907_ plus
        // m_93694_ plus 4, just below its button.
        graphics.m_280653_(f_96547_,
                Component.m_237113_("§8No ring. No cost."),
                restBtn.m_252754_() + restBtn.m_5711_() / 2, restBtn.m_252907_() + restBtn.m_93694_() + 4,
                0xFF888888);
    }
}
