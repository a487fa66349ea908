// Plain stand-in for net.minecraft.world.item.Item of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    final int maxStackSize, maxDamage;
    final Rarity rarity;
    /** Registry id ("minecraft:stick" / "gallevo:portal_gun"), set by Items or the registry when known. */
    public String id;
    private Object renderProperties;

    /** As in Forge, the item's client extensions are asked for once, when it is made. */
    public Item(Properties properties) { maxStackSize = properties.maxStackSize; maxDamage = properties.maxDamage; rarity = properties.rarity; initializeClient(e -> renderProperties = e); }

    @Override public Item m_5456_() { return this; }
    public int m_41459_() { return maxStackSize; }
    public int m_41462_() { return maxDamage; }
    /**
     * With no id known the key becomes item.minecraft.unknown; Minecraft builds it from the
     * registry name.
     */
    public String m_5524_() {
        String key = id != null ? id : "minecraft:unknown";
        return "item." + key.replace(':', '.');
    }
    public String m_5671_(ItemStack stack) { return m_5524_(); }
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }

    // The host's item-use flow (the launcher / Player call these the way Minecraft does).
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.m_19098_(player.m_21120_(hand)); }
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { return stack; }
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}
    public int m_8105_(ItemStack stack) { return 0; }
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}
    public boolean m_142522_(ItemStack stack) { return stack.m_41768_(); }
    public int m_142158_(ItemStack stack) { return Math.round(13.0F - stack.m_41773_() * 13.0F / Math.max(1, m_41462_())); }
    /**
     * Always green here; Minecraft shifts the colour from green toward red as damage grows.
     */
    public int m_142159_(ItemStack stack) { return 0x55FF55; }
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}
    public Object getRenderPropertiesInternal() { return renderProperties; }
    @Override public String toString() { return id == null ? getClass().getSimpleName() : id; }

    public static class Properties {
        int maxStackSize = 64, maxDamage;
        Rarity rarity = Rarity.COMMON;
        public Properties m_41487_(int size) { maxStackSize = size; return this; }
        public Properties m_41503_(int damage) { maxDamage = damage; maxStackSize = 1; return this; }
        public Properties m_41497_(Rarity rarity) { this.rarity = rarity; return this; }
    }
}
