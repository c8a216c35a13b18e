#!/usr/bin/env python3
"""Links the app's resources with Debian's aapt; the pom runs it in generate-sources.

usage: aapt.py FRAMEWORK_RES_APK TARGET_DIR

0. Unpacks the AARs that Maven copied to TARGET_DIR/aar-files (test-aar-files): their classes.jar
   into the build's classes (test classes), their manifest and res into TARGET_DIR/aar/NAME.
1. Writes src/main/res/values/public.xml: each resource the project defines (src/main/res and the
   unpacked AARs' res) that a numeric table of the code names (app/res*, app.res.*) takes exactly
   that table's id.
2. Runs aapt: R.java for com.hihonor.koBackup and, as --extra-packages, for every other package
   whose R the code imports or names and for each AAR's package; a resource package for Robolectric.
3. Writes Robolectric's test_config.properties (android_resource_apk, android_merged_manifest).
"""
import glob
import os
import re
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

SRC = "src/main/java"
RES = "src/main/res"
MANIFEST = "src/main/AndroidManifest.xml"
ASSETS = "src/main/assets"
PUBLIC = os.path.join(RES, "values", "public.xml")

# numeric tables of the code -> the resource type their ids are
TABLES = {
    "app/res/StringIds.java": "string",
    "app/res/DrawableIds.java": "drawable",
    "app/res/StyleResources.java": "style",
    "app/res/StringResources.java": "plurals",
    "app/res/BoolResources.java": "bool",
    "app/res/MenuResources.java": "menu",
    "app/res/DrawableResources.java": "mipmap",
    "app/res2/DrawableRes.java": "drawable",
    "app/res2/LayoutRes.java": "layout",
    "app/res2/StringRes.java": "string",
    "app/res3/DrawableIds.java": "drawable",
}
VALUE_TAGS = {"string": "string", "plurals": "plurals", "style": "style", "bool": "bool",
              "color": "color", "dimen": "dimen", "integer": "integer", "array": "array",
              "string-array": "array", "integer-array": "array", "attr": "attr", "id": "id",
              "fraction": "fraction", "drawable": "drawable"}


def table_ids():
    """(type, java field name) -> id, from every numeric table."""
    ids = {}
    for rel, rtype in TABLES.items():
        path = os.path.join(SRC, rel)
        if not os.path.exists(path):
            continue
        text = re.sub(r"/\*.*?\*/|//[^\n]*", "", open(path, encoding="utf-8").read(), flags=re.S)
        for name, value in re.findall(r"\b([A-Za-z_][A-Za-z0-9_]*)\s*=\s*(0[xX][0-9a-fA-F]+|\d+)\b", text):
            ids[(rtype, name)] = int(value, 0)
    return ids


def defined(res_dirs):
    """(type, resource name) of every resource defined in res_dirs; fails on a name that the
    project's own values files define twice (aapt lets that pass beside library resources)."""
    found = set()
    own = {}
    for res in res_dirs:
        for sub in sorted(os.listdir(res)):
            rtype = sub.split("-")[0]
            folder = os.path.join(res, sub)
            for name in sorted(os.listdir(folder)):
                path = os.path.join(folder, name)
                if rtype != "values":
                    found.add((rtype, name.split(".")[0]))
                    continue
                if name == "public.xml" or not name.endswith(".xml"):
                    continue
                for el in ET.parse(path).getroot():
                    tag = el.tag
                    rt = el.get("type") if tag == "item" else VALUE_TAGS.get(tag)
                    if rt and el.get("name"):
                        found.add((rt, el.get("name")))
                        key = (sub, rt, el.get("name"))
                        if res == RES and rt != "id" and own.setdefault(key, path) != path:
                            sys.exit(f"aapt.py: {rt}/{el.get('name')} is defined in {own[key]} and {path}")
    return found


def write_public(res_dirs):
    ids = table_ids()
    by_value = {}
    lines = []
    for rtype, name in sorted(defined(res_dirs)):
        value = ids.get((rtype, name.replace(".", "_")))
        if value is None:
            continue
        if value in by_value:
            sys.exit(f"aapt.py: {rtype}/{name} and {by_value[value]} both take 0x{value:08x}")
        by_value[value] = f"{rtype}/{name}"
        lines.append(f'    <public type="{rtype}" name="{name}" id="0x{value:08x}" />')
    text = ('<?xml version="1.0" encoding="utf-8"?>\n'
            "<!-- Written by build/aapt.py from the code's numeric resource tables: do not edit. -->\n"
            "<resources>\n" + "".join(l + "\n" for l in lines) + "</resources>\n")
    old = open(PUBLIC, encoding="utf-8").read() if os.path.exists(PUBLIC) else None
    if old != text:
        with open(PUBLIC, "w", encoding="utf-8") as f:
            f.write(text)


def r_packages(aar_dirs):
    packages = set()
    for root, _, files in os.walk(SRC):
        for name in files:
            if name.endswith(".java"):
                text = open(os.path.join(root, name), encoding="utf-8", errors="replace").read()
                packages.update(re.findall(r"^import\s+([\w.]+)\.R\s*;", text, re.M))
                packages.update(re.findall(r"\b((?:[a-z]\w*\.)+[a-z]\w*)\.R\.[a-z]+\.", text))
    for aar in aar_dirs:
        packages.add(ET.parse(os.path.join(aar, "AndroidManifest.xml")).getroot().get("package"))
    packages.discard(ET.parse(MANIFEST).getroot().get("package"))
    packages.discard("android")
    return sorted(packages)


def unpack_aars(target, files, classes):
    for aar in sorted(glob.glob(os.path.join(target, files, "*.aar"))):
        out = os.path.join(target, "aar", os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == "AndroidManifest.xml" or entry.startswith("res/") or entry.endswith(".jar"):
                    z.extract(entry, out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(os.path.join(target, classes),
                                 [n for n in z.namelist() if not n.startswith("META-INF/")])


def main():
    framework, target = sys.argv[1], os.path.abspath(sys.argv[2])
    unpack_aars(target, "aar-files", "classes")
    unpack_aars(target, "test-aar-files", "test-classes")
    aars = sorted(os.path.join(target, "aar", os.path.basename(f)[:-4])
                  for f in glob.glob(os.path.join(target, "aar-files", "*.aar")))
    aar_res = [os.path.join(d, "res") for d in aars if os.path.isdir(os.path.join(d, "res"))]
    os.makedirs(os.path.dirname(PUBLIC), exist_ok=True)
    write_public([RES] + aar_res)

    gen = os.path.join(target, "generated-sources", "r")
    apk = os.path.join(target, "resources.apk")
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", framework,
           "-J", gen, "-F", apk, "-S", RES]
    for res in aar_res:
        cmd += ["-S", res]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    extra = r_packages(aars)
    if extra:
        cmd += ["--extra-packages", ":".join(extra)]
    subprocess.run(cmd, check=True)

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write(f"android_resource_apk={apk}\n")
        f.write(f"android_merged_manifest={os.path.abspath(MANIFEST)}\n")
        if os.path.isdir(ASSETS):
            f.write(f"android_merged_assets={os.path.abspath(ASSETS)}\n")


if __name__ == "__main__":
    main()
