/*
 * Keeps values in a SharedPreferences file named on each call, beside a companion file that marks
 * the keys whose stored text stands for a double or a Base64-encoded serialized object. Every
 * writer touches both files: plain values clear their key's mark, while doubles and Serializables
 * set it, so getBundle can turn the text back into the right type. The single-value getters read
 * the raw stored object and coerce it, for example numbers from text and booleans from "true". All
 * writes go through apply(), so they are queued and not yet on disk when a method returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * Static access to the app's SharedPreferences files: each call names the key and the file
 * (prefsName). Bundles are stored key by key, so a value saved inside a Bundle is read back by
 * its own key as well.
 */
public class PreferencesHelper {

    private static final String TAG = "PreferencesHelper";

    /**
     * SharedPreferences hold no double or Serializable values: those are stored as text, and this
     * companion file (prefsName + TYPES_SUFFIX) remembers which keys hold them.
     */
    private static final String TYPES_SUFFIX = "_types";
    /**
     * Values stored in the types file; a key with no mark there, or with any other value, is read
     * back as whatever SharedPreferences type it was stored with.
     */
    private static final String TYPE_DOUBLE = "double";
    private static final String TYPE_SERIALIZABLE = "serializable";

    private static SharedPreferences prefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences types(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName + TYPES_SUFFIX, Context.MODE_PRIVATE);
    }

    /**
     * Reads through getAll() rather than the typed getters, which throw ClassCastException when
     * the stored type differs, so each getter can accept any stored type and coerce it.
     */
    private static Object read(Context context, String key, String prefsName) {
        return prefs(context, prefsName).getAll().get(key);
    }

    // ---------------------------------------------------------------------------------------------
    // Single values
    // ---------------------------------------------------------------------------------------------

    public static void putString(Context context, String key, String value, String prefsName) {
        prefs(context, prefsName).edit().putString(key, value).apply();
        // The mark is dropped so that a key which held a double or a Serializable before is not
        // decoded as one by getBundle.
        types(context, prefsName).edit().remove(key).apply();
    }

    /** Null when nothing is stored under key. */
    public static String getString(Context context, String key, String prefsName) {
        Object value = read(context, key, prefsName);
        // Any stored type becomes text: an int 5 gives "5", and a double written by putDouble
        // gives its text form.
        return value == null ? null : String.valueOf(value);
    }

    public static void putBoolean(Context context, String key, boolean value, String prefsName) {
        prefs(context, prefsName).edit().putBoolean(key, value).apply();
        types(context, prefsName).edit().remove(key).apply();
    }

    /** False when nothing is stored under key; a stored "true" text counts as true. */
    public static boolean getBoolean(Context context, String key, String prefsName) {
        Object value = read(context, key, prefsName);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Any other stored type, such as an int 1, gives false.
        return value instanceof String && Boolean.parseBoolean((String) value);
    }

    public static void putInt(Context context, String key, int value, String prefsName) {
        prefs(context, prefsName).edit().putInt(key, value).apply();
        types(context, prefsName).edit().remove(key).apply();
    }

    /** 0 when nothing (or no number) is stored under key. */
    public static int getInt(Context context, String key, String prefsName) {
        // Narrowing cast of the long: a stored 2147483648 wraps to -2147483648, and a stored "3.7"
        // gives 3.
        return (int) getLong(context, key, prefsName);
    }

    public static void putLong(Context context, String key, long value, String prefsName) {
        prefs(context, prefsName).edit().putLong(key, value).apply();
        types(context, prefsName).edit().remove(key).apply();
    }

    /** 0 when nothing (or no number) is stored under key. */
    public static long getLong(Context context, String key, String prefsName) {
        Object value = read(context, key, prefsName);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Text is parsed as a double and truncated toward zero, so "12.9" gives 12 and
                // "-1.5" gives -1; a value written by putDouble reads back this way too.
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    public static void putDouble(Context context, String key, double value, String prefsName) {
        // Stored as text, 0.1 as "0.1", because the file has no double type; the mark lets
        // getBundle parse it back to a double.
        prefs(context, prefsName).edit().putString(key, Double.toString(value)).apply();
        types(context, prefsName).edit().putString(key, TYPE_DOUBLE).apply();
    }

    /**
     * Both files lose the key, so no stale mark is left to apply to a later value.
     */
    public static void remove(Context context, String key, String prefsName) {
        prefs(context, prefsName).edit().remove(key).apply();
        types(context, prefsName).edit().remove(key).apply();
    }

    /** Removes every value of the file. */
    public static void clear(Context context, String prefsName) {
        prefs(context, prefsName).edit().clear().apply();
        types(context, prefsName).edit().clear().apply();
    }

    public static boolean isEmpty(Context context, String prefsName) {
        // Only the main file is checked; type marks alone do not count as content.
        return prefs(context, prefsName).getAll().isEmpty();
    }

    // ---------------------------------------------------------------------------------------------
    // Bundles
    // ---------------------------------------------------------------------------------------------

    /**
     * Writes every entry of bundle under its own key, over what the file holds. A null value
     * removes its key. Values a SharedPreferences file cannot hold and that are not Serializable
     * (Parcelables, nested Bundles) are skipped with a log line.
     */
    public static void putBundle(Context context, Bundle bundle, String prefsName) {
        if (bundle == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context, prefsName).edit();
        SharedPreferences.Editor typesEditor = types(context, prefsName).edit();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // The old mark is cleared before the type switch, so each key ends with at most the
            // mark its new value needs, and a null or skipped value keeps none.
            typesEditor.remove(key);
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                // Floats are kept natively; getLong truncates them, so 2.5f reads back as 2.
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                editor.putString(key, value.toString());
                typesEditor.putString(key, TYPE_DOUBLE);
            } else if (value instanceof CharSequence) {
                editor.putString(key, value.toString());
            } else if (value instanceof Serializable) {
                String encoded = encode((Serializable) value);
                // encode returns null when writing fails, and then nothing is written to either
                // file for this key.
                if (encoded != null) {
                    editor.putString(key, encoded);
                    typesEditor.putString(key, TYPE_SERIALIZABLE);
                }
            } else {
                Log.w(TAG, "not stored, unsupported type: " + key + " (" + value.getClass().getName() + ")");
            }
        }
        // Each file's edits land together, but the two files are applied one after the other.
        editor.apply();
        typesEditor.apply();
    }

    /** Every value of the file as a Bundle (empty when the file holds nothing). */
    public static Bundle getBundle(Context context, String prefsName) {
        Bundle bundle = new Bundle();
        // The marks are read once, before the loop, and looked up per key.
        Map<String, ?> types = types(context, prefsName).getAll();
        for (Map.Entry<String, ?> entry : prefs(context, prefsName).getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            Object type = types.get(key);
            // The marks are tested before the raw type because doubles and serialized objects are
            // both stored as String; without this check they would come back as text.
            if (TYPE_DOUBLE.equals(type)) {
                bundle.putDouble(key, Double.parseDouble((String) value));
            } else if (TYPE_SERIALIZABLE.equals(type)) {
                // decode gives null for text it cannot read, so such a key comes back holding
                // null.
                bundle.putSerializable(key, decode((String) value));
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                // Other stored types, such as string sets, are left out of the Bundle.
                bundle.putFloat(key, (Float) value);
            }
        }
        return bundle;
    }

    private static String encode(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Java serialization into memory; a NotSerializableException from a field that is not
            // serializable is an IOException, so it is caught below.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the Base64 text on one line, and decode reads it back with the same
            // flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.w(TAG, "not stored, not serializable: " + value.getClass().getName(), e);
            return null;
        }
    }

    private static Serializable decode(String encoded) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, which is why that
            // exception is caught together with the stream errors.
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)));
            try {
                return (Serializable) in.readObject();
            } finally {
                // Closing in finally releases the stream even when readObject throws.
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Log.w(TAG, "stored value could not be read back", e);
            return null;
        }
    }
}
