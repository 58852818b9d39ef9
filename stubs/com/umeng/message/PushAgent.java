/*
 * Stand-in for Umeng push's agent (a push server commands other machines, so none is rebuilt here): one agent
 * per app, giving this device a registration token that is made once and kept, and keeping its tags and
 * (alias, type) pairs.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final TagManager tagManager = new TagManager();
    /**
     * Aliases live only in this object and are lost when the process ends or when getInstance sees
     * a new context, whereas Umeng keeps them on its server.
     */
    private final List<String[]> aliases = new ArrayList<>();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = preferences.getString("device_token", null);
        if (token == null) {
            // The token is a random UUID with its dashes removed, kept in preferences rather than
            // issued by Umeng's server, and onSuccess runs at once on the calling thread.
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_token", token).commit();
        }
        callback.onSuccess(token);
    }

    public String getRegistrationId() {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("device_token", "");
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public synchronized void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (TextUtils.isEmpty(alias)) {
            callBack.onMessage(false, "alias is empty");
            return;
        }
        aliases.removeIf(pair -> pair[0].equals(alias) && pair[1].equals(type));
        aliases.add(new String[]{alias, type});
        callBack.onMessage(true, "alias " + alias + " added to type " + type);
    }

    public synchronized void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (TextUtils.isEmpty(alias)) {
            callBack.onMessage(false, "alias is empty");
            return;
        }
        aliases.removeIf(pair -> pair[1].equals(type));
        addAlias(alias, type, callBack);
    }

    public synchronized void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean removed = !TextUtils.isEmpty(alias)
                && aliases.removeIf(pair -> pair[0].equals(alias) && pair[1].equals(type));
        callBack.onMessage(removed, removed ? "alias " + alias + " removed" : "alias " + alias + " not bound to type " + type);
    }
}
