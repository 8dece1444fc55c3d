/*
 * Two commands share a layout on disk. unpack gives each AAR a folder in AAR_DIR named after the
 * file, merges its jars into CLASSES and patches its res XML. link later lists those folders in
 * sorted order to add every res as an -S source and to collect library package names. R.java can
 * only be rewritten after aapt succeeds, because each library R is built from the inner class
 * names that aapt wrote.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven with the JDK's single-file launcher, standing in for the Android Gradle
 * plugin: unpacks the library AARs, puts their classes on the class path and, for the main build,
 * links src/main/res with the AARs' res through Debian's aapt into the resource package that
 * Robolectric reads and R.java, plus one R per library package that inherits the app's fields.
 *
 * java AndroidResources.java unpack AAR_FILES AAR_DIR CLASSES
 * java AndroidResources.java link AAR_DIR MANIFEST RES ASSETS FRAMEWORK_APK GEN_DIR RESOURCE_APK PACKAGE
 */
public class AndroidResources {

    /**
     * Any first argument other than unpack runs link, and the positional arguments must match the
     * usage lines, or an ArrayIndexOutOfBoundsException ends the run.
     */
    public static void main(String[] args) throws Exception {
        if (args[0].equals("unpack")) {
            unpack(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
        } else {
            link(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]), Path.of(args[4]), args[5],
                    Path.of(args[6]), Path.of(args[7]), args[8]);
        }
    }

    static void unpack(Path aarFiles, Path aarDir, Path classes) throws IOException {
        if (!Files.isDirectory(aarFiles)) return;
        // A child path sorts after its parent, so reverse order deletes children first, and each
        // directory, AAR_DIR included, is empty when Files.delete reaches it.
        if (Files.isDirectory(aarDir)) {
            try (Stream<Path> old = Files.walk(aarDir)) {
                for (Path f : (Iterable<Path>) old.sorted(java.util.Comparator.reverseOrder())::iterator) Files.delete(f);
            }
        }
        for (Path aar : list(aarFiles)) {
            // Only a trailing .aar is stripped: core-1.2.aar gives the folder core-1.2.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = aarDir.resolve(name);
            unzip(Files.newInputStream(aar), dir);
            List<Path> jars = new ArrayList<>();
            jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) jars.addAll(list(dir.resolve("libs")));
            // All jars share one CLASSES tree, and unzip replaces existing files, so a class found
            // in two jars keeps the copy extracted last.
            for (Path jar : jars) {
                if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes);
            }
            fixResources(dir.resolve("res"));
        }
    }

    /** Rewrites what Android 10's aapt cannot read in newer library resources. */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                if (!file.toString().endsWith(".xml")) continue;
                String text = Files.readString(file, StandardCharsets.UTF_8);
                // The first rewrite turns <id name="x"/> into <item type="id" name="x"/>. The
                // other two drop format from an <attr> naming an android: attribute, with format
                // before or after name: <attr format="color" name="android:textColor"/> becomes
                // <attr name="android:textColor"/>.
                String fixed = text.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr) format=\"[^\"]*\" (name=\"android:[^\"]*\")", "$1 $2")
                        .replaceAll("(<attr name=\"android:[^\"]*\") format=\"[^\"]*\"", "$1");
                String folder = file.getParent().getFileName().toString();
                // Only the immediate parent folder is checked, so qualified folders such as
                // layout-land also get "@id/ turned into "@+id/.
                if (folder.startsWith("layout") || folder.startsWith("xml")) {
                    fixed = fixed.replace("\"@id/", "\"@+id/");
                }
                if (!fixed.equals(text)) Files.writeString(file, fixed, StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * --auto-add-overlay lets library res add resources the app does not declare, and -m writes
     * R.java into package folders under GEN_DIR.
     */
    static void link(Path aarDir, Path manifest, Path res, Path assets, String framework, Path genDir,
                     Path resourceApk, String appPackage) throws Exception {
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework, "-S", res.toString()));
        if (Files.isDirectory(assets)) command.addAll(List.of("-A", assets.toString()));
        TreeMap<String, Boolean> libraryPackages = new TreeMap<>();
        Pattern packagePattern = Pattern.compile("package=\"([^\"]+)\"");
        for (Path lib : list(aarDir)) {
            boolean hasRes = Files.isDirectory(lib.resolve("res"));
            if (hasRes) command.addAll(List.of("-S", lib.resolve("res").toString()));
            Path rTxt = lib.resolve("R.txt");
            // A library gets its own R only when it has res or a non-empty R.txt.
            boolean hasR = hasRes || (Files.exists(rTxt) && Files.size(rTxt) > 0);
            Path libManifest = lib.resolve("AndroidManifest.xml");
            if (hasR && Files.exists(libManifest)) {
                Matcher m = packagePattern.matcher(Files.readString(libManifest));
                // Only the first package attribute counts, and a library in the app's package is
                // skipped, since the app's R.java is already there.
                if (m.find() && !m.group(1).equals(appPackage)) libraryPackages.put(m.group(1), true);
            }
        }
        command.addAll(List.of("-J", genDir.toString(), "-F", resourceApk.toString()));
        Files.createDirectories(genDir);
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", command));

        // Library code reads its fields from its own R; those classes inherit them from the app's R.
        Path appR = genDir.resolve(appPackage.replace('.', '/')).resolve("R.java");
        // Removing final lets the library R classes extend these inner classes; the later pattern
        // then only has to match the non-final form.
        String r = Files.readString(appR).replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        Matcher inner = Pattern.compile("public static class (\\w+)").matcher(r);
        List<String> types = new ArrayList<>();
        while (inner.find()) types.add(inner.group(1));
        for (String pkg : libraryPackages.keySet()) {
            // With library package com.example.lib and app package com.example.app, this writes
            // com/example/lib/R.java containing, for each type such as string, public static class
            // string extends com.example.app.R.string {}, so R.string.x in library code finds the
            // inherited static field.
            StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String type : types) {
                out.append("    public static class ").append(type).append(" extends ")
                        .append(appPackage).append(".R.").append(type).append(" {}\n");
            }
            out.append("}\n");
            Path file = genDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString());
        }
    }

    /**
     * Lists the direct entries only, sorted by path, so the results do not depend on file system
     * order.
     */
    static List<Path> list(Path dir) throws IOException {
        try (Stream<Path> files = Files.list(dir)) {
            return files.sorted().toList();
        }
    }

    static void unzip(InputStream in, Path target) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().endsWith("module-info.class")) continue;
                // An entry whose normalized path falls outside target, such as ../x, is skipped
                // and not written.
                Path out = target.resolve(e.getName()).normalize();
                if (!out.startsWith(target)) continue;
                Files.createDirectories(out.getParent());
                // Files.copy stops at the end of the current entry, so the loop then moves on to
                // the next one.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
