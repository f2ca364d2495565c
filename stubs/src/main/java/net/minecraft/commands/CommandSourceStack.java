// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

// Who runs a command, where, and with which permission level (0-4). Messages print to standard output.
public class CommandSourceStack {
    private final Entity entity;
    private final Vec3 position;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    public CommandSourceStack(Entity entity, Vec3 position, Vec2 rotation, ServerLevel level, int permissionLevel, MinecraftServer server) {
        this.entity = entity;
        this.position = position;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }
    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this(player, player.m_20182_(), new Vec2(player.m_146909_(), player.m_146908_()), player.m_284548_(), permissionLevel, player.m_284548_().m_7654_());
    }
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }
    public Entity m_81373_() {
        return entity;
    }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    public Vec3 m_81371_() {
        return position;
    }
    public Vec2 m_81376_() {
        return rotation;
    }
    public ServerLevel m_81372_() {
        return level;
    }
    public MinecraftServer m_81377_() {
        return server;
    }
    /**
     * The flag is ignored and the text always prints; Minecraft also relays it to operators when
     * the flag is true and stays quiet for a silent source.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        System.out.println(message.get().getString());
    }
    /**
     * Prints plain text; Minecraft's failure message is red.
     */
    public void m_81352_(Component message) {
        System.out.println(message.getString());
    }
    public void m_243053_(Component message) {
        System.out.println(message.getString());
    }
}
