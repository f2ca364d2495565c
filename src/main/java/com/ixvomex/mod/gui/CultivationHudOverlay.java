/*
 * Draws the in-game HUD: a health bar above the hotbar, a cultivation panel in the top-left corner
 * and, for ascended players standing in the dragon realm, a spirit panel in the top-right corner.
 * render() returns early until a player exists, then reads the cultivation capability once and
 * hands the same data object to each panel painter. Layout is computed top-down: each section
 * draws at the running y and then advances it. The instance keeps animation state between frames,
 * so displayed bars ease toward their targets rather than jumping. Colours are mixed with small
 * RGB helpers, and circles are built one pixel at a time.
 */
package com.ixvomex.mod.gui;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.cultivation.CultivationRank;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;
import com.ixvomex.mod.system.dragonrealm.SoulSpirit;
import com.ixvomex.mod.system.dragonrealm.SoulSpiritSkillEffect;
import com.ixvomex.mod.system.ring.RingColor;
import com.ixvomex.mod.system.ring.SoulRing;
import com.ixvomex.mod.system.skill.SoulSkillData;
import com.ixvomex.mod.system.skill.SoulSkillRegistry;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

@OnlyIn(Dist.CLIENT)
public class CultivationHudOverlay implements IGuiOverlay {
    
    private static final ResourceLocation HUD_TEXTURE = 
        new ResourceLocation("ixvomex", "textures/gui/cultivation_hud.png");
    private static final ResourceLocation RING_ICONS = 
        new ResourceLocation("ixvomex", "textures/gui/ring_icons.png");
    
    // HUD dimensions and positioning
    private static final int HUD_X = 5;
    private static final int HUD_Y = 5;
    private static final int BAR_WIDTH = 100;
    private static final int BAR_HEIGHT = 6;
    private static final int RING_SIZE = 10;
    private static final int RING_SPACING = 14;
    private static final int LINE_HEIGHT = 12;
    
    // Animation tracking
    private float displayedSpiritPower = 0;
    /**
     * Eased copy of the soul-power progress fraction; it carries over between frames and is moved
     * toward the real value each frame in renderCultivationHud.
     */
    private float displayedProgress = 0;
    /**
     * Phase value recomputed every frame from the player's counter plus partialTick, times 0.05;
     * the different pulse speeds below multiply it by 3, 4 or 5.
     */
    private float pulseTimer = 0;
    
    // Panel styling
    private static final int PANEL_WIDTH = 180;
    
    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn while there is no player or while the options flag checked here is set,
        // which also protects the player reads below.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        
        // Render custom health bar
        renderHealthBar(graphics, mc, screenWidth, screenHeight);
        
        // Render cultivation data
        mc.f_91074_.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            
            // Render main cultivation HUD
            renderCultivationHud(graphics, mc, data, partialTick);

