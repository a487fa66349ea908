/*
 * Moves a companion to a tactical spot near its player, either away from a close threat or, for
 * Rick in lead mode, ahead of a moving player. move runs only when several conditions hold,
 * including a shared level, a follow, lead or guard mode and downward gravity, and it re-plans
 * only every ten ticks. It picks a wanted point, asks retreat for the best reachable spot around
 * it, and starts navigation there. The outcome is stored in companion.tacticalMoving, which the
 * ticks between re-plans keep reporting.
 */
package dev.gallevo;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class CompanionTactics {
  public static boolean move(MortyCompanion companion, ServerPlayer player) {
    if (companion.m_20159_() || player.m_20159_() || companion.m_9236_() != player.m_9236_()
        || !(companion.mode().equals("follow") || companion.mode().equals("lead") || companion.mode().equals("guard"))
        || companion instanceof RickCompanion rick && FootJourney.active(rick) || GravityBridge.direction(player) != Direction.DOWN) return false;
    // Re-plan only every ten ticks; in between keep reporting the running tactical move.
    if (companion.f_19797_ % 10 != 0) return companion.tacticalMoving && !companion.m_21573_().m_26571_();
    // Cleared before re-planning, so the flag is true afterwards only if this pass starts a new
    // move.
    companion.tacticalMoving = false;
    boolean rick = companion.isRick();
    // The nearest living, visible monster within 16 blocks is the threat.
    List<Monster> enemies = companion.m_9236_().m_6443_(Monster.class, companion.m_20191_().m_82400_(16),
        m -> m.m_6084_() && companion.m_142582_(m));
    Monster threat = enemies.stream().min(Comparator.comparingDouble(companion::m_20280_)).orElse(null);
    Vec3 wanted = null;
    // The companion retreats when its health is under 9 for Rick or 14 otherwise; a non-Rick
    // companion also retreats when the threat is within 5 blocks (squared distance under 25), when
    // m_21233_ on the threat exceeds 45, or when it is a creeper.
    if (threat != null && (companion.m_21223_() < (rick ? 9 : 14) || !rick
        && (companion.m_20280_(threat) < 25 || threat.m_21233_() > 45 || threat instanceof Creeper))) {
      Vec3 away = player.m_20182_().m_82546_(threat.m_20182_());
      // The point lies on the far side of the player from the threat, flattened to horizontal and
      // 3 blocks out for Rick or 4 otherwise; a threat 6 blocks east of the player puts it 4
      // blocks west.
      wanted = player.m_20182_().m_82549_(new Vec3(away.f_82479_, 0, away.f_82481_).m_82541_().m_82490_(rick ? 3 : 4));
    } else if (threat == null && rick && companion.mode().equals("lead") && player.m_20184_().m_165925_() > .002) {
      Vec3 v = player.m_20184_();
      // With no threat, Rick leading a moving player aims 3 blocks ahead along the player's
      // horizontal motion.
      wanted = player.m_20182_().m_82549_(new Vec3(v.f_82479_, 0, v.f_82481_).m_82541_().m_82490_(3));
    }
    if (wanted == null) return false;
    if (companion.f_19797_ % 10 != 0 && !companion.m_21573_().m_26571_()) return true;
    Vec3 safe = retreat(companion, player, wanted, threat);
    // Spots under about 1.41 blocks away (squared distance 2) are not worth a new move.
    if (safe == null || companion.m_20238_(safe) < 2) return false;
    // Ordinary Morties move a little faster than Rick here.
    companion.tacticalMoving = companion.m_21573_().m_26519_(safe.f_82479_, safe.f_82480_, safe.f_82481_, rick ? 1.05 : 1.15);
    return companion.tacticalMoving;
  }

  static Vec3 retreat(MortyCompanion companion, ServerPlayer player, Vec3 wanted, Monster threat) {
    // The score starts at the lowest double, so the first accepted candidate always wins; null
    // comes back when no candidate passes.
    Vec3 best = null; double score = -Double.MAX_VALUE;
    // The steps of 3 give nine candidates, with x and z each taken from -3, 0 and 3.
    for (int x = -3; x <= 3; x += 3) for (int z = -3; z <= 3; z += 3) {
      // Candidate spots on a 3-block grid around the wanted point, kept within 12 blocks of the player.
      Vec3 at = TravelSystem.nearby(player.m_284548_(), wanted.m_82520_(x, 0, z), false, 1);
      if (at == null || at.m_82557_(player.m_20182_()) > 144) continue;
      BlockPos feet = BlockPos.m_274446_(at);
      boolean hot = false;
      // Scans the 3 by 2 by 3 box from one block below the feet up to feet level and rejects the
      // spot if any of the four listed blocks is in it.
      for (BlockPos q : BlockPos.m_121940_(feet.m_7918_(-1, -1, -1), feet.m_7918_(1, 0, 1))) {
        BlockState state = companion.m_9236_().m_8055_(q);
        hot |= state.m_60713_(Blocks.f_49991_) || state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50450_) || state.m_60713_(Blocks.f_50683_);
      }
      if (hot) continue;
      // A candidate also needs a path to its feet block that passes m_77403_.
      Path path = companion.m_21573_().m_7864_(feet, 0); if (path == null || !path.m_77403_()) continue;
      // With no threat, the spot nearest the wanted point wins; with a threat, the score is
      // squared distance from the threat minus 0.35 times squared distance to the player, e.g. 64
      // and 9 give 64 - 3.15 = 60.85.
      double value = threat == null ? -at.m_82557_(wanted) : at.m_82557_(threat.m_20182_()) - .35 * at.m_82557_(player.m_20182_());
      if (value > score) { score = value; best = at; }
    }
    return best;
  }
}
