/* Robolectric shadow of dalvik.system.DexFile, a test-only stand-in, not Android's class: under Robolectric
 * there is no dex to read, so entries() lists the classes compiled into the class path's directories
 * (fully-qualified names, '$' kept for inner classes, as a dex lists them). Jars are not scanned. */
package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@Implements(dalvik.system.DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
        // nothing to open
    }

    @Implementation
    protected Enumeration<String> entries() {
        Set<String> names = new TreeSet<>();
        for (File dir : classDirectories()) {
            collect(dir, "", names);
        }
        return Collections.enumeration(new ArrayList<>(names));
    }

    private static Set<File> classDirectories() {
        Set<File> dirs = new LinkedHashSet<>();
        List<ClassLoader> loaders = new ArrayList<>();
        loaders.add(ClassLoader.getSystemClassLoader());
        loaders.add(Thread.currentThread().getContextClassLoader());
        loaders.add(ShadowDexFile.class.getClassLoader());
        for (ClassLoader loader : loaders) {
            if (loader == null) {
                continue;
            }
            try {
                Enumeration<URL> roots = loader.getResources("");
                while (roots.hasMoreElements()) {
                    URL url = roots.nextElement();
                    if ("file".equals(url.getProtocol())) {
                        addDir(dirs, new File(url.toURI()));
                    }
                }
            } catch (Exception ignored) {
                // a loader that cannot list its roots adds nothing
            }
        }
        String cp = System.getProperty("java.class.path", "");
        for (String entry : cp.split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                addDir(dirs, new File(entry));
            }
        }
        // a folder that holds another class folder (such as the working directory) is no class folder itself
        Set<File> roots = new LinkedHashSet<>(dirs);
        for (File dir : dirs) {
            for (File other : dirs) {
                if (other != dir && other.getPath().startsWith(dir.getPath() + File.separator)) {
                    roots.remove(dir);
                }
            }
        }
        return roots;
    }

    private static void addDir(Set<File> dirs, File f) {
        if (f.isDirectory()) {
            try {
                dirs.add(f.getCanonicalFile());
            } catch (IOException e) {
                dirs.add(f.getAbsoluteFile());
            }
        }
    }

    private static void collect(File dir, String prefix, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                collect(f, prefix + name + ".", names);
            } else if (name.endsWith(".class") && !name.equals("module-info.class")
                    && !name.equals("package-info.class")) {
                names.add(prefix + name.substring(0, name.length() - ".class".length()));
            }
        }
    }
}
