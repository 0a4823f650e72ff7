import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (no manifest merger or Android plugin runs under plain Maven): unpacks each AAR that
 * maven-dependency-plugin copied to target/aars/SCOPE into the class output, unpacks its res/,
 * then links the app's and the libraries' resources with Debian's aapt into R classes.
 * Usage: java build/Aars.java BASEDIR TARGETDIR
 */
public class Aars {
    /**
     * Only the first package attribute of a manifest counts. A manifest without one leaves the
     * library out of --extra-packages.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        // Scopes run in this order, and unjar replaces existing files. So a class present in two
        // archives ends up as the copy from the later one.
        for (String scope : new String[]{"compile", "runtime", "provided", "test"}) {
            Path dir = target.resolve("aars").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            // Test-scope jars go to test-classes. Their res/ is still extracted below, but the
            // continue further down keeps it and their package out of the link.
            Path classes = target.resolve(scope.equals("test") ? "test-classes" : "classes");
            try (DirectoryStream<Path> aars = Files.newDirectoryStream(dir, "*.aar")) {
                for (Path aar : aars) {
                    // The archive name without .aar names its folder; e.g. foo-1.0.aar unpacks
                    // res/values/values.xml to aar-res/foo-1.0/res/values/values.xml.
                    String name = aar.getFileName().toString().replace(".aar", "");
                    Path res = target.resolve("aar-res").resolve(name);
                    boolean hasRes = false, hasSymbols = false;
                    String pkg = null;
                    try (ZipFile zip = new ZipFile(aar.toFile())) {
                        for (ZipEntry e : Collections.list(zip.entries())) {
                            String n = e.getName();
                            if (e.isDirectory()) continue;
                            if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                                unjar(zip.getInputStream(e), classes);
                            } else if (n.startsWith("res/")) {
                                hasRes = true;
                                Path out = res.resolve(n);
                                Files.createDirectories(out.getParent());
                                byte[] bytes = zip.getInputStream(e).readAllBytes();
                                // Only .xml entries are decoded and rewritten as UTF-8. Images and
                                // other binary resources are written byte for byte.
                                if (n.endsWith(".xml")) bytes = fixXml(n, new String(bytes, "UTF-8")).getBytes("UTF-8");
                                Files.write(out, bytes);
                            } else if (n.equals("R.txt")) {
                                // A non-empty R.txt is enough to list the library's package even
                                // when the archive has no res/ entries.
                                hasSymbols = e.getSize() > 0;
                            } else if (n.equals("AndroidManifest.xml")) {
                                Matcher m = PACKAGE.matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                                if (m.find()) pkg = m.group(1);
                            }
                        }
                    }
                    if (scope.equals("test")) continue;
                    if (hasRes) resDirs.add(res.resolve("res").toString());
                    // Each package is listed once. A library whose package was not found gets no R
                    // class of its own, even if it has resources.
                    if ((hasRes || hasSymbols) && pkg != null && !packages.contains(pkg)) packages.add(pkg);
                }
            }
        }
        Path gen = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(gen);
        // -m writes R.java under package folders in -J, and -f overwrites earlier output.
        // --auto-add-overlay lets library folders add resources that the app's own folder lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // --custom-package puts the app's R in package u6, and --extra-packages writes the same R
        // again in each colon-separated library package. -F writes the linked resource package to
        // resources.ap_.
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--custom-package", "u6", "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's messages in the build output. A non-zero exit stops the build
        // with an exception.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /**
     * Copies every file entry of a jar stream under the class folder, skipping module-info.class.
     * Files.copy stops at the end of the current entry, because ZipInputStream reports end of
     * stream there.
     */
    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().endsWith("module-info.class")) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** aapt 10 reads older resource XML than some AARs ship. */
    static String fixXml(String name, String xml) {
        // In values files, <id name="x"/> becomes <item type="id" name="x"/>. An android: attr
        // drops its format only when format is written before name.
        if (name.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
        } else if (name.startsWith("res/layout")) {
            // In layouts, every "@id/ becomes "@+id/, so an id that nothing declares is created
            // during linking.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }
}
