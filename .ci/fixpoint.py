#!/usr/bin/env python3
"""Finds which src/main/java .java files compile together (with stubs/ and generated R), by
dropping every file javac reports an error in until none is left; writes the rest into pom.xml's
compiler <excludes> block.  Usage (from a worktree root, after `mvn -q generate-sources` once):
  python3 .ci/fixpoint.py [--write] [--keep-excluded]
--keep-excluded: start from pom's current excludes instead of trying every file.
Kotlin: the classes of ktfix.py's last run (target/ktfix-classes), else target/classes, are on the class path.
Stub errors are printed and stop the loop (stubs must compile)."""
import os, re, subprocess, sys, tempfile, glob
root = os.getcwd()
# Class path: written on first use to target/fixpoint-cp.txt (the main scope of the pom, from Maven),
# and the Kotlin compiler's own jars from the local repository (the kotlin-maven-plugin fetched them).
def classpath():
    f = 'target/fixpoint-cp.txt'
    if not os.path.exists(f):
        subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + f,
                        '-DincludeScope=compile'], check=True)
    cp = ':'.join(j for j in open(f).read().strip().split(':') if not j.endswith('.aar'))
    return cp + ''.join(':' + os.path.abspath(j) for j in glob.glob('target/aar/*/classes.jar'))
cp = classpath()
# Kotlin classes: from ktfix.py's last run (fresh), else mvn's target/classes
kdir = 'target/ktfix-classes' if os.path.isdir('target/ktfix-classes') else 'target/classes'
cp += ':' + os.path.join(root, kdir) if os.path.isdir(kdir) else ''
pom = open('pom.xml').read()
m = re.search(r'(<!-- first-commit files not in the build yet -->\n)(.*?)(\s*</excludes>)', pom, re.S)
cur = set(re.findall(r'<exclude>(.*?)</exclude>', m.group(2)))
main = sorted(os.path.relpath(p, 'src/main/java') for p in glob.glob('src/main/java/**/*.java', recursive=True))
inset = [f for f in main if not ('--keep-excluded' in sys.argv and f in cur)]
others = glob.glob('stubs/**/*.java', recursive=True) + glob.glob('target/generated-sources/r/**/*.java', recursive=True)
out = tempfile.mkdtemp()
rnd = 0
while True:
    rnd += 1
    files = [os.path.join('src/main/java', f) for f in inset] + others
    with open(out + '/args', 'w') as a:
        a.write('\n'.join(files))
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000',
                        '-d', out + '/cls', '-cp', cp, '@' + out + '/args'], capture_output=True, text=True)
    bad = set()
    stuberr = []
    for line in r.stderr.splitlines():
        mm = re.match(r'^(\S+\.java):\d+: error:', line)
        if mm:
            p = os.path.relpath(mm.group(1), root) if os.path.isabs(mm.group(1)) else mm.group(1)
            if p.startswith('src/main/java/'):
                bad.add(os.path.relpath(p, 'src/main/java'))
            else:
                stuberr.append(line)
    print(f'round {rnd}: {len(inset)} files, {len(bad)} with errors, rc={r.returncode}', file=sys.stderr)
    if stuberr:
        print('\n'.join(stuberr[:50]), file=sys.stderr)
        if not bad:
            sys.exit(1)
    if not bad:
        if r.returncode != 0:
            print(r.stderr[-3000:], file=sys.stderr)
        break
    inset = [f for f in inset if f not in bad]
excl = sorted(set(main) - set(inset))
print(f'in build: {len(inset)}  excluded: {len(excl)}', file=sys.stderr)
if '--write' in sys.argv:
    block = ''.join(f'            <exclude>{f}</exclude>\n' for f in excl)
    pom = pom[:m.start(2)] + block.rstrip('\n') + pom[m.end(2):]
    open('pom.xml', 'w').write(pom)
