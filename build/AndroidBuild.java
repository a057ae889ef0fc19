/*
 * Runs as a single-file Java program that main drives in a fixed order. It clears the work
 * directory, unzips the AARs into class folders and per-library resource folders, orders the
 * libraries so each comes before its dependencies, and copies the app and library resources with
 * rewrites. It then runs aapt twice: the first pass only yields symbols, from which writePublicXml
 * writes a public.xml pinning the ids read from the checked-in R.java files, and the second pass
 * builds the resource package, whose symbols must equal those pins. The final symbols feed
 * writeLibraryR, and a properties file in test-classes names the package, the manifest and the app
 * package. The static fields are shared: base must be set before readPins runs, and collectMacros
 * must fill macros before copyLibRes reads it.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build, run by exec-maven-plugin in generate-sources:
 * unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into
 * target/classes or target/test-classes), adjusts their res/ for Debian's aapt1, links the
 * app's resources against framework-res.apk with ids pinned to the checked-in R.java files,
 * writes an R class for every library package, and points Robolectric at the result.
 *
 * Usage: java build/AndroidBuild.java PROJECT_DIR FRAMEWORK_RES_APK
 */
public class AndroidBuild {

    static final String APP_PACKAGE = "com.ralravex.modmaker";
    /** Packages whose R class is checked in under src/main/java. */
    static final List<String> CHECKED_IN_R = List.of(APP_PACKAGE, "androidx.recyclerview");

    /**
     * One unpacked AAR. artifactId is the name of the directory two levels above the .aar file.
     * dir holds its res/, R.txt and manifest. pkg is the manifest's package attribute, or null if
     * there is none. deps are the artifactIds found in the sibling .pom.
     */
    record Lib(String artifactId, Path dir, String pkg, List<String> deps) {}

