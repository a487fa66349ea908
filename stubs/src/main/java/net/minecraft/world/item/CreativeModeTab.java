// Plain stand-in for net.minecraft.world.item.CreativeModeTab of Minecraft 1.20.1, made for this project.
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
    CreativeModeTab(Component title, Supplier<ItemStack> icon, DisplayItemsGenerator generator) { this.title = title; this.icon = icon; this.generator = generator; }
    public static Builder builder() { return new Builder(); }

    public static class ItemDisplayParameters {}
    @FunctionalInterface public interface DisplayItemsGenerator { void m_257865_(ItemDisplayParameters parameters, Output output); }
    @FunctionalInterface public interface Output {
        void m_246342_(ItemStack stack);
        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    }
    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator;
        public Builder m_257941_(Component title) { this.title = title; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(title, icon, generator); }
    }
}
