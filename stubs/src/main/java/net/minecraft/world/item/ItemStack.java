// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    @Nullable
    private final Item item;
    private int count;
    private int damage;
    @Nullable
    private CompoundTag tag;
    public ItemStack(ItemLike item) {
        this(item, 1);
    }
    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }
    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }
    public void m_41764_(int count) {
        this.count = count;
    }
    public void m_41769_(int amount) {
        count += amount;
    }
    public void m_41774_(int amount) {
        count -= amount;
    }
    public int m_41741_() {
        return m_41720_().m_41459_();
    }
    // Same item and equal tags (stand-in plumbing for stack merging)
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        // Damage lives outside the tag here, so stacks that differ only in damage count as equal.
        // Minecraft keeps damage in the tag and tells them apart.
        return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.tag, b.tag);
    }
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
    // The custom name is kept as plain text under display/Name
    public Component m_41786_() {
        if (tag != null && tag.m_128469_("display").m_128441_("Name")) {
            return Component.m_237113_(tag.m_128469_("display").m_128461_("Name"));
        }
        return m_41720_().m_7626_(this);
    }
    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        display.m_128359_("Name", name.getString());
        tag.m_128365_("display", display);
        return this;
    }
    public int m_41776_() {
        return m_41720_().m_41462_();
    }
    /**
     * Minecraft also treats a stack whose tag sets Unbreakable as not damageable; this stub
     * ignores the tag.
     */
    public boolean m_41763_() {
        return !m_41619_() && m_41776_() > 0;
    }
    public int m_41773_() {
        return damage;
    }
    public void m_41721_(int damage) {
        this.damage = Math.max(0, damage);
    }
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Unlike Minecraft, there is no unbreaking enchantment roll and no client-side check.
        if (!m_41763_() || entity instanceof Player p && p.m_150110_().f_35937_) return;
        damage += amount;
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            damage = 0;
        }
    }
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
