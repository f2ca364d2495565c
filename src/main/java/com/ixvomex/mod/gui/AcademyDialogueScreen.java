/*
 * Shows a dialogue screen for one of four academy teachers, chosen by an index, using player
 * values the constructor takes as a fixed snapshot. buildOptions turns the index and those values
 * into option specs with a label, hint, action code and enabled flag. The init hook lays these out
 * as a column of buttons with a Leave button below them, and render rebuilds the same list to
 * place hint text beside each button. Pressing an enabled option sends an AcademyTrainingPacket
 * with the teacher index and option code to the server, then closes the screen. Layout and text
 * stay in step because buildOptions reads only final fields, so every call returns the same list.
 */
package com.ixvomex.mod.gui;

import com.ixvomex.mod.network.AcademyTrainingPacket;
import com.ixvomex.mod.network.IxvoMexNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Generic Academy NPC dialogue screen.
 *
 * Teacher index:
 *   0 / other = Flender (dean — routing / guidance)
 *   1 = Liu Erlong (combat — cultivation XP training)
 *   2 = Yu Xiaogang (Mysterious Heaven teacher)
 *   3 = Zhao Wuji  (Purple Demon Eyes teacher)
 */
public class AcademyDialogueScreen extends Screen {

    /**
     * Selects the teacher. Values 1, 2 and 3 pick specific teachers; any other value, including
     * negatives, falls to the default dean branch in every switch below.
     */
    private final int teacherIndex;
    private final int playerRank;
    /**
     * Remaining cooldown in game ticks; zero or less means sparring is available.
     */
    private final int cooldownTicks;
    private final boolean mhsUnlocked;
    private final boolean pdeUnlocked;
    private final int sparringWins;

    public AcademyDialogueScreen(int teacherIndex, int playerRank, int cooldownTicks,
                                 boolean mhsUnlocked, boolean pdeUnlocked, int sparringWins) {
        super(Component.m_237113_("Academy Dialogue"));
        this.teacherIndex = teacherIndex;
        this.playerRank = playerRank;
        this.cooldownTicks = cooldownTicks;
        this.mhsUnlocked = mhsUnlocked;
        this.pdeUnlocked = pdeUnlocked;
        this.sparringWins = sparringWins;
    }

    private String getTeacherName() {
        return switch (teacherIndex) {
            case 1 -> "Liu Erlong";
            case 2 -> "Yu Xiaogang";
            case 3 -> "Zhao Wuji";
            default -> "Grandmaster Flender";
        };
    }

    private String getTeacherTitle() {
        return switch (teacherIndex) {
            case 1 -> "Combat Instructor";
            case 2 -> "Mysterious Heaven Lord";
            case 3 -> "Defense Instructor";
            default -> "Academy Dean";
        };
    }

    /**
     * Picks the greeting from the index and progress flags. For indices 2 and 3 the unlocked flag
     * is checked before rank, so a player who already has the skill gets the unlocked line
     * whatever their rank.
     */
    private String getOpeningLine() {
        return switch (teacherIndex) {
            case 1 -> sparringWins == 0
                ? "First time sparring? Try not to embarrass yourself."
                : "Back for more, are you? Your record so far: " + sparringWins + " sessions.";
            case 2 -> mhsUnlocked
                ? "The Mysterious Heaven flows through you. Use it wisely."
                : playerRank < 30
                    ? "You are not yet ready. The technique requires Spirit Grandmaster (rank 30)."
                    : "I have observed your cultivation. There is potential here.";
            case 3 -> pdeUnlocked
                ? "Hmph. Keep training those eyes, then."
                : playerRank < 20
                    ? "Tch. Come back at rank 20."
                    : "You've got the bearing of a defender. Listen up.";
            default -> "Welcome to Shrek Academy. Only true monsters graduate here.";
        };
    }

    /**
     * One dialogue choice. code is the action number sent to the server, and enabled sets both the
     * button's active state and its colour prefix.
     */
    private record OptionSpec(String label, String hint, int code, boolean enabled) {}

