/*
 * Keeps a book's chapter directory, a list of Catalog entries, available by combining a file cache
 * with the chapter-list endpoint. loadBookDir is the entry point: it builds three sources in order
 * (the cached directory, a request for only the wanted range, and a request for the whole book)
 * and passes the first result any of them emits to the caller's consumers on the Android main
 * thread. checkCatalogs decides whether the cache already covers the wanted range. sortCatalogs
 * orders entries by their 1-based sort number, and mergeDirectory folds a freshly fetched range
 * into the cached list before CacheHelper writes it back.
 */
package com.dortetix.xiangread.newread.content;

import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.common.EntityFactory;
import com.dortetix.xiangread.newread.entity.Catalog;
import com.dortetix.xiangread.newutil.JSONUtil;
import com.dortetix.xiangread.util.newnet.NewRxUtil;
import com.dortetix.xiangread.writecenter.entity.BookInfo;
import com.lib.basicframwork.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookContentHelper {

    /**
     * 同步目录信息
     * @param chapterCounts
     * @param bookId
     */
    public static void syncDirInfo(final int chapterCounts, final String bookId) {
    }

    /**
     * Sorts the list in place by ascending sort; a null or empty list is left alone. The
     * comparator compares values instead of subtracting them, so extreme sort values cannot
     * overflow into a wrong sign.
     */
    public static void sortCatalogs(List<Catalog> catalogs) {
        if (catalogs != null && !catalogs.isEmpty()) {
            /**
             * 按照章节的排版号进行排序
             */
            Collections.sort(catalogs, new Comparator<Catalog>() {
                @Override
                public int compare(Catalog o1, Catalog o2) {
                    return o1.sort > o2.sort ? 1 : (
                            o1.sort < o2.sort ? -1 : 0);
                }
            });
        }
    }

    /**
     * Returns a new list sorted by sort that holds the cached entries plus the newly fetched ones.
     * Entries of add that equal an entry of old (by Catalog's equals) are dropped and all of old
     * is appended, so for a chapter in both lists the cached object is kept. The add list passed
     * in is modified by this call. When old is null or empty, the result is just add, sorted.
     */
    public static List<Catalog> mergeDirectory(List<Catalog> old, List<Catalog> add){
        List<Catalog> result = new ArrayList<>();
        if(add != null && old != null && !old.isEmpty()){
            add.removeAll(old);
            add.addAll(old);
        }

        Collections.sort(add, new Comparator<Catalog>() {
            @Override
            public int compare(Catalog o1, Catalog o2) {
                return o1.sort > o2.sort ? 1 : (
                        o1.sort < o2.sort ? -1 : 0);
            }
        });

        result.addAll(add);
        return result;
    }

    /**
     * Tells whether the cached directory already holds the 0-based window that starts at
     * startIndex, meaning entries whose sort runs without gaps from startIndex + 1 for as many
     * chapters as the window holds once it is clipped at chapterCounts. Returns false for a
     * missing or empty directory, or for one with no chapter count.
     */
    public static boolean checkCatalogs(DirInfo dirInfo, int startIndex, int numbers) {
        boolean result = false;
        if (dirInfo == null || dirInfo.chapterCounts <= 0 || dirInfo.isEmpty()) {
            return result;
        }
        if (startIndex < 0) {
            startIndex = 0;
        }
        // Window size after clipping at the book's end. For example, chapterCounts 100, startIndex
        // 95 and numbers 20 give min(100, 115) - 95 = 5, so sorts 96 to 100 must all be present.
        int dstNum = Math.min(dirInfo.chapterCounts, startIndex + numbers) - startIndex;
        if (dstNum <= 0) {
            // No window is left to check: numbers is not positive, as when loadBookDir passes -1,
            // or startIndex is at or past the end. The answer then falls back to whether the whole
            // directory is loaded.
            return dirInfo.isFullDirLoaded();
        }
        // Sorts a copy, so the order of the cached list itself is not changed.
        List<Catalog> catalogs = new ArrayList<>(dirInfo.getData());
        sortCatalogs(catalogs);
        boolean hasFirst = false;
        int lastFound = startIndex;
        for (int i = 0; i < catalogs.size(); i++) {
            Catalog catalog = catalogs.get(i);
            // sort is 1-based while startIndex is 0-based, hence the minus one.
            if (catalog.sort - 1 == startIndex) {
                hasFirst = true;
            }
            if (hasFirst) {
                // The run must be contiguous. A gap or a repeated sort value ends the scan with
                // dstNum still above zero, which gives false.
                if (catalog.sort - 1 != lastFound) {
                    break;
                }
                dstNum--;
                lastFound++;
                if (dstNum <= 0) {
                    break;
                }
            }
        }

        if (hasFirst && dstNum <= 0) {
            result = true;
        }
        return result;
    }

    /**
     * 加载目录信息
     *
     * @param bookId
     * @param startIndex
     * @param numbers
     * @param chapterCounts
     * @param onSuccessConsumer
     * @param onErrorConsumer
     * @return
     */
    public static Disposable loadBookDir(final String bookId, final int startIndex, final int numbers, final int chapterCounts,
                                         final Consumer<DirectoryLoadResult> onSuccessConsumer, final Consumer<Throwable> onErrorConsumer) {
        // Clips the request at the book's end; for example, chapterCounts 100, startIndex 95 and
        // numbers 20 give 5. A result of zero or less becomes -1; this includes any call with
        // chapterCounts 0 and startIndex 0.
        int dstNumber = numbers;
        if(startIndex + numbers > chapterCounts){
            dstNumber = chapterCounts - startIndex;
        }
        if(dstNumber <= 0){
            dstNumber = -1;
        }
        final  int dstNum = dstNumber;
        // First source: the file cache, read on an io thread. It either emits a cached directory
        // or completes empty, and completing empty is what lets concat move on to the network.
        Observable localCatalogs = Observable.create(new ObservableOnSubscribe<DirectoryLoadResult>() {
            @Override
            public void subscribe(ObservableEmitter<DirectoryLoadResult> e) throws Exception {
                BookInfo bookInfo = X5Read.getInstance().getNewDBHelper().getBookInfo(bookId);
                DirInfo dirInfo = CacheHelper.loadCacheCatalog(bookId);

                // A positive count from the caller overrides the cached count, so checkCatalogs
                // clips against the caller's number.
                if(dirInfo != null && chapterCounts > 0){
                    dirInfo.setChapterCounts(chapterCounts);
                }
                if(dirInfo != null && checkCatalogs(dirInfo, startIndex, dstNum)){
                    // The cache is used only when there is no BookInfo row yet or when the row's
                    // update_time matches the one the directory was saved with.
                    if(bookInfo == null || bookInfo.getUpdate_time() == dirInfo.getLast_updatetime()){
                        if (bookInfo == null) {
                            // Stores the cached update time, so later calls compare against it.
                            bookInfo = BookInfo.create(bookId, dirInfo.getLast_updatetime());
                            X5Read.getInstance().getNewDBHelper().createOrUpdateBookInfo(bookInfo);
                        }
                        LogUtils.i("READ: loadBookDir bookId:" + bookId + " startIdx: " + startIndex + " num:" + numbers + "  读取缓存成功");
                        // bookInfo is non-null at this point, so the cache is served only when it
                        // holds exactly chapterCounts entries. Otherwise the source completes and
                        // the range is fetched.
                        if(bookInfo != null && dirInfo.getData().size() != dirInfo.chapterCounts){
                            e.onComplete();
                        }else {
                            e.onNext(DirectoryLoadResult.createSuccess(bookId, dirInfo));
                        }
                    }else{
                        // For a stale cache, the whole book folder is deleted, cached chapters
                        // included, before control falls through to the network.
                        CacheHelper.clearBookCache(bookId);
                        e.onComplete();
                    }
                } else {
                    // The range is not covered, but the caller passed no count while the cache
                    // knows one, so the cached directory is returned as it is.
                    if(dirInfo != null && chapterCounts <= 0 && dirInfo.chapterCounts > 0){
                        e.onNext(DirectoryLoadResult.createSuccess(bookId, dirInfo));
                    }else {
                        e.onComplete();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        JSONObject jsonObject = JSONUtil.newJSONObject();
        JSONUtil.put(jsonObject, "articleid", bookId);
        // from is startIndex raised to at least 1, and to is startIndex + dstNumber; for example,
        // startIndex 95 and dstNumber 5 give from 95 and to 100.
        JSONUtil.put(jsonObject, "from", Integer.valueOf(startIndex < 1 ? 1 : startIndex));
        JSONUtil.put(jsonObject, "to", Integer.valueOf(dstNumber + startIndex));
        Map<String, String> map = NewRxUtil.getMap("1.3/article/chapter-list", NewRxUtil.base64(jsonObject));
        // Second source: fetches only the wanted range and turns the response into one result.
        Observable partCatalogs = NewRxUtil.getNetworkApi().POST("1.3/article/chapter-list", map)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<DirectoryLoadResult>>() {
                    @Override
                    public Observable<DirectoryLoadResult> apply(String s) throws Exception {
                        JSONObject json = JSONUtil.newJSONObject(s);
                        String serverNo = JSONUtil.getString(json, "ServerNo");
                        // Only ServerNo SN000 is read as success; any other code becomes a failed
                        // result carrying that code.
                        if ("SN000".equals(serverNo)) {
                            JSONObject info = JSONUtil.getJSONObject(json, "ResultData");
                            int total = JSONUtil.getInt(info, "total");
                            // A total of 0 means the book has no directory; the msg text is passed
                            // on in the result.
                            if (total == 0) {
                                String msg = JSONUtil.getString(info, "msg");
                                return Observable.create(new ObservableOnSubscribe<DirectoryLoadResult>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<DirectoryLoadResult> e) throws Exception {
                                        e.onNext(DirectoryLoadResult.createBookNoDirectory(bookId, msg));
                                    }
                                });
                            } else {
                                int remoteUpdate_time = JSONUtil.getInt(info, "update_time");
                                DirInfo dirinfo = CacheHelper.loadCacheCatalog(bookId);
                                BookInfo bookinfo = X5Read.getInstance().getNewDBHelper().getBookInfo(bookId);
                                // The server's update_time differs from the cache's, so merging a
                                // range into the cache would mix versions. The book cache is
                                // cleared and this source completes empty, which makes concat run
                                // the full-directory request.
                                if (dirinfo != null && remoteUpdate_time != dirinfo.getLast_updatetime()) {
                                    return Observable.create(new ObservableOnSubscribe<DirectoryLoadResult>() {
                                        @Override
                                        public void subscribe(ObservableEmitter<DirectoryLoadResult> e) throws Exception {
                                            CacheHelper.clearBookCache(bookId);
                                            e.onComplete();
                                        }
                                    });
                                }

                                if (bookinfo == null) {
                                    bookinfo = new BookInfo();
                                    // Integer.parseInt throws on a non-numeric bookId, and that
                                    // error reaches onErrorConsumer.
                                    bookinfo.articleid = Integer.parseInt(bookId);
                                }

                                int catalogCounts = dirinfo != null && dirinfo.getData() != null ? dirinfo.getData().size() : 0;
                                List<Catalog> catalogs = new ArrayList<>();//chapterlist
                                JSONArray arr = JSONUtil.getJSONArray(info, "chapterlist");
                                for (int i = 0; arr != null && i <arr.length(); i++) {
                                    JSONObject obj = JSONUtil.getJSONObject(arr, i);
                                    Catalog catalog = EntityFactory.getCatalog(obj);
                                    // Numbering continues from the "from" value sent, which is
                                    // startIndex, or 1 when startIndex is below 1.
                                    catalog.sort = i + (startIndex < 1 ? 1 : startIndex);
                                    catalogs.add(catalog);
                                }

                                sortCatalogs(catalogs);
                                DirInfo dirInfo = DirInfo.create(bookId, remoteUpdate_time, null, chapterCounts);
                                dirInfo.setChapterCounts(chapterCounts);
                                // When a cached list is present, the fetched range is merged into
                                // it, so chapters fetched earlier stay in the saved directory.
                                if(dirinfo != null && dirinfo.getData() != null && dirinfo.getData().size() > 0){//合并集合
                                    dirInfo.setData(mergeDirectory(dirinfo.getData(), catalogs));
                                }else{
                                    dirInfo.setData(catalogs);
                                }
                                // The saved directory and BookInfo are both stamped with
                                // remoteUpdate_time, which is what the local source compares on
                                // the next call.
                                CacheHelper.saveDirToCacheSync(bookId, dirInfo);
                                bookinfo.setUpdate_time(remoteUpdate_time);
                                X5Read.getInstance().getNewDBHelper().insertOrUpdate(bookinfo);
                                return Observable.create(new ObservableOnSubscribe<DirectoryLoadResult>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<DirectoryLoadResult> e) throws Exception {
                                        e.onNext(DirectoryLoadResult.createSuccess(bookId, dirInfo));
                                    }
                                });
                            }
                        } else {
                            return Observable.create(new ObservableOnSubscribe<DirectoryLoadResult>() {
                                @Override
                                public void subscribe(ObservableEmitter<DirectoryLoadResult> e) throws Exception {
                                    e.onNext(DirectoryLoadResult.createFailed(bookId, serverNo));
                                }
                            });
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread());

        JSONObject jsonObject1 = JSONUtil.newJSONObject();
        JSONUtil.put(jsonObject1, "articleid", bookId);
        JSONUtil.put(jsonObject1, "from", Integer.valueOf(1));
        JSONUtil.put(jsonObject1, "to", Integer.valueOf(chapterCounts));
        Map<String, String> map1 = NewRxUtil.getMap("1.3/article/chapter-list", NewRxUtil.base64(jsonObject1));
        // Third source, reached only when both earlier sources complete empty: it fetches chapters
        // 1 to chapterCounts in one request.
        Observable fullCatalog = NewRxUtil.getNetworkApi().POST("1.3/article/chapter-list", map1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<DirectoryLoadResult>>() {
                    @Override
                    public Observable<DirectoryLoadResult> apply(String s) throws Exception {
                        JSONObject json = JSONUtil.newJSONObject(s);
                        String serverNo = JSONUtil.getString(json, "ServerNo");
                        if ("SN000".equals(serverNo)) {
                            JSONObject info = JSONUtil.getJSONObject(json, "ResultData");
                            int total = JSONUtil.getInt(info, "total");
                            if (total == 0) {
                                String msg = JSONUtil.getString(info, "msg");
                                return Observable.create(new ObservableOnSubscribe<DirectoryLoadResult>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<DirectoryLoadResult> e) throws Exception {
                                        e.onNext(DirectoryLoadResult.createBookNoDirectory(bookId, msg));
                                    }
                                });
                            } else {
                                int remoteUpdate_time = JSONUtil.getInt(info, "update_time");
                                BookInfo bookinfo = X5Read.getInstance().getNewDBHelper().getBookInfo(bookId);
                                if (bookinfo == null) {
                                    bookinfo = new BookInfo();
                                    bookinfo.articleid = Integer.parseInt(bookId);
                                }

                                List<Catalog> catalogs = new ArrayList<>();//chapterlist
                                JSONArray arr = JSONUtil.getJSONArray(info, "chapterlist");
                                for (int i = 0; arr != null && i < arr.length(); i++) {
                                    JSONObject obj = JSONUtil.getJSONObject(arr, i);
                                    Catalog catalog = EntityFactory.getCatalog(obj);
                                    catalog.sort = i + 1;//因为是装入一次性入库
                                    catalogs.add(catalog);
                                }

                                sortCatalogs(catalogs);
                                // The whole fetched list replaces any cached directory; no merge
                                // and no update-time check happen here.
                                DirInfo dirInfo = DirInfo.create(bookId, remoteUpdate_time, catalogs, chapterCounts);
                                CacheHelper.saveDirToCacheSync(bookId, dirInfo);
                                bookinfo.setUpdate_time(remoteUpdate_time);
                                X5Read.getInstance().getNewDBHelper().insertOrUpdate(bookinfo);
                                return Observable.create(new ObservableOnSubscribe<DirectoryLoadResult>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<DirectoryLoadResult> e) throws Exception {
                                        e.onNext(DirectoryLoadResult.createSuccess(bookId, dirInfo));
                                    }
                                });
                            }
                        } else {
                            return Observable.create(new ObservableOnSubscribe<DirectoryLoadResult>() {
                                @Override
                                public void subscribe(ObservableEmitter<DirectoryLoadResult> e) throws Exception {
                                    e.onNext(DirectoryLoadResult.createFailed(bookId, serverNo));
                                }
                            });
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread());

        // concat subscribes to each source only after the one before it completes, and
        // firstElement keeps the first item and disposes the rest, so at most one result reaches
        // onSuccessConsumer. An error in any source goes to onErrorConsumer, and no later source
        // is tried. The returned Disposable cancels the whole chain.
        return Observable.concat(localCatalogs, partCatalogs, fullCatalog)
                .firstElement()
                .toObservable()
                .subscribe(onSuccessConsumer, onErrorConsumer);
    }
}
