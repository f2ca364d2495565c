// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;
        Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
    private final List<Wrapped> goals = new ArrayList<>();
    public void m_25352_(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new Wrapped(priority, goal));
    }
    // full: stop/start goals and tick all running ones; otherwise tick only those that need every tick.
    public void tick(boolean full) {
        if (full) {
            for (Wrapped w : goals) if (w.running && !w.goal.m_8045_()) stop(w);
            Map<Goal.Flag, Wrapped> locks = new EnumMap<>(Goal.Flag.class);
            for (Wrapped w : goals) if (w.running) for (Goal.Flag f : w.goal.m_7684_()) locks.put(f, w);
            for (Wrapped w : goals) {
                if (w.running || !free(w, locks) || !w.goal.m_8036_()) continue;
                for (Goal.Flag f : w.goal.m_7684_()) {
                    Wrapped old = locks.put(f, w);
                    if (old != null && old.running) stop(old);
                }
                w.running = true;
                w.goal.m_8056_();
            }
        }
        for (Wrapped w : new ArrayList<>(goals)) if (w.running && (full || w.goal.m_183429_())) w.goal.m_8037_();
    }
    // A goal may start when every flag it needs is unheld or held by a lower-priority goal.
    private static boolean free(Wrapped w, Map<Goal.Flag, Wrapped> locks) {
        for (Goal.Flag f : w.goal.m_7684_()) {
            Wrapped holder = locks.get(f);
            if (holder != null && holder.running && holder.priority <= w.priority) return false;
        }
        return true;
    }
    private static void stop(Wrapped w) {
        w.running = false;
        w.goal.m_8041_();
    }
}
