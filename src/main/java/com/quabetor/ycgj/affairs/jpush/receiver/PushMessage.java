/*
 * Sends one push tag to JPush, with the latest tag as the alias, by way of a handler, and
 * schedules a retry a minute later on each timeout result while the network is connected. The
 * singleton keeps the handler, the last tag and the result callback: setTag posts a message,
 * handlerMessage makes the JPush call, and the callback may post the same tags again.
 * JPushApplication must be registered first, because both the call and the connectivity check read
 * its Application.
 */
package com.quabetor.ycgj.affairs.jpush.receiver;

import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quabetor.ycgj.affairs.jpush.JPushApplication;
import com.quabetor.ycgj.affairs.jpush.utils.JPHandlerUtils;
import com.quabetor.ycgj.affairs.jpush.utils.NetUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 接收推送消息
 */
public class PushMessage implements JPHandlerUtils.OnReceiveMessageListener {

    /**
     * Built with this instance as its listener, so the handler shares the singleton's state.
     */
    private JPHandlerUtils.HandlerHolder mHandler = new JPHandlerUtils.HandlerHolder(this);

    /**
     * Read when a message is handled, not when it is posted: setTag("a") then setTag("b") before
     * the first message is handled sends alias "b" with tags {a}, then alias "b" with tags {b}.
     */
    private String currentTag;

    private static PushMessage instance;

    /**
     * Created lazily on first call, with the class as the lock for creation.
     */
    public static PushMessage getInstance() {
        if (instance == null) {
            synchronized (PushMessage.class) {
                if (instance == null) {
                    instance = new PushMessage();
                }
            }
        }
        return instance;
    }

    /**
     * set tag
     *
     * @param tag 标签
     */
    public void setTag(String tag) {
        // A null tag is dropped, and the previous tag stays current.
        if (tag == null) {
            return;
        }
        currentTag = tag;
        Set<String> tags = new LinkedHashSet<>();
        tags.add(currentTag);
        // The set travels in msg.obj, which is why handlerMessage casts it back to Set<String>.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));
    }


    private final static int MSG_SET_ALIAS = 1001;
    private final static int MSG_SET_TAGS = 1002;

    // 设置别名的结果
    private final TagAliasCallback callback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Only result code 6002 is acted on; any other code, success included, ends the flow
            // here.
            switch (code) {
                case 6002:
                    // 超时且网络可用时，一分钟后重试
                    if (NetUtils.isConnected(JPushApplication.getApplication().getApplicationContext())) {
                        // Retries after 60000 ms (1000 * 60) only while the network is connected.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
            }
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    public void handlerMessage(Message msg) {
        // Messages with any other what value fall through and do nothing.
        switch (msg.what) {
            case MSG_SET_TAGS:
                    /*
                     * 设置别名和标签
					 */
                JPushInterface.setAliasAndTags(JPushApplication.getApplication().getApplicationContext(),
                        currentTag, (Set<String>) msg.obj, callback);

                break;
            default:
        }
    }
}
