/*
 * Draws and drives a portal device's settings panel in two palettes, picked by the gold flag, on a
 * fixed 840×470 canvas scaled to fit the window. Settings (chosen dimension, X/Y/Z text, timer,
 * tab) live in plain fields, and m_7856_ rebuilds every widget from them; rebuild calls capture
 * first so text typed into the current boxes survives. The request method asks the server for
 * favorites, history or a landing check, and save sends the final configuration and closes.
 * Replies return through the static accept method, which finds the open screen and discards a
 * verdict whose token no longer matches, since invalidate takes a fresh token whenever the
 * destination changes. Rendering draws the frame, then the tab's content, then the widgets, all
 * under one scaled pose.
 */
package dev.gallevo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Панель портального прибора с палитрой обычного и Золотого прибора. */
public class PortalDeviceScreen extends Screen {
   /**
    * W and H are the logical panel size; every rx/ry offset below is relative to the panel origin
    * x, y in this space, which is then multiplied by scale.
    */
   static final int W = 840, H = 470, WHITE = 0xFFF1EDCE, DARK = 0xFF10120F;
   final boolean gold;
   final CompoundTag data;
   final List<String> dims = new ArrayList<>();
   final Set<String> favorites = new HashSet<>();
   ListTag history = new ListTag();
   /**
    * tab is 0 for the list or map, 1 for coordinates, 2 for the gold-only signal view, 3 for pair
    * mode and 4 for history; token tags each check request.
    */
   int tab, selected, page, token;
   /**
    * scale maps panel units to screen pixels; panX, panY and zoom move the map nodes, and rotation
    * adds to the preview model's spin while it is dragged.
    */
   float scale = 1, panX, panY, zoom = 1, rotation;
   int x, y;
   /**
    * infinite means no timer, stars limits lists to favorites, and the two drag flags are set by a
    * press and cleared on release.
    */
   boolean infinite, stars, dragMap, dragPreview;
   boolean searchDirty;
   /**
    * Holds the player's f_19797_ value at the moment a verdict arrived; the tick method measures
    * staleness from it.
    */
   int checkedAt;
   /**
    * Coordinates and timer are kept as raw text so half-typed values can be put back into rebuilt
    * boxes; they are parsed only when a request or save is sent.
    */
   String sx, sy, sz, st, status = "Выход не проверен", error = "";
   EditBox xf, yf, zf, timer, search;
   String query = "";
   int[] indices = new int[0];
   final int accent, ink;
   /**
    * Shared by all instances; each new screen and each invalidate take the next value, so a token
    * from an earlier screen or destination does not match the current one.
    */
   static int sequence;

   PortalDeviceScreen(boolean gold, CompoundTag data, List<String> incoming) {
      super(Component.m_237113_(gold ? "Сигнал Злого Морти" : "Атлас измерений Рика"));
      this.gold = gold; this.data = data.m_6426_();
      accent = gold ? 0xFFE7BF50 : 0xFF6BF238; ink = gold ? 0xFFEAD79A : 0xFFC9EFB7;
      // Entries are sorted by display name, so selected and every later index refer to this sorted
      // order, not the incoming one.
      dims.addAll(incoming); dims.sort(Comparator.comparing(WorldCatalog::name));
      String current = data.m_128461_(gold ? "rv_dest_dim" : "dimension");
      // A stored dimension that is not in the list gives indexOf −1, which the max clamps to the
      // first entry.
      selected = Math.max(0, dims.indexOf(current));
      String mode = data.m_128461_(gold ? "rv_mode" : "mode");
      // Stored mode pair opens tab 3, custom opens tab 1, and anything else, including an empty
      // string, opens tab 0.
      tab = mode.equals("pair") ? 3 : mode.equals("custom") ? 1 : 0;
      sx = "" + (int)data.m_128459_(gold ? "rv_dest_x" : "x"); sy = "" + (int)data.m_128459_(gold ? "rv_dest_y" : "y");
      sz = "" + (int)data.m_128459_(gold ? "rv_dest_z" : "z");
      // Stored seconds 0 means the portal stays until closed, and the timer text then falls back
      // to 60; any other value is raised to at least 5, so a stored 3 shows as 5.
      int seconds = data.m_128451_(gold ? "rv_portal_seconds" : "seconds"); infinite = seconds == 0; st = "" + (infinite ? 60 : Math.max(5, seconds));
      // The first page shown holds the selection: selected 9 with 4 rows per page gives page 2.
      token = ++sequence; page = selected / (gold ? 5 : 4);
   }

   /**
    * Returns the overworld id when the list is empty and clamps a stale index to the last entry,
    * so callers never index past the end.
    */
   String dim() { return dims.isEmpty() ? "minecraft:overworld" : dims.get(Math.min(selected, dims.size() - 1)); }
   @Override public boolean m_7043_() { return false; }

   @Override public void m_86600_() {
      // Search edits only set searchDirty; the rebuild happens here, at most once per tick, and
      // focus moves to the freshly built search box if the old one had it, so typing continues
      // without a click.
      if (searchDirty) { searchDirty = false; boolean focus = search != null && search.m_93696_(); rebuild(); if (focus && search != null) m_7522_(search); }
      // A verified landing is only a snapshot: after 200 ticks the verdict is marked stale.
      if (status.startsWith("Площадка проверена") && f_96541_.f_91074_ != null && f_96541_.f_91074_.f_19797_ - checkedAt > 200)
         status = "Проверка устарела · обнови";
   }

