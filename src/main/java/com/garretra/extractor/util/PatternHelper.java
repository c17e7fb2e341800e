/*
 * Supplies case-insensitive regular expressions that recognize embed URLs for each hosting key,
 * letting values stored in a private preferences file override the built-in defaults.
 * savePatternsFromFirebase merges string entries from a JSON object into that file. getPattern
 * later reads the entry for a key and falls back to the default from getDefaultRegex when the
 * context is null, nothing is stored, or the stored text fails to compile. Each call compiles a
 * new Pattern rather than caching one.
 */
package com.garretra.extractor.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PatternHelper {

    /**
     * Lookup keys for getDefaultRegex; a stored override is found only under the same string that
     * is passed to getPattern.
     */
    public static final String KEY_STREAMHG   = "streamhg";
    public static final String KEY_UQLOAD     = "uqload";
    public static final String KEY_MP4UPLOAD  = "mp4upload";
    public static final String KEY_VIDEA      = "videa";
    public static final String KEY_VK         = "vk";
    public static final String KEY_GOODSTREAM = "goodstream";
    public static final String KEY_DARKIBOX   = "darkibox";
    public static final String KEY_FORAFILE   = "forafile";
    public static final String KEY_KRAKENFILES= "krakenfiles";
    public static final String KEY_MIXDROP    = "mixdrop";
    public static final String KEY_VIDTUBE    = "vidtube";
    public static final String KEY_MEGATUK    = "megatuk";
    public static final String KEY_EARNVIDS   = "earnvids";
    public static final String KEY_LULUSTREAM = "lulustream";
    public static final String KEY_DOODSTREAM = "doodstream";
    public static final String KEY_ODYSEE     = "odysee";
    public static final String KEY_VIDGUARD   = "vidguard";
    public static final String KEY_THEYTUBE   = "theytube";

    /**
     * Name of the private preferences file; the reader and the writer must both use it so saved
     * overrides reach getPattern.
     */
    private static final String PREF_NAME = "server_patterns_config";

    /**
     * Built-in expressions returned by getDefaultRegex; they are also the fallback when a stored
     * override is not valid regex syntax.
     */
    private static final String DEF_STREAMHG   = "https?://(www\\.)?(streamhg|haxloppd|hgplaycdn|davioad|auvexiug|guxhag|ahvsh|gorillavid)\\.com/e/[a-zA-Z0-9]+";
    private static final String DEF_UQLOAD     = "https?://(?:www\\.)?uqload\\.[a-z]+/embed-([a-zA-Z0-9]+)\\.html";
    private static final String DEF_MP4UPLOAD  = "https?://(?:www\\.)?mp4upload\\.[a-z]+/(?:embed-|)[a-zA-Z0-9]+(?:\\.html|)";
    private static final String DEF_VIDTUBE    = "https?://(?:www\\.)?vidtube\\.[a-z]+/(?:embed-|)[a-zA-Z0-9]+(?:\\.html|)";
    private static final String DEF_VK         = "https?://(?:(?:m|new)\\.)?vk(?:video\\.ru|\\.com)/(?:video_ext\\.php\\?|video|clip)(?:.*oid=)?[-0-9]+.*";
    private static final String DEF_VIDEA      = "https?://(?:videa\\.hu/videok/[^\\s]+)";
    private static final String DEF_GOODSTREAM = "https?://goodstream\\.[^/]+/(?:embed-[^/]+\\.html|d/[^/]+)";
    private static final String DEF_DARKIBOX   = "https?://darkibox\\.[^/]+/embed-[^/]+\\.html";
    private static final String DEF_FORAFILE   = "https?://(?:www\\.)?forafile\\.com/(?:embed-|f/)[a-zA-Z0-9-]+";
    private static final String DEF_MIXDROP    = "https?://(?:www\\.)?(?:mixdrop|mxdrop|mdy48)\\.[a-z]+/[ef]/([a-zA-Z0-9]+)";
    private static final String DEF_MEGATUK    = "https?://(?:w\\.)?(megatukmax|megamax)\\.xyz/iframe/[a-zA-Z0-9]+";
    private static final String DEF_KRAKENFILES= "https?://(?:www\\.)?krakenfiles\\.(?:com|org)/(?:view/|embed-video/)[a-zA-Z0-9_-]+";
    private static final String DEF_EARNVIDS   = "https?://(?:movearnpre\\.[^/]+/(?:embed|download)/[^/]+|dintezuvio\\.com/v/[^/]+)";
    private static final String DEF_LULUSTREAM = "https?://(?:www\\.)?lulu\\w*\\.\\w+/(?:e/|)[a-zA-Z0-9]+";
    private static final String DEF_DOODSTREAM = "https?://(www\\.)?(dood\\.li|doodstream\\.com|dood\\.wf|dood\\.cx|dood\\.sh|dood\\.watch|dood\\.to|dood\\.so|dood\\.la|dood\\.ws|ds2play\\.com|dsvplay\\.com)/e/[a-zA-Z0-9]+";
    private static final String DEF_ODYSEE     = "https?://(?:www\\.)?odysee\\.com/(@[^/]+/[^:]+:[a-z0-9]+|[^:]+:[a-z0-9]+)";
    private static final String DEF_VIDGUARD   = "https?://(?:www\\.)?(listeamed|vembed|vidguard)\\.(?:com|net|to)/(?:e|d|v)/[a-zA-Z0-9]+";
    private static final String DEF_THEYTUBE   = "https?://(?:www\\.)?they\\.tube/(?:e/|embed-)[a-zA-Z0-9]+(?:\\.html)?";

    /**
     * Resolves the pattern in three steps: default lookup, stored override, then compile with the
     * default as fallback. For example, a stored unbalanced "(abc" throws when compiled, so the
     * default is compiled instead. A null key fails in getDefaultRegex's switch before any
     * preferences are read.
     */
    public static Pattern getPattern(Context context, String key) {
        String defaultRegex = getDefaultRegex(key);
        // Without a context the preferences can't be opened, so the built-in expression is used
        // directly.
        if (context == null)
            return Pattern.compile(defaultRegex, Pattern.CASE_INSENSITIVE);

        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String regex = prefs.getString(key, defaultRegex);
        try {
            return Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        } catch (Exception e) {
            return Pattern.compile(defaultRegex, Pattern.CASE_INSENSITIVE);
        }
    }

    /**
     * Merges a JSON object into the preferences file: each key whose optString value is non-empty
     * is written, and keys absent from the JSON keep their earlier values. Unparseable JSON throws
     * before the editor is opened, so nothing is written and the stack trace is only printed.
     */
    public static void savePatternsFromFirebase(Context context, String jsonString) {
        if (context == null || jsonString == null || jsonString.isEmpty())
            return;
        try {
            JSONObject json = new JSONObject(jsonString);
            SharedPreferences.Editor editor = context
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.optString(key);
                // Skipping empty strings means an override can't be cleared through this method;
                // non-string values such as numbers are stored in their string form.
                if (!value.isEmpty())
                    editor.putString(key, value);
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following getPattern already sees the new values.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each KEY_ constant to its built-in expression; any other key yields an empty string.
     */
    private static String getDefaultRegex(String key) {
        switch (key) {
            case KEY_STREAMHG:    return DEF_STREAMHG;
            case KEY_UQLOAD:      return DEF_UQLOAD;
            case KEY_MP4UPLOAD:   return DEF_MP4UPLOAD;
            case KEY_VIDTUBE:     return DEF_VIDTUBE;
            case KEY_VK:          return DEF_VK;
            case KEY_VIDEA:       return DEF_VIDEA;
            case KEY_GOODSTREAM:  return DEF_GOODSTREAM;
            case KEY_DARKIBOX:    return DEF_DARKIBOX;
            case KEY_FORAFILE:    return DEF_FORAFILE;
            case KEY_MIXDROP:     return DEF_MIXDROP;
            case KEY_MEGATUK:     return DEF_MEGATUK;
            case KEY_KRAKENFILES: return DEF_KRAKENFILES;
            case KEY_EARNVIDS:    return DEF_EARNVIDS;
            case KEY_LULUSTREAM:  return DEF_LULUSTREAM;
            case KEY_DOODSTREAM:  return DEF_DOODSTREAM;
            case KEY_ODYSEE:      return DEF_ODYSEE;
            case KEY_VIDGUARD:    return DEF_VIDGUARD;
            case KEY_THEYTUBE:    return DEF_THEYTUBE;
            default:              return "";
        }
    }
}
