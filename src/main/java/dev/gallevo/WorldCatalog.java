/*
 * Maps dimension ids to a display name and a short description, with lookups that fall back when
 * an id is not listed. Each value array holds the name at index 0 and the description at index 1.
 * Map.ofEntries rejects duplicate keys when the class loads, and a null id throws on lookup. The
 * two lookups fall back differently: name gives back the id itself, while description gives a
 * fixed generic sentence.
 */
package dev.gallevo;

import java.util.Map;

/** Справочник имён и описаний измерений (чистые данные). */
public final class WorldCatalog {
    /** id измерения → {имя, описание}. */
    static final Map<String, String[]> DATA = Map.ofEntries(
            Map.entry("gallevo:beyond_reach", new String[]{"Янтарный предел — за Кривой",
                    "Внешний мир золотой портальной сети."}),
            Map.entry("gallevo:beyond_garden", new String[]{"Стеклянный сад — за Кривой",
                    "Внешний мир с холодным небом и необычной палитрой."}),
            Map.entry("gallevo:citadel", new String[]{"Цитадель Риков",
                    "Шесть населённых секторов, мосты и торговые прилавки. Вход в город: /rickcity."}),
            Map.entry("gallevo:microverse", new String[]{"Микровселенная",
                    "Живая батарея: энергостанции и выбор источника питания."}),
            Map.entry("gallevo:froopyland", new String[]{"Фрупиленд",
                    "Упругий искусственный мир. Осторожно: милое не значит безопасное."}),
            Map.entry("gallevo:anatomy_park", new String[]{"Парк анатомии",
                    "Карманный мир организма. Заражение и иммунная реакция."}),
            Map.entry("minecraft:overworld", new String[]{"Обычный мир",
                    "Знакомые биомы, деревни и обычные приключения."}),
            Map.entry("minecraft:the_nether", new String[]{"Нижний мир",
                    "Лава и крепости. Проверяй площадку выхода."}),
            Map.entry("minecraft:the_end", new String[]{"Край",
                    "Острова над пустотой. Проверяй площадку выхода."}),
            Map.entry("gallevo:frozen_wastes", new String[]{"Ледяная пустошь",
                    "Лёд, снежные руины и враги."}),
            Map.entry("gallevo:scorched_desert", new String[]{"Выжженная пустыня",
                    "Красные пески, руины и жара."}),
            Map.entry("gallevo:cronenberg_earth", new String[]{"Разрушенная Земля",
                    "Органические биомы, руины и мутанты."}),
            Map.entry("blue_skies:everbright", new String[]{"Вечный день",
                    "Blue Skies: снежный мир вечного дня, огромные звери и подземелья."}),
            Map.entry("blue_skies:everdawn", new String[]{"Вечный рассвет",
                    "Blue Skies: тёплый мир рассвета, насекомые и ядовитые подземелья."}),
            Map.entry("twilightforest:twilight_forest", new String[]{"Сумеречный лес",
                    "Зачарованный лес, лабиринты и боссы. Правила прохождения мода остаются."}),
            Map.entry("undergarden:undergarden", new String[]{"Подземный сад",
                    "Мрачный подземный мир с необычной растительностью, рудами и существами."}));

    /**
     * Returns element 0 of the entry, or the raw id unchanged when the dimension is not
     * catalogued. For example, an unlisted "foo:bar" comes back as "foo:bar", so callers can
     * always show some label.
     */
    public static String name(String id) {
        // containsKey is checked first because get on a missing id would return null and indexing
        // it would throw.
        return DATA.containsKey(id) ? DATA.get(id)[0] : id;
    }

    /**
     * Returns element 1 of the entry. An unknown id gets one shared sentence about another
     * registered dimension rather than the id.
     */
    public static String description(String id) {
        return DATA.containsKey(id) ? DATA.get(id)[1] : "Другое зарегистрированное измерение.";
    }
}
