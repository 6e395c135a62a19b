// Stand-in for Huawei's HMS push agent: the get-token result callback.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
