package com.lordeza.commons.core.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Usage: HttpUtilsExample URL JSON [key=value ...]. POSTs the pairs as a map, then the JSON string,
 * and prints each answer on its own line.
 */
public class HttpUtilsExample {

    public static void main(String[] args) {
        Map<String, String> param = new LinkedHashMap<>();
        // Arguments from index 2 on are pairs; limit 2 keeps extra '=' in the value ("a=b=c" gives
        // a to "b=c"), and a bare key maps to "".
        for (int i = 2; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            param.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        System.out.println(HttpUtils.post(param, args[0]));
        System.out.println(HttpUtils.post(args[1], args[0]));
    }

}
