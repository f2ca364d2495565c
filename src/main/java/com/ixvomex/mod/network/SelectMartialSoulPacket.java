/*
 * Receives the player's martial soul choice as enum constant names and applies it on the server
 * only while the current soul is NONE. The primary name is resolved with MartialSoulType.valueOf,
 * then the optional twin, then stats are recalculated and cultivation is synced to the sender. An
 * invalid primary stops everything after an error message. An invalid twin loses only the twin,
 * while the primary stays set and the sync still goes out.
 */
package com.ixvomex.mod.network;

import com.ixvomex.mod.system.cultivation.CultivationCapability;
import com.ixvomex.mod.system.cultivation.CultivationData;
import com.ixvomex.mod.system.martial_soul.MartialSoulType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: Player chooses their martial soul type.
 * Only accepted once per character. Can optionally pick a twin martial soul.
 */
public class SelectMartialSoulPacket {
    private final String primarySoulId;
    private final String twinSoulId;  // empty string = no twin

    public SelectMartialSoulPacket(String primaryId, String twinId) {
        this.primarySoulId = primaryId;
        this.twinSoulId    = twinId;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(primarySoulId);
        buf.m_130070_(twinSoulId);
    }

    public static SelectMartialSoulPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so primary is read before twin, matching the
        // write order in encode.
        return new SelectMartialSoulPacket(buf.m_130277_(), buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(CultivationCapability.CULTIVATION).ifPresent(data -> {
                // Any soul other than NONE means one was already chosen, which makes the choice
                // one-time.
                if (data.getMartialSoul() != MartialSoulType.NONE) {
                    player.m_213846_(Component.m_237113_(
                        "§cYou have already awakened your Martial Soul!"));
                    return;
                }

                try {
                    // valueOf needs the exact constant name. An unknown or wrongly cased id
                    // throws, and the outer catch reports it before any stats change or sync.
                    MartialSoulType primary = MartialSoulType.valueOf(primarySoulId);
                    data.setMartialSoul(primary);
                    player.m_213846_(Component.m_237113_(
                        "§6✦ Martial Soul Awakened: §e§l" + primary.getDisplayName() + " §6✦"));
                    player.m_213846_(Component.m_237113_(
                        "§7Category: §f" + primary.getCategory().name()
                            + " §7| Rarity: §f" + primary.getRarity().name()));

                    if (!twinSoulId.isEmpty()) {
                        // The twin has its own try, so a bad twin id still reaches
                        // recalculateStats and the sync with the primary already set.
                        try {
                            MartialSoulType twin = MartialSoulType.valueOf(twinSoulId);
                            data.setTwinMartialSoul(twin);
                            player.m_213846_(Component.m_237113_(
                                "§d✦✦ Twin Martial Soul Awakened: §e§l"
                                    + twin.getDisplayName() + " §d✦✦"));
                        } catch (Exception e) {
                            player.m_213846_(Component.m_237113_(
                                "§cInvalid twin martial soul selection."));
                        }
                    }

                    // Only reached when the primary parsed, so a failed primary leaves stats
                    // untouched and sends no sync.
                    data.recalculateStats();
                    IxvoMexNetwork.sendToPlayer(new SyncCultivationPacket(data), player);

                } catch (Exception e) {
                    player.m_213846_(Component.m_237113_("§cInvalid martial soul selection."));
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
