/*
 * The server stand-in (test code): the community — circles and their admins, topics (in circles), dynamics
 * (on a user's page) and articles, their comments and replies, likes, tops and picks, reports, the Xianguo
 * tab's banners and lists, and the community rankings. Kinds: topic = sort 1/2, article = 3/4, dynamic = 5/6.
 */
package stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntPredicate;

import stubserver.StubServer.Req;
import stubserver.StubServer.Sn;
import stubserver.Store.Circle;
import stubserver.Store.PComment;
import stubserver.Store.Post;
import stubserver.Store.User;

import static stubserver.StubServer.each;
import static stubserver.StubServer.list;
import static stubserver.StubServer.o;
import static stubserver.StubServer.status;

final class CommunityApi {
    private static final String[] KINDS = {"topic", "dynamic", "article"};

    static void register(StubServer s) {
        // circles
        s.on("url_community_recommend_group", r -> {
            int type = r.i("type");                               // the hot-circle tabs: 0 recommended, 1 novels (book circles), 2 official
            List<Circle> all = new ArrayList<>();
            for (Circle c : r.st.circles) {
                if (c.status == 5 || type == 1 && c.articleid == 0 || type == 2 && c.articleid > 0) continue;
                all.add(c);
            }
            all.sort(Comparator.comparingInt((Circle c) -> -c.followers.size()));
            return list(all, r, "total", "groupList", c -> circleMap(r.st, c, r.user));
        });
        s.on("url_community_search_group", r -> {
            String k = r.need("keyword");
            List<Circle> all = new ArrayList<>();
            for (Circle c : r.st.circles) if (c.status != 5 && (c.name + c.description + c.tag).contains(k)) all.add(c);
            all.sort(r.i("sort") == 2 ? Comparator.comparingInt((Circle c) -> -c.followers.size()) : Comparator.comparing((Circle c) -> c.name));
            return list(all, r, "total", "groupList", c -> circleMap(r.st, c, r.user));
        });
        s.on("url_community_my_group", r -> {
            User me = r.me();
            List<Circle> all = new ArrayList<>();
            // type is 1 (the followed page), 2 (all my circles) or 3 (choosing where to publish): the same live circles
            for (Circle c : r.st.circles) if (c.followers.contains(me.id) && c.status != 5) all.add(c);
            return list(all, r, "total", "groupList", c -> circleMap(r.st, c, me));
        });
        s.on("url_community_group_info", CommunityApi::circleInfo);
        s.on("url_community_follow_group", CommunityApi::followCircle);
        s.on("url_community_edit_group", r -> {
            Circle c = circle(r);
            if (role(c, r.me()) < 2) return status(0, "没有权限");
            if (!r.s("logo").isEmpty()) c.logo = r.s("logo");
            if (r.has("description")) c.description = r.s("description");
            return status(1, "修改成功");
        });
        s.on("url_community_open_apply", r -> {
            User me = r.me();
            String name = r.need("name");
            for (Circle c : r.st.circles) if (c.name.equals(name) && c.status != 5) return status(2, "圈子已存在");
            Circle c = new Circle();
            c.id = r.st.circles.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            c.name = name;
            for (Store.Book b : r.st.books) if (b.title.equals(name)) c.articleid = b.id;    // a book's circle
            c.creator = me.id;
            c.createtime = r.now;
            c.followers.add(me.id);
            c.admins.put("" + me.id, 3);
            r.st.circles.add(c);                                  // status 0: opens when enough people follow it
            return status(1, "申请已提交，关注人数满 " + r.st.system.circleOpenFollowers + " 人后开通");
        });
        s.on("url_community_apply_admin", r -> {
            User me = r.me();
            Circle c = circle(r);
            if (role(c, me) >= 2) return status(0, "你已经是管理员了");
            if (c.applies.stream().anyMatch(a -> a.uid == me.id && a.status == 0)) return status(0, "申请正在处理中");
            Store.Apply a = new Store.Apply();
            a.id = r.st.id();
            a.gid = c.id;
            a.uid = me.id;
            a.apply = r.s("apply");
            a.addtime = r.now;
            c.applies.add(a);
            r.st.message(c.creator, me.id, 1, "管理员申请", me.nickname + " 申请成为「" + c.name + "」的管理员");
            return status(1, "申请已提交");
        });
        s.on("url_community_apply_list", r -> {
            Circle c = circle(r);
            if (role(c, r.me()) < 3) throw new Sn("SN034");
            List<Store.Apply> all = new ArrayList<>(c.applies);
            all.sort(Comparator.comparingInt(a -> -a.addtime));
            return list(all, r, "total", "msg", a -> {
                User u = r.st.user(a.uid);
                return o("id", a.id, "gid", a.gid, "uid", a.uid, "apply", a.apply, "addtime", a.addtime, "replytime", a.replytime,
                        "status", a.status == 0 ? 1 : a.status == 1 ? 3 : 2,           // the app shows 1 pending, 2 refused, 3 agreed
                        "nickname", u == null ? "" : u.nickname, "level", u == null ? 0 : r.st.level(u), "logo", u == null ? "" : r.st.img(u.logo));
            });
        });
        s.on("url_community_admin_manage", CommunityApi::adminManage);
        s.on("url_community_handle_admin_apply", r -> {
            User me = r.me();
            Circle c = circle(r);
            if (role(c, me) < 3) return status(0, "没有权限");
            for (Store.Apply a : c.applies) {
                if (a.id != r.i("aid") || a.status != 0) continue;    // aid: the application's id
                a.status = r.i("status") == 3 ? 1 : 2;                 // request (as the app sends it): 2 refuse, 3 agree
                a.replytime = r.now;
                if (a.status == 1) {
                    c.admins.put("" + a.uid, 2);
                    c.followers.add(a.uid);
                }
                r.st.message(a.uid, me.id, 1, "管理员申请", "你对「" + c.name + "」的管理员申请" + (a.status == 1 ? "已通过" : "未通过"));
                return status(1, "已处理");
            }
            return status(0, "没有待处理的申请");
        });
        // posts and comments of the three kinds
        for (String kind : KINDS) {
            String k = kind;
            s.on("url_community_" + k + "_detail", r -> detail(r, kind));
            s.on("url_community_add_" + k + "_record", r -> addPost(r, kind));
            s.on("url_community_manage_" + k, r -> manage(r, kind));
            s.on("url_community_add_" + k + "_comment", r -> addComment(r, kind));
            s.on("url_community_" + k + "_comment_list", r -> {
                Post p = post(r, kind);
                List<PComment> all = comments(r.st, p.id, 0, r.i("order") == 1);
                return list(all, r, "total", "commentList", c -> commentMap(r.st, c, r.user));
            });
            s.on("url_community_" + k + "_comment_detail", r -> {
                PComment c = comment(r);
                List<PComment> replies = comments(r.st, c.postId, c.id, false);
                return o("comment", commentMap(r.st, c, r.user), "total", replies.size(),
                        "replyList", each(StubServer.page(replies, r), x -> commentMap(r.st, x, r.user)));
            });
            s.on("url_community_" + k + "_reply_list", r -> {
                PComment c = comment(r);
                return list(comments(r.st, c.postId, c.id, false), r, "total", "replyList", x -> commentMap(r.st, x, r.user));
            });
        }
        s.on("url_community_topic_list", r -> {
            List<Post> all = posts(r.st, "topic", r.i("gid"), r.i("touid"));
            if (r.i("type") == 3) all.removeIf(p -> r.user == null || !r.user.follows.contains(p.userid));
            if (r.i("type") == 1) all.sort(Comparator.comparingInt((Post p) -> -(p.likes.size() + commentCount(r.st, p))));
            all.sort(Comparator.comparingInt((Post p) -> -p.istop));
            return list(all, r, "total", "topicList", p -> topicMap(r.st, p, r.user));
        });
        s.on("url_community_dynamic_list", r -> list(posts(r.st, "dynamic", 0, r.i("touid")), r, "total", "topicList", p -> topicMap(r.st, p, r.user)));
        s.on("url_community_article_list", r -> {
            List<Post> all = posts(r.st, "article", 0, r.i("touid"));
            Map<String, Object> m = list(all, r, "total", "articleList", p -> articleMap(r.st, p, r.user));
            m.put("recordList", m.get("articleList"));
            return m;
        });
        s.on("url_community_recommend_article_list url_country_essay", r -> {
            List<Post> all = posts(r.st, "article", 0, 0);
            if (r.i("type") == 0) all.removeIf(p -> p.addtime < r.now - 7 * 86400);    // tabs: 0 this week's, 1 all; most read first
            all.sort(Comparator.comparingInt((Post p) -> -p.uv));
            Map<String, Object> m = list(all, r, "total", "recommendList", p -> {
                User u = r.st.user(p.userid);
                return o("_id", p.id, "recid", "" + p.id, "userid", "" + p.userid, "nickname", u == null ? "" : u.nickname,
                        "logo", u == null ? "" : r.st.img(u.logo), "title", p.title, "addtime", p.addtime, "cover", r.st.img(p.cover), "views", p.uv);
            });
            m.put("essayList", m.get("recommendList"));
            return m;
        });
        s.on("url_community_recommend_dynamic_list", r -> {
            User me = r.me();
            List<Post> all = new ArrayList<>();
            for (Post p : posts(r.st, null, 0, 0)) {
                Circle c = r.st.circle(p.gid);
                if (!p.kind.equals("article") && (me.follows.contains(p.userid) || p.userid == me.id || c != null && c.followers.contains(me.id))) all.add(p);
            }
            return list(all, r, "total", "records", p -> topicMap(r.st, p, me));
        });
        s.on("url_community_rec_community_list", r -> {
            List<Post> all = new ArrayList<>();
            for (Post p : posts(r.st, null, 0, 0)) if (!p.kind.equals("article") && (r.i("type") != 2 || !p.images.isEmpty())) all.add(p);
            all.sort(Comparator.comparingInt((Post p) -> -(p.likes.size() + commentCount(r.st, p) + p.isfine * 10)));
            return list(all, r, "total", "recommendList", p -> topicMap(r.st, p, r.user));
        });
        s.on("url_community_like_me", r -> {
            User me = r.me();
            List<Object[]> all = new ArrayList<>();                // {liker, post, my comment or null}
            String kind = r.has("sort") ? new String[]{"dynamic", "topic", "article"}[Math.floorMod(r.i("sort"), 3)] : null;
            for (Post p : posts(r.st, kind, 0, 0)) {
                if (p.userid == me.id) for (int uid : p.likes) all.add(new Object[]{uid, p, null});
                for (PComment c : comments(r.st, p.id, -1, false)) if (c.userid == me.id) for (int uid : c.likes) all.add(new Object[]{uid, p, c});
            }
            return list(all, r, "total", "list", x -> likeMap(r.st, (int) x[0], (Post) x[1], (PComment) x[2], me));
        });
        s.on("url_community_reply_me", r -> {
            User me = r.me();
            String kind = r.i("sort") > 0 ? new String[]{"article", "dynamic", "topic"}[Math.floorMod(r.i("sort"), 3)] : null;   // 1 dynamic 2 topic 3 article, 0 all
            List<PComment> all = new ArrayList<>();
            for (PComment c : r.st.postComments) {
                Post p = r.st.post(c.postId);
                if (p == null || kind != null && !p.kind.equals(kind)) continue;
                if (c.status == 1 && c.userid != me.id && (c.touid == me.id || c.pid == 0 && p.userid == me.id)) all.add(0, c);
            }
            return list(all, r, "total", "list", c -> replyMap(r.st, c, me));
        });
        s.on("url_refined_topic", r -> {
            User me = r.me();
            Post p = r.st.post(r.i("tid"));
            if (p == null) throw new Sn("SN0016");
            Circle c = r.st.circle(p.gid);
            if (!(c != null ? role(c, me) >= 2 : p.userid == me.id)) return status(0, "没有权限");
            if (p.isfine == 1) return status(2, "已推荐");
            p.isfine = 1;
            return status(1, "已设为精选");
        });
        s.on("url_community_report_topic", r -> {
            r.st.reports.add(new String[]{"topic", r.s("gid"), r.s("tid"), r.s("reason"), r.s("content"), "" + r.me().id});
            return status(1, "举报已提交");
        });
        s.on("url_circle_common_report", r -> {
            r.st.reports.add(new String[]{"sort" + r.i("sort"), r.s("gid"), r.s("tid"), r.s("cid"), r.s("touid"), r.s("aid"),
                    r.s("reason"), r.s("content"), "" + r.me().id});
            return status(1, "举报成功");                              // ReportActivity reads ResultData.status
        });
        // the Xianguo tab
        s.on("url_xianguo_recommend", r -> o("data", BookApi.banners(r.st, "xianguo")));
        s.on("url_xianguo_comment", r -> list(BookApi.bookComments(r.st, 0), r, "total", "commentList", c -> {
            Store.Book b = r.st.book(c.articleid);
            return o("bookInfo", b == null ? o() : BookApi.bookMap(r.st, b), "comment", BookApi.commentMap(r.st, c, r.user));
        }));
        s.on("url_country_notice", r -> {
            List<Object> data = new ArrayList<>();
            for (int i = r.st.rewards.size() - 1; i >= 0; i--) {
                Store.Reward w = r.st.rewards.get(i);
                Store.Book b = r.st.book(w.articleid);
                Store.Gift g = r.st.gift(w.itemid);
                User u = r.st.user(w.userid);
                if (b == null || g == null || u == null) continue;
                data.add(o("totalmoney", w.cost, "title", b.title, "articleid", "" + b.id, "itemname", g.title, "itemnum", w.nums,
                        "itemid", "" + g.itemid, "userid", "" + u.id, "notice", u.nickname + " 打赏了《" + b.title + "》",
                        "logo", r.st.img(u.logo), "nickname", u.nickname));
            }
            return o("data", data);
        });
        // rankings
        s.on("url_tuhao_sort", CommunityApi::tuhao);
        s.on("url_community_xiangguo_list", r -> {
            Map<String, Object> m = o("userinfo", r.user == null ? o() : people(r.st, board(r.st, 2, 2), "" + r.user.id, 2));
            String[] names = {"tuhao", "huoyue", "renqi", "ghuoyue"};
            for (int from = 1; from <= 4; from++) {
                List<Map.Entry<String, Integer>> b = board(r.st, from, 2);
                int kind = from;
                m.put(names[from - 1], each(StubServer.page(b, 1, 3), e -> people(r.st, b, e.getKey(), kind)));
            }
            return m;
        });
        s.on("url_community_incense_list", r -> {
            List<Map.Entry<String, Integer>> b = board(r.st, r.i("from", 1), r.i("type", 1));
            Map<String, Object> m = o("totalNum", b.size(), "toplist", each(StubServer.page(b, r), e -> people(r.st, b, e.getKey(), r.i("from", 1))));
            if (r.user != null && r.i("from", 1) != 4) m.put("userinfo", people(r.st, b, "" + r.user.id, r.i("from", 1)));
            return m;
        });
        s.on("url_community_user_upnum", r -> {
            User me = r.me();
            Map<String, Integer> likes = totals(r.st, 3, 2);
            List<Map.Entry<String, Integer>> b = new ArrayList<>();
            for (User u : r.st.users) if (u == me || me.follows.contains(u.id)) b.add(Map.entry("" + u.id, likes.getOrDefault("" + u.id, 0)));
            b.sort((x, y) -> y.getValue() - x.getValue());
            return o("totalNum", b.size(), "toplist", each(StubServer.page(b, r), e -> people(r.st, b, e.getKey(), 3)));
        });
    }

