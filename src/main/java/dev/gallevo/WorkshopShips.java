/*
 * Applies saucer service items to a player's saucer: a repair kit restores 50 health, and each
 * module item sets one bit in the ship's module mask. Every refusal returns false before the stack
 * is changed, and one item is used only on success outside creative mode.
 */
package dev.gallevo;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class WorkshopShips {
    /**
     * The module flags are distinct bits, so a mask holds several at once; hull plus thrusters is
     * 1 | 4 = 5.
     */
    static final int HULL = 1;

    static final int CAPACITOR = 2;

    static final int THRUSTERS = 4;

    static boolean equipment(ItemStack stack) {
        return stack.m_150930_(Workshop.REPAIR.get()) || stack.m_150930_(Workshop.HULL.get()) ||
                stack.m_150930_(Workshop.CAPACITOR.get()) || stack.m_150930_(Workshop.THRUSTERS.get());
    }

    static boolean apply(ServerPlayer player,Saucer ship,ItemStack stack) {
        // The player must own the ship, be in the same level within 12 blocks (144 squared), be
        // alive and not be busy with an expedition.
        if(!equipment(stack) || ship.owner == null || !ship.owner.equals(player.m_20148_()) ||
                player.m_9236_() != ship.m_9236_() || player.m_20280_(ship) > 144D ||
                !player.m_6084_() || Expeditions.busy(player)) return false;
        // The saucer must have no passengers and be almost still, with squared speed at most
        // 0.025.
        if(!ship.m_20197_().isEmpty() || ship.m_20184_().m_82556_() > .025D) {
            Expeditions.message(player,
                    "Для обслуживания останови тарелку и высади пассажиров.");
            return false;
        }
        if(stack.m_150930_(Workshop.REPAIR.get())) {
            if(ship.health() >= 100F) {
                Expeditions.message(player,"Корпус цел. Ремкомплект не потрачен.");return false;
            }
            ship.repair(50F);
        } else {
            // Any item that passes the equipment check and is not a repair kit or hull or
            // capacitor module is taken to be thrusters.
            int bit = stack.m_150930_(Workshop.HULL.get()) ? HULL : stack.m_150930_(Workshop.CAPACITOR.get()) ? CAPACITOR : THRUSTERS;
            if((ship.modules() & bit) != 0) {
                Expeditions.message(player,"Этот модуль уже установлен. Предмет сохранён.");return false;
            }
            ship.install(bit);
        }
        if(!player.m_7500_()) stack.m_41774_(1);
        ship.repairPulse();
        Expeditions.message(player,"Обслуживание завершено. Корпус " + (int)ship.health() +
                "%, заряд " + ship.energy() + "/" + ship.capacity() + ".");
        return true;
    }
    private WorkshopShips() {}
}
