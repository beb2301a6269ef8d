/*
 * Everything runs from main in a fixed order, because the helpers read static fields that main
 * sets first: unpackAar needs work and resAars, aapt needs base and framework, and the check after
 * pass 2 reads givenArrays, which only readGivenR fills. aapt runs twice as a child process, and
 * files under target/android-res join the two runs. The public-all.xml of the first run becomes
 * the pinned public.xml and ids.xml fed to the second, whose R.txt then drives both the number
 * check and writeLibraryR. A failed aapt run, a number mismatch or a failed javac ends the JVM
 * with exit status 1.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * Build step run by the pom (exec-maven-plugin, JDK source launcher) before compiling:
 * 1. unpacks the classes of every AAR dependency (target/aars/main into target/classes,
 *    target/aars/test into target/test-classes) and their res/ folders;
 * 2. compiles src/main/res with the AARs' res by aapt, pinning every resource to the number
 *    the given R.java holds for it (public.xml and ids.xml generated from a first aapt pass),
 *    and fails when any built resource's number differs from R.java;
 * 3. writes each AAR's R class (its R.txt names, the app's numbers) and compiles them;
 * 4. tells Robolectric where the resource APK and the manifest are.
 * Arguments: the project's base directory, Debian's framework-res.apk, the AARs (groupId.artifactId,
 * comma-separated) whose res/ are compiled; the others' resources, where the app uses them, are the app's own.
 */
public class AndroidResources {
    /**
     * Set once at the start of main: base is the absolute project directory, target is its target
     * folder, and work is the scratch folder target/android-res, which each run empties.
     */
    static Path base, target, work;
    static String framework;
    static List<String> resAars;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        framework = args[1];
        resAars = Arrays.asList(args[2].split(","));
        target = base.resolve("target");
        work = target.resolve("android-res");
        // Emptying work first keeps the unpacked AARs, pins and R.txt of an earlier run out of
        // this one.
        deleteTree(work);
        Files.createDirectories(work);

        List<Path> resDirs = new ArrayList<>();
        resDirs.add(base.resolve("src/main/res"));
        Map<String, Path> libSymbols = new TreeMap<>();
        Set<String> mainNames = new HashSet<>();
        for (Path aar : list(target.resolve("aars/main"))) {
            mainNames.add(aar.getFileName().toString());
            unpackAar(aar, target.resolve("classes"), resDirs, libSymbols);
        }
        for (Path aar : list(target.resolve("aars/test"))) {
            // An AAR found in both folders is unpacked once, into target/classes only. Test-only
            // AARs pass null, so neither their res/ nor their R.txt is used.
            if (!mainNames.contains(aar.getFileName().toString())) {
                unpackAar(aar, target.resolve("test-classes"), null, null);
            }
        }

        // Keys are type/field as in R.java, such as layout/main, and values are the decimal
        // numbers written there.
        Map<String, Long> given = readGivenR(base.resolve("src/main/java/com/bratara/ms03/R.java"));

        // pass 1: which resources are built, under their real names
        Path publicAll = work.resolve("public-all.xml");
        // -P makes aapt write the public list with ids it chose itself; only the type and name of
        // each entry are read back below.
        aapt(resDirs, List.of("-P", publicAll.toString(), "-F", work.resolve("pass1.apk").toString()));

        // pinning: every built resource gets its R.java number, or one above R.java's highest of its type
        Path gen = work.resolve("pins/values");
        Files.createDirectories(gen);
        // Type byte and next free entry per type, both taken from R.java: for drawable 0x7f020005,
        // typeIds gets 0x02 and nextEntry at least 6.
        Map<String, Integer> typeIds = new HashMap<>();
        Map<String, Integer> nextEntry = new HashMap<>();
        for (Map.Entry<String, Long> e : given.entrySet()) {
            String type = e.getKey().substring(0, e.getKey().indexOf('/'));
            int id = (int) (long) e.getValue();
            typeIds.put(type, (id >> 16) & 0xff);
            // merge with max keeps, per type, one above the highest entry seen, whatever order the
            // map iterates in.
            nextEntry.merge(type, (id & 0xffff) + 1, Math::max);
        }
        // A type that R.java never has gets the next byte above the highest known one. With types
        // up to 0x0c, the first new type is 0x0d, and nextType++ moves on for each further one.
        int nextType = typeIds.values().stream().max(Integer::compare).orElse(0) + 1;
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Matcher m = Pattern.compile("<public type=\"([^\"]+)\" name=\"([^\"]+)\"").matcher(Files.readString(publicAll));
        while (m.find()) {
            String type = m.group(1), name = m.group(2);
            // aapt names may hold dots where the R.java field has underscores, so Theme.App is
            // looked up as style/Theme_App.
            Long id = given.get(type + "/" + field(name));
            if (id == null) {
                if (!typeIds.containsKey(type)) {
                    typeIds.put(type, nextType++);
                }
                // merge adds 1 and returns the new count, so the entry handed out is the old
                // value: with nextEntry 6 it gets 6 and leaves 7. For a type with no entry yet,
                // merge stores 1 and the first entry is 0.
                int entry = nextEntry.merge(type, 1, Integer::sum) - 1;
                // Package byte 0x7f, then type byte, then entry: type 0x0d with entry 0 becomes
                // 0x7f0d0000.
                id = 0x7f000000L | ((long) typeIds.get(type) << 16) | entry;
            }
            pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
            if (type.equals("id")) {
                ids.append(String.format("    <item type=\"id\" name=\"%s\"/>\n", name));
            }
        }
        Files.writeString(gen.resolve("public.xml"), pub + "</resources>\n");
        Files.writeString(gen.resolve("ids.xml"), ids + "</resources>\n");

