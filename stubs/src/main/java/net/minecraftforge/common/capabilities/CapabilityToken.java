package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

// Stand-in for Forge's CapabilityToken: subclassed anonymously (new CapabilityToken<>() {}) so the
// capability's type can be read from the generic superclass.
public abstract class CapabilityToken<T> {
    String getType() {
        Type superclass = getClass().getGenericSuperclass();
        Type argument = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        return argument.getTypeName();
    }
}
