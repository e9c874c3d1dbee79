/*
 * Configures the Easemob chat SDK for the app and routes its events. initHXOptions sets
 * notification, sound and vibration options and builds the notifier. initListener then registers a
 * receiver for new messages, one for command messages, and a connection listener. Received
 * messages are posted on EventBus, and a system notification is shown when the app is not in the
 * foreground. Losing the connection because the account was removed or signed in elsewhere logs
 * the user out, finishes every activity in AllActivitys, and opens the login screen with a notice
 * dialog. Contact and robot maps are cached lazily from the model and dropped on logout.
 */
package com.valrafen.medical.medical_android.easemod.controller;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.util.EasyUtils;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.common.CommonConstant;
import com.valrafen.medical.medical_android.easemod.bean.RobotUser;
import com.valrafen.medical.medical_android.easemod.bean.User;
import com.valrafen.medical.medical_android.easemod.model.DemoHXSDKModel;
import com.valrafen.medical.medical_android.easemod.model.HXNotifier;
import com.valrafen.medical.medical_android.easemod.model.HXSDKModel;
import com.valrafen.medical.medical_android.home.fragment.MineFragment;
import com.valrafen.medical.medical_android.system.activity.SplashActivity;
import com.valrafen.medical.medical_android.system.activity.WelcomeLoginActivity;
import com.valrafen.medical.medical_android.utils.AllActivitys;
import com.valrafen.medical.medical_android.utils.DialogUtils;
import com.valrafen.medical.medical_android.utils.DoctorInfoUpdater;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK帮助类
 */
public class MedicalHXSDKHelper extends HXSDKHelper {

    private static final String TAG = "MedicalHXSDKHelper";
    /**
     * contact list in cache
     */
    private Map<String, User> contactList;
    //机器人列表
    private Map<String, RobotUser> robotList;

    /**
     * Newest first, with no duplicates. onConnectionConflict finishes activities from
     * AllActivitys.allActivityList, not from this list.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Inserts at index 0 only if absent. Pushing A, then B, then A again leaves [B, A], because
     * the second A is skipped, not moved.
     */
    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    /**
     * Removing an activity that is not in the list is a no-op.
     */
    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    @Override
    protected void initHXOptions() {
        // These options are set after the base class runs, so for any option both set, the value
        // here is the last one written.
        super.initHXOptions();
        // you can also get EMChatOptions to set related SDK options
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        // 是否允许聊天室所有者离开
        options.allowChatroomOwnerLeave(getModel().isChatroomOwnerLeaveAllowed());

        // 关闭自动接受群聊邀请
        options.setAcceptInvitationAlways(false);
        // 打开环信通知
        options.setNotificationEnable(true);
        // 打开铃声
        options.setNoticeBySound(true);
        // 打开震动
        options.setNoticedByVibrate(true);
        // Sets the message count to 10.
        options.setNumberOfMessagesLoaded(10);
        // The notifier is created and initialised here, so getNotifier() used by the receivers
        // depends on initHXOptions having run first.
        notifier=createNotifier();
        notifier.init(appContext);
        // Notification text is fixed, whatever the message or the counts, so message content never
        // appears in the notification.
        options.setNotifyText(new OnMessageNotifyListener() {
            @Override
            public String onNewMessageNotify(EMMessage emMessage) {
                return "收到一条新消息";
            }

            @Override
            public String onLatestMessageNotify(EMMessage emMessage, int fromUsersNum, int messageNum) {
                return "收到新消息";
            }

            @Override
            public String onSetNotificationTitle(EMMessage emMessage) {
                // 修改标题。
                return null;
            }
            @Override
            public int onSetSmallIcon(EMMessage emMessage) {
                // 设置小图标。
                return R.mipmap.logo_notify;
            }
        });
    }

    @Override
    protected void initListener() {
        // The base listeners are set up first, then this class adds its receivers and connection
        // listener.
        super.initListener();
        registerListeners();
    }

