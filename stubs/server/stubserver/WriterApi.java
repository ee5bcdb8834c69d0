/*
 * The server stand-in (test code): the writer centre — author sign-in, the author's books, volumes and
 * chapters, writing, editing, publishing (now or timed), deleting chapters and editing the book's profile.
 * Chapter status: 1 published, 2 draft, 3 deleted, 4 timed, 5 in review, 6 to be revised.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Sn;
import stubserver.Store.Book;
import stubserver.Store.Chapter;
import stubserver.Store.User;
import stubserver.Store.Volume;

import static stubserver.StubServer.each;
import static stubserver.StubServer.o;

final class WriterApi {

    static void register(StubServer s) {
        s.on("url_author_author_info", r -> {
            User me = author(r);
            return o("uid", "" + me.id, "penname", me.penname.isEmpty() ? me.nickname : me.penname, "logo", r.st.img(me.logo),
                    "books", BookApi.booksOf(r.st, me.id).size());
        });
        s.on("url_author_author_login", r -> {
            User me = r.me();
            if (me.isAuthor != 1) return msg(0, "你还不是签约作者");
            if (me.password.isEmpty() || !me.password.equalsIgnoreCase(r.s("password"))) return msg(0, "密码错误");
            return msg(1, "登录成功");
        });
        s.on("url_author_book_all_list", r -> {
            List<Book> all = BookApi.booksOf(r.st, author(r).id);
            return StubServer.list(all, r, "nums", "bookList", b -> authorBook(r.st, b));
        });
        s.on("url_author_book_handle", r -> {
            Book b = own(r);
            int published = 0, rejected = 0, drafts = 0;
            for (Volume v : b.volumes) {
                for (Chapter c : v.chapters) {
                    if (c.status == 1) published++;
                    if (c.status == 6) rejected++;
                    if (c.status == 2) drafts++;
                }
            }
            return o("chapterCount", published, "rejectCount", rejected, "draftCount", drafts);
        });
        s.on("url_author_volume_list", r -> {
            Book b = own(r);
            return o("isvip", isVip(r.st, b), "volumeList", each(b.volumes, v -> o("title", v.title, "articleid", b.id, "volumeid", v.id)));
        });
        s.on("url_author_chapter_list", r -> {
            Book b = own(r);
            r.st.chapters(b);                                       // moves due timed chapters to published
            int type = r.i("type"), vid = r.i("volumeid");
            List<Object> out = new ArrayList<>();
            for (Volume v : b.volumes) {
                if (vid > 0 && v.id != vid) continue;
                for (Chapter c : v.chapters) {
                    if (c.status == type || type == 1 && c.status == 5) {
                        out.add(o("volumeid", v.id, "chapterid", c.id, "articleid", b.id, "wordcount", Store.words(c.text),
                                "status", c.status, "updatetime", c.updatetime, "title", c.title, "timing", c.timing));
                    }
                }
            }
            return o("chapterList", out);
        });
        s.on("url_author_chapter_info", r -> {
            Book b = own(r);
            Object[] found = chapter(r, b);
            Chapter c = (Chapter) found[2];
            return o("chapterInfo", o("articleid", b.id, "chapterid", c.id, "volumeid", ((Volume) found[1]).id, "title", c.title,
                    "content", c.text, "volumetitle", ((Volume) found[1]).title, "wordcount", Store.words(c.text), "status", c.status,
                    "isvip", c.vip, "timing", c.timing, "updatetime", c.updatetime));
        });
        s.on("url_do_add_chapter", r -> {
            Book b = own(r);
            Volume v = null;
            for (Volume x : b.volumes) if (x.id == r.i("volumeid")) v = x;
            if (v == null) throw new Sn("SN0016");
            String title = r.s("title").trim(), text = r.s("content");
            if (title.isEmpty() || text.trim().isEmpty()) return msg(0, "标题和正文都不能为空");
            Chapter c = new Chapter();
            c.id = r.st.id();
            c.vip = r.i("isvip");
            c.status = 2;
            c.title = title;
            c.text = text;
            c.createtime = c.updatetime = r.now;
            v.chapters.add(c);
            return place(r, c);
        });
        s.on("url_author_do_edit_chapter", r -> {
            Chapter c = (Chapter) chapter(r, own(r))[2];
            if (!r.s("title").trim().isEmpty()) c.title = r.s("title").trim();
            if (!r.s("content").trim().isEmpty()) c.text = r.s("content");
            c.updatetime = r.now;
            return place(r, c);
        });
        s.on("url_author_do_handle_chapter", r -> {
            Chapter c = (Chapter) chapter(r, own(r))[2];
            if (r.i("type") == 3) {
                c.status = 3;
                return msg(1, "删除成功");
            }
            return place(r, c);
        });
        s.on("url_author_edit_book", r -> {
            Book b = own(r);
            if (!r.s("image").isEmpty()) b.cover = "upload/images/" + r.s("image");
            if (r.has("description")) b.description = r.s("description");
            if (r.has("sort_description")) b.sort_description = r.s("sort_description");
            if (r.has("roledesc")) b.roledesc = r.s("roledesc");
            if (r.has("isfinish")) b.isfinish = r.i("isfinish");
            Map<String, Object> m = msg(1, "修改成功");
            m.put("bookInfo", authorBook(r.st, b));
            return m;
        });
    }

    private static Map<String, Object> msg(int status, String msg) {
        return StubServer.status(status, msg);
    }

    private static User author(Req r) {
        User me = r.me();
        if (me.isAuthor != 1) throw new Sn("SN034");
        return me;
    }

    private static Book own(Req r) {
        User me = author(r);
        Book b = r.book("articleid");
        if (b.authorUid != me.id) throw new Sn("SN034");
        return b;
    }

    private static Object[] chapter(Req r, Book b) {
        Object[] found = r.st.chapterOf(r.i("chapterid"));
        if (found == null || found[0] != b) throw new Sn("SN017");
        return found;
    }

    private static int isVip(Store st, Book b) {
        for (Volume v : b.volumes) for (Chapter c : v.chapters) if (c.vip == 1 && c.status != 3) return 1;
        return 0;
    }

    /** type 2 keeps a draft, 4 publishes at timing (epoch seconds), 5 publishes now. */
    private static Map<String, Object> place(Req r, Chapter c) {
        int type = r.i("type");
        if (type == 2) {
            c.status = 2;
            return msg(1, "保存成功");
        }
        if (type == 4) {
            if (r.i("timing") <= r.now) return msg(0, "定时发布的时间要晚于现在");
            c.status = 4;
            c.timing = r.i("timing");
            return msg(1, "定时发表成功");
        }
        if (type == 5) {
            c.status = 1;
            c.timing = 0;
            c.createtime = c.updatetime = r.now;
            return msg(1, "发表成功");
        }
        throw new Sn("SN036");
    }

    private static Map<String, Object> authorBook(Store st, Book b) {
        return o("articleid", b.id, "wordtotal", st.wordTotal(b), "isfinish", b.isfinish, "isvip", isVip(st, b), "status", b.status,
                "title", b.title, "image", st.img(b.cover), "description", b.description, "sort_description", b.sort_description,
                "roledesc", b.roledesc);
    }
}
