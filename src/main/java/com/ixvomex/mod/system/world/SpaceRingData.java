/*
 * Keeps one room record per player UUID in server-wide saved data, with the rooms laid out in a
 * row along X. getOrCreateRoom gives a new player the next index and dimensions based on tier,
 * upgradeRoom replaces those dimensions under the same index, and markGenerated sets the generated
 * flag, each calling m_77762_ after a change. getRoomCenter derives a position from the index, and
 * get fetches the shared instance under DATA_NAME.
 */
package com.ixvomex.mod.system.world;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 空间戒指数据 — 每个玩家在服务端存储一块独立空间
 * 使用 SavedData 持久化
 */
public class SpaceRingData extends SavedData {

    private static final String DATA_NAME = "ixvomex_space_rings";
    /**
     * Gap on X between room centres, so the room with index 3 sits at x = 600.
     */
    private static final int ROOM_SPACING = 200;

    public record PlayerRoom(int index, int tier, int roomSize, int roomHeight, boolean generated) {}

    private final Map<UUID, PlayerRoom> rooms = new HashMap<>();
    /**
     * Only increases and is saved with the rooms, so indices stay unique across restarts.
     */
    private int nextIndex = 0;

    public SpaceRingData() {}

    public SpaceRingData(CompoundTag tag) {
        this.nextIndex = tag.m_128451_("NextIndex");
        if (tag.m_128441_("Rooms")) {
            // Type 10 selects compound entries, and when Rooms is absent the map stays empty.
            // These keys must match the ones written in m_7176_.
            ListTag list = tag.m_128437_("Rooms", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                UUID uuid = entry.m_128342_("UUID");
                rooms.put(uuid, new PlayerRoom(
                    entry.m_128451_("Index"),
                    entry.m_128451_("Tier"),
                    entry.m_128451_("Size"),
                    entry.m_128451_("Height"),
                    entry.m_128471_("Generated")
                ));
            }
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("NextIndex", nextIndex);
        ListTag list = new ListTag();
        for (Map.Entry<UUID, PlayerRoom> entry : rooms.entrySet()) {
            CompoundTag roomTag = new CompoundTag();
            roomTag.m_128362_("UUID", entry.getKey());
            roomTag.m_128405_("Index", entry.getValue().index);
            roomTag.m_128405_("Tier", entry.getValue().tier);
            roomTag.m_128405_("Size", entry.getValue().roomSize);
            roomTag.m_128405_("Height", entry.getValue().roomHeight);
            roomTag.m_128379_("Generated", entry.getValue().generated);
            list.add(roomTag);
        }
        tag.m_128365_("Rooms", list);
        return tag;
    }

    /**
     * An existing room is returned unchanged whatever tier is passed.
     */
    public PlayerRoom getOrCreateRoom(UUID playerUUID, int tier) {
        PlayerRoom existing = rooms.get(playerUUID);
        if (existing != null) return existing;

        int[] sizes = {10, 20, 30, 50};
        int[] heights = {5, 8, 12, 16};
        // Clamps the tier into the array range: tier 2 gives size 20 and height 8, tier 0 gives 10
        // and 5, and tier 9 gives 50 and 16, though the record keeps the raw tier.
        int tierIndex = Math.max(0, Math.min(3, tier - 1));
        PlayerRoom room = new PlayerRoom(nextIndex, tier, sizes[tierIndex], heights[tierIndex], false);
        rooms.put(playerUUID, room);
        nextIndex++;
        m_77762_();
        return room;
    }

    public boolean upgradeRoom(UUID playerUUID, int newTier) {
        PlayerRoom existing = rooms.get(playerUUID);
        if (existing == null) return false;
        // Only a strictly higher tier counts, even when the dimensions stay the same: going from 4
        // to 5 succeeds and keeps size 50 and height 16.
        if (newTier <= existing.tier) return false;
        int[] sizes = {10, 20, 30, 50};
        int[] heights = {5, 8, 12, 16};
        int tierIndex = Math.max(0, Math.min(3, newTier - 1));
        // Keeps the index so the room centre does not move, and resets generated to false.
        rooms.put(playerUUID, new PlayerRoom(
            existing.index, newTier, sizes[tierIndex], heights[tierIndex], false
        ));
        m_77762_();
        return true;
    }

    public void markGenerated(UUID playerUUID) {
        PlayerRoom room = rooms.get(playerUUID);
        // Records are immutable, so the flag is set by replacing the entry, and a missing or
        // already generated room causes no change.
        if (room != null && !room.generated) {
            rooms.put(playerUUID, new PlayerRoom(
                room.index, room.tier, room.roomSize, room.roomHeight, true
            ));
            m_77762_();
        }
    }

    public BlockPos getRoomCenter(UUID playerUUID) {
        PlayerRoom room = rooms.get(playerUUID);
        // Returns null when the player has no room. Otherwise Y is fixed at 64 and Z at 0.
        if (room == null) return null;
        int x = room.index * ROOM_SPACING;
        return new BlockPos(x, 64, 0);
    }

    public PlayerRoom getRoom(UUID playerUUID) {
        return rooms.get(playerUUID);
    }

    public static SpaceRingData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
            .m_164861_(SpaceRingData::new, SpaceRingData::new, DATA_NAME);
    }
}
