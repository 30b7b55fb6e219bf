// Runs in Maven's `initialize` phase (gmavenplus-plugin, see pom.xml). Steps:
//  1. filtered copy of src/main/java -> target/filtered-src, leaving out build/excluded-sources.txt
//  2. unpack every resolved AAR (any scope) to target/aar/<g>/<a>-<v>/ and put its classes.jar
//     (and libs/*.jar) on the compile/test class path in place of the .aar
//  3. one aapt call: resources.ap_ + R.java of the app and of android.extraRPackages (full copies);
//     then an R.java per AAR package holding only the symbols of that AAR's R.txt
//  4. com/android/tools/test_config.properties for Robolectric (binary resources)
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile
import groovy.xml.XmlSlurper

def log = log
def base = project.basedir
def target = new File(project.build.directory)
def props = project.properties
long t0 = System.currentTimeMillis()


// aapt 1 (Debian, API 29) rejects some things that newer AAR res/ folders hold; rewrite them:
//  <id name="x"/>  -> <item type="id" name="x"/>      (lifecycle 2.3, savedstate 1.1)
//  <attr format="..." name="android:x"/> inside a declare-styleable -> without format (constraintlayout 2.1)
def fixForAapt1(File res) {
    if (!res.isDirectory()) return
    res.eachDirMatch(~/values.*/) { d ->
        d.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8')
            def u = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                     .replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
                     .replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
            if (u != t) f.setText(u, 'UTF-8')
        }
    }
    //  forward references "@id/x" before the "@+id/x" in a layout (material 1.4) -> "@+id/x"
    res.eachDir { d ->
        if (d.name.startsWith('values')) return
        d.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8'); def u = t.replace('"@id/', '"@+id/')
            if (u != t) f.setText(u, 'UTF-8')
        }
    }
}

// ---- 1. filtered source tree -------------------------------------------------------
def srcDir = new File(base, 'src/main/java')
def filtered = new File(target, 'filtered-src')
def exclFile = new File(base, 'build/excluded-sources.txt')
// one path a line, a reason may follow after whitespace; a path that ends in '/' leaves out a whole folder
def excluded = exclFile.exists() ? exclFile.readLines()*.trim().findAll { it && !it.startsWith('#') }.collect { it.split(/\s+/)[0] } as Set : [] as Set
// '!path' keeps a file or folder of a left-out folder; a file's own line wins, else the longest folder line
def included = excluded.findAll { it.startsWith('!') }.collect { it.substring(1) } as Set
def folderRules = (excluded + included).findAll { it.endsWith('/') && !it.startsWith('!') }.collect { [it, included.contains(it)] }
def kept = [] as Set
srcDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = srcDir.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    def folder = folderRules.findAll { rel.startsWith(it[0]) }.max { it[0].length() }
    if (!included.contains(rel) && (excluded.contains(rel) || (folder != null && !folder[1]))) return
    kept << rel
    def out = new File(filtered, rel)
    if (!out.exists() || out.lastModified() != f.lastModified() || out.length() != f.length()) {
        out.parentFile.mkdirs(); out.bytes = f.bytes; out.setLastModified(f.lastModified())
    }
}
if (filtered.exists()) filtered.eachFileRecurse(groovy.io.FileType.FILES) { f ->   // sync: drop stale copies
    def rel = filtered.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (!kept.contains(rel)) f.delete()
}
log.info("filtered-src: ${kept.size()} files kept, ${excluded.size()} excluded")

// ---- 2. AARs ---------------------------------------------------------------------------
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true; jarHandler.language = 'java'; jarHandler.extension = 'jar'
def aarRoot = new File(target, 'aar')
def resDirs = [], packages = new LinkedHashMap(), extraArtifacts = []   // packages: R package -> [R.txt, ...]
def keep = { String n -> n == 'classes.jar' || n == 'AndroidManifest.xml' || n.startsWith('res/') || n.startsWith('libs/') || n.startsWith('assets/') || n == 'R.txt' }
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def src = a.file
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < src.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(src).withCloseable { z ->
            z.entries().findAll { !it.directory && keep(it.name) }.each { e ->
                def f = new File(dir, e.name); f.parentFile.mkdirs()
                f.withOutputStream { o -> o << z.getInputStream(e) }
            }
        }
        fixForAapt1(new File(dir, 'res'))
        stamp.text = src.path
    }
    def classes = new File(dir, 'classes.jar')
    a.file = classes              // the class path now gets classes.jar instead of the .aar
    a.artifactHandler = jarHandler
    def libs = new File(dir, 'libs')
    if (libs.isDirectory()) libs.eachFileMatch(~/.*\.jar/) { j ->
        def x = new DefaultArtifact(a.groupId, a.artifactId + '-libs-' + j.name.replace('.jar', ''), a.version, a.scope, 'jar', null, jarHandler)
        x.file = j; extraArtifacts << x
    }
    if (new File(dir, 'res').isDirectory()) resDirs << new File(dir, 'res')
    def mf = new File(dir, 'AndroidManifest.xml')
    def rtxt = new File(dir, 'R.txt')
    if (mf.exists() && rtxt.exists() && rtxt.length() > 0) {
        def p = new XmlSlurper().parse(mf).@package.text(); if (p) packages[p] = (packages[p] ?: []) + rtxt
    }
}
if (extraArtifacts) { def all = new LinkedHashSet(project.artifacts); all.addAll(extraArtifacts); project.artifacts = all }
log.info("aar: ${resDirs.size()} res dirs, ${packages.size()} packages, ${extraArtifacts.size()} libs/*.jar")

