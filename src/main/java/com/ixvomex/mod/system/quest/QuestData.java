/*
 * Tracks one holder's quest state as two lists: active quests, each with a progress counter, and
 * the ids of quests already claimed. accept adds a quest; progress and setProgress move its
 * counter toward the target and report the moment it is first reached; claim then moves the
 * finished quest from the active list to the completed list. save and load write and rebuild both
 * lists under the "Active" and "Completed" keys, and load replaces whatever was held before.
 */
package com.ixvomex.mod.system.quest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Quest progress: the currently active quests and the ids of completed ones.
 */
public class QuestData {

    /**
     * Holds one accepted quest's counter against its goal. It counts as complete once progress
     * reaches target, so a target of zero or below is complete from the start.
     */
    public static class ActiveQuest {
        public final String id;
        public int progress;
        public final int target;
        public ActiveQuest(String id, int target) { this.id = id; this.progress = 0; this.target = target; }
        public ActiveQuest(String id, int progress, int target) { this.id = id; this.progress = progress; this.target = target; }
        public boolean isComplete() { return progress >= target; }
        /**
         * The keys written here are the ones fromNBT reads back, so renaming one side alone loses
         * that field on reload.
         */
        public CompoundTag toNBT() { CompoundTag t = new CompoundTag(); t.m_128359_("Id", id); t.m_128405_("Progress", progress); t.m_128405_("Target", target); return t; }
        public static ActiveQuest fromNBT(CompoundTag t) { return new ActiveQuest(t.m_128461_("Id"), t.m_128451_("Progress"), t.m_128451_("Target")); }
    }

    private final List<ActiveQuest> active = new ArrayList<>();
    private final List<String> completed = new ArrayList<>();

    private static final int MAX_ACTIVE = 3;

    /**
     * Rejects an id that was already claimed, any id when three quests are active, and an id that
     * is already active. For example, with three quests active a fourth is refused even if it is
     * new.
     */
    public boolean accept(String id, int target) {
        if (completed.contains(id)) return false;
        if (active.size() >= MAX_ACTIVE) return false;
        for (ActiveQuest q : active) if (q.id.equals(id)) return false;
        active.add(new ActiveQuest(id, target));
        return true;
    }

    public ActiveQuest get(String id) {
        for (ActiveQuest q : active) if (q.id.equals(id)) return q;
        return null;
    }

    public boolean hasActive(String id) { return get(id) != null; }
    public boolean isCompleted(String id) { return completed.contains(id); }
    public int activeCount() { return active.size(); }
    /**
     * Returns the live list rather than a copy, so changes made through it alter this object and
     * what save writes.
     */
    public List<ActiveQuest> getActive() { return active; }

    public boolean progress(String id, int amount) {
        ActiveQuest q = get(id);
        if (q == null) return false;
        boolean wasComplete = q.isComplete();
        // Caps progress at the target, e.g. 18 + 5 with target 20 stores 20. The result is true
        // only on the call that crosses into completion, so later calls on a finished quest return
        // false.
        q.progress = Math.min(q.progress + amount, q.target);
        return !wasComplete && q.isComplete();
    }

    public boolean setProgress(String id, int value) {
        ActiveQuest q = get(id);
        if (q == null) return false;
        boolean wasComplete = q.isComplete();
        // The outer max means this can only raise progress. With progress 8, a value of 5 keeps 8,
        // and a value of 25 with target 20 stores 20.
        q.progress = Math.max(q.progress, Math.min(value, q.target));
        return !wasComplete && q.isComplete();
    }

    /** Move a completed quest from active to completed. */
    public boolean claim(String id) {
        // After a claim the id sits in the completed list, so accept refuses that quest from then
        // on.
        ActiveQuest q = get(id);
        if (q != null && q.isComplete()) {
            active.remove(q);
            completed.add(id);
            return true;
        }
        return false;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag activeTag = new ListTag();
        for (ActiveQuest q : active) activeTag.add(q.toNBT());
        tag.m_128365_("Active", activeTag);
        ListTag completedTag = new ListTag();
        for (String id : completed) { CompoundTag t = new CompoundTag(); t.m_128359_("Id", id); completedTag.add(t); }
        tag.m_128365_("Completed", completedTag);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Both lists are cleared first, so a tag missing either key leaves that list empty.
        active.clear();
        completed.clear();
        if (tag.m_128441_("Active")) {
            ListTag at = tag.m_128437_("Active", 10);
            for (int i = 0; i < at.size(); i++) active.add(ActiveQuest.fromNBT(at.m_128728_(i)));
        }
        if (tag.m_128441_("Completed")) {
            ListTag ct = tag.m_128437_("Completed", 10);
            for (int i = 0; i < ct.size(); i++) completed.add(ct.m_128728_(i).m_128461_("Id"));
        }
    }
}
