package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

// Stand-in for Minecraft's ArgumentTypeInfos: ties an argument class to the ArgumentTypeInfo that
// serializes it for the command tree sent to clients. No command tree is sent in this stand-in, so
// tying needs no table: the info is handed back for registering it under a name.
public class ArgumentTypeInfos {
    public static <A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>, I extends ArgumentTypeInfo<A, T>> I m_235385_(
            Class<A> argumentClass, I info) {
        return info;
    }
}
