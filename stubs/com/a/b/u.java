// Stand-in for the Volley response listener under its shrunk name (u): hands on to
// com.android.volley.Response.Listener (not the real library's shrunk class).
package com.a.b;

import com.android.volley.Response;

/**
 * Receives the response of a string request.
 */
public interface u extends Response.Listener<String> {
    void a(Object response);

    @Override
    default void onResponse(String response) {
        a(response);
    }
}
