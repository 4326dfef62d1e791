package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.NbtFiles;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

// Stand-in for Minecraft's SavedData: a named piece of world data kept in the level's data
// storage; it writes itself into a tag and is saved to its file when marked dirty.
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    // Writes the data (under "data") to the file if it changed since the last save.
    public void save(File file) {
        if (!this.dirty) {
            return;
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        try {
            NbtFiles.write(root, file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save data " + file, e);
        }
        this.dirty = false;
    }
}
