// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    private static int nextId = 1;
    private final EntityType<?> type;
    private Level level;
    private final int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private float width = 0.6f, height = 1.8f;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private final Set<String> tags = new HashSet<>();
    private Component customName;
    private boolean customNameVisible, invulnerable, glowing, shiftKeyDown;
    private int remainingFireTicks;
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private Map<ResourceLocation, ICapabilityProvider> capabilities;
    private boolean capabilitiesValid = true;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    // invulnerableTime: the stand-in keeps no hurt immunity, so this is only stored
    public int f_19802_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public boolean f_19864_;
    public boolean f_19794_;
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        if (type != null) setDimensions(type.width, type.height);
        m_8097_();
    }
    // stand-in plumbing: the entity's box size, and the level it is put in
    protected void setDimensions(float width, float height) {
        this.width = width;
        this.height = height;
    }
    public void setLevel(Level level) { this.level = level; }
    protected void m_8097_() {}
    public void m_7380_(CompoundTag tag) {}
    public void m_7378_(CompoundTag tag) {}
    // Only horizontal motion is applied: the stand-in has no gravity or collisions.
    public void m_8119_() {
        f_19797_++;
        if (remainingFireTicks > 0) remainingFireTicks--;
        m_6034_(x + deltaMovement.f_82479_, y, z + deltaMovement.f_82481_);
        // Motion is cleared after a single tick, whereas the game keeps it and lets drag and
        // friction wear it down.
        deltaMovement = Vec3.f_82478_;
    }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public MinecraftServer m_20194_() { return level.m_7654_(); }
    public DamageSources m_269291_() { return DAMAGE_SOURCES; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public String m_20149_() { return uuid.toString(); }
    public Set<String> m_19880_() { return tags; }
    /**
     * Unlike the game, this stub sets no limit on the number of tags; the game refuses a new tag
     * once an entity already holds 1024.
     */
    public boolean m_20049_(String tag) { return tags.add(tag); }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20188_() { return y + height * 0.85f; }
    public int m_146903_() { return (int) Math.floor(x); }
    public int m_146907_() { return (int) Math.floor(z); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public Direction m_6350_() {
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public void m_5997_(double dx, double dy, double dz) { deltaMovement = deltaMovement.m_82520_(dx, dy, dz); }
    public float m_20205_() { return width; }
    public float m_20206_() { return height; }
    public AABB m_20191_() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public double m_20275_(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }
    public Component m_7755_() { return customName != null ? customName : type == null ? Component.m_237113_("entity") : MutableComponent.translatable("entity." + type.id.replace(':', '.')); }
    public Component m_5446_() { return m_7755_(); }
    public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_6593_(Component name) { customName = name; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    /**
     * The game returns the visibility flag alone, even when no custom name is set; this stub also
     * requires a name.
     */
    public boolean m_6052_() { return customNameVisible && customName != null; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean m_20147_() { return invulnerable; }
    public void m_146915_(boolean glowing) { this.glowing = glowing; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    /**
     * This always returns false in this stub, whereas the game reads an invisibility flag that can
     * be set on any entity.
     */
    public boolean m_20145_() { return false; }
    /**
     * Fire in this stub only counts down. In the game, burning deals damage once a second, and
     * fire protection on a living entity shortens the burn.
     */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    /**
     * This always returns false in this stub, whereas the game compares the two entities' teams.
     */
    public boolean m_7307_(Entity other) { return false; }
    /**
     * This plays nothing in this stub; the game plays the sound at the entity's position unless
     * the entity is silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6084_() { return removalReason == null; }
    public boolean m_213877_() { return removalReason != null; }
    public void m_142687_(RemovalReason reason) {
        removalReason = reason;
        invalidateCaps();
    }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_6452_(net.minecraft.server.level.ServerPlayer player) {}
    public void m_6457_(net.minecraft.server.level.ServerPlayer player) {}
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32060_();
        level.m_7967_(item);
        return item;
    }
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return getCapability(cap, null); }
    // Providers are gathered once, from AttachCapabilitiesEvent, at the first query.
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (capabilities == null) {
            capabilities = new LinkedHashMap<>();
            // Forge posts this event while the entity is being constructed, not at the first
            // capability query, so here handlers run later than they would in the game.
            AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
            MinecraftForge.EVENT_BUS.post(event);
            capabilities.putAll(event.getCapabilities());
        }
        if (!capabilitiesValid) return LazyOptional.empty();
        for (ICapabilityProvider p : capabilities.values()) {
            LazyOptional<T> found = p.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }
    // A removed entity hands out no capabilities until revived.
    public void invalidateCaps() { capabilitiesValid = false; }
    public void reviveCaps() { capabilitiesValid = true; }
}
