/*
 * Turns the AAR files under target/aars and target/test-aars into class files and resource
 * folders, then runs one aapt package command over them. main asks list for each folder's AARs in
 * sorted order and hands each one to expand, which routes jar entries to unjar and returns the
 * manifest package. The returned packages and the unpacked res folders become arguments to aapt. A
 * non-zero exit from aapt becomes an exception, so the build stops.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin before compiling): Maven puts no AAR on a class path, so this
 * expands each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
 * target/test-classes), unpacks its res/, then links the app's resources with them through Debian's
 * aapt, which writes R.java for the app and each AAR package and the resource apk Robolectric loads.
 */
public class Resources {
    /**
     * Passed to aapt with -I so that references to framework resources resolve; the build fails in
     * aapt if no file is at this path.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the target directory; every other path is resolved under it.
        Path target = Paths.get(args[0]);
        Path resRoot = target.resolve("aar-res");
        // Manifest packages that need their own R class, in sorted AAR order; they are joined into
        // --extra-packages.
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        // File names of the main AARs, so a test AAR with the same file name is not expanded a
        // second time.
        Set<String> mainAars = new HashSet<>();
        for (Path aar : list(target.resolve("aars"))) {
            mainAars.add(aar.getFileName().toString());
            String pkg = expand(aar, target.resolve("classes"), resRoot);
            Path res = resRoot.resolve(aar.getFileName().toString()).resolve("res");
            boolean hasRes = Files.isDirectory(res);
            Path rTxt = resRoot.resolve(aar.getFileName().toString()).resolve("R.txt");
            // An AAR needs an R class if it has res/ or a non-empty R.txt, so an AAR that ships
            // only an R.txt still gets one.
            if (hasRes || (Files.exists(rTxt) && Files.size(rTxt) > 0)) {
                packages.add(pkg);
            }
            if (hasRes) {
                // aapt takes the first match from left to right among -S folders. Putting
                // appcompat folders at the front makes them win over other AARs, but not over
                // src/main/res, which is always the first -S.
                if (aar.getFileName().toString().startsWith("appcompat-")) {
                    resDirs.add(0, res);
                } else {
                    resDirs.add(res);
                }
            }
        }
        // Only the classes of test AARs are used: their res goes to test-aar-res, which aapt never
        // sees, and their package is dropped.
        for (Path aar : list(target.resolve("test-aars"))) {
            if (!mainAars.contains(aar.getFileName().toString())) {
                expand(aar, target.resolve("test-classes"), target.resolve("test-aar-res"));
            }
        }
        Path gen = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(gen);
        // -m writes R.java under package folders in -J. --auto-add-overlay lets later -S folders
        // add new resources. The LinkedHashSet drops repeated packages and keeps the first order,
        // so two AARs with one package give one entry.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--extra-packages", String.join(":", new LinkedHashSet<>(packages)),
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.addAll(Arrays.asList("-I", FRAMEWORK, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log; waitFor blocks until aapt exits.
        int code = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (code != 0) {
            throw new IllegalStateException("aapt failed: " + code);
        }
    }

    /**
     * Returns the *.aar files of dir. A missing folder gives an empty list, so aapt still runs for
     * the app alone.
     */
    static List<Path> list(Path dir) throws IOException {
        List<Path> aars = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.aar")) {
                stream.forEach(aars::add);
            }
        }
        // DirectoryStream order is unspecified; sorting keeps R packages and the -S order the same
        // on every build.
        Collections.sort(aars);
        return aars;
    }

    /** Expands the AAR's classes into classes, its res/ and R.txt under resRoot; returns its package. */
    static String expand(Path aar, Path classes, Path resRoot) throws IOException {
        // One folder per AAR file name; main resolves res and R.txt against the same path.
        Path out = resRoot.resolve(aar.getFileName().toString());
        // Stays null if the AAR has no AndroidManifest.xml or no package attribute in it.
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String name = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    unjar(zip.getInputStream(e), classes);
                } else if (name.startsWith("res/") || name.equals("R.txt")) {
                    Path file = out.resolve(name);
                    Files.createDirectories(file.getParent());
                    byte[] bytes = zip.getInputStream(e).readAllBytes();
                    // Only XML under res/values* is rewritten; for example <id name="a"/> becomes
                    // <item type="id" name="a"/>.
                    if (name.startsWith("res/values") && name.endsWith(".xml")) {
                        // Old aapt rejects the short <id name="..."/> form.
                        bytes = new String(bytes, "UTF-8").replaceAll("<id name=(\"[^\"]*\")\\s*/>",
                                "<item type=\"id\" name=$1/>").getBytes("UTF-8");
                    }
                    Files.write(file, bytes);
                } else if (name.equals("AndroidManifest.xml")) {
                    String manifest = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                    // A plain text match, not an XML parse: the first package="..." found in the
                    // manifest wins.
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                    pkg = m.find() ? m.group(1) : null;
                }
            }
        }
        return pkg;
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                // META-INF is skipped so the manifests and signature files of different jars do
                // not pile up in the class folder.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path file = classes.resolve(e.getName());
                Files.createDirectories(file.getParent());
                // Files.copy reads only the current entry from the ZipInputStream and overwrites
                // any file already there.
                Files.copy(jar, file, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
