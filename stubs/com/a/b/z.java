// Stand-in for the Volley error under its shrunk name (z): hands on to
// com.android.volley.VolleyError (not the real library's shrunk class).
package com.a.b;

import com.android.volley.VolleyError;

/**
 * Wraps the original error; getMessage() names it and its message.
 */
public class z extends VolleyError {
    public z(Throwable cause) {
        super(cause);
    }
}
