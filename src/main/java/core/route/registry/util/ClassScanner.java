package core.route.registry.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * Lists the classes of a package: from the app's dex file on a device, else from the class
 * path the class loader sees (folders and jars).
 */
public class ClassScanner {

    public static Set<String> getClassNames(Context context, String packageName)
            throws PackageManager.NameNotFoundException, IOException, InterruptedException {
        Set<String> names = new HashSet<>();
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        if (info.sourceDir != null && new File(info.sourceDir).isFile()) {
            try {
                DexFile dex = new DexFile(info.sourceDir);
                for (Enumeration<String> e = dex.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement();
                    if (name.startsWith(packageName + ".")) {
                        names.add(name);
                    }
                }
                dex.close();
                return names;
            } catch (IOException | RuntimeException | UnsatisfiedLinkError notDex) {
                // not a dex container here: fall back to the class path
            }
        }
        String path = packageName.replace('.', '/');
        ClassLoader loader = ClassScanner.class.getClassLoader();
        for (Enumeration<URL> urls = loader.getResources(path); urls.hasMoreElements(); ) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.getPath()).listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.getName().endsWith(".class")) {
                            names.add(packageName + "." + f.getName().substring(0, f.getName().length() - 6));
                        }
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                        names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }
}
