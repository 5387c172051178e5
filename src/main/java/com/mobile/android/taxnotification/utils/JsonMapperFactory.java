package com.mobile.android.taxnotification.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Makes the ObjectMapper that reads the server's JSON; properties the entities do not know are
 * skipped instead of failing the whole reply.
 */
public class JsonMapperFactory {

    public static ObjectMapper create() {
        ObjectMapper mapper = new ObjectMapper();
        // Without this, a property an entity lacks throws UnrecognizedPropertyException and none
        // of the reply is read.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }
}
