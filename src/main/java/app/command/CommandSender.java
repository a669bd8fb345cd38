/*
 * Builds JSON device commands and sends them over SocketManager's WebSocket, turning each reply
 * into callback outcomes. Each request puts an opt code and its fields into a JSONObject, passes
 * it through m.c into a BleCommand, and registers a ReplyCallback. A reply counts only when its
 * code is "000" and its text is non-empty; anything else becomes error 100015. For list queries
 * and file reads, the reply text is given with a Gson instance and a model class to i_2.e, and the
 * returned model's fields choose success or a specific error code.
 */
package app.command;

import android.text.TextUtils;

import app.device.protocol.ReplyCallback;
import app.protocol.state.PacketState;
import app.util.log.Logger2;
import com.welvilio.sdk.agent.d.a.i_2;
import com.welvilio.sdk.agent.d.a.m;
import com.google.gson.Gson;
import com.elsavia.tjmsdk.ListCallback;
import com.elsavia.tjmsdk.ResultCallback;
import com.elsavia.tjmsdk.ble.entity.BleCommand;
import com.elsavia.tjmsdk.m1s.entity.CommandBaseData;
import com.elsavia.tjmsdk.m1s.entity.CommandResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandSender {
    public static final String TAG = "a";

    public static String getTag() {
        return TAG;
    }

    /**
     * Passes no callback, so the reply is only logged.
     */
    public static void sendControl(PacketState state) {
        sendControlWithCallback(state, null);
    }

    public static void sendControlWithCallback(PacketState state, final ResultCallback callback) {
        // A null state sends nothing and calls nothing.
        if (state == null) return;
        JSONObject object = new JSONObject();
        try {
            // The wire keys do not match the getter names; for example, getFrameIndex fills opt
            // and getTimeout fills speex.
            object.put("opt", state.getFrameIndex());
            object.put("optnum", state.getLength());
            object.put("ctrl", state.getStatus());
            object.put("block", state.getVersion());
            object.put("speex", state.getTimeout());
            object.put("wsctrl", state.getMode());
            BleCommand.Builder builder = new BleCommand.Builder();
            builder.withData(m.c(object));
            BleCommand command = builder.build();
            SocketManager.getInstance().send(command, new ReplyCallback() {
                @Override
                public void onReply(String code, String result) {
                    Logger2.debug(getTag(), "code= " + code + " ,text = " + result);
                    // A null callback is allowed here, since each outcome checks for it.
                    if ("000".equals(code) && !TextUtils.isEmpty(result)) {
                        if (callback != null) callback.onSuccess();
                    } else {
                        if (callback != null) callback.onError(100015);
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException stops the send, and no callback is called.
            e.printStackTrace();
        }
    }

    public static void queryFileList(final ListCallback callback) {
        // With a null callback no request is sent at all, unlike sendControlWithCallback.
        if (null == callback) return;
        JSONObject object = new JSONObject();
        try {
            object.put("opt", 0xF233);
            object.put("block", 0x01);
            object.put("optnum", 0x01);
            BleCommand.Builder builder = new BleCommand.Builder();
            builder.withData(m.c(object));
            BleCommand command = builder.build();
            SocketManager.getInstance().send(command, new ReplyCallback() {
                @Override
                public void onReply(String code, String result) {
                    Logger2.debug(getTag(), "code= " + code + " ,text = " + result);
                    if ("000".equals(code) && !TextUtils.isEmpty(result)) {
                        CommandResult model = i_2.e(new Gson(), result, CommandResult.class);
                        // Outcomes: no model gives 100016; model code 32045 or an empty item list
                        // gives 100017; null items give 100015; otherwise the items go to
                        // onResult.
                        if (model == null) {
                            callback.onError(100016);
                            return;
                        }
                        if (model.getCode() == 32045) {
                            callback.onError(100017);
                            return;
                        }
                        List<Object> results = model.getItems();
                        if (null == results) {
                            callback.onError(100015);
                        } else {
                            if (results.isEmpty()) {
                                callback.onError(100017);
                                return;
                            }
                            callback.onResult(results);
                        }
                    } else {
                        callback.onError(100015);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void readFileAt(String filename, int block, final ResultCallback callback) {
        // With a null callback nothing is sent; filename and block go out under the keys filename
        // and location with opt 0xF242.
        if (null == callback) return;
        JSONObject object = new JSONObject();
        try {
            object.put("opt", 0xF242);
            object.put("optnum", 0);
            object.put("block", 0x01);
            object.put("filename", filename);
            object.put("location", block);
            BleCommand.Builder builder = new BleCommand.Builder();
            builder.withData(m.c(object));
            BleCommand command = builder.build();
            SocketManager.getInstance().send(command, new ReplyCallback() {
                @Override
                public void onReply(String code, String result) {
                    Logger2.debug(getTag(), "code= " + code + " ,text = " + result);
                    dispatchResult(code, result, callback);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public static void dispatchResult(String key, String result, ResultCallback callback) {
        // Delegates unchanged to handleResult.
        handleResult(key, result, callback);
    }


    /**
     * callback must be non-null, because every branch calls it. Success needs code 000, non-empty
     * text, a returned model and isSuc true. A model with isSuc false passes its own errcode to
     * onError.
     */
    public static void handleResult(String key, String result, ResultCallback callback) {
        if ("000".equals(key) && !TextUtils.isEmpty(result)) {
            CommandBaseData entity = i_2.e(new Gson(), result, CommandBaseData.class);
            if (null == entity) {
                callback.onError(100016);
            } else {
                if (entity.isSuc()) {
                    callback.onSuccess();
                } else {
                    callback.onError(entity.getErrcode());
                }
            }
        } else {
            callback.onError(100015);
        }
    }


}