    /**
     * Set once by main from the first argument; readPins resolves the R.java paths against it, so
     * main must set it first.
     */
    static Path base;
    static Path target;
    /**
     * Maps each macro name to its trimmed body, gathered from every library's values files before
     * any library res is copied. If two libraries define the same name, the later one wins.
     */
    static final Map<String, String> macros = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]).toAbsolutePath();
        Path framework = Path.of(args[1]);
        target = base.resolve("target");
        Path work = target.resolve("android");
        // Clears earlier output so stale unpacked res or an old public.xml cannot feed the new
        // aapt runs.
        deleteTree(work);

        // Main AARs supply both classes and Lib records; the test AARs below only add classes to
        // test-classes, and their Lib list is dropped.
        List<Lib> libs = unpack(target.resolve("aars/main"), target.resolve("classes"), work.resolve("aar"));
        unpack(target.resolve("aars/test"), target.resolve("test-classes"), work.resolve("aar-test"));
        // From here on a library precedes the libraries it uses, so under the first -S wins rule a
        // dependent's resources win over those of its dependencies.
        libs = dependentsFirst(libs);

        // Resource directories, app first: for aapt1 the first -S wins a clash.
        List<Path> resDirs = new ArrayList<>();
        Path appRes = work.resolve("res/app");
        copyAppRes(base.resolve("src/main/res"), appRes);
        resDirs.add(appRes);
        // All macros are gathered before any copy, because one library's res may use a macro that
        // another library defines.
        for (Lib lib : libs) collectMacros(lib.dir().resolve("res"));
        for (Lib lib : libs) {
            Path src = lib.dir().resolve("res");
            // An AAR without res/ adds no -S directory, but it can still get an R class in
            // writeLibraryR if it carries R.txt.
            if (!Files.isDirectory(src)) continue;
            Path dest = work.resolve("res/" + lib.artifactId());
            copyLibRes(src, dest);
            resDirs.add(dest);
        }

        Map<String, Integer> pins = readPins();
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = work.resolve("resources.ap_");
        // This pass gets no apk, so it only writes R.txt into pass1. Its symbols show
        // writePublicXml which resource types exist that R.java never names.
        Map<String, Integer> firstPass = aapt(framework, manifest, resDirs, work.resolve("pass1"), null);
        // public.xml goes into the app's values directory, which is the first -S, so the second
        // pass links with the pins.
        writePublicXml(appRes.resolve("values/public.xml"), pins, firstPass);
        // The second pass writes resources.ap_ and the final R.txt into gen.
        Map<String, Integer> symbols = aapt(framework, manifest, resDirs, work.resolve("gen"), apk);

        List<String> wrong = new ArrayList<>();
        // Each pinned key must come out with exactly its id, and a key missing from the symbols
        // prints as none. writePublicXml adds its extra type entries to this same map, so those
        // entries are checked too.
        pins.forEach((key, id) -> {
            if (!id.equals(symbols.get(key))) wrong.add(key + " is " + hex(symbols.get(key)) + ", R.java says " + hex(id));
        });
        if (!wrong.isEmpty()) throw new IllegalStateException("Resource ids differ from R.java:\n" + String.join("\n", wrong));

        writeLibraryR(libs, symbols, target.resolve("generated-sources/r"));

        // The file lands on the test classpath. Its keys give the package from the second pass,
        // the unmerged source manifest and the app package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    // ── AARs ───────────────────────────────────────────────────────────────────────

    /** Unzips each AAR under {@code aarRoot}; its classes (and libs/*.jar) go to {@code classes}. */
    static List<Lib> unpack(Path aarRoot, Path classes, Path unpackRoot) throws IOException {
        List<Lib> libs = new ArrayList<>();
        // A missing root, for example when there are no test AARs, gives an empty list instead of
        // an error.
        if (!Files.isDirectory(aarRoot)) return libs;
        List<Path> aars;
        try (Stream<Path> s = Files.walk(aarRoot)) {
            // The walk output is sorted so the unpack order, and with it the tie order in
            // dependentsFirst, is the same on every run.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : aars) {
            String file = aar.getFileName().toString();
            // Drops the .aar suffix; for example, foo-1.2.aar gives foo-1.2, which names both the
            // unpack directory and the sibling .pom.
            String name = file.substring(0, file.length() - 4);
            // Takes the grandparent directory's name, which is the artifactId in an
            // artifactId/version/file layout.
            String artifactId = aar.getParent().getParent().getFileName().toString();
            Path dir = unpackRoot.resolve(name);
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Jars are not kept as files; their entries are expanded straight into the
                    // class folder, and a later jar overwrites an earlier class at the same path.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        extractJar(zip.readAllBytes(), classes);
                    } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        Path out = dir.resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.write(out, zip.readAllBytes());
                    }
                }
            }
            Path pom = aar.resolveSibling(name + ".pom");
            List<String> deps = new ArrayList<>();
            if (Files.exists(pom)) {
                // Each match starts at a dependency tag and takes the first artifactId after it,
                // and the next search resumes past that artifactId, so each dependency block gives
                // one name. Scope and optional flags are not read, so such dependencies count as
                // well.
                Matcher m = Pattern.compile("<dependency>.*?<artifactId>([^<]+)</artifactId>", Pattern.DOTALL)
                        .matcher(Files.readString(pom));
                while (m.find()) deps.add(m.group(1).trim());
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            String pkg = null;
            if (Files.exists(manifest)) {
                // Only the first package attribute in the text is used; without one, pkg stays
                // null and writeLibraryR skips the library.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) pkg = m.group(1);
            }
            libs.add(new Lib(artifactId, dir, pkg, deps));
        }
        return libs;
    }

    /**
     * Writes each file entry of the jar bytes into the class folder. Module descriptors and the
     * multi-release entries under META-INF/versions are skipped, so only base-version classes land
     * there.
     */
    static void extractJar(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")) continue;
                Path out = classes.resolve(n);
                Files.createDirectories(out.getParent());
                Files.write(out, zip.readAllBytes());
            }
        }
    }

    /** Orders libraries so that each comes before the libraries it depends on. */
    static List<Lib> dependentsFirst(List<Lib> libs) {
        Map<String, Lib> byId = new LinkedHashMap<>();
        for (Lib lib : libs) byId.put(lib.artifactId(), lib);
        List<Lib> postOrder = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        // A depth-first post-order puts each library after all of its dependencies that are
        // present, and reversing the list puts it before them. For example, if app-lib depends on
        // core, the post-order [core, app-lib] becomes [app-lib, core].
        for (Lib lib : libs) visit(lib, byId, seen, postOrder);
        List<Lib> result = new ArrayList<>(postOrder);
        Collections.reverse(result);
        return result;
    }

    static void visit(Lib lib, Map<String, Lib> byId, Set<String> seen, List<Lib> out) {
        // A library is marked as seen on entry, so a dependency cycle stops the recursion and a
        // library reached twice is added only once.
        if (!seen.add(lib.artifactId())) return;
        for (String dep : lib.deps()) {
            Lib d = byId.get(dep);
            // Dependencies with no unpacked AAR in this set, such as plain jars, are skipped.
            if (d != null) visit(d, byId, seen, out);
        }
        out.add(lib);
    }

    // ── Resources ──────────────────────────────────────────────────────────────────

    static final Pattern API_QUALIFIER = Pattern.compile("-v(\\d+)(?:-|$)");
    /**
     * The match includes the whitespace before the element, so replacing matches with nothing
     * removes both the element and its indentation.
     */
    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Macro names may hold letters, digits, dots and underscores; each reference is replaced by
     * the body stored in macros.
     */
    static final Pattern MACRO_USE = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    static void collectMacros(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        for (Path f : files(res)) {
            // Only files whose own parent directory starts with values are scanned, such as values
            // or values-night.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    /** Copies a library's res/, rewritten into what aapt1 (API 29 tools) accepts. */
    static void copyLibRes(Path src, Path dest) throws IOException {
        for (Path f : files(src)) {
            String dir = f.getParent().getFileName().toString();
            Matcher api = API_QUALIFIER.matcher(dir);
            // Folders qualified with API 31 or higher are dropped whole. The regex takes the first
            // -vNN that is followed by a dash or the end of the name, so values-v31 and layout-v33
            // are skipped and values-v21 is kept.
            if (api.find() && Integer.parseInt(api.group(1)) >= 31) continue;
            Path out = dest.resolve(src.relativize(f).toString());
            Files.createDirectories(out.getParent());
            if (!f.toString().endsWith(".xml")) {
                // Files that are not XML, such as images, are copied byte for byte.
                Files.copy(f, out);
                continue;
            }
            String xml = Files.readString(f);
            if (dir.startsWith("values")) {
                // Macro definitions are removed here, because collectMacros has already recorded
                // their bodies.
                xml = MACRO.matcher(xml).replaceAll("");
                // The chain removes android:lStar declarations and turns short id tags into id
                // items. It strips format from redeclared android: attrs, whichever attribute
                // comes first. It also turns percent dimens into fraction items; for example, a
                // dimen x holding 50% becomes an item of type dimen with format fraction.
                xml = xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "")
                        .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                        .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                                "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            } else {
                // Outside values, each @id/ reference becomes @+id/, so the id is declared where
                // it is used if nothing else declares it.
                xml = xml.replace("=\"@id/", "=\"@+id/");
            }
            // Up to five passes let a macro whose body names another macro resolve; chains deeper
            // than that stay as @macro/ text.
            for (int i = 0; i < 5 && xml.contains("@macro/"); i++) {
                // quoteReplacement keeps dollar signs and backslashes in a body literal, instead
                // of letting them be read as group references.
                xml = MACRO_USE.matcher(xml).replaceAll(m -> Matcher.quoteReplacement(macros.get(m.group(1))));
            }
            Files.writeString(out, xml);
        }
    }

    /** aapt1 has no navigation type: res/navigation/X.xml becomes res/xml/X.xml and an alias. */
    static void copyAppRes(Path src, Path dest) throws IOException {
        StringBuilder aliases = new StringBuilder();
        for (Path f : files(src)) {
            String rel = src.relativize(f).toString();
            if (rel.startsWith("navigation/")) {
                String name = f.getFileName().toString().replaceFirst("\\.xml$", "");
                aliases.append("  <item type=\"navigation\" name=\"").append(name).append("\">@xml/")
                        .append(name).append("</item>\n");
                // For example, navigation/main.xml is copied to xml/main.xml and gets an alias
                // item of type navigation named main that points to @xml/main, so the navigation
                // type keeps that name.
                rel = "xml/" + f.getFileName();
            }
            Path out = dest.resolve(rel);
            Files.createDirectories(out.getParent());
            Files.copy(f, out);
        }
        // values/navigation.xml is written only when at least one navigation file was found.
        if (aliases.length() > 0) {
            Files.createDirectories(dest.resolve("values"));
            Files.writeString(dest.resolve("values/navigation.xml"), "<resources>\n" + aliases + "</resources>\n");
        }
    }

    // ── Resource ids ───────────────────────────────────────────────────────────────

    /** The ids that the checked-in R.java files name, keyed "type/field" as in R.txt. */
    static Map<String, Integer> readPins() throws IOException {
        // The TreeMap keeps keys sorted, so public.xml lists entries in the same order on every
        // run.
        Map<String, Integer> pins = new TreeMap<>();
        // The alternation matches two kinds of line: group 1 records the current nested class, and
        // groups 2 and 3 give a field and its value inside it. Only non-final fields written as
        // decimal ints, with an optional minus sign, match this pattern.
        Pattern line = Pattern.compile("class (\\w+) \\{|public static int (\\w+) = (-?\\d+);");
        for (String pkg : CHECKED_IN_R) {
            String type = null;
            Matcher m = line.matcher(Files.readString(base.resolve("src/main/java/" + pkg.replace('.', '/') + "/R.java")));
            while (m.find()) {
                if (m.group(1) != null) {
                    type = m.group(1);
                } else if (!"styleable".equals(type)) {
                    // Keys look like string/app_name, the same form that aapt() builds from R.txt.
                    pins.put(type + "/" + m.group(2), Integer.parseInt(m.group(3)));
                }
            }
        }
        return pins;
    }

    /**
     * Pins every id of R.java. aapt1 needs attr as type 1 or type 1 empty, and attr is pinned at
     * 0x7f03, so each other type that the resources hold gets a type id of its own that R.java
     * leaves free, and 0x01 stays empty.
     */
    static void writePublicXml(Path file, Map<String, Integer> pins, Map<String, Integer> firstPass) throws IOException {
        StringBuilder xml = new StringBuilder("<resources>\n");
        // Type 1 is marked used from the start, so no type is ever assigned to it.
        Set<Integer> usedTypes = new TreeSet<>(List.of(1));
        Set<String> pinnedTypes = new TreeSet<>();
        pins.forEach((key, id) -> {
            // Reserves the type byte of each pinned id; for example, (0x7f03002a >> 16) & 0xff
            // gives 3.
            usedTypes.add((id >> 16) & 0xff);
            pinnedTypes.add(key.substring(0, key.indexOf('/')));
            // Each pinned id name is also declared as an id item, so public.xml defines it even
            // when no other resource does.
            if (key.startsWith("id/")) xml.append("  <item type=\"id\" name=\"").append(key.substring(3)).append("\"/>\n");
        });
        Map<String, String> firstOfType = new TreeMap<>();
        // Keys are type/name, and putIfAbsent keeps the first key seen for each type.
        firstPass.keySet().forEach(key -> firstOfType.putIfAbsent(key.substring(0, key.indexOf('/')), key));
        int next = 1;
        for (Map.Entry<String, String> e : firstOfType.entrySet()) {
            if (pinnedTypes.contains(e.getKey())) continue;
            while (usedTypes.contains(next)) next++;
            usedTypes.add(next);
            pins.put(e.getValue(), 0x7f000000 | (next << 16));
        }
        pins.forEach((key, id) -> {
            int slash = key.indexOf('/');
            // Style names are written with dots, because the R.java fields hold underscores where
            // the names have dots; for example, style/Theme_App becomes Theme.App.
            String name = key.startsWith("style/") ? key.substring(slash + 1).replace('_', '.') : key.substring(slash + 1);
            xml.append("  <public type=\"").append(key, 0, slash).append("\" name=\"").append(name)
                    .append("\" id=\"").append(hex(id)).append("\"/>\n");
        });
        // Overwrites any public.xml that copyAppRes copied from src/main/res.
        Files.writeString(file, xml.append("</resources>\n").toString());
    }

    /** Runs aapt1 and returns the symbols of its R.txt ("type/field" to id, styleables left out). */
    static Map<String, Integer> aapt(Path framework, Path manifest, List<Path> resDirs, Path gen, Path apk)
            throws IOException, InterruptedException {
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", framework.toString()));
        // Without an apk, aapt only writes R.java and R.txt, which is all the first pass needs.
        if (apk != null) cmd.addAll(List.of("-F", apk.toString()));
        for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString()));
        // -J and --output-text-symbols both point at gen, which is why R.txt is read back from
        // there.
        cmd.addAll(List.of("-m", "-J", gen.toString(), "--output-text-symbols", gen.toString()));
        // inheritIO sends aapt's output to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the whole build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, Integer> symbols = new LinkedHashMap<>();
        for (String l : Files.readAllLines(gen.resolve("R.txt"))) {
            String[] f = l.split(" ");
            // R.txt lines look like int type name 0x..., or int[] styleable name {...}. Keeping
            // lines that start with int drops the arrays, and the type check drops styleable
            // indices. Integer.decode reads the hex values.
            if (f[0].equals("int") && !f[1].equals("styleable")) symbols.put(f[1] + "/" + f[2], Integer.decode(f[3]));
        }
        return symbols;
    }

    // ── Library R classes ──────────────────────────────────────────────────────────

    /**
     * Writes each library package's R from its own R.txt with the final ids. Styleable arrays are
     * rebuilt sorted by id (framework attrs keep their ids), and their indices follow.
     */
    static void writeLibraryR(List<Lib> libs, Map<String, Integer> symbols, Path out) throws IOException {
        // The map runs package to type to field name to Java line. All levels are TreeMaps, so the
        // output is sorted and libraries that share a package merge into one R.
        Map<String, Map<String, Map<String, String>>> byPackage = new TreeMap<>();
        for (Lib lib : libs) {
            Path rTxt = lib.dir().resolve("R.txt");
            // Skips libraries with no package, packages whose R is checked in, and AARs without an
            // R.txt.
            if (lib.pkg() == null || CHECKED_IN_R.contains(lib.pkg()) || !Files.exists(rTxt)) continue;
            Map<String, Map<String, String>> classes = byPackage.computeIfAbsent(lib.pkg(), k -> new TreeMap<>());
            String styleable = null;
            int[] original = null;
            List<String[]> entries = new ArrayList<>();
            for (String l : Files.readAllLines(rTxt)) {
                // The split limit of 4 keeps an int[] body with spaces in a single field, and
                // shorter lines are skipped.
                String[] f = l.split(" ", 4);
                if (f.length < 4) continue;
                // An int[] line starts a new styleable: the previous one is written out first,
                // then the new one's original id array is parsed.
                if (f[0].equals("int[]")) {
                    flushStyleable(styleable, original, entries, symbols, classes);
                    styleable = f[2];
                    String body = f[3].replaceAll("[{}\\s]", "");
                    // A body of {} gives an empty array.
                    original = body.isEmpty() ? new int[0]
                            : Stream.of(body.split(",")).mapToInt(s -> Integer.decode(s)).toArray();
                    entries.clear();
                } else if (f[1].equals("styleable")) {
                    // Index entries are named Styleable_attr. The prefix and underscore are cut
                    // off to leave the attr name, which is paired with its original index. This
                    // needs R.txt to list each array before its indices.
                    entries.add(new String[] {f[2].substring(styleable.length() + 1), f[3]});
                } else {
                    // Plain ids take their final value from the second aapt pass, and a symbol
                    // that is missing there is written as 0.
                    Integer id = symbols.get(f[1] + "/" + f[2]);
                    classes.computeIfAbsent(f[1], k -> new TreeMap<>())
                            .put(f[2], "public static final int " + f[2] + " = " + hex(id == null ? 0 : id) + ";");
                }
            }
            // Writes out the last styleable of the file, which no later int[] line flushed.
            flushStyleable(styleable, original, entries, symbols, classes);
        }
        for (Map.Entry<String, Map<String, Map<String, String>>> pkg : byPackage.entrySet()) {
            // Each R has one nested static class per type, with its fields in name order.
            StringBuilder java = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            pkg.getValue().forEach((type, fields) -> {
                java.append("  public static final class ").append(type).append(" {\n");
                fields.values().forEach(f -> java.append("    ").append(f).append('\n'));
                java.append("  }\n");
            });
            Path file = out.resolve(pkg.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n").toString());
        }
    }

    static void flushStyleable(String name, int[] original, List<String[]> entries, Map<String, Integer> symbols,
                               Map<String, Map<String, String>> classes) {
        // A null name means no styleable has been read yet, so there is nothing to write.
        if (name == null) return;
        List<Object[]> attrs = new ArrayList<>();  // {attr name, final id}
        for (String[] e : entries) {
            int index = Integer.parseInt(e[1]);
            // The R.txt index selects the attr's id from the library's original array.
            int id = original[index];
            // A zero id is replaced by the attr's final id from symbols, or stays 0 if the attr is
            // absent; nonzero ids are kept as they are.
            if (id == 0) id = symbols.getOrDefault("attr/" + e[0], 0);
            attrs.add(new Object[] {e[0], id});
        }
        // Sorts by id and makes each index field the attr's new position. For example, ids
        // [0x7f030010, 0x01010001] become [0x01010001, 0x7f030010], giving indices 1 and 0 to
        // those attrs.
        attrs.sort(Comparator.comparingInt(a -> (Integer) a[1]));
        Map<String, String> fields = classes.computeIfAbsent("styleable", k -> new TreeMap<>());
        StringBuilder array = new StringBuilder("public static final int[] " + name + " = {");
        for (int i = 0; i < attrs.size(); i++) {
            array.append(i == 0 ? " " : ", ").append(hex((Integer) attrs.get(i)[1]));
            fields.put(name + "_" + attrs.get(i)[0],
                    "public static final int " + name + "_" + attrs.get(i)[0] + " = " + i + ";");
        }
        // The array is stored under the styleable's own name, and its index fields under
        // name_attr.
        fields.put(name, array.append(" };").toString());
    }

    // ── Helpers ────────────────────────────────────────────────────────────────────

    static String hex(Integer id) {
        // Null prints as none, which is how the mismatch message shows an id that aapt did not
        // produce.
        return id == null ? "none" : String.format("0x%08x", id);
    }

    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Sorted so that copies and macro scans run in the same order on every run.
            return s.filter(Files::isRegularFile).sorted().toList();
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts children before their parent directory, so each directory is
            // empty by the time it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
