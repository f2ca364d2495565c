// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.server.packs.resources;

import java.net.URL;

// A file found in the mod's resources
public class Resource {
    public final URL url;
    public Resource(URL url) {
        this.url = url;
    }
}
