/*
 * Shows a modal naming screen where the player types a title, checks the text on the client, and
 * sends it to the server in a SetDouluoTitlePacket. The widgets are built around the screen centre
 * when the screen is laid out; the claim button validates the text, and the later button just
 * closes the screen. Rendering draws the dimmed backdrop and the gold-pulsing header text before
 * the widgets, with any validation error drawn last beneath the buttons.
 */
package com.ixvomex.mod.gui;

import com.ixvomex.mod.network.SetDouluoTitlePacket;
import com.ixvomex.mod.network.IxvoMexNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Screen that lets the player choose their permanent Titled Douluo title.
 */
public class DouluoTitleScreen extends Screen {

    /**
     * Holds the player's counter plus partialTick, or 0 when no player is present; it only drives
     * the header's colour pulse.
     */
    private float pulseTimer = 0;
    private EditBox titleBox;
    private Button   submitBtn;
    private Button   deferBtn;
    /**
     * An empty string means no error line is drawn; each failed claim replaces the message.
     */
    private String   errorMessage = "";

    public DouluoTitleScreen() {
        super(Component.m_237113_("Titled Douluo Naming"));
    }

    // ---- layout ----

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;

        titleBox = new EditBox(f_96547_, cx - 120, cy, 240, 22,
                Component.m_237113_("Enter title"));
        // The box is limited to 20, matching the upper bound that tryClaim checks after trimming.
        titleBox.m_94199_(20);
        titleBox.m_94144_("");
        titleBox.m_257771_(Component.m_237113_("§8e.g. Thousand Hand Douluo"));
        this.m_142416_(titleBox);
        this.m_264313_(titleBox);

        submitBtn = Button.m_253074_(Component.m_237113_("§6Claim Title"),
                b -> tryClaim())
                .m_252987_(cx - 125, cy + 35, 110, 22).m_253136_();
        this.m_142416_(submitBtn);

        deferBtn = Button.m_253074_(Component.m_237113_("§7Later"),
                b -> m_7379_())
                .m_252987_(cx + 15, cy + 35, 110, 22).m_253136_();
        this.m_142416_(deferBtn);
    }

    private void tryClaim() {
        String raw = titleBox.m_94155_().trim();
        // Length is checked after trimming, so "  a  " fails as a single character.
        if (raw.length() < 2 || raw.length() > 20) {
            errorMessage = "Must be 2-20 characters.";
            return;
        }
        // Reject colour codes and control characters
        for (char c : raw.toCharArray()) {
            // Rejects ASCII control characters, DEL and the section sign used for formatting
            // codes, so the stored title cannot carry colours.
            if (c < 32 || c == 127 || c == '\u00A7') {
                errorMessage = "No color codes or control characters.";
                return;
            }
        }
        // The packet is sent only after both checks pass, and the screen closes straight away
        // without waiting for a server reply.
        IxvoMexNetwork.sendToServer(new SetDouluoTitlePacket(raw));
        m_7379_(); // close
    }

    // ---- rendering ----

    @Override public boolean m_7043_() { return false; } // don't pause
    @Override public boolean m_6913_()  { return true;  }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        pulseTimer = f_96541_.f_91074_ != null ? f_96541_.f_91074_.f_19797_ + partialTick : 0;

        // Dim background
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0000000);

        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;

        // Animated gold header
        float pulse = (float)(Math.sin(pulseTimer * 0.05) * 0.25 + 0.75);
        int r = 224, g = (int)(160 * pulse + 64), b = 0x40;
        int titleColor = 0xFF000000 | (r << 16) | (g << 8) | b;

        graphics.m_280653_(f_96547_,
                Component.m_237113_("§6✦ §e§lRANK 91 — TITLED DOULOU§r §6✦"),
                cx, cy - 80, titleColor);
        graphics.m_280653_(f_96547_,
                Component.m_237113_("§7You have crossed the Titled Douluo threshold."),
                cx, cy - 55, 0xFFBBBBBB);
        graphics.m_280653_(f_96547_,
                Component.m_237113_("§7In the continent's history you will be known as..."),
                cx, cy - 40, 0xFFBBBBBB);

        graphics.m_280653_(f_96547_,
                Component.m_237113_("§8(Your title is permanent. Choose carefully.)"),
                cx, cy - 22, 0xFF888888);

        // The widgets are drawn after the text, and the error line after the widgets, so it
        // appears on top below the buttons at cy + 65.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        if (!errorMessage.isEmpty()) {
            graphics.m_280653_(f_96547_,
                    Component.m_237113_("§c✘ " + errorMessage),
                    cx, cy + 65, 0xFFFF5555);
        }
    }
}
