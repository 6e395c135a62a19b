/*
 * Shows a group chat screen on top of the Tencent IM SDK. On creation it starts vendor push
 * registration on Huawei or vivo devices and copies the launch extras into a UserConfig saved
 * through ChatGroupDb. It then sets up the title bar and either reuses an existing IM login or
 * logs in with the userId and userSig from the intent. Only after login succeeds does loginSuccess
 * record the account, hand the push token to IM, bind the chat panel to the group and cache
 * members and group info. Login errors, forced offline, an expired signature or a broadcast about
 * failed sends each lead back to login() or out of the screen.
 */
package com.tencent.qcloud.uipojo.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.redrcd.xaxf.MyApplication;
import com.redrcd.xaxf.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.uikit.L;
import com.tencent.qcloud.uikit.NotifyDialog;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.business.chat.group.view.GroupChatPanel;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;
import com.tencent.qcloud.uikit.db.ChatGroupDb;
import com.tencent.qcloud.uikit.db.DbGroupMemberInfo;
import com.tencent.qcloud.uikit.db.GroupInfo;
import com.tencent.qcloud.uikit.db.UserConfig;
import com.tencent.qcloud.uikit.task.CreateTaskActivity;
import com.tencent.qcloud.uipojo.login.model.UserInfo;
import com.tencent.qcloud.uipojo.thirdpush.ThirdPushTokenMgr;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.util.ArrayList;
import java.util.List;

//聊天界面
public class GroupChatActivity extends FragmentActivity {
    public static final String TAG = "GroupChatActivity";

    /**
     * Filled only from launch extras, passed unchanged to TIMManager.login, and cached in UserInfo
     * once login succeeds.
     */
    private String userId;//腾讯云用户ID(userId)
    private String userSig;//腾讯云签名(userSig)
    /**
     * Keys the chat panel, the member query in loadGroupInfo and every cached member row and group
     * row.
     */
    private String groupId;//群ID

    /**
     * Assigned in onCreate before any login starts, but initDefault and setBaseChatId run on it
     * only after login succeeds.
     */
    private GroupChatPanel chatPanel;
    private String groupName;
    private PageTitleBar chatTitleBar;