   /**
    * Boxes the current tab did not build are null, and then the stored text is left as it was.
    */
   void capture() {
      if (xf != null) { sx = xf.m_94155_(); sy = yf.m_94155_(); sz = zf.m_94155_(); }
      if (timer != null) st = timer.m_94155_();
      if (search != null) query = search.m_94155_();
   }

   /**
    * capture runs before the widgets are rebuilt so anything typed is not lost when m_7856_
    * replaces the boxes.
    */
   void rebuild() { capture(); m_169413_(); m_7856_(); }

   /**
    * A new token makes any check reply still in flight for the old destination fail the match in
    * accept; the status returns to unchecked and the error line is cleared.
    */
   void invalidate() { token = ++sequence; status = "Выход не проверен"; error = ""; }

   void choose(int grid) { capture(); selected = grid; invalidate(); rebuild(); }

   /**
    * kind goes to the server as is: this screen sends 0 to fetch favorites and history, 1 to
    * toggle the current favorite and 2 to check the landing; the final flag is false only on the
    * coordinates tab. A non-numeric coordinate sets the error and sends nothing, and only kind 2
    * switches the status to pending.
    */
   void request(int kind) {
      capture();
      try { Gallevo.CHANNEL.sendToServer(new DeviceNetwork.Request(kind, token, dim(), Double.parseDouble(sx), Double.parseDouble(sy), Double.parseDouble(sz), tab != 1)); if (kind == 2) status = "Проверяется сервером…"; }
      catch (NumberFormatException ignored) { error = "Нужны целые координаты X, Y, Z"; }
   }

   /**
    * Runs outside any instance, so it first finds the screen that is open now and drops the reply
    * if it is another screen. Favorites are read as string tags (type 8) and history as compound
    * tags (type 10), each replacing the previous contents in full.
    */
   static void accept(int expected, CompoundTag result) {
      if (!(Minecraft.m_91087_().f_91080_ instanceof PortalDeviceScreen open)) return;
      open.favorites.clear(); ListTag list = result.m_128437_("device_favorites", 8);
      for (int i = 0; i < list.size(); i++) open.favorites.add(list.m_128778_(i));
      open.history = result.m_128437_("address_history", 10);
      // Without an exit status the reply only refreshes favorites and history, so rebuild the widgets.
      if (result.m_128461_("exit_status").isEmpty()) open.rebuild();
      // A verdict is applied only when its token matches, so a reply for a destination the user
      // has since changed cannot overwrite the pending status; checkedAt starts the staleness
      // count, at 0 when there is no player.
      if (expected == open.token && !result.m_128461_("exit_status").isEmpty()) {
         open.status = result.m_128461_("exit_status");
         open.checkedAt = open.f_96541_.f_91074_ == null ? 0 : open.f_96541_.f_91074_.f_19797_;
      }
   }

   /**
    * Gold shows five list rows, the coordinates tab six and the plain list four, the same as the
    * number of map nodes.
    */
   int perPage() { return gold ? 5 : tab == 1 ? 6 : 4; }
   /**
    * Returns indices into dims rather than names, in sorted order. A blank query matches every
    * entry; otherwise the display name must contain it, both lower-cased with Locale.ROOT so the
    * result does not depend on the system locale.
    */
   List<Integer> filtered() {
      List<Integer> out = new ArrayList<>();
      for (int i = 0; i < dims.size(); i++) {
         if (stars && !favorites.contains(dims.get(i))) continue;
         if (!query.isBlank() && !WorldCatalog.name(dims.get(i)).toLowerCase(Locale.ROOT)
               .contains(query.toLowerCase(Locale.ROOT))) continue;
         out.add(i);
      }
      return out;
   }
   /**
    * Offsets by the panel origin and fixes the height at 24; primary is passed on as chosen, which
    * DeviceButton draws highlighted.
    */
   Button button(String label,int bx,int by,int bw,Button.OnPress press,boolean primary){return m_142416_(new DeviceButton(x+bx,y+by,bw,24,Component.m_237113_(label),press,primary,gold));}

   /**
    * Digit boxes take at most 10 characters, and the filter allows an optional leading minus
    * followed by digits, so an empty box or a lone minus still passes and fails only later when
    * parsed.
    */
   EditBox field(int bx,int by,int bw,String value,String hint,boolean digits){
      EditBox box=new EditBox(f_96547_,x+bx,y+by,bw,19,Component.m_237113_(hint));
      box.m_94199_(digits?10:40); if(digits)box.m_94153_(v->v.matches("-?[0-9]*")); box.m_94144_(value);
      box.m_94202_(ink); box.m_94205_(0xFF77856A); return m_142416_(box);
   }

