/*
 * Keeps a list of placed structures together with a region index, so a chunk lookup only scans
 * entries near that chunk. addStructure and the tag constructor both append to the list and pass
 * each entry to indexStructure, which files it under every 512-block region its padded square
 * touches. getStructuresForChunk reads one region bucket and filters it with overlapsChunk.
 */
package com.ixvomex.mod.system.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Registry of placed premade structures, indexed by region so that chunk
 * generation can look up the structures overlapping a chunk.
 * 
 * Stored in level data so it persists across restarts.
 */
public class StructureRegistry extends SavedData {
    /**
     * Key passed to the storage lookup in get; saved entries are found again only under this same
     * name.
     */
    private static final String DATA_NAME = "ixvomex_structures";
    private static final int REGION_SHIFT = 5;
    
    // Structure record
    public record PlacedStructure(
        int centerX, int centerY, int centerZ,
        int radius,
        String type,        // e.g. "TANG_SECT"
        String subType,     // e.g. "MAIN"
        long seed             // Generation seed
    ) {
        /**
         * Clamps the centre to the chunk's 16x16 block square to find its nearest point, then
         * compares the squared distance with (radius + 16) squared, so a chunk counts up to 16
         * blocks past the radius. Example: centre (100, 40), radius 36, chunk min (64, 0): nearest
         * point (79, 15), dx 21, dz 25, 441 + 625 = 1066 <= 2704, so it overlaps.
         */
        public boolean overlapsChunk(int chunkMinX, int chunkMinZ) {
            int chunkMaxX = chunkMinX + 15;
            int chunkMaxZ = chunkMinZ + 15;
            int closestX = Math.max(chunkMinX, Math.min(centerX, chunkMaxX));
            int closestZ = Math.max(chunkMinZ, Math.min(centerZ, chunkMaxZ));
            int dx = centerX - closestX;
            int dz = centerZ - closestZ;
            return dx * dx + dz * dz <= (radius + 16) * (radius + 16);
        }
        
        /**
         * Keys written here must match the ones fromNBT reads.
         */
        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("CX", centerX);
            tag.m_128405_("CY", centerY);
            tag.m_128405_("CZ", centerZ);
            tag.m_128405_("Radius", radius);
            tag.m_128359_("Type", type);
            tag.m_128359_("SubType", subType);
            tag.m_128356_("Seed", seed);
            return tag;
        }
        
        public static PlacedStructure fromNBT(CompoundTag tag) {
            return new PlacedStructure(
                tag.m_128451_("CX"), tag.m_128451_("CY"), tag.m_128451_("CZ"),
                tag.m_128451_("Radius"),
                tag.m_128461_("Type"),
                tag.m_128461_("SubType"),
                tag.m_128454_("Seed")
            );
        }
    }
    
    // Storage: all structures, plus an index keyed by regionKey
    private final List<PlacedStructure> structures = new ArrayList<>();
    /**
     * A structure is held once in structures and once in every region bucket it touches, always as
     * the same record instance.
     */
    private final Map<Long, List<PlacedStructure>> regionIndex = new HashMap<>();
    
    public StructureRegistry() {}
    
    /**
     * Only the flat list is saved, so the index is rebuilt here entry by entry.
     */
    public StructureRegistry(CompoundTag tag) {
        if (tag.m_128441_("Structures")) {
            ListTag list = tag.m_128437_("Structures", 10);
            for (int i = 0; i < list.size(); i++) {
                PlacedStructure s = PlacedStructure.fromNBT(list.m_128728_(i));
                structures.add(s);
                indexStructure(s);
            }
        }
    }
    
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (PlacedStructure s : structures) list.add(s.toNBT());
        tag.m_128365_("Structures", list);
        return tag;
    }
    
    /**
     * Nothing checks for duplicates: adding an equal record again stores and indexes it a second
     * time.
     */
    public void addStructure(PlacedStructure structure) {
        structures.add(structure);
        indexStructure(structure);
        m_77762_();
    }
    
    private void indexStructure(PlacedStructure s) {
        // Index into regions (32 chunks = 512 blocks)
        int minBlockX = s.centerX - s.radius - 16;
        // Pads the box by radius + 16, the same margin overlapsChunk uses, so every chunk that
        // test accepts lies in a region this structure is filed under.
        int maxBlockX = s.centerX + s.radius + 16;
        int minBlockZ = s.centerZ - s.radius - 16;
        int maxBlockZ = s.centerZ + s.radius + 16;
        
        // Block to chunk (>> 4), then chunk to region (>> 5); arithmetic shifts floor negatives
        // too. Example: centreX 1000 with radius 36 spans blocks 948..1052, chunks 59..65, regions
        // 1..2.
        int minRX = (minBlockX >> 4) >> 5;
        int maxRX = (maxBlockX >> 4) >> 5;
        int minRZ = (minBlockZ >> 4) >> 5;
        int maxRZ = (maxBlockZ >> 4) >> 5;
        
        for (int rx = minRX; rx <= maxRX; rx++) {
            for (int rz = minRZ; rz <= maxRZ; rz++) {
                // Region X fills the high 32 bits and Z, masked to 32 unsigned bits, the low half,
                // so a negative Z cannot sign-extend over X; rx 1, rz -1 gives 0x00000001FFFFFFFF.
                long regionKey = ((long) rx << 32) | (rz & 0xFFFFFFFFL);
                regionIndex.computeIfAbsent(regionKey, k -> new ArrayList<>()).add(s);
            }
        }
    }
    
    /**
     * Get all structures that overlap with a given chunk.
     */
    public List<PlacedStructure> getStructuresForChunk(int chunkMinX, int chunkMinZ) {
        // The arguments are block coordinates; any block inside the chunk yields the same region.
        int chunkX = chunkMinX >> 4;
        int chunkZ = chunkMinZ >> 4;
        int regionX = chunkX >> 5;
        int regionZ = chunkZ >> 5;
        long regionKey = ((long) regionX << 32) | (regionZ & 0xFFFFFFFFL);
        
        // Only the chunk's own region is read; the padding in indexStructure ensures any structure
        // overlapsChunk accepts was filed there.
        List<PlacedStructure> candidates = regionIndex.get(regionKey);
        // A miss returns the shared immutable empty list, while a hit returns a new ArrayList.
        if (candidates == null || candidates.isEmpty()) return Collections.emptyList();
        
        List<PlacedStructure> result = new ArrayList<>();
        for (PlacedStructure s : candidates) {
            if (s.overlapsChunk(chunkMinX, chunkMinZ)) {
                result.add(s);
            }
        }
        return result;
    }
    
    /**
     * Returns the registry's own list, not a copy; additions belong in addStructure so regionIndex
     * stays in step.
     */
    public List<PlacedStructure> getAllStructures() {
        return structures;
    }
    
    /**
     * The same constructor reference resolves to the tag constructor or the no-argument one by
     * each parameter's functional type, so saved entries are loaded when present and an empty
     * registry is made otherwise.
     */
    public static StructureRegistry get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            StructureRegistry::new,
            StructureRegistry::new,
            DATA_NAME
        );
    }
}
