#!/usr/bin/env python3
"""Kotlin side of the fixpoint: finds the .kt files under src/main/java that compile with kotlinc,
seeing as Java sources stubs/, R and the src/main/java Java files NOT excluded in pom.xml (so a
Kotlin file that needs an excluded Java class is dropped too). Drops every .kt file with an error,
repeats.  --write rewrites the stage-kotlin excludes in pom.xml.
Then compiled Kotlin classes are left in target/ktfix-classes (used by fixpoint.py when present).
Usage from a worktree root, after `mvn -q -B generate-sources`:
  python3 .ci/ktfix.py [--write] [--all-java]
--all-java: let Kotlin see every Java file (use for a first look)."""
import os, re, subprocess, sys, glob, shutil
root = os.getcwd()
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
def classpath():
    f = 'target/fixpoint-cp.txt'
    if not os.path.exists(f):
        subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + f,
                        '-DincludeScope=compile'], check=True)
    cp = ':'.join(j for j in open(f).read().strip().split(':') if not j.endswith('.aar'))
    return cp + ''.join(':' + os.path.abspath(j) for j in glob.glob('target/aar/*/classes.jar'))
def kotlin_compiler():
    repo = os.path.expanduser('~/.m2/repository/')
    jars = ['org/jetbrains/kotlin/kotlin-compiler/2.1.0/kotlin-compiler-2.1.0.jar',
            'org/jetbrains/kotlin/kotlin-stdlib/2.1.0/kotlin-stdlib-2.1.0.jar',
            'org/jetbrains/kotlin/kotlin-script-runtime/2.1.0/kotlin-script-runtime-2.1.0.jar',
            'org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
            'org/jetbrains/annotations/24.1.0/annotations-24.1.0.jar']
    extra = glob.glob(repo + 'org/jetbrains/kotlin/kotlin-reflect/*/*.jar') + glob.glob(repo + 'org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/*.jar')
    return ':'.join([repo + j for j in jars] + extra[:1] + extra[-1:])
cp = classpath()
kcp = kotlin_compiler()
pom = open('pom.xml').read()
m = re.search(r'(<!-- first-commit files not in the build yet -->\n)(.*?)(\s*</excludes>)', pom, re.S)
jex = set(re.findall(r'<exclude>(.*?)</exclude>', m.group(2)))
km = re.search(r'(<!-- Kotlin files not in the build yet -->\n)(.*?)(\s*</excludes>)', pom, re.S)
kts = sorted(os.path.relpath(p, 'src/main/java') for p in glob.glob('src/main/java/**/*.kt', recursive=True))
javas = [p for p in glob.glob('src/main/java/**/*.java', recursive=True)
         if '--all-java' in sys.argv or os.path.relpath(p, 'src/main/java') not in jex]
others = glob.glob('stubs/**/*.java', recursive=True) + glob.glob('stubs/**/*.kt', recursive=True) + glob.glob('target/generated-sources/r/**/*.java', recursive=True)
inset = list(kts)
out = os.path.join(root, 'target/ktfix-classes')
rnd = 0
while True:
    rnd += 1
    shutil.rmtree(out, ignore_errors=True)
    files = [os.path.join('src/main/java', f) for f in inset] + javas + others
    with open('target/ktfix-args', 'w') as a:
        a.write('\n'.join(files))
    r = subprocess.run(['java', '-Xmx6g', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect',
                        '-nowarn', '-jvm-target', '17', '-cp', cp, '-d', out, '@target/ktfix-args'],
                       capture_output=True, text=True)
    bad = set(); other = []
    for line in r.stderr.splitlines():
        mm = re.match(r'^(\S+\.kt):\d+:\d+: error:', line)
        if mm:
            p = os.path.relpath(mm.group(1), root)
            if p.startswith('src/main/java/'):
                bad.add(os.path.relpath(p, 'src/main/java'))
            else:
                other.append(line)
        elif 'error:' in line and not line.startswith('warning'):
            other.append(line)
        mm = re.match(r'^File being compiled: (\S+\.kt)', line)
        if mm:
            bad.add(os.path.relpath(os.path.relpath(mm.group(1), root), 'src/main/java'))
    print(f'round {rnd}: {len(inset)} kt files, {len(bad)} with errors, rc={r.returncode}', file=sys.stderr)
    if other:
        print('\n'.join(other[:30]), file=sys.stderr)
    if not bad:
        break
    inset = [f for f in inset if f not in bad]
if '-v' in sys.argv:
    print(r.stderr[-5000:], file=sys.stderr)
excl = sorted(set(kts) - set(inset))
print(f'kotlin in build: {len(inset)}  excluded: {len(excl)}', file=sys.stderr)
if '--write' in sys.argv:
    block = ''.join(f'                    <exclude>{f}</exclude>\n' for f in excl)
    pom = pom[:km.start(2)] + block.rstrip('\n') + pom[km.end(2):]
    open('pom.xml', 'w').write(pom)