   /**
    * Called again by every rebuild, so widgets and their enabled states are recomputed from the
    * fields each time. Fit example: a 432×247 window gives scale min(420/840, 235/470) = 0.5, and
    * x = round((432/0.5 − 840) / 2) = 12.
    */
   @Override protected void m_7856_(){
      // Панель масштабируется под окно с полями по 6 пикселей.
      scale = Math.min((f_96543_ - 12f) / W, (f_96544_ - 12f) / H);
      // Кадр рисуется в масштабированных координатах, поэтому центрируем
      // по размеру экрана, деленному на scale.
      x = Math.round((f_96543_ / scale - W) / 2f); y = Math.round((f_96544_ / scale - H) / 2f);
      // References are cleared first so capture and the tick method ignore boxes the current tab
      // does not build.
      search = null; timer = null; xf = yf = zf = null;
      String[] labels = gold ? new String[]{"МИРЫ","АДРЕС","СИГНАЛ","А ↔ Б"} : new String[]{"КАРТА","КООРДИНАТЫ","А ↔ Б"};
      // The plain device has three tab buttons, and its third maps to tab 3 so pair mode uses the
      // same number in both palettes.
      for (int i = 0; i < labels.length; i++) { int item = gold ? i : i == 2 ? 3 : i;
         // Switching tabs also invalidates any earlier check.
         button(labels[i], gold ? 278 + i * 128 : 457 + i * 110, gold ? 61 : 66, gold ? 120 : 106, b -> { tab = item; invalidate(); rebuild(); }, tab == item); }

      if (tab == 0 || tab == 1) {
         // Поле поиска перестраивает список на следующем тике.
         search = field(gold ? 24 : 120, gold ? 112 : 103, gold ? 164 : tab==1 ? 118 : 198, query, "Поиск мира", false); search.m_257771_(Component.m_237113_("Поиск измерения…")); search.m_94151_(text -> { query = text; page = 0; searchDirty = true; });
         // Toggling the favorites filter returns to the first page.
         button(stars ? "★ Все" : "☆ Избранное", gold ? 24 : tab==1 ? 120 : 324, gold ? 139 : tab==1 ? 124 : 101, gold ? 164 : 118, b -> { stars = !stars; page = 0; rebuild(); }, stars);
         if (gold || tab == 1) {
            // The page is clamped to the filtered count: 11 matches at 5 per page allow pages 0 to
            // 2, and no matches gives page 0.
            List<Integer> matches = filtered(); page = Math.max(0, Math.min(page, Math.max(0,(matches.size()-1)/perPage())));
            // Each row captures its own index into dims, so choose selects from the full list even
            // while it is filtered.
            for (int k = 0; k < perPage(); k++) { int pos = page * perPage() + k; if (pos >= matches.size()) break; int i = matches.get(pos);
               // The label is trimmed to the row width and the full name goes into the tooltip.
               button(f_96547_.m_92834_(WorldCatalog.name(dims.get(i)), gold ? 150 : 108), gold ? 24 : 120, (gold ? 175 : 156) + k * 30, gold ? 164 : 118, b -> choose(i), selected == i).m_257544_(Tooltip.m_257550_(Component.m_237113_(WorldCatalog.name(dims.get(i))))); }
         }
         // Paging also resets the map pan.
         button("◀", gold ? 24 : 120, 345, 28, b -> { page=Math.max(0,page-1); panY=0; panX=0; rebuild(); }, false);
         // Enabled only while another page exists: with 9 matches and 4 per page it is enabled on
         // pages 0 and 1 and disabled on page 2.
         button("▶", gold ? 160 : tab==1 ? 210 : 408, 345, 28, b -> { page++; panY=0; panX=0; rebuild(); }, false).f_93623_ = (page + 1) * perPage() < filtered().size();
         int side = gold ? 588 : 470;
         if (tab == 0) {
            // Moves X to the start of the next 512-block sector and sets Z to 0: X 700 gives
            // floorDiv 1 and so 1024, X −100 gives −1 and so 0.
            if (gold) button("Новый сектор", 274, 345, 280, b -> { capture(); try { sx=""+(Math.floorDiv(Integer.parseInt(sx),512)+1)*512; sz="0"; invalidate(); rebuild(); } catch (NumberFormatException e) { error="Исправь координату X"; } }, false);
            // The label and highlight come from the favorites set last filled by accept.
            button(favorites.contains(dim()) ? "★ Убрать" : "☆ В избранное", side, 318, gold ? 118 : 136, b -> request(1), favorites.contains(dim()));
            button("Проверить", side + (gold ? 124 : 142), 318, gold ? 76 : 170, b -> request(2), false);
         }
         if (tab == 1) {
            // Any edit to X, Y or Z invalidates the check, since a verdict holds only for the
            // coordinates it was made for.
            int left=gold?278:252; xf=field(left,195,142,sx,"X",true); yf=field(left+170,195,142,sy,"Y",true); zf=field(left+340,195,142,sz,"Z",true); for(EditBox fieldWidget:List.of(xf,yf,zf))fieldWidget.m_94151_(t->invalidate());
            // Values are written into the boxes, then rebuild captures them into sx, sy and sz.
            button("Мои координаты", left, 237, 150, b -> { LocalPlayer me=f_96541_.f_91074_; xf.m_94144_(""+me.m_146903_()); yf.m_94144_(""+me.m_146904_()); zf.m_94144_(""+me.m_146907_()); rebuild(); }, false);
            button("Проверить выход", left + 164, 237, 150, b -> request(2), false);
            // Enabled only when the data holds a stored rv_home_x.
            button("Прошлый вход", left, 280, 150, b -> save("home"), false).f_93623_=data.m_128441_("rv_home_x");
         }
      }
      if (tab == 2 && gold) {
         // Once the refuge is known the main button sends evil_refuge and closes; before that it
         // sends evil_signal and stays open.
         button(data.m_128471_("refuge_known") ? "К УБЕЖИЩУ" : "СКАНИРОВАТЬ", 266, 403, 166, b -> { if(data.m_128471_("refuge_known")){act("evil_refuge");m_7379_();} else act("evil_signal"); }, true);
         button("В АРХИВ", 440, 403, 142, b -> { act("evil_archive"); m_7379_(); }, false);
         // Continue is enabled only after curve_done and before all_done.
         button("ПРОДОЛЖИТЬ", 588, 352, 204, b -> { act("evil_continue"); m_7379_(); }, false).f_93623_ = data.m_128471_("curve_done") && !data.m_128471_("all_done");
      }
      if (tab == 4) {
         // At most 8 rows; found is the row's dimension as an index into dims, or −1 when it is
         // not listed.
         for (int i=0;i<Math.min(8,history.size());i++){ CompoundTag row=history.m_128728_(i); int found=dims.indexOf(row.m_128461_("dimension"));
            // Rows whose dimension is not listed are disabled; a click loads its dimension and
            // coordinates and switches to the coordinates tab.
            button(f_96547_.m_92834_(row.m_128461_("name"),190)+"  / "+row.m_128451_("x")+", "+row.m_128451_("y")+", "+row.m_128451_("z"),gold?278:150,142+i*26,gold?500:610,b->{ if(found>=0){selected=found;sx=""+(int)row.m_128459_("x");sy=""+(int)row.m_128459_("y");sz=""+(int)row.m_128459_("z");tab=1;invalidate();rebuild();}},false).f_93623_=found>=0; }
      }
      if(!(tab==2&&gold)){
         // Toggling rebuilds so the timer box below is built again with the new !infinite value
         // passed to it.
         button(infinite?"∞ До закрытия":"Таймер", gold?594:575, 382, 112, b->{infinite=!infinite;rebuild();}, infinite);
         // Three characters allow at most 999 to be typed; save then checks the allowed range.
         timer=field(gold?716:700,385,72,st,"Секунды",true); timer.m_94199_(3); timer.m_94186_(!infinite);
         // Pair tab saves mode pair, the coordinates tab custom, and the other tabs surface.
         button(tab==3?"АКТИВИРОВАТЬ А / Б":tab==1?"ЗАДАТЬ АДРЕС":"ВЫБРАТЬ МИР", gold?486:500, 422, gold?208:174, b->save(tab==3?"pair":tab==1?"custom":"surface"), true);
         button("ВОЗВРАТ", gold?278:368, 422, 122, b->save("home"), false).f_93623_=data.m_128441_("rv_home_x");
      }
      button("ЗАКРЫТЬ", gold?704:682, gold&&tab==2?403:422, gold?88:112,b->m_7379_(),false);
      // Opens tab 4 and asks the server for fresh data; accept rebuilds the rows when the reply
      // arrives.
      button("История", gold?24:120,382,gold?78:108,b->{tab=4;rebuild();request(0);},false);
      // Книга адресов и аварийный останов доступны прямо с консоли.
      if(gold){button("Книга",110,382,78,b->act("address_open"),false);button("Закрыть порталы",24,422,164,b->{Gallevo.CHANNEL.sendToServer(new Gallevo.PortalControlPacket(0,0));m_7379_();},false);} else{button("Книга",236,382,108,b->act("address_open"),false);button("СТОП",280,422,78,b->{Gallevo.CHANNEL.sendToServer(new Gallevo.PortalControlPacket(0,0));m_7379_();},false);}
      // The flag is stored in this screen's data tag, so the first build sends one fetch and later
      // rebuilds do not repeat it.
      if(!data.m_128471_("device_requested")){data.m_128379_("device_requested",true);request(0);}
   }

