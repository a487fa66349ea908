// Plain stand-in for net.minecraft.world.entity.npc.Villager of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private VillagerData data = new VillagerData(VillagerProfession.f_35585_, 1);
    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder m_35503_() { return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.5).m_22268_(Attributes.f_22277_, 48.0); }
    public VillagerData m_7141_() { return data; }
    public void m_34375_(VillagerData data) { this.data = data; }
    private net.minecraft.world.item.trading.MerchantOffers offers = new net.minecraft.world.item.trading.MerchantOffers();
    public void m_35476_(net.minecraft.world.item.trading.MerchantOffers o) { offers = o; }
    /**
     * Returns only offers set through m_35476_; Minecraft fills an empty villager's offers from
     * its profession on first call, which this never does.
     */
    public net.minecraft.world.item.trading.MerchantOffers m_6616_() { return offers; }
    /** A villager with offers opens its trades: the server's menu is shown on the player's client (one process, no packet). */
    @Override protected net.minecraft.world.InteractionResult m_6071_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        // Unlike Minecraft, no alive, baby, sleeping or current-trader check comes first.
        if (offers.isEmpty()) return super.m_6071_(player, hand);
        if (player instanceof net.minecraft.server.level.ServerPlayer sp) net.minecraft.client.Minecraft.m_91087_().m_91152_(new net.minecraft.client.gui.screens.inventory.MerchantScreen(this, sp));
        return net.minecraft.world.InteractionResult.m_19078_(m_9236_().f_46443_);
    }
}
