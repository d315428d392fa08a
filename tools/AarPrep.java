/*
 * Unpacks each resolved AAR and copies its jars' classes into the main or test class folder,
 * depending on whether the AAR is in the main list. Main AARs with resources also add their res
 * folder and manifest package to a single aapt run, which writes the R sources and the resource
 * apk. Finally it points Robolectric at the manifest and that apk.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper (JDK only): unpacks the AARs Maven resolved, copies their classes into the class
 * folders, runs Debian's aapt once for R and the resource apk, and writes Robolectric's
 * test_config.properties.
 */
public class AarPrep {
    public static void main(String[] a) throws Exception {
        Map<String, String> o = new HashMap<>();
        // Arguments come in "--key value" pairs, and substring(2) drops the dashes.
        for (int i = 0; i < a.length; i += 2) o.put(a[i].substring(2), a[i + 1]);
        Path target = Paths.get(o.get("target"));
        Set<String> main = new LinkedHashSet<>(list(o.get("main-aars")));
        List<String> res = new ArrayList<>(), pkgs = new ArrayList<>();
        for (String aar : list(o.get("all-aars"))) {
            // Each AAR unpacks to target/aars/<its file name>, so two AARs with the same file name
            // share a folder.
            Path dir = target.resolve("aars").resolve(Paths.get(aar).getFileName().toString());
            unzip(Paths.get(aar), dir, null);
            Path classes = Paths.get(o.get(main.contains(aar) ? "main-classes" : "test-classes"));
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            if (Files.isDirectory(dir.resolve("libs"))) try (var s = Files.list(dir.resolve("libs"))) { s.forEach(jars::add); }
            // META-INF entries are skipped, which keeps jar manifests and signatures out of the
            // class folder. A missing classes.jar is passed over.
            for (Path jar : jars) if (Files.exists(jar)) unzip(jar, classes, "META-INF/");
            Path r = dir.resolve("res");
            // Only main AARs with a non-empty res folder add resources, and their package lets
            // aapt write an R class for it too.
            if (main.contains(aar) && Files.isDirectory(r) && r.toFile().list().length > 0) {
                res.add(r.toString());
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) pkgs.add(m.group(1));
            }
        }
        Path apk = Paths.get(o.get("apk"));
        Files.createDirectories(apk.getParent());
        Files.createDirectories(Paths.get(o.get("r-dir")));
        List<String> cmd = new ArrayList<>(List.of(o.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", o.get("manifest"), "-I", o.get("framework"), "-J", o.get("r-dir"), "-F", apk.toString(), "-S", o.get("res")));
        for (String r : res) { cmd.add("-S"); cmd.add(r); }
        // Packages are joined with colons, for example "a.b:c.d".
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit stops the run before the test config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path cfg = Paths.get(o.get("test-classes"), "com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + o.get("manifest") + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=com.github.shadowsocks\n");
    }

    static List<String> list(String file) throws IOException {
        String s = Files.readString(Paths.get(file)).trim();
        // A blank file gives an empty list; otherwise entries split on the platform path
        // separator.
        return s.isEmpty() ? List.of() : Arrays.asList(s.split(File.pathSeparator));
    }

    static void unzip(Path zip, Path to, String skip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped because parents are created per file.
                // REPLACE_EXISTING lets later jars overwrite earlier ones.
                if (e.isDirectory() || (skip != null && e.getName().startsWith(skip))) continue;
                Path out = to.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
