#!/usr/bin/env python3
"""Rewrites pom.xml's list of files not yet in the build (between the NOT-IN-BUILD markers).

  build/set-build.py add FILE...     bring these source files into the build
  build/set-build.py list            print the files now in the build
  build/set-build.py remove FILE...  take these out again
  build/set-build.py sync            the build becomes every file that compiles with the rest
                                     (after build/check.sh; javac, no source path)
POM=other.xml picks another build file.
The list names whole folders (dir/**) where nothing below them is in, files elsewhere.
"""
import glob, os, re, sys
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
ROOT = 'src/main/java/'
POM = os.environ.get('POM', 'pom.xml')

def all_files():
    out = []
    for d, _, fs in os.walk(ROOT):
        out += [os.path.join(d, f)[len(ROOT):] for f in fs if f.endswith('.java')]
    return sorted(out)

def patterns():
    pom = open(POM).read()
    block = pom.split('<!-- NOT-IN-BUILD:BEGIN -->')[1].split('<!-- NOT-IN-BUILD:END -->')[0]
    return re.findall(r'<exclude>([^<]+)</exclude>', block)

def excluded(f, pats):
    return any(f.startswith(p[:-2]) if p.endswith('/**') else f == p for p in pats)

def in_build():
    pats = patterns()
    return [f for f in all_files() if not excluded(f, pats)]

def write(inb):
    inb = set(inb)
    out = sorted(f for f in all_files() if f not in inb)
    # folders with nothing in the build collapse to dir/**
    dirs_in = set()
    for f in inb:
        parts = f.split('/')[:-1]
        for i in range(1, len(parts) + 1):
            dirs_in.add('/'.join(parts[:i]))
    pats, seen = [], set()
    for f in out:
        parts = f.split('/')[:-1]
        top = None
        for i in range(1, len(parts) + 1):
            d = '/'.join(parts[:i])
            if d not in dirs_in:
                top = d
                break
        if top:
            if top not in seen:
                seen.add(top); pats.append(top + '/**')
        else:
            pats.append(f)
    pom = open(POM).read()
    head, rest = pom.split('<!-- NOT-IN-BUILD:BEGIN -->')
    _, tail = rest.split('<!-- NOT-IN-BUILD:END -->')
    body = ''.join('\n            <exclude>%s</exclude>' % p for p in pats)
    open(POM, 'w').write(head + '<!-- NOT-IN-BUILD:BEGIN -->' + body + '\n            <!-- NOT-IN-BUILD:END -->' + tail)
    print('%d files in the build, %d not yet in' % (len(inb), len(out)))

if __name__ == '__main__':
    cmd = sys.argv[1] if len(sys.argv) > 1 else 'list'
    if cmd == 'list':
        print('\n'.join(in_build()))
    elif cmd == 'add':
        new = [a[len(ROOT):] if a.startswith(ROOT) else a for a in sys.argv[2:]]
        if len(new) == 1 and new[0] == '-':
            new = [l.strip()[len(ROOT):] if l.startswith(ROOT) else l.strip() for l in sys.stdin if l.strip()]
        write(set(in_build()) | set(new))
    elif cmd == 'sync':
        import subprocess
        out = os.environ.get('CHECK_OUT', 'target/check')
        bad = set(l.split()[1] for l in open(out + '/by-file.txt'))
        cand = [ROOT + f for f in all_files() if ROOT + f not in bad]
        extra = [l.strip() for l in open(out + '/files.txt') if not l.startswith(ROOT)]
        cp = open('target/cp.txt').read().strip() + ':' + out + '/classes'
        import shutil
        while True:
            shutil.rmtree(out + '/sync', ignore_errors=True)
            open(out + '/sync.txt', 'w').write('\n'.join(cand + extra))
            r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-source', '8', '-target', '8',
                                '-Xmaxerrs', '1000000', '-proc:none', '-implicit:none', '-cp', cp,
                                '-sourcepath', '', '-d', out + '/sync', '@' + out + '/sync.txt'],
                               capture_output=True, text=True)
            errs = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
            left = [f for f in cand if f not in errs]
            if errs - set(cand):
                sys.exit('outside src/main/java:\n' + '\n'.join(sorted(errs - set(cand))))
            if len(left) == len(cand):
                break
            cand = left
        write(f[len(ROOT):] for f in cand)
        # tests: those that compile against the build
        tests = []
        for d, _, fs in os.walk('src/test/java'):
            tests += [os.path.join(d, f) for f in fs if f.endswith('.java')]
        tcand = sorted(tests)
        tcp = cp + ':' + out + '/sync:' + ':'.join(glob.glob(out + '/test-classes'))
        while tcand:
            shutil.rmtree(out + '/sync-tests', ignore_errors=True)
            open(out + '/sync-tests.txt', 'w').write('\n'.join(tcand))
            r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-proc:none', '-implicit:none',
                                '-cp', tcp, '-sourcepath', '', '-d', out + '/sync-tests', '@' + out + '/sync-tests.txt'],
                               capture_output=True, text=True)
            errs = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
            if not errs:
                break
            tcand = [f for f in tcand if f not in errs]
        left = sorted(set(tests) - set(tcand))
        pom = open(POM).read()
        head, rest = pom.split('<!-- TESTS-NOT-IN-BUILD:BEGIN -->')
        _, tail = rest.split('<!-- TESTS-NOT-IN-BUILD:END -->')
        body = ''.join('\n            <testExclude>%s</testExclude>' % f[len('src/test/java/'):] for f in left)
        open(POM, 'w').write(head + '<!-- TESTS-NOT-IN-BUILD:BEGIN -->' + body + '\n            <!-- TESTS-NOT-IN-BUILD:END -->' + tail)
        print('%d tests in the build, %d not yet in' % (len(tcand), len(left)))
    elif cmd == 'remove':
        gone = set(a[len(ROOT):] if a.startswith(ROOT) else a for a in sys.argv[2:])
        write(set(in_build()) - gone)
