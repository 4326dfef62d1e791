package com.lorrevel.mtz_companions.entity.data;

import com.lorrevel.mtz_companions.entity.lorrevel.MtzObjectMapper;
import com.lorrevel.shaded.com.fasterxml.jackson.core.JsonProcessingException;

/**
 * Represents an object that can be converted to a JSON tag
 */
public interface JsonTaggable {
    /**
     * Converts the object to a JSON tag
     *
     * @return The JSON string representation of the tag
     */
    String createTag() throws JsonProcessingException;

    /**
     * Converts a JSON tag to an object of the given class
     *
     * @param tag The JSON string representation of the tag
     * @return The deserialized object
     */
    static Object fromTag(String tag, Class<?> classOfT) throws JsonProcessingException {
        // The caller must cast the result to classOfT.
        return MtzObjectMapper.INSTANCE.readValue(tag, classOfT);
    }
}