   /**
    * Sends a named action with zero, an empty string and the origin position as the other
    * arguments.
    */
   void act(String action){AdditionNetwork.command(action,0,"",BlockPos.f_121853_);}
   /**
    * Seconds 0 stands for infinite and skips the range check; values outside MIN/MAX set the error
    * and nothing is sent. Coordinates are parsed for every mode, so the fields must hold numbers
    * even for home, where target and position are then replaced by the stored rv_home_ values. A
    * parse failure keeps the screen open with an error; success closes it.
    */
   void save(String mode) { capture(); try {
         int seconds = infinite ? 0 : Integer.parseInt(st); if (seconds != 0 && (seconds < Gallevo.MIN_PORTAL_SECONDS || seconds > Gallevo.MAX_PORTAL_SECONDS)) { error = "Таймер: 5–300 с или ∞"; return; }
         double px = Double.parseDouble(sx), py = Double.parseDouble(sy), pz = Double.parseDouble(sz); String target = dim();
         if (mode.equals("home")) { if (!data.m_128441_("rv_home_x")) { error = "Прошлого входа пока нет"; return; } target=data.m_128461_("rv_home_dim"); px=data.m_128459_("rv_home_x"); py=data.m_128459_("rv_home_y"); pz=data.m_128459_("rv_home_z"); }
         Gallevo.CHANNEL.sendToServer(new AdventureNetwork.Configure(seconds, mode, target, px, py, pz)); m_7379_();
      } catch (NumberFormatException ignored) { error = "Заполни координаты и таймер числами"; } }

