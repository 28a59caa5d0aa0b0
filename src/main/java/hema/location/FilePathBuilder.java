/*
 * Collects the pieces of a file path through chained setters: a base directory, subdirectory
 * segments, a file name, an extension and an internal-or-external flag. buildPath then joins these
 * pieces into one path string. Every setter returns this cast to T, so a subclass that names
 * itself as T keeps its own type along the chain; this is what lets StorageDirs callers end a
 * chain with toFile. The extension comes from setFileName or from a fixed-extension setter,
 * whichever ran last.
 */
package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public abstract class FilePathBuilder<T> {

    /**
     * When this static field holds an instance, each method forwards its call there through
     * ipc$dispatch and skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Makes buildPath use getExternalPath instead of getInternalPath; setExternal is the only
     * setter that turns it on.
     */
    public boolean external;
    public String baseDir;
    /**
     * addPath only ever appends to this list, so segments pile up over repeated calls.
     */
    public List<String> segments = new ArrayList<>();
    public String fileName;
    public String extension;


    /**
     * 按"/"拆分后逐段追加路径
     *
     * @param pathAndName str:aaa/bbb
     */
    public T addPath(String pathAndName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("17307540", new Object[]{this, pathAndName});
        }
        // Empty pieces are dropped, so "/aaa//bbb/" adds just "aaa" and "bbb"; a null or empty
        // argument adds nothing.
        if (!TextUtils.isEmpty(pathAndName)) {
            String[] values = pathAndName.split("/");
            for (String item : values) {
                if (!TextUtils.isEmpty(item)) {
                    segments.add(item);
                }
            }
        }
        return (T) this;
    }


    /**
     * 这边修改filenName，要保证文件后缀名
     */
    public T setFileName(String fileName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("6e4e661f", new Object[]{this, fileName});
        }
        this.fileName = fileName;
        // The extension is derived again from the new name and replaces any set earlier by a
        // set*Extension call, so call those after this one.
        this.extension = FileNameUtils.getExtension(fileName, "");
        return (T) this;
    }

    /**
     * 生成的名字
     */
    public T setGeneratedName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("bd3407ca", new Object[]{this});
        }
        // Only the name changes here; an extension set earlier is kept and is still appended in
        // buildPath.
        this.fileName = NameGenerator.generate();
        return (T) this;
    }

    /**
     * 是否sdcard
     */
    public T setExternal() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("43b9c269", new Object[]{this});
        }
        this.external = true;
        return (T) this;
    }


    public T setJpgExtension() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("ca3f7d08", new Object[]{this});
        }
        this.extension = ".jpg";
        return (T) this;
    }

    public T setJpegExtension() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("50c537a7", new Object[]{this});
        }
        this.extension = ".jpeg";
        return (T) this;
    }

    public T setPngExtension() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("d74af246", new Object[]{this});
        }
        this.extension = ".png";
        return (T) this;
    }

    public T setMp4Extension() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("5dd0ace5", new Object[]{this});
        }
        this.extension = ".mp4";
        return (T) this;
    }

    /**
     * 生成path_string
     */
    public String buildPath() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("d71944f2", new Object[]{this});
        }
        // The result depends on baseDir, segments, fileName, the external flag and extension.
        List<String> parts = new ArrayList<>();
        // An empty baseDir is skipped, so segments ["camera"] with fileName "tackPicTemp" give the
        // relative path "camera/tackPicTemp"; with no parts at all it is the bare file name.
        if (!TextUtils.isEmpty(baseDir)) {
            parts.add(baseDir);
        }
        parts.addAll(segments);
        String relative = fileName;
        if (!parts.isEmpty()) {
            relative = TextUtils.join("/", parts) + "/" + fileName;
        }
        String result;
        if (external) {
            result = FileNameUtils.getExternalPath(relative);
        } else {
            result = FileNameUtils.getInternalPath(relative);
        }
        // The extension is added only if the resolved path does not already end with it, so a
        // result ending in ".png" with extension ".png" is left as it is.
        if (!TextUtils.isEmpty(extension) && !result.endsWith(extension)) {
            result = result + extension;
        }

        return result;
    }
}
