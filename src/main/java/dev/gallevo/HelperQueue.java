/*
 * Holds up to four pending finite orders for one helper and starts them one at a time. command
 * turns chat text that begins with "очередь" or "queue" into a Pending entry. The entry records
 * the request text, the player's dimension id and position, and the helper's current expires as
 * its deadline. advance takes the front entry, rechecks the owner, time, place and mobGriefing
 * rule, and then either assigns the order or clears the queue and ends the helper. save and load
 * convert the deque to and from a ListTag, and load drops any entry that fails validation.
 */
package dev.gallevo;

import java.util.ArrayDeque;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

final class HelperQueue {
    /**
     * LIMIT caps both what command will add and how many saved tags load reads.
     */
    static final int LIMIT = 4;
    // Tasks that end on their own and may therefore be queued
    static final Set<Integer> FINITE = Set.of(1, 2, 6, 8, 10, 11);
    /**
     * Saved entries whose subject is not in this set are dropped by load.
     */
    static final Set<String> SUBJECTS = Set.of("", "any", "iron", "gold", "diamond", "coal", "redstone",
            "lapis", "copper", "emerald", "netherite_scrap", "iron_ingot", "logs", "saplings", "torches");
    /**
     * deadline is copied from helper.expires at queue time, so queuing never extends how long
     * queued work may run.
     */
    record Pending(WorkshopOrders.Order order, String label, String dimension,
                   BlockPos anchor, long deadline) {}
    final ArrayDeque<Pending> orders = new ArrayDeque<>();

    /**
     * Returns false only when the prefix does not match. Any queue command returns true, even if
     * it was rejected or ignored.
     */
    static boolean command(ServerPlayer player, Meeseeks helper, String message) {
        if (!message.equals("очередь") && !message.startsWith("очередь ")
                && !message.equals("queue") && !message.startsWith("queue ")) return false;
        if (helper == null) {
            WorkshopOrders.tell(player, "Сначала вызови Мисикса из бокса. Очередь не создаёт помощника.");
            return true;
        }
        // Messages from anyone but the owner, from another level, while exit() is positive, longer
        // than 168 characters, or failing the player's m_6084_ or m_5833_ checks are ignored
        // without a reply.
        if (!player.m_20148_().equals(helper.owner) || player.m_9236_() != helper.m_9236_()
                || !player.m_6084_() || player.m_5833_() || helper.exit() > 0
                || message.length() > 168) return true;
        // The request is the text after the first space, trimmed. For example, "queue  torches "
        // gives "torches", while a bare "queue" gives an empty request and lists the queue.
        String request = message.contains(" ")
                ? message.substring(message.indexOf(' ') + 1).trim() : "";
        // Clearing removes only pending entries; the order already running is untouched.
        if (request.equals("очистить") || request.equals("clear")) {
            helper.queue.orders.clear();
            helper.say("Очередь очищена. Текущее поручение продолжается.");
            return true;
        }
        if (request.isEmpty()) {
            helper.say(helper.queue.describe());
            return true;
        }
        // Tasks 3 and 12 (following, waiting) never finish by themselves
        if (helper.task() == 3
                || helper.task() == 12) {
            helper.say("Сначала дай конечное поручение: следование и ожидание не завершаются сами.");
            return true;
        }
        // The size check runs before parsing, so a full queue answers with the limit message even
        // for a request that would not parse.
        if (helper.queue.orders.size() >= LIMIT) {
            helper.say("В очереди уже четыре поручения.");
            return true;
        }
        WorkshopOrders.Order parsed = WorkshopOrders.parse(player, request);
        if (parsed == null || !FINITE.contains(parsed.task())) {
            helper.say("В очередь: урожай, мои вещи, руда, дерево, саженцы или факелы. Бой и постройки задавай отдельно.");
            return true;
        }
        // Task 2 is the only queueable task that skips the mobGriefing check, here and again in
        // advance.
        if (parsed.task() != 2
                && !ForgeEventFactory.getMobGriefingEvent(
                player.m_284548_(), helper)) {
            helper.say("Работа с блоками отключена правилом mobGriefing.");
            return true;
        }
        helper.queue.orders.addLast(new Pending(parsed, request,
                player.m_9236_().m_46472_().m_135782_().toString(), player.m_20183_(), helper.expires));
        helper.say("Добавлено: " + request + ". Очередь: " + helper.queue.orders.size()
                + "/" + LIMIT + ". Время жизни не продлевается.");
        return true;
    }

    /**
     * This overload resolves the owner from helper.owner through the server and then delegates.
     * The repeated guard skips that lookup when nothing can start.
     */
    boolean advance(Meeseeks helper) {
        if (orders.isEmpty() || helper.exit() > 0 || helper.owner == null
                || helper.smelting || !helper.cargo.isEmpty()) return false;
        ServerPlayer owner = helper.m_9236_().m_7654_()
                .m_6846_().m_11259_(helper.owner);
        return advance(helper, owner);
    }

