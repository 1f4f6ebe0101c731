// Stand-in for the maker's framework: runs a call and hands its JSON object answer, or the failure, to the callback.
package com.quaralia.core.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SimpleRequest<T> {
    private final Call<ResponseBody> call;
    private final ApiCallback<T> callback;

    public SimpleRequest(Call<ResponseBody> call, ApiCallback<T> callback) {
        this.call = call;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void call() {
        if (call == null) {
            callback.onFailure(-1, "no request", null);
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onFailure(response.code(), response.message(), null);
                    return;
                }
                JsonObject value;
                try {
                    value = JsonParser.parseString(response.body().string()).getAsJsonObject();
                } catch (Exception e) {
                    callback.onFailure(-1, "unreadable answer: " + e.getMessage(), null);
                    return;
                }
                callback.onResponse((T) value);
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                callback.onFailure(-1, t.getMessage(), null);
            }
        });
    }
}