   /**
    * Wraps s to width and draws at most lines rows 12 units apart, dropping the rest.
    */
   void text(GuiGraphics g,String s,int rx,int ry,int width,int lines,int color){List<FormattedCharSequence>row=f_96547_.m_92923_(Component.m_237113_(s),width);for(int i=0;i<Math.min(lines,row.size());i++)g.m_280649_(f_96547_,row.get(i),x+rx,y+ry+i*12,color,false);}
   /**
    * Scales around (cx, cy) and shifts left by half the text width, so s is centered on cx.
    */
   void heading(GuiGraphics g,String s,int cx,int cy,float scale,int color){g.m_280168_().m_85836_();g.m_280168_().m_252880_(x+cx,y+cy,0);g.m_280168_().m_85841_(scale,scale,1);g.m_280056_(f_96547_,s,-f_96547_.m_92895_(s)/2,0,color,false);g.m_280168_().m_85849_();}
   void box(GuiGraphics g,int rx,int ry,int rw,int rh,int color){g.m_280509_(x+rx,y+ry,x+rx+rw,y+ry+rh,color);}
   /**
    * Four nested rectangles at insets 0, 2, 4 and 7 form the bezel, leaving a fill 14 units
    * smaller in each dimension.
    */
   void rim(GuiGraphics g,int rx,int ry,int rw,int rh,int fill){box(g,rx,ry,rw,rh,0xFF090B09);box(g,rx+2,ry+2,rw-4,rh-4,gold?0xFFC4A049:0xFF7F8470);box(g,rx+4,ry+4,rw-8,rh-8,0xFF292E25);box(g,rx+7,ry+7,rw-14,rh-14,fill);}
   void screw(GuiGraphics g,int rx,int ry){box(g,rx,ry,7,7,0xFF363B32);box(g,rx+1,ry+1,5,5,gold?0xFFC7A44C:0xFF969C87);box(g,rx+2,ry+3,3,1,0xFF3D4237);}
   /**
    * Scales a 256-square texture to side; the frame is (int)(time × 1.25) modulo 76, so time 100
    * picks frame 49, cycling through frames 0 to 75.
    */
   void portal(GuiGraphics g,int rx,int ry,int side,float time){g.m_280168_().m_85836_();g.m_280168_().m_252880_(x+rx,y+ry,0);g.m_280168_().m_85841_(side/256f,side/256f,1);
      g.m_280163_(Gallevo.id("textures/entity/"+(gold?"gold":"toon")+"_portal_"+ (int)(time*1.25f)%76+".png"),0,0,0,0,256,256,256,256);g.m_280168_().m_85849_();}
   /**
    * Plots one pixel per step along the longer axis; equal endpoints give 0 steps and a single
    * pixel.
    */
   void line(GuiGraphics g,float x1,float y1,float x2,float y2,int color){int steps=(int)Math.max(Math.abs(x2-x1),Math.abs(y2-y1));for(int i=0;i<=steps;i++){float t=steps==0?0:i/(float)steps;box(g,Math.round(x1+(x2-x1)*t),Math.round(y1+(y2-y1)*t),1,1,color);}}
   /**
    * Plots a point every 0.02 radians from a0 up to, but not including, a1.
    */
   void arc(GuiGraphics g,int cx,int cy,int radius,double a0,double a1,int color){for(double a=a0;a<a1;a+=.02)box(g,cx+(int)(Math.cos(a)*radius),cy+(int)(Math.sin(a)*radius),1,1,color);}
   /**
    * Draws a fuel gauge. The liquid height is (height − 42) × amount / CAPACITY with amount
    * clamped to 0..CAPACITY: height 221 with amount at half of an even CAPACITY gives 179 / 2,
    * rounded down to 89.
    */
   void tube(GuiGraphics g,int rx,int ry,int height,int amount,float time){
      line(g,rx+17,ry-26,rx+32,ry-26,0xFFA46342);
      for(int i=0;i<5;i++)box(g,rx+30-i,ry-26+i,5,3,0xFFA46342);
      box(g,rx+29,ry-20,4,20,0xFF77452E);
      rim(g,rx,ry,40,height,0xFF17231C);
      box(g,rx+9,ry+17,22,height-38,0xFF303B1E);
      // Уровень жидкости пропорционален топливу (максимум 24).
      int fill=(height-42)*Math.max(0,Math.min(PortalFuel.CAPACITY,amount))/PortalFuel.CAPACITY,base=ry+height-23;
      box(g,rx+10,base-fill,20,fill,gold?0xFFBB8F18:0xFF309C0B);
      box(g,rx+12,base-fill,7,fill,gold?0xFFF1C33D:0xFF7CFA2C);
      box(g,rx+10,base-fill-1,20,2,gold?0xFFFFE379:0xFFB7FF7A);
      // Bubbles loop upward through the liquid; Math.max(1, fill) keeps the modulo from dividing
      // by zero, and bubbles are drawn only while fill exceeds 4.
      for(int i=0;i<10;i++){int py=ry+height-26-(int)((time*(0.38+i*0.03)+i*19)%Math.max(1,fill)),px=rx+12+((i*7)%15);if(fill>4&&py>base-fill)arc(g,px,py,1+(i%2),0,Math.PI*2,ink);}
      box(g,rx+7,ry+16,2,height-34,0x99FFF9CF);
      box(g,rx+5,ry+4,30,10,0xFF61695B);box(g,rx+5,ry+height-17,30,12,0xFF61695B);
      rim(g,rx-1,ry+height-3,42,28,0xFF122014);
      text(g,amount+"/"+PortalFuel.CAPACITY,rx+5,ry+height+7,38,1,ink);
   }

