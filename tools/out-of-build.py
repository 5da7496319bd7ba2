#!/usr/bin/env python3
"""Recomputes the pom's out-of-build list: compiles, puts every file of src/main/java with a compile
error on the list, and repeats until the build is green. Run by hand after a change that brings files
in, from an empty list: rm -f target/excluded.txt; python3 tools/out-of-build.py"""
import re, subprocess, sys, os, time
ROOT = os.environ.get("ROOT", os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
POM = f"{ROOT}/pom.xml"
LIST = os.environ.get("LIST", os.path.join(ROOT, "target", "excluded.txt"))
B, E = "<!-- BEGIN out-of-build -->", "<!-- END out-of-build -->"

def load():
    return set(l.strip() for l in open(LIST) if l.strip()) if os.path.exists(LIST) else set()

def compress(ex):
    allf = [l.strip() for l in subprocess.run(["git","ls-files","src/main/java"],cwd=ROOT,capture_output=True,text=True).stdout.splitlines()]
    allf = [f[len("src/main/java/"):] for f in allf]
    allf += [f for f in ex if f not in allf]
    dirs = {}
    for f in allf:
        parts = f.split("/")
        for i in range(1, len(parts)):
            dirs.setdefault("/".join(parts[:i]), []).append(f)
    full = {d for d, fs in dirs.items() if all(x in ex for x in fs)}
    out = set()
    for f in ex:
        parts = f.split("/")
        top = next(("/".join(parts[:i]) for i in range(1, len(parts)) if "/".join(parts[:i]) in full), None)
        out.add(top + "/**" if top else f)
    return out

def write_pom(ex):
    ex = compress(ex)
    s = open(POM).read()
    i, j = s.index(B) + len(B), s.index(E)
    indent = "\n                  "
    body = "".join(f'{indent}<exclude name="{p}"/>' for p in sorted(ex)) + indent
    open(POM, "w").write(s[:i] + body + s[j:])

err_re = [
    re.compile(r"file://[^ ]*?/target/src-main/([^:]+\.(?:kt|java)):\d+"),
    re.compile(r"/target/src-main/([^:\s\[]+\.(?:kt|java)):\[\d+"),
    re.compile(r"^e: [^ ]*?/target/src-main/([^:]+\.(?:kt|java)):"),
]
os.makedirs(os.path.join(ROOT, "target"), exist_ok=True)
ex = load()
it = 0
while True:
    it += 1
    write_pom(ex)
    t = time.time()
    goal = sys.argv[1] if len(sys.argv) > 1 else "compile"
    p = subprocess.run(["mvn", "-o", "-B", goal], cwd=ROOT, capture_output=True, text=True)
    out = p.stdout + p.stderr
    open(f"{ROOT}/target/fix-build-{it}.log", "w").write(out)
    bad = set()
    for line in out.splitlines():
        if not line.startswith("[ERROR]") and not line.startswith("e:"):
            continue
        for r in err_re:
            for m in r.finditer(line):
                bad.add(m.group(1))
    print(f"iter {it}: rc={p.returncode} {time.time()-t:.0f}s new-bad={len(bad - ex)} excluded={len(ex)}", flush=True)
    if p.returncode == 0:
        break
    if not (bad - ex):
        print("build fails with no file to exclude; see log", flush=True)
        break
    ex |= bad
    open(LIST, "w").write("\n".join(sorted(ex)) + "\n")
