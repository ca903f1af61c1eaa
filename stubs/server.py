#!/usr/bin/env python3
"""Stand-in for the app's servers (config, member, integral and operation services, and the portal)
on one port, standard library only, data in stubs/data/. Run: python3 stubs/server.py 8080"""
import email, email.policy, itertools, json, os, sys, tempfile, urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
DB = json.load(open(DATA + "/db.json"))
UPLOADS, ids, points, board = tempfile.mkdtemp(), itertools.count(1), [], {}
C, G, I = "configapi/api/config/", "govapi/api/", "integralapi/api/integral/"


def ok(data=None, **top):
    return dict(success=True, data=data, **top)


def found(item):
    return ok(item) if item else {"success": False, "message": "not found"}


def channels(key, value):
    return [c for c in DB["channels"] if c[key] == value]


def award(action, p):  # a recorded action, worth the points its rule gives
    points.append({"userId": p.get("userId"), "action": action, "points": DB["rules"][action]})
    return ok(points[-1])


def user_points(p):
    return [r for r in points if r["userId"] == p.get("userId")]


def add(p):
    if not p.get("title") or not p.get("content"):
        return {"success": False, "message": "title and content are required"}
    i = str(next(ids))
    board[i] = dict(p, id=i)
    return ok(board[i])


def edit(p):
    board.get(p.get("id"), {}).update(p)
    return found(board.get(p.get("id")))


def upload(name, content, host):
    name = "%d-%s" % (next(ids), os.path.basename(name))
    with open(os.path.join(UPLOADS, name), "wb") as out:
        out.write(content)
    return ok({"url": "http://%s/uploads/%s" % (host, name)})


ROUTES = {
    C + "channel/getChannelList": ("POST", lambda p: ok(list=channels("parent", ""))),
    C + "channel/getChildChannelListByCode": ("POST", lambda p: ok(children=channels("parent", p.get("code")))),
    C + "channel/getChannelById": ("POST", lambda p: found((channels("id", p.get("id")) or [None])[0])),
    C + "appTpl/getClienttplData": ("POST", lambda p: ok(DB["appConfig"])),
    C + "site/getSiteInfo": ("GET", lambda p: ok(**json.load(open(DATA + "/json/config/site.sitejson")))),
    "memberapi/api/member/subscribe": ("POST", lambda p: award("subscribe", p)),
    "operationapi/api/operation/statistics/openApp": ("GET", lambda p: award("openApp", p)),
    I + "detail/list": ("POST", lambda p: ok(user_points(p))),
    I + "user/query": ("POST", lambda p: ok({"total": sum(r["points"] for r in user_points(p))})),
    I + "rule/display": ("POST", lambda p: ok(DB["rules"])),
    G + "getAppMessageBoradContent": ("GET", lambda p: found(board.get(p.get("id")))),
    G + "getAppMessageBoradDomain": ("POST", lambda p: ok(DB["domains"])),
    G + "getAppMessageBoradLeaderList": ("GET", lambda p: ok(DB["leaders"])),
    G + "appMessageBoradStatistics": ("GET", lambda p: ok({"total": len(board)})),
    G + "getAppMessageBoradDeptList": ("GET", lambda p: ok(DB["depts"])),
    G + "getAppMessageBoardType": ("GET", lambda p: ok(DB["types"])),
    G + "getAppMessageBoradList": ("GET", lambda p: ok(list(board.values()))),
    G + "getAppMessageBoradSearchList": ("POST", lambda p: ok([
        m for m in board.values() if p.get("keyword", "") in m["title"] + m["content"]])),
    G + "addAppMessageBorad": ("POST", add),
    G + "editAppMessageBorad": ("POST", edit),
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        method, url = self.command, urllib.parse.urlsplit(self.path)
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
        route, delete = ROUTES.get(path), G + "deleteAppMessageBorad/"
        if path.startswith(delete):
            route = ("POST", lambda p: found(board.pop(path[len(delete):], None)))
        elif path == G + "app/image/upload" and "file" in files:
            route = ("POST", lambda p: upload(*files["file"], self.headers["Host"]))
        elif route is None and method == "GET":  # static JSON and files from stubs/data/, uploads
            root, name = (UPLOADS, path[8:]) if path.startswith("uploads/") else (DATA, path)
            if os.path.isfile(os.path.join(root, name)):
                with open(os.path.join(root, name), "rb") as f:
                    return self.reply(200, f.read())
        if route is None or route[0] != method:
            return self.reply(404 if route is None else 405, b'{"success": false, "message": "not served"}')
        self.reply(200, json.dumps(route[1](params)).encode())

    do_POST = do_GET

    def reply(self, status, content):
        self.send_response(status)
        self.send_header("Content-Length", str(len(content)))
        self.end_headers()
        self.wfile.write(content)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()
