// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;
    private CreativeModeTab(Builder b) {
        this.title = b.title;
        this.icon = b.icon;
        this.generator = b.generator;
    }
    public static Builder builder() {
        return new Builder();
    }
    public Component getDisplayName() {
        return title;
    }
    public ItemStack getIconItem() {
        return icon.get();
    }
    // Runs the display-items generator and returns what it put in
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        if (generator != null) generator.m_257865_(new ItemDisplayParameters(true), item -> out.add(new ItemStack(item)));
        return out;
    }
    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator;
        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters params, Output output);
    }
    @FunctionalInterface
    public interface Output {
        void m_246326_(ItemLike item);
    }
    public record ItemDisplayParameters(boolean hasPermissions) {
    }
}
