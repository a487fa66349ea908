// Plain stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/** Each tick the mob steps along its path's blocks (straight past those on level ground it can reach directly), then toward its target,
 *  at attribute speed x modifier blocks; flyers go straight. */
public abstract class PathNavigation {
    protected final Mob f_26494_; protected final Level f_26495_;
    private Vec3 target; private Entity follow; private double speed; private Path path; private int next;
    public PathNavigation(Mob mob, Level level) { this.f_26494_ = mob; this.f_26495_ = level; }
    protected boolean flying() { return false; }
    /** Flyers: reachable within 128 blocks, straight. Walkers: breadth-first over standable blocks, one block up or up to three down a step,
     *  within follow range (at most 4096 blocks); reached when a block within `accuracy` (Manhattan) of pos is found. */
    public Path m_7864_(BlockPos pos, int accuracy) {
        if (flying()) return new Path(List.of(), pos, f_26494_.m_20238_(Vec3.m_82539_(pos)) <= 128 * 128);
        BlockPos start = f_26494_.m_20183_();
        double range = f_26494_.m_21133_(Attributes.f_22277_);
        Map<BlockPos, BlockPos> from = new HashMap<>(Map.of(start, start));
        ArrayDeque<BlockPos> open = new ArrayDeque<>(List.of(start));
        while (!open.isEmpty()) {
            BlockPos at = open.poll();
            if (Math.abs(at.m_123341_() - pos.m_123341_()) + Math.abs(at.m_123342_() - pos.m_123342_()) + Math.abs(at.m_123343_() - pos.m_123343_()) <= accuracy) {
                LinkedList<BlockPos> nodes = new LinkedList<>();
                for (BlockPos b = at; !b.equals(start); b = from.get(b)) nodes.addFirst(b);
                return new Path(nodes, pos, true);
            }
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos n = at.m_121945_(d);
                if (solid(n)) { if (solid(at.m_6630_(2))) continue; n = n.m_7494_(); }
                else { if (solid(n.m_7494_())) continue; for (int fall = 0; fall < 3 && !solid(n.m_7495_()); fall++) n = n.m_7495_(); }
                double hx = n.m_123341_() - start.m_123341_(), hz = n.m_123343_() - start.m_123343_();
                if (from.size() >= 4096 || from.containsKey(n) || hx * hx + hz * hz > range * range || !standable(n)) continue;
                from.put(n, at); open.add(n);
            }
        }
        return new Path(List.of(), pos, false);
    }
    /** On level ground, every block on the straight line from the mob to n is standable: the mob may go straight there. */
    private boolean straight(BlockPos n) {
        if (n.m_123342_() != f_26494_.m_20183_().m_123342_()) return false;
        Vec3 at = f_26494_.m_20182_(); double dx = n.m_123341_() + 0.5 - at.f_82479_, dz = n.m_123343_() + 0.5 - at.f_82481_;
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dz * dz) * 2);
        for (int i = 1, y = n.m_123342_(); i <= steps; i++) { // each block the line may cross, corners included
            double px = at.f_82479_ + dx * (i - 1) / steps, pz = at.f_82481_ + dz * (i - 1) / steps, qx = at.f_82479_ + dx * i / steps, qz = at.f_82481_ + dz * i / steps;
            if (!standable(BlockPos.m_274561_(qx, y, qz)) || !standable(BlockPos.m_274561_(qx, y, pz)) || !standable(BlockPos.m_274561_(px, y, qz))) return false;
        }
        return true;
    }
    private boolean standable(BlockPos b) { return solid(b.m_7495_()) && !solid(b) && !solid(b.m_7494_()); }
    private boolean solid(BlockPos p) { return f_26494_.m_9236_().m_8055_(p).isSolidStandIn(); }
    public Path m_26524_(double x, double y, double z, int accuracy) { return m_7864_(BlockPos.m_274561_(x, y, z), accuracy); }
    public boolean m_26519_(double x, double y, double z, double speed) {
        Path p = m_7864_(BlockPos.m_274561_(x, y, z), 1);
        if (p == null || !p.m_77403_()) return false;
        this.path = p; this.next = 0; this.follow = null; this.target = new Vec3(x, y, z); this.speed = speed; return true;
    }
    public boolean m_5624_(Entity e, double speed) {
        if (!m_26519_(e.m_20185_(), e.m_20186_(), e.m_20189_(), speed)) return false;
        this.follow = e; return true;
    }
    public boolean m_26536_(Path p, double speed) {
        if (p == null || !p.m_77403_()) { path = null; target = null; return false; }
        BlockPos t = p.m_77406_(); this.path = p; this.next = 0; this.follow = null; this.target = Vec3.m_82539_(t); this.speed = speed; return true;
    }
    public boolean m_26571_() { return target == null; }
    public void m_26573_() { target = null; follow = null; path = null; }
    public void m_7638_() {
        if (target == null) return;
        if (follow != null) { if (!follow.m_6084_() || follow.m_9236_() != f_26494_.m_9236_()) { m_26573_(); return; } target = follow.m_20182_(); }
        List<BlockPos> nodes = path == null ? List.of() : path.nodesStandIn();
        while (next + 1 < nodes.size() && straight(nodes.get(next + 1))) next++;
        for (; next < nodes.size(); next++) { BlockPos n = nodes.get(next); if (!step(f_26494_, n.m_123341_() + 0.5, n.m_123342_(), n.m_123343_() + 0.5, speed, false, 0.3)) return; }
        double close = follow != null ? Math.max(1.0, (f_26494_.m_20205_() + follow.m_20205_()) * 0.75) : 0.5;
        if (step(f_26494_, target.f_82479_, target.f_82480_, target.f_82481_, speed, flying(), close) && follow == null) m_26573_();
    }
    /** One straight step toward (x,y,z); true when within `close` blocks. Ground mobs step up one block, not more. */
    public static boolean step(Mob mob, double x, double y, double z, double modifier, boolean fly, double close) {
        double dx = x - mob.m_20185_(), dy = y - mob.m_20186_(), dz = z - mob.m_20189_();
        double dist = fly ? Math.sqrt(dx * dx + dy * dy + dz * dz) : Math.sqrt(dx * dx + dz * dz);
        if (dist <= close) return true;
        double v = Math.min(dist - close * 0.5, Math.max(0.02, mob.m_21133_(Attributes.f_22279_) * modifier));
        double sx = dx / dist * v, sz = dz / dist * v, sy = fly ? dy / dist * v : 0;
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875D) - 90.0F;
        mob.m_146922_(yaw); mob.m_5618_(yaw); mob.m_5616_(yaw);
        if (!fly) {
            BlockPos ahead = BlockPos.m_274561_(mob.m_20185_() + sx, mob.m_20186_() + 0.01, mob.m_20189_() + sz);
            if (!ahead.equals(mob.m_20183_()) && mob.m_9236_().m_8055_(ahead).isSolidStandIn()) { // a block it stands in does not hold it
                if (mob.m_9236_().m_8055_(ahead.m_7494_()).isSolidStandIn() || mob.m_9236_().m_8055_(ahead.m_6630_(2)).isSolidStandIn()) return false;
                mob.m_6034_(mob.m_20185_(), ahead.m_123342_() + 1, mob.m_20189_());
            }
        }
        mob.m_6478_(MoverType.SELF, new Vec3(sx, sy, sz));
        return false;
    }
}
