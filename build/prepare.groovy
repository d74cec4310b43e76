// Build step run by gmavenplus in generate-sources (see BUILD-NOTES): puts the AARs' classes on the class
// path, links the resources with Debian's aapt (library R classes, R.java's ids kept through public.xml),
// mirrors the sources that are in the build, writes Robolectric's test config and builds stubs/ native code.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.nio.file.FileSystems
import java.nio.file.Files
import java.util.zip.ZipFile

File base = project.basedir
File target = new File(project.build.directory)
def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
    def out = p.inputStream.text
    if (p.waitFor() != 0) throw new RuntimeException("${cmd[0]} failed:\n$out")
}

// 1. AARs: unpack once per version, then put classes.jar on the class path in the artifact's own scope.
def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
List<File> libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(target, "aar/${a.groupId}_${a.artifactId}-${a.version}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.directory || !(e.name == 'classes.jar' || e.name == 'R.txt' || e.name == 'AndroidManifest.xml'
                        || e.name.startsWith('res/') || e.name.startsWith('assets/'))) return
                File f = new File(dir, e.name)
                f.parentFile.mkdirs()
                zip.getInputStream(e).withCloseable { f.bytes = it.bytes }
                // Two filters make the AARs' res readable by Debian's aapt (API 29).
                if (e.name ==~ /res\/values[^\/]*\/.*\.xml/) {
                    f.text = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
                            .readLines().findAll { !it.contains('android:lStar') }.join('\n')
                }
            }
        }
        stamp.createNewFile()
    }
    File jar = new File(dir, 'classes.jar')
    if (jar.exists()) {
        a.file = jar
        a.artifactHandler = handler
    }
    libs << dir
}

// 2. public.xml from R.java, so that aapt gives every resource the id R.java holds.
File rJava = new File(base, 'src/main/java/com/calrelix/bonfire/R.java')
Map<String, String> ids = [:]
String type = null
rJava.eachLine { line ->
    def c = line =~ /class (\w+) \{/
    if (c.find()) type = c.group(1)
    def f = line =~ /public static int (\w+) = (\d+);/
    if (f.find()) ids["$type/${type == 'style' ? f.group(1).replace('_', '.') : f.group(1)}"] = f.group(2)
}
File publicRes = new File(target, 'public-res/values')
publicRes.mkdirs()
new File(publicRes, 'public.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        ids.collect { k, v -> "  <public type=\"${k.split('/')[0]}\" name=\"${k.split('/')[1]}\" id=\"0x${Long.toHexString(v as long)}\"/>" }.join('\n') +
        '\n</resources>\n'

// 3. aapt: the app's res with the libraries' res; every library with resources gets its R class.
File gen = new File(target, 'generated-sources/aapt')
gen.deleteDir()
gen.mkdirs()
// This aapt (API 29) does not know android:localeConfig (API 33); it links a copy without it.
File manifest = new File(target, 'aapt/AndroidManifest.xml')
manifest.parentFile.mkdirs()
manifest.text = new File(base, 'src/main/AndroidManifest.xml').text.replaceAll(/\s+android:localeConfig="[^"]*"/, '')
List<String> cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
        '-M', manifest.path,
        '-S', new File(base, 'src/main/res').path, '-S', publicRes.parentFile.path]
List<String> packages = []
libs.each { dir ->
    if (new File(dir, 'res').isDirectory()) cmd += ['-S', new File(dir, 'res').path]
    File rTxt = new File(dir, 'R.txt')
    if (rTxt.exists() && rTxt.length() > 0) {
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}
File apk = new File(target, 'resources.ap_')
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen.path,
        '--extra-packages', packages.unique().join(':'), '-F', apk.path]
run(cmd)
File appR = new File(gen, 'com/calrelix/bonfire/R.java')
appR.eachLine { line ->
    def f = line =~ /public static final int (\w+)=0x([0-9a-f]+);/
    String cls = (line =~ /class (\w+) \{/).with { it.find() ? it.group(1) : null }
    if (cls) type = cls
    if (f.find()) {
        String key = "$type/${type == 'style' ? f.group(1).replace('_', '.') : f.group(1)}"
        if (ids.containsKey(key) && ids[key] != Long.parseLong(f.group(2), 16).toString())
            throw new RuntimeException("aapt gave $key another id than R.java")
    }
}
appR.delete()
project.addCompileSourceRoot(gen.path)

// 4. Sources in the build: src/main/java less build.excludes, mirrored as links.
File src = new File(base, 'src/main/java')
File mirror = new File(project.build.sourceDirectory)
mirror.deleteDir()
def matchers = (session.userProperties['build.excludes'] ?: project.properties['build.excludes']).split(/\s+/).findAll { it }.collect {
    FileSystems.default.getPathMatcher("glob:$it")
}
src.eachFileRecurse { f ->
    if (!f.file) return
    def rel = src.toPath().relativize(f.toPath())
    if (matchers.any { it.matches(rel) }) return
    File link = new File(mirror, rel.toString())
    link.parentFile.mkdirs()
    Files.createSymbolicLink(link.toPath(), f.toPath())
}

// Java stand-ins for outside code that can't be had (stubs/*/java), compiled with the app.
new File(base, 'stubs').listFiles()?.each { File d -> if (new File(d, 'java').isDirectory()) project.addCompileSourceRoot(new File(d, 'java').path) }

// 5. Robolectric reads the linked resources and the manifest from its test config.
File testConfig = new File(target, 'test-classes/com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
File assets = new File(target, 'assets')
assets.mkdirs()
testConfig.text = "android_resource_apk=${apk.path}\nandroid_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}\n" +
        "android_merged_assets=${assets.path}\nandroid_custom_package=com.calrelix.bonfire\n"

// 6. Native stand-ins in stubs/ (JNI, built with the JDK's headers).
File nativeSrc = new File(base, 'stubs/souls_meta/souls_meta.c')
if (nativeSrc.exists()) {
    File out = new File(target, 'native/libsouls_meta.so')
    out.parentFile.mkdirs()
    String jdk = System.getProperty('java.home')
    if (!out.exists() || out.lastModified() < nativeSrc.lastModified())
        run(['gcc', '-shared', '-fPIC', '-O2', "-I$jdk/include", "-I$jdk/include/linux", nativeSrc.path, '-o', out.path])
}
