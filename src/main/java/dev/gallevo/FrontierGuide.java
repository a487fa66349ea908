/*
 * Builds the handbook the server sends to one player. It is a list of pages, each a tag with title
 * and text, appended in call order. The first page is OnboardingGuide.text(p), followed by two
 * fixed reference pages. The first reference page ends with a line chosen by
 * BeyondGun.hasGolden(p). The list goes under "pages", with guide_kind "guide", to
 * AdditionNetwork.send on the "guide" channel.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;

/** The /rvguide handbook: the onboarding checklist and the pages other screens point to ("J → Справка"). */
public final class FrontierGuide {
  /**
   * Pages appear in the order page is called, so moving a call reorders the handbook.
   */
  static void page(ListTag pages,String title,String text) {
    CompoundTag page=new CompoundTag(); page.m_128359_("title",title); page.m_128359_("text",text); pages.add(page);
  }

  static void open(ServerPlayer p) {
    // In any of these cases the method returns without sending anything, and the caller gets no
    // indication.
    if (p==null||!p.m_6084_()||p.m_5833_()||Expeditions.busy(p)) return;
    CompoundTag result=new CompoundTag(); ListTag pages=new ListTag();
    page(pages,"Первые шаги",OnboardingGuide.text(p));

    page(pages,"Пушка Злого Морти: рецепт",
      "Золотая пушка адресует миры за Кривой: Янтарный предел и Стеклянный сад. Зелёная пушка туда не открывает.\n\n"+
      "Изготовление на верстаке: З З З / З П З / З З З. З — золотой слиток; П — пушка Рика. Без неё история «Жёлтый адрес» не начнётся.\n"+
      "Заряд: золотая капсула, Shift + ПКМ, 1,8 с. Пустая колба не стреляет. Капсулы дают главы «Жёлтый адрес» и за Кривой (J).\n\n"+
      "P — адреса за Кривой, сигнал, архив и убежище. C — закрыть свои порталы.\n"+
      "Обходит субэфирный барьер, но не сильный подавитель.\n\n"+
      (BeyondGun.hasGolden(p)?"Золотая пушка уже в инвентаре.":"Золотой пушки в инвентаре нет."));

    page(pages,"Мисикс: рецепты и остановки",
      "Вызов — только из бокса Мисикса. Чат не создаёт помощников из воздуха.\n\n"+
      "Что Мисикс делает сам: доски и палки из добытого дерева, деревянную и каменную кирку, верстак и печь; железо без слова «руда» переплавляет. Для руды прочнее камня положи железную кирку в инвентарь.\n"+
      "Грядка: 8 семян культуры, мотыга и ведро. Дом: площадка 5×5×5 с твёрдым полом.\n\n"+
      "Почему он остановился:\n"+
      "— работа с блоками отключена правилом mobGriefing;\n"+
      "— нет пути к ресурсу, сундуку или месту стройки;\n"+
      "— сундук полон или закрыт: груз остаётся у него, напиши «доставка мне»;\n"+
      "— не хватает материалов: он назовёт, чего нужно;\n"+
      "— срок помощника истёк: срок не продлевается.\n\n"+
      "/misiks очередь <поручение> — до четырёх задач; /misiks отмена — завершить.");

    result.m_128359_("guide_kind","guide"); result.m_128365_("pages",pages);
    AdditionNetwork.send(p,"guide",BlockPos.f_121853_,result);
  }

  private FrontierGuide() {}
}
