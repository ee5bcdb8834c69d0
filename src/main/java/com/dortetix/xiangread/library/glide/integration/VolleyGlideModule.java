/*
 * Makes Glide fetch URL images through a Volley RequestQueue. registerComponents installs a
 * factory whose loaders all share the application queue. For each image the loader creates a
 * VolleyStreamFetcher, which builds a GlideRequest, adds it to the queue and blocks on a
 * RequestFuture until bytes or an error arrive. cancel() may come from another thread, so the
 * fetcher keeps the live request and future in volatile fields.
 */
package com.dortetix.xiangread.library.glide.integration;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.lib.basicframwork.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * Glide module that loads every http(s) image through the app's Volley queue instead of Glide's
 * own HttpURLConnection loader. Subclasses add their own options in applyOptions.
 */
public class VolleyGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Registering for the GlideUrl to InputStream pair replaces Glide's default network loader
        // for it. The queue comes from BaseApplication and is shared with the rest of the app.
        glide.register(GlideUrl.class, InputStream.class, new VolleyUrlLoader.Factory(BaseApplication.getRequestQuene()));
    }

    /**
     * GlideUrl -> InputStream over Volley.
     */
    static class VolleyUrlLoader implements ModelLoader<GlideUrl, InputStream> {

        static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
            private final RequestQueue requestQueue;

            Factory(RequestQueue requestQueue) {
                this.requestQueue = requestQueue;
            }

            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new VolleyUrlLoader(requestQueue);
            }

            /**
             * The queue is shared, so nothing is released here.
             */
            @Override
            public void teardown() {
            }
        }

        private final RequestQueue requestQueue;

        VolleyUrlLoader(RequestQueue requestQueue) {
            this.requestQueue = requestQueue;
        }

        @Override
        public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
            // width and height are not used: the full image bytes are fetched and Glide scales
            // them. Each load gets its own fetcher.
            return new VolleyStreamFetcher(requestQueue, url);
        }
    }

    /**
     * Runs on Glide's worker thread: queues a GET and blocks until Volley answers. Volley's own
     * response cache is off, Glide keeps the disk cache.
     */
    static class VolleyStreamFetcher implements DataFetcher<InputStream> {
        private final RequestQueue requestQueue;
        private final GlideUrl url;
        private volatile Request<byte[]> request;
        private volatile RequestFuture<byte[]> future;

        VolleyStreamFetcher(RequestQueue requestQueue, GlideUrl url) {
            this.requestQueue = requestQueue;
            this.url = url;
        }

        @Override
        public InputStream loadData(final Priority priority) throws Exception {
            RequestFuture<byte[]> future = RequestFuture.newFuture();
            // The future is published before the request is queued, so a cancel() that arrives
            // during the wait can reach it.
            this.future = future;
            request = new GlideRequest(url, priority, future);
            request.setShouldCache(false);
            // add() returns the request. Giving it to the future lets cancelling the future also
            // cancel the request.
            future.setRequest(requestQueue.add(request));
            // get() has no timeout. It returns the body on success or throws an ExecutionException
            // wrapping the VolleyError, which Glide treats as a failed load.
            return new ByteArrayInputStream(future.get());
        }

        /**
         * The stream wraps a byte array, so there is nothing to close.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public String getId() {
            // Glide caches this image under the URL's own cache key.
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            // The fields are copied to locals because loadData may replace them on another thread.
            Request<byte[]> local = request;
            if (local != null) {
                local.cancel();
            }
            RequestFuture<byte[]> pending = future;
            if (pending != null) {
                // Completing the future with an error wakes a loadData blocked in get(). A Volley
                // cancel alone does not do this, because a cancelled request delivers no response.
                pending.onErrorResponse(new VolleyError("Request cancelled"));
            }
        }
    }

    static class GlideRequest extends Request<byte[]> {
        private final GlideUrl url;
        private final com.bumptech.glide.Priority priority;
        private final RequestFuture<byte[]> future;

        GlideRequest(GlideUrl url, com.bumptech.glide.Priority priority, RequestFuture<byte[]> future) {
            // The future is also the error listener, so a network error ends the wait in loadData.
            super(Method.GET, url.toStringUrl(), future);
            this.url = url;
            this.priority = priority;
            this.future = future;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Sends the headers carried by the GlideUrl with the GET.
            return url.getHeaders();
        }

        @Override
        public Priority getPriority() {
            // Inside a Volley request, Priority is Volley's own enum.
            switch (priority) {
                // Glide's NORMAL, like any value not listed, falls to the default branch.
                case IMMEDIATE:
                    return Priority.IMMEDIATE;
                case HIGH:
                    return Priority.HIGH;
                case LOW:
                    return Priority.LOW;
                default:
                    return Priority.NORMAL;
            }
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // Passes the raw body on, and Glide decodes it.
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            // Volley calls this on its delivery thread, and the future then releases loadData.
            future.onResponse(response);
        }
    }
}
