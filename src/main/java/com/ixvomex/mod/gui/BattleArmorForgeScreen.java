/*
 * Displays four upgrade tiers and lets the player request the next one, using the tier, essence,
 * metal and reform stage passed to the constructor. Three parallel arrays indexed by tier hold the
 * requirements. canForgeNext compares the held values with the entry for tier plus one to decide
 * whether the forge button is active. Render draws one row per tier and colours each requirement
 * green or red against the amount held. The forge button sends a ForgeBattleArmorPacket with no
 * arguments and leaves the screen open; the values shown stay those given at construction, since
 * the fields are final.
 */
package com.ixvomex.mod.gui;

import com.ixvomex.mod.network.ForgeBattleArmorPacket;
import com.ixvomex.mod.network.IxvoMexNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Shows the four tiers of "{N}-Word Battle Armor" (Tang Sect) and lets the
 * player forge the next tier from essence and metal.
 * Tier 4 is the "Divine Tool".
 */
public class BattleArmorForgeScreen extends Screen {

    private static final int W = 360;
    private static final int H = 280;

    private final int tier;          // current tier (0 = unarmored, 1-4)
    private final int essence;
    private final int metal;
    private final int reformStage;

    // requirements per tier, indexed by tier
    private static final int[] ESSENCE = {0, 1500, 4000, 9000, 20000};
    /**
     * Index 0 is a placeholder for the unarmored state, so each array can be read directly with a
     * tier from 1 to 4.
     */
    private static final int[] REFORM = {0, 1, 3, 5, 8};
    private static final int[] METAL = {0, 2, 4, 7, 12};
    private static final String[] NAME = {
            "Unarmored", "One-Word Battle Armor", "Two-Word Battle Armor",
            "Three-Word Battle Armor", "Four-Word Battle Armor"
    };

    public BattleArmorForgeScreen(int tier, int essence, int metal, int reformStage) {
        super(Component.m_237113_("Battle Armor Forge"));
        this.tier = tier;
        this.essence = essence;
        this.metal = metal;
        this.reformStage = reformStage;
    }

    /**
     * Returns false once tier reaches 4, which also keeps the index inside the five-entry arrays.
     * Example: tier 1 with reform 3, essence 4200 and metal 3 checks entry 2 (3, 4000, 4) and
     * fails only on metal.
     */
    private boolean canForgeNext() {
        int next = tier + 1;
        if (next > 4) return false;
        return reformStage >= REFORM[next]
                && essence >= ESSENCE[next]
                && metal >= METAL[next];
    }

    @Override
    protected void m_7856_() {
        int cx = this.f_96543_ / 2;
        int top = this.f_96544_ / 2 - H / 2;

        int btnY = top + H - 56;
        // At tier 4 the label changes, and canForgeNext returns false there, so the button stays
        // inactive.
        Button forge = Button.m_253074_(
                Component.m_237113_(tier >= 4 ? "§7Divine Tool Forged" : "§6⚒ Forge Next Tier"),
                b -> IxvoMexNetwork.sendToServer(new ForgeBattleArmorPacket()))
                .m_252987_(cx - 90, btnY, 180, 20).m_253136_();
        forge.f_93623_ = canForgeNext();
        m_142416_(forge);

        m_142416_(Button.m_253074_(Component.m_237113_("Close"), b -> this.m_7379_())
                .m_252987_(cx - 60, btnY + 26, 120, 18).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int cx = this.f_96543_ / 2;
        int top = this.f_96544_ / 2 - H / 2;
        int left = cx - W / 2;

        graphics.m_280509_(left, top, left + W, top + H, 0xE6120E08);
        graphics.m_280637_(left, top, W, H, 0xFFFFB030);

        // Header
        graphics.m_280137_(this.f_96547_,
                "§6§l⚒ Battle Armor Forge", cx, top + 8, 0xFFFFD060);
        graphics.m_280137_(this.f_96547_,
                "§7Tang Sect smithing · Dragon King's Realm", cx, top + 20, 0xFF998866);

        // Four rows: one per tier
        int rowY = top + 40;
        // Rows start 40 px below top and step 44 px, each 40 px tall. A row counts as owned when
        // the current tier reaches it, and as next when it is exactly one above.
        for (int t = 1; t <= 4; t++) {
            boolean owned = tier >= t;
            boolean isNext = (tier + 1) == t;
            // Translucent green marks owned rows, amber the next tier and grey later ones; only
            // the next row also gets an outline.
            int rowColor = owned ? 0x3324FF66 : (isNext ? 0x33FFB030 : 0x22444444);
            graphics.m_280509_(left + 12, rowY, left + W - 12, rowY + 40, rowColor);
            if (isNext) graphics.m_280637_(left + 12, rowY, W - 24, 40, 0xFFFFB030);

            String status = owned ? "§a✔ forged" : (isNext ? "§e▶ next" : "§8locked");
            graphics.m_280056_(this.f_96547_,
                    "§f" + NAME[t] + (t == 4 ? " §6(Divine Tool)" : ""),
                    left + 20, rowY + 5, 0xFFFFFFFF, false);
            graphics.m_280056_(this.f_96547_, status, left + W - 80, rowY + 5, 0xFFFFFFFF, false);

            // Each requirement is coloured on its own, so the row shows which of the three is
            // short.
            String reformOk = reformStage >= REFORM[t] ? "§a" : "§c";
            String essOk = essence >= ESSENCE[t] ? "§a" : "§c";
            String metalOk = metal >= METAL[t] ? "§a" : "§c";
            // The combat bonus shown is 8% per tier, for example 24% at tier 3.
            String req = reformOk + "Reform " + REFORM[t] + "§7 · "
                    + essOk + ESSENCE[t] + " essence§7 · "
                    + metalOk + METAL[t] + " metal§7 · §b+" + (t * 8) + "% combat";
            graphics.m_280056_(this.f_96547_, req, left + 20, rowY + 22, 0xFFCCCCCC, false);

            rowY += 44;
        }

        // Footer — your resources
        graphics.m_280137_(this.f_96547_,
                "§7You have: §d" + essence + " essence§7 · §b"
                        + metal + " metal§7 · Reform §f" + reformStage + "/9",
                cx, top + H - 74, 0xFFAAAAAA);

        // Widgets are drawn after the panel so the buttons appear on top.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * The game is not paused while the forge is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
