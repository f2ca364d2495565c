// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new Gui();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    // Host plumbing: the client's resources, set by the host.
    public ResourceManager resourceManager;
    // Host plumbing: the scaled window size screens are laid out in.
    public int width = 427;
    public int height = 240;
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public static Minecraft m_91087_() {
        return INSTANCE;
    }
    // Removes the old screen, then opens and prints the new one.
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null) old.m_7861_();
        f_91080_ = screen;
        if (screen == null) {
            if (old != null) System.out.println("[screen closed]");
            return;
        }
        screen.m_6575_(this, width, height);
        screen.print();
    }
    // Singleplayer: paused while a pause screen is open.
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }
    public SoundManager m_91106_() {
        return soundManager;
    }
    public ResourceManager m_91098_() {
        return resourceManager;
    }
    public Window m_91268_() {
        return window;
    }
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }
}
