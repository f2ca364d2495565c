// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace, path;
    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }
    // "namespace:path", or "path" in the minecraft namespace
    public ResourceLocation(String id) {
        // Unlike Minecraft, ids are not validated here, so invalid characters don't throw.
        this(id.indexOf(':') >= 0 ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }
    public String m_135827_() {
        return namespace;
    }
    public String m_135815_() {
        return path;
    }
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
    public String toString() {
        return namespace + ":" + path;
    }
}
