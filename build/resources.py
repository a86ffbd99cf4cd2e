#!/usr/bin/env python3
"""Resource step of the Maven build (run by exec-maven-plugin in generate-sources).

usage: resources.py TARGET_DIR FRAMEWORK_RES_APK

1. Unpacks the AARs that maven-dependency-plugin copied to TARGET/aars: classes.jar and libs/*.jar
   go into TARGET/classes, res/ is rewritten into a form Debian's aapt 1 accepts.
2. Runs aapt over src/main/res and the library resources, keeping the hand-written R.java (its ids
   are pinned in src/main/res/values/public.xml), and writes each library's R class from its
   R.txt with the merged ids. The packaged resources are TARGET/resources.ap_ (Robolectric's
   android_resource_apk).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

TARGET, FRAMEWORK = sys.argv[1], sys.argv[2]
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP_RES = os.path.join(ROOT, "src/main/res")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
ANDROID_NS = "http://schemas.android.com/apk/res/android"
for prefix, uri in (("android", ANDROID_NS), ("app", "http://schemas.android.com/apk/res-auto"),
                    ("tools", "http://schemas.android.com/tools"),
                    ("xliff", "urn:oasis:names:tc:xliff:document:1.2"),
                    ("aapt", "http://schemas.android.com/aapt")):
    ET.register_namespace(prefix, uri)


def public_android_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x\w+ android:attr/(\w+): flags=0x40000000", dump))


def extract_classes(aar, out, classes):
    """Unpacks an AAR once; its classes.jar and libs/*.jar go into the classes folder."""
    if os.path.isdir(out):
        return
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    libs = os.path.join(out, "libs")
    jars = [os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []
    for jar in [os.path.join(out, "classes.jar")] + jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if n != "META-INF/MANIFEST.MF"])


def unpack_aars():
    """Returns [(package, R.txt path, res dir or None)] of the app's AARs; the test AARs' classes
    go into the test classes."""
    libs = []
    for kind, classes in (("aars", "classes"), ("test-aars", "test-classes")):
        folder = os.path.join(TARGET, kind)
        for aar in sorted(os.listdir(folder)) if os.path.isdir(folder) else ():
            out = os.path.join(TARGET, "aar", aar[:-4])
            extract_classes(os.path.join(folder, aar), out, os.path.join(TARGET, classes))
            if kind == "aars":
                package = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
                res = os.path.join(out, "res")
                libs.append((package, os.path.join(out, "R.txt"), res if os.path.isdir(res) else None))
    return libs


def folder_kept(folder):
    """Leaves out locale folders and API levels aapt 1 (framework API 29) does not know."""
    for q in folder.split("-")[1:]:
        if re.fullmatch(r"v(\d+)", q) and int(q[1:]) >= 30:
            return False
        if re.fullmatch(r"[a-z]{2,3}|r[A-Z]{2}|b\+.*", q) and q not in ("land", "port", "night"):
            return False
    return True


class Rewriter:
    """Rewrites library resources so that aapt 1 takes them."""

    def __init__(self, known_attrs, res_dirs):
        self.known = known_attrs
        self.defined_attrs = set()
        self.macros = {}  # material's <macro> values, inlined where they are used
        for res in res_dirs:
            for folder in (f for f in os.listdir(res) if f == "values"):
                for name in os.listdir(os.path.join(res, folder)):
                    for el in ET.parse(os.path.join(res, folder, name)).getroot().iter("macro"):
                        self.macros[el.get("name")] = el.text

    def inline(self, value):
        while value and value.startswith("@macro/"):
            value = self.macros[value[7:]]
        return value

    def inline_all(self, root):
        for el in root.iter():
            el.text = self.inline(el.text)
            for key, value in el.attrib.items():
                # aapt 1 does not see ids that a later element of the same file declares
                el.set(key, "@+id/" + value[4:] if value.startswith("@id/") else self.inline(value))

    def unknown(self, name):
        return name.startswith("android:") and name[8:] not in self.known

    def values(self, root):
        self.inline_all(root)
        for macro in root.findall("macro"):
            root.remove(macro)
        for parent in root.iter():
            for child in list(parent):
                if child.tag == "id":  # lifecycle and savedstate declare ids with <id>
                    child.tag = "item"
                    child.set("type", "id")
                elif child.tag == "dimen" and (child.text or "").endswith("%"):
                    child.tag = "item"
                    child.attrib.update(type="dimen", format="fraction")
                elif child.tag == "attr" and parent.tag == "resources":
                    self.attr(parent, child, top=True)
                elif child.tag == "declare-styleable":
                    seen = set()
                    for attr in list(child):
                        name = attr.get("name")
                        if attr.tag != "attr":
                            continue
                        if name in seen:
                            child.remove(attr)
                            continue
                        seen.add(name)
                        if name.startswith("android:") and not self.unknown(name):
                            attr.attrib.pop("format", None)
                        if self.unknown(name):  # kept under a private name: R's index stays valid
                            attr.set("name", "android_" + name[8:])
                            if attr.get("format") is None and not len(attr):
                                attr.set("format", "reference|string|color|dimension|boolean|integer|float")
                        self.attr(child, attr, top=False)
                elif child.tag == "item" and parent.tag == "style" and self.unknown(child.get("name", "")):
                    parent.remove(child)

    def attr(self, parent, attr, top):
        name = attr.get("name")
        if name.startswith("android:"):
            return
        defines = attr.get("format") is not None or len(attr)
        if defines and name in self.defined_attrs:
            if top:
                parent.remove(attr)
            else:
                attr.attrib.pop("format", None)
                for c in list(attr):
                    attr.remove(c)
        elif defines:
            self.defined_attrs.add(name)

    def xml_file(self, root):
        self.inline_all(root)
        for element in root.iter():
            for key in list(element.attrib):
                if key.startswith("{%s}" % ANDROID_NS) and key.split("}")[1] not in self.known:
                    del element.attrib[key]

    def copy_res(self, res, out):
        for folder in sorted(os.listdir(res)):
            if not folder_kept(folder):
                continue
            os.makedirs(os.path.join(out, folder), exist_ok=True)
            for name in os.listdir(os.path.join(res, folder)):
                src, dst = os.path.join(res, folder, name), os.path.join(out, folder, name)
                if not name.endswith(".xml"):
                    shutil.copy2(src, dst)
                    continue
                tree = ET.parse(src)
                if folder.startswith("values"):
                    self.values(tree.getroot())
                else:
                    self.xml_file(tree.getroot())
                tree.write(dst, encoding="utf-8", xml_declaration=True)


def resource_names(res_dirs):
    """Names per resource type, to count what aapt will hold."""
    names = {}
    for res in res_dirs:
        for folder in os.listdir(res):
            kind = folder.split("-")[0]
            for name in os.listdir(os.path.join(res, folder)):
                path = os.path.join(res, folder, name)
                if kind != "values":
                    names.setdefault(kind, set()).add(name.split(".")[0])
                    for el in ET.parse(path).getroot().iter() if name.endswith(".xml") else ():
                        for v in el.attrib.values():
                            if v.startswith("@+id/"):
                                names.setdefault("id", set()).add(v[5:])
                    continue
                for el in ET.parse(path).getroot():
                    kind_of = {"declare-styleable": None, "string-array": "array", "integer-array": "array",
                               "eat-comment": None, "public": None, "skip": None}.get(el.tag, el.tag)
                    if el.tag == "item":
                        kind_of = el.get("type")
                    if el.tag == "declare-styleable":
                        for a in el:
                            if a.tag == "attr" and not a.get("name").startswith("android:"):
                                names.setdefault("attr", set()).add(a.get("name"))
                    if kind_of:
                        names.setdefault(kind_of, set()).add(el.get("name"))
    return names


def generated_values(res_dirs, out):
    """Pins a type id for each type that R.java does not pin, and adds filler entries so that
    every pinned id lies inside its type."""
    public = ET.parse(os.path.join(APP_RES, "values/public.xml")).getroot()
    pinned = {}
    for p in public:
        pinned.setdefault(p.get("type"), []).append(int(p.get("id"), 16))
    names = resource_names(res_dirs)
    used_slots = {ids[0] >> 16 & 0xff for ids in pinned.values()}
    free = (s for s in range(2, 0x80) if s not in used_slots)
    # aapt 1 takes a pinned id only where it is declared as a resource, not just as @+id/.
    lines = ['<item type="id" name="%s"/>' % p.get("name") for p in public if p.get("type") == "id"]
    for kind in sorted(names):
        if kind not in pinned and names[kind]:
            lines.append('<public type="%s" name="%s" id="0x7f%02x0000"/>' % (kind, sorted(names[kind])[0], next(free)))
    for kind, ids in pinned.items():
        missing = max(i & 0xffff for i in ids) + 1 - len(names.get(kind, ()))
        for n in range(max(missing, 0)):
            name = "zz_filler_%d" % n
            if kind == "attr":
                lines.append('<attr name="%s" format="string"/>' % name)
            elif kind == "style":
                lines.append('<style name="%s"/>' % name)
            elif kind == "id":
                lines.append('<item type="id" name="%s"/>' % name)
            elif kind in ("string", "color", "drawable", "array"):
                value = {"string": "", "color": "#0000", "drawable": "#0000", "array": ""}[kind]
                tag = "string-array" if kind == "array" else kind
                lines.append('<%s name="%s">%s</%s>' % (tag, name, value, tag))
            else:  # an alias of a resource the type already holds
                lines.append('<item type="%s" name="%s">@%s/%s</item>' % (kind, name, kind, sorted(names[kind])[0]))
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    with open(os.path.join(out, "values/generated.xml"), "w") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(lines))


def read_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_library_r(libs, merged, gen):
    by_package = {}
    for package, r_txt, _ in libs:
        if os.path.exists(r_txt):
            entries = by_package.setdefault(package, {})
            for (kind, name), (java_type, value) in read_symbols(r_txt).items():
                entries[(kind, name)] = (java_type, merged.get((kind, name), (java_type, value))[1])
    for package, entries in by_package.items():
        if package == "com.evbetra.amperepro" or not entries:
            continue
        kinds = {}
        for (kind, name), (java_type, value) in sorted(entries.items()):
            kinds.setdefault(kind, []).append("    public static %s %s = %s;" % (java_type, name, value))
        body = "\n".join("  public static final class %s {\n%s\n  }" % (k, "\n".join(v)) for k, v in kinds.items())
        path = os.path.join(gen, package.replace(".", "/"), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write("package %s;\n\npublic final class R {\n%s\n}\n" % (package, body))


def main():
    libs = unpack_aars()
    rewriter = Rewriter(public_android_attrs(), [res for _, _, res in libs if res])
    lib_res_root = os.path.join(TARGET, "lib-res")
    shutil.rmtree(lib_res_root, ignore_errors=True)
    res_dirs = [APP_RES]
    for i, (package, _, res) in enumerate(libs):
        if res:
            out = os.path.join(lib_res_root, "%02d-%s" % (i, package))
            rewriter.copy_res(res, out)
            res_dirs.append(out)
    generated = os.path.join(TARGET, "res-gen")
    shutil.rmtree(generated, ignore_errors=True)
    generated_values(res_dirs, generated)
    gen = os.path.join(TARGET, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "-M", MANIFEST,
               "-I", FRAMEWORK, "-J", gen, "--output-text-symbols", TARGET,
               "-F", os.path.join(TARGET, "resources.ap_")]
    for res in [generated] + res_dirs:
        command += ["-S", res]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    if subprocess.run(command).returncode:
        sys.exit("aapt failed")
    os.remove(os.path.join(gen, "com/evbetra/amperepro/R.java"))  # the hand-written R.java stays
    write_library_r(libs, read_symbols(os.path.join(TARGET, "R.txt")), gen)


main()