    // ---- circles ----

    /** 0 none, 1 follower, 2 admin, 3 owner. */
    static int role(Circle c, User me) {
        if (me == null) return 0;
        Integer r = c.admins.get("" + me.id);
        return r != null ? r : c.followers.contains(me.id) ? 1 : 0;
    }

    private static Circle circle(Req r) {
        Circle c = r.st.circle(r.i("gid"));
        if (c == null) throw new Sn("SN0016");
        return c;
    }

    static Map<String, Object> circleMap(Store st, Circle c, User me) {
        Store.Book b = st.book(c.articleid);
        User creator = st.user(c.creator);
        List<Post> topics = posts(st, "topic", c.id, 0);
        int today = 0;
        for (Post p : topics) if (p.addtime > Store.now() - 86400) today++;
        return o("id", c.id, "name", c.name, "description", c.description, "type", c.articleid > 0 ? "1" : "2", "articleid", c.articleid,
                "logo", st.img(c.logo), "title", b == null ? "" : b.title, "tag", c.tag, "createtime", c.createtime, "creator", c.creator,
                "totalfollow", c.followers.size(), "totaltopic", topics.size(), "status", c.status, "update", today,
                "isfollow", me != null && c.followers.contains(me.id) ? 1 : 0, "level", 1 + topics.size() / 10,
                "nickname", creator == null ? "" : creator.nickname, "image", b == null ? "" : st.img(b.cover));
    }

