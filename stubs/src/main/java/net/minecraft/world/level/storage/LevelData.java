package net.minecraft.world.level.storage;

// Stand-in for Minecraft's LevelData: facts about a world as a whole (whether it is hardcore).
public interface LevelData {
    boolean m_5466_();
}
