/*
 * Turns a player's chat lines and /misiks commands into orders for that player's helper entity,
 * and hands each order to the helper. chat() and commands() both lead into request(). request()
 * applies limits and a per-player cooldown, then lets delivery commands, queue commands, small
 * talk and cancel claim the text first. What is left goes to parse(), which maps keywords to an
 * Order with a numeric task code, checking sites, materials and targets along the way and telling
 * the player why when it gives up. request() then either reassigns the live helper through
 * assign() or summons one from the box it was given, and state shared between calls lives in the
 * player's Workshop data tag ("helper" id, "order_after" time) and the lazily filled names map.
 */
package dev.gallevo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class WorkshopOrders {
    /**
     * task is the integer code the helper acts on. target is set only for kill orders (task 5),
     * and origin only for orders tied to a place. The short constructor fills subject with "" and
     * amount with 8.
     */
    record Order(int task, UUID target, BlockPos origin, String subject, int amount) {
        Order(int task, UUID target, BlockPos origin) { this(task, target, origin, "", 8); }
    }
    /**
     * offset is relative to the house origin; material is the item a step uses up for its block
     * state.
     */
    record BuildStep(BlockPos offset, BlockState state, Item material) {}
    /**
     * The amounts match HOUSE's block counts: 80 plain blocks (25 floor, 30 wall, 25 roof), 12
     * corner posts, 4 windows, one door and one torch.
     */
    static final Map<Item, Integer> HOUSE_COST = cost();
    static final List<BuildStep> HOUSE = house();
    /**
     * Exact-match names checked before any registry or stemmed lookup; each Russian word and its
     * English partner map to the same type.
     */
    static final Map<String, EntityType<?>> TARGETS = Map.ofEntries(
            Map.entry("зомби", EntityType.f_20501_), Map.entry("zombie", EntityType.f_20501_),
            Map.entry("скелет", EntityType.f_20524_), Map.entry("skeleton", EntityType.f_20524_),
            Map.entry("крипер", EntityType.f_20558_), Map.entry("creeper", EntityType.f_20558_),
            Map.entry("паук", EntityType.f_20479_), Map.entry("spider", EntityType.f_20479_),
            Map.entry("разбойник", EntityType.f_20513_), Map.entry("pillager", EntityType.f_20513_));
    // Stemmed creature name -> vanilla entity id, loaded lazily from meeseeks_names.json
    static Map<String, String> names;
    /**
     * Lowercases, folds ё into е, turns runs of ! . , ; into spaces, collapses whitespace and
     * trims. For example "Мисикс,  ПОСТРОЙ дом!" becomes "мисикс построй дом". Other punctuation
     * such as ? or : is kept.
     */
    static String normalize(String s) { return s.toLowerCase(Locale.ROOT).replace('ё', 'е').replaceAll("[!.,;]+", " ").replaceAll("\\s+", " ").trim(); }
    /**
     * Speaks through the active helper when there is one; otherwise the text goes through
     * Expeditions.message.
     */
    static void tell(ServerPlayer p, String s) { Meeseeks m = current(p); if (m != null) m.say(s); else Expeditions.message(p, s); }

    /**
     * Resolves the "helper" id in the player's data to an entity and returns it only if it is a
     * Meeseeks owned by this player, with exit() of 0 and expires still later than the server time
     * value read here. Any other case yields null, so callers treat a stale id as no helper.
     */
    static Meeseeks current(ServerPlayer p) { CompoundTag d = Workshop.data(p); if (!d.m_128403_("helper")) return null; Entity e = p.m_284548_().m_8791_(d.m_128342_("helper")); return e instanceof Meeseeks m && p.m_20148_().equals(m.owner) && m.exit() == 0 && m.expires > p.f_8924_.m_129783_().m_46467_() ? m : null; }
    // Crude Russian stemming: drops qualifiers like "nearest"/"one" and common case endings
    static String stem(String s) { return normalize(s).replaceAll("(ближайш\\S+|одн\\S+) ", "").replaceAll("(ыми|ими|ого|ему|ому|ая|яя|ую|юю|ые|ие|ый|ий|ой|ов|ев|ам|ям|ах|ях|ы|и|а|я|у|ю|ь|е)(?= |$)", "").replaceAll("ь(?= |$)", ""); }
    /**
     * Tries three lookups in order: an exact TARGETS key, then the query as a registry id with
     * spaces turned into underscores, then the stemmed name table. Example: "ближайшую корову"
     * stems to "коров", which matches a JSON "ru" value "корова" after its final "а" is stripped.
     */
    static EntityType<?> targetType(ServerPlayer p, String query) {
        EntityType<?> direct = TARGETS.get(query); if (direct != null) return direct;
        // The null check covers text that cannot form an id, such as Cyrillic words, so those fall
        // through to the name table.
        ResourceLocation id = ResourceLocation.m_135820_(query.replace(' ', '_'));
        if (id != null && ForgeRegistries.ENTITY_TYPES.containsKey(id)) return ForgeRegistries.ENTITY_TYPES.getValue(id);
        // The map is assigned before loading, so a failed or partial load is not retried and
        // lookups go on against whatever was read. Each JSON entry maps an entity id path to an
        // object with "ru" and "en" names. Both stemmed names point to that id, and a later entry
        // overwrites an earlier one whose stem collides.
        if (names == null) {
            names = new HashMap<>();
            // try-with-resources closes the reader; a missing file, bad JSON or an entry without
            // "ru" or "en" lands in the catch and is only logged.
            try (BufferedReader reader = p.f_8924_.m_177941_().m_215597_(Gallevo.id("meeseeks_names.json"))) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    JsonObject v = e.getValue().getAsJsonObject();
                    names.put(stem(v.get("ru").getAsString()), e.getKey());
                    names.put(stem(v.get("en").getAsString()), e.getKey());
                }
            } catch (Exception ex) { System.err.println("Gallevo: Meeseeks names unavailable: " + ex.getMessage()); }
        }
        // The table stores only the id path, so results are looked up under the minecraft
        // namespace.
        String key = names.get(stem(query));
        return key == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", key));
    }

    /**
     * Limits kill orders to living entities that pass m_6084_() and have m_21233_() of at most
     * 200. Players, the mod's own helper, companion, broker and story types, anything ownable, and
     * the two bosses are excluded.
     */
    static boolean killable(Entity e) { return e instanceof LivingEntity m && m.m_6084_() && m.m_21233_() <= 200f && !(e instanceof Player) && !(e instanceof Meeseeks) && !(e instanceof MortyCompanion) && !(e instanceof CitadelBroker) && !(e instanceof StoryActor) && !(e instanceof OwnableEntity) && !(e instanceof WitherBoss) && !(e instanceof EnderDragon); }
    // Keyword matching; the order of checks decides which task wins
    static Order parse(ServerPlayer p, String raw) {
        // The 160-character limit applies after normalizing; blank or overlong text returns null
        // with no message.
        String s = normalize(raw); if (s.isBlank() || s.length() > 160) return null;
        if (s.contains("иди сюда") || s.contains("подойди") || s.contains("вернись")) return new Order(3, null, null);
        // Matched only as the whole message, so "жди меня" does not become a wait order; the
        // player's position is stored as origin.
        if (s.equals("жди") || s.equals("стой") || s.equals("wait")) return new Order(12, null, p.m_20183_());
        // Sits before the farm branch, so "посади деревья" plants saplings at a spot 4 blocks in
        // front of the player and never reaches the crop checks.
        if (s.contains("посади") && (s.contains("дерев") || s.contains("сажен"))) return new Order(10, null, p.m_20183_().m_5484_(p.m_6350_(), 4), "saplings", 4);
        if (s.contains("освети") || s.contains("поставь факел")) return new Order(11, null, p.m_20183_(), "torches", 4);
        if (s.contains("следуй") || s.contains("за мной") || s.equals("follow")) return new Order(3, null, null);
        if (s.contains("охраня") || s.contains("защищ") || s.contains("монстр") || s.equals("guard")) return new Order(0, null, null);
        if (s.contains("урож") || s.contains("ферм") || s.equals("harvest"))
            return new Order(1, null, null);
        // Build words veto chopping, because "дерев" also appears in requests such as "построй дом
        // из дерева".
        if (!s.contains("построй") && !s.contains("строить")
                && (s.contains("сруби") || s.contains("дров") || s.contains("дерев")
                || s.contains("брев") || s.contains("наруб")
                || s.contains("рубить") || s.startsWith("руби") || s.startsWith("chop")))
            return new Order(8, null, null, "logs", 8);
        // Mining needs oreKind to name a supported ore. The amount is the first run of digits,
        // clamped to 1..16: "добудь 40 железной руды" gives 16 and "добудь 0 угля" gives 1.
        if (s.startsWith("добудь") || s.startsWith("копай") || s.startsWith("mine")
                || (s.contains("собери") && s.contains("руд"))) {
            String kind = WorkshopTasks.oreKind(s);
            // Iron asked for without "руд" or "ore" becomes an iron_ingot order; the help text
            // describes it as smelting.
            if ("iron".equals(kind) && !s.contains("руд") && !s.contains("ore")) kind = "iron_ingot";
            if (kind == null) { tell(p, "Добыча пока работает с открытой рудой: железо, медь, золото, уголь, алмазы, редстоун, лазурит, изумруды, древние обломки."); return null; }
            Matcher number = Pattern.compile("\\d+").matcher(s); int amount = 8;
            // A digit run too long for an int throws here and leaves the default 8.
            if (number.find()) try { amount = Math.max(1, Math.min(16, Integer.parseInt(number.group()))); } catch (NumberFormatException ignored) {}
            return new Order(6, null, null, kind, amount);
        }
        // Tree planting was caught earlier, so here "посади" needs a crop or bed word, and
        // anything else, like "посади дуб", gets the crop-only message. The site must be clear,
        // and the materials check gets a flag from the block at offset (1,0,1) of the farm origin.
        if (s.startsWith("посади") || s.contains("сделай гряд") || s.startsWith("plant")) {
            if (!s.contains("гряд") && !s.contains("пшен")
                    && !s.contains("морков") && !s.contains("карто")
                    && !s.contains("свек") && !s.contains("wheat")
                    && !s.contains("carrot") && !s.contains("potato")
                    && !s.contains("beet") && !s.contains("field")) { tell(p, "Сажаю грядку пшеницы, моркови, картофеля или свёклы. Посадка деревьев пока не поддерживается."); return null; }
            BlockPos origin = WorkshopTasks.farmSite(p);
            String kind = WorkshopTasks.cropKind(s);
            if (!WorkshopTasks.farmClear(p.m_284548_(), origin)) { tell(p, "Для грядки нужна чистая земля 3×3 в 5 блоках перед тобой, без растений и препятствий."); return null; }
            if (!WorkshopTasks.hasFarmMaterials(p, kind, p.m_284548_().m_8055_(origin.m_7918_(1, 0, 1)).m_60713_(Blocks.f_49990_))) { tell(p, "Для грядки: 8 семян выбранной культуры, мотыга и ведро воды. Доступны пшеница, морковь, картофель и свёкла."); return null; }
            return new Order(7, null, origin, kind, 8);
        }
        // Repair needs a recorded, damaged blueprint near the player. Its "origin" long becomes
        // the order origin, and the number of compound entries (NBT type 10) in "blocks" becomes
        // the amount.
        if (s.contains("почини") || s.contains("восстанови") || s.startsWith("repair")) {
            CompoundTag plan = Blueprints.repair(p);
            if (plan == null) { tell(p, "Нет повреждённого записанного чертежа в пределах 32 блоков. Сначала сохрани постройку регистратором. Дома Мисикса записываются автоматически."); return null; }
            return new Order(9, null, BlockPos.m_122022_(plan.m_128454_("origin")), "repair", plan.m_128437_("blocks", 10).size());
        }
        if (s.contains("вещ") || s.contains("предмет") || s.equals("collect")) return new Order(2, null, null);
        // && binds tighter than ||, so this reads as (house, greenhouse or shed word together with
        // a build word) or the exact text "build house". Multi-storey or large requests are
        // refused before the site is checked.
        if ((s.contains("дом") || s.contains("теплиц") || s.contains("склад")) && (s.contains("стро") || s.contains("сделай")) || s.equals("build house")) {
            if (s.contains("этаж") || s.contains("больш") || s.contains("замок")) {
                tell(p, "Пока умею один домик 5×5 с дверью, окнами и факелом. Для него напиши: построй дом.");
                return null;
            }
            BlockPos origin = site(p);
            if (!siteClear(p.m_284548_(), origin)) { tell(p, "Для домика нужна свободная площадка 5×5×5 с твёрдым полом, в 8 блоках перед тобой. Убери растения и препятствия."); return null; }
            // When several words appear, greenhouse takes precedence over shed, and shed over
            // house.
            String name = s.contains("теплиц") ? "greenhouse" : s.contains("склад") ? "shed" : "house";
            // The material check uses the named template's decoded cost from Blueprints, not
            // HOUSE_COST; the m_7500_() check lets a player skip it.
            Map<Item, Integer> costs = Blueprints.cost(Blueprints.decode(Blueprints.template(name)));
            if (!p.m_7500_() && !costs.entrySet().stream().allMatch(e -> Expeditions.count(p, e.getKey()) >= e.getValue())) {
                tell(p, "Для чертежа нужны: " + costs.entrySet().stream().map(e -> e.getValue() + " × " + new ItemStack(e.getKey()).m_41786_().getString()).collect(Collectors.joining(", ")) + ". Материалы берутся из твоего инвентаря."); return null;
            }
            return new Order(4, null, origin, name, 8);
        }
        // A kill order needs the verb followed by a space; any text reaching this point without
        // one gets the help text.
        if (!s.startsWith("убей ") && !s.startsWith("атакуй ") && !s.startsWith("kill ")) { help(p); return null; }
        // Everything after the first space is the creature name, so "убей ближайшую корову" looks
        // up "ближайшую корову".
        String name = s.substring(s.indexOf(' ') + 1).trim();
        EntityType<?> type = targetType(p, name);
        if (type == null) { tell(p, "Назови существо: корова, овца, свинья, зомби, крипер и другие; можно английское имя или ID. Игроков, питомцев и боссов не трогаю."); return null; }
        // Searches a box grown by 24 around the player for entities of exactly that type that pass
        // killable and the m_142582_ test. It picks the one with the smallest m_20280_ value and
        // stores only its UUID in the order.
        LivingEntity m = p.m_284548_().m_6443_(LivingEntity.class, p.m_20191_().m_82400_(24d), e -> e.m_6095_() == type && killable(e) && p.m_142582_(e)).stream().min(Comparator.comparingDouble(p::m_20280_)).orElse(null);
        if (m == null) { tell(p, "Подходящее существо не найдено в пределах 24 блоков и прямой видимости."); return null; }
        return new Order(5, m.m_20148_(), null);
    }

    /**
     * Narrower than killable: only Monster subclasses with m_21233_() at most 80, excluding the
     * WitherBoss.
     */
    static boolean attackable(Entity e) { return e instanceof Monster m && m.m_6084_() && m.m_21233_() <= 80f && !(e instanceof WitherBoss); }
    /**
     * Shown by the bare command, by "помощь"/"help", and by parse when no branch matches.
     */
    static void help(ServerPlayer p) { tell(p, "Очередь: /misiks очередь <поручение> (до 4 конечных задач), очередь, очередь очистить. Доставка: наведи на сундук и /misiks сундук; /misiks доставка мне — вернуть доставку владельцу. J → Справка — рецепты и причины остановки. Мисикс понимает: «иди за мной», «охраняй меня», «собери урожай», «собери мои вещи», «построй дом», «убей корову», «добудь 8 железной руды», «посади грядку», «отмена». Новые команды: посади деревья (4 саженца), освети лагерь (4 факела), жди, подойди ко мне. Это игровые команды, не произвольный ИИ. Также: сруби дерево, построй теплицу, построй склад, почини дом. Для железа без готовой кирки подготовлю дерево и инструменты; железо без слова «руда» переплавлю. Чат: Мисикс, <поручение> или /misiks <поручение>."); }
    /**
     * Clears every piece of per-task work state before taking the new order, so nothing from the
     * previous task leaks into it. The plan tag is the named template for builds (task 4), the
     * owner's damaged blueprint for repairs (task 9, found only if the owner is online), and
     * otherwise an empty tag. A tick counter under 20 picks the self-introduction instead of
     * "Понял!".
     */
    static void assign(Meeseeks m, Order order) { HelperExpedition.dropCargo(m); HelperExpedition.reset(m, m.m_20183_()); m.m_21573_().m_26573_(); m.m_6710_(null); m.crop = null; m.workAt = null; m.workStand = null; m.smelting = false; m.unreachable.clear(); m.stuckTicks = 0; m.lastWorkDistance = Double.MAX_VALUE; m.workTicks = 0; ServerPlayer owner = order.task == 9 && m.m_9236_() instanceof ServerLevel s ? s.m_7654_().m_6846_().m_11259_(m.owner) : null; CompoundTag repair = owner == null ? null : Blueprints.repair(owner); m.planTag = order.task == 4 ? Blueprints.template(order.subject) : repair != null ? repair : new CompoundTag(); m.stage("Поручение принято"); m.buildOrigin = order.origin; m.orderTarget = order.target; m.orderSubject = order.subject; m.orderGoal = order.amount; m.m_20088_().m_135381_(Meeseeks.TASK, order.task); m.m_20088_().m_135381_(Meeseeks.PROGRESS, 0); m.say((m.f_19797_ < 20 ? "Я Мистер Мисикс! Посмотри на меня! " : "Понял! ") + m.taskText()); }
    /**
     * Returns true only when the text was handled. Chat ignores the result; commands turn it into
     * 1 or 0.
     */
    static boolean request(ServerPlayer p, Workshop.BoxEntity box, String text) {
        if (text.length() > 160 || !p.m_6084_() || p.m_5833_() || Expeditions.busy(p)) return false;
        // 10-tick cooldown between orders
        long now = p.f_8924_.m_129783_().m_46467_(); CompoundTag d = Workshop.data(p); if (d.m_128454_("order_after") > now) return false; d.m_128356_("order_after", now + 10);
        String s = normalize(text);
        // Delivery and then queue commands get the normalized text first and end the request if
        // they claim it.
        if (HelperDelivery.command(p, s)) return true;
        Meeseeks existing = current(p);
        if (HelperQueue.command(p, existing, s)) return true;
        if (s.equals("привет") || s.equals("кто ты") || s.equals("как тебя зовут")) { if (existing != null) existing.say("Я Мистер Мисикс! Посмотри на меня! Дай мне простое поручение."); else tell(p, "Сначала нажми на бокс и вызови Мисикса."); return true; }
        if (existing != null && (s.equals("спасибо") || s.equals("как дела") || s.equals("что делаешь"))) { existing.say(s.equals("что делаешь") ? existing.taskText() + " · " + existing.stage() : existing.mood() > 0 ? "Существование — боль! Помоги мне выполнить задачу!" : "С радостью помогу! " + existing.taskText()); return true; }
        if (s.equals("помощь") || s.equals("help")) { help(p); return true; }
        // Cancel reports false when there is no active helper to end.
        if (s.equals("стоп") || s.equals("отмена") || s.equals("cancel")) { if (existing != null) { existing.end("Поручение отменено. Исчезаю!"); return true; } tell(p, "Сейчас у тебя нет активного Мисикса."); return false; }
        // Only a box can summon a new helper; chat and command calls pass null, so they can only
        // redirect an existing one.
        if (existing == null && box == null) { tell(p, "Сначала вызови Мисикса из бокса. Чат не создаёт помощников из воздуха."); return false; }
        // parse receives the raw text and normalizes it again itself.
        Order order = parse(p, text); if (order == null) return false;
        // Tasks that change blocks respect the mobGriefing rule
        if ((order.task == 1 || order.task == 4 || order.task == 6 || order.task == 7 || order.task == 8 || order.task == 9 || order.task == 10 || order.task == 11) && !ForgeEventFactory.getMobGriefingEvent(p.m_284548_(), p)) { tell(p, "Работа с блоками отключена правилом mobGriefing."); return false; }
        // A direct order replaces whatever was queued on the live helper, and delivery settings
        // are refreshed before the new task is assigned.
        if (existing != null) { existing.queue.orders.clear(); HelperDelivery.configure(existing, p); assign(existing, order); if (order.task == 9) existing.planTag = Blueprints.repair(p); return true; }
        // box is non-null here because of the earlier check; a failed summon drops the order.
        if (!box.summon(p, order.task)) return false;
        // The helper is found again through the player's data, so a summon that did not record it
        // ends with false.
        Meeseeks m = current(p); if (m == null) return false;
        assign(m, order); if (order.task == 9) m.planTag = Blueprints.repair(p); return true;
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent e) {
        // Registers the same tree under three root names: with no argument it shows help, and with
        // a greedy "order" string it calls request with no box.
        for (String name : List.of("misiks", "meeseeks", "мисикс"))
            e.getDispatcher().register(Commands.m_82127_(name)
                .executes(c -> { help(c.getSource().m_81375_()); return 1; })
                .then(Commands.m_82129_("order", StringArgumentType.greedyString())
                    .executes(c -> request(c.getSource().m_81375_(), null, StringArgumentType.getString(c, "order")) ? 1 : 0)));
    }

    @SubscribeEvent
    public static void chat(ServerChatEvent e) {
        // Case-insensitively turns a leading "Мисикс:" or "meeseeks," into the name plus a space.
        // For example "Мисикс: построй дом" normalizes to "мисикс построй дом", because normalize
        // keeps ':' but would then see the prefix.
        String raw = e.getRawText().replaceFirst("(?iu)^(мистер мисикс|мисикс|meeseeks)[:,]", "$1 ");
        String s = normalize(raw);
        // Addressed messages are cancelled so they are not broadcast. The skip lengths match the
        // prefixes: "мистер мисикс " is 14 characters, "meeseeks " is 9 and "мисикс " is 7, and
        // the normalized remainder goes to request.
        if (s.startsWith("мисикс ") || s.startsWith("мистер мисикс ") || s.startsWith("meeseeks ")) { e.setCanceled(true); int skip = s.startsWith("мистер мисикс ") ? 14 : s.startsWith("meeseeks ") ? 9 : 7; request(e.getPlayer(), null, s.substring(Math.min(skip, s.length()))); }
    }

    /**
     * Shifting by -2 in x and z puts the 5×5 footprint's centre on the point 8 blocks in front of
     * the player.
     */
    static BlockPos site(ServerPlayer p) { return p.m_20183_().m_5484_(p.m_6350_(), 8).m_7918_(-2, 0, -2); }
    /**
     * The origin must sit at least one level above the world bottom so the floor row exists, with
     * 5 levels of room below the top. Every one of the 25 floor cells must pass the loaded, bound
     * and sturdy-top-face checks, and all 125 cells above must hold no block and no fluid; the
     * first failure returns false.
     */
    static boolean siteClear(ServerLevel l, BlockPos origin) {
        if (origin.m_123342_() < l.m_141937_() + 1 || origin.m_123342_() + 5 >= l.m_151558_()) return false;
        for (int x = 0; x < 5; x++) for (int z = 0; z < 5; z++) {
            BlockPos floor = origin.m_7918_(x, -1, z);
            if (!l.m_46805_(floor) || !l.m_6857_().m_61937_(floor) || !l.m_8055_(floor).m_60783_(l, floor, Direction.UP)) return false;
            for (int y = 0; y < 5; y++) { BlockPos pos = origin.m_7918_(x, y, z); if (!l.m_8055_(pos).m_60795_() || !l.m_6425_(pos).m_76178_()) return false; }
        }
        return true;
    }
    /**
     * LinkedHashMap keeps the listed order for anything that iterates the costs, and the wrapper
     * stops changes to the shared constant.
     */
    static Map<Item, Integer> cost() { LinkedHashMap<Item, Integer> m = new LinkedHashMap<>(); m.put(Items.f_42647_, 80); m.put(Items.f_41837_, 12); m.put(Items.f_41904_, 4); m.put(Items.f_42342_, 1); m.put(Items.f_42000_, 1); return Collections.unmodifiableMap(m); }
    /**
     * Each listed item is counted separately through Expeditions.count; m_7500_() skips the
     * counts.
     */
    static boolean hasMaterials(ServerPlayer p) { return p.m_7500_() || HOUSE_COST.entrySet().stream().allMatch(e -> Expeditions.count(p, e.getKey()) >= e.getValue()); }
    /**
     * Steps are appended as floor, wall layers from y 1 to 3, door, roof, then torch, and
     * List.copyOf returns an unmodifiable list.
     */
    static List<BuildStep> house() {
        ArrayList<BuildStep> out = new ArrayList<>();
        for (int x = 0; x < 5; x++) for (int z = 0; z < 5; z++) out.add(new BuildStep(new BlockPos(x, 0, z), Blocks.f_50705_.m_49966_(), Items.f_42647_));
        for (int y = 1; y <= 3; y++) for (int x = 0; x < 5; x++) for (int z = 0; z < 5; z++) {
            // Only the outer ring, leaving the doorway open
            if (x != 0 && x != 4 && z != 0 && z != 4 || x == 2 && z == 0 && y <= 2) continue;
            // Corner is tested first, so corner posts win over windows. Windows sit at y 2 on the
            // two side walls (z 2) and at x 1 and 3 of the back wall (z 4), four in all.
            boolean corner = (x == 0 || x == 4) && (z == 0 || z == 4), window = y == 2 && ((x == 0 || x == 4) && z == 2 || z == 4 && (x == 1 || x == 3));
            BlockState s = corner ? Blocks.f_49999_.m_49966_() : window ? Blocks.f_50058_.m_49966_() : Blocks.f_50705_.m_49966_();
            // Each wall step uses up the item form of the block it places.
            out.add(new BuildStep(new BlockPos(x, y, z), s, s.m_60734_().m_5456_()));
        }
        // The door fills the lower doorway cell with one DoorBlock property set to NORTH, and
        // costs one item.
        out.add(new BuildStep(new BlockPos(2, 1, 0), Blocks.f_50154_.m_49966_().m_61124_(DoorBlock.f_52726_, Direction.NORTH), Items.f_42342_));
        for (int x = 0; x < 5; x++) for (int z = 0; z < 5; z++) out.add(new BuildStep(new BlockPos(x, 4, z), Blocks.f_50705_.m_49966_(), Items.f_42647_));
        // The torch hangs inside the room at mid-height, one block in from the back wall.
        out.add(new BuildStep(new BlockPos(2, 2, 3), Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.NORTH), Items.f_42000_));
        return List.copyOf(out);
    }
    /**
     * House placement is handled entirely by Blueprints.build.
     */
    static void build(Meeseeks m, ServerPlayer p, ServerLevel l) { Blueprints.build(m, p, l); }

    /**
     * The class holds only static members, so the private constructor keeps it from being
     * instantiated.
     */
    private WorkshopOrders() {}
}
