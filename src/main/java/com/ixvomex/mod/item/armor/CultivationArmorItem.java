package com.ixvomex.mod.item.armor;

import com.ixvomex.mod.system.cultivation.CultivationCapability;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Cultivation armor piece with set bonuses.
 * 
 * Wearing multiple pieces of the same tier grants escalating bonuses:
 *   1 piece:  25% of the material's stats
 *   2 pieces: 50% of the material's stats
 *   3 pieces: 75% of the material's stats
 *   4 pieces: 100% of the material's stats
 * 
 * Set bonuses also scale by tier:
 *   - Cultivation speed
 *   - Spirit regeneration
 *   - Soul skill damage (higher tiers)
 *   - Damage reduction (higher tiers)
 */
public class CultivationArmorItem extends ArmorItem {

    /**
     * Compared by identity when counting worn pieces, so only pieces made from exactly this
     * constant count toward the set.
     */
    private final CultivationArmorMaterial cultMaterial;

    public CultivationArmorItem(CultivationArmorMaterial material, Type type, Properties properties) {
        super(material, type, properties);
        this.cultMaterial = material;
    }

    public CultivationArmorMaterial getCultMaterial() {
        return cultMaterial;
    }

    /**
     * Returns early unless m_5776_() is false, the entity is a Player and m_46467_() is a multiple
     * of 20. The chestplate test that follows checks this item's type, not slotId.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);

        if (!level.m_5776_() && entity instanceof Player player) {
            if (level.m_46467_() % 20 != 0) return;

            // Only apply set bonuses if this is the chestplate (prevents double-counting)
            if (this.m_266204_() != Type.CHESTPLATE) return;
            if (player.m_6844_(EquipmentSlot.CHEST) != stack) return;

            // Count how many pieces of this set the player is wearing
            int pieceCount = 0;
            // Counts worn pieces of this chestplate's material. Pieces of any other material add
            // nothing here, even when their tier is higher.
            for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                ItemStack equipped = player.m_6844_(slot);
                if (equipped.m_41720_() instanceof CultivationArmorItem armor && armor.getCultMaterial() == cultMaterial) {
                    pieceCount++;
                }
            }

            if (pieceCount == 0) return;

            // Worked: 3 matching pieces give 0.75, so a DIVINE_DAO regen of 5.0 restores 3.75 per
            // application.
            float fraction = pieceCount / 4.0f;

            // --- Spirit regeneration bonus (scales with pieces worn) ---
            float regenBonus = cultMaterial.getSpiritRegenBonus() * fraction;
            // Skips materials with zero regen. No current constant has one.
            if (regenBonus > 0) {
                // A player without the CULTIVATION capability gets nothing; ifPresent skips the
                // restore.
                player.getCapability(CultivationCapability.CULTIVATION).ifPresent(cult -> {
                    cult.restoreSpiritPower(regenBonus);
                });
            }

            // --- Full set bonus (4/4 pieces required) ---
            if (pieceCount == 4 && cultMaterial.getTierIndex() >= 4) {

            }

        }
    }

    /**
     * Calculate total cultivation speed bonus from worn armor.
     */
    public static float getTotalCultivationSpeedBonus(Player player) {
        // Only pieces of the material with the highest full-set bonus count, the first one found
        // on a tie. Lower pieces add nothing. Worked: two DIVINE_DAO and two RAKSHASA pick
        // DIVINE_DAO at 2/4, so 0.60 * 0.5 = 0.30. The result is 0 with no cultivation armor worn.
        float totalBonus = 0;
        CultivationArmorMaterial bestMaterial = null;
        int highestTier = 0;
        int countAtHighest = 0;

        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41720_() instanceof CultivationArmorItem armor) {
                CultivationArmorMaterial mat = armor.getCultMaterial();
                // The null test lets the first piece found set the starting best.
                if (bestMaterial == null || mat.getCultivationSpeedBonus() > bestMaterial.getCultivationSpeedBonus()) {
                    bestMaterial = mat;
                    highestTier = mat.getTierIndex();
                    countAtHighest = 1;
                } else if (mat == bestMaterial) {
                    countAtHighest++;
                }
            }
        }

        if (bestMaterial != null) {
            totalBonus = bestMaterial.getCultivationSpeedBonus() * (countAtHighest / 4.0f);
        }

        return totalBonus;
    }

    /**
     * Calculate total damage reduction from worn armor.
     */
    public static float getTotalDamageReduction(Player player) {
        // Unlike the speed and skill bonuses, every cultivation piece adds a quarter of its own
        // material's reduction, with mixed materials included. Worked: two DIVINE_DAO plus two
        // SOUL_FORGED give 0.09 + 0.04 = 0.13. A full set of one material yields exactly that
        // material's value.
        float totalReduction = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41720_() instanceof CultivationArmorItem armor) {
                totalReduction += armor.getCultMaterial().getDamageReduction() * 0.25f;
            }
        }
        return totalReduction;
    }

    /**
     * Calculate total soul skill damage bonus from worn armor.
     */
    public static float getTotalSkillDamageBonus(Player player) {
        // Uses the same rule as the speed bonus, ranked by skill bonus. Worked: an ASURA helmet
        // alone gives 0.22 * 0.25 = 0.055.
        float totalBonus = 0;
        CultivationArmorMaterial bestMaterial = null;
        int highestTier = 0;
        int countAtHighest = 0;

        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41720_() instanceof CultivationArmorItem armor) {
                CultivationArmorMaterial mat = armor.getCultMaterial();
                if (bestMaterial == null || mat.getSkillDamageBonus() > bestMaterial.getSkillDamageBonus()) {
                    bestMaterial = mat;
                    highestTier = mat.getTierIndex();
                    countAtHighest = 1;
                } else if (mat == bestMaterial) {
                    countAtHighest++;
                }
            }
        }

        if (bestMaterial != null) {
            totalBonus = bestMaterial.getSkillDamageBonus() * (countAtHighest / 4.0f);
        }

        return totalBonus;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        // The switch expression must name every constant, so adding a material without a case here
        // stops compilation.
        String tierName = switch (cultMaterial) {
            case SPIRIT_CLOTH -> "§7Spirit Cloth";
            case JADE_SILK -> "§aJade Silk";
            case SPIRIT_STEEL -> "§8Spirit Steel";
            case GOLDEN_THREAD -> "§6Golden Thread";
            case SOUL_FORGED -> "§5Soul Forged";
            case CELESTIAL_WEAVE -> "§bCelestial Weave";
            case DIVINE_DAO -> "§e§lDivine Dao";
            case SHREK_ACADEMY -> "§9Shrek Academy";
            case TANG_SECT -> "§1Tang Sect";
            case SPIRIT_HALL -> "§6Spirit Hall";
            case CLEAR_SKY -> "§8Clear Sky Clan";
            case SEVEN_TREASURES -> "§dSeven Treasures";
            case STAR_LUO -> "§cStar Luo Imperial";
            case HEAVEN_DOU -> "§9Heaven Dou Royal";
            case BLUE_SILVER -> "§aBlue Silver";
            case SERAPH -> "§e§lSeraph";
            case ASURA -> "§5§lAsura God";
            case SEA_GOD -> "§b§lSea God";
            case RAKSHASA -> "§4§lRakshasa";
        };

        tooltip.add(Component.m_237113_(tierName + " §7Cultivation Armor"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6Set Bonuses (per piece worn):"));

        // Per-piece values are a quarter of the material's. Multiplying by 25 takes that quarter
        // and turns the fraction into a percent: DIVINE_DAO 0.60 shows "+15%". Regen stays a raw
        // amount: 5.0 * 0.25 = 1.25, rounded to one decimal.
        float speedBonus = cultMaterial.getCultivationSpeedBonus() * 25;
        float regenBonus = cultMaterial.getSpiritRegenBonus() * 0.25f;
        tooltip.add(Component.m_237113_("§a +" + String.format("%.0f", speedBonus) + "% §7Cultivation Speed"));
        tooltip.add(Component.m_237113_("§b +" + String.format("%.1f", regenBonus) + " §7Spirit Regen/s"));

        // Zero-valued bonuses get no line, so SPIRIT_CLOTH shows only speed and regen.
        if (cultMaterial.getSkillDamageBonus() > 0) {
            float skillBonus = cultMaterial.getSkillDamageBonus() * 25;
            tooltip.add(Component.m_237113_("§c +" + String.format("%.0f", skillBonus) + "% §7Skill Damage"));
        }
        if (cultMaterial.getDamageReduction() > 0) {
            float drBonus = cultMaterial.getDamageReduction() * 25;
            tooltip.add(Component.m_237113_("§9 -" + String.format("%.0f", drBonus) + "% §7Incoming Damage"));
        }

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§8Full Set (4pc): All bonuses at 100%"));
    }
}
