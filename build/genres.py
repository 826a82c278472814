#!/usr/bin/env python3
"""Writes the plainest resources that the given Java files use and that src/main/res lacks.

  build/genres.py PART FILE_OR_DIR...

- a layout for each R.layout.X the files name and res/layout lacks: a vertical LinearLayout
  holding one view per id that the code looks up or binds after naming that layout, of the class
  the code casts it to (View where the code does not say);
- each missing R.string / R.color / R.dimen / R.style / R.array / R.anim / R.attr name, in
  res/values/PART.xml (a name another values file defines is left alone), ids that no layout
  holds as <item type="id">;
- each missing R.drawable as a small solid PNG placeholder (its colour from the name, so that
  states such as _pressed/_selected/_checked differ).
Existing files are never overwritten (a layout that exists only gains the views it lacks).
"""
import os, re, sys, zlib, struct, hashlib

BASE = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
SRC = os.path.join(BASE, 'src/main/java')
RES = os.path.join(BASE, 'src/main/res')
ANDROID = {  # simple names LayoutInflater finds in android.widget / android.view / android.webkit
    'View', 'ViewStub', 'SurfaceView', 'TextureView', 'WebView', 'TextView', 'EditText', 'Button', 'ImageView',
    'ImageButton', 'CheckBox', 'RadioButton', 'RadioGroup', 'ToggleButton', 'Switch', 'CheckedTextView',
    'LinearLayout', 'RelativeLayout', 'FrameLayout', 'TableLayout', 'TableRow', 'GridLayout', 'ScrollView',
    'HorizontalScrollView', 'ListView', 'GridView', 'ExpandableListView', 'Spinner', 'ProgressBar', 'SeekBar',
    'RatingBar', 'AutoCompleteTextView', 'MultiAutoCompleteTextView', 'VideoView', 'Chronometer',
    'DatePicker', 'TimePicker', 'NumberPicker', 'CalendarView', 'ViewFlipper', 'ViewAnimator', 'ImageSwitcher',
    'TextSwitcher', 'TabHost', 'TabWidget', 'Gallery', 'SearchView', 'Toolbar', 'Space', 'QuickContactBadge',
}
ABSTRACT = {'ViewGroup': 'FrameLayout', 'AbsListView': 'ListView', 'AdapterView': 'ListView',
            'CompoundButton': 'CheckBox', 'AbsSpinner': 'Spinner', 'AbsSeekBar': 'SeekBar',
            'Checkable': 'CheckBox', 'ViewParent': 'FrameLayout'}
SUB = {  # a more derived class wins over its base
    'TextView': {'Button', 'EditText', 'CheckBox', 'RadioButton', 'CheckedTextView', 'Switch',
                 'ToggleButton', 'AutoCompleteTextView', 'Chronometer'},
    'ImageView': {'ImageButton'}, 'LinearLayout': {'RadioGroup', 'TableLayout', 'TableRow'},
    'FrameLayout': {'ScrollView', 'HorizontalScrollView'}, 'View': None,
}
CALL = r'(?:[\w.]*\s*\.\s*)?(?:findViewById|findView|getView|\$|f|findRequiredView|bindView|find)\s*\(\s*(?:[\w.]+\s*,\s*)?R\.id\.(\w+)'


def java_files(args):
    for a in args:
        if os.path.isdir(a):
            for d, _, fs in os.walk(a):
                for f in sorted(fs):
                    if f.endswith('.java'):
                        yield os.path.join(d, f)
        else:
            yield a


def defined_values():
    names = {}
    vdir = os.path.join(RES, 'values')
    for f in os.listdir(vdir) if os.path.isdir(vdir) else []:
        t = open(os.path.join(vdir, f), encoding='utf-8').read()
        for kind, name in re.findall(r'<(string|color|dimen|style|string-array|array|attr|item|declare-styleable|integer|bool)\b[^>]*\bname="([^"]+)"', t):
            names.setdefault(kind, set()).add(name)
        for name in re.findall(r'<item\b[^>]*type="id"[^>]*name="([^"]+)"|<item\b[^>]*name="([^"]+)"[^>]*type="id"', t):
            names.setdefault('id', set()).add(name[0] or name[1])
    return names