// ---- 3. aapt ---------------------------------------------------------------------------------
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def appRes = new File(base, 'src/main/res')
def assets = new File(base, 'src/main/assets')
def genDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'android/resources.ap_')
def extra = (props['android.extraRPackages'] ?: '').split(/[\s,:]+/).findAll { it }   // full copies of the app's R
def appPkg = new XmlSlurper().parse(manifest).@package.text()
packages.remove(appPkg); extra.removeAll(packages.keySet())
def fw = new File(props['android.frameworkRes'] ?: '/usr/share/android-framework-res/framework-res.apk')
if (!fw.isFile()) throw new RuntimeException("${fw} missing: run 'apt-get install -y aapt android-framework-res' (see build-notes.md)")
def tree = { File d -> def l = []; if (d.isDirectory()) d.eachFileRecurse(groovy.io.FileType.FILES) { l << it }; l }
def newest = ([manifest, new File(base, 'pom.xml'), new File(base, 'build/android.groovy')] + tree(appRes) + tree(assets) +
              resDirs.collect { new File(it.parentFile, '.unpacked') })*.lastModified().max()
if (!apk.exists() || apk.lastModified() < newest || !genDir.exists()) {
    genDir.deleteDir(); genDir.mkdirs(); apk.parentFile.mkdirs()
    def cmd = [props['android.aapt'] ?: 'aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', manifest.path, '-I', fw.path, '-J', genDir.path, '-F', apk.path,
               '--output-text-symbols', apk.parentFile.path]
    if (appRes.isDirectory()) cmd += ['-S', appRes.path]
    resDirs.each { cmd += ['-S', it.path] }
    if (assets.isDirectory()) cmd += ['-A', assets.path]
    if (extra) cmd += ['--extra-packages', extra.join(':')]
    long ta = System.currentTimeMillis()
    def proc = cmd.execute(); def out = new StringBuffer(), err = new StringBuffer()
    proc.waitForProcessOutput(out, err)
    if (proc.exitValue() != 0) { log.error(err.toString()); throw new RuntimeException("aapt failed (exit ${proc.exitValue()})") }
    log.info("aapt: ${System.currentTimeMillis() - ta} ms")
    // Each AAR's R class holds only the symbols of its R.txt (as AGP does), with the final ids from aapt's R.txt
    def ids = [:]   // "type name" -> [javaType, value]
    new File(apk.parentFile, 'R.txt').eachLine { l -> def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/; if (m) ids[m[0][2] + ' ' + m[0][3]] = [m[0][1], m[0][4]] }
    packages.each { pkg, rtxts ->
        def byType = new TreeMap<String, List<String>>()
        rtxts.each { rtxt -> rtxt.eachLine { l ->
            def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) /
            if (!m) return
            def v = ids[m[0][2] + ' ' + m[0][3]]
            if (v) byType.computeIfAbsent(m[0][2]) { [] } << "    public static final ${v[0]} ${m[0][3]} = ${v[0] == 'int[]' ? v[1].replace('{', '{ ').trim() : v[1]};"
        } }
        def f = new File(genDir, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
        f.withWriter('UTF-8') { w ->
            w << "/* generated from ${rtxts*.parentFile*.name.join(', ')} R.txt and aapt's R.txt */\npackage ${pkg};\n\npublic final class R {\n"
            byType.each { t, lines -> w << "  public static final class ${t} {\n" << lines.unique().join('\n') << "\n  }\n" }
            w << "}\n"
        }
    }
    log.info("R classes: ${appPkg} + ${extra.size()} extra (full) + ${packages.size()} AAR packages (from their R.txt)")
} else log.info('aapt: up to date')
project.addCompileSourceRoot(genDir.path)
// stand-ins for outside code that no registry serves (see README)
def stubs = new File(base, 'stubs')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)

// ---- 4. Robolectric build-system API ---------------------------------------------------------
def tc = new File(target, 'test-classes/com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
tc.text = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\nandroid_custom_package=${appPkg}\n"
log.info("android.groovy done in ${System.currentTimeMillis() - t0} ms")
