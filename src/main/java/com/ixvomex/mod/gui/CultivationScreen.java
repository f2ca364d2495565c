/*
 * Client screen with nine tabs that draws cultivation data read from CultivationCapability and
 * sends the user's choices to the server as packets. Each frame, m_88315_ recomputes the panel
 * position from the screen size, draws the tab strip and calls one render method chosen by
 * currentTab. Those render methods draw and also store hit areas in fields: breakthrough buttons,
 * slider tracks, recipe button rows, spirit rows, dragon buttons and feat rows. The mouse and key
 * handlers test input against those stored areas, so a click matches the geometry of the last
 * frame drawn for that tab. The four stat EditBoxes are built once in m_7856_. Only the
 * cultivation panel positions them, and every other panel passes false to m_94194_ on them. Slider
 * drags, Enter and Tab all write the scale locally and send a SetStatScalePacket.
 */
package com.ixvomex.mod.gui;

import com.ixvomex.mod.event.IxvoMexKeybinds;
import com.ixvomex.mod.network.AlchemyCraftPacket;
import com.ixvomex.mod.network.BreakthroughPacket;
import com.ixvomex.mod.network.CastSoulSpiritPacket;
import com.ixvomex.mod.network.DragonRealmActionPacket;
import com.ixvomex.mod.network.SetInfusionPacket;
import com.ixvomex.mod.network.SetStatScalePacket;
import com.ixvomex.mod.network.IxvoMexNetwork;
import com.ixvomex.mod.system.affinity.AffinitySystem;
import com.ixvomex.mod.system.alchemy.AlchemyRecipe;
import com.ixvomex.mod.system.alchemy.AlchemyRegistry;
import com.ixvomex.mod.system.bone.SoulBone;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.cultivation.CultivationRank;
import com.ixvomex.mod.system.dragonrealm.DragonBloodline;
import com.ixvomex.mod.system.dragonrealm.DragonRealmManager;
import com.ixvomex.mod.system.dragonrealm.SoulSpirit;
import com.ixvomex.mod.system.dragonrealm.SoulSpiritData;
import com.ixvomex.mod.system.feat.FeatExecutor;
import com.ixvomex.mod.system.feat.FeatRegistry;
import com.ixvomex.mod.system.martial_soul.MartialSoulEvolution;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;
import com.ixvomex.mod.system.ring.RingColor;
import com.ixvomex.mod.system.ring.SoulRing;
import com.ixvomex.mod.system.skill.FusionNameGenerator;
import com.ixvomex.mod.system.skill.FusionSkillRegistry;
import com.ixvomex.mod.system.skill.InnateSoulSkill;
import com.ixvomex.mod.system.skill.SoulSkillData;
import com.ixvomex.mod.system.skill.SoulSkillRegistry;
import com.ixvomex.mod.system.skill.SoulSkillType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class CultivationScreen extends Screen {

    /**
     * Every panel, the tab hit-test and the border take their layout from these two sizes. The
     * panel is centred horizontally, and its top is clamped to at least 2, so on a window shorter
     * than 320 it starts near the top edge instead of at a negative y.
     */
    private static final int PANEL_WIDTH = 280;
    private static final int PANEL_HEIGHT = 320;
    /**
     * A ring is 16 px wide and rings sit 22 px apart, which leaves a 6 px gap. A row of nine rings
     * spans 198 px, so the first ring starts 99 px left of centre.
     */
    private static final int RING_SIZE = 16;
    private static final int RING_SPACING = 22;

    /**
     * Overwritten at the start of every frame and read by the sine-based pulses in the
     * breakthrough and cultivation panels. It is 0 whenever f_96541_.f_91074_ is null, which
     * freezes those pulses.
     */
    private float pulseTimer = 0;

    /**
     * Index order 0..3 (ATK, DEF, SPD, HP) must match the switch cases in applyStatBox and
     * updateSlider and the index sent in SetStatScalePacket. Index 2 is the one with the 0..10
     * range everywhere.
     */
    private static final String[] STAT_NAMES = {"ATK", "DEF", "SPD", "HP"};
    /**
     * These already carry full alpha. The screen still masks with 0x00FFFFFF and ORs 0xFF000000
     * before drawing text, so the text stays opaque even if an entry here loses its alpha byte.
     */
    private static final int[] STAT_COLORS = {0xFFFF6666, 0xFF6666FF, 0xFF66FF66, 0xFFCC66FF};
    /**
     * The slider geometry is written by renderCultivationPanel on each frame and read by the click
     * hit-test and by updateSlider. sliderWidth stays 0 until the cultivation panel has been drawn
     * once, and the click handler checks for that.
     */
    private final int[] sliderXs = new int[4];
    private final int[] sliderYs = new int[4];
    private int sliderWidth;
    /**
     * -1 means no slider is being dragged. A button-0 press on a track sets it, drag events follow
     * it, and the button-0 release clears it.
     */
    private int draggingStat = -1;

    /**
     * First ring index shown in the cultivation tab's Skills list. The scroll handler decrements
     * it from any tab other than alchemy and innate, but increments it only on the cultivation
     * tab, up to the ring count minus six.
     */
    private int scrollOffset = 0;

    // Tab system
    private static final int TAB_CULTIVATION = 0;
    /**
     * Each constant equals the tab's index in TAB_NAMES and its position in the strip. The click
     * handler assigns the strip position straight to currentTab, so the constants, the names and
     * the render dispatch must keep the same order.
     */
    private static final int TAB_BREAKTHROUGH = 1;
    private static final int TAB_ALCHEMY = 2;
    private static final int TAB_INNATE = 3;
    private static final int TAB_BONES = 4;
    private static final int TAB_TECHNIQUES = 5;
    private static final int TAB_AFFINITY = 6;
    private static final int TAB_DRAGON = 7;
    private static final int TAB_FEATS = 8;
    // Signature-feat chip rows (clickable to infuse an innate skill):
    // row index → feat id, plus the y-offset to hit-test against.
    private final List<String> featRowIds = new ArrayList<>();
    /**
     * -1 means no feat row was drawn on the last frame, and the click handler ignores feat clicks
     * while it holds that value.
     */
    private int featRowsTop = -1;

    private int currentTab = TAB_CULTIVATION;
    /**
     * The strip draws one tab per entry. Tab i starts 4 + i·33 px right of the panel edge, because
     * each tab is 30 wide and followed by a 3 px gap.
     */
    private static final String[] TAB_NAMES = {"⚔ Cult", "⚡ Brk", "⚗ Alch", "✦ Innt", "☠ Bone", "功 Tech", "⚛ Aff", "❆ Dgn", "❈ Feat"};
    private static final int TAB_WIDTH = 30;
    private static final int TAB_HEIGHT = 22;

    // Breakthrough tab buttons
    private int btnBreakthroughX, btnBreakthroughY, btnBreakthroughW = 120, btnBreakthroughH = 20;
    private int btnPillX, btnPillY, btnPillW = 120, btnPillH = 20;

    // Alchemy tab
    private int alchemyScroll = 0;
    /**
     * Each visible recipe advances the layout by 48 px. Up to 4 recipes show at once, starting at
     * alchemyScroll.
     */
    private static final int RECIPE_HEIGHT = 48;
    private static final int MAX_VISIBLE_RECIPES = 4;
    private int hoveredRecipe = -1;
    /**
     * Indexed by a recipe's position in AlchemyRegistry.getAllRecipes(), not by its visible row,
     * so it holds entries for indices 0..19. -1 marks a locked recipe that has no Craft button.
     */
    private int[] recipeBtnYs = new int[20];
    private int recipeBtnX;
    private int recipeBtnW = 50;
    private int recipeBtnH = 14;

    // Native text fields for stat limits
    private EditBox[] statBoxes = new EditBox[4];
    private boolean statBoxesCreated = false;

    // Dragon Realm tab — per-row hit areas for clicking a spirit, and action buttons
    private final int[] spiritRowY = new int[6];
    private int spiritRowCount = 0;
    private int spiritRowX = -1, spiritRowW = 0;
    /**
     * A row's hit height equals the layout step between rows, so the rows tile the list with no
     * gaps and no overlap.
     */
    private static final int SPIRIT_ROW_H = 11;
    // Action buttons: [x, y, w, h, actionId]
    private final int[][] dragonBtns = new int[4][5];
    private int dragonBtnCount = 0;

    // Innate skills scroll
    private int innateScroll = 0;

    public CultivationScreen() {
        // The literal title is passed to the base Screen constructor.
        super(Component.m_237113_("Cultivation Menu"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Builds one EditBox per stat at position 0,0 with size 44×10. renderCultivationPanel moves
     * and resizes each box every frame, so these coordinates are only placeholders until then.
     * Each box gets the stat's name as its label and the stat colour with forced full alpha, and
     * its text callback is routed to onStatBoxChanged with its own index. The flag is set only
     * after all four boxes exist.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        Font font = Minecraft.m_91087_().f_91062_;
        for (int i = 0; i < 4; i++) {
            statBoxes[i] = new EditBox(font, 0, 0, 44, 10, Component.m_237113_(STAT_NAMES[i]));
            statBoxes[i].m_94199_(6);
            statBoxes[i].m_94182_(true);
            statBoxes[i].m_94202_(STAT_COLORS[i] & 0x00FFFFFF | 0xFF000000);
            // The lambda needs an effectively final copy of the loop index, so each box's callback
            // reports its own stat index.
            final int si = i;
            statBoxes[i].m_94151_(text -> onStatBoxChanged(si, text));
            m_142416_(statBoxes[i]);
        }
        statBoxesCreated = true;
    }

    private void onStatBoxChanged(int statIndex, String text) {
        // No live-apply while typing; values are applied on Enter or Tab.
    }

    /**
     * Applies one box's text to its stat. The text loses every '%' and its surrounding whitespace,
     * and the number is not divided by 100: "75%" parses as 75, which clamps to 1.0 for ATK, DEF
     * and HP and to 10.0 for SPD, while "0.5" stays 0.5. Text that does not parse throws
     * NumberFormatException, which is swallowed, so nothing is written and no packet is sent.
     */
    private void applyStatBox(int statIndex) {
        String text = statBoxes[statIndex].m_94155_().replace("%", "").trim();
        try {
            float val = Float.parseFloat(text);
            val = statIndex == 2
                    ? Math.max(0f, Math.min(10f, val))
                    : Math.max(0f, Math.min(1f, val));
            Minecraft mc = Minecraft.m_91087_();
            // The scale is written into the local data first, so the slider and the box text show
            // it on the next frame. The same clamped value then goes out in SetStatScalePacket.
            // When f_91074_ is null, neither the write nor the packet happens.
            if (mc.f_91074_ != null) {
                float finalVal = val;
                mc.f_91074_.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                    switch (statIndex) {
                        case 0 -> data.setAtkScale(finalVal);
                        case 1 -> data.setDefScale(finalVal);
                        case 2 -> data.setSpdScale(finalVal);
                        case 3 -> data.setSprScale(finalVal);
                    }
                });
                IxvoMexNetwork.sendToServer(new SetStatScalePacket(statIndex, val));
            }
        } catch (NumberFormatException ignored) {}
    }

    /**
     * Per-frame draw in a fixed order: the pulse clock, the m_280273_ call, an early return when
     * f_91074_ is null, the backdrop, the tabs, the active panel, the border, and last the base
     * implementation. Because the base runs last, anything it draws sits above the panel fill.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The timer follows the player's tick count, so it runs at the same speed at any frame
        // rate. All pulsing effects read from it.
        pulseTimer = (f_96541_.f_91074_ != null ? f_96541_.f_91074_.f_19797_ + partialTick : 0) * 0.05f;
        m_280273_(graphics);

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // The same two formulas are repeated in every panel and in the click handlers, and they
        // must stay identical for hit-tests to match the drawing. On a 427×240 screen, left is 73
        // and top is max(2, -40) = 2.
        int panelLeft = (f_96543_ - PANEL_WIDTH) / 2;
        int panelTop = Math.max(2, (f_96544_ - PANEL_HEIGHT) / 2);

        // Panel background
        graphics.m_280509_(panelLeft - 2, panelTop - 2, panelLeft + PANEL_WIDTH + 2, panelTop + PANEL_HEIGHT + 2, 0xFF111122);
        graphics.m_280509_(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT, 0xEE1A1A2E);

        // Render tabs at top
        int tabAreaY = panelTop + 2;
        renderTabs(graphics, mc.f_91062_, panelLeft + 4, tabAreaY, mouseX, mouseY);
        int contentTop = tabAreaY + TAB_HEIGHT + 4;

        // The panel draws only when the capability is present. With no cultivation data, the
        // screen shows the backdrop, the tabs and the border and nothing else.
        mc.f_91074_.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
            if (currentTab == TAB_CULTIVATION) {
                renderCultivationPanel(graphics, mc, data, mouseX, mouseY);
            } else if (currentTab == TAB_BREAKTHROUGH) {
                renderBreakthroughPanel(graphics, mc, data, mouseX, mouseY);
            } else if (currentTab == TAB_ALCHEMY) {
                renderAlchemyPanel(graphics, mc, data, mouseX, mouseY);
            } else if (currentTab == TAB_INNATE) {
                renderInnatePanel(graphics, mc, data, mouseX, mouseY);
            } else if (currentTab == TAB_BONES) {
                renderBonesPanel(graphics, mc, data, mouseX, mouseY);
            } else if (currentTab == TAB_TECHNIQUES) {
                renderTechniquesPanel(graphics, mc, data, mouseX, mouseY);
            } else if (currentTab == TAB_AFFINITY) {
                renderAffinityPanel(graphics, mc, data, mouseX, mouseY);
            } else if (currentTab == TAB_DRAGON) {
                renderDragonRealmPanel(graphics, mc, data, mouseX, mouseY);
            } else if (currentTab == TAB_FEATS) {
                renderFeatsPanel(graphics, mc, data, mouseX, mouseY);
            }
        });

        // Border
        graphics.m_280637_(panelLeft - 2, panelTop - 2, PANEL_WIDTH + 4, PANEL_HEIGHT + 4, 0xFF4A3A6E);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws all tabs in one row, with selected, hovered and idle colours. A selected tab paints
     * its bottom edge in its own background colour, between its side borders, so it reads as open
     * into the content area. Unselected tabs get a full bottom border line. Labels are centred at
     * tx + 15, 7 px below the strip top.
     */
    private void renderTabs(GuiGraphics graphics, Font font, int x, int y, int mouseX, int mouseY) {
        for (int i = 0; i < TAB_NAMES.length; i++) {
            int tx = x + i * (TAB_WIDTH + 3);
            boolean selected = (i == currentTab);
            boolean hovered = mouseX >= tx && mouseX < tx + TAB_WIDTH && mouseY >= y && mouseY < y + TAB_HEIGHT;

            int bg = selected ? 0xFF1A1A3E : (hovered ? 0xFF2A2A5E : 0xFF151530);
            int borderColor = selected ? 0xFFFFD700 : (hovered ? 0xFFBBBB44 : 0xFF555577);

            graphics.m_280509_(tx, y, tx + TAB_WIDTH, y + TAB_HEIGHT, bg);
            graphics.m_280509_(tx, y, tx + TAB_WIDTH, y + 2, borderColor);
            graphics.m_280509_(tx, y, tx + 2, y + TAB_HEIGHT, borderColor);
            graphics.m_280509_(tx + TAB_WIDTH - 2, y, tx + TAB_WIDTH, y + TAB_HEIGHT, borderColor);
            if (!selected) {
                graphics.m_280509_(tx, y + TAB_HEIGHT - 1, tx + TAB_WIDTH, y + TAB_HEIGHT, borderColor);
            } else {
                graphics.m_280509_(tx + 2, y + TAB_HEIGHT - 1, tx + TAB_WIDTH - 2, y + TAB_HEIGHT, bg);
            }

            int textColor = selected ? 0xFFFFD700 : (hovered ? 0xFFEEEE66 : 0xFFAAAACC);
            graphics.m_280137_(font, TAB_NAMES[i], tx + TAB_WIDTH / 2, y + 7, textColor);
        }
    }

    /**
     * Draws either the ascension gate or the ascended Dragon Realm view, and records clickable
     * buttons into dragonBtns and spirit rows into spiritRowY for the click handler.
     */
    private void renderDragonRealmPanel(GuiGraphics graphics, Minecraft mc, CultivationData data, int mouseX, int mouseY) {
        if (statBoxesCreated) for (EditBox box : statBoxes) if (box != null) box.m_94194_(false);
        Font font = mc.f_91062_;
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = Math.max(2, (f_96544_ - PANEL_HEIGHT) / 2);
        int y = top + TAB_HEIGHT + 10;
        int cx = left + PANEL_WIDTH / 2;
        int lx = left + 14;

        graphics.m_280137_(font, "§5§l❆ DRAGON KING'S REALM ❆", cx, y, 0xFFD080F0);
        y += 16;

        // ── Gate: not yet ascended → path interface ──
        dragonBtnCount = 0;
        if (!data.hasAscendedToDragonRealm()) {
            graphics.m_280137_(font, "§7You have not ascended.", cx, y, 0xFFAAAAAA); y += 14;
            // The gate compares soul power with 120. Only at 120 or above is the action-0 button
            // drawn and recorded, so below that there is nothing to click in this view.
            int rank = data.getSoulPower();
            String gate = rank >= 120 ? "§aYou are ready to ascend."
                    : "§7Reach §eRank 120 (God)§7 to ascend. §8(now " + rank + ")";
            graphics.m_280137_(font, gate, cx, y, 0xFFFFFFFF); y += 18;
            if (rank >= 120) {
                drawDragonBtn(graphics, font, mouseX, mouseY, cx - 80, y, 160,
                        "❆ Switch to Draconic Cultivation", true, 0);
                y += 24;
            }
            graphics.m_280137_(font, "§8“Ten thousand years beyond Douluo Dalu,", cx, y, 0xFF888888); y += 11;
            graphics.m_280137_(font, "§8the Dragon Clan rules the wilds.”", cx, y, 0xFF888888);
            return;
        }

        // ── Ascended view ──
        DragonBloodline bl = DragonBloodline.byId(data.getDragonBloodlineId());
        String blName = bl != null ? ("§" + bl.color.m_178510_() + bl.displayName) : "§fUnknown";
        graphics.m_280056_(font, "§7Bloodline: " + blName, lx, y, 0xFFFFFFFF, false); y += 13;
        graphics.m_280056_(font, "§7Bloodline Essence: §d" + data.getBloodlineEssence(), lx, y, 0xFFFFFFFF, false); y += 13;

        // The reformation bar fills in ninths: with stage 3 and a 252 px bar the fill is (int)(252
        // × 3/9.0) = 84 px.
        int stage = data.getBodyReformationStage();
        graphics.m_280056_(font, "§7Body Reformation: §b" + stage + "§7/9", lx, y, 0xFFFFFFFF, false); y += 11;
        int barW = PANEL_WIDTH - 28, barX = lx, barH = 6;
        graphics.m_280509_(barX, y, barX + barW, y + barH, 0xFF222233);
        graphics.m_280509_(barX, y, barX + (int) (barW * (stage / 9.0)), y + barH, 0xFF40C0E0);
        graphics.m_280637_(barX, y, barW, barH, 0xFF5A7A9A); y += 14;

        // The bonus text shows 8% per armor tier, so tier 3 reads "+24% combat". Tier 0 shows no
        // suffix.
        int tier = data.getBattleArmorTier();
        String armor = DragonRealmManager.armorName(tier);
        graphics.m_280056_(font, "§7Battle Armor: §6" + armor
                + (tier > 0 ? " §8(+" + (tier * 8) + "% combat)" : ""), lx, y, 0xFFFFFFFF, false); y += 11;
        int aw = PANEL_WIDTH - 28;
        // Four segments, each a quarter of 252 px (63) minus a 2 px gap. Segment t lights when the
        // tier is at least t, so tier 2 lights the first two.
        for (int t = 1; t <= 4; t++) {
            int seg = aw / 4 - 2;
            int sx = barX + (t - 1) * (aw / 4);
            graphics.m_280509_(sx, y, sx + seg, y + 5, tier >= t ? 0xFFFFB030 : 0xFF333344);
        }
        y += 13;

        List<SoulSpirit> spirits = data.getSoulSpirits().getSpirits();
        // The slot cap comes from the body reformation stage through SoulSpiritData.slotsFor and
        // is shown next to the current spirit count.
        int slots = SoulSpiritData.slotsFor(stage);
        graphics.m_280056_(font, "§d❆ Soul Spirits §7(" + spirits.size() + "/" + slots + ")", lx, y, 0xFFFFFFFF, false);
        y += 12;
        // With no spirits, spiritRowCount is zeroed so the click handler skips the spirit-row
        // test. spiritRowX keeps whatever an earlier frame set, but the zero count already
        // disables the test.
        if (spirits.isEmpty()) {
            graphics.m_280056_(font, "§8  none — weaken a beast & Sneak+Right-click it", lx, y, 0xFF888888, false);
            y += 12;
            spiritRowCount = 0;
        } else {
            int active = data.getActiveSpiritSlot();
            // The row hit area starts 2 px left of the text and is 256 px wide. Both values are
            // stored for the click handler.
            spiritRowX = lx - 2;
            spiritRowW = PANEL_WIDTH - 24;
            spiritRowCount = spirits.size();
            for (int i = 0; i < spirits.size(); i++) {
                SoulSpirit s = spirits.get(i);
                // The stored row top is one pixel above the text baseline, which matches the hover
                // test and the highlight rectangle.
                spiritRowY[i] = y - 1;
                boolean hovered = mouseX >= spiritRowX && mouseX < spiritRowX + spiritRowW
                        && mouseY >= y - 1 && mouseY < y - 1 + SPIRIT_ROW_H;
                if (hovered) graphics.m_280509_(spiritRowX, y - 1, spiritRowX + spiritRowW, y - 1 + SPIRIT_ROW_H, 0x33B060E0);
                String roleCol = switch (s.getRole()) {
                    case ATTACK -> "§c";
                    case CONTROL -> "§5";
                    case SUPPORT -> "§a";
                };
                String marker = (i == active) ? "§e▶ " : "§8  ";
                // Remaining cooldown is in ticks and now comes from mc.f_91073_ (0 when that is
                // null). The seconds shown are remain/20 + 1, so 25 ticks shows "2s" and 1 tick
                // shows "1s". A zero or negative remainder shows the ready tick mark.
                long now = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0;
                // Cooldown is looked up by the spirit's position in the list
                long remain = s == null ? 0 : data.getSpiritCooldownEnd(i) - now;
                String cd = remain <= 0 ? " §a✔" : " §c" + ((remain / 20) + 1) + "s";
                graphics.m_280056_(font, marker + "§f" + s.getDisplayName()
                        + " " + roleCol + "[" + s.getRole().name().toLowerCase() + "]"
                        + " §7g" + s.getGrade() + cd, lx, y, 0xFFFFFFFF, false);
                y += SPIRIT_ROW_H;
            }
        }
        y += 4;

        // Action buttons
        int bw = (PANEL_WIDTH - 28 - 8) / 3;
        drawDragonBtn(graphics, font, mouseX, mouseY, lx, y, bw, "↑ Reform", true, 1);
        drawDragonBtn(graphics, font, mouseX, mouseY, lx + bw + 4, y, bw, "❆ Nurture", !spirits.isEmpty(), 2);
        drawDragonBtn(graphics, font, mouseX, mouseY, lx + (bw + 4) * 2, y, bw, "⚒ Armor", true, 3);
        y += 22;
        // The domain button spans the full content width and carries action id 4.
        drawDragonBtn(graphics, font, mouseX, mouseY, lx, y, PANEL_WIDTH - 28, "❖ Unfurl Dragon Domain", true, 4);
        y += 22;
        graphics.m_280056_(font, "§8Keys: §7U§8 cast · §7Y§8 cycle · §7O§8 domain", lx, y, 0xFF888888, false);
    }

    /**
     * Draws an 18 px tall button with idle, hover and disabled colours. Hover is tested only on
     * enabled buttons. An enabled button also appends its rectangle and action id to dragonBtns
     * while room remains. The click handler walks those entries in the order they were recorded,
     * and the first match wins.
     */
    private void drawDragonBtn(GuiGraphics g, Font font,
                               int mouseX, int mouseY, int x, int y, int w, String label,
                               boolean enabled, int action) {
        int h = 18;
        boolean hover = enabled && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        int bg = !enabled ? 0xFF2A2A38 : hover ? 0xFF5A3A7E : 0xFF3A2A52;
        int border = !enabled ? 0xFF444455 : hover ? 0xFFD0A0F0 : 0xFF8A6ABE;
        g.m_280509_(x, y, x + w, y + h, bg);
        g.m_280637_(x, y, w, h, border);
        int tc = enabled ? 0xFFF0E0FF : 0xFF777777;
        g.m_280137_(font, label, x + w / 2, y + 5, tc);
        if (enabled && dragonBtnCount < dragonBtns.length) {
            dragonBtns[dragonBtnCount][0] = x; dragonBtns[dragonBtnCount][1] = y;
            dragonBtns[dragonBtnCount][2] = w; dragonBtns[dragonBtnCount][3] = h;
            dragonBtns[dragonBtnCount][4] = action;
            dragonBtnCount++;
        }
    }

    /**
     * Draws the breakthrough status, the foundation stability bar, the success chances and, only
     * while a breakthrough is pending, the attempt and pill buttons. Their positions are stored
     * for the click handler.
     */
    private void renderBreakthroughPanel(GuiGraphics graphics, Minecraft mc, CultivationData data, int mouseX, int mouseY) {
        if (statBoxesCreated) for (EditBox box : statBoxes) if (box != null) box.m_94194_(false);
        Font font = mc.f_91062_;
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = Math.max(2, (f_96544_ - PANEL_HEIGHT) / 2);
        int y = top + TAB_HEIGHT + 10;
        int cx = left + PANEL_WIDTH / 2;

        // Title
        graphics.m_280137_(font, "§6§l⚡ BREAKTHROUGH §6§l⚡", cx, y, 0xFFFFD700);
        y += 18;

        // Current level
        String rankName = data.getRank() != null ? data.getRank().getDisplayName() : "Unknown";
        graphics.m_280137_(font, "§7Level: §e" + data.getSoulPower() + " §7— §f" + rankName, cx, y, 0xFFFFFF);
        y += 14;

        // Pending breakthrough indicator
        boolean pending = data.isBreakthroughPending();
        int instability = data.getFoundationInstability();
        if (pending) {
            // The sine result gets 1 added and is halved, giving a lerp factor that swings the
            // warning text between red and yellow.
            float pulse = (Mth.m_14031_(pulseTimer * 4) + 1) * 0.5f;
            int flashColor = lerpColor(0xFF4444, 0xFFFF00, pulse);
            graphics.m_280137_(font, "⚡ BREAKTHROUGH REQUIRED ⚡", cx, y, flashColor);
        } else {
            graphics.m_280137_(font, "§aNo breakthrough needed", cx, y, 0x55FF55);
        }
        y += 20;

        // Foundation instability bar
        graphics.m_280056_(font, "§7Foundation Stability:", left + 15, y, 0xCCCCCC, false);
        y += 12;
        int barX = left + 15;
        int barW = PANEL_WIDTH - 30;
        int barH = 14;
        graphics.m_280509_(barX, y, barX + barW, y + barH, 0xFF222222);
        // Stability level (inverted from instability: 0 instability = 100% stable)
        int stability = 100 - instability;
        int fillW = (int)((stability / 100f) * barW);
        int fillColor = stability > 70 ? 0xFF22CC22 : (stability > 40 ? 0xFFCCCC22 : 0xFFCC2222);
        graphics.m_280509_(barX, y, barX + fillW, y + barH, fillColor);
        // Four 1 px grey lines frame the bar after the fill, so the fill never covers the outline.
        graphics.m_280509_(barX, y, barX + barW, y + 1, 0xFF888888);
        graphics.m_280509_(barX, y + barH - 1, barX + barW, y + barH, 0xFF888888);
        graphics.m_280509_(barX, y, barX + 1, y + barH, 0xFF888888);
        graphics.m_280509_(barX + barW - 1, y, barX + barW, y + barH, 0xFF888888);
        // Label
        String stabilityStr;
        // The label thresholds use instability, not stability: 0 is Perfect, below 20 Stable,
        // below 40 Unsteady, below 60 Unstable, below 80 Very Unstable, and Critical from 80 up.
        if (instability == 0) stabilityStr = "§a§lPerfect";
        else if (instability < 20) stabilityStr = "§aStable";
        else if (instability < 40) stabilityStr = "§eUnsteady";
        else if (instability < 60) stabilityStr = "§6Unstable";
        else if (instability < 80) stabilityStr = "§cVery Unstable";
        else stabilityStr = "§4§lCritical";
        graphics.m_280137_(font, stabilityStr + " §7(" + stability + "%)", cx, y + 3, 0xFFFFFF);
        y += barH + 12;

        // Success chance info
        float chanceNoPill = data.getBreakthroughChance(false);
        float chanceWithPill = data.getBreakthroughChance(true);
        graphics.m_280056_(font, "§7Success Chance:", left + 15, y, 0xCCCCCC, false);
        y += 12;
        graphics.m_280056_(font, "  §fWithout Pill: §e" + (int)(chanceNoPill * 100) + "%", left + 15, y, 0xFFFFFF, false);
        y += 12;
        graphics.m_280056_(font, "  §fWith Pill:    §a" + (int)(chanceWithPill * 100) + "% §7(+25%)", left + 15, y, 0xFFFFFF, false);
        y += 20;

        // Instability info
        graphics.m_280056_(font, "§8Foundation instability comes from:", left + 15, y, 0x888888, false);
        y += 11;
        graphics.m_280056_(font, "§8  • Consuming spirit herbs (+1 per use)", left + 15, y, 0x888888, false);
        y += 11;
        graphics.m_280056_(font, "§8  • Failed breakthroughs (+8)", left + 15, y, 0x888888, false);
        y += 11;
        graphics.m_280056_(font, "§8Healing: Foundation Pill (-30), Meditation (-1/min)", left + 15, y, 0x888888, false);
        y += 20;

        // Buttons (only clickable when breakthrough is pending)
        if (!pending) {
            // Can't breakthrough — show why
            btnPillX = -1;
            btnPillY = -1;
            btnBreakthroughX = -1;
            btnBreakthroughY = -1;
            graphics.m_280137_(font, "§7No breakthrough needed at this level.", cx, y, 0x888888);
            // Searches from the next level up to 100 for the first level
            // CultivationData.isBreakthroughLevel accepts. At soul power 100 or above, or when no
            // level qualifies, no "Next breakthrough" line is drawn.
            int nextBt = -1;
            for (int lv = data.getSoulPower() + 1; lv <= 100; lv++) {
                if (CultivationData.isBreakthroughLevel(lv)) { nextBt = lv; break; }
            }
            if (nextBt > 0) {
                y += 14;
                graphics.m_280137_(font, "§7Next breakthrough at Level §e" + nextBt, cx, y, 0xAAAAAA);
            }
            return;
        }

        // Attempt breakthrough button
        btnBreakthroughX = cx - btnBreakthroughW / 2;
        btnBreakthroughY = y;
        boolean hoverBt = mouseX >= btnBreakthroughX && mouseX < btnBreakthroughX + btnBreakthroughW
                && mouseY >= btnBreakthroughY && mouseY < btnBreakthroughY + btnBreakthroughH;
        int btBg = hoverBt ? 0xFF664400 : 0xFF443300;
        graphics.m_280509_(btnBreakthroughX, btnBreakthroughY, btnBreakthroughX + btnBreakthroughW, btnBreakthroughY + btnBreakthroughH, btBg);
        graphics.m_280509_(btnBreakthroughX, btnBreakthroughY, btnBreakthroughX + btnBreakthroughW, btnBreakthroughY + 1, 0xFFFFD700);
        graphics.m_280509_(btnBreakthroughX, btnBreakthroughY + btnBreakthroughH - 1, btnBreakthroughX + btnBreakthroughW, btnBreakthroughY + btnBreakthroughH, 0xFFFFD700);
        graphics.m_280137_(font, "§e⚡ Attempt Breakthrough", cx, btnBreakthroughY + 6, 0xFFFFD700);
        y += btnBreakthroughH + 8;

        // Pill button
        btnPillX = cx - btnPillW / 2;
        btnPillY = y;
        boolean hoverPill = mouseX >= btnPillX && mouseX < btnPillX + btnPillW
                && mouseY >= btnPillY && mouseY < btnPillY + btnPillH;
        int pillBg = hoverPill ? 0xFF440066 : 0xFF330044;
        graphics.m_280509_(btnPillX, btnPillY, btnPillX + btnPillW, btnPillY + btnPillH, pillBg);
        graphics.m_280509_(btnPillX, btnPillY, btnPillX + btnPillW, btnPillY + 1, 0xFFCC66FF);
        graphics.m_280509_(btnPillX, btnPillY + btnPillH - 1, btnPillX + btnPillW, btnPillY + btnPillH, 0xFFCC66FF);
        graphics.m_280137_(font, "§d✦ Use Breakthrough Pill", cx, btnPillY + 6, 0xFFCC66FF);
    }

    /**
     * Draws the main overview: identity, progress bars, combat stats, the four stat-limit sliders
     * with their edit boxes, the nine-slot ring row and the ring skill list. It is the only panel
     * that positions the edit boxes and stores slider geometry.
     */
    private void renderCultivationPanel(GuiGraphics graphics, Minecraft mc, CultivationData data, int mouseX, int mouseY) {
        Font font = mc.f_91062_;
        int centerX = f_96543_ / 2;
        int centerY = f_96544_ / 2;
        int panelX = centerX - PANEL_WIDTH / 2;
        int panelY = Math.max(2, centerY - PANEL_HEIGHT / 2);
        int x = panelX + 12;
        int y = panelY + TAB_HEIGHT + 10;

        CultivationRank rank = data.getRank();

        // Title
        String title = "=== Cultivation Menu ===";
        graphics.m_280137_(font, title, centerX, y, 0xFFD700);
        y += 16;
        graphics.m_280509_(x, y, panelX + PANEL_WIDTH - 12, y + 1, 0xFF4A3A6E);
        y += 8;

        // Player name
        String playerName = mc.f_91074_.m_7755_().getString();
        graphics.m_280056_(font, playerName, x, y, 0xFFFFFF, true);
        y += 14;

        // Cultivation rank
        String rankText = rank.getDisplayName() + " (Lv." + data.getSoulPower() + ")";
        graphics.m_280056_(font, rankText, x, y, rank.getColor(), true);
        y += 14;

        // Martial soul + talent
        MartialSoulType soul = data.getMartialSoul();
        String soulText = "Soul: " + soul.getDisplayName();
        if (soul != MartialSoulType.NONE) {
            soulText += " (" + soul.getRarity().name().charAt(0) + ")";
        }
        // Each pass removes 4 characters and appends "..", so the text shrinks by 2 characters per
        // pass until it fits 252 px or has 10 characters or fewer.
        while (font.m_92895_(soulText) > PANEL_WIDTH - 28 && soulText.length() > 10) {
            soulText = soulText.substring(0, soulText.length() - 4) + "..";
        }
        graphics.m_280056_(font, soulText, x, y, 0xCCCCCC, false);
        y += 12;

        // Innate soul power
        String talentText = "Innate Soul Power: " + data.getInnateSoulPower() + "/20";
        graphics.m_280056_(font, talentText, x, y, 0xAAAAAA, false);
        y += 16;
        graphics.m_280509_(x, y, panelX + PANEL_WIDTH - 12, y + 1, 0xFF4A3A6E);
        y += 8;

        // Cultivation progress bar
        graphics.m_280056_(font, "Cultivation Progress", x, y, 0xFFD700, false);
        y += 12;
        float progress = data.getSoulPowerProgress();
        renderBar(graphics, x, y, PANEL_WIDTH - 24, 8, progress, rank.getColor(), 0x222233);
        String pctText = String.format("%.1f%%", progress * 100);
        graphics.m_280137_(font, pctText, centerX, y - 1, 0xFFFFFF);
        y += 14;

        // Spirit power bar
        graphics.m_280056_(font, "Spirit Power", x, y, 0x00CCFF, false);
        y += 12;
        // A max of 0 gives a ratio of 0, which avoids dividing by zero.
        float spRatio = data.getMaxSpiritPower() > 0 ? data.getCurrentSpiritPower() / data.getMaxSpiritPower() : 0;
        renderBar(graphics, x, y, PANEL_WIDTH - 24, 8, spRatio, 0x00AAFF, 0x222233);
        String spText = String.format("%.0f / %.0f", data.getCurrentSpiritPower(), data.getMaxSpiritPower());
        graphics.m_280137_(font, spText, centerX, y - 1, 0xFFFFFF);
        y += 16;

        // Combat stats
        graphics.m_280509_(x, y, panelX + PANEL_WIDTH - 12, y + 1, 0xFF4A3A6E);
        y += 8;
        graphics.m_280056_(font, "Combat Stats", x, y, 0xFFD700, false);
        y += 12;
        String atkText = String.format("ATK +%.1f", data.getAttackBonus());
        String defText = String.format("DEF +%.1f", data.getDefenseBonus());
        // SPD shows the applied amount, which is the total capped by the SPD scale, against the
        // uncapped total. A total of 0.4 with a scale of 0.25 shows "SPD +0.250 / 0.400".
        float spdTotal = data.getSpeedBonus();
        float spdCap = data.getSpdScale();
        float spdApplied = Math.min(spdTotal, spdCap);
        String spdText = String.format("SPD +%.3f / %.3f", spdApplied, spdTotal);
        String sprText = String.format("HP +%.1f", data.getSpiritBonus());
        int col2 = x + PANEL_WIDTH / 2 - 12;
        graphics.m_280056_(font, atkText, x, y, 0xFF6666, false);
        graphics.m_280056_(font, defText, col2, y, 0x6666FF, false);
        y += 12;
        graphics.m_280056_(font, spdText, x, y, 0x66FF66, false);
        graphics.m_280056_(font, sprText, col2, y, 0xCC66FF, false);
        y += 14;

        // Stat limits sliders
        graphics.m_280056_(font, "Stat Limits  §8[ATK/DEF/HP: 0-1  SPD: 0-10]", x, y, 0xFFAA00, false);
        y += 11;

        // Same order as STAT_NAMES, so scales[si] belongs to the slider and box drawn in iteration
        // si.
        float[] scales = {data.getAtkScale(), data.getDefScale(), data.getSpdScale(), data.getSprScale()};

        // The track width is fixed at 170 and copied to sliderWidth, so updateSlider divides by
        // the same width that is drawn.
        int sliderW = 170;
        sliderWidth = sliderW;
        for (int si = 0; si < 4; si++) {
            String label = STAT_NAMES[si];
            graphics.m_280056_(font, label, x, y, STAT_COLORS[si] & 0x00FFFFFF | 0xFF000000, false);

            // The track starts 30 px after the label. The stored y is the track top, and the click
            // handler accepts presses from 2 px above it to 7 px below it.
            int sx = x + 30;
            sliderXs[si] = sx;
            sliderYs[si] = y + 1;

            graphics.m_280509_(sx, y + 1, sx + sliderW, y + 5, 0xFF222233);
            // SPD's 0..10 range is divided by 10 to fit the track, so 2.5 fills (int)(170 × 0.25)
            // = 42 px. The knob is a 2 px white bar centred on the fill end.
            float sliderFraction = si == 2 ? (scales[si] / 10f) : scales[si];
            int fw = (int)(sliderW * Math.min(1f, sliderFraction));
            graphics.m_280509_(sx, y + 1, sx + fw, y + 5, STAT_COLORS[si]);
            graphics.m_280509_(sx + fw - 1, y, sx + fw + 1, y + 6, 0xFFFFFFFF);

            if (statBoxesCreated && statBoxes[si] != null) {
                // Each box sits 4 px right of the track, one pixel above the row, and is narrowed
                // from its initial 44 px to 36 px on every frame.
                int boxX = sx + sliderW + 4;
                statBoxes[si].m_252865_(boxX);
                statBoxes[si].m_253211_(y - 1);
                statBoxes[si].m_93674_(36);
                statBoxes[si].setHeight(10);
                // The text is refreshed from the data only while m_93696_() is false, the same
                // check the key handler uses to find the box being edited, so typing is not
                // overwritten each frame. SPD shows three decimals and the others two.
                if (!statBoxes[si].m_93696_()) {
                    statBoxes[si].m_94144_(si == 2
                            ? String.format("%.3f", scales[si])
                            : String.format("%.2f", scales[si]));
                }
                // Passes true here, because this panel only runs when currentTab is
                // TAB_CULTIVATION. The other panels pass false.
                statBoxes[si].m_94194_(currentTab == TAB_CULTIVATION);
            }

            y += 12;
        }
        y += 4;

        // Soul Rings
        graphics.m_280509_(x, y, panelX + PANEL_WIDTH - 12, y + 1, 0xFF4A3A6E);
        y += 8;
        List<SoulRing> rings = data.getSoulRings();
        String ringTitle = "Soul Rings (" + rings.size() + "/9)";
        graphics.m_280056_(font, ringTitle, x, y, 0xFFD700, false);
        y += 14;

        // The row of nine slots is centred on the screen, not on the panel's left edge. Slots past
        // the ring count draw as grey outlines marked "-".
        int ringStartX = centerX - (9 * RING_SPACING) / 2;
        for (int i = 0; i < 9; i++) {
            int rx = ringStartX + i * RING_SPACING;
            if (i < rings.size()) {
                SoulRing displayRing = rings.get(i);
                RingColor color = displayRing.getColor();
                // Each ring gets a phase offset of i × 0.7, so neighbouring rings pulse out of
                // step. The colour blends at most 40% toward a brightened copy.
                float pulse = (Mth.m_14031_(pulseTimer * 3 + i * 0.7f) + 1) * 0.5f;
                int c = color.getHexColor();
                int bright = brightenColor(c);
                int renderColor = lerpColor(c, bright, pulse * 0.4f);

                // Mutated rings get a gold disc 3 px larger underneath, whose alpha swings between
                // 80 and 160 with its own faster pulse.
                if (displayRing.isMutated()) {
                    float glowPulse = (Mth.m_14031_(pulseTimer * 5 + i) + 1) * 0.5f;
                    int glowAlpha = (int)(80 + 80 * glowPulse);
                    renderFilledCircle(graphics, rx + RING_SIZE / 2, y + RING_SIZE / 2, RING_SIZE / 2 + 3,
                            (glowAlpha << 24) | 0xFFD700);
                }

                renderFilledCircle(graphics, rx + RING_SIZE / 2, y + RING_SIZE / 2, RING_SIZE / 2,
                        0xFF000000 | renderColor);
                int borderColor = displayRing.isMutated() ? 0xFFFFD700 : 0xFFCCCCCC;
                renderCircleOutline(graphics, rx + RING_SIZE / 2, y + RING_SIZE / 2, RING_SIZE / 2 + 1, borderColor);

                if (displayRing.isMutated()) {
                    graphics.m_280137_(font, "\u2726", rx + RING_SIZE / 2, y + RING_SIZE + 2, 0xFFFFD700);
                } else {
                    // Non-mutated rings are labelled with the first character of their colour's
                    // display name. Mutated rings get a star.
                    String letter = color.getDisplayName().substring(0, 1);
                    graphics.m_280137_(font, letter, rx + RING_SIZE / 2, y + RING_SIZE + 2, 0xFF000000 | color.getHexColor());
                }
            } else {
                renderCircleOutline(graphics, rx + RING_SIZE / 2, y + RING_SIZE / 2, RING_SIZE / 2, 0xFF444444);
                graphics.m_280137_(font, "-", rx + RING_SIZE / 2, y + RING_SIZE + 2, 0xFF444444);
            }
        }
        y += RING_SIZE + 14;

        // Ring skills with fusion names
        if (!rings.isEmpty()) {
            graphics.m_280509_(x, y, panelX + PANEL_WIDTH - 12, y + 1, 0xFF4A3A6E);
            y += 6;
            graphics.m_280056_(font, "Skills", x, y, 0xFFD700, false);
            y += 12;
            // At most six skill entries, each 22 px tall, starting at scrollOffset. With 9 rings
            // and scrollOffset 3, rings 4 to 9 show.
            int maxDisplay = Math.min(rings.size(), 6);
            for (int i = scrollOffset; i < Math.min(scrollOffset + maxDisplay, rings.size()); i++) {
                SoulRing ring = rings.get(i);
                RingColor color = ring.getColor();

                // Ring skill name + fusion name
                String keyLabel = "[" + (i + 1) + "] ";
                String mutTag = ring.isMutated() ? " §d\u2726MUT" : "";
                String skillLine = keyLabel + ring.getSkillName() + mutTag;
                graphics.m_280056_(font, skillLine, x, y, 0xFF000000 | color.getHexColor(), false);

                // A fusion line is shown only when the ring's beast id has a registered skill and
                // a martial soul is set. Otherwise the ring's own description is shown.
                SoulSkillData ringSkill = SoulSkillRegistry.getSkill(ring.getBeastId());
                if (ringSkill != null && data.getMartialSoul() != null) {
                    String[] fusionInfo = FusionNameGenerator.resolve(data.getMartialSoul(), ring.getBeastId(), ringSkill.type());
                    // Explicit fusion entries get a brighter accent than generated names.
                    FusionSkillRegistry.FusionEntry explicitFusion =
                            FusionSkillRegistry.lookup(data.getMartialSoul(), ringSkill.type());
                    int fusionColor = explicitFusion != null ? 0xFFDD77FF : 0xFFAA99DD;
                    graphics.m_280056_(font, "  §d\u2726 " + fusionInfo[0], x + 10, y + 10, fusionColor, false);
                    y += 22;
                } else {
                    String desc = ring.getSkillDescription();
                    // Descriptions longer than 30 characters are cut to 27 plus "...", so the line
                    // never exceeds 30 characters.
                    if (desc != null && desc.length() > 30) desc = desc.substring(0, 27) + "...";
                    graphics.m_280056_(font, "  " + desc, x + 10, y + 10, 0xFF777777, false);
                    y += 22;
                }
            }
        }

        // True Martial Soul indicator
        if (data.isTrueMartialSoulActive()) {
            // The banner sits 16 px above the panel bottom and pulses between gold and orange.
            float pulse = (Mth.m_14031_(pulseTimer * 5) + 1) * 0.5f;
            int glowColor = lerpColor(0xFFD700, 0xFFA500, pulse);
            graphics.m_280137_(font, "\u2605 TRUE MARTIAL SOUL ACTIVE \u2605", centerX, panelY + PANEL_HEIGHT - 16, 0xFF000000 | glowColor);
        }

        // Keybind hints
        graphics.m_280137_(font, "[K] Close  |  [M] Meditate  |  [V] True Soul", centerX, panelY + PANEL_HEIGHT + 6, 0xFF666666);

        int ringRowY = panelY + 12 + 16 + 8 + 14 + 14 + 12 + 16 + 8 + 12 + 14 + 12 + 12 + 16 + 8 + 12 + 14 + 8 + 14;
        for (int i = 0; i < rings.size(); i++) {
            int i1 = ringStartX + i * RING_SPACING;
        }
    }

    // ════════════════════ INNATE SOUL SKILLS TAB ════════════════════

    private void renderInnatePanel(GuiGraphics graphics, Minecraft mc, CultivationData data, int mouseX, int mouseY) {
        // Draws the martial soul's affinities, four slot markers and up to two scrollable skill
        // cards with XP, stats, cooldown and origin. Without an awakened soul it shows only a
        // message.
        if (statBoxesCreated) for (EditBox box : statBoxes) if (box != null) box.m_94194_(false);
        Font font = mc.f_91062_;
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = Math.max(2, (f_96544_ - PANEL_HEIGHT) / 2);
        int y = top + TAB_HEIGHT + 10;
        int cx = left + PANEL_WIDTH / 2;

        // Title
        graphics.m_280137_(font, "§6§l✦ INNATE SOUL SKILLS ✦", cx, y, 0xFFFFD700);
        y += 14;

        MartialSoulType soul = data.getMartialSoul();
        if (soul == null || soul == MartialSoulType.NONE) {
            graphics.m_280137_(font, "§cNo martial soul awakened.", cx, y + 20, 0xFFCC4444);
            graphics.m_280137_(font, "§7Awaken your soul to unlock innate skills.", cx, y + 34, 0xFF888888);
            return;
        }

        // Soul info
        String soulName = soul.getDisplayName();
        graphics.m_280137_(font, "§7Martial Soul: §f" + soulName, cx, y, 0xFFFFFF);
        y += 12;

        // Affinity summary
        List<String> affinities = AffinitySystem.getAffinityDescriptions(soul);
        if (!affinities.isEmpty()) {
            graphics.m_280056_(font, "§6§l✦ Affinities:", left + 14, y, 0xFFFFD700, false);
            y += 10;
            int colCount = 0;
            int colX = left + 20;
            for (String aff : affinities) {
                graphics.m_280056_(font, aff, colX + (colCount % 3) * 70, y + (colCount / 3) * 10, 0xFFFFFFFF, false);
                colCount++;
            }
            y += ((colCount + 2) / 3) * 10 + 6;
            graphics.m_280056_(font, "§8(Rings from matching beasts multiply stats)", left + 14, y, 0xFF888888, false);
            y += 14;
        }

        // Slot indicators
        int maxSlots = Math.min(data.getSoulPower() / 30, 4); // 1 slot per 30 levels
        List<InnateSoulSkill> skills = data.getInnateSkills();
        int activeSlot = data.getActiveInnateSlot();

        // Slot boxes
        int slotStartX = cx - 56;
        for (int i = 0; i < 4; i++) {
            int sx = slotStartX + i * 28;
            // A slot draws as unlocked only if its index is below both the level-based slot count
            // and the number of skills, so a level-reached slot with no skill still draws grey.
            // Its label is always (i + 1) × 30.
            boolean unlocked = (i < maxSlots) && (i < skills.size());
            boolean active = (i == activeSlot) && unlocked;
            int unlockLv = (i + 1) * 30;

            // Slot background
            int bg = unlocked ? (active ? 0xFFFFD700 : 0xFF446688) : 0xFF333344;
            renderFilledCircle(graphics, sx + 10, y + 8, 8, bg);
            int border = active ? 0xFFFFFFFF : (unlocked ? 0xFF6688AA : 0xFF444466);
            renderCircleOutline(graphics, sx + 10, y + 8, 9, border);

            // Slot number
            int numColor = unlocked ? (active ? 0xFF111100 : 0xFFFFFFFF) : 0xFF666677;
            graphics.m_280137_(font, String.valueOf(i + 1), sx + 10, y + 4, numColor);

            // Lock level below
            String lvText = unlocked ? "§aLv" + unlockLv : "§8Lv" + unlockLv;
            graphics.m_280137_(font, lvText, sx + 10, y + 18, 0xFFAAAAAA);
        }
        y += 30;

        // Skills panel
        graphics.m_280509_(left + 10, y, left + PANEL_WIDTH - 10, y + 1, 0xFF4A3A6E);
        y += 6;

        if (skills.isEmpty()) {
            graphics.m_280137_(font, "§eReach Level 30 to unlock", cx, y + 10, 0xFFCCCC44);
            graphics.m_280137_(font, "§7your first innate skill!", cx, y + 24, 0xFF888888);
            y += 50;
        } else {
            // Show skills with scrolling
            int maxVisible = Math.min(skills.size(), 2);
            int start = Mth.m_14045_(innateScroll, 0, Math.max(0, skills.size() - maxVisible));
            for (int i = start; i < Math.min(start + maxVisible, skills.size()); i++) {
                InnateSoulSkill sk = skills.get(i);
                boolean isActive = (i == activeSlot);
                // Cooldowns are looked up by the skill's list index, which is also its slot number
                // minus one.
                int cd = data.getInnateCooldown(i);

                // Card background
                int cardBg = isActive ? 0x44886622 : 0x22334455;
                int cardH = 95;
                graphics.m_280509_(left + 6, y, left + PANEL_WIDTH - 6, y + cardH, cardBg);
                if (isActive) {
                    graphics.m_280509_(left + 6, y, left + 9, y + cardH, 0xFFFFD700);
                }

                int tx = left + 14;
                // Slot + name row
                String slotTag = isActive ? "§a► " : "§7  ";
                String nameColor = isActive ? "§e" : "§f";
                graphics.m_280056_(font, slotTag + "Slot " + (i + 1) + ": " + nameColor + sk.getDisplayName(),
                        tx, y + 3, 0xFFFFFF, false);
                // Rank badge
                String rankStr = "Rank " + sk.getRankDisplay();
                graphics.m_280056_(font, rankStr, left + PANEL_WIDTH - 70, y + 3, 0xFFCCCCCC, false);

                // XP bar
                int barX = tx;
                int barY = y + 14;
                int barW = PANEL_WIDTH - 32;
                int barH = 6;
                // XP fills against a fixed 1000, so 250 XP fills a quarter. The gradient colour
                // depends on the pixel's position across the whole bar, so a short fill shows only
                // the dark start of it; halfway across, the channels reach r 140, g 60, b 200.
                float xpPct = sk.getSkillXP() / 1000f;
                graphics.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF222244);
                int xpFill = (int)(barW * xpPct);
                if (xpFill > 0) {
                    // Purple gradient
                    for (int bx = 0; bx < xpFill; bx++) {
                        float t = (float) bx / barW;
                        int cr = (int)(100 + t * 80);
                        int cg = (int)(40 + t * 40);
                        int cb = (int)(160 + t * 80);
                        graphics.m_280509_(barX + bx, barY, barX + bx + 1, barY + barH,
                                0xFF000000 | (cr << 16) | (cg << 8) | cb);
                    }
                }
                graphics.m_280637_(barX, barY, barW, barH, 0xFF5544AA);
                graphics.m_280137_(font, "§7XP: " + sk.getSkillXP() + "/1000", cx, barY - 1, 0xFFBBBBBB);

                // Description with word wrap
                String desc = sk.getDescription();
                int maxW = PANEL_WIDTH - 34;
                if (font.m_92895_(desc) > maxW) {
                    int breakIdx = desc.length() / 2;
                    int skip = 0;
                    for (int bi = breakIdx; bi > breakIdx - 15 && bi > 0; bi--) {
                        if (desc.charAt(bi) == ' ') { breakIdx = bi; skip = 1; break; }
                    }
                    String line1 = desc.substring(0, breakIdx);
                    String line2 = desc.substring(breakIdx + skip);
                    graphics.m_280056_(font, "§7" + line1, tx, y + 23, 0xFF999999, false);
                    graphics.m_280056_(font, "§7" + line2, tx, y + 33, 0xFF999999, false);
                } else {
                    graphics.m_280056_(font, "§7" + desc, tx, y + 23, 0xFF999999, false);
                }

                // Stats row 1
                int statsY = y + 46;
                String elemColor = getElementColor(sk.getElement());
                graphics.m_280056_(font, elemColor + sk.getElement().getDisplayName(), tx, statsY, 0xFFCCCCCC, false);
                String dmgStr = "§cDMG:§f" + String.format("%.1f", sk.getEffectiveDamage());
                String rngStr = "§bRNG:§f" + String.format("%.1f", sk.getEffectiveRange());
                String costStr = "§dCost:§f" + String.format("%.1f", sk.getEffectiveCost());
                graphics.m_280056_(font, dmgStr, tx + 50, statsY, 0xFFCCCCCC, false);
                graphics.m_280056_(font, rngStr, tx + 110, statsY, 0xFFCCCCCC, false);
                graphics.m_280056_(font, costStr, tx + 165, statsY, 0xFFCCCCCC, false);

                // Stats row 2
                int durStr = sk.getEffectiveDuration();
                int cdStr = sk.getEffectiveCooldown();
                String durText = durStr > 0 ? "§7Dur: §f" + (durStr / 20) + "s" : "§7Dur: §fInstant";
                String cdText = cd > 0 ? "§cCD: " + (cd / 20) + "s" : "§aReady";
                String aoeText = sk.isAoE() ? " §e[AoE]" : "";
                graphics.m_280056_(font, durText + "  " + cdText + aoeText, tx, statsY + 11, 0xFF999999, false);
                // Potency
                float potency = sk.getTotalPotency();
                String potStr = "§7Potency: §f" + String.format("%.2f", potency) + "×";
                graphics.m_280056_(font, potStr, tx + 150, statsY + 11, 0xFFCCCCCC, false);

                // Origin info
                String origin = "§8[" + sk.getSoulOrigin() + " + " + sk.getRingOrigin() + "]";
                graphics.m_280056_(font, origin, tx, y + cardH - 12, 0xFF666666, false);

                // Card border
                int borderColor = isActive ? 0xFF886622 : 0xFF444466;
                graphics.m_280637_(left + 6, y, PANEL_WIDTH - 12, cardH, borderColor);

                y += cardH + 4;
            }

            // Scroll indicators
            if (innateScroll > 0) {
                graphics.m_280137_(font, "§7▲ Scroll Up", cx, top + TAB_HEIGHT + 10 + 78, 0xFF888888);
            }
            if (start + maxVisible < skills.size()) {
                graphics.m_280137_(font, "§7▼ More (" + (skills.size() - start - maxVisible) + ")", cx, top + PANEL_HEIGHT - 28, 0xFF888888);
            }
        }

        // Hint text
        graphics.m_280137_(font, "§8['] Cycle Slot  |  [;] Fire Skill", cx, top + PANEL_HEIGHT - 14, 0xFF555566);
    }

    /**
     * Maps an element to a two-character colour prefix. DRAGON and BEAST share gold, and any other
     * value falls back to white.
     */
    private String getElementColor(SoulSkillType type) {
        return switch (type) {
            case FIRE -> "§c";
            case ICE -> "§b";
            case THUNDER -> "§e";
            case POISON -> "§2";
            case SHADOW -> "§5";
            case WIND -> "§f";
            case DRAGON -> "§6";
            case SPIRIT -> "§d";
            case WATER -> "§9";
            case HEAL -> "§a";
            case PHYSICAL -> "§7";
            case BEAST -> "§6";
            default -> "§f";
        };
    }

    // ════════════════════ MARTIAL SOUL AFFINITY TAB ════════════════════

    private void renderAffinityPanel(GuiGraphics graphics, Minecraft mc, CultivationData data, int mouseX, int mouseY) {
        // Draws the soul's evolution stage, its affinity tags sorted by multiplier, the summed
        // stat changes those affinities cause on the equipped rings, and each ring's multiplier.
        if (statBoxesCreated) for (EditBox box : statBoxes) if (box != null) box.m_94194_(false);
        Font font = mc.f_91062_;
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = Math.max(2, (f_96544_ - PANEL_HEIGHT) / 2);
        int y = top + TAB_HEIGHT + 10;
        int cx = left + PANEL_WIDTH / 2;

        // Title
        graphics.m_280137_(font, "§6§l⚛ AFFINITY MATRIX ⚛", cx, y, 0xFFFFD700);
        y += 14;

        MartialSoulType soul = data.getMartialSoul();
        if (soul == null || soul == MartialSoulType.NONE) {
            graphics.m_280137_(font, "§cNo martial soul awakened yet.", cx, y + 30, 0xFFCC4444);
            graphics.m_280137_(font, "§7Awaken your spirit to see affinities.", cx, y + 44, 0xFF888888);
            graphics.m_280137_(font, "§8Affinities multiply ring stats based", cx, y + 62, 0xFF666688);
            graphics.m_280137_(font, "§8on which beasts match your soul.", cx, y + 72, 0xFF666688);
            return;
        }

        graphics.m_280137_(font, "§7Martial Soul: §f" + soul.getDisplayName(), cx, y, 0xFFFFFF);
        y += 12;

        // Soul evolution — current stage and what's next
        MartialSoulEvolution.Stage curStage =
                MartialSoulEvolution.getStage(soul, data.getMartialSoulStage());
        if (curStage != null) {
            graphics.m_280137_(font, "§b§l" + curStage.displayName
                    + "§r §7(stage " + (data.getMartialSoulStage() + 1) + ")", cx, y, 0xFF55FFFF); y += 10;
            MartialSoulEvolution.Stage nextStage =
                    MartialSoulEvolution.getStage(soul, data.getMartialSoulStage() + 1);
            if (nextStage != null) {
                int rank = data.getSoulPower();
                if (rank < nextStage.minRank) {
                    graphics.m_280137_(font, "§8Next: §7" + nextStage.displayName
                            + " §8@ rank " + nextStage.minRank, cx, y, 0xFF888888);
                } else if (nextStage.requiredItem != null) {
                    graphics.m_280137_(font, "§6Next: §e" + nextStage.displayName, cx, y, 0xFFFFAA00); y += 9;
                    graphics.m_280137_(font, "§7§oRequires Second Awakening relic", cx, y, 0xFF888888);
                } else {
                    graphics.m_280137_(font, "§aReady: §e" + nextStage.displayName, cx, y, 0xFF55FF55);
                }
                y += 10;
            }
            y += 2;
        }

        // A soul with no registered affinities shows the baseline note and returns before the
        // matrix, so the ring sections are not drawn.
        Map<String, Float> soulAff = AffinitySystem.getSoulAffinities(soul);
        if (soulAff.isEmpty()) {
            graphics.m_280137_(font, "§8(This martial soul has no registered affinities)", cx, y + 10, 0xFF888888);
            graphics.m_280137_(font, "§8Rings apply at 1.0x baseline.", cx, y + 22, 0xFF666688);
            return;
        }

        graphics.m_280509_(left + 10, y, left + PANEL_WIDTH - 10, y + 1, 0xFF4A3A6E);
        y += 6;
        graphics.m_280056_(font, "§6✦ Affinity Tags:", left + 14, y, 0xFFFFD700, false);
        y += 12;

        // Sort affinities by strength
        ArrayList<Map.Entry<String, Float>> sorted = new ArrayList<>(soulAff.entrySet());
        sorted.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));

        for (Map.Entry<String, Float> entry : sorted) {
            String tag = entry.getKey();
            float mult = entry.getValue();
            // Tags at 1.5× or above are green with an up arrow, from 1.0× up to 1.5× yellow, and
            // below 1.0× red with a down arrow. The same bands colour the mini bar.
            int color = mult >= 1.5f ? 0xFF55FF55 : mult >= 1.0f ? 0xFFFFFF55 : 0xFFFF5555;
            String symbol = mult >= 1.5f ? "§a▲" : mult >= 1.0f ? "§e▶" : "§c▼";
            String line = symbol + " §f" + tag + " §7x" + String.format("%.2f", mult);
            graphics.m_280056_(font, line, left + 20, y, color, false);

            // Mini bar
            int barX = left + 140;
            int barMax = 100;
            // The bar maps 0..3× onto 100 px and caps there: 1.5× draws 50 px and 4.0× draws the
            // full 100.
            int barLen = (int)(Math.min(mult, 3.0f) / 3.0f * barMax);
            graphics.m_280509_(barX, y + 2, barX + barMax, y + 6, 0xFF222244);
            int barColor = mult >= 1.5f ? 0xFF00CC00 : mult >= 1.0f ? 0xFFCCCC00 : 0xFFCC0000;
            graphics.m_280509_(barX, y + 2, barX + barLen, y + 6, 0xFF000000 | barColor);

            y += 10;
        }

        y += 4;
        graphics.m_280509_(left + 10, y, left + PANEL_WIDTH - 10, y + 1, 0xFF4A3A6E);
        y += 6;

        // Effective multipliers
        float affRating = data.getAffinityRating();
        float cultSpeedMult = data.getCultivationSpeedMult();
        int speedColor = cultSpeedMult >= 1.5f ? 0xFF55FF55 : (cultSpeedMult > 1.0f ? 0xFFFFFF55 : 0xFFAAAAAA);

        graphics.m_280056_(font, "§6✦ Affinity Bonuses:", left + 14, y, 0xFFFFD700, false);
        y += 12;

        String ratingStr = String.format("%.1f", affRating);
        graphics.m_280056_(font, "§7  Avg Affinity Rating: §f" + ratingStr + "x", left + 20, y, 0xFFFFFFFF, false);
        y += 10;
        // The multiplier is shown as a percent gain: 1.25 reads "+25%" in green.
        String speedStr = String.format("+%.0f%%", (cultSpeedMult - 1.0f) * 100);
        graphics.m_280056_(font, "§7  Cultivation Speed: " + (cultSpeedMult > 1.0f ? "§a" : "§7") + speedStr, left + 20, y, speedColor, false);
        y += 10;

        // Show how ring bonuses change
        float totalAtkBoost = 0f, totalDefBoost = 0f, totalSpdBoost = 0f, totalSprBoost = 0f;
        List<SoulRing> rings = data.getSoulRings();
        for (int i = 0; i < Math.min(rings.size(), 9); i++) {
            SoulRing ring = rings.get(i);
            String[] bt = AffinitySystem.inferBeastTags(ring.getBeastId());
            float m = AffinitySystem.calculateRingMultiplier(soul, bt);
            totalAtkBoost += ring.getAttackBonus() * (m - 1.0f);
            totalDefBoost += ring.getDefenseBonus() * (m - 1.0f);
            totalSpdBoost += ring.getSpeedBonus() * (m - 1.0f);
            totalSprBoost += ring.getSpiritBonus() * (m - 1.0f);
        }

        if (!rings.isEmpty()) {
            graphics.m_280056_(font, String.format("§7  ATK from affinity: §a+%.0f", totalAtkBoost), left + 20, y, 0xFFFFFFFF, false);
            y += 10;
            graphics.m_280056_(font, String.format("§7  DEF from affinity: §a+%.0f", totalDefBoost), left + 20, y, 0xFFFFFFFF, false);
            y += 10;
            graphics.m_280056_(font, String.format("§7  SPD from affinity: §a+%.2f", totalSpdBoost), left + 20, y, 0xFFFFFFFF, false);
            y += 10;
            graphics.m_280056_(font, String.format("§7  SPR from affinity: §a+%.0f", totalSprBoost), left + 20, y, 0xFFFFFFFF, false);
            y += 10;
        }

        y += 4;
        graphics.m_280509_(left + 10, y, left + PANEL_WIDTH - 10, y + 1, 0xFF4A3A6E);
        y += 6;
        graphics.m_280056_(font, "§6✦ Your Rings:", left + 14, y, 0xFFFFD700, false);
        y += 12;
        if (!rings.isEmpty()) {
            for (int i = 0; i < Math.min(rings.size(), 9); i++) {
                SoulRing ring = rings.get(i);
                String[] beastTags = AffinitySystem.inferBeastTags(ring.getBeastId());
                float mult = AffinitySystem.calculateRingMultiplier(soul, beastTags);
                // This list uses its own bands: 2.0× or above gets a green star, 1.0× or above a
                // yellow dot, and anything lower a red arrow.
                int color = mult >= 2.0f ? 0xFF55FF55 : mult >= 1.0f ? 0xFFFFFF55 : 0xFFFF5555;
                String marker = mult >= 2.0f ? "§a★" : (mult >= 1.0f ? "§e●" : "§c▼");
                String name = ring.getBeastName();
                if (name.length() > 20) name = name.substring(0, 18) + "..";
                String line = marker + " §f" + name + " §7x" + String.format("%.2f", mult);
                graphics.m_280056_(font, line, left + 20, y, color, false);
                y += 10;
                // The loop stops once y passes 20 px above the panel bottom, so long ring lists do
                // not run into the hint line.
                if (y > top + PANEL_HEIGHT - 20) break;
            }
        } else {
            graphics.m_280056_(font, "§8  No soul rings absorbed yet.", left + 20, y, 0xFF888888, false);
        }

        // Hint
        y = top + PANEL_HEIGHT - 14;
        graphics.m_280137_(font, "§8Perfect match = up to 10x ring stats", cx, y, 0xFF888888);
    }

    // ════════════════════ SPIRIT BONES TAB ════════════════════

    private void renderBonesPanel(GuiGraphics graphics, Minecraft mc, CultivationData data, int mouseX, int mouseY) {
        // Draws the seven bone slots as a body diagram, then the details of the active bone:
        // passive bonuses, skill, cooldown, optional second skill and flight state.
        if (statBoxesCreated) for (EditBox box : statBoxes) if (box != null) box.m_94194_(false);
        Font font = mc.f_91062_;
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = Math.max(2, (f_96544_ - PANEL_HEIGHT) / 2);
        int y = top + TAB_HEIGHT + 10;
        int cx = left + PANEL_WIDTH / 2;

        // Title
        graphics.m_280137_(font, "§6§l☠ SPIRIT BONES ☠", cx, y, 0xFFFFD700);
        y += 14;

        // Slots are indexed 0..6 in the order Skull, Torso, L.Arm, R.Arm, L.Leg, R.Leg, External.
        // Each renderBoneSlot call below passes the array entry with the name of the same index.
        SoulBone[] bones = data.getAllSoulBones();
        int boneCount = data.getSoulBoneCount();
        graphics.m_280137_(font, "§7Equipped: §f" + boneCount + "/6 §8(+External)", cx, y, 0xFFFFFF);
        y += 14;

        String[] slotNames = {"Skull", "Torso", "L.Arm", "R.Arm", "L.Leg", "R.Leg", "External"};
        String[] slotIcons = {"☉", "⬛", "✊", "✊", "⬇", "⬇", "✦"};
        int[] slotIndices = {0, 1, 2, 3, 4, 5, 6};

        // Body slot layout
        int bodyX = cx;
        int bodyY = y;

        // Head (skull slot)
        renderBoneSlot(graphics, font, bones[0], slotNames[0], bodyX - 20, bodyY, 0 == data.getActiveBoneSlot(), mouseX, mouseY);
        // Torso
        renderBoneSlot(graphics, font, bones[1], slotNames[1], bodyX - 20, bodyY + 22, 1 == data.getActiveBoneSlot(), mouseX, mouseY);
        // Left arm
        renderBoneSlot(graphics, font, bones[2], slotNames[2], bodyX - 80, bodyY + 22, 2 == data.getActiveBoneSlot(), mouseX, mouseY);
        // Right arm
        renderBoneSlot(graphics, font, bones[3], slotNames[3], bodyX + 40, bodyY + 22, 3 == data.getActiveBoneSlot(), mouseX, mouseY);
        // Left leg
        renderBoneSlot(graphics, font, bones[4], slotNames[4], bodyX - 50, bodyY + 44, 4 == data.getActiveBoneSlot(), mouseX, mouseY);
        // Right leg
        renderBoneSlot(graphics, font, bones[5], slotNames[5], bodyX + 10, bodyY + 44, 5 == data.getActiveBoneSlot(), mouseX, mouseY);
        // External slot (level 100+)
        if (data.getSoulPower() >= 100) {
            renderBoneSlot(graphics, font, bones[6], slotNames[6], bodyX - 20, bodyY + 66, 6 == data.getActiveBoneSlot(), mouseX, mouseY);
        } else {
            graphics.m_280137_(font, "§8External: Lv.100+", cx, bodyY + 70, 0xFF555555);
        }

        // The detail section always starts 86 px below the diagram, whether or not the external
        // slot was drawn.
        y = bodyY + 86;

        graphics.m_280509_(left + 10, y, left + PANEL_WIDTH - 10, y + 1, 0xFF4A3A6E);
        y += 6;

        // Active bone detail
        SoulBone activeBone = data.getActiveBone();
        if (activeBone != null) {
            // Bone name + age
            String ageColor = activeBone.getAgeColorCode();
            graphics.m_280056_(font, ageColor + activeBone.getDisplayName(), left + 8, y, 0xFFFFFF, false);
            y += 11;
            graphics.m_280056_(font, "§7Beast: §f" + activeBone.getBeastOrigin() + " §7Age: " + ageColor + formatAge(activeBone.getBeastAge()) + " yr", left + 8, y, 0xFF999999, false);
            y += 11;
            String elemColor = getElementColor(activeBone.getElement());
            graphics.m_280056_(font, "§7Element: " + elemColor + activeBone.getElement().getDisplayName(), left + 8, y, 0xFFCCCCCC, false);
            y += 13;

            // Passive bonuses
            graphics.m_280056_(font, "§ePassive Bonuses:", left + 8, y, 0xFFCCCC44, false);
            y += 10;
            StringBuilder passives = new StringBuilder("§7");
            // ATK and DEF are shown after scaling by current soul power, but whether they appear
            // depends on the raw bonus being above zero. SPD is shown raw with three decimals.
            if (activeBone.getAttackBonus() > 0) passives.append("§c+").append(String.format("%.1f", activeBone.getScaledAttackBonus(data.getSoulPower()))).append(" ATK ");
            if (activeBone.getDefenseBonus() > 0) passives.append("§9+").append(String.format("%.1f", activeBone.getScaledDefenseBonus(data.getSoulPower()))).append(" DEF ");
            if (activeBone.getSpeedBonus() > 0) passives.append("§a+").append(String.format("%.3f", activeBone.getSpeedBonus())).append(" SPD ");
            graphics.m_280056_(font, passives.toString(), left + 10, y, 0xFFAAAAAA, false);
            y += 10;

            StringBuilder passives2 = new StringBuilder("§7");
            if (activeBone.getSpiritPowerBonus() > 0) passives2.append("§b+").append(String.format("%.0f", activeBone.getSpiritPowerBonus())).append(" SP ");
            if (activeBone.getHealthBonus() > 0) passives2.append("§d+").append(String.format("%.0f", activeBone.getHealthBonus())).append(" HP ");
            // The cultivation bonus is a fraction shown as a percent: 0.15 reads "+15% Cult".
            if (activeBone.getCultivationBonus() > 0) passives2.append("§e+").append(String.format("%.0f%%", activeBone.getCultivationBonus() * 100)).append(" Cult ");
            graphics.m_280056_(font, passives2.toString(), left + 10, y, 0xFFAAAAAA, false);
            y += 13;

            // Skill info
            int cd = data.getBoneCooldown(data.getActiveBoneSlot());
            String cdText = cd > 0 ? "§c[CD: " + (cd / 20) + "s]" : "§aReady";
            graphics.m_280056_(font, "§6Skill: §f" + activeBone.getSkillName() + " " + cdText, left + 8, y, 0xFFFFFFFF, false);
            y += 10;

            // Skill description wrapped
            String desc = activeBone.getSkillDescription();
            if (desc != null) {
                // Uses the same split-near-middle approach as the innate cards, but against a 256
                // px limit, and with the start index capped at the last character.
                if (font.m_92895_(desc) > PANEL_WIDTH - 24) {
                    int breakIdx = Math.min(desc.length() - 1, desc.length() / 2);
                    int skip = 0;
                    for (int bi = breakIdx; bi > breakIdx - 15 && bi > 0; bi--) {
                        if (desc.charAt(bi) == ' ') { breakIdx = bi; skip = 1; break; }
                    }
                    graphics.m_280056_(font, "§7" + desc.substring(0, breakIdx), left + 10, y, 0xFF888888, false);
                    y += 9;
                    graphics.m_280056_(font, "§7" + desc.substring(breakIdx + skip), left + 10, y, 0xFF888888, false);
                } else {
                    graphics.m_280056_(font, "§7" + desc, left + 10, y, 0xFF888888, false);
                }
            }
            y += 11;

            // Cost and cooldown
            graphics.m_280056_(font, "§7Cost: §b" + String.format("%.1f", activeBone.getSkillCost()) + " SP §7| CD: §e" + (activeBone.getSkillCooldown() / 20) + "s", left + 10, y, 0xFFAAAAAA, false);
            y += 11;

            // 100K+ second skill
            if (activeBone.isHundredThousandYear() && activeBone.getSecondSkillName() != null) {
                graphics.m_280056_(font, "§d2nd Skill: §f" + activeBone.getSecondSkillName() + " §8(Shift+[)", left + 8, y, 0xFFFFFFFF, false);
                y += 10;
                if (activeBone.getSecondSkillDesc() != null) {
                    graphics.m_280056_(font, "§8" + activeBone.getSecondSkillDesc(), left + 10, y, 0xFF666666, false);
                }
                y += 11;
            }

            // Flight indicator
            if (activeBone.grantsFlight()) {
                String flyStatus = data.isBoneFlightActive() ? "§a✔ ACTIVE" : "§7Inactive";
                graphics.m_280056_(font, "§b✈ Spirit Flight: " + flyStatus, left + 8, y, 0xFF88CCFF, false);
            }
        } else {
            graphics.m_280137_(font, "§8No bone selected", cx, y + 10, 0xFF555555);
            graphics.m_280137_(font, "§8Use ] to cycle, [ to activate", cx, y + 24, 0xFF555555);

            // Hint
            if (boneCount == 0) {
                graphics.m_280137_(font, "§7Kill 100,000+ year beasts", cx, y + 44, 0xFF888888);
                graphics.m_280137_(font, "§7for a chance at spirit bones!", cx, y + 56, 0xFF888888);
            }
        }

        // Keybinds
        graphics.m_280137_(font, "§8[]] Cycle  |  [[] Activate  |  [Shift+[] 2nd Skill", cx, top + PANEL_HEIGHT - 14, 0xFF555566);
    }

    /**
     * Draws one 40×18 slot box, gold when active. An occupied slot shows its name in the bone's
     * age colour, a plane glyph when it grants flight, and its age: 100,000 or more in thousands
     * with a K (250,000 → "250K"), anything lower in full.
     */
    private void renderBoneSlot(GuiGraphics graphics, Font font,
                                SoulBone bone, String slotName, int x, int y, boolean isActive,
                                int mouseX, int mouseY) {
        int w = 40, h = 18;
        boolean occupied = bone != null;
        boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;

        // Background
        int bg = isActive ? 0x66886622 : (occupied ? 0x44334466 : 0x22222233);
        graphics.m_280509_(x, y, x + w, y + h, bg);
        int border = isActive ? 0xFFFFD700 : (occupied ? 0xFF6666AA : 0xFF444455);
        graphics.m_280637_(x, y, w, h, border);

        if (isActive) {
            graphics.m_280509_(x, y, x + 2, y + h, 0xFFFFD700);
        }

        if (occupied) {
            String ageColor = bone.getAgeColorCode();
            graphics.m_280056_(font, ageColor + slotName, x + 3, y + 1, 0xFFFFFF, false);
            if (bone.grantsFlight()) {
                graphics.m_280056_(font, "§b\u2708", x + w - 10, y + 1, 0xFF88CCFF, false);
            }
            String ageStr = bone.getBeastAge() >= 100000 ? ageColor + (bone.getBeastAge() / 1000) + "K" : ageColor + bone.getBeastAge();
            graphics.m_280056_(font, ageStr, x + 3, y + 9, 0xFF888888, false);
        } else {
            graphics.m_280056_(font, "§8" + slotName, x + 3, y + 5, 0xFF555555, false);
        }
    }

    /**
     * Ages from a million up show one decimal with M (1,500,000 → "1.5M"). Ages from a thousand up
     * round to whole K (12,345 → "12K", 12,600 → "13K"). Smaller ages show as plain numbers.
     */
    private String formatAge(int age) {
        if (age >= 1000000) return String.format("%.1fM", age / 1000000f);
        if (age >= 1000) return String.format("%.0fK", age / 1000f);
        return String.valueOf(age);
    }

    // ════════════════════ ALCHEMY TAB ════════════════════

    private void renderAlchemyPanel(GuiGraphics graphics, Minecraft mc, CultivationData data, int mouseX, int mouseY) {
        // Draws the alchemy level, XP and success stats, then a window of up to four recipe cards
        // with live ingredient counts and Craft buttons. It records each button's y in recipeBtnYs
        // for the click handler.
        if (statBoxesCreated) for (EditBox box : statBoxes) if (box != null) box.m_94194_(false);
        Font font = mc.f_91062_;
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = Math.max(2, (f_96544_ - PANEL_HEIGHT) / 2);
        int y = top + TAB_HEIGHT + 10;
        int cx = left + PANEL_WIDTH / 2;

        int level = data.getAlchemyLevel();
        int xp = data.getAlchemyXP();
        int xpNeeded = data.getAlchemyXPForNextLevel();
        // At level 10 or above the bar is full and reads "MAX". Otherwise it is xp / xpNeeded: 30
        // of 120 fills a quarter of the 240 px bar, 60 px.
        float xpPct = level >= 10 ? 1.0f : (float) xp / xpNeeded;
        String rankTitle = getAlchemyRankName(level);

        // Header
        graphics.m_280137_(font, "§6§l⚗ ALCHEMY §6§l⚗", cx, y, 0xFFFFD700);
        y += 14;

        // Rank and level
        graphics.m_280137_(font, "§e" + rankTitle + " §7— Level §f" + level + "/10", cx, y, 0xFFFFFF);
        y += 12;

        // XP bar
        int barX = left + 20;
        int barW = PANEL_WIDTH - 40;
        int barH = 8;
        graphics.m_280509_(barX, y, barX + barW, y + barH, 0xFF222244);
        int filled = (int)(barW * xpPct);
        if (filled > 0) {
            // Green gradient
            for (int bx = 0; bx < filled; bx++) {
                float t = (float) bx / barW;
                int r = (int)(40 + t * 80);
                int g = (int)(180 + t * 75);
                int b = (int)(40 + t * 40);
                int color = 0xFF000000 | (r << 16) | (g << 8) | b;
                graphics.m_280509_(barX + bx, y, barX + bx + 1, y + barH, color);
            }
        }
        graphics.m_280637_(barX, y, barW, barH, 0xFF44AA44);
        String xpStr = level >= 10 ? "MAX" : xp + "/" + xpNeeded + " XP";
        graphics.m_280137_(font, "§7" + xpStr, cx, y + 1, 0xFFCCCCCC);
        y += barH + 4;

        // Success rate info
        float baseRate = data.getAlchemySuccessRate(level);
        graphics.m_280137_(font, "§7Success: §a" + (int)(baseRate * 100) + "% §8| §7Pills: §f" + data.getTotalPillsCrafted() + " §8| §7Streak: §e" + data.getConsecutiveSuccesses(), cx, y, 0xBBBBBB);
        y += 14;

        graphics.m_280509_(left + 10, y, left + PANEL_WIDTH - 10, y + 1, 0xFF333366);
        y += 4;

        // Recipes
        List<AlchemyRecipe> recipes = AlchemyRegistry.getAllRecipes();
        int totalRecipes = recipes.size();
        int visibleStart = alchemyScroll;
        int visibleEnd = Math.min(totalRecipes, alchemyScroll + MAX_VISIBLE_RECIPES);

        // Starts as an empty string, so the first visible recipe always gets a category header.
        // Later cards add a header only when their category differs from the card before, and each
        // header adds 10 px to the layout.
        String lastCategory = "";
        hoveredRecipe = -1;
        recipeBtnX = left + PANEL_WIDTH - 60;
        for (int i = visibleStart; i < visibleEnd; i++) {
            AlchemyRecipe recipe = recipes.get(i);
            int recipeTop = y;
            // Category header
            if (!recipe.category().equals(lastCategory)) {
                int catColor = getCategoryColor(recipe.category());
                String catLabel = "§l" + recipe.category();
                graphics.m_280056_(font, catLabel, left + 10, y, catColor, false);
                y += 10;
                lastCategory = recipe.category();
            }

            // Recipe card
            boolean hovered = mouseX >= left + 5 && mouseX < left + PANEL_WIDTH - 5
                    && mouseY >= y && mouseY < y + RECIPE_HEIGHT - 6;
            if (hovered) hoveredRecipe = i;

            int recipeBg = hovered ? 0x44556688 : 0x22334455;
            boolean canCraft = level >= recipe.requiredLevel();
            boolean locked = !canCraft;

            graphics.m_280509_(left + 5, y, left + PANEL_WIDTH - 5, y + RECIPE_HEIGHT - 8, recipeBg);

            // Recipe name + level gate
            int nameColor = locked ? 0xFF666666 : 0xFFFFD700;
            String prefix = locked ? "§8🔒 " : "§6";
            graphics.m_280056_(font, prefix + recipe.outputName(), left + 10, y + 2, nameColor, false);

            // Level gate
            String lvlTag = "Lv." + recipe.requiredLevel();
            // Locked recipes show a dark red level tag. Levels three or more above the requirement
            // show green, and others blue: a requirement of 4 at level 7 is green.
            int lvlColor = locked ? 0xFF664444 : (level >= recipe.requiredLevel() + 3 ? 0xFF44FF44 : 0xFF44AAFF);
            graphics.m_280056_(font, lvlTag, left + PANEL_WIDTH - 35, y + 2, lvlColor, false);

            // Ingredients
            int iy = y + 12;
            // For each ingredient, the counts of every inventory stack whose item is the same
            // object as the ingredient's item are summed. The line is green when the total reaches
            // ing.count(), red when short, and grey when the recipe is locked.
            for (AlchemyRecipe.Ingredient ing : recipe.ingredients()) {
                int playerCount = 0;
                if (mc.f_91074_ != null) {
                    for (int slot = 0; slot < mc.f_91074_.m_150109_().m_6643_(); slot++) {
                        ItemStack stack = mc.f_91074_.m_150109_().m_8020_(slot);
                        if (stack.m_41720_() == ing.item().get()) {
                            playerCount += stack.m_41613_();
                        }
                    }
                }
                boolean hasEnough = playerCount >= ing.count();
                String ingColor = locked ? "§8" : (hasEnough ? "§a" : "§c");
                String ingName = ing.item().get().m_41466_().getString();
                if (ingName.length() > 20) ingName = ingName.substring(0, 18) + "..";
                graphics.m_280056_(font, ingColor + ing.count() + "x " + ingName, left + 12, iy, 0xFFAAAAAA, false);
                iy += 9;
            }

            // Success rate
            float rate = data.getAlchemySuccessRate(recipe.requiredLevel());
            String rateStr = (int)(rate * 100) + "%";
            // The rate shown beside the button is green from 70%, yellow from 40%, and red below
            // that.
            int rateColor = rate >= 0.7f ? 0xFF44CC44 : (rate >= 0.4f ? 0xFFCCCC44 : 0xFFCC4444);
            if (!locked) {
                // Craft button
                int btnY = y + RECIPE_HEIGHT - 22;
                recipeBtnYs[i] = btnY;
                boolean btnHovered = mouseX >= recipeBtnX && mouseX < recipeBtnX + recipeBtnW
                        && mouseY >= btnY && mouseY < btnY + recipeBtnH;
                int btnBg = btnHovered ? 0xFF335544 : 0xFF223322;
                graphics.m_280509_(recipeBtnX, btnY, recipeBtnX + recipeBtnW, btnY + recipeBtnH, btnBg);
                graphics.m_280637_(recipeBtnX, btnY, recipeBtnW, recipeBtnH, btnHovered ? 0xFF44FF88 : 0xFF336644);
                graphics.m_280137_(font, "§aCraft", recipeBtnX + recipeBtnW / 2, btnY + 3, 0xFF44FF88);
                graphics.m_280056_(font, rateStr, recipeBtnX - 28, btnY + 3, rateColor, false);
            } else {
                // -1 tells the click handler this recipe has no button on this frame.
                recipeBtnYs[i] = -1;
            }

            y += RECIPE_HEIGHT;
        }

        // Scroll indicator
        if (alchemyScroll > 0) {
            graphics.m_280137_(font, "§7▲ Scroll Up", cx, top + TAB_HEIGHT + 10 + 72, 0xFF888888);
        }
        if (visibleEnd < totalRecipes) {
            int bottomY = top + PANEL_HEIGHT - 14;
            graphics.m_280137_(font, "§7▼ Scroll Down §8(" + (totalRecipes - visibleEnd) + " more)", cx, bottomY, 0xFF888888);
        }
    }

    /**
     * Levels 1 to 10 have titles. Any other value, including 0, shows "Unknown".
     */
    private String getAlchemyRankName(int level) {
        return switch (level) {
            case 1 -> "Apprentice Alchemist";
            case 2 -> "Novice Alchemist";
            case 3 -> "Junior Alchemist";
            case 4 -> "Alchemist";
            case 5 -> "Advanced Alchemist";
            case 6 -> "Senior Alchemist";
            case 7 -> "Master Alchemist";
            case 8 -> "Grand Alchemist";
            case 9 -> "Sage Alchemist";
            case 10 -> "Divine Alchemist";
            default -> "Unknown";
        };
    }

    /**
     * Unlisted categories fall back to grey, so new category strings still render.
     */
    private int getCategoryColor(String category) {
        return switch (category) {
            case "Basic" -> 0xFF88CC88;
            case "Intermediate" -> 0xFF88AAFF;
            case "Advanced" -> 0xFFCC88FF;
            case "Master" -> 0xFFFFCC44;
            case "Grandmaster" -> 0xFFFF6644;
            default -> 0xFFAAAAAA;
        };
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (currentTab == TAB_ALCHEMY) {
            int totalRecipes = AlchemyRegistry.getRecipeCount();
            if (delta > 0 && alchemyScroll > 0) {
                alchemyScroll--;
            } else if (delta < 0 && alchemyScroll + MAX_VISIBLE_RECIPES < totalRecipes) {
                alchemyScroll++;
            }
        } else if (currentTab == TAB_INNATE) {
            // Scroll through innate skills
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                mc.f_91074_.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                    int maxScroll = Math.max(0, data.getInnateSkills().size() - 2);
                    if (delta > 0 && innateScroll > 0) {
                        innateScroll--;
                    } else if (delta < 0 && innateScroll < maxScroll) {
                        innateScroll++;
                    }
                });
            }
        } else {
            if (delta > 0 && scrollOffset > 0) {
                scrollOffset--;
            } else if (delta < 0 && currentTab == TAB_CULTIVATION) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    mc.f_91074_.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                        if (scrollOffset < data.getSoulRings().size() - 6) scrollOffset++;
                    });
                }
            }
        }
        return true;
    }

    // ══════════════════════════════════════════════════════════════
    //  TANG SECT TECHNIQUES TAB — 功 Purple Demon Eyes, Ghost Shadow, Crane-Dragon
    // ══════════════════════════════════════════════════════════════
    private void renderTechniquesPanel(GuiGraphics graphics, Minecraft mc, CultivationData data, int mouseX, int mouseY) {
        // Draws three technique cards 76 px apart (each card is 70 px tall), then a one-line key
        // summary.
        if (statBoxesCreated) for (EditBox box : statBoxes) if (box != null) box.m_94194_(false);
        Font font = mc.f_91062_;
        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int panelTop = Math.max(2, (f_96544_ - PANEL_HEIGHT) / 2);
        int y = panelTop + TAB_HEIGHT + 8;

        graphics.m_280056_(font, "§6§lTang Sect Secret Techniques", left + 10, y, 0xFFFFD700, false);
        y += 16;
        graphics.m_280056_(font, "§7Train through combat and meditation", left + 10, y, 0xFF888888, false);
        y += 14;

        // ── Technique 1: Purple Demon Eyes ──
        int eyesTier = data.getPurpleDemonEyesTier();
        int eyesXP = data.getPurpleDemonEyesXP();
        // Tier 0, or any tier without a case, shows "Unlearned". Purple Demon Eyes has four named
        // tiers, and the other two techniques have three.
        String eyesTierName = switch (eyesTier) { case 1 -> "Survey"; case 2 -> "Detailed"; case 3 -> "Mustard Seed"; case 4 -> "Boundless"; default -> "Unlearned"; };
        String eyesName = eyesTierName;
        // Tiers 3 and up use the brightest colour, tiers 1 and 2 a mid tone, and unlearned
        // techniques grey. The colour is both the card's accent strip and its XP fill.
        int eyesColor = eyesTier >= 3 ? 0xFFDD88FF : (eyesTier >= 1 ? 0xFFBB66DD : 0xFF666688);
        renderTechniqueCard(graphics, font, left + 8, y, PANEL_WIDTH - 16, "§dPurple Demon Eyes", eyesName, eyesTier, 4, eyesXP, "Spiritual perception & mental attack", "[P] Activate  |  Train: meditate at dawn", eyesColor);
        y += 76;

        // ── Technique 2: Ghost Shadow ──
        int ghostTier = data.getGhostShadowTier();
        int ghostXP = data.getGhostShadowXP();
        String ghostTierName = switch (ghostTier) { case 1 -> "Shadow Step"; case 2 -> "Phantom Rush"; case 3 -> "Ghost Flash"; default -> "Unlearned"; };
        String ghostName = ghostTierName;
        int ghostColor = ghostTier >= 2 ? 0xFF88CCFF : (ghostTier >= 1 ? 0xFF6699BB : 0xFF666688);
        renderTechniqueCard(graphics, font, left + 8, y, PANEL_WIDTH - 16, "§bGhost Shadow Perplexing Track", ghostName, ghostTier, 3, ghostXP, "Evasive movement & dodge chance", "[N] Dash  |  Train: use in combat", ghostColor);
        y += 76;

        // ── Technique 3: Crane-Dragon ──
        int craneTier = data.getCraneDragonTier();
        int craneXP = data.getCraneDragonXP();
        String craneTierName = switch (craneTier) { case 1 -> "Crane Push"; case 2 -> "Dragon Grasp"; case 3 -> "Crane-Dragon Unity"; default -> "Unlearned"; };
        String craneName = craneTierName;
        int craneColor = craneTier >= 2 ? 0xFF66FFAA : (craneTier >= 1 ? 0xFF44BB77 : 0xFF666688);
        renderTechniqueCard(graphics, font, left + 8, y, PANEL_WIDTH - 16, "§aControlling Crane Capturing Dragon", craneName, craneTier, 3, craneXP, "Push/pull entities with spirit power", "[H] Push  |  [Shift+H] Pull  |  Train: use in combat", craneColor);
        y += 76;

        // ── Keybind Summary ──
        graphics.m_280056_(font, "§8Keybinds: P=Eyes  N=Ghost Dash  H=Crane  Shift+H=Pull", left + 10, y, 0xFF666688, false);
    }

    /**
     * Draws one technique card. The XP target is (tier + 1) × 250: at tier 2 it is 750, so 300 XP
     * fills 40% of the bar. The fill is drawn only when tier is above 0, and the XP text is
     * right-aligned 2 px inside the bar's end.
     */
    private void renderTechniqueCard(GuiGraphics graphics, Font font,
                                     int x, int y, int w, String title, String tierName,
                                     int tier, int maxTier, int xp, String desc, String controls,
                                     int borderColor) {
        int h = 70;
        // Card background
        graphics.m_280509_(x, y, x + w, y + h, 0xCC1A1A2E);
        graphics.m_280509_(x, y, x + 2, y + h, borderColor);
        graphics.m_280637_(x, y, w, h, 0xFF333355);

        // Title
        graphics.m_280056_(font, title, x + 8, y + 4, 0xFFFFFFFF, false);

        // Tier name
        String tierStr = tier > 0 ? "§e" + tierName + " §7(Tier " + tier + "/" + maxTier + ")" : "§8Not yet learned";
        graphics.m_280056_(font, tierStr, x + 8, y + 16, 0xFFCCCCCC, false);

        // XP bar
        int barX = x + 8;
        int barY = y + 28;
        int barW = w - 16;
        int barH = 6;
        int xpNeeded = (tier + 1) * 250;
        float pct = Math.min(1f, (float) xp / Math.max(1, xpNeeded));
        graphics.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF222244);
        if (tier > 0) {
            int fillW = (int)(barW * pct);
            graphics.m_280509_(barX, barY, barX + fillW, barY + barH, borderColor);
        }
        graphics.m_280056_(font, "§7XP: " + xp, barX + barW - font.m_92895_("XP: " + xp) - 2, barY - 1, 0xFF999999, false);

        // Description
        graphics.m_280056_(font, "§7" + desc, x + 8, y + 38, 0xFF999999, false);

        // Controls
        graphics.m_280056_(font, "§8" + controls, x + 8, y + 52, 0xFF666688, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int panelLeft = (f_96543_ - PANEL_WIDTH) / 2;
            int panelTop = Math.max(2, (f_96544_ - PANEL_HEIGHT) / 2);
            int tabY = panelTop + 2;
            for (int i = 0; i < TAB_NAMES.length; i++) {
                // Must use the same x formula as renderTabs, panelLeft + 4 + i·33, or clicks would
                // select the wrong tab.
                int tx = panelLeft + 4 + i * (TAB_WIDTH + 3);
                if (mouseX >= tx && mouseX < tx + TAB_WIDTH && mouseY >= tabY && mouseY < tabY + TAB_HEIGHT) {
                    currentTab = i;
                    return true;
                }
            }

            // Breakthrough tab button clicks
            if (currentTab == TAB_BREAKTHROUGH) {
                // A negative X means the button was not drawn on the last frame because no
                // breakthrough was pending.
                if (btnBreakthroughX >= 0 && mouseX >= btnBreakthroughX && mouseX < btnBreakthroughX + btnBreakthroughW
                        && mouseY >= btnBreakthroughY && mouseY < btnBreakthroughY + btnBreakthroughH) {
                    // false requests an attempt without the pill and true an attempt with it. Both
                    // buttons only send the request.
                    IxvoMexNetwork.sendToServer(new BreakthroughPacket(false));
                    return true;
                }
                if (btnPillX >= 0 && mouseX >= btnPillX && mouseX < btnPillX + btnPillW
                        && mouseY >= btnPillY && mouseY < btnPillY + btnPillH) {
                    IxvoMexNetwork.sendToServer(new BreakthroughPacket(true));
                    return true;
                }
            }

            // Alchemy tab craft button clicks
            if (currentTab == TAB_ALCHEMY) {
                List<AlchemyRecipe> recipes = AlchemyRegistry.getAllRecipes();
                int visibleEnd = Math.min(recipes.size(), alchemyScroll + MAX_VISIBLE_RECIPES);
                // Only the current window is checked. The packet carries i, the recipe's position
                // in AlchemyRegistry.getAllRecipes().
                for (int i = alchemyScroll; i < visibleEnd; i++) {
                    if (recipeBtnYs[i] >= 0
                            && mouseX >= recipeBtnX && mouseX < recipeBtnX + recipeBtnW
                            && mouseY >= recipeBtnYs[i] && mouseY < recipeBtnYs[i] + recipeBtnH) {
                        IxvoMexNetwork.sendToServer(new AlchemyCraftPacket(i));
                        return true;
                    }
                }
            }

            // sliderWidth is 0 until the cultivation panel has drawn once. A press inside a
            // track's band starts a drag and applies a value at once, so a single click also sets
            // the stat.
            if (currentTab == TAB_CULTIVATION && sliderWidth > 0) {
                for (int i = 0; i < 4; i++) {
                    if (mouseX >= sliderXs[i] && mouseX <= sliderXs[i] + sliderWidth
                            && mouseY >= sliderYs[i] - 2 && mouseY <= sliderYs[i] + 7) {
                        draggingStat = i;
                        updateSlider(i, mouseX);
                        return true;
                    }
                }
            }

            // Dragon Realm — click a spirit row to cast it
            if (currentTab == TAB_DRAGON && spiritRowCount > 0 && spiritRowX >= 0) {
                for (int i = 0; i < spiritRowCount; i++) {
                    if (mouseX >= spiritRowX && mouseX < spiritRowX + spiritRowW
                            && mouseY >= spiritRowY[i] && mouseY < spiritRowY[i] + SPIRIT_ROW_H) {
                        // i = position of the spirit in the list
                        IxvoMexNetwork.sendToServer(new CastSoulSpiritPacket(2, i));
                        return true;
                    }
                }
            }
            // Dragon Realm action buttons: [x, y, w, h, actionId]
            if (currentTab == TAB_DRAGON) {
                // Only enabled buttons were recorded, so a disabled Nurture button never matches
                // here.
                for (int i = 0; i < dragonBtnCount; i++) {
                    int[] b = dragonBtns[i];
                    if (mouseX >= b[0] && mouseX < b[0] + b[2] && mouseY >= b[1] && mouseY < b[1] + b[3]) {
                        IxvoMexNetwork.sendToServer(new DragonRealmActionPacket(b[4]));
                        return true;
                    }
                }
            }
        }
        // Signature feats — click a chip to infuse that feat into the active innate skill
        if (button == 0 && currentTab == TAB_FEATS && featRowsTop != -1 && !featRowIds.isEmpty()) {
            int panelLeft = (f_96543_ - PANEL_WIDTH) / 2;
            if (mouseX >= panelLeft + 8 && mouseX <= panelLeft + PANEL_WIDTH - 8) {
                int idx = (int) ((mouseY - featRowsTop) / 34.0);
                if (mouseY >= featRowsTop && idx >= 0 && idx < featRowIds.size()) {
                    IxvoMexNetwork.sendToServer(new SetInfusionPacket(featRowIds.get(idx)));
                    if (f_96541_ != null && f_96541_.f_91074_ != null) {
                        // SoundEvents.f_12490_ is played with factors 0.6 and 1.1 as click
                        // feedback once the infusion packet has been sent.
                        f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.6f, 1.1f);
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && draggingStat >= 0) {
            draggingStat = -1;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingStat >= 0 && button == 0) {
            updateSlider(draggingStat, mouseX);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    private void updateSlider(int statIndex, double mouseX) {
        // Converts the pointer's offset along the track into a fraction, and clamps it so dragging
        // past either end pins the value at 0 or 1.
        float raw = (float)((mouseX - sliderXs[statIndex]) / sliderWidth);
        raw = Math.max(0f, Math.min(1f, raw));
        // The value snaps to steps of 0.05, because round(raw × 20) / 20 rounds to the nearest
        // twentieth. For example, 0.53 becomes 0.55 and 0.52 becomes 0.5. SPD then scales to 0..10.
        float pct = Math.round(raw * 20) / 20f * (statIndex == 2 ? 10f : 1f);

        final int si = statIndex;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // Each call writes locally and sends a packet, so one drag can send a packet for every
            // move event.
            mc.f_91074_.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                switch (si) {
                    case 0 -> data.setAtkScale(pct);
                    case 1 -> data.setDefScale(pct);
                    case 2 -> data.setSpdScale(pct);
                    case 3 -> data.setSprScale(pct);
                }
            });
            IxvoMexNetwork.sendToServer(new SetStatScalePacket(si, pct));
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (IxvoMexKeybinds.CULTIVATION_MENU_KEY.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }

        // Enter: apply any focused stat edit box value
        if (keyCode == 257 || keyCode == 335) {
            for (int i = 0; i < 4; i++) {
                if (statBoxes[i] != null && statBoxes[i].m_93696_()) {
                    applyStatBox(i);
                    statBoxes[i].m_93692_(false);
                    return true;
                }
            }
        }

        // Tab: move focus forward through stat edit boxes
        if (keyCode == 258) {
            for (int i = 0; i < 4; i++) {
                if (statBoxes[i] != null && statBoxes[i].m_93696_()) {
                    applyStatBox(i);
                    statBoxes[i].m_93692_(false);
                    // (i + 1) % 4 wraps, so Tab from the HP box (index 3) returns to ATK (index
                    // 0).
                    int next = (i + 1) % 4;
                    statBoxes[next].m_93692_(true);
                    return true;
                }
            }
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Draws a background, a fill clamped to 0..1 and a 1 px outline just outside the bar. Both
     * colours have alpha forced on, so callers can pass 0xRRGGBB. With width 252 and progress 0.5,
     * the fill is 126 px.
     */
    private void renderBar(GuiGraphics graphics, int x, int y, int width, int height,
                           float progress, int fillColor, int bgColor) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000 | bgColor);
        int fillWidth = (int)(width * Mth.m_14036_(progress, 0f, 1f));
        if (fillWidth > 0) {
            graphics.m_280509_(x, y, x + fillWidth, y + height, 0xFF000000 | fillColor);
        }
        graphics.m_280637_(x - 1, y - 1, width + 2, height + 2, 0xFF555555);
    }

    /**
     * Fills every pixel whose offset satisfies dx² + dy² ≤ r², one m_280509_ call per pixel.
     * Radius 8 scans a 17×17 grid, so cost grows with the square of the radius.
     */
    private void renderFilledCircle(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                if (dx * dx + dy * dy <= radius * radius) {
                    graphics.m_280509_(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
                }
            }
        }
    }

    /**
     * Plots 90 single-pixel dots, one every 4 degrees, with offsets truncated toward zero. At
     * small radii many dots land on the same pixel, and at large radii gaps open between them.
     */
    private void renderCircleOutline(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        for (int angle = 0; angle < 360; angle += 4) {
            double rad = Math.toRadians(angle);
            int px = cx + (int)(radius * Math.cos(rad));
            int py = cy + (int)(radius * Math.sin(rad));
            graphics.m_280509_(px, py, px + 1, py + 1, color);
        }
    }

    /**
     * Blends each RGB channel separately and drops alpha, so callers OR in 0xFF000000 where
     * opacity is needed. Blending 0xFF4444 toward 0xFFFF00 at 0.5 gives red 255, green 68 + 93.5 →
     * 161 and blue 34, so the result is 0xFFA122.
     */
    private int lerpColor(int color1, int color2, float factor) {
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

    /**
     * Adds 60 to each channel and caps it at 255, dropping alpha: 0x2080F0 becomes 0x5CBCFF.
     */
    private int brightenColor(int color) {
        int r = Math.min(255, ((color >> 16) & 0xFF) + 60);
        int g = Math.min(255, ((color >> 8) & 0xFF) + 60);
        int b = Math.min(255, (color & 0xFF) + 60);
        return (r << 16) | (g << 8) | b;
    }

    /** Signature feats — lists learned feats with their stage, power source and mastery progress. */
    private void renderFeatsPanel(GuiGraphics graphics, Minecraft mc, CultivationData data,
                                  int mouseX, int mouseY) {
        // Draws up to seven learned feats in alphabetical order and records each row's id and the
        // first row's y, so a click can map a row to the feat to infuse.
        if (statBoxesCreated)
            for (EditBox box : statBoxes) if (box != null) box.m_94194_(false);
        Font font = mc.f_91062_;
        int panelLeft = (f_96543_ - PANEL_WIDTH) / 2;
        int panelTop = Math.max(2, (f_96544_ - PANEL_HEIGHT) / 2);
        int x = panelLeft + 12;
        int y = panelTop + TAB_HEIGHT + 12;
        graphics.m_280056_(font, "§d❈ §lSignature Feats", x, y, 0xFFFFFFFF, true);
        graphics.m_280056_(font, "§8Legacies of the novel's masters — cast with §fShift+R", x, y + 11, 0xFF888888,
                true);
        graphics.m_280056_(font,
                "§3Click a feat to infuse it into your ACTIVE innate skill (§b❂§3 = infused)", x, y + 21,
                0xFF5599AA, true);
        y += 34;
        // Reset every frame. With no learned feats the method returns before featRowIds is
        // cleared, and this -1 is what keeps the old ids unclickable.
        featRowsTop = -1;
        Set<String> learned = data.learnedFeats();
        if (learned.isEmpty()) {
            graphics.m_280056_(font, "§7No feats learned yet.", x, y, 0xFFAAAAAA, true);
            graphics.m_280056_(font, "§8• Shrek teachers pass down your soul's lineage", x, y + 12,
                    0xFF777777, true);
            graphics.m_280056_(font, "§8• Boss beasts may reveal a glimpse in death", x, y + 22,
                    0xFF777777, true);
            graphics.m_280056_(font, "§8• Landmark keepers hold site trials", x, y + 32, 0xFF777777, true);
            return;
        }
        // Sorting gives a stable order, so the row index the click handler computes maps to the
        // same id on every frame.
        List<String> sorted = new ArrayList<>(learned);
        Collections.sort(sorted);
        featRowIds.clear();
        int shown = 0;
        for (String id : sorted) {
            FeatRegistry.FeatDef def = FeatRegistry.get(id);
            // Ids missing from FeatRegistry are skipped without a row, so row k is not always the
            // k-th learned id.
            if (def == null) continue;
            // After seven rows the rest are summarised. The count is learned.size() minus the rows
            // shown, so skipped unknown ids are included in it.
            if (shown >= 7) {
                graphics.m_280056_(font, "§8... and " + (learned.size() - shown) + " more", x, y, 0xFF777777,
                        true);
                break;
            }
            // Negative mastery is treated as 0 before it is mapped to a stage and a stage-specific
            // name.
            int mastery = Math.max(0, data.getFeatMastery(id));
            int stage = FeatExecutor.stageOf(mastery);
            String name = FeatExecutor.stageName(def, stage);
            boolean lineage = data.getMartialSoul() == def.lineage();
            boolean trial = data.isTrialMastered(id);
            // TRIAL takes precedence over LINEAGE. LINEAGE needs the martial soul to equal the
            // feat's lineage, and any other learned feat shows as "echo".
            String power = trial ? "§6TRIAL" : (lineage ? "§aLINEAGE" : "§8echo");
            featRowIds.add(id);
            // Only the first shown row sets featRowsTop. Later rows are found from it by the 34 px
            // step.
            featRowsTop = featRowsTop == -1 ? y : featRowsTop;
            graphics.m_280056_(font, "§e" + name + " §7[" + power + "§7]", x, y, 0xFFFFFFFF, true);
            // Mark if infused into an innate skill
            for (Map.Entry<String, String> ie : data.innateInfusions().entrySet()) {
                if (id.equals(ie.getValue())) {
                    graphics.m_280056_(font, "§b❂", x - 10, y, 0xFFFFFFFF, true);
                    break;
                }
            }
            // Primitive names are joined with '+' and no separator before the first one.
            StringBuilder prims = new StringBuilder();
            for (FeatRegistry.Primitive pr : def.primitives()) {
                if (prims.length() > 0) prims.append("+");
                prims.append(pr.name());
            }
            graphics.m_280056_(font, "§8" + def.bearer() + " · §3" + prims + " §8· rank "
                    + def.minRank() + "+", x + 8, y + 10, 0xFF999999, true);
            // Stage 3 or higher reads perfected. Stage 1 shows mastery out of 10, and any other
            // stage is labelled II with a target of 30: stage 1 with mastery 7 shows "stage I —
            // 7/10 to evolve".
            String prog = stage >= 3 ? "§6stage III — perfected"
                    : "§7stage " + (stage == 1 ? "I" : "II") + " §8— " + mastery + "/"
                            + (stage == 1 ? 10 : 30) + " to evolve";
            graphics.m_280056_(font, prog, x + 8, y + 20, 0xFF888888, true);
            // This 34 px step must equal the divisor in the click handler's row calculation.
            y += 34;
            shown++;
        }
    }
}