def resolve(typ, text, path):
    """Fully qualified class for an XML tag, or a simple Android name."""
    typ = typ.split('<')[0].strip()
    if typ in ABSTRACT:
        return ABSTRACT[typ]
    if '.' in typ and typ[0].islower():
        return typ
    simple = typ.split('.')[-1] if '.' in typ else typ
    m = re.search(r'^import\s+([\w.]+)\.%s\s*;' % re.escape(typ.split('.')[0]), text, re.M)
    if m:
        full = m.group(1) + '.' + typ
        pkg = m.group(1)
        if pkg in ('android.widget', 'android.view', 'android.webkit'):
            return simple if simple in ANDROID else full
        return full
    if typ in ANDROID:
        return typ
    pm = re.search(r'^package\s+([\w.]+)\s*;', text, re.M)
    if pm and os.path.exists(os.path.join(os.path.dirname(path), typ + '.java')):
        return pm.group(1) + '.' + typ
    for wild in re.findall(r'^import\s+([\w.]+)\.\*\s*;', text, re.M):
        if os.path.exists(os.path.join(SRC, wild.replace('.', '/'), typ + '.java')):
            return wild + '.' + typ
    return 'View'


def better(old, new):
    if old is None or old == 'View':
        return new
    if new == 'View' or new == old:
        return old
    subs = SUB.get(old)
    if subs and new in subs:
        return new
    return old


def scan(path, layouts, loose_ids, uses):
    text = open(path, encoding='utf-8', errors='replace').read()
    events = []
    for m in re.finditer(r'R\.layout\.(\w+)', text):
        events.append((m.start(), 'layout', m.group(1), None))
    typed = {}
    for m in re.finditer(r'\(\s*([A-Z][\w.<>]*)\s*\)\s*' + CALL, text):
        typed[m.start(2)] = m.group(1)
    for m in re.finditer(r'\b([A-Z][\w.<>]*)\s+\w+\s*=\s*' + CALL, text):
        typed.setdefault(m.start(2), m.group(1))
    for m in re.finditer(r'@BindView\s*\(\s*R\.id\.(\w+)\s*\)\s*(?:(?:public|private|protected|static|final)\s+)*([A-Z][\w.<>]*)\s+\w+', text):
        typed[m.start(1)] = m.group(2)
    for m in re.finditer(r'R\.id\.(\w+)\s*,\s*"[^"]*"\s*,\s*([A-Z][\w.]*)\.class', text):
        typed[m.start(1)] = m.group(2)
    for m in re.finditer(r'\.(setText|setTextColor|setImageResource|setImageBitmap|setImageDrawable|setChecked)\s*\(\s*R\.id\.(\w+)', text):
        typed.setdefault(m.start(2), 'TextView' if m.group(1).startswith('setText') else
                         'CheckBox' if m.group(1) == 'setChecked' else 'ImageView')
    for m in re.finditer(r'R\.id\.(\w+)', text):
        events.append((m.start(), 'id', m.group(1), typed.get(m.start(1))))
    for kind in ('string', 'color', 'dimen', 'drawable', 'mipmap', 'style', 'array', 'anim', 'attr'):
        for m in re.finditer(r'(?<![\w.])R\.%s\.(\w+)' % kind, text):
            uses.setdefault(kind, {}).setdefault(m.group(1), text[max(0, m.start() - 60):m.start()])
    events.sort()
    current = None
    first = next((e[2] for e in events if e[1] == 'layout'), None)
    if first is None:  # X_ViewBinding binds the views of X's layout
        owner = os.path.basename(path)[:-5].replace('_ViewBinding', '')
        op = os.path.join(os.path.dirname(path), owner + '.java')
        if owner + '.java' != os.path.basename(path) and os.path.exists(op):
            ot = open(op, encoding='utf-8', errors='replace').read()
            m = re.search(r'R\.layout\.(\w+)', ot)
            first = m.group(1) if m else None
    for _, kind, name, typ in events:
        if kind == 'layout':
            current = name
            layouts.setdefault(name, {})
            continue
        target = current or first
        cls = resolve(typ, text, path) if typ else 'View'
        if target is None:
            loose_ids.add(name)
            continue
        views = layouts.setdefault(target, {})
        views[name] = better(views.get(name), cls)


