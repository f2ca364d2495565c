// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    // Registries fire in vanilla's order (sounds and effects before blocks, blocks before items); others follow.
    private static final List<IForgeRegistry<?>> ORDER = List.of(ForgeRegistries.SOUND_EVENTS, ForgeRegistries.MOB_EFFECTS,
            ForgeRegistries.BLOCKS, ForgeRegistries.ENTITY_TYPES, ForgeRegistries.ITEMS, ForgeRegistries.PARTICLE_TYPES,
            ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.MENU_TYPES);
    private static final List<DeferredRegister<?>> ATTACHED = new ArrayList<>();
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean created;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    // Registries without a ForgeRegistries field get a registry of their own, one per key, which the host can look up.
    public static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = new LinkedHashMap<>();
    @SuppressWarnings("unchecked")
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>((ForgeRegistry<B>) BY_KEY.computeIfAbsent(key, k -> new ForgeRegistry<>()), modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modid, name);
        if (entries.putIfAbsent(id, supplier) != null) throw new IllegalArgumentException("Duplicate registration " + name);
        return RegistryObject.create(id, registry);
    }

    public void register(IEventBus bus) {
        ATTACHED.add(this);
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, e -> createAll());
    }

    // The first listener creates every attached register's entries in registry order; the rest find them done.
    private static void createAll() {
        ATTACHED.stream().filter(d -> !d.created).sorted(Comparator.comparingInt(DeferredRegister::rank)).toList()
                .forEach(DeferredRegister::create);
    }

    private int rank() {
        int i = ORDER.indexOf(registry);
        return i < 0 ? ORDER.size() : i;
    }

    private void create() {
        created = true;
        entries.forEach((id, s) -> registry.register(id, s.get()));
    }
}
