package com.mojang.serialization;

// Stand-in for DataFixerUpper's DynamicOps: how to build and read values of one serialized
// format (NBT here). Only strings are needed by the codecs in use.
public interface DynamicOps<T> {
    T createString(String value);

    DataResult<String> getStringValue(T input);
}