    private static Map<String, Object> adminMap(Store st, Post p) {
        Map<String, Object> m = new LinkedHashMap<>();
        Circle c = st.circle(p.gid);
        if (c != null) for (Map.Entry<String, Integer> e : c.admins.entrySet()) m.put(e.getKey(), List.of(e.getValue()));
        else m.put("" + p.userid, List.of(3));
        return m;
    }

    private static Object circleInfo(Req r) {
        Store st = r.st;
        Circle c = r.i("from") == 1 ? null : st.circle(r.i("gid"));          // from 1: a book's circle, by articleid
        if (c == null) for (Circle x : st.circles) if (r.i("articleid") > 0 && x.articleid == r.i("articleid") && x.status != 5) c = x;
        if (c == null) throw new Sn("SN0016");
        List<Post> notice = new ArrayList<>();
        for (Post p : posts(st, "topic", c.id, 0)) if (p.istop == 1) notice.add(p);
        Map<String, Object> adminMap = new LinkedHashMap<>();
        List<Object> admins = new ArrayList<>();
        for (Map.Entry<String, Integer> e : c.admins.entrySet()) {
            adminMap.put(e.getKey(), List.of(e.getValue()));
            User u = st.user(Integer.parseInt(e.getKey()));
            if (u != null && e.getValue() == 2) admins.add(o("uid", u.id, "nickname", u.nickname, "logo", st.img(u.logo), "role", e.getValue()));
        }
        return o("role", role(c, r.user), "groupInfo", circleMap(st, c, r.user), "notice", each(notice, p -> topicMap(st, p, r.user)),
                "adminMap", adminMap, "admin", admins);
    }

