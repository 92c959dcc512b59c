package com.lordeza.commons.core.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON helpers over Jackson.
 */
public class JsonUtil {

    /**
     * One mapper serves every call; nothing here changes its configuration after construction.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Returns the object's JSON text, or null when it cannot be converted.
     */
    public static String convertObject(Object obj) {
        // Any exception ends in null, so callers must check for it.
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
