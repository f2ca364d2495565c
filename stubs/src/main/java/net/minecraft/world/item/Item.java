// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    // Ids of the held-item attack damage / speed modifiers
    protected static final UUID f_41374_ = UUID.nameUUIDFromBytes("ixvomex-standin:attack_damage".getBytes());
    protected static final UUID f_41375_ = UUID.nameUUIDFromBytes("ixvomex-standin:attack_speed".getBytes());
    // Block -> its BlockItem, filled by BlockItem (stand-in plumbing for Block.m_5456_)
    public static final java.util.Map<Block, Item> BY_BLOCK = new java.util.HashMap<>();
    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final FoodProperties food;
    String vanillaId;
    public Item(Properties props) {
        this.maxStackSize = props.maxStackSize;
        this.maxDamage = props.maxDamage;
        this.rarity = props.rarity;
        this.food = props.food;
    }
    public Item m_5456_() {
        return this;
    }
    public int m_41459_() {
        return maxStackSize;
    }
    public int m_41462_() {
        return maxDamage;
    }
    @Nullable
    public FoodProperties m_41473_() {
        return food;
    }
    /**
     * Fixed here; Minecraft raises common and uncommon items to rare when the stack is enchanted.
     */
    public Rarity m_41460_(ItemStack stack) {
        return rarity;
    }
    String descriptionId() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        String id = key != null ? key.toString() : vanillaId != null ? vanillaId : "minecraft:air";
        return "item." + id.replace(':', '.');
    }
    public Component m_41466_() {
        return MutableComponent.translatable(descriptionId());
    }
    public Component m_7626_(ItemStack stack) {
        return m_41466_();
    }
    /**
     * Food is not handled here. Minecraft starts eating in this method and, below, gives food a
     * use time, the eat animation and eating on finish. This stub passes, returns 0, returns NONE
     * and leaves the stack unchanged.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) {
    }
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
    }
    public int m_8105_(ItemStack stack) {
        return 0;
    }
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }
    /**
     * Minecraft makes enchanted stacks glint; this is fixed false here.
     */
    public boolean m_5812_(ItemStack stack) {
        return false;
    }
    /**
     * Minecraft allows enchanting single-stack damageable items; this is fixed false here.
     */
    public boolean m_8120_(ItemStack stack) {
        return false;
    }
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return ImmutableMultimap.of();
    }
    public String toString() {
        return descriptionId();
    }
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        FoodProperties food;
        /**
         * Minecraft throws when a durability is already set; this stub just sets the size.
         */
        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }
        public Properties m_41503_(int durability) {
            maxDamage = durability;
            maxStackSize = 1;
            return this;
        }
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
        // Fire resistance is not modelled
        public Properties m_41486_() {
            return this;
        }
    }
}