    /** type 1 follow, 2 unfollow; a circle waiting to open opens when enough people follow it. */
    private static Object followCircle(Req r) {
        User me = r.me();
        Circle c = circle(r);
        int role = role(c, me);
        Map<String, Object> m;
        if (r.i("type") == 2) {
            if (role >= 2) m = status(0, "管理员不能取消关注");
            else m = status(c.followers.remove(me.id) ? 1 : 0, "已取消关注");
        } else {
            c.followers.add(me.id);
            if (c.status == 0 && c.followers.size() >= r.st.system.circleOpenFollowers) c.status = 1;
            m = status(1, "关注成功");
        }
        m.put("totalfollow", c.followers.size());
        m.put("open", c.status == 1 ? 1 : 0);
        return m;
    }

    /** type 1 hand the circle over, 2 remove an admin, 3 make an admin. */
    private static Object adminManage(Req r) {
        User me = r.me();
        Circle c = circle(r);
        if (role(c, me) < 3) return status(0, "没有权限");
        String uid = "" + r.i("aid");
        if (r.st.user(r.i("aid")) == null || uid.equals("" + me.id)) return status(0, "用户不存在");
        switch (r.i("type")) {
            case 1:
                c.admins.put("" + me.id, 2);
                c.admins.put(uid, 3);
                c.creator = r.i("aid");
                c.followers.add(r.i("aid"));
                return status(1, "已转让");
            case 2:
                c.admins.remove(uid);
                return status(1, "已移除管理员");
            case 3:
                c.admins.put(uid, 2);
                c.followers.add(r.i("aid"));
                return status(1, "已设为管理员");
            default:
                throw new Sn("SN036");
        }
    }

