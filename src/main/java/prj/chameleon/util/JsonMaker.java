/*
 * Builds JSON objects for the channel layer; makeLoginResponse places its six arguments under
 * fixed keys.
 */
package prj.chameleon.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMaker {

    private JsonMaker() {
    }

    /**
     * The login result that the channel hands to the game: the uid and session_id keys are the
     * ones the game reads.
     */
    public static JSONObject makeLoginResponse(String uid, String name, String sessionId, String channel,
                                               boolean guest, String others) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("name", name);
            obj.put("session_id", sessionId);
            obj.put("channel", channel);
            obj.put("guest", guest);
            obj.put("others", others);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
