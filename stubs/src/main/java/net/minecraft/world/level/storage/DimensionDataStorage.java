package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

// Stand-in for Minecraft's DimensionDataStorage: the SavedData of one level by name, each kept in
// "<name>.dat" in the level's data folder; loaded on first request, written back by save().
public class DimensionDataStorage {
    private final File dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    private File fileFor(String name) {
        return new File(this.dataFolder, name + ".dat");
    }

    // The data stored under name: from memory, else read from its file with the loader, else a
    // fresh one from the factory.
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData existing = this.cache.get(name);
        if (existing != null) {
            return (T) existing;
        }
        T data;
        File file = fileFor(name);
        if (file.isFile()) {
            try {
                data = loader.apply(NbtFiles.read(file).m_128469_("data"));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not load data " + file, e);
            }
        } else {
            data = factory.get();
        }
        this.cache.put(name, data);
        return data;
    }

    public synchronized void save() {
        if (!this.dataFolder.isDirectory() && !this.dataFolder.mkdirs()) {
            throw new UncheckedIOException(new IOException("Could not create " + this.dataFolder));
        }
        this.cache.forEach((name, data) -> data.save(fileFor(name)));
    }
}