   /**
    * Stretches the W×H shell texture over the whole panel.
    */
   void skin(GuiGraphics g,boolean golden){g.m_280163_(Gallevo.id("textures/gui/"+(golden?"gold_shell":"rick_shell")+".png"),x,y,0,0,W,H,W,H);}
   /**
    * Draws the static frame before any tab content.
    */
   void frame(GuiGraphics g,float time){
      if(!gold){
         // Подложка и рамка, поверх них текстура оболочки.
         box(g,79,29,746,427,0x88000000); rim(g,72,22,750,428,0xFFD4D6BD); box(g,82,32,730,23,0xFFE2E1C8);skin(g,false);
         heading(g,"АТЛАС ИЗМЕРЕНИЙ РИКА",447,36,1.6f,DARK);
         text(g,"C-137",750,40,64,1,0xFF747B64);
         // Scan lines every 4 units across the screen area.
         rim(g,105,91,697,282,0xFF071609);for(int y=100;y<364;y+=4)box(g,114,y,679,1,0x11000000);
         for(int i=0;i<10;i++){int prx=(i%2==0?88:806),pry=60+(i*31)%320;line(g,prx,pry,prx+4,pry+9,0xFFA6AC95);line(g,prx+4,pry+9,prx+2,pry+12,0xFFB6BBA4);}
         for(int px:new int[]{84,803})for(int py:new int[]{34,432})screw(g,px,py);
         // The two small portals are offset by 10 time units so they show different frames.
         tube(g,31,128,221,fuel(),time);rim(g,112,415,154,27,0xFF08250E);portal(g,128,416,25,time);portal(g,225,416,25,time+10);
         text(g,"А    ↔    Б",159,426,70,1,ink);box(g,710,410,62,8,0xFFF0D96F);text(g,"НЕ ТРОГАЙ!",714,412,58,1,DARK);
      } else {
         rim(g,258,20,551,76,0xFF181918);heading(g,"СИГНАЛ ЗЛОГО МОРТИ",531,37,1.4f,ink);portal(g,270,30,36,time);portal(g,758,30,36,time+15);
         rim(g,202,95,617,302,0xFF1C1E1B);rim(g,256,112,317,266,0xFF261B06);rim(g,586,112,213,266,0xFF1A1509);rim(g,16,100,178,277,0xFF181A17);skin(g,true);
         // На вкладках без правой колонки экран занимает всю ширину.
         if(tab != 0 && tab != 2) rim(g,256,112,543,266,0xFF261B06);
         // The gold gauge sits left of the main screen, with screws at three columns and two rows.
         tube(g,208,134,214,fuel(),time);for(int ax:new int[]{209,565,790})for(int ay:new int[]{102,381})screw(g,ax,ay);
         // Строки развертки по колонкам экрана.
         for(int cy=124;cy<368;cy+=4){if(tab!=0&&tab!=2)box(g,265,cy,525,1,0x18000000); else { box(g,265,cy,300,1,0x18000000); box(g,595,cy,196,1,0x18000000);} }
         if(tab==0||tab==2)for(int i=0;i<4;i++){int yy=160+i*50;line(g,575,yy,581,yy+6,0xFFAB7850);line(g,581,yy+6,581,yy+20,0xFFAB7850);}
      }
   }

   /**
    * Gold reads fuel from the data key fluid; the plain device reads it from the player's gun and
    * shows 0 without a player.
    */
   int fuel() { return gold ? data.m_128451_("fluid") : f_96541_.f_91074_ == null ? 0 : PortalFuel.amount(PortalFuel.gun(f_96541_.f_91074_)); }

   /**
    * Panel units are multiplied by scale to give pixel bounds, matching the scale applied to the
    * pose during rendering.
    */
   void scissor(GuiGraphics g, int rx, int ry, int rw, int rh) {
      g.m_280588_(Math.round((x + rx)*scale),Math.round((y + ry)*scale),Math.round((x + rx + rw)*scale),Math.round((y + ry + rh)*scale));
   }

   /**
    * Four fixed anchors, scaled by zoom and shifted by the pan from a base of (120, 130); slot 2
    * at zoom 1 with no pan lands at (218, 272).
    */
   float[] node(int slot) {
      float[][] anchor={{52,42},{244,54},{98,142},{251,155}}; return new float[]{120+panX+anchor[slot][0]*zoom,130+panY+anchor[slot][1]*zoom};
   }

   /**
    * Draws the current page of filtered worlds as up to four linked nodes inside the clipped map
    * area.
    */
   void map(GuiGraphics g, float time) {
      scissor(g,117,128,330,211); for(int cx=120;cx<447;cx+=20)line(g,cx,129,cx,339,0xFF17381A);for(int cy=130;cy<340;cy+=20)line(g,118,cy,447,cy,0xFF17381A);
      // Consecutive nodes on the page are joined, so three nodes give two links.
      List<Integer> matches=filtered(); int first=page*4,last=Math.min(first+4,matches.size()); for(int slot=1;slot<last-first;slot++){float[]a=node(slot-1),b=node(slot);line(g,a[0],a[1],b[0],b[1],0xFF356A28);} 
      // Names are shortened: Обычный мир shows as Земля and the suffix Риков is removed; the
      // selected node gets the accent border and a small portal above it.
      for(int slot=0;slot<last-first;slot++){int i=matches.get(first+slot); float[]p=node(slot); int px=(int)p[0],py=(int)p[1]; boolean active=i==selected; box(g,px-20,py-20,40,40,active?accent:0xFF3C6836); box(g,px-18,py-18,36,36,0xFF102514); WorldMiniature.render(g,dims.get(i),x+px-17,y+py-16,34,0); String label=WorldCatalog.name(dims.get(i)); label=label.equals("Обычный мир")?"Земля":label.replace(" Риков",""); text(g,label,px-43,py+24,90,2,active?accent:ink); if(active)portal(g,px+10,py-32,24,time);}
      if(matches.isEmpty())text(g,"Нет миров по фильтру",150,208,260,2,ink); g.m_280618_(); text(g,"ЛКМ: узел · колесо: масштаб",158,353,240,1,0xFF88A77A);
   }

   /**
    * The model is drawn as a square of side rh, centered horizontally in the box, and spins with
    * time plus the dragged rotation.
    */
   void preview(GuiGraphics g,int rx,int ry,int rw,int rh,String id,float time){
      box(g,rx,ry,rw,rh,gold?0xFF302207:0xFF153519);
      for(int dx=0;dx<rw;dx+=20)line(g,rx+dx,ry,rx+dx,ry+rh,gold?0xFF3E2E0B:0xFF1E4320);for(int dy=0;dy<rh;dy+=20)line(g,rx,ry+dy,rx+rw,ry+dy,gold?0xFF3E2E0B:0xFF1E4320);
      WorldMiniature.render(g,id,x+rx+rw/2-rh/2,y+ry,rh,time*.3f+rotation);
      text(g,"Тащи модель для поворота",rx+6,ry+rh-13,rw-12,1,gold?0xFFAD975C:0xFF8CAF7A);
   }

