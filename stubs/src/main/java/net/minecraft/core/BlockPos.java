// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos {
    private final int x, y, z;
    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static BlockPos m_274446_(Vec3 v) {
        return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_);
    }
    public int m_123341_() {
        return x;
    }
    public int m_123342_() {
        return y;
    }
    public int m_123343_() {
        return z;
    }
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }
    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }
    public BlockPos m_6630_(int n) {
        return m_7918_(0, n, 0);
    }
    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }
    public BlockPos m_6625_(int n) {
        return m_7918_(0, -n, 0);
    }
    public BlockPos m_122012_() {
        return m_7918_(0, 0, -1);
    }
    public BlockPos m_122013_(int n) {
        return m_7918_(0, 0, -n);
    }
    public BlockPos m_122020_(int n) {
        return m_7918_(0, 0, n);
    }
    public BlockPos m_122025_(int n) {
        return m_7918_(-n, 0, 0);
    }
    public BlockPos m_122029_() {
        return m_7918_(1, 0, 0);
    }
    public BlockPos m_122030_(int n) {
        return m_7918_(n, 0, 0);
    }
    public BlockPos m_5484_(Direction d, int n) {
        return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n);
    }
    public int m_123333_(BlockPos o) {
        return Math.abs(x - o.x) + Math.abs(y - o.y) + Math.abs(z - o.z);
    }
    public boolean m_123314_(BlockPos o, double dist) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz < dist * dist;
    }
    // x: 26 bits, z: 26 bits, y: 12 bits
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }
    public String m_123344_() {
        return x + ", " + y + ", " + z;
    }
    public boolean equals(Object o) {
        // Only another BlockPos can be equal here, while the game's version compares equal to any
        // Vec3i with the same coordinates.
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
