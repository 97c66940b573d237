// Build step (run by the pom after the AARs' classes are unpacked into target/classes): rewrites the
// support-library references of those classes to AndroidX, as the jetifier of the app's original
// Gradle build did (arouter-api 1.5.2 and AndPermission were built against android.support.v4).
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public class Jetify {
    /**
     * Prefix lengths: "android/support/annotation/" is 27 characters and "android/support/v4/app/"
     * is 23. So android/support/v4/app/ActivityCompat becomes androidx/core/app/ActivityCompat.
     */
    static String map(String name) {
        if (name.startsWith("android/support/annotation/")) {
            return "androidx/annotation/" + name.substring(27);
        }
        // Must come before the v4/app prefix check, because Fragment moves to
        // androidx/fragment/app and not to core/app.
        if (name.equals("android/support/v4/app/Fragment")) {
            return "androidx/fragment/app/Fragment";
        }
        if (name.startsWith("android/support/v4/app/")) {
            return "androidx/core/app/" + name.substring(23);
        }
        return name;
    }

    public static void main(String[] args) throws IOException {
        try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                byte[] bytes = Files.readAllBytes(file);
                // Class files that never mention android/support/ are skipped untouched.
                // ISO-8859-1 maps every byte to one char, so any class bytes decode.
                if (!new String(bytes, StandardCharsets.ISO_8859_1).contains("android/support/")) {
                    continue;
                }
                // Flags 0 copy stack sizes and frames instead of recomputing them. The remapper
                // also renames types inside frames.
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(bytes).accept(new ClassRemapper(writer, new Remapper() {
                    @Override
                    public String map(String internalName) {
                        return Jetify.map(internalName);
                    }
                }), 0);
                // Overwrites the class in place, so the step works on the unpacked directory
                // itself.
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
