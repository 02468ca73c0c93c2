// Stand-in for the Volley error listener under its shrunk name (t): hands on to
// com.android.volley.Response.ErrorListener (not the real library's shrunk class).
package com.a.b;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Receives a failed request as a z.
 */
public interface t extends Response.ErrorListener {
    void a(z error);

    @Override
    default void onErrorResponse(VolleyError error) {
        a(new z(error));
    }
}
