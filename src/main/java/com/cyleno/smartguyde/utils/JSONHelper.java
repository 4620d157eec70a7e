/*
 * Parses a whole file as one JSON object with json-simple, decoding it as UTF-8.
 */
package com.cyleno.smartguyde.utils;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads JSON files such as the picker's "<folder>.json" image lists.
 */
public class JSONHelper {

    public static JSONObject getJSONObjectFromFile(File file) throws IOException, ParseException {
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            // A top-level array or other non-object value makes the cast throw; bad syntax throws
            // ParseException, and the finally closes the reader in both cases.
            return (JSONObject) new JSONParser().parse(reader);
        } finally {
            reader.close();
        }
    }
}
