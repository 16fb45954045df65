// Stand-in for the IM server's REST group administration (v4/group_open_http_svc/<command>, JSON
// in and out), acting on the groups of the in-memory IM. The replacement server hands these
// requests here; the admin identifier and signature in the query are not checked.
package com.tencent.imsdk.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public final class TIMGroupOpenHttpSvc {
    private TIMGroupOpenHttpSvc() {
    }

    /** Answers add_group_member, forbid_send_msg, get_group_shutted_uin and destroy_group. */
    public static String handle(String command, String body) {
        V2TIMManager im = V2TIMManager.getInstance();
        JsonObject in;
        try {
            in = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer(new JsonObject(), V2TIMManager.ERR_INVALID_PARAMETERS, "body is no JSON object");
        }
        JsonObject out = new JsonObject();
        synchronized (im) {
            V2TIMManager.Group g = in.has("GroupId") ? im.groups.get(in.get("GroupId").getAsString()) : null;
            if (g == null) return answer(out, V2TIMManager.ERR_GROUP_NOT_FOUND, "group not found");
            long now = System.currentTimeMillis();
            switch (command) {
                case "add_group_member":
                    // The REST API answers add_group_member with a MemberList that gives each
                    // member's Result; the answer built here carries no such list, only the status
                    // fields.
                    for (JsonElement m : array(in, "MemberList")) g.members.putIfAbsent(m.getAsJsonObject().get("Member_Account").getAsString(), 0L);
                    break;
                case "forbid_send_msg":
                    long until = now + in.get("ShutUpTime").getAsLong() * 1000;
                    for (JsonElement m : array(in, "Members_Account")) g.members.replace(m.getAsString(), until);
                    break;
                case "get_group_shutted_uin":
                    JsonArray list = new JsonArray();
                    for (Map.Entry<String, Long> m : g.members.entrySet()) {
                        if (m.getValue() <= now) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("Member_Account", m.getKey());
                        o.addProperty("ShuttedUntil", m.getValue() / 1000);
                        list.add(o);
                    }
                    out.add("ShuttedUinList", list);
                    break;
                case "destroy_group":
                    im.groups.remove(g.info.getGroupID());
                    break;
                default:
                    return answer(out, V2TIMManager.ERR_INVALID_PARAMETERS, "unknown command " + command);
            }
        }
        im.changed();
        return answer(out, 0, "");
    }

    private static JsonArray array(JsonObject in, String name) {
        return in.has(name) ? in.getAsJsonArray(name) : new JsonArray();
    }

    private static String answer(JsonObject out, int code, String info) {
        out.addProperty("ActionStatus", code == 0 ? "OK" : "FAIL");
        out.addProperty("ErrorCode", code);
        out.addProperty("ErrorInfo", info);
        return out.toString();
    }
}
