#!/usr/bin/env python3
"""Resource step for a Maven-built Android app (no AGP, aapt v1 from Debian).

  android-res.py <basedir> <package>

1. Copies each AAR's res/ (listed in build/aar-deps/aars.tsv by tools/aar-deps.py)
   into target/android-res/libs/, rewritten so that aapt v1 accepts it:
   <id> -> <item type="id">, <macro> inlined and dropped, aapt2-only tags dropped,
   duplicate <attr> in a <declare-styleable> dropped, android: attributes and
   references that the aapt framework jar (API 29) does not know dropped,
   -v30+ resource dirs dropped.
2. Runs aapt package over src/main/res (first, so it wins) + those libs, with
   src/main/res/values/public.xml fixing the app's ids, against
   /usr/share/android-framework-res/framework-res.apk: writes the app's R.java
   into target/generated-sources/r, the binary resources into
   target/android/resources.ap_ and the final ids into target/android/R.txt;
   then one small R.java per library package (only that AAR's R.txt symbols,
   with the final ids), as AGP would.
3. Writes target/generated-test-resources/com/android/tools/test_config.properties
   which tells Robolectric (binary resources mode) where the apk, manifest and
   assets are.
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
MAX_API = 29
for p, u in (("android", ANDROID_NS), ("app", "http://schemas.android.com/apk/res-auto"),
             ("tools", "http://schemas.android.com/tools"),
             ("xliff", "urn:oasis:names:tc:xliff:document:1.2"),
             ("aapt", "http://schemas.android.com/aapt")):
    ET.register_namespace(p, u)


def log(*a):
    print("[android-res]", *a, file=sys.stderr, flush=True)


def framework_public(cache):
    if os.path.exists(cache) and os.path.getmtime(cache) >= os.path.getmtime(FRAMEWORK):
        return set(open(cache).read().split())
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], stdout=subprocess.PIPE,
                         stderr=subprocess.DEVNULL, text=True).stdout
    names = set(m.group(1) for m in re.finditer(
        r"spec resource 0x[0-9a-f]+ android:([a-z-]+/[A-Za-z0-9_.]+): flags=0x[4-7][0-9a-f]{7}", out))
    os.makedirs(os.path.dirname(cache), exist_ok=True)
    open(cache, "w").write("\n".join(sorted(names)))
    return names


def api_of(dirname):
    m = re.search(r"-v(\d+)(?:$|-)", dirname)
    return int(m.group(1)) if m else 0


REF = re.compile(r"([@?])(\*?)android:([a-z-]+/)?([A-Za-z0-9_.]+)")


class Sanitizer:
    def __init__(self, fw):
        self.fw = fw
        self.macros = {}
        self.dropped = 0

    def known_ref(self, text, default_type="attr"):
        """False if text holds an @android:/?android: reference that API 29 lacks."""
        if not text:
            return True
        for m in REF.finditer(text):
            if m.group(2):          # private @*android: refs: leave to aapt
                continue
            typ = (m.group(3) or (default_type + "/") if m.group(1) == "?" else m.group(3) or "")
            if not typ:
                continue
            if typ.rstrip("/") + "/" + m.group(4) not in self.fw:
                return False
        return True

    def attr_ok(self, qname):
        """qname like '{ns}name' or 'android:name'."""
        if qname.startswith("{" + ANDROID_NS + "}"):
            return "attr/" + qname.split("}", 1)[1] in self.fw
        if qname.startswith("android:"):
            return "attr/" + qname[8:] in self.fw
        return True

    def subst_macros(self, text):
        if not text or "@macro/" not in text:
            return text
        for _ in range(10):
            n = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: self.macros.get(m.group(1), m.group(0)), text)
            if n == text:
                break
            text = n
        return text

    def collect_macros(self, path):
        try:
            root = ET.parse(path).getroot()
        except ET.ParseError:
            return
        for el in root.findall("macro"):
            self.macros[el.get("name")] = (el.text or "").strip()

    def fix_values(self, src, dst):
        tree = ET.parse(src)
        root = tree.getroot()
        for el in list(root):
            tag = el.tag
            if tag in ("macro", "public", "staging-public-group", "staging-public-group-final",
                       "overlayable", "java-symbol", "eat-comment", "skip", "add-resource"):
                root.remove(el)
                continue
            if tag == "dimen" and (el.text or "").strip().endswith("%"):
                el.tag = "item"   # aapt v1: a fraction dimen must say so
                el.set("type", "dimen")
                el.set("format", "fraction")
            if tag == "id":
                el.tag = "item"
                el.set("type", "id")
                el.text = None
            if tag == "attr" and el.get("name", "").startswith("android:") and not self.attr_ok(el.get("name")):
                root.remove(el)
                self.dropped += 1
                continue
            if tag == "declare-styleable":
                seen = set()
                for a in list(el):
                    n = a.get("name", "")
                    if n in seen or not self.attr_ok(n):
                        el.remove(a)
                        self.dropped += 1
                        continue
                    seen.add(n)
                    if n.startswith("android:"):
                        # aapt v1: an android: attr in a styleable must not be redefined
                        a.attrib.pop("format", None)
                        for c in list(a):
                            a.remove(c)
            if tag == "style":
                if el.get("parent") and not self.known_ref(self.subst_macros(el.get("parent")), "style"):
                    root.remove(el)
                    self.dropped += 1
                    continue
                for it in list(el):
                    n = it.get("name", "")
                    it.text = self.subst_macros(it.text)
                    if not self.attr_ok(n) or not self.known_ref(it.text):
                        el.remove(it)
                        self.dropped += 1
            for sub in el.iter():
                if sub.text and "@macro/" in sub.text:
                    sub.text = self.subst_macros(sub.text)
                for k, v in list(sub.attrib.items()):
                    if "@macro/" in v:
                        sub.set(k, self.subst_macros(v))
            if tag not in ("style", "declare-styleable") and el.text and not self.known_ref(el.text.strip()):
                root.remove(el)
                self.dropped += 1
        tree.write(dst, encoding="utf-8", xml_declaration=True)

    def fix_xml(self, src, dst):
        try:
            tree = ET.parse(src)
        except ET.ParseError:
            shutil.copyfile(src, dst)
            return
        for el in tree.getroot().iter():
            for k, v in list(el.attrib.items()):
                v2 = self.subst_macros(v)
                if v2 != v:
                    el.set(k, v2)
                if not self.attr_ok(k) or not self.known_ref(v2):
                    del el.attrib[k]
                    self.dropped += 1
        tree.write(dst, encoding="utf-8", xml_declaration=True)

    def copy_res(self, src_res, dst_res):
        ids = set()
        for d in sorted(os.listdir(src_res)):
            sd = os.path.join(src_res, d)
            if not os.path.isdir(sd) or api_of(d) > MAX_API:
                continue
            dd = os.path.join(dst_res, d)
            os.makedirs(dd, exist_ok=True)
            for f in os.listdir(sd):
                s, t = os.path.join(sd, f), os.path.join(dd, f)
                if d.startswith("values"):
                    if f.endswith(".xml"):
                        self.fix_values(s, t)
                elif f.endswith(".xml") and not d.startswith("raw"):
                    self.fix_xml(s, t)
                    ids.update(re.findall(r"@\+?id/([A-Za-z0-9_]+)", open(t, encoding="utf-8").read()))
                else:
                    shutil.copyfile(s, t)
        if ids:
            # aapt v1 wants an id declared before a file uses @id/x: declare them all up front
            os.makedirs(os.path.join(dst_res, "values"), exist_ok=True)
            with open(os.path.join(dst_res, "values", "zz_aapt1_ids.xml"), "w") as fh:
                fh.write("<resources>\n" + "".join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")


def read_rtxt(path):
    """{(type, name): (jtype, value)} from an R.txt (aapt --output-text-symbols format)."""
    out = {}
    for line in open(path, encoding="utf-8"):
        parts = line.strip().split(" ", 3)
        if len(parts) == 4:
            out[(parts[1], parts[2])] = (parts[0], parts[3])
    return out


def write_library_r(app_rtxt, packages, gen):
    """One R class per library package, holding only that library's own symbols (its R.txt)
    with the ids aapt gave them in the app's table -- what AGP does, and far smaller than
    aapt's --extra-packages (every symbol in every package)."""
    final = read_rtxt(app_rtxt)
    by_pkg = {}
    for pkg, rtxt in packages:
        by_pkg.setdefault(pkg, set()).update(read_rtxt(rtxt).keys())
    missing = 0
    for pkg, keys in by_pkg.items():
        types = {}
        for t, n in sorted(keys):
            if (t, n) in final:
                types.setdefault(t, []).append((n, final[(t, n)]))
            else:
                missing += 1
        lines = [f"package {pkg};", "", "public final class R {"]
        for t in sorted(types):
            lines.append(f"    public static final class {t} {{")
            for n, (jt, v) in types[t]:
                if jt == "int[]":
                    lines.append(f"        public static final int[] {n} = {v};")
                else:
                    lines.append(f"        public static final int {n} = {v};")
            lines.append("    }")
        lines.append("}")
        d = os.path.join(gen, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "R.java"), "w") as fh:
            fh.write("\n".join(lines) + "\n")
    log(f"library R classes: {len(by_pkg)} packages ({missing} symbols absent from the table)")


