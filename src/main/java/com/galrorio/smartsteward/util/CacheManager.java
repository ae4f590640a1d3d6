/*
 * Stores Serializable values on disk, one file per key in a cache_manager folder under the app's
 * files directory, and reads them back with Java serialization. Instances are shared per folder
 * path through a static map. put, getAsObject and remove are synchronized on the instance, so file
 * reads and writes through one manager do not overlap. The typed readers get, getAsString and
 * getString all go through getAsObject, so each returns null for a null key, a missing file or any
 * read error.
 */
package com.galrorio.smartsteward.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘上的键值缓存：每个键一个文件（文件名为键的 MD5），值以 Java 序列化保存，
 * 字符串和可序列化对象都按原样读回。
 */
public class CacheManager {

    /**
     * Keyed by the folder's absolute path; every context of one app resolves to the same folder
     * and therefore to the same manager.
     */
    private static final Map<String, CacheManager> instances = new HashMap<>();

    private final File cacheDir;

    private CacheManager(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static CacheManager get(Context context) {
        return getInstance(context);
    }

    public static synchronized CacheManager getInstance(Context context) {
        // Using the application context makes the path the same whichever Activity asks.
        File dir = new File(context.getApplicationContext().getFilesDir(), "cache_manager");
        CacheManager manager = instances.get(dir.getAbsolutePath());
        if (manager == null) {
            manager = new CacheManager(dir);
            instances.put(dir.getAbsolutePath(), manager);
        }
        return manager;
    }

    private File fileFor(String key) {
        return new File(cacheDir, Md5Util.md5(key));
    }

    /**
     * 保存值（String 也是 Serializable），覆盖同键的旧值
     */
    public synchronized void put(String key, Serializable value) {
        if (key == null) {
            return;
        }
        // Storing null deletes the entry, so a later read returns null just as for a key that was
        // never stored.
        if (value == null) {
            remove(key);
            return;
        }
        // The folder is created lazily on the first write; reads before that find no file and
        // return null.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the new value replaces the old one.
            out = new ObjectOutputStream(new FileOutputStream(fileFor(key)));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 读回保存的对象，没有该键或读取失败时为 null
     */
    public synchronized Object getAsObject(String key) {
        if (key == null) {
            return null;
        }
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Returns the object as stored; a value whose class can no longer be deserialized goes
            // to the catch and reads as null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // Unchecked cast: a wrong T surfaces as a ClassCastException at the caller's assignment,
        // not here.
        return (T) getAsObject(key);
    }

    /**
     * 以字符串读回；保存的是对象时返回其 toString()
     */
    public String getAsString(String key) {
        Object value = getAsObject(key);
        // Example: a stored String "abc" reads back as "abc", while a stored list reads back as
        // its toString text.
        return value == null ? null : value.toString();
    }

    public String getString(String key) {
        return getAsString(key);
    }

    public synchronized boolean remove(String key) {
        if (key == null) {
            return false;
        }
        File file = fileFor(key);
        // Returns false both when the file is missing and when the delete fails.
        return file.exists() && file.delete();
    }
}