    protected void registerListeners() {

        // 新消息的广播接收者
        NewMessageBroadcastReceiver msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Ordered broadcast priority: receivers with a higher value get the intent first. This one
        // aborts it, so lower-priority receivers never see a new message.
        intentFilter.setPriority(3);
        appContext.registerReceiver(msgReceiver, intentFilter);
        // 透传消息的广播接收者
        CmdMessageBroadcastReceiver cmdMessageBroadcastReceiver = new CmdMessageBroadcastReceiver();
        IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        // No priority is set here, and the receiver does not abort, so other receivers of the cmd
        // action still get it.
        appContext.registerReceiver(cmdMessageBroadcastReceiver, cmdIntentFilter);

        // Runs after both registerReceiver calls, so the receivers are in place when the SDK is
        // told the app is initialised.
        EMChat.getInstance().setAppInited();
        connectionListener = new EMConnectionListener() {

            @Override
            public void onDisconnected(int error) {
                // -1023: 账号已被移除，-1014: 账号在其他设备登录
                if (error == -1023) {
                    // A removed account takes the same path as a conflict, because
                    // onCurrentAccountRemoved delegates to onConnectionConflict.
                    onCurrentAccountRemoved();
                } else if (error == -1014) {
                    onConnectionConflict();
                } else {
                    // Any other code goes to the base class's handler unchanged.
                    onConnectionDisconnected(error);
                }
            }

            @Override
            public void onConnected() {
                onConnectionConnected();
            }
        };
        //注册连接监听
        EMChatManager.getInstance().addConnectionListener(connectionListener);

    }

    /**
     * 接受广播消息
     */
    class NewMessageBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Valid because the new-message broadcast is received as an ordered broadcast. It
            // stops delivery to lower-priority receivers.
            abortBroadcast();
            // 消息id
            String msgId = intent.getStringExtra("msgid");

            EMMessage message = EMChatManager.getInstance().getMessage(msgId);

            // Subscribers registered for EMMessage on the default bus get the message.
            EventBus.getDefault().post(message);
            // Shows a notification only when the app is in the background. Vibration and tone
            // below run in either case.
            notifyCMD();

