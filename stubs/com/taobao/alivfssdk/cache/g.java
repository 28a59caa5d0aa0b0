// Stand-in for the file-cache SDK's key-value cache (obfuscated names kept as callers spell them),
// working on files: one file per key in the module's folder, holding the serialized value.
// a(key) = contains, a(key, value) = put, b(key) = get, a(key, type) = get as type (a stored
// string is parsed as JSON into another type), c(key) = remove.
package com.taobao.alivfssdk.cache;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class g {
    private final File dir;
    private final ClassLoader classLoader;

    g(File dir, ClassLoader classLoader) {
        this.dir = dir;
        this.classLoader = classLoader != null ? classLoader : g.class.getClassLoader();
    }

    public synchronized boolean a(String key) {
        return key != null && fileOf(key).isFile();
    }

    public synchronized boolean a(String key, Object value) {
        if (key == null) {
            return false;
        }
        if (value == null) {
            return c(key);
        }
        if (!(value instanceof Serializable)) {
            value = JSON.toJSONString(value);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File file = fileOf(key);
        File temp = new File(dir, file.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(value);
        } catch (IOException e) {
            temp.delete();
            return false;
        }
        return temp.renameTo(file);
    }

    public synchronized Object b(String key) {
        if (!a(key)) {
            return null;
        }
        try (ObjectInputStream in = new LoaderObjectInputStream(new FileInputStream(fileOf(key)), classLoader)) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public synchronized <T> T a(String key, Class<T> type) {
        Object value = b(key);
        if (value == null || type == null) {
            return null;
        }
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        try {
            String text = value instanceof String ? (String) value : JSON.toJSONString(value);
            return JSON.parseObject(text, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized boolean c(String key) {
        return key != null && (!fileOf(key).exists() || fileOf(key).delete());
    }

    private File fileOf(String key) {
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class LoaderObjectInputStream extends ObjectInputStream {
        private final ClassLoader loader;

        LoaderObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
            super(in);
            this.loader = loader;
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, loader);
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
