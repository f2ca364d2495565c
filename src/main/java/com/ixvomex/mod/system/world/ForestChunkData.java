/*
 * Keeps three sets of keys per level, recording which chunks, arenas and landmarks are done, and
 * keeps them across restarts through SavedData. Callers check an is… method and call the matching
 * mark… method after generating. Each mark flags the data dirty so the sets are written at the
 * next save. get returns the level's instance, either loaded from the stored tag or newly created
 * and empty.
 */
package com.ixvomex.mod.system.world;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists which chunks have already been decorated,
 * and which arenas and landmarks have been generated.
 */
public class ForestChunkData extends SavedData {

    private static final String DATA_NAME = "ixvomex_forest_chunks";

    /**
     * Synchronized wrappers lock each single add or contains call, but iterating a set requires
     * holding that set's own lock, as the save method does.
     */
    private final Set<Long> decoratedChunks = Collections.synchronizedSet(new HashSet<>());
    private final Set<Long> decoratedArenas = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> decoratedLandmarks = Collections.synchronizedSet(new HashSet<>());

    public boolean isDecorated(long chunkKey) {
        return decoratedChunks.contains(chunkKey);
    }

    /**
     * Adding a key that is already present leaves the set unchanged but still flags the data
     * dirty.
     */
    public void markDecorated(long chunkKey) {
        decoratedChunks.add(chunkKey);
        m_77762_();
    }

    public boolean isArenaGenerated(long arenaKey) {
        return decoratedArenas.contains(arenaKey);
    }

    public void markArenaGenerated(long arenaKey) {
        decoratedArenas.add(arenaKey);
        m_77762_();
    }

    public boolean isLandmarkGenerated(String key) {
        return decoratedLandmarks.contains(key);
    }

    public void markLandmarkGenerated(String key) {
        decoratedLandmarks.add(key);
        m_77762_();
    }

    // ---- Serialization ----

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        long[] chunkArray;
        // Each set is copied while holding its own lock, because iterating a synchronized set
        // without the lock can collide with a concurrent add.
        synchronized (decoratedChunks) {
            chunkArray = new long[decoratedChunks.size()];
            int i = 0;
            for (long key : decoratedChunks) {
                chunkArray[i++] = key;
            }
        }
        long[] arenaArray;
        synchronized (decoratedArenas) {
            arenaArray = new long[decoratedArenas.size()];
            int i = 0;
            for (long key : decoratedArenas) {
                arenaArray[i++] = key;
            }
        }
        String landmarkStr;
        synchronized (decoratedLandmarks) {
            // Landmarks are stored as one comma-joined string. Because load splits on commas, a
            // key comes back as a single entry only if it contains no comma.
            landmarkStr = String.join(",", decoratedLandmarks);
        }
        tag.m_128388_("DecoratedChunks", chunkArray);
        tag.m_128388_("DecoratedArenas", arenaArray);
        tag.m_128359_("DecoratedLandmarks", landmarkStr);
        return tag;
    }

    public static ForestChunkData load(CompoundTag tag) {
        ForestChunkData data = new ForestChunkData();
        // Each key is read only if present, so a tag that lacks one loads with that set empty.
        if (tag.m_128441_("DecoratedChunks")) {
            long[] chunks = tag.m_128467_("DecoratedChunks");
            for (long key : chunks) {
                data.decoratedChunks.add(key);
            }
        }
        if (tag.m_128441_("DecoratedArenas")) {
            long[] arenas = tag.m_128467_("DecoratedArenas");
            for (long key : arenas) {
                data.decoratedArenas.add(key);
            }
        }
        if (tag.m_128441_("DecoratedLandmarks")) {
            String landmarks = tag.m_128461_("DecoratedLandmarks");
            // An empty set is saved as an empty string, and splitting that would yield one empty
            // entry, so the empty case is skipped to keep the set empty.
            if (!landmarks.isEmpty()) {
                for (String l : landmarks.split(",")) {
                    data.decoratedLandmarks.add(l);
                }
            }
        }
        return data;
    }

    public static ForestChunkData get(ServerLevel level) {
        // Passes load for an existing stored tag and the no-argument constructor for a fresh
        // instance, both under DATA_NAME.
        return level.m_8895_().m_164861_(
                ForestChunkData::load,
                ForestChunkData::new,
                DATA_NAME
        );
    }

    /**
     * Counts decorated chunks only; arenas and landmarks are not included.
     */
    public int getDecoratedCount() {
        return decoratedChunks.size();
    }
}