    // ---- posts ----

    /** Live posts of a kind (null: all), in a circle (gid > 0) or by a user (touid > 0), newest reply first. */
    static List<Post> posts(Store st, String kind, int gid, int touid) {
        List<Post> out = new ArrayList<>();
        for (Post p : st.posts) {
            if (p.status == 1 && (kind == null || p.kind.equals(kind)) && (gid <= 0 || p.gid == gid) && (touid <= 0 || p.userid == touid)) out.add(p);
        }
        out.sort(Comparator.comparingInt((Post p) -> -p.lastreplytime));
        return out;
    }

    private static int sort(Post p) {
        return p.kind.equals("topic") ? 1 : p.kind.equals("article") ? 3 : 5;
    }

    private static Post post(Req r, String kind) {
        Post p = r.st.post(kind.equals("article") ? r.i("aid") : r.i("tid"));
        if (p == null || !p.kind.equals(kind)) throw new Sn("SN0016");
        return p;
    }

    /** An uploaded picture's OSS key: sent as the key itself or as {url, width, height}. */
    private static String key(JsonElement e) {
        return e.isJsonObject() ? e.getAsJsonObject().get("url").getAsString() : e.getAsString();
    }

    private static int commentCount(Store st, Post p) {
        return comments(st, p.id, -1, false).size();
    }

    /** Comments of a post; pid 0 top level, pid > 0 the replies to one comment, -1 all. */
    private static List<PComment> comments(Store st, int postId, int pid, boolean newestFirst) {
        List<PComment> out = new ArrayList<>();
        for (PComment c : st.postComments) if (c.postId == postId && c.status == 1 && (pid < 0 || c.pid == pid)) out.add(c);
        if (newestFirst) out.sort(Comparator.comparingInt((PComment c) -> -c.addtime));
        return out;
    }

    private static List<Object> images(Store st, List<String> keys) {
        List<Object> out = new ArrayList<>();
        for (String k : keys) {
            Object[] up = st.uploads.get(k);
            int[] d = dims(up == null ? new byte[0] : (byte[]) up[0]);
            out.add(o("url", st.img(k), "width", d[0], "height", d[1]));
        }
        return out;
    }

