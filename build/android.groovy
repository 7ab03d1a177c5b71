// Puts the AARs' classes on the classpath and makes R with Debian's aapt (see README).
def target = new File(project.build.directory)
def resDirs = []
def packages = project.properties['r.packages'].split(':') as List

def rewriteXml = { File dir ->
    dir.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def fixed = text.replaceAll(/<id name="([^"]*)"\s*\/>/, '<item type="id" name="$1"/>')
            .replaceAll(/(<attr[^>]*?) format="[^"]*"([^>]*name="android:)/, '$1$2')
            .replaceAll(/(<attr[^>]*name="android:[^"]*"[^>]*?) format="[^"]*"/, '$1')
            .replace('"@id/', '"@+id/')
        if (fixed != text) f.write(fixed, 'UTF-8')
    }
}

def stripKotlinModules = { artifact ->
    def copy = new File(target, "jars/${artifact.artifactId}-${artifact.version}.jar")
    if (!copy.exists()) {
        copy.parentFile.mkdirs()
        ant.zip(destfile: copy) {
            zipfileset(src: artifact.file, excludes: 'META-INF/*.kotlin_module')
        }
    }
    artifact.file = copy
}

project.artifacts.each { artifact ->
    if (artifact.artifactId in ['android-all', 'test-parameter-injector']) {
        stripKotlinModules(artifact)
        return
    }
    if (artifact.type != 'aar') return
    def dir = new File(target, "aar/${artifact.artifactId}")
    if (!dir.exists()) {
        ant.unzip(src: artifact.file, dest: dir)
        if (new File(dir, 'res').exists()) rewriteXml(new File(dir, 'res'))
        if (!new File(dir, 'classes.jar').exists()) ant.zip(destfile: new File(dir, 'classes.jar'), whenempty: 'create') { }
    }
    artifact.file = new File(dir, 'classes.jar')
    artifact.artifactHandler.addedToClasspath = true
    if (artifact.scope == 'test') return
    def res = new File(dir, 'res')
    if (res.exists() && res.list().length > 0) resDirs << res
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists()) {
        def pkg = (manifest.getText('UTF-8') =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
        if (pkg && !(pkg in packages)) packages << pkg
    }
}

def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', "${project.basedir}/src/main/AndroidManifest.xml",
           '-I', project.properties['framework.res'],
           '-J', rDir.path, '-F', new File(target, 'resources.ap_').path,
           '-S', "${project.basedir}/src/main/res", '-S', "${project.basedir}/stubs/lib/res"]
resDirs.each { cmd << '-S' << it.path }
def assets = new File(project.basedir, 'src/main/assets')
if (assets.exists()) cmd << '-A' << assets.path
cmd << '--extra-packages' << packages.join(':')
def proc = cmd.collect { it.toString() }.execute()
def out = new StringBuffer(), err = new StringBuffer()
proc.waitForProcessOutput(out, err)
if (proc.exitValue() != 0) throw new RuntimeException("aapt failed:\n" + err + out)
project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot(new File(project.basedir, 'stubs/lib/java').path)
project.addCompileSourceRoot(new File(target, 'generated-sources/annotations').path)
