/*
 * Makes a bound ring item that moves its owner between their current location and a personal room
 * in the space ring dimension. The use handler binds the stack on first use, then checks the owner
 * and cooldown, then picks teleportIn or teleportOut depending only on the dimension the player is
 * in. The stack's tag is shared state: Owner, OwnerName and Tier are written at binding, and the
 * Return* keys are written by teleportIn and read by teleportOut. Room size, tier and generation
 * status live in SpaceRingData, and generateRoom builds the blocks the first time a room is not
 * yet generated.
 */
package com.ixvomex.mod.item;

import com.ixvomex.mod.registry.BlockRegistry;
import com.ixvomex.mod.system.world.SpaceRingData;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Space Ring.
 * Right-click to teleport into your personal dimension to store items.
 * Right-click again inside to return to where you entered.
 * Bound to the first player who uses it; other players cannot use it.
 *
 * 4 tiers, each with a larger room:
 *   Tier 1: 10×10×5  — Basic
 *   Tier 2: 20×20×8  — Enhanced
 *   Tier 3: 30×30×12 — Superior
 *   Tier 4: 50×50×16 — Legendary
 */
public class SpaceRingItem extends Item {

    /**
     * Key used both to look up the destination level and to detect whether the player is already
     * inside, so this path must match the registered dimension.
     */
    public static final ResourceKey<Level> SPACE_RING_DIM =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("ixvomex", "space_ring"));

    /**
     * Tier this item type was registered with; it is copied into the tag at binding and is the
     * fallback whenever the tag holds no usable tier.
     */
    private final int tier;

    public SpaceRingItem(int tier) {
        // Tier 3 and above get EPIC rarity and lower tiers RARE; the stack limit is one.
        super(new Item.Properties().m_41487_(1).m_41497_(tier >= 3 ? Rarity.EPIC : Rarity.RARE));
        this.tier = tier;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Everything below runs on the server only, because the casts to ServerPlayer and the tag
        // writes must not happen on the client.
        ItemStack stack = player.m_21120_(hand);
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);

        ServerPlayer sp = (ServerPlayer) player;
        ServerLevel sLevel = sp.m_284548_();

        // An unbound stack is only bound on this click and returns before any cooldown or
        // teleport, so the first teleport needs a second right-click.
        if (!stack.m_41782_() || !stack.m_41783_().m_128403_("Owner")) {
            // First use — bind to this player
            stack.m_41784_().m_128362_("Owner", sp.m_20148_());
            // The name is stored beside the UUID so the rejection message and tooltip can show the
            // owner without looking the player up.
            stack.m_41784_().m_128359_("OwnerName", sp.m_36316_().getName());
            stack.m_41784_().m_128405_("Tier", tier);
            sp.m_213846_(Component.m_237113_("§6§l✦ Space Ring bound to you! §7Right-click again to enter."));
            sLevel.m_5594_(null, sp.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1f, 1.5f);
            return InteractionResultHolder.m_19090_(stack);
        }

        // Verify ownership
        UUID owner = stack.m_41783_().m_128342_("Owner");
        // Ownership is compared by UUID, so a renamed owner still matches while any other player
        // is turned away.
        if (!owner.equals(sp.m_20148_())) {
            sp.m_213846_(Component.m_237113_("§cThis Space Ring is bound to §e" + stack.m_41783_().m_128461_("OwnerName") + "§c. It rejects your touch."));
            return InteractionResultHolder.m_19100_(stack);
        }

        // Cooldown check
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // A bound tag without a Tier key reads as 0, which is below 1, so the item's own tier is
        // used instead; for example an old stack of a tier 2 item yields ringTier 2.
        int ringTier = stack.m_41783_().m_128451_("Tier");
        if (ringTier < 1) ringTier = tier;

        // Direction is decided by the current dimension, not by the tag, so a player who arrives
        // inside by other means still exits through teleportOut.
        if (isInSpaceRing(sLevel)) {
            teleportOut(sp, stack);
        } else {
            teleportIn(sp, stack, ringTier);
        }

        // The 60-tick cooldown is set after either branch, including when teleportIn stops early
        // because the dimension is missing.
        player.m_36335_().m_41524_(this, 60);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * True only when the given level's key equals SPACE_RING_DIM.
     */
    private boolean isInSpaceRing(ServerLevel level) {
        return level.m_46472_().equals(SPACE_RING_DIM);
    }

    /**
     * Saves the return point, syncs the room's tier, builds the room on first entry and then moves
     * the player onto its centre.
     */
    private void teleportIn(ServerPlayer player, ItemStack stack, int ringTier) {
        ServerLevel spaceLevel = player.f_8924_.m_129880_(SPACE_RING_DIM);
        // A missing dimension stops here before the return point is touched, so any earlier return
        // point stays intact.
        if (spaceLevel == null) {
            player.m_213846_(Component.m_237113_("§cSpace Ring dimension not found! The ring flickers and fails."));
            return;
        }

        // Save return point
        CompoundTag tag = stack.m_41784_();
        // The dimension is stored as its resource location string and rebuilt into a key in
        // teleportOut; each entry overwrites the previous return point.
        tag.m_128359_("ReturnDim",   player.m_284548_().m_46472_().m_135782_().toString());
        tag.m_128347_("ReturnX",     player.m_20185_());
        tag.m_128347_("ReturnY",     player.m_20186_());
        tag.m_128347_("ReturnZ",     player.m_20189_());
        tag.m_128350_("ReturnYaw",   player.m_146908_());
        tag.m_128350_("ReturnPitch", player.m_146909_());

        SpaceRingData data = SpaceRingData.get(player.m_284548_());
        // Rooms are keyed by player UUID rather than by stack, so every ring the same player owns
        // leads to one shared room.
        SpaceRingData.PlayerRoom room = data.getOrCreateRoom(player.m_20148_(), ringTier);

        // Check if tier upgraded
        if (ringTier > room.tier()) {
            // Rooms only grow: a lower-tier ring opens the existing larger room unchanged, while a
            // higher tier upgrades it and re-reads the record for the new size.
            data.upgradeRoom(player.m_20148_(), ringTier);
            room = data.getRoom(player.m_20148_());
            player.m_213846_(Component.m_237113_("§6§l✦ Space Ring upgraded to Tier " + ringTier +
                "! §7Room expanded to " + room.roomSize() + "×" + room.roomSize() + "."));
        }

        BlockPos center = data.getRoomCenter(player.m_20148_());

        // Generate room blocks if first time
        if (!room.generated()) {
            // Runs only while the room record says it is ungenerated, and it is marked right after
            // so later entries leave placed blocks alone.
            generateRoom(spaceLevel, center, room.roomSize(), room.roomHeight(), ringTier);
            data.markGenerated(player.m_20148_());
        }

        // Visual effect before teleport
        ServerLevel sl = player.m_284548_();
        sl.m_8767_(ParticleTypes.f_123760_,
            player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 40, 0.5, 1, 0.5, 0.5);
        sl.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1f, 1.2f);

        // Teleport into the space ring
        player.m_8999_(spaceLevel, center.m_123341_() + 0.5, center.m_123342_() + 1, center.m_123343_() + 0.5,
            player.m_146908_(), player.m_146909_());

        player.m_213846_(Component.m_237113_("§b§l✦ Entered Space Ring §7(Tier " + ringTier +
            " — " + room.roomSize() + "×" + room.roomSize() + " room)"));
        player.m_213846_(Component.m_237113_("§7Place chests and items here. They persist across restarts."));
        player.m_213846_(Component.m_237113_("§7Right-click the ring again to return."));
    }

    /**
     * Sends the player back to the saved return point, or to the overworld spawn when no return
     * point exists.
     */
    private void teleportOut(ServerPlayer player, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack bound but never used to enter has no ReturnDim, which leads to this fallback.
        if (tag == null || !tag.m_128441_("ReturnDim")) {
            // Fallback to overworld spawn
            ServerLevel overworld = player.f_8924_.m_129783_();
            BlockPos spawn = overworld.m_220360_();
            player.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_() + 1, spawn.m_123343_() + 0.5, 0, 0);
            player.m_213846_(Component.m_237113_("§e✦ Exited Space Ring. §7(Return point lost — spawned at world spawn)"));
            return;
        }

        ResourceLocation dimLoc = new ResourceLocation(tag.m_128461_("ReturnDim"));
        ResourceKey<Level> dimKey = ResourceKey.m_135785_(
            Registries.f_256858_, dimLoc);
        ServerLevel returnLevel = player.f_8924_.m_129880_(dimKey);
        // If the saved dimension no longer resolves, the stored coordinates are still used, but in
        // the overworld.
        if (returnLevel == null) returnLevel = player.f_8924_.m_129783_();

        double rx    = tag.m_128459_("ReturnX");
        double ry    = tag.m_128459_("ReturnY");
        double rz    = tag.m_128459_("ReturnZ");
        float  ryaw  = tag.m_128457_("ReturnYaw");
        float  rpitch = tag.m_128457_("ReturnPitch");

        ServerLevel sl = player.m_284548_();
        sl.m_8767_(ParticleTypes.f_123789_,
            player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 40, 0.5, 1, 0.5, 0.3);

        player.m_8999_(returnLevel, rx, ry, rz, ryaw, rpitch);
        // The sound plays in the destination level at the return coordinates, unlike the
        // particles, which are sent in the level being left.
        returnLevel.m_5594_(null, BlockPos.m_274561_(rx, ry, rz), SoundEvents.f_11852_, SoundSource.PLAYERS, 1f, 0.8f);
        player.m_213846_(Component.m_237113_("§e✦ Exited Space Ring. §7Welcome back to the world."));
    }

    /** Generate a hollow room of the given size and height in the space ring dimension. */
    private void generateRoom(ServerLevel level, BlockPos center, int size, int height, int tier) {
        // Integer halving sets the interior width to 2 × half + 1, so size 10 gives half 5 and an
        // 11-block interior, and size 9 gives half 4 and 9 blocks.
        int half = size / 2;
        // Block materials vary by tier
        BlockState wall, floor, ceiling, light, accent;
        // Tiers outside 2 to 4, including 0 or 5, fall to the tier 1 materials.
        switch (tier) {
            case 2:
                wall    = Blocks.f_50333_.m_49966_();
                floor   = Blocks.f_50472_.m_49966_();
                ceiling = Blocks.f_50333_.m_49966_();
                light   = Blocks.f_50386_.m_49966_();
                accent  = Blocks.f_50283_.m_49966_();
                break;
            case 3:
                wall    = Blocks.f_152589_.m_49966_();
                floor   = Blocks.f_152555_.m_49966_();
                ceiling = Blocks.f_152559_.m_49966_();
                light   = Blocks.f_50386_.m_49966_();
                accent  = Blocks.f_50333_.m_49966_();
                break;
            case 4:
                wall    = ((Block) BlockRegistry.QI_STONE.get()).m_49966_();
                floor   = ((Block) BlockRegistry.SPIRIT_STONE.get()).m_49966_();
                ceiling = ((Block) BlockRegistry.QI_STONE.get()).m_49966_();
                light   = Blocks.f_50386_.m_49966_();
                accent  = Blocks.f_50074_.m_49966_();
                break;
            default: // Tier 1
                wall    = Blocks.f_50470_.m_49966_();
                floor   = Blocks.f_50470_.m_49966_();
                ceiling = Blocks.f_50470_.m_49966_();
                light   = Blocks.f_50141_.m_49966_();
                accent  = Blocks.f_50222_.m_49966_();
                break;
        }

        int cx = center.m_123341_(), cy = center.m_123342_(), cz = center.m_123343_();

        // Hollow rectangular room with 1-block walls
        for (int x = -half - 1; x <= half + 1; x++) {
            for (int z = -half - 1; z <= half + 1; z++) {
                for (int y = 0; y <= height + 1; y++) {
                    BlockPos pos = new BlockPos(cx + x, cy + y, cz + z);
                    boolean isWallX   = (x == -half - 1 || x == half + 1);
                    boolean isWallZ   = (z == -half - 1 || z == half + 1);
                    boolean isFloor   = (y == 0);
                    boolean isCeiling = (y == height + 1);
                    boolean isCorner  = isWallX && isWallZ;

                    // Floor and ceiling are tested first, so their outer rings use floor and
                    // ceiling blocks and the corner accent appears only on the vertical edges
                    // between them.
                    if (isFloor) {
                        level.m_7731_(pos, floor, 2);
                    } else if (isCeiling) {
                        // The light grid is offset by half, so with half 5 lights fall at x and z
                        // of −5, −1 and 3; the outer edge gives −1 % 4 = −1 in Java and never
                        // matches.
                        if ((x + half) % 4 == 0 && (z + half) % 4 == 0) {
                            level.m_7731_(pos, light, 2);
                        } else {
                            level.m_7731_(pos, ceiling, 2);
                        }
                    } else if (isWallX || isWallZ) {
                        if (isCorner) {
                            level.m_7731_(pos, accent, 2);
                        } else {
                            level.m_7731_(pos, wall, 2);
                        }
                    } else if (!level.m_8055_(pos).m_155947_()) {
                        // Interior air; blocks holding a block entity (chests, barrels) keep their contents
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }

        // Place a chest and a barrel automatically for convenience
        level.m_7731_(new BlockPos(cx + 2, cy + 1, cz), Blocks.f_50087_.m_49966_(), 2);
        // These overwrite whatever interior block was at cx ± 2 one block above the floor.
        level.m_7731_(new BlockPos(cx - 2, cy + 1, cz), Blocks.f_50091_.m_49966_(), 2);

        // Place lights at the inner corners
        level.m_7731_(new BlockPos(cx - half, cy + 1, cz - half), light, 2);
        level.m_7731_(new BlockPos(cx + half, cy + 1, cz - half), light, 2);
        level.m_7731_(new BlockPos(cx - half, cy + 1, cz + half), light, 2);
        level.m_7731_(new BlockPos(cx + half, cy + 1, cz + half), light, 2);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Reads Tier from the tag when present, otherwise the item's tier; any value outside 2 to
        // 4 shows as Basic.
        int t = tier;
        if (stack.m_41782_() && stack.m_41783_().m_128441_("Tier")) t = stack.m_41783_().m_128451_("Tier");
        String tierName = switch (t) {
            case 2 -> "§bEnhanced Space Ring";
            case 3 -> "§dSuperior Space Ring";
            case 4 -> "§6Legendary Space Ring";
            default -> "§aBasic Space Ring";
        };
        return Component.m_237113_(tierName);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Uses the same tier lookup as the name, so both always agree for a given stack.
        int t = tier;
        if (stack.m_41782_() && stack.m_41783_().m_128441_("Tier")) t = stack.m_41783_().m_128451_("Tier");
        String size = switch (t) {
            case 2 -> "20×20×8";
            case 3 -> "30×30×12";
            case 4 -> "50×50×16";
            default -> "10×10×5";
        };

        tooltip.add(Component.m_237113_("§7Personal storage dimension (" + size + " room)"));

        if (stack.m_41782_() && stack.m_41783_().m_128403_("Owner")) {
            String ownerName = stack.m_41783_().m_128461_("OwnerName");
            tooltip.add(Component.m_237113_("§8Bound to: §f" + ownerName));
        } else {
            tooltip.add(Component.m_237113_("§e§oRight-click to bind to yourself"));
        }

        tooltip.add(Component.m_237113_("§7Place chests inside to store items"));
        tooltip.add(Component.m_237113_("§7Items persist across server restarts"));
        tooltip.add(Component.m_237113_("§8Right-click: Enter/Exit dimension"));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // True only once the stack carries an Owner UUID, so only bound rings return true.
        return stack.m_41782_() && stack.m_41783_().m_128403_("Owner");
    }
}
