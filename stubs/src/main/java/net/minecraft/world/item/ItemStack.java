// Plain stand-in for net.minecraft.world.item.ItemStack of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    public boolean is(Item i) { return m_150930_(i); }
    /** Tag membership: answered by Forge's tag lookup if the registry knows the tag, else false. */
    public boolean m_204117_(TagKey<Item> key) { return !m_41619_() && net.minecraft.world.level.block.Block.inTagStandIn(idOf(item), key.location()); }
    /** Forge tool actions, by item id: *_pickaxe dig, *_axe dig, *_shovel dig, *_hoe dig and till, *_sword dig. */
    public boolean canPerformAction(net.minecraftforge.common.ToolAction action) {
        if (m_41619_()) return false;
        // Forge asks the item itself; here only the id suffix counts, so a tool whose id lacks
        // these suffixes performs no action.
        String id = idOf(item), a = action.name();
        return (id.endsWith("_pickaxe") && a.equals("pickaxe_dig")) || (id.endsWith("_axe") && a.equals("axe_dig")) || (id.endsWith("_shovel") && a.equals("shovel_dig"))
            || (id.endsWith("_hoe") && (a.equals("hoe_dig") || a.equals("till"))) || (id.endsWith("_sword") && a.equals("sword_dig"));
    }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int c) { if (this != f_41583_) count = c; }
    public void m_41769_(int n) { m_41764_(count + n); }
    public void m_41774_(int n) { m_41769_(-n); }
    public ItemStack m_41620_(int n) { int k = Math.min(n, m_41613_()); ItemStack r = m_41777_(); r.m_41764_(k); m_41774_(k); return r; }
    public int m_41741_() { return m_41720_().m_41459_(); }
    /**
     * Minecraft also treats a damageable item as stackable while it is undamaged; here any
     * damageable item is not stackable.
     */
    public boolean m_41753_() { return m_41741_() > 1 && !m_41763_(); }

    public CompoundTag m_41783_() { return tag; }
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public CompoundTag getOrCreateTag() { return m_41784_(); }
    public void m_41751_(CompoundTag t) { tag = t; }

    public int m_41776_() { return m_41720_().m_41462_(); }
    public boolean m_41763_() { return !m_41619_() && m_41776_() > 0 && (tag == null || !tag.m_128471_("Unbreakable")); }
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int d) { m_41784_().m_128405_("Damage", Math.max(0, d)); }
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }
    /** hurtAndBreak: adds damage (not for creative players); when worn out runs onBroken and empties the stack. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Unlike Minecraft, the Unbreaking enchantment does not reduce the damage, and no
        // durability trigger or break statistic is recorded.
        if (entity.m_9236_().f_46443_ || !m_41763_()) return;
        if (entity instanceof Player p && p.m_150110_().f_35937_) return;
        int d = m_41773_() + amount;
        m_41721_(d);
        if (d >= m_41776_()) { onBroken.accept(entity); m_41774_(1); m_41721_(0); }
    }
    public <T extends LivingEntity> void hurtAndBreak(int amount, T entity, Consumer<T> onBroken) { m_41622_(amount, entity, onBroken); }
    /**
     * Always true here; Minecraft asks the item, and a plain item answers false.
     */
    public boolean m_41735_(BlockState state) { return true; }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }
    public static boolean m_41728_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }
    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.m_41619_() ? null : a.tag, b.m_41619_() ? null : b.tag); }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", idOf(m_41720_()));
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }
    public static ItemStack m_41712_(CompoundTag in) {
        if (!in.m_128441_("id")) return f_41583_;
        Item item = itemOf(in.m_128461_("id"));
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack s = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) s.tag = in.m_128469_("tag").m_6426_();
        return s;
    }
    public static String idOf(Item item) {
        if (item.id == null) { ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item); if (key != null) item.id = key.toString(); }
        return item.id == null ? "minecraft:air" : item.id;
    }
    public static Item itemOf(String id) {
        if (!id.contains(":") || id.startsWith("minecraft:")) return Items.byId(id);
        return net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    /**
     * The custom name is used as plain text; Minecraft parses it as a JSON text component.
     */
    public Component m_41786_() {
        if (tag != null && tag.m_128441_("display") && tag.m_128469_("display").m_128441_("Name"))
            return Component.m_237113_(tag.m_128469_("display").m_128461_("Name"));
        idOf(m_41720_());
        return m_41720_().m_7626_(this);
    }
    /**
     * Stores the plain string, where Minecraft stores the component serialized as JSON.
     */
    public ItemStack m_41714_(Component name) { CompoundTag d = m_41784_().m_128469_("display"); d.m_128359_("Name", name.getString()); tag.m_128365_("display", d); return this; }

    // The host's item-use flow.
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) { return m_41720_().m_7203_(level, player, hand); }
    /**
     * Unlike Minecraft, there is no adventure-mode placement check and no use statistic.
     */
    public InteractionResult m_41661_(UseOnContext context) { return m_41720_().m_6225_(context); }
    public ItemStack m_41671_(Level level, LivingEntity entity) { return m_41720_().m_5922_(this, level, entity); }
    public void m_41674_(Level level, LivingEntity entity, int timeLeft) { m_41720_().m_5551_(this, level, entity, timeLeft); }
    /**
     * These three do nothing or return PASS, where Minecraft hands the use tick, the entity
     * interaction and the hit to the item.
     */
    public void m_41731_(Level level, LivingEntity entity, int remaining) {}
    public InteractionResult m_41647_(Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }
    public void m_41640_(LivingEntity target, Player attacker) {}
    public int m_41779_() { return m_41720_().m_8105_(this); }
    public UseAnim m_41780_() { return m_41720_().m_6164_(this); }
    public void m_41666_(Level level, Entity entity, int slot, boolean selected) { if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected); }

    @Override public String toString() { return m_41613_() + " " + (m_41619_() ? "air" : idOf(item)); }

}