    private boolean isReLogin = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_fragment_group);

        // Uses the same log tag as the timestamp written in login's onSuccess, so the two lines
        // give the time from screen creation to login.
        Log.d("timeNow@", "show:" + System.currentTimeMillis());

        // Used here only to save the launch configuration; loadGroupInfo creates its own helper
        // when members arrive.
        ChatGroupDb db = new ChatGroupDb(this);

        // On Huawei devices the HMS connection and the token request are started together, and the
        // results of both are only logged here.
        if (IMFunc.isBrandHuawei()) {
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    QLog.i("huaweipush", "HMS connect end:" + rst);
                }
            });

            getHuaWeiPushToken();
        }

        if (IMFunc.isBrandVivo()) {
            // On vivo devices a state of 0 means push was switched on; the registration id is then
            // stored as the third-party token and sent to IM. loginSuccess marks the manager as
            // logged in and sends the token again afterwards.
            PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == 0) {
                        String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                        QLog.i("vivopush", "open vivo push success regId = " + regId);
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    } else {
                        QLog.i("vivopush", "open vivo push fail state = " + state);
                    }
                }
            });
        }

        // Each string extra falls back to "" when absent, so no null string reaches UserConfig.
        // siteId defaults to 0 and is stored as text, so 12 is saved as "12".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId") != null ? bundle.getString("userId") : "";
            userSig = bundle.getString("userSig") != null ? bundle.getString("userSig") : "";
            groupId = bundle.getString("groupId") != null ? bundle.getString("groupId") : "";//群ID
            groupName = bundle.getString("groupName") != null ? bundle.getString("groupName") : "";//群名称
            String orgId = bundle.getString("orgId") != null ? bundle.getString("orgId") : "";//公司ID
            String groupType = bundle.getString("groupType") != null ? bundle.getString("groupType") : "";
            String token = bundle.getString("token") != null ? bundle.getString("token") : "";
            String uploadImgUrl = bundle.getString("uploadImgUrl") != null ? bundle.getString("uploadImgUrl") : "";
            String getChatBgUrl = bundle.getString("get_chat_bg_url") != null ? bundle.getString("get_chat_bg_url") : "";
            String setChatBgUrl = bundle.getString("set_chat_bg_url") != null ? bundle.getString("set_chat_bg_url") : "";
            int siteId = bundle.getInt("siteId", 0);

            UserConfig config = new UserConfig();

            config.setUserId(userId);
            config.setUserSign(userSig);
            config.setGroupId(groupId);
            config.setGroupName(groupName);
            config.setToken(token);
            config.setOrgId(orgId);
            config.setGroupType(groupType);
            config.setGetChatBgUrl(getChatBgUrl);
            config.setSetChatBgUrl(setChatBgUrl);
            config.setUploadImgUrl(uploadImgUrl);
            config.setSiteId(siteId + "");
            // Saved only when the intent carries extras.
            db.saveUserConfig(config);
        }

        chatPanel = findViewById(R.id.chat_panel);
        chatTitleBar = chatPanel.getTitleBar();
        // The title is the groupName taken from the extras, and the left button just finishes the
        // activity.
        chatTitleBar.setTitle(groupName, PageTitleBar.POSITION.CENTER);
        chatTitleBar.getRightIcon().setImageResource(R.drawable.group_icon);
        chatTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupChatActivity.this.finish();
            }
        });

        // Registered here and unregistered in onDestroy; each matching broadcast that arrives
        // while the activity is not finishing starts a fresh login.
        registerReceiver(sendFailedOfflineReceiver, new IntentFilter("com.redrcd.xaxf.send.failed.user.offline"));

        // If the SDK already reports a logged-in user, login is skipped and the panel is set up at
        // once; that user is not compared with userId.
        if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            loginSuccess();
        } else {
            login();
        }
    }

    /**
     * Restarts login whenever a send fails because the user is offline, unless the screen is
     * already closing.
     */
    BroadcastReceiver sendFailedOfflineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                login();
            }
        }
    };

    /**
     * Builds a new TIMUserConfig with status and connection listeners and installs it before every
     * login call, including each retry, so the listeners are set again each time.
     */
    private void login() {
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        Log.d(TAG, "receive force offline message");
                        new NotifyDialog().show(getString(R.string.kick_logout), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isReLogin = true;
                                login();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        });
                    }

                    @Override
                    public void onUserSigExpired() {
                        //票据过期，需要重新登录
                        new NotifyDialog().show(getString(R.string.tls_expire), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isReLogin = true;
                                login();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        });
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.i(TAG, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.i(TAG, "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.i(TAG, "onWifiNeedAuth");
                    }
                });
        TIMManager.getInstance().setUserConfig(userConfig);

        // On error, code 6012 gets the timeout prompt and any other code gets the generic server
        // error prompt, and both show the code. Retry calls login() again. Cancel finishes the
        // activity without logging out of IM.
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                L.d(TAG, "login failed. code: " + code + " errmsg: " + desc);
                if (code == 6012) {
                    new NotifyDialog().show("登录服务器超时(" + code + ")，是否重新连接？", getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isReLogin = true;
                            login();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                } else {
                    new NotifyDialog().show("登录服务器异常(" + code + ")，是否重新连接？", getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isReLogin = true;
                            login();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onSuccess() {
                Log.d("timeNow@", "loginSuccess:" + System.currentTimeMillis());
                // Runs the same path as the already-logged-in case in onCreate.
                loginSuccess();
            }
        });
    }

    /**
     * Stores userId as the account and userSig as the password in UserInfo and writes them to the
     * cache. It marks ThirdPushTokenMgr as logged in before asking it to send the token to IM,
     * then builds the view.
     */
    private void loginSuccess() {
        Log.d(TAG, "login succ");
        UserInfo.getInstance().setAccount(userId);
        UserInfo.getInstance().setPassword(userSig);
        UserInfo.getInstance().writeToCache(MyApplication.instance());
        ThirdPushTokenMgr.getInstance().setIsLogin(true);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
        initView();
    }

    private void getHuaWeiPushToken() {
        // Requests a Huawei push token; only the result code is logged here.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rst) {
                QLog.i("huaweipush", "get token: end" + rst);
            }
        });
    }

    /**
     * Starts the SDK logout and finishes the activity right away, without waiting for the
     * callback; a failed logout is only logged.
     */
    private void logout() {
        TIMManager.getInstance().logout(new TIMCallBack() {

            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "logout failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
        isReLogin = true;
        finish();
    }

    /**
     * Called only from loginSuccess. It prepares the panel, binds it to groupId as the
     * conversation id, then starts the member query.
     */
    private void initView() {
        chatPanel.initDefault();
        chatPanel.setBaseChatId(groupId);
        loadGroupInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The background image is reloaded on every resume once the panel exists.
        if (chatPanel != null) {
            chatPanel.loadChatBackgroundImg();
        }
        // The TUIKit flag is true only between this onResume and the following onPause.
        TUIKit.setAtChatActivity(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TUIKit.setAtChatActivity(false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, broadcasts a refresh action for other
        // listeners, and marks the panel as destroyed.
        super.onDestroy();
        unregisterReceiver(sendFailedOfflineReceiver);
        sendBroadcast(new Intent("com.redrcd.xaxf.im.msg.refresh"));
        chatPanel.setActivityDestroyed(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Turns the JSON returned by CreateTaskActivity into a custom task message and sends it to
        // this group through the panel.
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only when both the request code and the result code match. The intent is then
        // expected to carry CREATE_TASK_JSON.
        if (requestCode == CreateTaskActivity.CREATE_TASK_REQUEST_CODE && resultCode == CreateTaskActivity.CREATE_TASK_RESULT_CODE) {
            String msgJson = data.getStringExtra(CreateTaskActivity.CREATE_TASK_JSON);
            MessageInfo customMessage = MessageInfoUtil.buildTaskMessage(msgJson);
            chatPanel.sendMessage(customMessage);
        }
    }

    /**
     * Stores the group's members from the IM service, and the group itself, for the chat rows
     * and the task screens.
     */
    private void loadGroupInfo() {
        // Every returned member is mapped to a row holding groupId, the member's user id and name
        // card, and the whole list is saved in one call. A GroupInfo with groupId as peer and the
        // launch groupName is saved next. An empty member list still saves the group row. On error
        // nothing is saved and the code is only logged.
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                L.d(TAG, "load group members failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> members) {
                List<DbGroupMemberInfo> memberInfoList = new ArrayList<>();
                for (TIMGroupMemberInfo member : members) {
                    DbGroupMemberInfo memberInfo = new DbGroupMemberInfo();
                    memberInfo.setGroupId(groupId);
                    memberInfo.setIdentifier(member.getUser());
                    memberInfo.setNameCard(member.getNameCard());
                    memberInfoList.add(memberInfo);
                }
                ChatGroupDb db = new ChatGroupDb(GroupChatActivity.this);
                db.saveMemberInfoList(memberInfoList);
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setPeer(groupId);
                groupInfo.setGroupName(groupName);
                db.saveGroupInfo(groupInfo);
            }
        });
    }

}
