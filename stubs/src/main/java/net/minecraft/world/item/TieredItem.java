// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

// Shared base of the tools and swords: tier durability and main-hand attack modifiers
public class TieredItem extends Item {
    private final Multimap<Attribute, AttributeModifier> mainHand;
    public TieredItem(Tier tier, float attackDamage, float attackSpeed, Properties props) {
        super(props.maxDamage > 0 ? props : props.m_41503_(tier.m_6609_()));
        // The tier's mining speed is never applied here, unlike the game's tools.
        this.mainHand = ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier(f_41374_, "Tool modifier",
                        attackDamage + tier.m_6631_(), AttributeModifier.Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier(f_41375_, "Tool modifier",
                        attackSpeed, AttributeModifier.Operation.ADDITION));
    }
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return slot == EquipmentSlot.MAINHAND ? mainHand : super.getAttributeModifiers(slot, stack);
    }
}
