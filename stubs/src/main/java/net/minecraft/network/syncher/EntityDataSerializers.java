package net.minecraft.network.syncher;

// Stand-in for Minecraft's EntityDataSerializers: the value kinds of synched entity data in use.
public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = named("byte");
    public static final EntityDataSerializer<Integer> f_135028_ = named("int");

    private static <T> EntityDataSerializer<T> named(String name) {
        return new EntityDataSerializer<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
