package com.mojang.brigadier;

// Stand-in for Brigadier's Message: any text a command error or suggestion tooltip carries.
public interface Message {
    String getString();
}