   /**
    * The highlighted stage is 3 once refuge_known or curve_done is set, else 2 after
    * archivist_met, else 1 after signal_found, else 0; the first stage always shows as done. The
    * radar beam sweeps angles from π to 2π, the upper half, repeating every π / 0.025 time units.
    */
   void signal(GuiGraphics g,float t){
      // Экран только отображает флаги прогресса из данных прибора.
      String[] names={"Золотая пушка","Архив Цитадели","Расшифровка","Убежище"}; boolean[] done={true,data.m_128471_("archivist_met"),data.m_128471_("refuge_known"),data.m_128471_("curve_done")}; int active=done[3]?3:done[2]?3:done[1]?2:data.m_128471_("signal_found")?1:0;
      for(int i=0;i<4;i++){if(i==active){box(g,23,153+i*44,164,30,0xFFB08B2E);box(g,25,155+i*44,160,26,0xFF57421A);}text(g,"0"+(i+1)+"  "+names[i]+(done[i]?" ✓":""),29,163+i*44,156,1,ink);}
      text(g,data.m_128471_("refuge_known")?"УБЕЖИЩЕ МОРТИ":"АРХИВ ЦИТАДЕЛИ",274,127,285,1,ink);
      preview(g,273,148,282,160,data.m_128471_("refuge_known")?"gallevo:refuge":"gallevo:citadel",t);
      text(g,data.m_128471_("refuge_known")?"За Центральной конечной кривой.\nАдрес получен из архива.":"Сигнал вне нашей сети.\nАрхив хранит ключ к адресу.",274,323,280,3,ink);
      // Радар: полукруглые дуги и вращающийся луч.
      for(int r=20;r<=79;r+=19)arc(g,692,216,r,Math.PI,Math.PI*2,0xFF796021);double a=Math.PI+((t*.025)%Math.PI);line(g,692,216,692+(float)Math.cos(a)*78,216+(float)Math.sin(a)*78,accent);if(data.m_128471_("refuge_known")){arc(g,724,170,3,0,Math.PI*2,0xFFFFED7E);text(g,"СИГНАЛ НАЙДЕН",619,232,164,1,ink);}else text(g,"ПОИСК АДРЕСА",619,232,164,1,ink);box(g,598,258,190,75,0xFFD9CD9F);text(g,data.m_128471_("refuge_known")?"Открой портал.\nВойди и поговори с Морти.":data.m_128471_("archivist_met")?"Кафедра в архиве:\nвставь 1 осколок аметиста.":"Сканируй сигнал.\nВ архиве поговори\nс архивариусом.",607,270,170,5,DARK);
   }

   /**
    * Everything is drawn under one pose scaled by scale, and the mouse position is divided by it
    * so widgets get panel-space coordinates. time is the player's tick counter plus partial, or 0
    * without a player, and drives every animation.
    */
   @Override public void m_88315_(GuiGraphics g,int mouseX,int mouseY,float partial){m_280273_(g);g.m_280168_().m_85836_();g.m_280168_().m_85841_(scale,scale,1);mouseX=(int)(mouseX/scale);mouseY=(int)(mouseY/scale);float time=f_96541_.f_91074_==null?0:f_96541_.f_91074_.f_19797_+partial;frame(g,time);
      // List tab: the plain device adds the map, and both show the selected world's name, preview,
      // description and check status.
      if(tab==0){if(!gold)map(g,time);int p=gold?274:470,w=gold?282:314;text(g,WorldCatalog.name(dim()),p,gold?128:105,w,2,ink);preview(g,p,gold?158:132,w,gold?135:118,dim(),time);text(g,GoldenInstrumentScreen.description(dim()),p,gold?309:262,w,gold?2:4,ink);if(gold){text(g,"ВЫХОД",595,130,190,1,ink);text(g,status,600,157,180,3,ink);text(g,"Проверяется площадка,\nа не отсутствие врагов.\nПри ПКМ — повторная\nпроверка портала.",600,209,180,5,ink);}else text(g,status,470,349,311,1,ink);}
      else if(tab==1){int p=gold?278:252;text(g,WorldCatalog.name(dim()),p,123,gold?500:530,2,ink);text(g,"Точный адрес · X / Y / Z",p,168,500,1,ink);text(g,status,p,326,500,1,ink);}
      else if(tab==2&&gold)signal(g,time);else if(tab==3){if(gold){text(g,"ЛОКАЛЬНАЯ ПАРА",29,127,150,2,ink);text(g,data.m_128461_("pair_state"),29,168,150,3,ink);portal(g,42,237,52,time);portal(g,116,237,52,time+12);}int p=gold?278:120;text(g,data.m_128461_("pair_state"),p,125,510,2,ink);portal(g,p+27,166,112,time);portal(g,p+330,166,112,time+12);text(g,"А",p+80,281,20,1,ink);text(g,"↔",p+232,281,20,1,ink);text(g,"Б",p+383,281,20,1,ink);text(g,"Первый ПКМ — А. Второй — Б.\nСтена, пол или потолок. Импульс сохраняется.",p+5,310,500,3,ink);}
      else if(tab==4){if(gold){text(g,"ЛИЧНЫЕ МАРШРУТЫ",29,127,154,2,ink);text(g,"Последние 8 прибытий.\nНажми адрес, чтобы\nвернуть координаты.",29,177,150,5,ink);}text(g,"ИСТОРИЯ ПЕРЕХОДОВ",gold?278:150,128,550,1,ink);if(history.isEmpty())text(g,"Пока нет переходов. История появится после путешествия.",gold?278:150,155,500,3,ink);}
      // Errors from request and save stay on this line until the next invalidate clears them.
      if(!(tab==2&&gold))text(g,"Выбери адрес → закрой меню → ПКМ",gold?278:368,405,420,1,gold?ink:DARK);if(!error.isEmpty())text(g,error,gold?278:368,455,430,1,0xFFFF7670);
      // Widgets are drawn last, above the frame and tab content, and the pose is popped after
      // them.
      super.m_88315_(g,mouseX,mouseY,partial);g.m_280168_().m_85849_();}

