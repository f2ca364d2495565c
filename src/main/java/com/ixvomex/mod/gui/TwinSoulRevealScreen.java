/*
 * Plays a timed reveal of two martial souls, driven by phaseTick, which m_86600_ raises by one per
 * call. From tick 0 to 39 a growing AWAKENING title is drawn while the background alpha ramps up.
 * From tick 40, two cards drawn by renderSoulCard slide in from the sides over 60 ticks with a
 * cubic ease-out, and sparks join them once they pass halfway. From tick 100 a large title and two
 * lines of text appear, and m_86600_ switches on the Continue button that m_7856_ registered
 * hidden and disabled.
 */
package com.ixvomex.mod.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Full-screen twin martial soul awakening animation.
 */
public class TwinSoulRevealScreen extends Screen {

    private final String firstSoulName;
    private final String secondSoulName;
    private final String firstSoulCategory;
    private final String secondSoulCategory;

    /**
     * Never reset; every phase and the button unlock read this one counter.
     */
    private int phaseTick = 0;
    private Button continueButton;

    /**
     * Name and category alternate per soul here, unlike the field order, so callers pass first
     * name, first category, second name, then second category.
     */
    public TwinSoulRevealScreen(String firstSoulName, String firstSoulCategory,
                                String secondSoulName, String secondSoulCategory) {
        super(Component.m_237113_("Twin Martial Soul Awakening"));
        this.firstSoulName = firstSoulName;
        this.secondSoulName = secondSoulName;
        this.firstSoulCategory = firstSoulCategory;
        this.secondSoulCategory = secondSoulCategory;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Initially hidden, appears after animation
        this.continueButton = Button.m_253074_(Component.m_237113_("§eContinue"), button -> m_7379_())
                .m_252987_(this.f_96543_ / 2 - 60, this.f_96544_ - 50, 120, 22)
                .m_253136_();
        // Both flags start false and m_86600_ sets both true at tick 100; the button is registered
        // now, so no later m_142416_ call is needed.
        this.continueButton.f_93624_ = false;
        this.continueButton.f_93623_ = false;
        this.m_142416_(this.continueButton);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        phaseTick++;
        // Show continue button after full animation plays (total 100 ticks minimum)
        if (phaseTick >= 100 && this.continueButton != null && !this.continueButton.f_93624_) {
            // The null check covers ticks before m_7856_ has built the button, and the f_93624_
            // test makes this switch happen only once.
            this.continueButton.f_93624_ = true;
            this.continueButton.f_93623_ = true;
        }
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6913_() { return phaseTick >= 100; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dark purple background with fade in
        float fadeAlpha = Math.min(1.0f, phaseTick / 40.0f);
        // Alpha ramps to 0xE0 over the first 40 ticks: at tick 20 it is 112 (0x70), giving a
        // background of 0x70050015.
        int bgAlpha = (int)(0xE0 * fadeAlpha);
        int bgColor = (bgAlpha << 24) | 0x050015;
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, bgColor);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        // Phase 1 (0-40 ticks): "AWAKENING" text with golden glow
        if (phaseTick < 40) {
            float scale = 0.5f + (phaseTick / 40.0f);
            String title = "§6§lAWAKENING";
            int titleW = this.f_96547_.m_92895_(title);
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(cx, cy, 0);
            graphics.m_280168_().m_85841_(Math.min(scale, 1.5f), Math.min(scale, 1.5f), 1);
            // Drawn at -titleW/2 after the translate to (cx, cy), so the title stays centred on
            // the screen as the scale grows from 0.5 to 1.475.
            graphics.m_280056_(this.f_96547_, title, -titleW / 2, -4, 0xFFFFD700, true);
            graphics.m_280168_().m_85849_();
        }

        // Phase 2 (40-100 ticks): Two soul cards slide in from the sides
        if (phaseTick >= 40) {
            // t goes from 0 to 1 over ticks 40–100. With ease = 1 - (1 - t)^3, tick 70 gives t 0.5
            // and ease 0.875, so most of the travel happens early.
            float t = Math.min(1.0f, (phaseTick - 40) / 60.0f);
            // Easing: ease-out cubic
            float ease = 1.0f - (float)Math.pow(1.0f - t, 3);

            int leftX = (int)(-200.0f + (cx - 140) * (1.0f + ease) / 1.0f * ease);
            int nameY = cy - 30;

            // Draw left soul (first soul) — golden
            int leftFinalX = cx - 140;
            // Each card centre moves in proportion to ease, from 200 px beyond its screen edge to
            // 140 px from cx. With a width of 400 (cx 200) and ease 0.875, left is -200 + 260 ×
            // 0.875 = 27 and right is 600 - 260 × 0.875 = 372 after truncation.
            int leftCurrentX = (int)(-200 + (leftFinalX - (-200)) * ease);
            int rightFinalX = cx + 140;
            int rightCurrentX = (int)(this.f_96543_ + 200 + (rightFinalX - (this.f_96543_ + 200)) * ease);

            // Cards are 140 wide and centred on these x values, so at rest they span cx-210 to
            // cx-70 and cx+70 to cx+210, from cy-30 down to cy+40.
            renderSoulCard(graphics, leftCurrentX, nameY, firstSoulName, firstSoulCategory, "§e");
            renderSoulCard(graphics, rightCurrentX, nameY, secondSoulName, secondSoulCategory, "§d");

            // Connecting spark line when close
            if (ease > 0.5f) {
                // Sparks need ease above 0.5, which is first true at tick 53 (t ≈ 0.217, ease ≈
                // 0.52); at tick 52 ease is only 0.488.
                String spark = "§6✦";
                // The left card's right edge is its centre plus 70, so the sparks start 10 px past
                // that edge and run toward a point 5 px before the right card's centre.
                int sparkStartX = leftCurrentX + 80;
                int sparkEndX = rightCurrentX - 5;
                for (int i = 0; i < 5; i++) {
                    int sx = sparkStartX + (sparkEndX - sparkStartX) * i / 5;
                    // A jitter in -10..9 that shifts by 3 each tick and is offset by 7 per spark:
                    // at tick 60, spark 2 gets (180 + 14) % 20 - 10 = 4.
                    int sparkOffset = ((phaseTick * 3 + i * 7) % 20) - 10;
                    graphics.m_280056_(this.f_96547_, spark, sx + sparkOffset, cy - 4, 0xFFFFD700, true);
                }
            }
        }

        // Phase 3 (100+ ticks): "TWIN SPIRITS" title + callback text
        if (phaseTick >= 100) {
            float t = Math.min(1.0f, (phaseTick - 100) / 30.0f);
            int textColor = 0xFF000000 | ((int)(255 * t) << 16) | ((int)(215 * t) << 8);

            String twinTitle = "§6§l✦ TWIN SPIRITS ✦";
            int titleW = this.f_96547_.m_92895_(twinTitle);
            graphics.m_280168_().m_85836_();
            // Under the 2× scale, the text drawn at -titleW/2 covers 2 × titleW on screen, still
            // centred on cx and 90 pixels above cy.
            graphics.m_280168_().m_252880_(cx, cy - 90, 0);
            graphics.m_280168_().m_85841_(2f, 2f, 1);
            graphics.m_280056_(this.f_96547_, twinTitle, -titleW / 2, 0, 0xFFFFD700, true);
            graphics.m_280168_().m_85849_();

            String subtitle = "§7Like the legendary Tang San, two souls answer your call.";
            int subW = this.f_96547_.m_92895_(subtitle);
            graphics.m_280056_(this.f_96547_, subtitle, cx - subW / 2, cy + 60, 0xFFCCCCCC, false);

            String hint = "§8Your second soul provides 50% additional stat bonuses.";
            int hintW = this.f_96547_.m_92895_(hint);
            graphics.m_280056_(this.f_96547_, hint, cx - hintW / 2, cy + 75, 0xFF888888, false);
        }

        // The parent draws last, so its output lands over the background, cards and text.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderSoulCard(GuiGraphics graphics, int cardCx, int cardTopY,
                                 String name, String category, String accentColor) {
        int cardW = 140;
        int cardH = 70;
        int x = cardCx - cardW / 2;
        int y = cardTopY;

        // Card background
        graphics.m_280509_(x, y, x + cardW, y + cardH, 0xC0000010);
        // Card border
        int border = parseColorCode(accentColor);
        // Only the top and bottom 2-px stripes take the accent colour; the card sides have no
        // border.
        graphics.m_280509_(x, y, x + cardW, y + 2, border);
        graphics.m_280509_(x, y + cardH - 2, x + cardW, y + cardH, border);

        // Category label
        String catText = "§7" + category;
        int catW = this.f_96547_.m_92895_(catText);
        graphics.m_280056_(this.f_96547_, catText, x + cardW / 2 - catW / 2, y + 8, 0xFF999999, false);

        // Soul name
        String namStr = accentColor + "§l" + name;
        int nameW = this.f_96547_.m_92895_(namStr);
        // Word wrap if too long
        if (nameW > cardW - 12) {
            // Names wider than 128 px break at the first space at or after the middle character.
            // "Blue Silver Grass" (17 chars) searches from index 8, finds 11 and splits into "Blue
            // Silver" and "Grass". indexOf gives -1 when no such space exists, which falls back to
            // the single-line draw.
            int spaceIdx = name.indexOf(' ', name.length() / 2);
            if (spaceIdx > 0) {
                String line1 = accentColor + "§l" + name.substring(0, spaceIdx);
                String line2 = accentColor + "§l" + name.substring(spaceIdx + 1);
                int w1 = this.f_96547_.m_92895_(line1);
                int w2 = this.f_96547_.m_92895_(line2);
                // The two lines at y+28 and y+42 sit around the single-line position of y+32.
                graphics.m_280056_(this.f_96547_, line1, x + cardW / 2 - w1 / 2, y + 28, 0xFFFFFFFF, true);
                graphics.m_280056_(this.f_96547_, line2, x + cardW / 2 - w2 / 2, y + 42, 0xFFFFFFFF, true);
            } else {
                graphics.m_280056_(this.f_96547_, namStr, x + cardW / 2 - nameW / 2, y + 32, 0xFFFFFFFF, true);
            }
        } else {
            graphics.m_280056_(this.f_96547_, namStr, x + cardW / 2 - nameW / 2, y + 32, 0xFFFFFFFF, true);
        }

        // Astral decoration
        String star = accentColor + "✦";
        int starW = this.f_96547_.m_92895_(star);
        graphics.m_280056_(this.f_96547_, star, x + cardW / 2 - starW / 2, y + cardH - 14, 0xFFFFFFFF, true);
    }

    private int parseColorCode(String code) {
        // Maps an accent format code to an opaque ARGB border colour, with white as the default;
        // renderSoulCard is called here only with §e and §d.
        return switch (code) {
            case "§e" -> 0xFFFFFF55 | 0xFF000000;
            case "§d" -> 0xFFFF55FF | 0xFF000000;
            case "§b" -> 0xFF55FFFF | 0xFF000000;
            case "§6" -> 0xFFFFAA00 | 0xFF000000;
            case "§c" -> 0xFFFF5555 | 0xFF000000;
            case "§a" -> 0xFF55FF55 | 0xFF000000;
            default -> 0xFFFFFFFF;
        };
    }
}