        // pass 2: the resource APK and the app's symbols
        resDirs.add(0, gen.getParent());
        Path apk = target.resolve("resources.apk");
        // This pass also reads pins, the folder that holds the generated values/, now first in
        // resDirs. -J writes the app's R.java and --output-text-symbols writes R.txt, both into
        // work, and readSymbols reads R.txt next.
        aapt(resDirs, List.of("-F", apk.toString(), "-J", work.toString(), "--output-text-symbols", work.toString()));
        Map<String, String> built = readSymbols(work.resolve("R.txt"));

        // every built resource must keep its R.java number
        List<String> wrong = new ArrayList<>();
        for (Map.Entry<String, String> e : built.entrySet()) {
            Long want = given.get(e.getKey());
            // Resources that R.java lacks were numbered above its highest entries, so they have
            // nothing to match and are skipped.
            if (want == null) {
                continue;
            }
            String got = e.getValue();
            // Styleable arrays are compared element by element with the arrays readGivenR
            // resolved; every other symbol compares its decoded value with the R.java number.
            if (e.getKey().startsWith("styleable[]/") ? !parseArray(got).equals(givenArrays.get(e.getKey())) : Long.decode(got).longValue() != want) {
                wrong.add(e.getKey() + ": built " + got + ", R.java " + (e.getKey().startsWith("styleable[]/") ? givenArrays.get(e.getKey()) : "0x" + Long.toHexString(want)));
            }
        }
        if (!wrong.isEmpty()) {
            System.err.println("Resources whose numbers differ from R.java:\n  " + String.join("\n  ", wrong));
            System.exit(1);
        }

