// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private CreativeModeTab(Builder b) {
        this.title = b.title;
    }
    public static Builder builder() {
        return new Builder();
    }
    public Component getDisplayName() {
        return title;
    }
    public static class Builder {
        private Component title = Component.m_237119_();
        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }
        /**
         * The icon and the display items generator below are dropped here; Minecraft's builder
         * keeps both for the tab.
         */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            return this;
        }
        public Builder m_257501_(DisplayItemsGenerator generator) {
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