def colour_for(name):
    n = name.lower()
    table = [('transparent', '#00000000'), ('white', '#FFFFFF'), ('black', '#000000'), ('red', '#E53935'),
             ('green', '#43A047'), ('blue', '#1E88E5'), ('yellow', '#FDD835'), ('orange', '#FB8C00'),
             ('gray', '#9E9E9E'), ('grey', '#9E9E9E'), ('line', '#E0E0E0'), ('divider', '#E0E0E0'),
             ('bg', '#F5F5F5'), ('background', '#F5F5F5'), ('text', '#333333'), ('title', '#1976D2'),
             ('main', '#1976D2'), ('theme', '#1976D2'), ('primary', '#1976D2')]
    for key, val in table:
        if key in n:
            return val
    h = hashlib.md5(name.encode()).digest()
    return '#%02X%02X%02X' % (60 + h[0] % 140, 60 + h[1] % 140, 60 + h[2] % 140)


def drawable_rgb(name):
    n = name.lower()
    if any(k in n for k in ('press', 'select', 'check', 'focus', '_on', 'active', 'light')):
        return (0x19, 0x76, 0xD2)   # blue: the state that is set
    if any(k in n for k in ('disable', 'unselect', 'uncheck', 'normal', '_off', 'gray', 'grey')):
        return (0xBD, 0xBD, 0xBD)   # grey: the state that is not
    c = colour_for(name)
    return tuple(int(c[i:i + 2], 16) for i in (1, 3, 5))


def png(path, rgb, size=24):
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)


def esc(s):
    return s.replace('&', '&amp;').replace('<', '&lt;').replace("'", "\\'").replace('"', '\\"')


