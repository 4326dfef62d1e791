package net.minecraft.core;

// Stand-in for Minecraft's Position: a read-only point with double coordinates.
public interface Position {
    double m_7096_();

    double m_7098_();

    double m_7094_();
}