   /**
    * Hit test in panel units against a box offset from the panel origin, with the right and bottom
    * edges excluded.
    */
   boolean in(double mouseX,double mouseY,int rx,int ry,int rw,int rh){return mouseX>=x+rx&&mouseX<x+rx+rw&&mouseY>=y+ry&&mouseY<y+ry+rh;}
   /**
    * A left click inside the plain map picks the node within 22 units of the cursor on both axes;
    * a click on empty map starts panning. A click on the preview area starts rotation.
    */
   @Override public boolean m_6375_(double mouseX,double mouseY,int button){mouseX/=scale;mouseY/=scale;if(button==0&&!gold&&tab==0&&in(mouseX,mouseY,118,128,330,211)){List<Integer>matches=filtered();for(int slot=0;slot<Math.min(4,matches.size()-page*4);slot++){float[]p=node(slot);if(Math.abs(mouseX-x-p[0])<22&&Math.abs(mouseY-y-p[1])<22){choose(matches.get(page*4+slot));return true;}}dragMap=true;return true;}
      if(button==0&&(tab==0||(gold&&tab==2))&&in(mouseX,mouseY,gold?274:470,gold?tab==2?148:158:132,gold?282:314,gold?tab==2?160:135:118)){dragPreview=true;return true;}return super.m_6375_(mouseX,mouseY,button);}
   /**
    * Pan is clamped to ±200 across and −200 to 100 down; rotation grows by 3 per panel unit
    * dragged.
    */
   @Override public boolean m_7979_(double mouseX,double mouseY,int button,double dx,double dy){if(dragMap){panX=Math.max(-200,Math.min(200,panX+(float)(dx/scale)));panY=Math.max(-200,Math.min(100,panY+(float)(dy/scale)));return true;}if(dragPreview){rotation=(float)(rotation+dx/scale*3.0);return true;}return super.m_7979_(mouseX/scale,mouseY/scale,button,dx/scale,dy/scale);}
   /**
    * Releasing any button ends both drags.
    */
   @Override public boolean m_6348_(double mouseX,double mouseY,int button){dragPreview=false;dragMap=false;return super.m_6348_(mouseX/scale,mouseY/scale,button);}
   /**
    * Each wheel step changes zoom by 0.1 within 0.6 to 1.5, and only over the plain map.
    */
   @Override public boolean m_6050_(double mouseX,double mouseY,double delta){mouseX/=scale;mouseY/=scale;if(!gold&&tab==0&&in(mouseX,mouseY,118,128,330,211)){zoom=Math.max(.6f,Math.min(1.5f,zoom+(float)delta*.1f));return true;}return super.m_6050_(mouseX,mouseY,delta);}

   /**
    * Shortcut keys act only when focus is not an edit box, so keystrokes into a field still reach
    * it: 66 opens the address book, 79 jumps to the coordinates tab, 67 closes.
    */
   @Override public boolean m_7933_(int key,int scan,int modifiers){if(!(m_7222_() instanceof EditBox)){if(key==66){act("address_open");return true;}if(key==79){tab=1;rebuild();return true;}if(key==67){m_7379_();return true;}}return super.m_7933_(key,scan,modifiers);}

   /**
    * Button colored by state: chosen marks the selected option, gold picks the palette.
    */
   static class DeviceButton extends Button { final boolean chosen,gold;
      DeviceButton(int x,int y,int w,int h,Component label,OnPress press,boolean chosen,boolean gold){super(x,y,w,h,label,press,f_252438_);this.chosen=chosen;this.gold=gold;}
      /**
       * Inactive buttons get a dark fill and grey label. Active ones get a light border when
       * chosen or hovered, a palette fill when chosen, and otherwise a dark gold fill or a light
       * plain fill with dark text. The label is centered horizontally at a fixed 8 units down.
       */
      @Override protected void m_87963_(GuiGraphics g,int mouseX,int mouseY,float partial){int rx=m_252754_(),ry=m_252907_();int light=gold?0xFFC9A149:0xFF54D832;boolean hot=m_198029_();g.m_280509_(rx+2,ry+3,rx+f_93618_+2,ry+f_93619_+3,0xFF080B08);g.m_280509_(rx,ry,rx+f_93618_,ry+f_93619_,f_93623_&&(chosen||hot)?light:0xFF5E6355);g.m_280509_(rx+2,ry+2,rx+f_93618_-2,ry+f_93619_-2,!f_93623_?0xFF30342B:chosen?gold?0xFF8E702A:0xFF276D1B:gold?0xFF484A3E:0xFFA6AD96);g.m_280509_(rx+2,ry+2,rx+f_93618_-2,ry+3,0x66FFFFD0);Font f=Minecraft.m_91087_().f_91062_;g.m_280614_(f,m_6035_(),rx+(f_93618_-f.m_92852_(m_6035_()))/2,ry+8,!f_93623_?0xFF888F79:gold||chosen?WHITE:0xFF10120F,false);} }
}