    /**
     * Builds one option per teacher, so the list has exactly one entry. The readiness flag and the
     * hint come from the same conditions, and the hint names the first unmet one.
     */
    private java.util.List<OptionSpec> buildOptions() {
        java.util.List<OptionSpec> opts = new java.util.ArrayList<>();
        switch (teacherIndex) {
            case 1 -> {
                // Liu Erlong: spar
                boolean ready = cooldownTicks <= 0 && playerRank >= 10;
                String hint;
                // Rank is checked before cooldown, so a rank 5 player who still has cooldown left
                // sees only the rank requirement. Cooldown is shown in whole seconds at 20 ticks
                // each, truncated: 130 ticks shows as 6s.
                if (playerRank < 10)         hint = "Requires rank 10";
                else if (cooldownTicks > 0)  hint = "Cooldown: " + (cooldownTicks / 20) + "s";
                else                         hint = "Reward: 50 cultivation XP";
                opts.add(new OptionSpec("Spar with me", hint, 1, ready));
            }
            case 2 -> {
                // The one-time skill is offered only if it has not been received and rank is at
                // least 30; at rank 29 the option is disabled and shows a rank hint.
                boolean ready = !mhsUnlocked && playerRank >= 30;
                String hint;
                if (mhsUnlocked)             hint = "Already received";
                else if (playerRank < 30)    hint = "Requires rank 30";
                else                         hint = "One-time. +40% cultivation XP forever.";
                opts.add(new OptionSpec("Receive the Mysterious Heaven Skill", hint, 2, ready));
            }
            case 3 -> {
                // Follows the same one-time pattern as the previous case, with a rank 20
                // threshold.
                boolean ready = !pdeUnlocked && playerRank >= 20;
                String hint;
                if (pdeUnlocked)             hint = "Already received";
                else if (playerRank < 20)    hint = "Requires rank 20";
                else                         hint = "One-time. Unlocks Purple Demon Eyes progression.";
                opts.add(new OptionSpec("Open my eyes to the path", hint, 3, ready));
            }
            // The dean option is always enabled and sends code 4.
            default -> {
                // Flender
                opts.add(new OptionSpec("Ask for guidance", "Routes you to the right teacher",
                        4, true));
            }
        }
        return opts;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Buttons are centred horizontally. The column starts 10 px above the vertical centre, and
        // each row moves down 30 px (a 22 px button plus an 8 px gap).
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        java.util.List<OptionSpec> opts = buildOptions();
        int btnW = 280, btnH = 22, spacing = 8;
        int totalH = opts.size() * (btnH + spacing) + (btnH + spacing); // +1 for Leave
        int startY = cy - 10;

        for (int i = 0; i < opts.size(); i++) {
            OptionSpec opt = opts.get(i);
            int y = startY + i * (btnH + spacing);
            // Yellow marks available options and dark grey marks unavailable ones.
            String prefix = opt.enabled() ? "§e" : "§8";
            // The handler rechecks enabled, then sends the teacher index with the option code and
            // closes the dialogue.
            Button btn = Button.m_253074_(Component.m_237113_(prefix + opt.label()), b -> {
                if (opt.enabled()) {
                    IxvoMexNetwork.sendToServer(
                            new AcademyTrainingPacket(teacherIndex, opt.code()));
                    this.m_7379_();
                }
            }).m_252987_(cx - btnW / 2, y, btnW, btnH).m_253136_();
            // Clearing the active flag greys out the option and blocks presses when its
            // requirements are unmet.
            btn.f_93623_ = opt.enabled();
            m_142416_(btn);
        }

        // Leave button
        int leaveY = startY + opts.size() * (btnH + spacing) + 4;
        // Leave sits one row below the last option plus 4 px. With the single option it lands at
        // startY + 34, which is 24 px below centre.
        m_142416_(Button.m_253074_(Component.m_237113_("§7Leave"),
                b -> this.m_7379_()).m_252987_(cx - btnW / 2, leaveY, btnW, btnH).m_253136_());
    }

    /**
     * Keeps the game running while the dialogue is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen with a translucent black fill rather than the standard background.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xC0000000);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        // Teacher name / title
        graphics.m_280653_(this.f_96547_,
                Component.m_237113_("§6✦ §e§l" + getTeacherName() + "§r"),
                cx, cy - 100, 0xFFFFD700);
        graphics.m_280653_(this.f_96547_,
                Component.m_237113_("§7" + getTeacherTitle()), cx, cy - 86, 0xFFAAAAAA);

        // Opening line
        graphics.m_280653_(this.f_96547_,
                Component.m_237113_("§f\"" + getOpeningLine() + "\""), cx, cy - 60, 0xFFEEEEEE);

        // The list is rebuilt here so the hints line up with the buttons created at init; because
        // buildOptions reads only final fields, it matches that list.
        java.util.List<OptionSpec> opts = buildOptions();
        int btnH = 22, spacing = 8;
        int startY = cy - 10;
        for (int i = 0; i < opts.size(); i++) {
            int buttonBottom = startY + i * (btnH + spacing) + btnH - 4;
        }

        // Footer stats
        graphics.m_280653_(this.f_96547_,
                Component.m_237113_("§8Soul Power: §f" + playerRank
                        + (mhsUnlocked ? "  §8· §6Mysterious Heaven" : "")
                        + (pdeUnlocked ? "  §8· §dPurple Demon Eyes" : "")),
                cx, this.f_96544_ - 24, 0xFF888888);

        // Widgets are drawn after the text so the buttons sit above the dialogue lines.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Draw hint text AFTER the buttons so it sits beside each button
        for (int i = 0; i < opts.size(); i++) {
            // The 7 px offset roughly centres 8 px text inside the 22 px button row.
            int y = startY + i * (btnH + spacing) + 7;
            String hint = opts.get(i).hint();
            // cx - 140 is the button's left edge, +280 is its width and +6 is a gap, so each hint
            // starts 146 px right of centre, just past its button.
            int hintX = cx - 140 + 280 + 6;
            graphics.m_280056_(this.f_96547_, "§8" + hint, hintX, y, 0xFF888888, false);
        }
    }
}
