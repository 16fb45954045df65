import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * The jetifier's part of the build, for libraries compiled against android.support classes:
 * rewrites their class references to androidx with the type map of jetifier-core's default config.
 * Usage: java -cp asm.jar:asm-commons.jar:asm-tree.jar build/Jetify.java jetifier-core.jar in.jar out.jar
 */
public class Jetify {
    public static void main(String[] a) throws IOException {
        Map<String, String> types = new HashMap<>();
        try (ZipFile core = new ZipFile(a[0])) {
            String config = new String(core.getInputStream(core.getEntry("default.generated.config")).readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"(android/(?:support|arch)/[\\w/$]+)\": \"([\\w/$]+)\"").matcher(config);
            while (m.find()) types.putIfAbsent(m.group(1), m.group(2));
        }
        Remapper remapper = new SimpleRemapper(types);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[1]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[2]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(w, remapper), 0);
                    bytes = w.toByteArray();
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }
}