def main():
    base, package = os.path.abspath(sys.argv[1]), sys.argv[2]
    target = sys.argv[3] if len(sys.argv) > 3 else os.path.join(base, "target")
    main_dir = os.path.join(base, "src", "main")
    manifest = os.path.join(main_dir, "AndroidManifest.xml")
    app_res = os.path.join(main_dir, "res")
    assets = os.path.join(main_dir, "assets")
    gen = os.path.join(target, "generated-sources", "r")
    out_dir = os.path.join(target, "android")
    apk = os.path.join(out_dir, "resources.ap_")
    libs_dir = os.path.join(target, "android-res", "libs")
    fw = framework_public(os.path.join(target, "android-res", "framework-public.txt"))

    rows = []
    tsv = os.path.join(base, "build", "aar-deps", "aars.tsv")
    if os.path.exists(tsv):
        for line in open(tsv):
            f = line.rstrip("\n").split("\t")
            if len(f) >= 6:
                rows.append(f)
    san = Sanitizer(fw)
    for f in rows:
        if f[3] != "-":
            for d in os.listdir(f[3]):
                if d.startswith("values") and api_of(d) <= MAX_API:
                    for x in os.listdir(os.path.join(f[3], d)):
                        san.collect_macros(os.path.join(f[3], d, x))
    shutil.rmtree(libs_dir, ignore_errors=True)
    lib_dirs, packages = [], []
    for i, f in enumerate(rows):
        coord, scope, pkg, res = f[0], f[1], f[2], f[3]
        if pkg and pkg != package and f[4] != "-":
            packages.append((pkg, f[4]))
        if res == "-":
            continue
        dst = os.path.join(libs_dir, "%03d-%s" % (i, coord.replace(":", "_")))
        san.copy_res(res, dst)
        lib_dirs.append(dst)
    log(f"{len(lib_dirs)} library res dirs, {len(packages)} library R packages, {san.dropped} items dropped")

    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(out_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-J", gen, "-F", apk,
           "--output-text-symbols", out_dir, "--custom-package", package, "-S", app_res]
    for d in lib_dirs:
        cmd += ["-S", d]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if r.returncode != 0:
        log("aapt failed:\n" + r.stdout[-8000:])
        sys.exit(1)
    write_library_r(os.path.join(out_dir, "R.txt"), packages, gen)
    shutil.copyfile(manifest, os.path.join(out_dir, "AndroidManifest.xml"))
    os.makedirs(os.path.join(out_dir, "assets"), exist_ok=True)
    cfg_dir = os.path.join(target, "generated-test-resources", "com", "android", "tools")
    os.makedirs(cfg_dir, exist_ok=True)
    with open(os.path.join(cfg_dir, "test_config.properties"), "w") as fh:
        fh.write(f"android_resource_apk={apk}\n")
        fh.write(f"android_merged_manifest={os.path.join(out_dir, 'AndroidManifest.xml')}\n")
        fh.write(f"android_merged_assets={assets if os.path.isdir(assets) else os.path.join(out_dir, 'assets')}\n")
        fh.write(f"android_custom_package={package}\n")
    log(f"wrote {apk}")


if __name__ == "__main__":
    main()
