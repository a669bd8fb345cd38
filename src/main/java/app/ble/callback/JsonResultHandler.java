/*
 * Base for listeners that turn a coded DevicePair result into a typed object. onResult counts code
 * "000" with data that yields a non-null T as success; anything else is a failure, which gets the
 * raw code and data.
 */
package app.ble.callback;

import app.util.log.Logger2;
import com.welvilio.sdk.agent.d.a.i_2;
import com.google.gson.Gson;
import com.elsavia.tjmsdk.ble.entity.DevicePair;

public abstract class JsonResultHandler<T> implements ResultListener {

    public Class<T> clazz;

    public JsonResultHandler(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onResult(DevicePair entry) {
        // A null result is ignored, so neither onSuccess nor onFailure runs.
        if (null == entry) return;
        final String code = entry.getFirst();
        final String data = entry.getSecond();
        Logger2.errorMessage("Result", "code:" + code + "  onResponse:" + data);
        if ("000".equals(code)) {
            final T obj = parseJson(data, clazz);
            if (obj != null) {
                onSuccess(obj);
            } else {
                // A "000" result whose data yields no object still fails, and it is reported with
                // code "000".
                onFailure(code, data);
            }
        } else {
            onFailure(code, data);
        }
    }

    @SuppressWarnings("unchecked")
    public T parseJson(String data, Class<T> clz) {
        T model = null;
        // Any exception from this call is logged and swallowed, so the method returns null and
        // onResult turns that into onFailure.
        try {
            model = i_2.e(new Gson(), data, clz);
        } catch (Exception t) {
            Logger2.errorMessage("captch", "" + t);
        }
        return model;
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String code, String message);
}
