/*
 * A memory assignment read from JSON: the variable name selects a memory type in the mod's
 * namespace, its parser and its handler, and value holds the raw JSON to be parsed.
 */
package com.lorrevel.mtz_companions.entity.data.memories;

import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonProperty;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.JsonNode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraftforge.registries.ForgeRegistries;

public class MemorySetting {
    @JsonProperty("variable_name")
    public String memory;
    public JsonNode value;

    public <M> MemoryModuleType<M> getMemoryModule() {
        // Unchecked cast; the caller's M must match the type registered under that id.
        return (MemoryModuleType<M>) ForgeRegistries.MEMORY_MODULE_TYPES
                .getValue(new ResourceLocation("mtz_companions", memory));
    }
    public <IN> IN getValue() {
        // String values are passed as plain text, other values as JSON text; ids without a
        // parser throw a NullPointerException.
        return (IN) MemoryModuleTypes.MEMORY_PARSERS.get(memory).apply(value.isTextual() ? value.asText() : value.toString());
    }
    public <IN, MEMORY_TYPE> MemoryHandler<IN, MEMORY_TYPE> getHandler() {
        // Ids registered without a handler, such as the boolean flags, fall back to
        // DEFAULT_HANDLER.
        return (MemoryHandler<IN, MEMORY_TYPE>) MemoryModuleTypes.MEMORY_HANDLERS.getOrDefault(memory, MemoryHandler.DEFAULT_HANDLER);
    }
}
