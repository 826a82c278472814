#!/usr/bin/env python3
"""Lists in src/main/AndroidManifest.xml (between the COMPONENTS markers) every concrete top-level
activity, service and receiver class that the build holds (build/set-build.py list)."""
import os, re, subprocess

BASE = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
ROOT = os.path.join(BASE, 'src/main/java')
MANIFEST = os.path.join(BASE, 'src/main/AndroidManifest.xml')
KINDS = (('Activity', 'activity'), ('Service', 'service'), ('Receiver', 'receiver'))

files = subprocess.run(['python3', os.path.join(BASE, 'build/set-build.py'), 'list'],
                       capture_output=True, text=True, check=True).stdout.split()
supers, names, abstract = {}, {}, set()
for d, _, fs in os.walk(ROOT):
    for f in fs:
        if not f.endswith('.java'):
            continue
        rel = os.path.relpath(os.path.join(d, f), ROOT)
        t = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
        m = re.search(r'^public\s+(abstract\s+)?(?:final\s+)?class\s+(\w+)(?:<[^{]*?>)?\s+extends\s+([\w.]+)', t, re.M)
        if m:
            supers[m.group(2)] = m.group(3).split('.')[-1]
            names[rel] = m.group(2)
            if m.group(1):
                abstract.add(rel)


def kind(cls, seen=()):
    sup = supers.get(cls)
    if sup is None or cls in seen:
        for suffix, tag in KINDS:
            if cls.endswith(suffix) or (suffix == 'Service' and cls == 'IntentService'):
                return tag
        return None
    return kind(sup, seen + (cls,))


t = open(MANIFEST, encoding='utf-8').read()
head, rest = t.split('<!-- COMPONENTS:BEGIN -->')
_, tail = rest.split('<!-- COMPONENTS:END -->')
declared = set(re.findall(r'android:name="([\w.]+)"', head + tail))  # written by hand, outside the list
entries = []
for rel in sorted(files):
    if rel in names and rel not in abstract:
        tag = kind(supers[names[rel]])
        if tag:
            cls = rel[:-5].replace('/', '.')
            if cls in declared:
                continue
            entries.append('        <%s android:name="%s" android:exported="false" />' % (tag, cls))
open(MANIFEST, 'w', encoding='utf-8').write(
    head + '<!-- COMPONENTS:BEGIN -->\n' + '\n'.join(entries) + ('\n' if entries else '') + '        <!-- COMPONENTS:END -->' + tail)
print('%d components in the manifest' % len(entries))
