/*
 * Dynamic-password endpoints of the backend stand-in, answered only when no other handler knows
 * the path: the user's TOTP authenticator binding on the sign-in service (made on the web user
 * centre; seed.json "mfa", by user id from header auth-uuid) and its removal, plus the check of
 * the SMS code that guards the removal (sent by UserEndpoints; a code works once).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

final class MfaEndpoints {
    private MfaEndpoints() {
    }

    /** The data of an answer; null when the path is not one of these endpoints. */
    static JsonElement answer(JsonObject db, String path, Map<String, String> p, Map<String, String> headers) {
        String user = headers.getOrDefault("auth-uuid", "");
        JsonArray mfa = db.getAsJsonArray("mfa");
        switch (path) {
            case "/api/v2/mfa/authenticator": {
                JsonArray out = new JsonArray();
                for (JsonElement e : mfa) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("userId").getAsString().equals(user)
                            && a.get("authenticatorType").getAsString().equals(p.getOrDefault("authenticator_type", "totp"))) {
                        out.add(a.deepCopy());
                    }
                }
                return out;
            }
            case "/api/v2/mfa/totp/associate":
                for (int i = mfa.size() - 1; i >= 0; i--) {
                    if (mfa.get(i).getAsJsonObject().get("userId").getAsString().equals(user)) {
                        mfa.remove(i);
                    }
                }
                return JsonNull.INSTANCE;
            case "/yazhou/user/user/checkCode":
                if (UserEndpoints.takeCode(p.get("mobile"), p.get("code"))) {
                    return JsonNull.INSTANCE;
                }
                throw new BackendServer.Refused("验证码错误");
            default:
                return null;
        }
    }
}
