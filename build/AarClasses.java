/*
 * Copies the class files of every AAR into the class folder and writes a source R class for each
 * AAR package. main first loads the app's own ids into appIds from R.txt in the R source folder.
 * It then walks the AARs in name order, unpacking their jars and reading each one's manifest
 * package and R.txt, and writeR emits one nested class per resource type. Ids the app lacks come
 * from id, which shares the maps ids, typeIndex and nextEntry across all AARs, so the sorted order
 * makes the numbering repeat from run to run.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step: puts the classes of every AAR in args[0] (classes.jar and libs/*.jar) into the class
 * folder args[1], and writes each AAR package's R class into the source folder args[2] from its
 * R.txt. An id the app's own R.txt (args[2]/R.txt, from aapt) has keeps the app's value; any other
 * gets a non-zero id that the app does not use. Styleable arrays keep their values.
 */
public class AarClasses {
    /**
     * App ids by "type/name", taken from the app's R.txt.
     */
    static final Map<String, String> appIds = new HashMap<>();
    /**
     * Ids already handed out, by "type/name", so a resource that several AARs declare gets one
     * value.
     */
    static final Map<String, String> ids = new HashMap<>();
    /**
     * Per type, the number placed in the second byte of its generated ids, counting from 1 in
     * first-seen order.
     */
    static final Map<String, Integer> typeIndex = new HashMap<>();
    /**
     * Per type, the last entry number handed out.
     */
    static final Map<String, Integer> nextEntry = new HashMap<>();

    public static void main(String[] args) throws IOException {
        File aars = new File(args[0]), classes = new File(args[1]), rDir = new File(args[2]);
        classes.mkdirs();
        File appR = new File(rDir, "R.txt");
        if (appR.exists()) {
            for (String line : Files.readAllLines(appR.toPath())) {
                // A line reads like "int drawable icon 0x7f010001": kind, type, name, value; only
                // "int" lines enter appIds.
                String[] p = line.split(" ", 4);
                if (p.length == 4 && p[0].equals("int")) appIds.put(p[1] + "/" + p[2], p[3]);
            }
        }
        File[] files = aars.listFiles((d, n) -> n.endsWith(".aar"));
        // listFiles returns null when args[0] is not a readable directory, and nothing is done
        // then.
        if (files == null) return;
        Arrays.sort(files);
        for (File aar : files) {
            String pkg = null, rTxt = null;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.equals("AndroidManifest.xml")) {
                        // Takes the first package="..." attribute found in the manifest text.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip.getInputStream(e)));
                        if (m.find()) pkg = m.group(1);
                    } else if (n.equals("R.txt")) {
                        rTxt = read(zip.getInputStream(e));
                    }
                }
            }
            // An AAR with no manifest package, or with a missing or blank R.txt, gets no R class.
            if (pkg != null && rTxt != null && !rTxt.isBlank()) writeR(pkg, rTxt, rDir);
        }
    }

    static void writeR(String pkg, String rTxt, File rDir) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : rTxt.split("\n")) {
            String[] p = line.trim().split(" ", 4);
            // Blank lines and lines with fewer than four parts are skipped.
            if (p.length < 4) continue;
            StringBuilder b = types.computeIfAbsent(p[1], k -> new StringBuilder());
            if (p[0].equals("int[]")) {
                b.append("        public static int[] ").append(p[2]).append(" = ").append(p[3]).append(";\n");
            } else if (p[1].equals("styleable")) {
                // Styleable ints are indexes into their array, so they are copied unchanged.
                b.append("        public static int ").append(p[2]).append(" = ").append(p[3]).append(";\n");
            } else {
                b.append("        public static int ").append(p[2]).append(" = ").append(id(p[1], p[2])).append(";\n");
            }
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        }
        src.append("}\n");
        // Written under args[2] at the package's path, e.g. package com.a.b goes to
        // com/a/b/R.java.
        File out = new File(rDir, pkg.replace('.', '/') + "/R.java");
        out.getParentFile().mkdirs();
        Files.writeString(out.toPath(), src);
    }

    static String id(String type, String name) {
        String key = type + "/" + name;
        String app = appIds.get(key);
        if (app != null) return app;
        return ids.computeIfAbsent(key, k -> {
            // typeIndex.size() + 1 is computed before the new type is added, so the first type
            // gets 1 and the second gets 2.
            int t = typeIndex.computeIfAbsent(type, x -> typeIndex.size() + 1);
            int e = nextEntry.merge(type, 1, Integer::sum);
            // Example: for the second name of the first type seen, t=1 and e=2, which gives
            // 0x7e010002.
            return String.format("0x7e%02x%04x", t, e);
        });
    }

    static void unjar(InputStream in, File dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Directory entries and anything under META-INF/ are not copied.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            File out = new File(dir, e.getName());
            out.getParentFile().mkdirs();
            // An existing file is replaced, so when two jars hold the same path, the one unpacked
            // later (later AAR name) wins.
            Files.copy(jar, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
