package net.minecraftforge.fml.util;

import java.lang.reflect.Method;

// Stand-in for Forge's ObfuscationReflectionHelper: finds a method a class declares by its name
// (the names are already the ones in the code here) and makes it callable.
public class ObfuscationReflectionHelper {
    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new UnableToFindMethodException(e);
        }
    }

    public static class UnableToFindMethodException extends RuntimeException {
        public UnableToFindMethodException(Exception cause) {
            super(cause);
        }
    }
}
