/*
 * Stand-in for the host platform's configuration layer (not part of this project): the base of
 * every configuration record. The records live in the store of the configuration manager
 * (ConfigManagerImpl), one directory per record class and one file per record, named by the
 * record's key: <store>/NodeConfig/1, <store>/PropertiesConfig/system.MIVR.properties ...
 * A record keeps name=value lines unless its class reads and writes its file otherwise.
 */
package com.cisco.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cisco.config.impl.ConfigManagerImpl;
import com.cisco.crs.cluster.config.PropertiesConfig;

public abstract class Config {

    /** The key of the one record of a class that has a single record for the cluster. */
    protected static final String CLUSTER = "cluster";

    private static final Map<String, com.cisco.util.Properties> PROPERTIES =
            new HashMap<String, com.cisco.util.Properties>();

    private final String key;

    /** The fields of a record kept as name=value lines. */
    private final java.util.Properties fields = new java.util.Properties();

    protected Config(String key) {
        this.key = key;
    }

    public Object[] getKey() {
        return new Object[] { key };
    }

    protected String value(String field) {
        return fields.getProperty(field);
    }

    /** Sets a field; null removes it. Written by replace(). */
    protected void setValue(String field, String value) {
        if (value == null) {
            fields.remove(field);
        } else {
            fields.setProperty(field, value);
        }
    }

    /** Reads the record from its file. */
    protected void read(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            fields.load(in);
        } finally {
            in.close();
        }
    }

    /** Writes the record to its file. */
    protected void write(File f) throws IOException {
        OutputStream out = new FileOutputStream(f);
        try {
            fields.store(out, getClass().getSimpleName() + " " + key);
        } finally {
            out.close();
        }
    }

    /** Writes the record to the store, adding it when it is new. */
    public void replace() throws ConfigException, IOException {
        File f = file(getClass(), key);
        f.getParentFile().mkdirs();
        write(f);
    }

    /** Every record of the class, in key order. */
    public static Config[] getAll(Class cls) throws ConfigException, IOException, ClassNotFoundException {
        String[] keys = directory(cls).list();
        List<Config> all = new ArrayList<Config>();
        if (keys != null) {
            Arrays.sort(keys);
            for (String k : keys) {
                all.add(find(cls, k));
            }
        }
        return all.toArray(new Config[all.size()]);
    }

    /** The record of the class with this key, or null when the store has none. */
    protected static <T extends Config> T find(Class<T> cls, String key) throws ConfigException, IOException {
        File f = file(cls, key);
        if (!f.isFile()) {
            return null;
        }
        T record;
        try {
            Constructor<T> c = cls.getDeclaredConstructor(String.class);
            c.setAccessible(true);
            record = c.newInstance(key);
        } catch (ReflectiveOperationException e) {
            throw new ConfigException("cannot make a " + cls.getSimpleName() + " record", e);
        }
        record.read(f);
        return record;
    }

    /** As find, but a missing record is a ConfigNotFoundException. */
    protected static <T extends Config> T get(Class<T> cls, String key) throws ConfigException, IOException {
        T record = find(cls, key);
        if (record == null) {
            throw new ConfigNotFoundException(cls.getSimpleName() + " " + key + " is not in the configuration");
        }
        return record;
    }

    protected static void delete(Class<? extends Config> cls, String key) throws ConfigException {
        if (!file(cls, key).delete()) {
            throw new ConfigNotFoundException(cls.getSimpleName() + " " + key + " is not in the configuration");
        }
    }

    /**
     * The properties of a file of the configuration (a PropertiesConfig record), shared by all
     * callers; reload() reads the file again after it was replaced.
     */
    public static com.cisco.util.Properties getProperties(String filename) throws ConfigNotFoundException {
        synchronized (PROPERTIES) {
            com.cisco.util.Properties p = PROPERTIES.get(filename);
            if (p != null) {
                return p;
            }
            File f;
            try {
                f = file(PropertiesConfig.class, filename);
            } catch (ConfigException e) {
                throw new ConfigNotFoundException(e.getMessage());
            }
            if (!f.isFile()) {
                throw new ConfigNotFoundException(filename + " is not in the configuration");
            }
            p = new com.cisco.util.Properties(f);
            try {
                p.reload();
            } catch (IOException e) {
                throw new ConfigNotFoundException("cannot read " + f + ": " + e.getMessage());
            }
            PROPERTIES.put(filename, p);
            return p;
        }
    }

    private static File directory(Class<?> cls) throws ConfigException {
        ConfigManagerImpl manager = ConfigManagerImpl.instance();
        if (manager == null) {
            throw new ConfigException("the configuration manager is not started");
        }
        return new File(manager.getStoreDir(), cls.getSimpleName());
    }

    private static File file(Class<?> cls, String key) throws ConfigException {
        if (key == null || key.length() == 0 || key.contains("/") || key.startsWith(".")) {
            throw new ConfigNotFoundException("no " + cls.getSimpleName() + " record is named \"" + key + "\"");
        }
        return new File(directory(cls), key);
    }
}
