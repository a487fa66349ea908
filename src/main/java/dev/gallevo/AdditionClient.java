/*
 * Client half of several server-driven features. accept routes each State packet by its kind,
 * either to another client handler or to one of the two screens defined here. The file also
 * registers the sample analyzer's model layer and block entity renderer. Addresses and Lab both
 * extend Panel, which centres a framed box and supplies button and wrapped-text helpers. Each
 * screen keeps the server's last CompoundTag in data and lays its widgets out again through
 * rebuild, which clears them and reruns the init override. Lab also polls the server while open
 * and closes itself when its block disappears or the player moves away.
 */
package dev.gallevo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AdditionClient {
	/**
	 * Layer key shared by both sides of the model: layers registers the mesh under it and
	 * LabRenderer bakes it, so both must use this same constant.
	 */
	static final ModelLayerLocation LAB_LAYER = new ModelLayerLocation(Gallevo.id("sample_analyzer"), "main");

	/**
	 * Prefixes every key with the mod namespace, so "lab.idle" yields the translatable component
	 * for "gallevo.lab.idle" with args filled in.
	 */
	static Component tr(String key, Object... args) {
		return Component.m_237110_("gallevo." + key, args);
	}

	/**
	 * Runs on the client thread after State.handle queues it. Packets are dropped when there is no
	 * player or while StoryClient.active is set, and an unknown kind falls through with no effect.
	 */
	public static void accept(AdditionNetwork.State p) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || StoryClient.active) {
			return;
		}
		if (p.kind().equals("cronenberg")) {
			CronenbergClient.accept(p.data());
		} else if (p.kind().equals("research")) {
			ResearchClient.accept(p.data());
		} else if (p.kind().equals("bestiary")) {
			BestiaryClient.accept(p.data());
		} else if (p.kind().equals("guide") || p.kind().equals("evil_settings")) {
			BeyondClient.accept(p);
		} else if (p.kind().equals("addresses")) {
			// Reuses an Addresses screen that is already open, so its page, selection and typed
			// draft survive a refresh; otherwise it opens a fresh one.
			if (mc.f_91080_ instanceof Addresses screen) {
				screen.data = p.data();
				screen.rebuild();
			} else {
				mc.m_91152_(new Addresses(p.data()));
			}
		} else if (p.kind().equals("lab_update")) {
			// lab_update never opens a screen: it only refreshes a Lab that is already showing
			// this exact position, whereas laboratory below opens one when none matches.
			if (mc.f_91080_ instanceof Lab screen && screen.pos.equals(p.pos())) {
				screen.data = p.data();
				screen.rebuild();
			}
		} else if (p.kind().equals("laboratory")) {
			if (mc.f_91080_ instanceof Lab screen && screen.pos.equals(p.pos())) {
				screen.data = p.data();
				screen.rebuild();
			} else {
				mc.m_91152_(new Lab(p.pos(), p.data()));
			}
		}
	}

	@SubscribeEvent
	public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
		// Builds two parts at identity pose on a 32×32 texture. sample is a 3×3×3 cube with a
		// smaller box against one face. ring is four 0.6-thick bars forming a square frame 7 units
		// across.
		e.registerLayerDefinition(LAB_LAYER, () -> {
			MeshDefinition mesh = new MeshDefinition();
			PartDefinition r = mesh.m_171576_();
			r.m_171599_("sample", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-1.5F, -1.5F, -1.5F, 3, 3, 3).m_171514_(0, 0).m_171481_(-0.6F, -2.3F, -0.6F, 1.2F, 0.8F, 1.2F), PartPose.f_171404_);
			r.m_171599_("ring", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171481_(-3.5F, 0, -3.5F, 7, 0.6F, 0.6F).m_171481_(-3.5F, 0, 2.9F, 7, 0.6F, 0.6F).m_171481_(-3.5F, 0, -2.9F, 0.6F, 0.6F, 5.8F).m_171481_(2.9F, 0, -2.9F, 0.6F, 0.6F, 5.8F), PartPose.f_171404_);
			return LayerDefinition.m_171565_(mesh, 32, 32);
		});
	}

	@SubscribeEvent
	public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
		// Every Station block entity is drawn by a LabRenderer built from the registry context.
		e.registerBlockEntityRenderer(Laboratory.TILE.get(), LabRenderer::new);
	}

	public static class LabRenderer implements BlockEntityRenderer<Laboratory.Station> {
		final ModelPart root;

		LabRenderer(BlockEntityRendererProvider.Context c) {
			// Bakes the mesh registered under LAB_LAYER once; every station this renderer draws
			// shares the resulting parts.
			root = c.m_173582_(LAB_LAYER);
		}

		@Override
		public void m_6922_(Laboratory.Station station, float partial, PoseStack ps, MultiBufferSource b, int light, int overlay) {
			boolean active = station.m_58900_().m_61143_(Laboratory.Analyzer.ACTIVE);
			// t is world time plus the partial tick, so motion stays smooth between ticks; without
			// a level it stays 0.
			float t = station.m_58904_() == null ? 0 : station.m_58904_().m_46467_() + partial;
			ModelPart core = root.m_171324_("sample");
			ModelPart ring = root.m_171324_("ring");
			// The angles grow with t only while active. They are reset to 0 otherwise because the
			// parts are shared by every station, and an idle station would keep the last active
			// one's pose. For example, at t 100 the first angle is 6.5.
			core.f_104204_ = active ? t * 0.065F : 0;
			core.f_104205_ = active ? (float) Math.sin(t * 0.07D) * 0.18F : 0;
			ring.f_104204_ = active ? -t * 0.04F : 0;
			ring.f_104203_ = active ? (float) Math.sin(t * 0.04D) * 0.15F : 0;
			ps.m_85836_();
			// Centres the model in the block and lifts it 0.72, bobbing by up to 0.025 while
			// active; the push/pop pair keeps this translation from leaking to later rendering.
			ps.m_85837_(0.5D, 0.72D + (active ? Math.sin(t * 0.09D) * 0.025D : 0), 0.5D);
			VertexConsumer v = b.m_6299_(RenderType.m_110458_(Gallevo.id("textures/entity/analyzer_core.png")));
			// full brightness while the analyzer is running
			core.m_104301_(ps, v, active ? 15728880 : light, OverlayTexture.f_118083_);
			ring.m_104301_(ps, v, active ? 15728880 : light, OverlayTexture.f_118083_);
			ps.m_85849_();
		}
	}

	/**
	 * dimensions must run first in each init, because x, y, w and h feed every helper and every
	 * widget position.
	 */
	abstract static class Panel extends Screen {
		int x;
		int y;
		int w;
		int h;

		Panel(Component title) {
			super(title);
		}

		public boolean m_7043_() {
			return false;
		}

		/**
		 * Caps the box at the requested size while leaving at least 8 pixels on each side, then
		 * centres it. For example, a 400-wide window with maxW 560 gives w 384 and x 8.
		 */
		void dimensions(int maxW, int maxH) {
			w = Math.min(maxW, f_96543_ - 16);
			h = Math.min(maxH, f_96544_ - 16);
			x = (f_96543_ - w) / 2;
			y = (f_96544_ - h) / 2;
		}

		Button button(String key, int bx, int by, int bw, Button.OnPress press) {
			// Buttons are always 20 high and are added as widgets. The Button is returned so
			// callers can set f_93623_ from their enable condition.
			return m_142416_(Button.m_253074_(tr(key), press).m_252987_(bx, by, bw, 20).m_253136_());
		}

		/**
		 * Paint order matters: the backdrop first, then a rectangle one pixel larger than the box,
		 * then the fill, a 3-pixel top strip, and the title at (12, 13) inside the box.
		 */
		void background(GuiGraphics g) {
			m_280273_(g);
			g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, -11377056);
			g.m_280509_(x, y, x + w, y + h, -15721440);
			g.m_280509_(x, y, x + w, y + 3, -4659094);
			g.m_280614_(f_96547_, f_96539_, x + 12, y + 13, -2494513, false);
		}

		/**
		 * Wraps to max pixels and draws at most lines rows, 11 pixels apart; wrapped rows beyond
		 * that limit are not drawn.
		 */
		void text(GuiGraphics g, Component text, int tx, int ty, int max, int lines, int color) {
			List<FormattedCharSequence> list = f_96547_.m_92923_(text, max);
			for (int i = 0; i < Math.min(lines, list.size()); i++) {
				g.m_280649_(f_96547_, list.get(i), tx, ty + i * 11, color, false);
			}
		}
	}

	/**
	 * Shows one page at a time of either the saved addresses or the arrival history. selected is
	 * an index into whichever list is showing, with -1 meaning none.
	 */
	public static class Addresses extends Panel {
		CompoundTag data;
		boolean history;
		int page;
		int selected = -1;
		int rows;
		EditBox name;
		/**
		 * Carries the typed name across rebuilds, since each init creates a new EditBox.
		 */
		String draft = "";

		Addresses(CompoundTag data) {
			super(tr("addresses.title"));
			this.data = data;
		}

		ListTag list() {
			// Type 10 requests compound entries; a missing key yields an empty list.
			return data.m_128437_(history ? "address_history" : "addresses", 10);
		}

		void rebuild() {
			// name is null only before the first init.
			if (name != null) {
				draft = name.m_94155_();
			}
			m_169413_();
			m_7856_();
		}

		void command(String action) {
			// Sends the selection and current field text, with the BlockPos origin constant as the
			// position.
			AdditionNetwork.command(action, selected, name.m_94155_(), BlockPos.f_121853_);
		}

		@Override
		protected void m_7856_() {
			dimensions(560, 316);
			// Fits 27-pixel rows into the space left between header and footer, with at least one
			// row; for example, h 316 gives (316-151)/27 = 6 rows.
			rows = Math.max(1, (h - 151) / 27);
			// Clamps page to the last existing page so a shrinking list cannot strand it past the
			// end. For example, 13 entries with 6 rows allow pages 0 to (13-1)/6 = 2.
			page = Math.max(0, Math.min(page, Math.max(0, (list().size() - 1) / rows)));
			if (selected >= list().size()) {
				selected = -1;
			}
			name = new EditBox(f_96547_, x + 10, y + 34, w - 116, 20, tr("addresses.name"));
			name.m_94199_(24);
			name.m_94144_(draft);
			name.m_257771_(tr("addresses.name"));
			m_142416_(name);
			button("addresses.save_here", x + w - 100, y + 34, 90, b -> command("address_save"));
			// Switching lists resets page and selection because the old indexes point into the
			// other list.
			button(history ? "addresses.favorites" : "addresses.history", x + 10, y + 60, w - 88, b -> {
				history = !history;
				page = 0;
				selected = -1;
				rebuild();
			});
			button("previous", x + w - 72, y + 60, 27, b -> {
				page--;
				rebuild();
			}).f_93623_ = page > 0;
			button("next", x + w - 40, y + 60, 30, b -> {
				page++;
				rebuild();
			}).f_93623_ = (page + 1) * rows < list().size();
			for (int i = 0; i < rows; i++) {
				int index = page * rows + i;
				if (index >= list().size()) {
					break;
				}
				CompoundTag n = list().m_128728_(index);
				String label = (index == selected ? "> " : "") + n.m_128461_("name");
				m_142416_(Button.m_253074_(Component.m_237113_(f_96547_.m_92834_(label, w - 38)), b -> {
					selected = index;
					// rebuild first copies the old field text into draft. The next two lines then
					// overwrite both draft and the newly created field with this entry's name.
					rebuild();
					draft = n.m_128461_("name");
					name.m_94144_(draft);
				}).m_252987_(x + 10, y + 87 + i * 27, w - 20, 23).m_253136_());
			}
			// Three equal buttons with 4-pixel gaps and 10-pixel margins: the third ends at
			// x+18+3·bw = x+w-10.
			int bw = (w - 28) / 3;
			boolean valid = selected >= 0 && selected < list().size();
			// In history the first button keeps the entry; in favorites it uses it. Rename and
			// delete are enabled only for favorites.
			button(history ? "addresses.keep" : "addresses.use", x + 10, y + h - 51, bw, b -> command(history ? "history_save" : "address_use")).f_93623_ = valid;
			button("addresses.rename", x + 14 + bw, y + h - 51, bw, b -> command("address_rename")).f_93623_ = valid && !history;
			// Asks for confirmation first. Either answer returns to this same screen instance, so
			// its state survives, and only a yes sends the command.
			button("addresses.delete", x + 18 + bw * 2, y + h - 51, bw, b -> f_96541_.m_91152_(new ConfirmScreen(ok -> {
				f_96541_.m_91152_(this);
				if (ok) {
					command("address_delete");
				}
			}, tr("addresses.delete_question"), tr("addresses.delete_detail")))).f_93623_ = valid && !history;
			button("close", x + w - 80, y + h - 25, 70, b -> m_7379_());
		}

		@Override
		public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
			background(g);
			// The footer shows the selected entry's dimension and truncated coordinates clipped to
			// fit; with no selection it shows a hint or count key, given the list size and 12.
			if (selected >= 0 && selected < list().size()) {
				CompoundTag n = list().m_128728_(selected);
				String coords = WorldCatalog.name(n.m_128461_("dimension")) + " · " + (int) n.m_128459_("x") + ", " + (int) n.m_128459_("y") + ", " + (int) n.m_128459_("z");
				g.m_280056_(f_96547_, f_96547_.m_92834_(coords, w - 106), x + 10, y + h - 19, -5980742, false);
			} else {
				g.m_280614_(f_96547_, tr(history ? "addresses.history_hint" : "addresses.count", list().size(), 12), x + 10, y + h - 19, -5980742, false);
			}
			if (list().isEmpty()) {
				text(g, tr("addresses.empty"), x + 18, y + 95, w - 36, 3, -5192259);
			}
			// Called last so the widgets draw over the panel.
			super.m_88315_(g, mx, my, partial);
		}
	}

	/**
	 * One analyzer's screen: a recipe column, the selected recipe's output and inputs, and a
	 * progress bar, all read from the data the server sends for pos.
	 */
	public static class Lab extends Panel {
		final BlockPos pos;
		CompoundTag data;
		int selected;
		int poll;

		Lab(BlockPos pos, CompoundTag data) {
			super(tr("lab.title"));
			this.pos = pos;
			this.data = data;
		}

		void rebuild() {
			m_169413_();
			m_7856_();
		}

		@Override
		protected void m_7856_() {
			dimensions(520, 270);
			// The recipe column takes 39% of the width, but never less than 110 pixels. render
			// repeats this formula so both halves line up.
			int left = Math.max(110, w * 39 / 100);
			// Sends research_open with no position; the server routes it to ResearchJourney.
			m_142416_(Button.m_253074_(Component.m_237113_("Исследования"), b -> AdditionNetwork.command("research_open", 0, "", BlockPos.f_121853_)).m_252987_(x + w - 112, y + 8, 102, 20).m_253136_());
			List<Laboratory.Formula> formulas = Laboratory.formulas();
			for (int i = 0; i < formulas.size(); i++) {
				int index = i;
				Laboratory.Formula f = formulas.get(i);
				m_142416_(Button.m_253074_(tr("lab.recipe." + f.id()), b -> {
					selected = index;
					rebuild();
				}).m_252987_(x + 10, y + 42 + i * 27, left - 16, 23).m_253136_());
			}
			// Start needs nothing running or awaiting collection, plus a can entry marking the
			// selected recipe startable. The size check stops a short can list from being indexed
			// past its end.
			boolean idle = data.m_128451_("remaining") == 0 && !data.m_128471_("ready");
			ListTag can = data.m_128437_("can", 10);
			button("lab.start", x + 10, y + h - 29, (w - 30) / 2, b -> AdditionNetwork.command("lab_start", selected, "", pos)).f_93623_ = idle && selected < can.size() && can.m_128728_(selected).m_128471_("can");
			// Collect needs a finished product whose owned flag is set.
			button("lab.collect", x + 20 + (w - 30) / 2, y + h - 29, (w - 30) / 2, b -> AdditionNetwork.command("lab_collect", 0, "", pos)).f_93623_ = data.m_128471_("ready") && data.m_128471_("owned");
		}

		@Override
		public void m_86600_() {
			super.m_86600_();
			// close once the analyzer is gone or out of reach, otherwise poll it every second
			if (f_96541_.f_91074_ == null || f_96541_.f_91073_ == null || !(f_96541_.f_91073_.m_8055_(pos).m_60713_(Laboratory.BLOCK.get())) || f_96541_.f_91074_.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) > 64.0D) {
				m_7379_();
				return;
			}
			// poll only grows, so only its remainder matters here.
			if (++poll % 20 == 0) {
				AdditionNetwork.command("lab_poll", 0, "", pos);
			}
		}

		@Override
		public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
			background(g);
			int left = Math.max(110, w * 39 / 100);
			int right = x + left + 8;
			int rw = w - left - 18;
			// selected starts at 0, so the first recipe shows before any click.
			Laboratory.Formula f = Laboratory.formulas().get(selected);
			g.m_280480_(new ItemStack(f.result().get(), f.count()), right, y + 39);
			text(g, tr("lab.recipe." + f.id()), right + 24, y + 42, rw - 24, 2, -3609186);
			g.m_280614_(f_96547_, tr("lab.components"), right, y + 70, -6179151, false);
			int row = 0;
			for (Laboratory.Ingredient in : f.inputs()) {
				ItemStack stack = new ItemStack(in.item().get());
				g.m_280480_(stack, right, y + 85 + row * 19);
				text(g, Component.m_237113_(in.count() + " × ").m_7220_(stack.m_41786_()), right + 21, y + 89 + row * 19, rw - 21, 1, -2037540);
				row++;
			}
			int remaining = data.m_128451_("remaining");
			boolean ready = data.m_128471_("ready");
			int by = y + h - 68;
			g.m_280509_(x + 10, by, x + w - 10, by + 6, -14074565);
			// The bar is full when ready, 100 minus remaining while working, and empty when idle.
			// For example, remaining 30 gives progress 70, filling (w-20)·70/100 pixels.
			int progress = ready ? 100 : remaining > 0 ? 100 - remaining : 0;
			g.m_280509_(x + 10, by, x + 10 + (w - 20) * progress / 100, by + 6, -4659094);
			// The argument rounds remaining up to twentieths; for example, remaining 21 gives
			// (21+19)/20 = 2.
			Component status = tr(remaining > 0 ? "lab.working" : ready ? data.m_128471_("owned") ? "lab.ready" : "lab.other_owner" : "lab.idle", (remaining + 19) / 20);
			if (ready) {
				// When ready, the status is replaced by one naming the output stack's count and
				// name.
				ItemStack output = ItemStack.m_41712_(data.m_128469_("output"));
				status = tr(data.m_128471_("owned") ? "lab.ready_product" : "lab.other_product", output.m_41613_(), output.m_41786_());
			}
			text(g, status, x + 10, by + 13, w - 20, 2, -4798019);
			super.m_88315_(g, mx, my, partial);
		}
	}
}
