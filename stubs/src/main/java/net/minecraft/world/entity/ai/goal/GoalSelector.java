// Plain stand-in for net.minecraft.world.entity.ai.goal.GoalSelector of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** Goals by priority (lower first); a goal starts when it can be used and no running goal of the same or better priority holds one of its flags. */
public class GoalSelector {
    public static final class WrappedGoal {
        final int priority; final Goal goal; boolean running;
        WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }
    private final List<WrappedGoal> goals = new ArrayList<>();
    public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); goals.sort(Comparator.comparingInt(w -> w.priority)); }
    public void m_25373_() {
        List<WrappedGoal> all = List.copyOf(goals);
        for (WrappedGoal w : all) if (w.running && !w.goal.m_8045_()) { w.goal.m_8041_(); w.running = false; }
        for (WrappedGoal w : all) {
            if (w.running || !w.goal.m_8036_()) continue;
            boolean free = true;
            for (WrappedGoal o : all) if (o != w && o.running && !java.util.Collections.disjoint(o.goal.m_7684_(), w.goal.m_7684_()) && (o.priority <= w.priority || !o.goal.m_6767_())) free = false;
            if (!free) continue;
            for (WrappedGoal o : all) if (o != w && o.running && !java.util.Collections.disjoint(o.goal.m_7684_(), w.goal.m_7684_())) { o.goal.m_8041_(); o.running = false; }
            w.running = true; w.goal.m_8056_();
        }
        for (WrappedGoal w : all) if (w.running) w.goal.m_8037_();
    }
}
