/*
 * Client screens fed by AdditionNetwork packets. Guide packets open a paged, scrollable Panel; any
 * other kind opens a GoldenInstrumentScreen. Panel draws on a fixed 600×360 canvas, scaled and
 * centred in the window. Each frame it rebuilds the button hit boxes that later clicks are tested
 * against, in the same canvas coordinates. Buttons send commands through AdditionNetwork or
 * ExpeditionNetwork. A separate map of empty-click times feeds a short pulse value.
 */
package dev.gallevo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Client-side guide and addresser screens. */
public final class BeyondClient {
    /**
     * Holds the System.nanoTime of the latest empty click per id. Entries are overwritten and
     * never removed.
     */
    static final Map<UUID, Long> EMPTY = new HashMap<>();
    static void emptyClick(UUID id) { EMPTY.put(id, System.nanoTime()); }
    /**
     * A half-sine pulse over 0.4 s: at 0.2 s it gives sin(0.5π)=1, at 0.1 s about 0.71. It is 0
     * after 0.4 s or when no click is recorded.
     */
    static float dry(UUID id) { Long t = EMPTY.get(id); if (t == null) return 0; float s = (System.nanoTime()-t)/1_000_000_000f; return s < .4f ? (float)Math.sin(s/.4f*Math.PI) : 0; }
    static void accept(AdditionNetwork.State packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (packet.kind().equals("guide")) {
            // The page is kept only if a guide Panel with the same guide_kind is already open, so
            // a refresh stays put. Any other screen starts at page 0.
            int page = mc.f_91080_ instanceof Panel p && p.guide && p.data.m_128461_("guide_kind").equals(packet.data().m_128461_("guide_kind")) ? p.page : 0;
            mc.m_91152_(new Panel(packet.data(), true, page));
        } else {
            GoldenInstrumentScreen next = new GoldenInstrumentScreen(packet.data());
            // Tab 2 carries over to the replacement screen; any other tab is not kept.
            if (mc.f_91080_ instanceof GoldenInstrumentScreen old && old.tab == 2) next.tab = 2;
            mc.m_91152_(next);
        }
    }
    static class Panel extends Screen {
        /**
         * hits is refilled on every render; ox, oy and scale map screen pixels to canvas
         * coordinates.
         */
        final CompoundTag data; final boolean guide; int page; float scale; int ox, oy; final List<Hit> hits = new ArrayList<>();
        record Hit(int x, int y, int w, int h, String action, int index) {}
        Panel(CompoundTag d, boolean g, int p) { super(Component.m_237113_(g ? (d.m_128461_("guide_kind").equals("operations") ? "Gallevo • Журнал экспедиций" : "Gallevo • Справочник") : "Пушка Злого Морти • Адресатор")); data=d; guide=g; page=p; }
        @Override public boolean m_7043_() { return false; }
        /**
         * Keeps the aspect ratio. On a 1200×600 window, scale=min(2, 1.667)=1.667, so the canvas
         * is 1000×600 with ox=100 and oy=0.
         */
        @Override protected void m_7856_() { scale=Math.min(f_96543_/600f, f_96544_/360f); ox=(int)((f_96543_-600*scale)/2); oy=(int)((f_96544_-360*scale)/2); }
        /**
         * Wraps the text to width w and draws at most max lines, 11 pixels apart; further lines
         * are dropped.
         */
        void text(GuiGraphics g, String s, int x, int y, int w, int max, int color) { var lines=f_96547_.m_92923_(Component.m_237113_(s),w); for(int i=0;i<Math.min(lines.size(),max);i++) g.m_280649_(f_96547_,lines.get(i),x,y+i*11,color,false); }
        /**
         * A button is clickable only because drawing it records its hit box.
         */
        void button(GuiGraphics g,int x,int y,int w,int h,String s,String a,int idx,int mx,int my) { boolean hov=mx>=x&&mx<x+w&&my>=y&&my<y+h; g.m_280509_(x,y,x+w,y+h,hov?0xff62502b:0xff3b3528); g.m_280509_(x,y,x+2,y+h,0xffffce40); text(g,s,x+8,y+8,w-16,2,0xfff4e7c5); hits.add(new Hit(x,y,w,h,a,idx)); }
        /**
         * The mouse is mapped with the inverse of the transform pushed next. hits is cleared
         * first, so only buttons drawn this frame respond.
         */
        @Override public void m_88315_(GuiGraphics g,int sx,int sy,float t){ m_280273_(g); int mx=(int)((sx-ox)/scale), my=(int)((sy-oy)/scale); hits.clear(); g.m_280168_().m_85836_(); g.m_280168_().m_252880_(ox,oy,0); g.m_280168_().m_85841_(scale,scale,1); g.m_280509_(0,0,600,360,0xfc171b20); g.m_280509_(0,0,600,3,0xffffce40);
            // The page is clamped to the current list, so an empty list gives page 0. In the
            // addresser, choose button i sits at column i%2 and row i/2.
            g.m_280614_(f_96547_,f_96539_,24,21,0xffffd869,false); if(guide){ ListTag pages=data.m_128437_("pages",10); page=Math.max(0,Math.min(page,pages.size()-1)); CompoundTag p=pages.m_128728_(page); g.m_280056_(f_96547_,p.m_128461_("title"),24,49,0xfff4e7c5,false); guideText(g,p.m_128461_("text")); g.m_280056_(f_96547_,(page+1)+" / "+pages.size(),286,333,0xffd7be80,false); button(g,24,316,100,29,"Назад","prev",0,mx,my); button(g,134,316,112,29,"Далее","next",0,mx,my); button(g,354,316,104,29,"Обновить","refresh",0,mx,my); button(g,468,316,108,29,"Журнал J","journal",0,mx,my); }
            else { text(g,"Золотая жидкость: "+data.m_128451_("fluid")+" / "+PortalFuel.CAPACITY+"  •  Режим: "+data.m_128461_("rv_mode")+"\nАдрес: "+WorldCatalog.name(data.m_128461_("rv_dest_dim"))+" / "+(int)data.m_128459_("rv_dest_x")+", "+(int)data.m_128459_("rv_dest_y")+", "+(int)data.m_128459_("rv_dest_z"),24,49,552,4,0xffd6ded8); String[] labels={"За Кривой: Янтарный предел","За Кривой: Стеклянный сад","Возврат к прошлому входу","Локальная пара А / Б","Сюжетный адрес из архива"}; for(int i=0;i<labels.length;i++) button(g,24+(i%2)*282,107+(i/2)*48,270,40,labels[i],"choose",i,mx,my); button(g,306,203,270,40,"Личная адресная книга","addresses",0,mx,my); text(g,"Обычная жидкость не подходит. Shift + ПКМ — перезарядка.\nСубэфирный барьер не мешает; сильный подавитель блокирует.\nМиры за Кривой — две игровые области, не бесконечные вселенные.",24,262,552,4,0xffc4c7c0); button(g,24,316,150,29,"Справочник","refresh",0,mx,my); button(g,426,316,150,29,"Закрыть","close",0,mx,my); }
            // Popped before super so inherited widgets draw in plain screen coordinates.
            g.m_280168_().m_85849_(); super.m_88315_(g,sx,sy,t); }
        String cachedGuide="";List<FormattedCharSequence>guideLines=List.of();int guideScroll;
        /**
         * Wrapping is cached per text, and new text resets the scroll. With 45 lines, scroll is
         * clamped to 0..25, and the footer, shown only above 20 lines, ends at 26–45 / 45.
         */
        void guideText(GuiGraphics g,String s){ if(!s.equals(cachedGuide)){cachedGuide=s;guideLines=f_96547_.m_92923_(Component.m_237113_(s),552);guideScroll=0;} guideScroll=Math.max(0,Math.min(guideScroll,Math.max(0,guideLines.size()-20))); for(int i=0;i<20&&i+guideScroll<guideLines.size();i++)g.m_280649_(f_96547_,guideLines.get(i+guideScroll),24,72+i*11,0xffd6ded8,false); if(guideLines.size()>20)g.m_280056_(f_96547_,"Колесо / ↑↓ — прокрутка  "+(guideScroll+1)+"–"+Math.min(guideScroll+20,guideLines.size())+" / "+guideLines.size(),24,300,0xffb8c2b9,false); }
        /**
         * Every wheel event moves exactly 3 lines, back when d is positive, and the guide always
         * consumes it.
         */
        @Override public boolean m_6050_(double x,double y,double d){ if(guide){guideScroll=Math.max(0,Math.min(Math.max(0,guideLines.size()-20),guideScroll+(d>0?-3:3)));return true;} return super.m_6050_(x,y,d); }
        /**
         * 264 and 265 step 1 line and 266 and 267 step 18; 265 and 266 move back. The clamp is the
         * one used when rendering.
         */
        @Override public boolean m_7933_(int k,int s,int m){ if(guide&&(k==264||k==265||k==266||k==267)){int st=k==266||k==267?18:1;guideScroll=Math.max(0,Math.min(Math.max(0,guideLines.size()-20),guideScroll+(k==265||k==266?-st:st)));return true;} return super.m_7933_(k,s,m); }
        /**
         * Only button 0 is handled. The first hit box from the last render that contains the point
         * wins. Page moves reset the scroll, and refresh sends ops_open or guide_open based on
         * guide_kind. Any unlisted action, close included, calls m_7379_.
         */
        @Override public boolean m_6375_(double sx,double sy,int b){ if(b!=0)return super.m_6375_(sx,sy,b); int mx=(int)((sx-ox)/scale), my=(int)((sy-oy)/scale); for(Hit h:hits)if(mx>=h.x&&mx<h.x+h.w&&my>=h.y&&my<h.y+h.h){switch(h.action){case"prev"->{page=Math.max(0,page-1);guideScroll=0;}case"next"->{page=Math.min(data.m_128437_("pages",10).size()-1,page+1);guideScroll=0;}case"choose"->AdditionNetwork.command("evil_choose",h.index,"",BlockPos.f_121853_);case"addresses"->AdditionNetwork.command("address_open",0,"",BlockPos.f_121853_);case"refresh"->AdditionNetwork.command(data.m_128461_("guide_kind").equals("operations")?"ops_open":"guide_open",0,"",BlockPos.f_121853_);case"journal"->ExpeditionNetwork.command("open","");default->m_7379_();}return true;} return super.m_6375_(sx,sy,b); }
    }
    private BeyondClient() {}
}
