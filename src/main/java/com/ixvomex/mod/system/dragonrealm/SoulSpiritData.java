package com.ixvomex.mod.system.dragonrealm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * A player's bonded Soul Spirits: 3 base slots, +1 per 3 body reformation stages, capped at 6.
 */
public class SoulSpiritData {

    public static final int BASE_SLOTS = 3;
    public static final int MAX_SLOTS = 6;

    private final List<SoulSpirit> spirits = new ArrayList<>();

    /**
     * Returns the live list. Adding through it skips the slot cap in contract.
     */
    public List<SoulSpirit> getSpirits() { return spirits; }
    public int count() { return spirits.size(); }

    /** Slot cap grows with body reformation: base 3, +1 per 3 stages, max 6. */
    public static int slotsFor(int bodyReformationStage) {
        // Stages 0–2 give 3 slots, 3–5 give 4, and 9 or more give the cap of 6.
        return Math.min(MAX_SLOTS, BASE_SLOTS + bodyReformationStage / 3);
    }

    public boolean hasFreeSlot(int bodyReformationStage) {
        // Only gates new contracts. If the cap drops, spirits already held are kept.
        return spirits.size() < slotsFor(bodyReformationStage);
    }

    /**
     * Contract a spirit into this player's spirit slots.
     * Returns false if the spirit is null or no slot is free.
     */
    public boolean contract(SoulSpirit spirit, int bodyReformationStage) {
        if (spirit == null) return false;
        if (!hasFreeSlot(bodyReformationStage)) return false;
        // Duplicates are not checked, so the same beast can fill several slots.
        spirits.add(spirit);
        return true;
    }

    /** The spirit at {@code index}, or null if out of range. */
    public SoulSpirit get(int index) {
        return (index >= 0 && index < spirits.size()) ? spirits.get(index) : null;
    }

    public boolean release(int index) {
        if (index < 0 || index >= spirits.size()) return false;
        // Later spirits shift down one index, so slot numbers used by cast change.
        spirits.remove(index);
        return true;
    }

    /** Flat stat weight from all spirits, scaled by role (sum of SoulSpirit.statWeight). */
    public float totalStatWeight() {
        float sum = 0;
        for (SoulSpirit s : spirits) sum += s.statWeight();
        return sum;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        ListTag list = new ListTag();
        for (SoulSpirit s : spirits) list.add(s.save());
        t.m_128365_("spirits", list);
        return t;
    }

    public void load(CompoundTag t) {
        // Cleared first, so a null tag leaves the player with no spirits.
        spirits.clear();
        if (t == null) return;
        // Only a list of compound tags (NBT type id 10) is read.
        ListTag list = t.m_128437_("spirits", 10);
        for (int i = 0; i < list.size(); i++) spirits.add(SoulSpirit.load(list.m_128728_(i)));
    }

    public void clear() { spirits.clear(); }
}