def main():
    part, args = sys.argv[1], sys.argv[2:]
    layouts, loose, uses = {}, set(), {}
    for f in java_files(args):
        scan(f, layouts, loose, uses)
    ldir = os.path.join(RES, 'layout')
    os.makedirs(ldir, exist_ok=True)
    in_layouts = set()
    for f in os.listdir(ldir):
        in_layouts.update(re.findall(r'@\+id/(\w+)', open(os.path.join(ldir, f), encoding='utf-8').read()))
    made = grown = 0
    for name, views in sorted(layouts.items()):
        p = os.path.join(ldir, name + '.xml')
        if os.path.exists(p):
            t = open(p, encoding='utf-8').read()
            have = set(re.findall(r'@\+id/(\w+)', t))
            add = {k: v for k, v in views.items() if k not in have}
            if not add or '</LinearLayout>' not in t:
                continue
            body = ''.join(view_xml(k, v) for k, v in sorted(add.items()))
            i = t.rfind('</LinearLayout>')
            open(p, 'w', encoding='utf-8').write(t[:i] + body + t[i:])
            grown += 1
        else:
            body = ''.join(view_xml(k, v) for k, v in sorted(views.items()))
            open(p, 'w', encoding='utf-8').write(
                '<?xml version="1.0" encoding="utf-8"?>\n'
                '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n'
                '    android:layout_width="match_parent"\n    android:layout_height="match_parent"\n'
                '    android:orientation="vertical">\n' + body + '</LinearLayout>\n')
            made += 1
        in_layouts.update(views)
    have = defined_values()
    out = []
    for name in sorted(loose - in_layouts - have.get('id', set())):
        out.append('    <item type="id" name="%s" />' % name)
    for name in sorted(uses.get('string', {})):
        if name not in have.get('string', set()):
            out.append('    <string name="%s">%s</string>' % (name, esc(name.replace('_', ' ').strip().capitalize())))
    for name in sorted(uses.get('color', {})):
        if name not in have.get('color', set()):
            out.append('    <color name="%s">%s</color>' % (name, colour_for(name)))
    for name in sorted(uses.get('dimen', {})):
        if name not in have.get('dimen', set()):
            num = re.findall(r'\d+', name)
            out.append('    <dimen name="%s">%sdp</dimen>' % (name, num[-1] if num else '12'))
    for name, ctx in sorted(uses.get('style', {}).items()):
        if name not in have.get('style', set()):
            if re.search(r'Animation|setWindowAnimations|anim', ctx + name, re.I):
                out.append('    <style name="%s" />' % name)
            elif re.search(r'dialog|Dialog|setStyle|super\(|this\(', ctx + name):
                out.append('    <style name="%s" parent="@android:style/Theme.Dialog">\n'
                           '        <item name="android:windowNoTitle">true</item>\n    </style>' % name)
            else:
                out.append('    <style name="%s" />' % name)
    for name in sorted(uses.get('array', {})):
        if name not in have.get('string-array', set()) | have.get('array', set()):
            out.append('    <string-array name="%s" />' % name)
    for name in sorted(uses.get('attr', {})):
        if name not in have.get('attr', set()):
            out.append('    <attr name="%s" format="reference" />' % name)
    if out:
        vp = os.path.join(RES, 'values', part + '.xml')
        if os.path.exists(vp):
            t = open(vp, encoding='utf-8').read()
            i = t.rfind('</resources>')
            t = t[:i] + '\n'.join(out) + '\n' + t[i:]
        else:
            t = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(out) + '\n</resources>\n'
        open(vp, 'w', encoding='utf-8').write(t)
    adir = os.path.join(RES, 'anim')
    for name in sorted(uses.get('anim', {})):
        p = os.path.join(adir, name + '.xml')
        if not os.path.exists(p):
            os.makedirs(adir, exist_ok=True)
            open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android='
                               '"http://schemas.android.com/apk/res/android"\n    android:duration="200"\n'
                               '    android:fromAlpha="0.0"\n    android:toAlpha="1.0" />\n')
    ddir = os.path.join(RES, 'drawable')
    os.makedirs(ddir, exist_ok=True)
    existing = set(os.path.splitext(f)[0].replace('.9', '') for d in os.listdir(RES) if d.startswith('drawable')
                   or d.startswith('mipmap') for f in os.listdir(os.path.join(RES, d)))
    pngs = 0
    for kind in ('drawable', 'mipmap'):
        for name in sorted(uses.get(kind, {})):
            if name not in existing:
                d = os.path.join(RES, kind)
                os.makedirs(d, exist_ok=True)
                png(os.path.join(d, name + '.png'), drawable_rgb(name))
                existing.add(name)
                pngs += 1
    print('%s: %d layouts made, %d grown, %d values, %d images' % (part, made, grown, len(out), pngs))


def view_xml(vid, cls):
    big = cls.split('.')[-1] in ('ListView', 'GridView', 'ExpandableListView', 'RecyclerView', 'ViewPager',
                                 'WebView', 'ScrollView', 'NestedScrollView', 'SwipeRefreshLayout')
    word = ''
    if cls.split('.')[-1] == 'Button':  # a button shows a word: its id's
        word = '\n        android:text="%s"' % re.sub(r'^(bt|btn|button)_?', '', vid).replace('_', ' ')
    return ('    <%s\n        android:id="@+id/%s"\n        android:layout_width="match_parent"\n'
            '        android:layout_height="%s"%s />\n' % (cls, vid, 'match_parent' if big else 'wrap_content', word))


if __name__ == '__main__':
    main()