            //通知
            HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
        }
    }

    /**
     * 消息透传的BroadcastReceiver
     *
     */
    class CmdMessageBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取cmd message对象
            String msgId = intent.getStringExtra("msgid");
            // The message object comes from the intent extra itself; it is not looked up by id.
            EMMessage message = intent.getParcelableExtra("message");
            //获取消息body
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            // The action string chooses between the doctor-info refresh and the normal EventBus
            // path.
            final String action = cmdMsgBody.action;


            // An update request is handled quietly. It sets MineFragment.needReload and starts a
            // DoctorInfoUpdater, with no EventBus post, notification or tone.
            if (CommonConstant.ACTION_UPDATE_INFO.equals(action)) {
                MineFragment.needReload = true;
                DoctorInfoUpdater doctorInfoUpdater = new DoctorInfoUpdater(appContext);
                doctorInfoUpdater.updateInfo();
            } else {
                // Other commands post only the CmdMessageBody, not the EMMessage. Subscribers must
                // take that type.
                EventBus.getDefault().post(cmdMsgBody);
                notifyCMD();
                //通知
                HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
            }

        }
    }


    /**
     * Does nothing while the app is in the foreground. Otherwise it posts one notification that
     * opens SplashActivity when tapped.
     */
    private void notifyCMD() {
        if (!EasyUtils.isAppRunningForeground(appContext)) {
            PendingIntent pendntent = PendingIntent.getActivity(appContext,
                    0, new Intent(appContext, SplashActivity
                            .class), 0);
            NotificationManager manager = (NotificationManager) appContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification.Builder(appContext)
                    .setSmallIcon(R.mipmap.logo_notify)
                    .setTicker("收到一条新消息")
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("妙手晴天").setContentText("收到新消息")
                    .setContentIntent(pendntent)
                    .setAutoCancel(true).build();
            // The id is always 1, so each new notification replaces the last one instead of
            // stacking up.
            manager.notify(1, notification);
        }
    }

    /**
     * 连接到其他设备-踢下线
     */
    @Override
    protected void onConnectionConflict() {
        // the SDK reports this on its listener thread; the logout and its dialog run on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters this method on the main looper. The return below keeps the calling thread
            // from also running the logout.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onConnectionConflict();
                }
            });
            return;
        }
        try {
            // The SDK logout comes before SPUtils.clear wipes the app's stored preferences.
            EMChatManager.getInstance().logout();
            SPUtils.clear(appContext);

            // 结束所有activity
            for (Activity activity : AllActivitys.allActivityList) {
                // Finishes every activity recorded in AllActivitys, so the login screen opened
                // next is the only one left.
                activity.finish();
            }

            // appContext is not an Activity. Starting an activity from it needs the new-task flag
            // added below.
            Intent intent = new Intent(appContext, WelcomeLoginActivity.class);
            //新窗口打开login界面需添加
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);

            //定义一个弹出框显示下线提示
            final DialogUtils du = new DialogUtils(appContext);
            //设置dialog的类型为系统弹窗
            du.getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            // The window type is set before show, so the dialog can appear with no Activity behind
            // it.
            du.show();
            du.setMsgText("您的账号已在其他设备登陆，您已下线");
            du.showSure();
            du.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    du.cancel();
                }
            });

        } catch (Exception e) {
            // Any exception in the logout sequence only produces a short toast with its message.
            // Steps after the failing one are skipped.
            T.showShort(appContext, e.getMessage());
        }
    }

    @Override
    protected void onCurrentAccountRemoved() {
        // A removed account gets the same logout, screen change and dialog as a sign-in elsewhere,
        // including that dialog's text.
        onConnectionConflict();
    }

    @Override
    protected HXSDKModel createModel() {
        // getModel casts hxModel to DemoHXSDKModel, so this factory must keep returning that type.
        return new DemoHXSDKModel(appContext);
    }

    @Override
    public HXNotifier createNotifier(){
        // The onNewMsg override returns for silent messages and does nothing otherwise. The base
        // onNewMsg is never called; vibration and tone come from the receivers'
        // viberateAndPlayTone calls.
        return new HXNotifier(){
            @Override
            public synchronized void onNewMsg(final EMMessage message) {
                if(EMChatManager.getInstance().isSlientMessage(message)){
                    return;
                }
            }
        };

    }

    @Override
    public DemoHXSDKModel getModel() {
        // This cast works only because createModel returns a DemoHXSDKModel.
        return (DemoHXSDKModel) hxModel;
    }

    /**
     * 获取内存中好友user list
     *
     * @return
     */
    public Map<String, User> getContactList() {
        // Loads from the model only when a chat id exists and nothing is cached yet. It returns
        // null when there is no id and no cache.
        if (getHXId() != null && contactList == null) {
            contactList = getModel().getContactList();
        }

        return contactList;
    }

    public Map<String, RobotUser> getRobotList(){
        // Same lazy rule as getContactList: load once while logged in, then reuse until
        // setRobotList clears it.
        if(getHXId() != null && robotList == null){
            robotList = getModel().getRobotList();
        }
        return robotList;
    }

    /**
     * 判断是否是机器人菜单消息
     */
    public boolean isRobotMenuMessage(EMMessage message) {
        // Returns true only when the "msgtype" JSON attribute has a "choice" key. A missing
        // attribute or any parse exception falls through to false.
        try {
            if (message.getJSONObjectAttribute(CommonConstant
                    .MESSAGE_ATTR_ROBOT_MSGTYPE).has("choice")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * 获取机器人菜单消息摘要
     */
    public String getRobotMenuMessageDigest(EMMessage message) {
        // Stays empty unless parsing succeeds. For msgtype {"choice":{"title":"Menu"}} the result
        // is "Menu"; with no attribute, no choice or a parse error it is "".
        String title = "";
        try {
            // Reads the same key as CommonConstant.MESSAGE_ATTR_ROBOT_MSGTYPE, written here as a
            // literal.
            JSONObject jsonObj = message.getJSONObjectAttribute("msgtype");
            if (jsonObj.has("choice")) {
                title = jsonObj.getJSONObject("choice").getString("title");
            }
        } catch (Exception e) {

        }
        return title;
    }

    /**
     * 设置机器人list 到缓存
     */
    public void setRobotList(Map<String, RobotUser> robotList) {
        // Setting null makes the next getRobotList reload from the model.
        this.robotList = robotList;
    }

    /**
     * 设置好友user list到内存中
     *
     * @param contactList
     */
    public void setContactList(Map<String, User> contactList) {
        // Setting null makes the next getContactList reload from the model.
        this.contactList = contactList;
    }


    /**
     * 退出登录,清空数据
     */
    @Override
    public void logout(final EMCallBack callback) {
        // 先调用sdk logout，在清理app中自己的数据
        endCall();
        // Wraps the caller's callback so the local cleanup runs before the caller hears of
        // success.
        super.logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                // Caches are cleared and the database closed only on success. On error they stay
                // as they were.
                setContactList(null);
                setRobotList(null);
                getModel().closeDB();
                // The callback may be null; each forwarded event checks for that.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * 结束语音通话与音视频通话
     */
    void endCall() {
        // Any exception from endCall is printed and swallowed, so logout goes ahead even when
        // ending the call throws.
        try {
            EMChatManager.getInstance().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
