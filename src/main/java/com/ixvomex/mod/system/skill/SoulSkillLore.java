/*
 * Turns a soul ring into chat components for tooltips and the HUD. It looks up the ring's beast
 * skill in SoulSkillRegistry and styles the text by the skill's type. If no skill is registered
 * for the beast id, both outputs fall back to the ring's own name, and the HUD uses GENERIC
 * styling. In the tooltip, the stats come from the registered skill, while cost, cooldown and
 * mutation come from the ring.
 */
package com.ixvomex.mod.system.skill;

import com.ixvomex.mod.system.ring.SoulRing;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Generates rich tooltip text for soul ring hover descriptions with lore
 */
public class SoulSkillLore {

    /**
     * Build an enriched tooltip for a soul ring displaying beast lore and skill info.
     */
    public static List<Component> getSkillTooltip(SoulRing ring) {
        List<Component> lines = new ArrayList<>();

        SoulSkillData skill = SoulSkillRegistry.getSkill(ring.getBeastId());

        // The fallback tooltip has only the name and description, with no stats, cost or lore
        // lines.
        if (skill == null) {
            lines.add(Component.m_237113_(ring.getSkillName()).m_130940_(ChatFormatting.YELLOW));
            lines.add(Component.m_237113_(ring.getSkillDescription()).m_130940_(ChatFormatting.GRAY));
            return lines;
        }

        // Name
        ChatFormatting nameColor = getColorForType(skill.type());
        lines.add(Component.m_237113_("✦ " + skill.skillName())
                .m_130944_(nameColor, ChatFormatting.BOLD));

        // Type tag
        lines.add(Component.m_237113_("  [" + skill.type().getDisplayName() + "]")
                .m_130940_(ChatFormatting.DARK_GRAY));

        // Description
        lines.add(Component.m_237113_("  " + skill.skillDescription())
                .m_130940_(ChatFormatting.GRAY));

        // Stats row
        StringBuilder stats = new StringBuilder("  ");
        // Zero or negative values are left out. %.0f rounds to a whole number, so 4.6 shows as
        // "5".
        if (skill.baseDamage() > 0) stats.append("DMG:").append(String.format("%.0f", skill.baseDamage())).append(" ");
        if (skill.baseRange() > 0) stats.append("RNG:").append(String.format("%.0f", skill.baseRange())).append(" ");
        // Integer division: 100 ticks shows as 5s, 30 ticks as 1s, and 10 ticks as 0s.
        if (skill.baseDuration() > 0) stats.append("DUR:").append(skill.baseDuration() / 20).append("s ");
        if (skill.isAoE()) stats.append("○ AoE ");
        if (skill.appliesSelf()) stats.append("○ Self ");
        // A length above 2 means at least one entry followed the two-space prefix. trim then
        // strips the indent and the trailing space.
        if (stats.length() > 2) {
            lines.add(Component.m_237113_(stats.toString().trim()).m_130940_(ChatFormatting.DARK_AQUA));
        }

        // Cost info
        lines.add(Component.m_237113_("  SP: " + String.format("%.0f", ring.getSkillCost()) + " | CD: " + ring.getCooldownTicks() / 20 + "s")
                .m_130940_(ChatFormatting.BLUE));

        // Mutation status
        if (ring.isMutated()) {
            // The 1.5x is fixed label text; no multiplier is computed here.
            lines.add(Component.m_237113_("  ★ MUTATED — 1.5x Power").m_130940_(ChatFormatting.LIGHT_PURPLE));
        }

        // Lore (if available)
        if (skill.loreText() != null && !skill.loreText().isEmpty()) {
            lines.add(Component.m_237113_("  \"" + skill.loreText() + "\"")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        }

        return lines;
    }

    /**
     * Get a short skill hotbar description for HUD display.
     */
    public static Component getHudSkillLine(SoulRing ring) {
        SoulSkillData skill = SoulSkillRegistry.getSkill(ring.getBeastId());
        String name = skill != null ? skill.skillName() : ring.getSkillName();
        SoulSkillType type = skill != null ? skill.type() : SoulSkillType.GENERIC;
        ChatFormatting color = getColorForType(type);

        MutableComponent line = Component.m_237113_("✦ " + name).m_130940_(color);
        if (ring.isMutated()) {
            // The star is appended as a sibling component, so it keeps its own colour next to the
            // type-coloured name.
            line.m_7220_(Component.m_237113_(" ★").m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        return line;
    }

    /**
     * Get element icon for chat display.
     */
    public static String getElementIcon(SoulSkillType type) {
        // A switch expression with no default must cover every constant. A new SoulSkillType
        // therefore will not compile until it gets a case here and in getColorForType.
        return switch (type) {
            case FIRE -> "🔥";
            case ICE -> "❄";
            case THUNDER -> "⚡";
            case POISON -> "☠";
            case SHADOW -> "☽";
            case BEAST -> "🐾";
            case DEFENSE -> "🛡";
            case WIND -> "🌬";
            case HEAL -> "❤";
            case WATER -> "🌊";
            case DRAGON -> "🐉";
            case SPIRIT -> "✨";
            case PHYSICAL -> "⚔";
            case GENERIC -> "✦";
        };
    }

    /**
     * Some colours are shared (BEAST and DRAGON are gold; WIND, PHYSICAL and GENERIC are white),
     * so the colour alone does not identify the type.
     */
    private static ChatFormatting getColorForType(SoulSkillType type) {
        return switch (type) {
            case FIRE -> ChatFormatting.RED;
            case ICE -> ChatFormatting.AQUA;
            case THUNDER -> ChatFormatting.YELLOW;
            case POISON -> ChatFormatting.DARK_GREEN;
            case SHADOW -> ChatFormatting.DARK_PURPLE;
            case BEAST -> ChatFormatting.GOLD;
            case DEFENSE -> ChatFormatting.GRAY;
            case WIND -> ChatFormatting.WHITE;
            case HEAL -> ChatFormatting.GREEN;
            case WATER -> ChatFormatting.BLUE;
            case DRAGON -> ChatFormatting.GOLD;
            case SPIRIT -> ChatFormatting.LIGHT_PURPLE;
            case PHYSICAL -> ChatFormatting.WHITE;
            case GENERIC -> ChatFormatting.WHITE;
        };
    }
}
