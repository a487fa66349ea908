/*
 * Looks up dialogue durations in ticks from a bundled JSON resource, read once when the class
 * initializes. Any failure to read or parse it yields an empty object, so every lookup then falls
 * back to an estimate based on text length.
 */
package dev.gallevo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class VoiceLines{
 private static final JsonObject DURATIONS=load();
 private static JsonObject load(){try(InputStream in=VoiceLines.class.getResourceAsStream("/assets/gallevo/dialogue/durations.json");var reader=new InputStreamReader(in,StandardCharsets.UTF_8)){return JsonParser.parseReader(reader).getAsJsonObject();}catch(Exception ignored){return new JsonObject();}}
 // Lines are keyed by speaker and the unsigned hex hash of their text
 public static String key(String speaker,String text){return "dialogue/"+speaker+"/"+Integer.toUnsignedString(text.hashCode(),16);}
 /**
  * Without an entry the duration is 55 plus the text length, capped at 180; a 40-character line
  * gives 95. Stored values are clamped to 20..1200.
  */
 public static int ticks(String speaker,String text){JsonElement e=DURATIONS.get(key(speaker,text));return e==null?Math.min(180,55+text.length()):Math.max(20,Math.min(1200,e.getAsInt()));}
 public static String key(boolean rick,String text){return "dialogue/"+(rick?"rick/":"morty/")+Integer.toUnsignedString(text.hashCode(),16);}
 /**
  * Same lookup through the "rick/" or "morty/" path, but the fallback is capped at 160 instead of
  * 180.
  */
 public static int ticks(boolean rick,String text){JsonElement e=DURATIONS.get(key(rick,text));return e==null?Math.min(160,55+text.length()):Math.max(20,Math.min(1200,e.getAsInt()));}
}
