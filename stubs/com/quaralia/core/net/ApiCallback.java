// Stand-in for the maker's framework: the answer of a request.
package com.quaralia.core.net;

import com.google.gson.JsonObject;

public interface ApiCallback<T> {
    void onResponse(T value);

    void onFailure(int errorNo, String strMsg, JsonObject jsonObject);
}
