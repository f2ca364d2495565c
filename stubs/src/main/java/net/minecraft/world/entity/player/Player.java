// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private int containerCounter;
    public AbstractContainerMenu f_36096_;
    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(null, level);
        this.profile = profile;
        this.uuid = profile.getId();
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }
    protected AttributeSupplier attributeSupplier() {
        return m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_).m_22265_();
    }
    public GameProfile m_36316_() { return profile; }
    public Component m_7755_() { return Component.m_237113_(profile.getName()); }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public boolean m_7500_() { return abilities.f_35937_; }
    public boolean m_5833_() { return false; }
    public void m_6885_() {}
    // Host plumbing: chat lines that carry a click event, latest last, for the host's "click LABEL".
    public static final List<MutableComponent> CLICKABLE = new ArrayList<>();
    public void m_213846_(Component message) { m_5661_(message, false); }
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "") + message.getString());
        if (!actionBar && message instanceof MutableComponent m && m.clickEvent() != null) CLICKABLE.add(m);
    }
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }
    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) { return m_7197_(stack, false, includeThrowerName); }
    // Drops the stack as an item entity just below the eyes.
    public ItemEntity m_7197_(ItemStack stack, boolean randomly, boolean includeThrowerName) {
        // Both flags are ignored and the item gets no motion. Minecraft throws it forward, or in a
        // random direction when randomly is set, and can record the thrower.
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32060_();
        m_9236_().m_7967_(item);
        return item;
    }
    // Builds the menu from the provider and makes it the open container.
    public OptionalInt m_5893_(MenuProvider provider) {
        // An open menu is replaced without its removed call, where Minecraft's server player
        // closes it first.
        containerCounter = containerCounter % 100 + 1;
        f_36096_ = provider.m_7208_(containerCounter, inventory, this);
        if (f_36096_ != null) System.out.println("[menu] " + provider.m_5446_().getString().replaceAll("\u00a7.", ""));
        return f_36096_ == null ? OptionalInt.empty() : OptionalInt.of(containerCounter);
    }
    // closeContainer
    public void m_6915_() {
        if (f_36096_ != null) f_36096_.m_6877_(this);
        // Minecraft falls back to the player's own inventory menu rather than null.
        f_36096_ = null;
    }
    // A removed player closes its menu.
    @Override
    public void m_142687_(RemovalReason reason) {
        super.m_142687_(reason);
        m_6915_();
    }
    public void m_7662_(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {
        System.out.println("[trades] " + offers.size() + " offers");
        for (int i = 0; i < offers.size(); i++) System.out.println("  " + (i + 1) + ". " + offers.get(i));
    }
    /**
     * Minecraft flags a stack as selected when its index equals the selected slot in any part,
     * armor and offhand too; here only the main part's selected slot is flagged.
     */
    public void m_8119_() {
        super.m_8119_();
        cooldowns.tick();
        // Every carried stack gets its inventoryTick, with its index in its part of the inventory
        for (List<ItemStack> part : List.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_))
            for (int i = 0; i < part.size(); i++)
                if (!part.get(i).m_41619_()) part.get(i).m_41720_().m_6883_(part.get(i), m_9236_(), this, i, part == inventory.f_35974_ && i == inventory.f_35977_);
    }
}
