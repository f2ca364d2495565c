// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

// Host side of FML: finds the mod's classes, builds the @Mod class, wires the subscribers.
public class ModLoader {
    public static IEventBus getForgeBus() { return MinecraftForge.EVENT_BUS; }

    public static IEventBus getModBus() { return FMLJavaModLoadingContext.get().getModEventBus(); }

    // Returns the constructed @Mod instance.
    public static Object load(String rootPackage) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames(loader, rootPackage)) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                System.err.println("[loader] skipped " + name + ": " + e);
            }
        }
        Object mod = null;
        // Each @Mod class found is built with its no-argument constructor and only the last is
        // returned, whereas FML matches @Mod values to the mod ids declared in mods.toml.
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Mod.class)) {
                try {
                    mod = c.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot construct " + c.getName(), e);
                }
            }
        }
        // Singleplayer: subscribers of both dists are registered.
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null) (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? getModBus() : getForgeBus()).register(c);
        }
        return mod;
    }

    private static List<String> classNames(ClassLoader loader, String rootPackage) {
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(rootPackage.replace('.', '/')))) {
                // Only directories on the class path are scanned, so classes inside jars are never
                // found, whereas FML scans mod jars.
                if (!url.getProtocol().equals("file")) continue;
                Path dir = Path.of(url.toURI());
                Path root = dir;
                for (int i = rootPackage.split("\\.").length; i > 0; i--) root = root.getParent();
                try (Stream<Path> files = Files.walk(dir)) {
                    Path base = root;
                    files.filter(p -> p.toString().endsWith(".class")).sorted().forEach(p -> {
                        String rel = base.relativize(p).toString();
                        names.add(rel.substring(0, rel.length() - 6).replace(p.getFileSystem().getSeparator(), "."));
                    });
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }
}
