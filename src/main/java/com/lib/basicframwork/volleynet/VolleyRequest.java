/*
 * Wraps Volley JSON-object requests. get and post each build a JsonObjectRequest with the given
 * body, tag it, set a retry policy and add it to the application-wide request queue. The outcome
 * is forwarded to a VolleyCallback. The two methods differ only in HTTP method.
 */
package com.lib.basicframwork.volleynet;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lib.basicframwork.BaseApplication;

import org.json.JSONObject;

public class VolleyRequest {

    /**
     * Per-attempt timeout of 10,000 ms, shared by both methods.
     */
    private static final int TIMEOUT_MS = 1000 * 10;

    public static void get(String url, JSONObject jsonObject, String tag, final VolleyCallback volleyCallback) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null callback is allowed; the response is then dropped.
                if (volleyCallback != null) {
                    volleyCallback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (volleyCallback != null) {
                    // Only the error message string reaches the callback; the status code and
                    // response body are not passed on.
                    volleyCallback.onFailure(error.getMessage());
                }
            }
        });
        // The tag lets callers cancel pending requests as a group through the queue's
        // cancelAll(tag).
        jsonObjectRequest.setTag(tag);
        // TIMEOUT_MS with one retry allows up to two attempts; the default backoff multiplier
        // grows the timeout for the retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        BaseApplication.getRequestQuene().add(jsonObjectRequest);
    }


    public static void post(String url, JSONObject jsonObject, String tag, final VolleyCallback volleyCallback) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (volleyCallback != null) {
                    volleyCallback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (volleyCallback != null) {
                    volleyCallback.onFailure(error.getMessage());
                }
            }
        });
        jsonObjectRequest.setTag(tag);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        BaseApplication.getRequestQuene().add(jsonObjectRequest);
    }


    /**
     * Results arrive only through these two methods: onSuccess with the parsed JSON, onFailure
     * with the Volley error message.
     */
    public interface VolleyCallback {

        void onSuccess(final JSONObject object);

        void onFailure(final String errorMsg);

    }

}
