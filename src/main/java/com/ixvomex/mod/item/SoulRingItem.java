/*
 * Implements a consumable item whose stack tag stores a beast's id, name and age, and optionally
 * pre-rolled ring stats, and which grants that ring to the holder's cultivation data. On use, the
 * tag becomes a SoulRing built from the rolled values, from BeastRegistry, or from fixed defaults.
 * The server-side player's CultivationData then decides through checkRingAgeResult, an overreach
 * roll and absorbSoulRing whether the ring is taken. Success consumes one item, recalculates
 * stats, prints a summary, syncs cultivation to the client, sends an effect packet and reports to
 * AdvancementHelper. The tooltip reads the same tag keys to preview stats and skill, and the
 * private helpers format numbers, ages and colors for both paths.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.entity.beast.BeastData;
import com.ixvomex.mod.event.IxvoMexEvents;
import com.ixvomex.mod.registry.BeastRegistry;
import com.ixvomex.mod.system.cultivation.AdvancementHelper;
import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.ring.RingColor;
import com.ixvomex.mod.system.ring.SoulRing;
import com.ixvomex.mod.system.skill.SoulSkillData;
import com.ixvomex.mod.system.skill.SoulSkillRegistry;
import com.ixvomex.mod.system.skill.SoulSkillType;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class SoulRingItem extends Item {

    public SoulRingItem(Properties props) { super(props); }

    /**
     * Runs the whole absorption flow; the returned holder carries the same stack, whose count was
     * already reduced inside the capability callback when a ring was absorbed or an overreach
     * failed.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // When level.f_46443_ is set the stack is handed back at once, so tag reading, rolls and
        // item consumption happen only on the other side.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);

        CompoundTag tag = stack.m_41783_();
        // A stack without the BeastId key, or with no tag at all, is rejected with a message and a
        // fail result and is not consumed.
        if (tag == null || !tag.m_128441_("BeastId")) {
            player.m_213846_(Component.m_237113_("§cThis ring has no beast essence."));
            return InteractionResultHolder.m_19100_(stack);
        }

        String beastId = tag.m_128461_("BeastId");
        String beastName = tag.m_128461_("BeastName");
        int beastAge = tag.m_128451_("BeastAge");

        // Reconstruct the ring with stored stats
        SoulRing ring;
        // StatsRolled selects between the stored rolled values and a ring built from the beast's
        // age; the rolled values go to the constructor in the order cost, cooldown, then power,
        // attack, defense, speed and spirit.
        if (tag.m_128471_("StatsRolled")) {
            // Ring carries rolled stats
            ring = new SoulRing(
                beastId, beastName, beastAge,
                tag.m_128461_("RolledSkillId"), tag.m_128461_("RolledSkillName"), tag.m_128461_("RolledSkillDesc"),
                tag.m_128457_("RolledCost"), tag.m_128451_("RolledCooldown"),
                tag.m_128457_("RolledPower"), tag.m_128457_("RolledAttack"),
                tag.m_128457_("RolledDefense"), tag.m_128457_("RolledSpeed"), tag.m_128457_("RolledSpirit")
            );
        } else {
            // Fallback: static ring from registry
            BeastData beastData = BeastRegistry.get(beastId);
            // An id missing from BeastRegistry still yields a usable ring: a generic skill named
            // from the id plus fixed values, cost 10, cooldown 60, power 5, attack 2, and defense,
            // speed and spirit 1 each.
            if (beastData != null) {
                ring = beastData.createRing(beastAge);
            } else {
                ring = new SoulRing(beastId, beastName, beastAge,
                    beastId + "_skill", "Spirit Strike", "A basic spirit attack",
                    10, 60, 5f, 2f, 1f, 1f, 1f);
            }
        }

        // Capability access and absorption need a ServerPlayer; any other player gets the stack
        // back unconsumed.
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19092_(stack, level.f_46443_);

        // If the player has no cultivation capability the callback never runs, and nothing is
        // consumed or messaged.
        sp.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {

            // ── Check if martial soul is chosen first ──
            if (!data.hasMartialSoulChosen()) {
                sp.m_213846_(Component.m_237113_("§cYou must awaken your Martial Soul first! Meditate to Soul Power 6."));
                return;
            }

            // The current ring count is the zero-based index of the slot this ring would fill, so
            // a player holding 3 rings is filling the slot shown to them as 4.
            int ringSlot = data.getSoulRings().size();
            // An ageResult of 0 rejects the ring outright, 2 means overreach and needs a survival
            // roll, and any other value goes straight to absorption.
            int ageResult = data.checkRingAgeResult(beastAge, ringSlot);

            if (ageResult == 0) {
                sp.m_213846_(Component.m_237113_("§cCannot absorb — beast age inappropriate for ring slot " + (ringSlot + 1) + "!"));
                return;
            }

            if (ageResult == 2) {
                // ── Overreach warning ──
                float survivalChance = data.getOverreachSurvivalChance(beastAge, ringSlot);
                sp.m_213846_(Component.m_237113_("§e§l⚠ OVERREACH WARNING! §eThis beast is far beyond your ring slot's safe range!"));
                // The percentage color steps down with risk: above 0.5 is green, above 0.25 is
                // yellow, and anything else is red; a chance of 0.3 prints a yellow "30%".
                sp.m_213846_(Component.m_237113_("§7Survival chance: §" + (survivalChance > 0.5f ? "a" : survivalChance > 0.25f ? "e" : "c") + 
                    String.format("%.0f%%", survivalChance * 100)));

                // The failure branch consumes the ring and applies penalties and damage without
                // absorbing it, then syncs so the client sees the changed cultivation state before
                // returning.
                if (sp.m_217043_().m_188501_() > survivalChance) {
                    sp.m_213846_(Component.m_237113_(""));
                    sp.m_213846_(Component.m_237113_("§4§l☠ OVERREACH FAILURE! ☠"));
                    sp.m_213846_(Component.m_237113_("§cThe ring's power overwhelms you! Your foundation is badly damaged."));
                    sp.m_213846_(Component.m_237113_("§c+25 Foundation Instability | -50% Spirit Power"));
                    data.applyOverreachFailure();
                    // Damage of 40% of max health
                    sp.m_6469_(sp.m_269291_().m_269425_(), sp.m_21233_() * 0.4f);
                    stack.m_41774_(1);
                    IxvoMexEvents.syncCultivationToClient(sp);
                    return;
                }
                sp.m_213846_(Component.m_237113_("§a§l✦ You endure the overwhelming power! Ring absorbed successfully!"));
            }

            // ── Attempt absorption ──
            boolean absorbed = data.absorbSoulRing(ring);

            // A failed absorbSoulRing is explained by checking the level requirement first, then
            // the per-slot minimum age, then a generic message; nothing is consumed on this path.
            if (!absorbed) {
                // Give a more specific error
                int slot = data.getSoulRings().size();
                int reqLevel = data.getRingLevelRequirement(slot);
                // minAge is indexed by slot, so for the fifth ring (slot 4) a 5000-year beast is
                // under the 10000 minimum and gets the "too weak" message. Slots past the table's
                // nine entries fall through to the generic message.
                int[] minAge = { 10, 100, 1000, 1000, 10000, 10000, 50000, 100000, 100000 };
                
                if (data.getSoulPower() < reqLevel) {
                    sp.m_213846_(Component.m_237113_("§c✖ Cannot absorb ring! You need Level §e" + reqLevel + "§c for ring slot §e" + (slot+1) + "§c. (Current: Lv§e" + data.getSoulPower() + "§c)"));
                } else if (slot < minAge.length && beastAge < minAge[slot]) {
                    sp.m_213846_(Component.m_237113_("§c✖ Beast too weak! Ring slot §e" + (slot+1) + "§c needs at least §e" + minAge[slot] + "yr§c beast. (This: " + beastAge + "yr)"));
                } else {
                    sp.m_213846_(Component.m_237113_("§c✖ Cannot absorb this ring. Max rings reached or age out of range."));
                }
                return;
            }

            if (absorbed) {
                // Stats are recalculated right after the ring list grows, before the item is
                // consumed and the summary is built from the stored ring.
                data.recalculateStats();
                stack.m_41774_(1);

            // The messages describe the last stored ring rather than the local one, so color,
            // skill and bonuses are whatever absorbSoulRing kept; the mutation flag is read from
            // the data at the same point.
            SoulRing actualRing = data.getSoulRings().get(data.getSoulRings().size() - 1);
            boolean wasMutated = data.didLastAbsorptionMutate();
            String cc = getColorCode(actualRing.getColor());

            sp.m_213846_(Component.m_237113_(""));

            if (wasMutated) {
                sp.m_213846_(Component.m_237113_("§d§l★★★ RING MUTATION! ★★★"));
                sp.m_213846_(Component.m_237113_("§d1.5x stats — Unique evolved skill — Reduced cooldown"));
                sp.m_213846_(Component.m_237113_(""));
            }

            sp.m_213846_(Component.m_237113_("§6═══ " + cc + actualRing.getColor().getDisplayName() + (wasMutated ? " §d✦MUTATED✦ " : " ") + "Soul Ring Absorbed §6═══"));
            sp.m_213846_(Component.m_237113_("§7Source: §e" + actualRing.getBeastName() + " §7(Age: §f" + formatAge(beastAge) + "§7)"));

            // Skill info with lore
            var skill = SoulSkillRegistry.getSkill(beastId);
            sp.m_213846_(Component.m_237113_("§6✦ Skill: " + cc + actualRing.getSkillName()));
            sp.m_213846_(Component.m_237113_("§7  " + actualRing.getSkillDescription()));
            if (skill != null && !skill.loreText().isEmpty()) {
                sp.m_213846_(Component.m_237113_("§5§o  \"" + skill.loreText() + "\""));
            }

            // Stats
            sp.m_213846_(Component.m_237113_(
                "§c+" + fmt(actualRing.getAttackBonus()) + " ATK  " +
                "§9+" + fmt(actualRing.getDefenseBonus()) + " DEF  " +
                "§a+" + fmt(actualRing.getSpeedBonus()) + " SPD  " +
                "§d+" + fmt(actualRing.getPowerBonus()) + " POW  " +
                "§b+" + fmt(actualRing.getSpiritBonus()) + " SPR"
            ));

            sp.m_213846_(Component.m_237113_("§7Ring: " + cc + data.getSoulRings().size() + "/9  §7| Press §fG §7to release rings"));
            sp.m_213846_(Component.m_237113_("§6════════════════════════"));

            // Client sync, the effect packet carrying the player's position and the beast age, and
            // the advancement hook run only on success and after the ring count is final, so the
            // advancement sees the new count.
            IxvoMexEvents.syncCultivationToClient(sp);
            com.ixvomex.mod.network.IxvoMexNetwork.sendToPlayer(new com.ixvomex.mod.network.RingAbsorptionEffectPacket(
                    sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), beastAge), sp);
            AdvancementHelper.onRingAbsorbed(sp, beastAge, wasMutated, data.getSoulRings().size());

            } else {
                int count = data.getSoulRings().size();
                if (count >= 9) {
                    sp.m_213846_(Component.m_237113_("§cAll 9 ring slots are full!"));
                } else {
                    sp.m_213846_(Component.m_237113_("§cCannot absorb — beast age inappropriate for slot " + (count + 1)));
                }
            }
        });

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Builds the tooltip from the stack tag alone, without touching player data; a stack without
     * BeastId gets no extra lines.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("BeastId")) return;

        String beastName = tag.m_128461_("BeastName");
        String beastId = tag.m_128461_("BeastId");
        int beastAge = tag.m_128451_("BeastAge");
        // The title color is derived from the stored age through RingColor.fromAge rather than
        // from a constructed ring.
        RingColor ringColor = RingColor.fromAge(beastAge);
        ChatFormatting cf = getFormatting(ringColor);

        // Title
        tooltip.add(Component.m_237113_(ringColor.getDisplayName() + " Soul Ring").m_130944_(cf, ChatFormatting.BOLD));
        tooltip.add(Component.m_237113_("Beast: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(beastName).m_130940_(ChatFormatting.WHITE)));
        tooltip.add(Component.m_237113_("Age: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(formatAge(beastAge)).m_130940_(ChatFormatting.AQUA)));

        // ── Show what this ring actually gives ──
        float atkBonus, defBonus, spdBonus, powBonus, sprBonus;
        float skillCost;
        int cooldownTicks;
        String skillName, skillDesc;

        // Without rolled stats the bonuses are estimated from the age multiplier, and this
        // estimate is computed here rather than through createRing. A 5000-year beast (multiplier
        // 2.5) gives attack 5, defense 2.5, speed 2.5, power 12.5 and spirit 2.5. Its cost is 10 ×
        // 2.25 = 22.5, shown as SP 22, and its cooldown is 40 / 1.5 = 26 ticks, shown as 1.3s.
        if (tag.m_128471_("StatsRolled")) {
            // Real rolled stats
            atkBonus = tag.m_128457_("RolledAttack");
            defBonus = tag.m_128457_("RolledDefense");
            spdBonus = tag.m_128457_("RolledSpeed");
            powBonus = tag.m_128457_("RolledPower");
            sprBonus = tag.m_128457_("RolledSpirit");
            skillCost = tag.m_128457_("RolledCost");
            cooldownTicks = tag.m_128451_("RolledCooldown");
            skillName = tag.m_128461_("RolledSkillName");
            skillDesc = tag.m_128461_("RolledSkillDesc");
        } else {
            // Estimate from beast age
            float ageMult = getAgeMultiplier(beastAge);
            atkBonus = 2f * ageMult; defBonus = 1f * ageMult; spdBonus = 1f * ageMult;
            powBonus = 5f * ageMult; sprBonus = 1f * ageMult;
            skillCost = 10f * (1f + ageMult * 0.5f);
            cooldownTicks = (int)(40f / (1f + ageMult * 0.2f));
            skillName = "Spirit Strike"; skillDesc = "A spirit attack";
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("══ Stats This Ring Gives ══").m_130940_(ChatFormatting.GOLD));
        tooltip.add(statLine("⚔ Attack", atkBonus, ChatFormatting.RED));
        tooltip.add(statLine("▲ Defense", defBonus, ChatFormatting.BLUE));
        tooltip.add(statLine("➤ Speed", spdBonus, ChatFormatting.GREEN));
        tooltip.add(statLine("★ Power", powBonus, ChatFormatting.LIGHT_PURPLE));
        tooltip.add(statLine("✦ Spirit", sprBonus, ChatFormatting.AQUA));

        // Skill with element info
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("══ Soul Skill ══").m_130940_(ChatFormatting.GOLD));

        SoulSkillData skillData = null;
        // Any exception from the registry is swallowed so the tooltip still renders, falling back
        // to the stored or estimated skill name.
        try { skillData = SoulSkillRegistry.getSkill(beastId); } catch (Exception ignored) {}

        // When the registry has the skill, its name and description replace the rolled ones,
        // though the SP and CD line below still uses the rolled or estimated cost and cooldown.
        if (skillData != null) {
            ChatFormatting elemColor = getElementColor(skillData.type());
            tooltip.add(Component.m_237113_("  ✦ " + skillData.skillName()).m_130944_(elemColor, ChatFormatting.BOLD));
            tooltip.add(Component.m_237113_("  [" + skillData.type().getDisplayName() + "] ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_(skillData.skillDescription()).m_130940_(ChatFormatting.GRAY)));
            // The detail line, including duration and AoE, appears only when damage or range is
            // positive; trim drops the trailing spaces left by the last appended part.
            if (skillData.baseDamage() > 0 || skillData.baseRange() > 0) {
                StringBuilder sb = new StringBuilder("  ");
                if (skillData.baseDamage() > 0) sb.append("DMG:").append(fmt(skillData.baseDamage())).append("  ");
                if (skillData.baseRange() > 0) sb.append("RNG:").append(fmt(skillData.baseRange())).append("  ");
                // Duration is divided by 20 to turn ticks into seconds, matching the cooldown
                // conversion below.
                if (skillData.baseDuration() > 0) sb.append("DUR:").append(skillData.baseDuration()/20).append("s  ");
                if (skillData.isAoE()) sb.append("○ AoE");
                tooltip.add(Component.m_237113_(sb.toString().trim()).m_130940_(ChatFormatting.DARK_AQUA));
            }
            if (!skillData.loreText().isEmpty()) {
                tooltip.add(Component.m_237113_("  \"" + skillData.loreText() + "\"").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            }
        } else {
            tooltip.add(Component.m_237113_("  ✦ " + skillName).m_130940_(ChatFormatting.YELLOW));
            tooltip.add(Component.m_237113_("  " + skillDesc).m_130940_(ChatFormatting.GRAY));
        }
        tooltip.add(Component.m_237113_("  SP: " + (int)skillCost + " | CD: " + String.format("%.1fs", cooldownTicks / 20.0)).m_130940_(ChatFormatting.BLUE));

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Right-click to absorb").m_130944_(ChatFormatting.GREEN, ChatFormatting.ITALIC));
    }

    /**
     * Returns a gray label followed by the plus-prefixed value in the given color, for example "
     * ⚔ Attack: +5" in red.
     */
    private static Component statLine(String label, float value, ChatFormatting color) {
        return Component.m_237113_("  " + label + ": ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_("+" + fmt(value)).m_130940_(color));
    }

    /**
     * Thresholds are checked from the highest down: 100000 and above gives 7, 10000 gives 4, 1000
     * gives 2.5, 100 gives 1.5, and anything lower, including zero or negative ages, gives 1.
     */
    private static float getAgeMultiplier(int age) {
        if (age >= 100000) return 7f;
        if (age >= 10000) return 4f;
        if (age >= 1000) return 2.5f;
        if (age >= 100) return 1.5f;
        return 1f;
    }

    /**
     * Whole values print without decimals and others with one, so 7.0 becomes "7" and 12.5 stays
     * "12.5"; String.format follows the default locale's decimal separator.
     */
    private static String fmt(float v) {
        return v == (int)v ? String.valueOf((int)v) : String.format("%.1f", v);
    }

    /**
     * Ages of a million or more use M and ages of a thousand or more use K, each with one decimal,
     * so 1500 prints "1.5K years" and 999 prints "999 years".
     */
    private static String formatAge(int age) {
        if (age >= 1000000) return String.format("%.1fM years", age / 1000000f);
        if (age >= 1000) return String.format("%.1fK years", age / 1000f);
        return age + " years";
    }

    /**
     * Maps each ring color to its section-sign chat code for the absorption messages. As an enum
     * switch expression without a default, it must be given a new case here and in getFormatting
     * whenever a RingColor constant is added.
     */
    private static String getColorCode(RingColor c) {
        return switch (c) {
            case WHITE -> "§f"; case YELLOW -> "§e"; case PURPLE -> "§d";
            case BLACK -> "§8"; case RED -> "§c"; case GOLD -> "§6";
        };
    }

    /**
     * Holds the same mapping as getColorCode but as ChatFormatting values for tooltip components,
     * so the two must be kept in step.
     */
    private static ChatFormatting getFormatting(RingColor c) {
        return switch (c) {
            case WHITE -> ChatFormatting.WHITE; case YELLOW -> ChatFormatting.YELLOW;
            case PURPLE -> ChatFormatting.LIGHT_PURPLE; case BLACK -> ChatFormatting.DARK_GRAY;
            case RED -> ChatFormatting.RED; case GOLD -> ChatFormatting.GOLD;
        };
    }

    /**
     * Unlike the ring-color switches, this one has a default, so skill types without a case render
     * white.
     */
    private static ChatFormatting getElementColor(SoulSkillType t) {
        return switch (t) {
            case FIRE -> ChatFormatting.RED; case ICE -> ChatFormatting.AQUA;
            case THUNDER -> ChatFormatting.YELLOW; case POISON -> ChatFormatting.DARK_GREEN;
            case SHADOW -> ChatFormatting.DARK_PURPLE; case DRAGON -> ChatFormatting.GOLD;
            case HEAL -> ChatFormatting.GREEN; case WATER -> ChatFormatting.BLUE;
            default -> ChatFormatting.WHITE;
        };
    }
}
