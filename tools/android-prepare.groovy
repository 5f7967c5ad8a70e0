// Runs inside Maven (gmavenplus-plugin:execute, phase generate-sources, after dependency resolution).
// 1. unpacks every resolved *.aar (target/aars/...), sanitizes its res/ for aapt1,
//    and swaps the AAR artifact's file for its classes.jar so that kotlinc, javac and surefire
//    put it on the class path (compile- and test-scoped AARs alike, e.g. androidx.test:monitor);
// 2. runs Debian's aapt (aapt1) once: R.java for the app + every library package whose classes use R,
//    and a compiled resource package target/resources.ap_ (manifest, binary XML, resources.arsc, assets);
// 3. adds stubs/ (the ads and consent stand-ins) as a second source root and writes BuildConfig.java for the app
//    package;
// 4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode; 4.18.1 reads
//    android_merged_manifest, android_resource_apk, android_custom_package; assets are read from the .ap_).
// Bound by gmavenplus: project (MavenProject), session, log. Settings (pom <properties> or -D): android.manifest,
// android.res, android.assets, android.namespace, android.framework.res, aapt.executable.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def prop = { String k, String d -> session.userProperties.getProperty(k) ?: project.properties.getProperty(k) ?: d }
File base = project.basedir
File target = new File(project.build.directory)
File manifest = new File(base, prop('android.manifest', 'src/main/AndroidManifest.xml'))
File appRes = new File(base, prop('android.res', 'src/main/res'))
File assets = new File(base, prop('android.assets', 'src/main/assets'))
File frameworkRes = new File(prop('android.framework.res', '/usr/share/android-framework-res/framework-res.apk'))
String aapt = prop('aapt.executable', 'aapt')
File aarRoot = new File(target, 'aars')
File gen = new File(target, 'generated-sources/aapt')
File apk = new File(target, 'resources.ap_')
// AGP 7.3+/8 apps may keep the package only as `namespace` in Gradle: set <android.namespace> then.
def pkgMatch = manifest.text =~ /<manifest[^>]*\spackage\s*=\s*"([^"]+)"/
String appPackage = prop('android.namespace', pkgMatch.find() ? pkgMatch.group(1) : null)
if (!appPackage) throw new IllegalStateException("no package in ${manifest} and no <android.namespace> property")
if (!pkgMatch.find(0)) {
    File m2 = new File(target, 'manifest/AndroidManifest.xml'); m2.parentFile.mkdirs()
    m2.text = manifest.text.replaceFirst(/<manifest\b/, "<manifest package=\"${appPackage}\"")
    manifest = m2
}

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            File f = new File(dest, e.name)
            if (!f.canonicalPath.startsWith(dest.canonicalPath)) return
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { i -> f.withOutputStream { o -> o << i } }
        }
    }
}

// aapt1 (API 29 era) rejects some things that AGP/aapt2-built AARs contain. Rewrite them.
def sanitize = { File res ->
    if (!res.isDirectory()) return
    res.eachDir { File q ->
        def m = q.name =~ /-v(\d+)$/
        // framework-res.apk is API 29: resources for API 30+ may reference unknown android: symbols
        if (m.find() && (m.group(1) as int) > 29) { q.deleteDir(); return }
        q.eachFileRecurse { File f ->
            if (!f.name.endsWith('.xml')) return
            String t = f.getText('UTF-8'), t0 = t
            if (q.name.startsWith('values')) {
                t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')          // <id> tag
                t = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')   // re-typed android: attr
                t = t.replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
                t = t.replaceAll(/<dimen name="([^"]+)">(-?[0-9.]+%p?)<\/dimen>/,                    // fraction dimen
                        '<item name="$1" type="dimen" format="fraction">$2</item>')
            } else {
                t = t.replace('"@id/', '"@+id/')     // aapt1 wants ids declared before use
            }
            if (t != t0) f.write(t, 'UTF-8')
        }
    }
}

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true

List<File> resDirs = []
Set<String> aarPackages = [] as LinkedHashSet
List<File> classJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.version}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists()) { dir.deleteDir(); dir.mkdirs(); unzip(a.file, dir); sanitize(new File(dir, 'res')); stamp.text = a.file.path }
    File cj = new File(dir, 'classes.jar')
    if (cj.isFile()) { a.file = cj; a.artifactHandler = jarHandler; classJars << cj }
    File libs = new File(dir, 'libs')
    if (libs.isDirectory() && libs.list().length) log.warn("${a}: libs/*.jar inside the AAR are NOT on the class path")
    File res = new File(dir, 'res')
    if (a.scope != 'test' && res.isDirectory() && res.list().length) resDirs << res   // test-only AARs: classes only
    def pm = new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/
    if (pm.find()) aarPackages << pm.group(1)
}

// Library packages whose classes reference their R class (pkg/R$id, pkg/R$styleable, ...).
Set<String> rPackages = [] as TreeSet
classJars.each { File jar ->
    StringBuilder all = new StringBuilder()
    new ZipFile(jar).withCloseable { z ->
        z.entries().findAll { it.name.endsWith('.class') }.each { e -> all.append(new String(z.getInputStream(e).bytes, 'ISO-8859-1')) }
    }
    String s = all.toString()
    aarPackages.each { String p -> if (s.contains(p.replace('.', '/') + '/R$')) rPackages << p }
}
rPackages.remove(appPackage)

gen.deleteDir(); gen.mkdirs()
List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                    '-M', manifest.path, '-I', frameworkRes.path, '-J', gen.path, '-F', apk.path]
if (appRes.isDirectory()) {                                    // first -S = highest priority
    File appResCopy = new File(target, 'app-res/res')            // sanitized copy: app layouts may use @id/ forward refs too
    appResCopy.parentFile.deleteDir(); appResCopy.mkdirs()
    appRes.eachFileRecurse { File f -> if (f.isFile()) { File t = new File(appResCopy, appRes.toPath().relativize(f.toPath()).toString()); t.parentFile.mkdirs(); t.bytes = f.bytes } }
    sanitize(appResCopy)
    cmd += ['-S', appResCopy.path]
}
resDirs.each { cmd += ['-S', it.path] }
if (assets.isDirectory()) cmd += ['-A', assets.path]
if (rPackages) cmd += ['--extra-packages', rPackages.join(':')]
log.info("aapt: ${resDirs.size()} library res dirs, R for ${appPackage} + ${rPackages.size()} library packages")
log.debug(cmd.join(' '))
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
String out = proc.inputStream.getText('UTF-8')
if (proc.waitFor() != 0) { log.error(out); throw new IllegalStateException("aapt failed: " + cmd.join(' ')) }
new File(target, 'aapt-command.txt').text = cmd.collect { it.startsWith('-') ? ' \\\n  ' + it : ' ' + it }.join('').trim() + '\n'
project.addCompileSourceRoot(gen.path)
new File(gen, appPackage.replace('.', '/') + '/BuildConfig.java').text =
        "package ${appPackage};\n\npublic final class BuildConfig {\n    public static final boolean DEBUG = true;\n" +
        "    public static final String APPLICATION_ID = \"${appPackage}\";\n}\n"

project.addCompileSourceRoot(new File(base, 'stubs').path)

// Robolectric (binary resources mode) finds the build's outputs through this file on the test class path.
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def p = new Properties()
p['android_merged_manifest'] = manifest.absolutePath
p['android_resource_apk'] = apk.absolutePath
p['android_custom_package'] = appPackage
cfg.withWriter('UTF-8') { p.store(it, 'generated by tools/android-prepare.groovy') }