            // Dragon-realm profile panel — only when in the realm and ascended
            if (data.hasAscendedToDragonRealm() &&
                    DragonRealmManager.isInDragonRealm(mc.f_91073_)) {
                // Reached only when the capability is present, the player has ascended, and the
                // current level counts as the dragon realm; otherwise only the health bar and the
                // main panel draw.
                renderDragonRealmHud(graphics, mc, data, screenWidth);
            }

        });
    }

    // ── Dragon-realm compact HUD panel ───────────────────────────────────────────

    private void renderDragonRealmHud(GuiGraphics g, Minecraft mc, CultivationData data, int screenWidth) {
        Font f = mc.f_91062_;
        int w  = 134;
        // Anchors the panel to the right edge: with w = 134 on a 427-wide screen, x = 427 - 134 -
        // 6 = 287.
        int x  = screenWidth - w - 6;
        int y  = 6;

        List<SoulSpirit> spirits =
                data.getSoulSpirits().getSpirits();
        int lines = 3 + (spirits.isEmpty() ? 1 : 1); // header, essence, stats, spirit-row
        // The height grows by 6 when a spirit exists, to make room for the cooldown bar, so it is
        // 58 with no spirits and 64 with one or more.
        int h = 14 + lines * 11 + (spirits.isEmpty() ? 0 : 6);

        // Panel
        g.m_280509_(x - 2, y - 2, x + w, y + h, 0xC0140C1C);
        g.m_280509_(x - 2, y - 2, x + w, y - 1, 0xFFB060E0);   // top accent
        // The outline is drawn last, so it sits over the edges of the background and of the accent
        // strip.
        g.m_280637_(x - 2, y - 2, w + 2, h + 1, 0xFF6A4A8E);

        // Header
        g.m_280056_(f, "§d❆ Dragon Realm", x + 2, y, 0xFFD080F0, true);
        y += 12;
        g.m_280056_(f, "§7Essence: §d" + data.getBloodlineEssence(), x + 2, y, 0xFFFFFFFF, true);
        y += 11;
        int stage  = data.getBodyReformationStage();
        int tier   = data.getBattleArmorTier();
        g.m_280056_(f, "§7Reform §b" + stage + "§8/9  §7Armor §6" + tier + "§8/4", x + 2, y, 0xFFFFFFFF, true);
        y += 11;

        // Active soul spirit
        if (spirits.isEmpty()) {
            g.m_280056_(f, "§8No soul spirits", x + 2, y, 0xFF888888, true);
        } else {
            int active = data.getActiveSpiritSlot();
            // A stored slot outside the list falls back to the first spirit, so get() below cannot
            // throw; spirits is known to be non-empty here.
            if (active < 0 || active >= spirits.size()) active = 0;
            SoulSpirit s = spirits.get(active);
            // This switch expression must cover every role, so a new role value breaks compilation
            // until it gets a colour here.
            String roleCol = switch (s.getRole()) {
                case ATTACK  -> "§c";
                case SUPPORT -> "§a";
                case CONTROL -> "§5";
            };
            String nm = s.getDisplayName();
            // Names over 12 characters keep their first 11 plus an ellipsis, so the shown name is
            // at most 12 characters; "Azure Thunderwing" becomes "Azure Thund…".
            if (nm.length() > 12) nm = nm.substring(0, 11) + "…";
            // With no level loaded, now falls back to 0, so any positive cooldown end shows as
            // still cooling.
            long now = (mc.f_91073_ != null) ? mc.f_91073_.m_46467_() : 0;
            long cdEnd = data.getSpiritCooldownEnd(active);
            long remain = cdEnd - now;
            // Remaining ticks become whole seconds rounded up at 20 ticks per second: remain 45
            // gives 45/20 + 1 = 3s, and any remain of zero or less shows the ready mark.
            String ready = remain <= 0 ? " §a✔" : " §c" + (remain / 20 + 1) + "s";
            g.m_280056_(f, "§e▶ §f" + nm + " " + roleCol + "g" + s.getGrade() + ready, x + 2, y, 0xFFFFFFFF, true);
            y += 10;

            // Cooldown bar
            int total   = SoulSpiritSkillEffect.cooldownTicks(s);
            int bw      = w - 6;
            g.m_280509_(x + 2, y, x + 2 + bw, y + 2, 0xFF332233);
            if (remain > 0 && total > 0) {
                // The bar fills as the cooldown runs out: with total 200 and remain 50, frac =
                // 0.75, so 0.75 × 128 = 96 of the 128 pixels are coloured; a remain above total
                // clamps frac to 0.
                double frac = 1.0 - Math.min(1.0, (double) remain / total);
                g.m_280509_(x + 2, y, x + 2 + (int)(bw * frac), y + 2, 0xFFC050E0);
            } else {
                // When ready, or when the skill reports no cooldown length, the whole bar is drawn
                // in green.
                g.m_280509_(x + 2, y, x + 2 + bw, y + 2, 0xFF40C060);
            }
        }
    }

    private void renderHealthBar(GuiGraphics graphics, Minecraft mc, int screenWidth, int screenHeight) {
        if (mc.f_91074_ == null) return;
        
        float hp = mc.f_91074_.m_21223_();
        float maxHp = mc.f_91074_.m_21233_();
        // A zero or negative maximum gives a ratio of 0 instead of dividing by it, so no fill is
        // drawn.
        float ratio = maxHp > 0 ? hp / maxHp : 0;
        
        Font font = mc.f_91062_;
        
        // Health bar background
        int barWidth = 82;
        int barHeight = 8;
        int x = screenWidth / 2 - 91;
        // The bar sits 91 pixels left of centre and 39 pixels above the bottom edge, the row just
        // above the vanilla hotbar.
        int y = screenHeight - 39;
        
        // Background (translucent black)
        graphics.m_280509_(x - 1, y - 1, x + barWidth + 1, y + barHeight + 1, 0xAA000000);
        
        // Health bar fill (red upper half, dark red lower half)
        int barFillWidth = (int)(barWidth * ratio);
        if (barFillWidth > 0) {
            int colorHigh = 0xFFFF2222; // Bright red
            int colorLow = 0xFF880000;  // Dark red
            
            // Flash effect when low health
            if (ratio < 0.25f) {
                // Below a quarter of health, the upper tone switches to yellow on alternate blocks
                // of five counter steps, so the bar blinks; exactly 25% (5 of 20) does not blink.
                if ((mc.f_91074_.f_19797_ / 5) % 2 == 0) {
                    colorHigh = 0xFFFFFF00; // Yellow flash
                }
            }
            
            // Fill with two tones from top to bottom
            graphics.m_280509_(x, y, x + barFillWidth, y + barHeight, colorHigh);
            // The lower half is painted over the full-height fill just drawn, so the two calls
            // must stay in this order to get two tones.
            graphics.m_280509_(x, y + barHeight / 2, x + barFillWidth, y + barHeight, colorLow);
        }
        
        // Border highlight
        graphics.m_280509_(x, y, x + barWidth, y + 1, 0x44FFFFFF);
        graphics.m_280509_(x, y + barHeight - 1, x + barWidth, y + barHeight, 0x44000000);
        
        // Icon left of the bar
        int ix = x - 10;
        int iy = y;
        // Draw simple pixel icon
        graphics.m_280509_(ix + 3, iy, ix + 4, iy + 8, 0xFFCCCCCC);
        graphics.m_280509_(ix + 2, iy + 1, ix + 5, iy + 2, 0xFFCCCCCC);
        graphics.m_280509_(ix + 1, iy + 5, ix + 6, iy + 6, 0xFF886622);
        graphics.m_280509_(ix + 3, iy + 6, ix + 4, iy + 8, 0xFF664411);
        
        // HP Text
        String hpText = (int)hp + "/" + (int)maxHp;
        // Health values are truncated, not rounded, so 7.9 of 20 reads "7/20".
        graphics.m_280056_(font, hpText, x + barWidth + 3, y, 0xFFCCCCCC, true);
    }

    private void renderCultivationHud(GuiGraphics graphics, Minecraft mc, CultivationData data, float partialTick) {
        // Setup
        Font font = mc.f_91062_;
        int x = HUD_X;
        int y = HUD_Y;
        
        // Update animations
        pulseTimer = (mc.f_91074_.f_19797_ + partialTick) * 0.05f;
        // Each frame blends the previous displayed value with the new target using factor 0.1, so
        // the bars and numbers glide over several frames rather than jumping.
        displayedSpiritPower = Mth.m_14179_(0.1f, displayedSpiritPower, data.getCurrentSpiritPower());
        displayedProgress = Mth.m_14179_(0.1f, displayedProgress, data.getSoulPowerProgress());
        
        // Background panel
        int panelWidth = PANEL_WIDTH;
        int ringRows = data.getRingCount() > 0 ? 1 : 0;
        // Each ring skill entry gets its own row below the ring display
        // Each ring skill entry gets one row (we show tag + truncated skill name)
        int skillRows = data.getRingCount(); // one row per ring when rings exist
        // The height is summed from the same flags that add rows below: 55 base, 18 for the ring
        // strip, 12 per ring skill row, 16, 30 and 14 for the three status lines and 12 for the
        // title; three rings with the aura active give 55 + 18 + 36 + 14 = 123.
        int panelHeight = 55 + (ringRows > 0 ? 18 : 0) + (skillRows * 12) + (data.isTrueMartialSoulActive() ? 16 : 0) + 
                         (data.isBreakthroughPending() ? 30 : 0) + (data.isRingAuraActive() ? 14 : 0) +
                         (data.hasDouluoTitle() ? LINE_HEIGHT : 0);
        
        renderPanel(graphics, x - 2, y - 2, panelWidth, panelHeight);
        
        CultivationRank rank = data.getRank();
        
        // ── Rank 91: Titled Douluo title ─────────────────────────────────────
        if (data.hasDouluoTitle()) {
            String titleLine = "§6✦ §e§l" + data.getDouluoTitle() + "§r";
            graphics.m_280056_(font, titleLine, x + 2, y, 0xFFFFCC44, true);
            y += LINE_HEIGHT;
        }

        // ── Row 1: Rank name + spirit-power level ────────────────────────────
        String levelText = "Lv." + data.getSoulPower() + " " + rank.getDisplayName();
        // Drops one character at a time until the text fits 10 pixels inside the panel, but never
        // below 10 characters, so a very long rank name can still overflow.
        while (font.m_92895_(levelText) > panelWidth - 10 && levelText.length() > 10) {
            levelText = levelText.substring(0, levelText.length() - 1);
        }
        graphics.m_280056_(font, levelText, x + 2, y, rank.getColor(), true);
        y += LINE_HEIGHT + 2;
        
        // ── Row 2: Soul Power EXP (xianxia cultivation progress) ─────────────
        String progressLabel = "EXP";
        graphics.m_280056_(font, progressLabel, x + 2, y, 0xAAAAAA, false);
        y += 10;
        renderProgressBar(graphics, x + 2, y, BAR_WIDTH, BAR_HEIGHT, 
            displayedProgress, rank.getColor(), 0x333333);
        
        // Progress percentage
        String pctText = (int)(displayedProgress * 100) + "%";
        // The percentage uses the eased value, so it counts up together with the bar; y - 1 lines
        // the text up with the bar top.
        graphics.m_280056_(font, pctText, x + BAR_WIDTH + 5, y - 1, 0xCCCCCC, false);
        y += LINE_HEIGHT;
        
        // ── Row 3: Spirit Power (xianxia mana) ───────────────────────────────
        String spLabel = "SP";
        graphics.m_280056_(font, spLabel, x + 2, y, 0xAAAAAA, false);
        y += 10;
        // The ratio divides the eased current value by the live maximum; a maximum of zero or less
        // shows an empty bar.
        float spRatio = data.getMaxSpiritPower() > 0 ? displayedSpiritPower / data.getMaxSpiritPower() : 0;
        renderProgressBar(graphics, x + 2, y, BAR_WIDTH, BAR_HEIGHT, 
            spRatio, 0xAAFF ^ 0x0000, 0x333333);
        
        String spText = (int)displayedSpiritPower + "/" + (int)data.getMaxSpiritPower();
        graphics.m_280056_(font, spText, x + BAR_WIDTH + 5, y - 1, 0xCCCCCC, false);
        y += LINE_HEIGHT + 2;

        // ── Soul Rings display ────────────────────────────────────────────────
        List<SoulRing> rings = data.getSoulRings();
        if (!rings.isEmpty()) {
            graphics.m_280056_(font, "Soul Rings", x + 2, y, 0xAAAAAA, false);
            y += 10;
            renderRings(graphics, x + 2, y, rings);
            // Skips the ring height plus a 6-pixel gap; together with the 10-pixel label this
            // gives the 18 reserved for the ring strip in panelHeight.
            y += RING_SIZE + 6;

            // Ring skills: show all rings, highlight the active slot
            y += 2;
            for (int i = 0; i < rings.size(); i++) {
                SoulRing ring = rings.get(i);
                RingColor color = ring.getColor();
                String skillName = ring.getSkillName();
                SoulSkillData sd = SoulSkillRegistry.getSkill(ring.getBeastId());
                // The tag is the first letter of the skill type's display name in brackets, and it
                // is left out when the registry has no entry for the ring's beast id.
                String tag = sd != null ? "[" + sd.type().getDisplayName().charAt(0) + "]" : "";
                String skillText = "[" + (i + 1) + "]" + tag + " " + skillName;
                // Truncate if too long for panel
                while (font.m_92895_(skillText) > panelWidth - 10 && skillText.length() > 8) {
                    skillText = skillText.substring(0, skillText.length() - 1);
                }
                // A registered skill takes its type's colour; otherwise the ring's own colour is
                // used. The active slot overrides both with white and a shadow.
                int sc = sd != null ? sd.type().getColor() : color.getHexColor();
                boolean active = (i == data.getActiveSkillSlot());
                graphics.m_280056_(font, skillText, x + 2, y,
                    active ? 0xFFFFFF : sc, active);
                y += 12;
            }
        }
        
        // ── Flags: pending breakthrough / ring aura / true martial soul ──────
        // Spirit-rings (soul-energy release) activation state
        if (data.isRingAuraActive()) {
            // The wave is shifted and halved so the mixing factor stays between 0 and 1, making
            // the label swing from light blue to white.
            float pulse = (Mth.m_14031_(pulseTimer * 3) + 1) * 0.5f;
            int auraColor = interpolateColor(0x88CCFF, 0xFFFFFF, pulse);
            String auraLabel = "◎ SPIRIT RINGS RELEASED [G]";
            graphics.m_280056_(font, auraLabel, x + 2, y + 4, auraColor, true);
            y += 14;
        }

        // 真魂 active indicator
        if (data.isTrueMartialSoulActive()) {
            // The faster multiplier (5) makes this label pulse quicker than the aura label,
            // between gold and orange.
            float pulse = (Mth.m_14031_(pulseTimer * 5) + 1) * 0.5f;
            int glowColor = interpolateColor(0xFFD700, 0xFFA500, pulse);
            String mysLabel = "★ TRUE MARTIAL SOUL ★";
            graphics.m_280056_(font, mysLabel, x + 2, y + 4, glowColor, true);
            y += 16;
        }
        
        // Breakthrough notification
        if (data.isBreakthroughPending()) {
            // Animated text color
            float pulse = (Mth.m_14031_(pulseTimer * 4) + 1) * 0.5f;
            int flashColor = interpolateColor(0xFF4444, 0xFFFF00, pulse);
            
            String btText = "⚡ BREAKTHROUGH NEEDED";
            graphics.m_280056_(font, btText, x + 2, y + 4, flashColor, true);
            y += 14;
            
            // Show foundation instability
            int inst = data.getFoundationInstability();
            // Instability below 30 shows green, below 60 yellow, and anything else red: 45 gives
            // yellow.
            int instColor = inst < 30 ? 0x55FF55 : (inst < 60 ? 0xFFFF55 : 0xFF5555);
            String instText = "Foundation: " + inst + "%";
            graphics.m_280056_(font, instText, x + 2, y + 4, instColor, false);
        }
    }
    
    private void renderRings(GuiGraphics graphics, int x, int y, List<SoulRing> rings) {
        // Always draws nine slots: rings fill slots from the left and the rest show dark empty
        // outlines; rings past the ninth are not drawn.
        for (int i = 0; i < 9; i++) {
            int ringX = x + i * RING_SPACING;
            
            if (i < rings.size()) {
                // Draw ring
                SoulRing ring = rings.get(i);
                RingColor color = ring.getColor();
                
                // Colored circle
                float pulse = (Mth.m_14031_(pulseTimer * 3 + i * 0.5f) + 1) * 0.5f;
                int renderColor = interpolateColor(color.getHexColor(), 
                    brightenColor(color.getHexColor()), pulse * 0.3f);
                
                renderFilledCircle(graphics, ringX + RING_SIZE/2, y + RING_SIZE/2, RING_SIZE/2, renderColor);
                
                // Add border
                renderCircleOutline(graphics, ringX + RING_SIZE/2, y + RING_SIZE/2, RING_SIZE/2, 0xFFFFFF);
            } else {
                // Empty slot
                renderCircleOutline(graphics, ringX + RING_SIZE/2, y + RING_SIZE/2, RING_SIZE/2, 0x444444);
            }
        }
    }
    
    private void renderProgressBar(GuiGraphics graphics, int x, int y, int width, int height, 
                                   float progress, int fillColor, int bgColor) {
        // Background
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000 | bgColor);
        
        // Fill
        int fillWidth = (int)(width * Mth.m_14036_(progress, 0.0F, 1.0F));
        if (fillWidth > 0) {
            // Callers pass RGB without alpha, so full opacity is ORed in here and on the
            // background.
            graphics.m_280509_(x, y, x + fillWidth, y + height, 0xFF000000 | fillColor);
        }
        
        // Outline
        graphics.m_280637_(x - 1, y - 1, width + 2, height + 2, 0xFF555555);
    }
    
    private void renderPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        // Semi-transparent dark background
        graphics.m_280509_(x, y, x + width, y + height, 0x80000000);
        
        // Border
        graphics.m_280637_(x, y, width, height, 0x80444444);
    }
    
    private void renderFilledCircle(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        // Scans the (2r+1)² square and paints the pixels within the radius; with RING_SIZE 10, the
        // radius is 5, giving an 11×11 square.
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                if (dx * dx + dy * dy <= radius * radius) {
                    graphics.m_280509_(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, 0xFF000000 | color);
                }
            }
        }
    }
    
    private void renderCircleOutline(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        // Simple circle outline using pixel stepping
        for (int angle = 0; angle < 360; angle += 5) {
            double rad = Math.toRadians(angle);
            int px = cx + (int)(radius * Math.cos(rad));
            int py = cy + (int)(radius * Math.sin(rad));
            graphics.m_280509_(px, py, px + 1, py + 1, 0xFF000000 | color);
        }
    }
    
    /**
     * Blends each channel linearly, and the result has no alpha byte: mixing 0x88CCFF and 0xFFFFFF
     * at 0.5 gives red 136 + 119 × 0.5 = 195, green 229, blue 255.
     */
    private int interpolateColor(int color1, int color2, float factor) {
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;
        
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;
        
        int r = (int)(r1 + (r2 - r1) * factor);
        int g = (int)(g1 + (g2 - g1) * factor);
        int b = (int)(b1 + (b2 - b1) * factor);
        
        return (r << 16) | (g << 8) | b;
    }
    
    private int brightenColor(int color) {
        // Adds 60 to each channel and caps it at 255, so 0xC83020 becomes 0xFF6C5C.
        int r = Math.min(255, ((color >> 16) & 0xFF) + 60);
        int g = Math.min(255, ((color >> 8) & 0xFF) + 60);
        int b = Math.min(255, (color & 0xFF) + 60);
        return (r << 16) | (g << 8) | b;
    }
}