        // the libraries' R classes: their own names, the app's numbers
        Path rSrc = target.resolve("generated-sources/library-r");
        deleteTree(rSrc);
        List<File> rFiles = new ArrayList<>();
        for (Map.Entry<String, Path> lib : libSymbols.entrySet()) {
            rFiles.add(writeLibraryR(lib.getKey(), lib.getValue(), built, rSrc));
        }
        if (!rFiles.isEmpty()) {
            JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
            try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
                Files.createDirectories(target.resolve("classes"));
                List<String> opts = List.of("-d", target.resolve("classes").toString(), "--release", "17", "-nowarn");
                if (!javac.getTask(null, fm, null, opts, null, fm.getJavaFileObjectsFromFiles(rFiles)).call()) {
                    System.exit(1);
                }
            }
        }

        // Robolectric finds the resources and the manifest here
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest="
                + base.resolve("src/main/AndroidManifest.xml") + "\n");
    }

    /**
     * Filled by readGivenR and read by the check in main; keyed styleable[]/Name, like the arrays
     * that readSymbols returns.
     */
    static Map<String, List<Long>> givenArrays = new HashMap<>();

    /** type/field -> number of the given R.java; styleable arrays go to givenArrays (key styleable[]/Name). */
    static Map<String, Long> readGivenR(Path rJava) throws IOException {
        Map<String, Long> r = new HashMap<>();
        String type = null;
        List<String[]> arrays = new ArrayList<>();
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = Pattern.compile("public static final class (\\w+)").matcher(line);
            Matcher f = Pattern.compile("public static final int (\\w+) = (-?\\d+);").matcher(line);
            Matcher a = Pattern.compile("public static final int\\[\\] (\\w+) = new int\\[\\]\\{(.*)\\};").matcher(line);
            if (c.find()) {
                type = c.group(1);
            } else if (f.find()) {
                r.put(type + "/" + f.group(1), Long.parseLong(f.group(2)));
            } else if (a.find()) {
                arrays.add(new String[]{a.group(1), a.group(2)});
            }
        }
        // Arrays are resolved only after the whole file is read, because an element such as
        // R.attr.icon may name a field declared further down; that element becomes attr/icon,
        // while plain elements are parsed as decimal.
        for (String[] a : arrays) {
            List<Long> values = new ArrayList<>();
            for (String v : a[1].split(",")) {
                v = v.trim();
                if (v.isEmpty()) {
                    continue;
                }
                values.add(v.startsWith("R.") ? r.get(v.substring(2).replace('.', '/')) : Long.parseLong(v));
            }
            // The 0L placeholder only makes the array's key present so that the check in main does
            // not skip it; the value itself is never compared.
            r.put("styleable[]/" + a[0], 0L);
            givenArrays.put("styleable[]/" + a[0], values);
        }
        return r;
    }

    /** aapt's R.txt: "int type name value" or "int[] styleable name { v, ... }" -> type/name (styleable[]/name) -> value. */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> s = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // The limit of 4 keeps an array's whole brace list, spaces included, in p[3]: "int[]
            // styleable Foo { 0x1, 0x2 }" gives styleable[]/Foo -> "{ 0x1, 0x2 }". Shorter lines
            // are dropped, and LinkedHashMap keeps R.txt order.
            String[] p = line.split(" ", 4);
            if (p.length == 4) {
                s.put((p[0].equals("int[]") ? "styleable[]" : p[1]) + "/" + p[2], p[3]);
            }
        }
        return s;
    }

    /**
     * "{ 0x7f010001, 0x7f010002 }" gives [0x7f010001, 0x7f010002]. Long.decode takes both hex and
     * decimal, and "{ }" gives an empty list.
     */
    static List<Long> parseArray(String value) {
        return Arrays.stream(value.replaceAll("[{}]", "").split(",")).map(String::trim)
                .filter(v -> !v.isEmpty()).map(Long::decode).collect(Collectors.toList());
    }

    static File writeLibraryR(String pkg, Path rTxt, Map<String, String> built, Path dir) throws IOException {
        Map<String, StringBuilder> classes = new TreeMap<>();
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, String> e : readSymbols(rTxt).entrySet()) {
            String key = e.getKey();
            String type = key.startsWith("styleable[]/") ? "styleable" : key.substring(0, key.indexOf('/'));
            String name = key.substring(key.indexOf('/') + 1);
            // Every library symbol takes the number the app's build gave it; the library's own
            // R.txt value is used only for styleable indices.
            String value = built.get(key);
            if (value == null && type.equals("styleable") && !key.startsWith("styleable[]/")) {
                value = e.getValue(); // an index the app's styleable renamed: the library's own index
            }
            // A symbol with no built number is left out of the class and only reported below; the
            // run goes on.
            if (value == null) {
                missing.add(key);
                continue;
            }
            StringBuilder sb = classes.computeIfAbsent(type, t -> new StringBuilder());
            if (key.startsWith("styleable[]/")) {
                sb.append("        public static int[] ").append(name).append(" = new int[]")
                        .append(value.replace(" }", "}")).append(";\n");
            } else {
                sb.append("        public static int ").append(name).append(" = ").append(value).append(";\n");
            }
        }
        if (!missing.isEmpty()) {
            System.out.println(pkg + ": R without resources not built: " + missing);
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        classes.forEach((type, body) -> src.append("    public static final class ").append(type).append(" {\n")
                .append(body).append("    }\n"));
        Path file = dir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src + "}\n");
        return file.toFile();
    }

    static void unpackAar(Path aar, Path classes, List<Path> resDirs, Map<String, Path> libSymbols) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = work.resolve("aar/" + name);
        unzip(Files.newInputStream(aar), dir, n -> true);
        // classes.jar comes first, then every .jar under libs/. Only .class entries reach the
        // classes folder, and a later jar's class overwrites an earlier one's.
        for (Path jar : list(dir, "classes.jar", "libs")) {
            unzip(Files.newInputStream(jar), classes, n -> n.endsWith(".class"));
        }
        if (resDirs == null) {
            return;
        }
        Path res = dir.resolve("res");
        // name keeps its version, so org.example.widget-1.0 matches the prefix org.example.widget;
        // an AAR without res/ adds nothing.
        if (resAars.stream().anyMatch(a -> name.startsWith(a + "-")) && Files.isDirectory(res)) {
            resDirs.add(res);
        }
        Path rTxt = dir.resolve("R.txt");
        // An empty or absent R.txt means the library gets no R class. The package comes from the
        // AAR's manifest, and a second AAR with the same package replaces the first in libSymbols.
        if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
            Matcher p = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (p.find()) {
                libSymbols.put(p.group(1), rTxt);
            }
        }
    }

    static void aapt(List<Path> resDirs, List<String> extra) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework));
        for (Path d : resDirs) {
            if (Files.isDirectory(d)) {
                cmd.add("-S");
                cmd.add(d.toString());
            }
        }
        cmd.addAll(extra);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            System.err.println("aapt failed: " + String.join(" ", cmd));
            System.exit(1);
        }
    }

    static void unzip(InputStream in, Path to, java.util.function.Predicate<String> want) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // META-INF entries are skipped in every archive, so jar manifests and signature
                // files never reach the classes folder.
                if (e.isDirectory() || !want.test(e.getName()) || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path out = to.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                // Files.copy reads the zip stream only to the end of the current entry, so the
                // loop can go on to the next one.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> list(Path dir, String... names) throws IOException {
        if (names.length > 0) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve(names[0]))) {
                jars.add(dir.resolve(names[0]));
            }
            // With names, names[0] is a single file in dir and names[1] is a folder whose .jar
            // files follow it in sorted order; the call needs both names. Without names, a missing
            // folder gives an empty list.
            jars.addAll(list(dir.resolve(names[1])).stream().filter(j -> j.toString().endsWith(".jar")).collect(Collectors.toList()));
            return jars;
        }
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }

    static String field(String name) {
        return name.replace('.', '_');
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                // Reverse order puts every path after its children, so each folder is already
                // empty when it is deleted.
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }
    }
}
