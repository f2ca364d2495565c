/*
 * Presents a one-way fork between two progression paths as two side-by-side panels, each with its
 * own button, plus a middle button that closes without choosing. Either path button sends an
 * AscensionChoicePacket with 0 for the left panel or 1 for the right, then closes the screen. The
 * init hook and render each work out the panel geometry from the same constants, so changing one
 * formula without the other would move buttons out of their panels.
 */
package com.ixvomex.mod.gui;

import com.ixvomex.mod.network.AscensionChoicePacket;
import com.ixvomex.mod.network.IxvoMexNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Two-column layout: Prestige (reincarnation) on the left, Ascend (Dragon King's
 * Realm bloodline) on the right. Communicates that this is a one-way choice.
 */
public class AscensionChoiceScreen extends Screen {

    /**
     * Panel size and the horizontal gap between panels; init and render both derive every position
     * from these.
     */
    private static final int PANEL_W = 220;
    private static final int PANEL_H = 250;
    private static final int GAP = 40;

    public AscensionChoiceScreen() {
        super(Component.m_237113_("Ascension Crossroads"));
    }

    @Override
    protected void m_7856_() {
        int cx = this.f_96543_ / 2;
        // Centres the panel block vertically, then shifts it 10 px down to leave room for the two
        // title lines drawn above top.
        int top = this.f_96544_ / 2 - PANEL_H / 2 + 10;

        // The panels straddle the centre: with these constants the left spans cx-240 to cx-20 and
        // the right cx+20 to cx+240.
        int leftX = cx - GAP / 2 - PANEL_W;
        int rightX = cx + GAP / 2;

        // Path buttons sit 30 px above each panel's bottom, inset 20 px on each side, so each is
        // 180 px wide.
        int btnY = top + PANEL_H - 30;
        m_142416_(Button.m_253074_(Component.m_237113_("§bPrestige"),
                b -> choose(0))
                .m_252987_(leftX + 20, btnY, PANEL_W - 40, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("§6§lAscend"),
                b -> choose(1))
                .m_252987_(rightX + 20, btnY, PANEL_W - 40, 20).m_253136_());

        // Middle button to defer the choice
        m_142416_(Button.m_253074_(Component.m_237113_("Decide Later"),
                b -> this.m_7379_())
                .m_252987_(cx - 60, top + PANEL_H + 8, 120, 18).m_253136_());
    }

    /**
     * Shared by both path buttons, with 0 for the left path and 1 for the right. The screen closes
     * right after sending.
     */
    private void choose(int choice) {
        IxvoMexNetwork.sendToServer(new AscensionChoicePacket(choice));
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the standard background first so the panels render over it.
        this.m_280273_(graphics);
        int cx = this.f_96543_ / 2;
        int top = this.f_96544_ / 2 - PANEL_H / 2 + 10;
        int leftX = cx - GAP / 2 - PANEL_W;
        int rightX = cx + GAP / 2;

        graphics.m_280137_(this.f_96547_,
                "§6§lThe Ascension Crossroads", cx, top - 26, 0xFFFFD700);
        graphics.m_280137_(this.f_96547_,
                "§7You have reached the pinnacle of Douluo Dalu. Choose your path.",
                cx, top - 14, 0xFFAAAAAA);

        // ──── Prestige (left) ────
        graphics.m_280509_(leftX, top, leftX + PANEL_W, top + PANEL_H, 0xCC101820);
        graphics.m_280637_(leftX, top, PANEL_W, PANEL_H, 0xFF3FA9C9);
        // Left panel text runs top-down with a moving cursor: title, 14 px to the subtitle, 18 px
        // to the bullets, then 11 px per line. Ten lines end 152 px below top, clear of the button
        // at 220.
        int ly = top + 10;
        graphics.m_280137_(this.f_96547_, "§b§lPRESTIGE",
                leftX + PANEL_W / 2, ly, 0xFF3FA9C9);
        ly += 14;
        graphics.m_280137_(this.f_96547_,
                "§7Reincarnate in Douluo Dalu", leftX + PANEL_W / 2, ly, 0xFF888888);
        ly += 18;
        String[] prestigeBullets = new String[]{
                "§f• Reset to rank 1 here",
                "§f• Gain a permanent",
                "§7   bloodline trait (stacks)",
                "§f• Stronger each life",
                "§f• Repeatable",
                "",
                "§8The classic path — the",
                "§8next life greater than",
                "§8the last. Stay in the",
                "§8world you know."
        };
        for (String line : prestigeBullets) {
            graphics.m_280056_(this.f_96547_, line, leftX + 14, ly, 0xFFFFFFFF, false);
            ly += 11;
        }

        // ──── Ascend (right) ────
        graphics.m_280509_(rightX, top, rightX + PANEL_W, top + PANEL_H, 0xCC1A1206);
        graphics.m_280637_(rightX, top, PANEL_W, PANEL_H, 0xFFFFD700);
        // The right panel uses the same cursor spacing, so both columns line up row for row.
        int ry = top + 10;
        graphics.m_280137_(this.f_96547_, "§6§lASCEND",
                rightX + PANEL_W / 2, ry, 0xFFFFD700);
        ry += 14;
        graphics.m_280137_(this.f_96547_,
                "§7The Dragon King's Realm", rightX + PANEL_W / 2, ry, 0xFF888888);
        ry += 18;
        String[] ascendBullets = new String[]{
                "§e• Cross 10,000 years on",
                "§e• Awaken a §6dragon bloodline",
                "§7   (permanent stat boon)",
                "§e• Unlock §dBloodline Essence",
                "§7   — Body Reformation +",
                "§7   Blood Soul Rings",
                "§e• Unlock §bBattle Armor forging",
                "§c• Beasts near-extinct but",
                "§c   ancient & far stronger",
                "§4• ONE-WAY — no return"
        };
        for (String line : ascendBullets) {
            graphics.m_280056_(this.f_96547_, line, rightX + 14, ry, 0xFFFFFFFF, false);
            ry += 11;
        }

        // Buttons are drawn last, over the panel fills.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * The game is not paused while the choice is pending.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
