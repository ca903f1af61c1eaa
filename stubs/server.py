#!/usr/bin/env python3
"""Stand-in for the app's servers (config, member, integral and operation services, and the portal)
on one port, standard library only, data in stubs/data/. Run: python3 stubs/server.py 8080"""
import collections, email, email.policy, itertools, json, os, sys, tempfile, urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
DB = json.load(open(os.path.join(DATA, "db.json")))
UPLOADS, ids, points, board = tempfile.mkdtemp(), itertools.count(1), [], {}
C, G, I = "configapi/api/config/", "govapi/api/", "integralapi/api/integral/"


def ok(**fields):
    return dict(success=True, **fields)


def fail(message):
    return {"success": False, "message": message}


def found(item, what):
    return ok(data=item) if item else fail("no such " + what)


def channels(**match):
    return [c for c in DB["channels"] if all(c[k] == v for k, v in match.items())]


def award(action, p):  # a recorded action, worth the points its rule gives
    points.append({"userId": p.get("userId"), "action": action, "points": DB["rules"][action]})
    return ok(data=points[-1])


def user_points(p):
    return [r for r in points if r["userId"] == p.get("userId")]


def add(p):
    if not p.get("title") or not p.get("content"):
        return fail("title and content are required")
    i = str(next(ids))
    board[i] = dict(p, id=i)
    return ok(data=board[i])


def edit(p):
    board.get(p.get("id"), {}).update(p)
    return found(board.get(p.get("id")), "message")


def upload(name, content, host):
    name = "%d-%s" % (next(ids), os.path.basename(name))
    with open(os.path.join(UPLOADS, name), "wb") as out:
        out.write(content)
    return ok(data={"url": "http://%s/uploads/%s" % (host, name), "size": len(content)})


ROUTES = {
    C + "channel/getChannelList": ("POST", lambda p: ok(list=channels(parent=""))),
    C + "channel/getChildChannelListByCode": ("POST", lambda p: ok(children=channels(parent=p.get("code")))),
    C + "channel/getChannelById": ("POST", lambda p: found((channels(id=p.get("id")) or [None])[0], "channel")),
    C + "appTpl/getClienttplData": ("POST", lambda p: ok(data=DB["appConfig"])),
    C + "site/getSiteInfo": ("GET", lambda p: ok(**json.load(open(DATA + "/json/config/site.sitejson")))),
    "memberapi/api/member/subscribe": ("POST", lambda p: award("subscribe", p)),
    "operationapi/api/operation/statistics/openApp": ("GET", lambda p: award("openApp", p)),
    I + "detail/list": ("POST", lambda p: ok(data=user_points(p))),
    I + "user/query": ("POST", lambda p: ok(data={"total": sum(r["points"] for r in user_points(p))})),
    I + "rule/display": ("POST", lambda p: ok(data=DB["rules"])),
    G + "getAppMessageBoradContent": ("GET", lambda p: found(board.get(p.get("id")), "message")),
    G + "getAppMessageBoradDomain": ("POST", lambda p: ok(data=DB["domains"])),
    G + "getAppMessageBoradLeaderList": ("GET", lambda p: ok(data=DB["leaders"])),
    G + "appMessageBoradStatistics": ("GET", lambda p: ok(data={"total": len(board), "byType": collections.Counter(
        m.get("type") for m in board.values())})),
    G + "getAppMessageBoradDeptList": ("GET", lambda p: ok(data=DB["depts"])),
    G + "getAppMessageBoardType": ("GET", lambda p: ok(data=DB["types"])),
    G + "getAppMessageBoradList": ("GET", lambda p: ok(data=list(board.values()))),
    G + "getAppMessageBoradSearchList": ("POST", lambda p: ok(data=[
        m for m in board.values() if p.get("keyword", "") in m["title"] + m["content"]])),
    G + "addAppMessageBorad": ("POST", add),
    G + "editAppMessageBorad": ("POST", edit),
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.serve("GET")

    def do_POST(self):
        self.serve("POST")

    def serve(self, method):
        url = urllib.parse.urlsplit(self.path)
        path, params, files = url.path.lstrip("/"), dict(urllib.parse.parse_qsl(url.query)), {}
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        kind = self.headers.get("Content-Type", "")
        if kind.startswith("multipart/"):
            head = b"Content-Type: " + kind.encode() + b"\r\n\r\n"
            for part in email.message_from_bytes(head + body, policy=email.policy.HTTP).iter_parts():
                name = part.get_param("name", header="content-disposition")
                if part.get_filename():
                    files[name] = (part.get_filename(), part.get_payload(decode=True))
                else:
                    params[name] = part.get_content()
        elif body:
            params.update(urllib.parse.parse_qsl(body.decode()))
        route, delete = ROUTES.get(path), G + "deleteAppMessageBorad"
        if path.startswith(delete):
            route = ("POST", lambda p: found(board.pop(path[len(delete):].lstrip("/"), None), "message"))
        elif path == G + "app/image/upload" and "file" in files:
            route = ("POST", lambda p: upload(*files["file"], self.headers["Host"]))
        elif route is None and method == "GET":  # static JSON and files from stubs/data/, uploads
            root, name = (UPLOADS, path[8:]) if path.startswith("uploads/") else (DATA, path)
            full = os.path.realpath(os.path.join(root, name))
            if full.startswith(os.path.realpath(root) + os.sep) and os.path.isfile(full):
                with open(full, "rb") as f:
                    return self.reply(200, f.read())
        if route is None or route[0] != method:
            answer, status = fail(method + " /" + path + " is not served"), 404 if route is None else 405
        else:
            answer, status = route[1](params), 200
        self.reply(status, json.dumps(answer).encode())

    def reply(self, status, content):
        self.send_response(status)
        self.send_header("Content-Length", str(len(content)))
        self.end_headers()
        self.wfile.write(content)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()
