#!/usr/bin/env python3
"""Stand-in for the news portal at http://portal.example/feed/, which can't be had here.

It answers the app's multipart POSTs from posts.json beside it, whose keys are the cat_IDs that
the app's database seeds:
  action=get_category_posts, cat_ID, page_no -> {"status":"true","data":[{ID,title,post_name,date},...],
                                                 "total_pages":n}  (PAGE_SIZE posts a page)
  action=get_single_post, post_name          -> {"status":"true","data":{"post":{"post_content":...}}}
An unknown category or post gets {"status":"false"}.
Start it as root with `python3 stubs/portal.py`: it listens on 127.0.0.1:80, which the hosts file
beside it maps portal.example to. Ctrl-C stops it.
"""
import json
import os
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, HTTPServer

PAGE_SIZE = 2
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'posts.json')) as f:
    CATEGORIES = json.load(f)


def answer(form):
    if form.get('action') == 'get_category_posts' and form.get('cat_ID') in CATEGORIES:
        page = int(form.get('page_no', '1'))
        category = CATEGORIES[form['cat_ID']]
        posts = category[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]
        return {'status': 'true',
                'data': [{key: post[key] for key in ('ID', 'title', 'post_name', 'date')} for post in posts],
                'total_pages': (len(category) + PAGE_SIZE - 1) // PAGE_SIZE}
    if form.get('action') == 'get_single_post':
        for posts in CATEGORIES.values():
            for post in posts:
                if post['post_name'] == form.get('post_name'):
                    return {'status': 'true', 'data': {'post': {'post_content': post['post_content']}}}
    return {'status': 'false'}


class Portal(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers['Content-Length']))
        head = ('Content-Type: %s\r\n\r\n' % self.headers['Content-Type']).encode()
        parts = BytesParser().parsebytes(head + body).get_payload()
        form = {part.get_param('name', header='content-disposition'): part.get_payload(decode=True).decode('utf-8')
                for part in parts}
        reply = json.dumps(answer(form)).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)


if __name__ == '__main__':
    HTTPServer(('127.0.0.1', 80), Portal).serve_forever()
