// Stand-in for the IM SDK (com.tencent.imsdk): group members from the class-path resource backend/groups.json.
package com.tencent.imsdk;

import com.alibaba.fastjson.*;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private JSONArray groups;

    public static TIMGroupManager getInstance() { return INSTANCE; }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        try {
            for (Object o : groups()) {
                JSONObject g = (JSONObject) o;
                if (!g.getString("GroupId").equals(groupId)) continue;
                List<TIMGroupMemberInfo> out = new ArrayList<>();
                for (Object m : g.getJSONArray("Members")) {
                    out.add(new TIMGroupMemberInfo(((JSONObject) m).getString("Id"), ((JSONObject) m).getString("Name")));
                }
                TIMManager.ok(cb, out);
                return;
            }
            TIMManager.fail(cb, 10010, "group not found");
        } catch (Exception e) {
            TIMManager.fail(cb, TIMManager.ERR_IO, "cannot read groups: " + e);
        }
    }

    private synchronized JSONArray groups() throws Exception {
        if (groups == null) {
            try (InputStream in = TIMGroupManager.class.getResourceAsStream("/backend/groups.json")) {
                groups = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("Groups");
            }
        }
        return groups;
    }
}
