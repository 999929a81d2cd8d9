/*
 * Keeps one JSON config file in memory as a single object. createConfig copies the bundled
 * /config.json resource to the path when no file is there, then parses the file into content. The
 * getters read sections and arrays from that parsed object, and saveConfig writes content back
 * over the file in UTF-8. Until createConfig has parsed the file, the getters see an empty object.
 * A read or parse failure is only reported through Function.sendError and leaves content as it
 * was.
 */
package net.Quanerio.coinsystem.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.Quanerio.coinsystem.OwnUtils.Function;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A JSON config file: sections of keys and values, and top-level arrays.
 */
public class FileFunction {

    /**
     * Set once; createConfig and saveConfig both read and write this path.
     */
    private final File file;
    private JSONObject content = new JSONObject();

    public FileFunction(File file) {
        this.file = file;
    }

    /**
     * Writes the default config.json of the jar when there is no file, then reads the file as it is.
     */
    public void createConfig() {
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try (InputStream defaults = FileFunction.class.getResourceAsStream("/config.json")) {
                    Files.copy(defaults, file.toPath());
                }
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                // The file's top level must be a JSON object for this cast; it replaces the whole
                // in-memory content.
                content = (JSONObject) new JSONParser().parse(reader);
            }
        } catch (IOException | ParseException e) {
            Function.sendError(e, "The config " + file + " could not be read.");
        }
    }

    public void saveConfig() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            content.writeJSONString(writer);
        } catch (IOException e) {
            Function.sendError(e, "The config " + file + " could not be saved.");
        }
    }

    public JSONObject getObject(String section) {
        // Gives null for a section that is not in the file.
        return (JSONObject) content.get(section);
    }

    public String getObjectAsString(String section, String key) {
        // String.valueOf turns a missing key into the text "null" and a number 5 into "5"; a
        // missing section throws NullPointerException here.
        return String.valueOf(getObject(section).get(key));
    }

    public JSONArray getArray(String name) {
        return (JSONArray) content.get(name);
    }
}