    boolean advance(Meeseeks helper, ServerPlayer owner) {
        if (orders.isEmpty() || helper.exit() > 0 || helper.owner == null
                || helper.smelting || !helper.cargo.isEmpty()) return false;
        // The entry is removed before it is validated. True then means the queue changed, either
        // by assigning the entry or by clearing everything, and false means nothing was removed.
        Pending pending = orders.removeFirst();
        long now = helper.m_9236_().m_7654_().m_129783_().m_46467_();
        // Any one failing condition aborts the whole queue rather than skipping to the next entry.
        // The dimension is compared by id string, and the anchor uses the same 1024.0 threshold as
        // HelperExtras.
        if (owner == null || !helper.owner.equals(owner.m_20148_()) || !owner.m_6084_()
                || owner.m_5833_() || owner.m_9236_() != helper.m_9236_()
                || Expeditions.busy(owner) || now >= helper.expires || now >= pending.deadline
                || !owner.m_9236_().m_46472_().m_135782_().toString().equals(pending.dimension)
                || owner.m_20238_(Vec3.m_82512_(pending.anchor)) > 1024.0D
                || (pending.order.task() != 2
                && !ForgeEventFactory.getMobGriefingEvent(
                owner.m_284548_(), helper))) {
            orders.clear();
            helper.end("Очередь остановлена: истёк срок, владелец далеко или работа недоступна. Новых помощников не вызываю.");
            return true;
        }
        // Delivery is configured for the current owner before the order is assigned.
        HelperDelivery.configure(helper, owner);
        WorkshopOrders.assign(helper, pending.order);
        helper.say("Следующее поручение: " + pending.label + ". Осталось в очереди: " + orders.size());
        return true;
    }

    /**
     * Entries are numbered from 1 in the order they will run.
     */
    String describe() {
        if (orders.isEmpty()) {
            return "Очередь пуста. /misiks очередь <поручение>; максимум 4. /misiks очередь очистить";
        }
        StringBuilder text = new StringBuilder("Очередь (без продления жизни):");
        int i = 1;
        for (Pending pending : orders) text.append('\n').append(i++).append(". ").append(pending.label);
        return text.toString();
    }

    ListTag save() {
        ListTag saved = new ListTag();
        for (Pending pending : orders) {
            CompoundTag tag = new CompoundTag();
            WorkshopOrders.Order order = pending.order;
            tag.m_128405_("task", order.task());
            tag.m_128359_("subject", order.subject());
            tag.m_128405_("amount", order.amount());
            // origin is written only when present, while anchor and deadline are always written;
            // load requires origin for tasks 10 and 11.
            if (order.origin() != null) tag.m_128356_("origin", order.origin().m_121878_());
            tag.m_128359_("label", pending.label);
            tag.m_128359_("dimension", pending.dimension);
            tag.m_128356_("anchor", pending.anchor.m_121878_());
            tag.m_128356_("deadline", pending.deadline);
            saved.add(tag);
        }
        return saved;
    }

    void load(ListTag saved) {
        orders.clear();
        // At most LIMIT tags are read, and invalid ones are skipped rather than replaced, so fewer
        // entries can load than were saved.
        for (int i = 0; i < Math.min(LIMIT, saved.size()); i++) {
            CompoundTag tag = saved.m_128728_(i);
            int task = tag.m_128451_("task");
            String subject = tag.m_128461_("subject");
            String label = tag.m_128461_("label");
            String dimension = tag.m_128461_("dimension");
            // Tag type 4 is a long; saplings (10) and torches (11) need their origin
            if (FINITE.contains(task) && SUBJECTS.contains(subject) && !label.isBlank()
                    && label.length() <= 160 && dimension.length() <= 128
                    && !dimension.contains("..")
                    && ResourceLocation.m_135820_(dimension) != null
                    && tag.m_128425_("anchor", 4)
                    && tag.m_128454_("deadline") > 0L
                    && (task != 10
                    && task != 11
                    || tag.m_128425_("origin", 4))) {
                // The second field is always null here, and amount is clamped to 1..16. For
                // example, a saved 0 loads as 1 and a saved 40 loads as 16.
                WorkshopOrders.Order order = new WorkshopOrders.Order(task, null,
                        tag.m_128425_("origin", 4)
                                ? BlockPos.m_122022_(tag.m_128454_("origin")) : null,
                        subject, Math.max(1, Math.min(16, tag.m_128451_("amount"))));
                orders.addLast(new Pending(order, label, dimension,
                        BlockPos.m_122022_(tag.m_128454_("anchor")), tag.m_128454_("deadline")));
            }
        }
    }
}