    /** Width and height of a PNG or JPEG; 300x200 for anything else (the placeholder drawn in its place). */
    private static int[] dims(byte[] b) {
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return new int[]{be(b, 16, 4), be(b, 20, 4)};
        for (int i = 2; b.length > 4 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && i + 9 < b.length && (b[i] & 0xff) == 0xFF; i += 2 + be(b, i + 2, 2)) {
            int m = b[i + 1] & 0xff;
            if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) return new int[]{be(b, i + 7, 2), be(b, i + 5, 2)};
        }
        return new int[]{300, 200};
    }

    private static int be(byte[] b, int at, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) v = v << 8 | b[at + i] & 0xff;
        return v;
    }

    static Map<String, Object> topicMap(Store st, Post p, User me) {
        User u = st.user(p.userid);
        Circle c = st.circle(p.gid);
        Post link = p.linkId > 0 ? st.post(p.linkId) : null;
        Map<String, Object> m = o("_id", p.id, "gid", p.gid, "userid", "" + p.userid, "nickname", u == null ? "" : u.nickname,
                "title", p.title, "date", BookApi.date(p.addtime), "type", link != null ? 2 : p.images.isEmpty() ? 0 : 1,
                "isfine", p.isfine, "istop", p.istop, "islong", p.content.length() > 140 ? 1 : 0, "likecount", p.likes.size(),
                "commentcount", commentCount(st, p), "status", p.status, "iswap", 0, "addtime", p.addtime, "toptime", p.toptime,
                "lastreplytime", p.lastreplytime, "location", p.location, "content", p.content, "notice", 0,   // 0 a member's post (pinned: "置顶"); 2 notices, 3 events: none here
                "groupName", c == null ? "" : c.name, "sort", sort(p), "islike", me != null && p.likes.contains(me.id) ? 1 : 0,
                "logo", u == null ? "" : st.img(u.logo), "level", u == null ? 0 : st.level(u), "image", images(st, p.images),
                "cover", st.img(p.cover), "adminMap", adminMap(st, p));
        if (link != null) m.put("link", o("_id", link.id, "cover", st.img(link.cover), "userid", "" + link.userid, "title", link.title, "content", link.content));
        return m;
    }

    static Map<String, Object> articleMap(Store st, Post p, User me) {
        Map<String, Object> m = topicMap(st, p, me);
        Map<String, Object> pictures = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.picture.entrySet()) pictures.put(e.getKey(), st.img(e.getValue()));
        m.putAll(o("picture", pictures, "date", p.addtime, "type", p.type, "link_id", p.linkId, "link_uid", p.linkUid, "uvcount", p.uv));
        return m;
    }

    private static Object detail(Req r, String kind) {
        Store st = r.st;
        Post p = post(r, kind);
        if (kind.equals("article")) p.uv++;
        Circle c = st.circle(p.gid);
        int role = c != null ? role(c, r.user) : r.user != null && r.user.id == p.userid ? 3 : 0;
        boolean desc = r.i("order") == 1;
        List<PComment> all = comments(st, p.id, 0, desc);
        return o("role", role, "total", all.size(), "record", kind.equals("article") ? articleMap(st, p, r.user) : topicMap(st, p, r.user),
                "adminMap", adminMap(st, p), "commentList", each(StubServer.page(all, r), x -> commentMap(st, x, r.user)));
    }

    private static Object addPost(Req r, String kind) {
        User me = r.me();
        Post p = new Post();
        p.kind = kind;
        if (kind.equals("topic")) {
            Circle c = circle(r);
            if (role(c, me) == 0) return status(0, "关注圈子后才能发帖");
            p.gid = c.id;
        }
        p.title = r.s("title");
        p.content = r.s("content");
        if (p.content.trim().isEmpty() && p.title.trim().isEmpty()) throw new Sn("SN025");
        for (JsonElement e : r.a("image")) if (!key(e).isEmpty()) p.images.add(key(e));
        if (r.has("picture") && r.p.get("picture").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : r.p.getAsJsonObject("picture").entrySet()) p.picture.put(e.getKey(), e.getValue().getAsString());
        }
        p.id = r.st.id();
        p.userid = me.id;
        p.cover = r.s("cover");
        p.location = r.s("location");
        p.type = r.i("type");
        p.linkId = r.i("link_id");
        p.linkUid = r.s("link_uid");
        p.addtime = p.lastreplytime = r.now;
        r.st.posts.add(p);
        Map<String, Object> m = status(1, "发布成功");
        m.put("record", kind.equals("article") ? articleMap(r.st, p, me) : topicMap(r.st, p, me));
        return m;
    }

    /**
     * On a post: 1 top, 2 untop, 3 pick, 4 unpick, 7 delete, 9 like, 10 unlike.
     * On a comment (cid given): 1 pick, 2 or 7 delete, 9 like, 10 unlike.
     */
    private static Object manage(Req r, String kind) {
        User me = r.me();
        int type = r.i("type");
        boolean onComment = r.i("cid") > 0;
        PComment c = onComment ? comment(r) : null;
        Post p = onComment ? r.st.post(c.postId) : post(r, kind);
        if (p == null) throw new Sn("SN0016");
        Circle circle = r.st.circle(p.gid);
        boolean admin = circle != null ? role(circle, me) >= 2 : p.userid == me.id;
        int owner = onComment ? c.userid : p.userid;
        Set<Integer> likes = onComment ? c.likes : p.likes;
        if (type == 9 || type == 10) {
            if (type == 9) likes.add(me.id);
            else likes.remove(me.id);
            Map<String, Object> m = status(1, type == 9 ? "点赞成功" : "已取消点赞");
            m.put("likecount", likes.size());
            return m;
        }
        boolean delete = type == 7 || onComment && type == 2;
        if (!(admin || delete && owner == me.id)) return status(0, "没有权限");
        if (delete) {
            if (onComment) c.status = 3;
            else p.status = 3;
            return status(1, "删除成功");
        }
        if (onComment) {
            c.isfine = type == 1 ? 1 : 0;
        } else if (type == 1 || type == 2) {
            p.istop = type == 1 ? 1 : 0;
            p.toptime = type == 1 ? r.now : 0;
        } else if (type == 3 || type == 4) {
            p.isfine = type == 3 ? 1 : 0;
        } else {
            throw new Sn("SN036");
        }
        return status(1, "操作成功");
    }

    // ---- comments ----

    private static PComment comment(Req r) {
        PComment c = r.st.pcomment(r.i("cid"));
        if (c == null) throw new Sn("SN0016");
        return c;
    }

    /** A like on my post (type 1 topic, 3 article, 5 dynamic) or on my comment under one (type 2, 4, 6), with the liked item as praise. */
    private static Map<String, Object> likeMap(Store st, int uid, Post p, PComment mine, User me) {
        User u = st.user(uid);
        Circle c = st.circle(p.gid);
        Object praise = mine != null ? commentMap(st, mine, me) : p.kind.equals("article") ? articleMap(st, p, me) : topicMap(st, p, me);
        return o("type", sort(p) + (mine != null ? 1 : 0), "uid", "" + uid, "touid", "" + me.id, "nickname", u == null ? "" : u.nickname,
                "logo", u == null ? "" : st.img(u.logo), "gid", p.gid, "tid", p.kind.equals("article") ? 0 : p.id,
                "aid", p.kind.equals("article") ? p.id : 0, "cid", mine == null ? 0 : mine.id, "addtime", p.lastreplytime,
                "isread", 0, "status", 1, "clicleName", c == null ? "" : c.name, "praise", praise);
    }

    /** A reply to me: on my post (sort 1 topic, 3 article, 5 dynamic) or to my comment under one (sort 2, 4, 6), with what it answers as body. */
    private static Map<String, Object> replyMap(Store st, PComment c, User me) {
        Post p = null;
        for (Post x : st.posts) if (x.id == c.postId) p = x;
        PComment parent = c.pid > 0 ? st.pcomment(c.pid) : null;
        Object body = parent != null ? commentMap(st, parent, me) : p.kind.equals("article") ? articleMap(st, p, me) : topicMap(st, p, me);
        return o("sort", sort(p) + (parent != null ? 1 : 0), "reply", commentMap(st, c, me), "body", body);
    }

    static Map<String, Object> commentMap(Store st, PComment c, User me) {
        Post p = null;
        for (Post x : st.posts) if (x.id == c.postId) p = x;
        User u = st.user(c.userid), to = st.user(c.touid);
        PComment parent = st.pcomment(c.pid);
        Circle circle = p == null ? null : st.circle(p.gid);
        List<PComment> replies = comments(st, c.postId, c.id, false);
        List<PComment> siblings = comments(st, c.postId, c.pid, false);
        String kind = p == null ? "topic" : p.kind;
        return o("_id", c.id, "gid", p == null ? 0 : p.gid, "aid", kind.equals("article") ? c.postId : 0,
                "tid", kind.equals("article") ? 0 : c.postId, "did", p == null || kind.equals("topic") ? 0 : p.userid,
                "type", c.pid == 0 ? 1 : 2, "pid", c.pid, "relateid", c.relateid > 0 ? c.relateid : c.pid, "userid", "" + c.userid, "referuid", c.touid, "ip", 0,
                "title", "", "location", c.location, "content", c.content, "addtime", c.addtime, "isfine", c.isfine, "istop", c.istop,
                "islong", c.content.length() > 140 ? 1 : 0, "replycount", replies.size(), "likecount", c.likes.size(), "lowcount", 0,
                "status", c.status, "iswap", 0, "pread", 0, "isread", 0, "puid", parent == null ? 0 : parent.userid, "touid", c.touid,
                "lastreplytime", replies.isEmpty() ? c.addtime : replies.get(replies.size() - 1).addtime,
                "floor", siblings.indexOf(c) + 1, "islike", me != null && c.likes.contains(me.id) ? 1 : 0,
                "nickname", u == null ? "" : u.nickname, "logo", u == null ? "" : st.img(u.logo), "toname", to == null ? "" : to.nickname,
                "level", u == null ? 0 : st.level(u), "groupName", circle == null ? "" : circle.name, "image", images(st, c.images),
                "replyList", each(replies, x -> commentMap(st, x, me)));
    }

    private static Object addComment(Req r, String kind) {
        User me = r.me();
        Post p = post(r, kind);
        PComment c = new PComment();
        c.content = r.s("content");
        for (JsonElement e : r.a("image")) if (!key(e).isEmpty()) c.images.add(key(e));
        if (c.content.trim().isEmpty() && c.images.isEmpty()) throw new Sn("SN025");
        if (r.i("type") == 2) {
            PComment parent = r.st.pcomment(r.i("pid"));
            if (parent == null || parent.postId != p.id) throw new Sn("SN0016");
            PComment answered = r.st.pcomment(r.i("relateid"));      // the comment answered: the main one or a reply to it
            if (answered == null || answered != parent && answered.pid != parent.id) answered = parent;
            c.pid = parent.id;
            c.relateid = answered.id;
            c.touid = r.i("referuid") > 0 ? r.i("referuid") : answered.userid;
        }
        c.id = r.st.id();
        c.postId = p.id;
        c.userid = me.id;
        c.location = r.s("location");
        c.addtime = p.lastreplytime = r.now;
        r.st.postComments.add(c);
        int notify = c.touid > 0 ? c.touid : p.userid;
        if (notify != me.id) r.st.message(notify, me.id, 3, "新回复", me.nickname + " 回复了你：" + c.content);
        Map<String, Object> m = status(1, "发表成功");
        m.put("comment", commentMap(r.st, c, me));
        return m;
    }

    // ---- rankings: 1 gifts given (tuhao), 2 activity (huoyue), 3 likes received (renqi), 4 circle activity ----

    /** Totals per user id (per circle id for board 4); type 1 counts the last 7 days only. */
    private static Map<String, Integer> totals(Store st, int from, int type) {
        int since = type == 1 ? Store.now() - 7 * 86400 : 0;
        return totals(st, from, t -> t >= since);
    }

    /** Totals per user id (per circle id for board 4) of what was done at the times `when` takes. */
    private static Map<String, Integer> totals(Store st, int from, IntPredicate when) {
        Map<String, Integer> m = new HashMap<>();
        if (from == 1) {
            for (Store.Reward w : st.rewards) if (when.test(w.addtime)) m.merge("" + w.userid, w.cost, Integer::sum);
        } else if (from == 3) {
            for (Post p : st.posts) if (p.status == 1 && when.test(p.addtime)) m.merge("" + p.userid, p.likes.size(), Integer::sum);
            for (PComment c : st.postComments) if (c.status == 1 && when.test(c.addtime)) m.merge("" + c.userid, c.likes.size(), Integer::sum);
            for (Store.Comment c : st.comments) if (c.status == 1 && when.test(c.addtime)) m.merge("" + c.userid, c.likes.size(), Integer::sum);
        } else {
            for (Post p : st.posts) if (p.status == 1 && when.test(p.addtime)) m.merge("" + (from == 4 ? p.gid : p.userid), 1, Integer::sum);
            for (PComment c : st.postComments) {
                Post p = st.post(c.postId);
                if (c.status == 1 && when.test(c.addtime)) m.merge("" + (from != 4 ? c.userid : p == null ? 0 : p.gid), 1, Integer::sum);
            }
            if (from == 2) for (Store.Comment c : st.comments) if (c.status == 1 && when.test(c.addtime)) m.merge("" + c.userid, 1, Integer::sum);
            m.remove("0");
        }
        return m;
    }

    private static List<Map.Entry<String, Integer>> board(Store st, int from, int type) {
        List<Map.Entry<String, Integer>> b = new ArrayList<>(totals(st, from, type).entrySet());
        b.removeIf(e -> e.getValue() <= 0);
        b.sort((x, y) -> y.getValue() != x.getValue().intValue() ? y.getValue() - x.getValue() : x.getKey().compareTo(y.getKey()));
        return b;
    }

    /** Times on board `from`: the weeks, counted back from now, in which the user (circle) had a place on it. */
    private static int upnum(Store st, int from, String id) {
        int n = 0, week = 7 * 86400, first = Store.now();
        for (User u : st.users) first = Math.min(first, u.createtime);
        for (int end = Store.now(); end > first; end -= week) {
            int until = end;
            if (totals(st, from, t -> t >= until - week && t < until).getOrDefault(id, 0) > 0) n++;
        }
        return n;
    }

    /** One row of board `from` (a user, or a circle on board 4); times on the board in upnum, share of the board beaten in bai. */
    private static Map<String, Object> people(Store st, List<Map.Entry<String, Integer>> board, String id, int from) {
        boolean isCircle = from == 4;
        int rank = 0, num = 0;
        for (int i = 0; i < board.size(); i++) if (board.get(i).getKey().equals(id)) { rank = i + 1; num = board.get(i).getValue(); }
        int beaten = board.isEmpty() ? 0 : rank == 0 ? 0 : (board.size() - rank) * 100 / board.size();
        if (isCircle) {
            Circle c = st.circle(Integer.parseInt(id));
            return o("nickname", c == null ? "" : c.name, "num", num, "img", c == null ? "" : st.img(c.logo), "userid", 0,
                    "gid", StubServer.toInt(id, 0), "upnum", upnum(st, from, id), "bai", beaten + "%");
        }
        User u = st.user(Integer.parseInt(id));
        return o("nickname", u == null ? "" : u.nickname, "num", num, "img", u == null ? "" : st.img(u.logo), "userid", StubServer.toInt(id, 0),
                "gid", 0, "upnum", upnum(st, from, id), "bai", beaten + "%");
    }

    private static Object tuhao(Req r) {
        Store st = r.st;
        Map<String, Integer> spent = new HashMap<>(totals(st, 1, 2));
        for (Store.Record x : st.records) if (x.kind.equals("sub")) spent.merge("" + x.userid, x.money, Integer::sum);
        List<Map.Entry<String, Integer>> b = new ArrayList<>(spent.entrySet());
        b.removeIf(e -> e.getValue() <= 0);
        b.sort((x, y) -> y.getValue() - x.getValue());
        Map<String, Object> m = list(b, r, "total", "rechargeList", e -> {
            User u = st.user(Integer.parseInt(e.getKey()));
            return o("userid", e.getKey(), "level", u == null ? 0 : st.level(u), "sex", u == null ? 0 : u.sex,
                    "description", u == null ? "" : u.description, "logo", u == null ? "" : st.img(u.logo), "money", e.getValue(),
                    "nickname", u == null ? "" : u.nickname);
        });
        if (r.user != null) {
            int rank = 0, money = spent.getOrDefault("" + r.user.id, 0);
            for (int i = 0; i < b.size(); i++) if (b.get(i).getKey().equals("" + r.user.id)) rank = i + 1;
            int ahead = rank == 1 ? money : rank > 1 ? b.get(rank - 2).getValue() : b.isEmpty() ? 0 : b.get(b.size() - 1).getValue();
            m.put("gapInfo", o("logo", st.img(r.user.logo), "rank", rank, "money", money, "gap", Math.max(0, ahead - money), "nickname", r.user.nickname));
        }
        return m;
    }
}
