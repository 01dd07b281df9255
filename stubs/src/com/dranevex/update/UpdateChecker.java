// Stand-in for the maker's update library: asks the server named by the app's api_base_url setting for the
// newest version of the app and compares it with the running one; it downloads nothing itself, the download
// button hands the address of the new version to the system.
package com.dranevex.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UpdateChecker {
    private final Context context;
    private final String appName;
    private final String versionName;
    private String channel = "";
    private UpdateListener listener;

    public UpdateChecker(Context context, String appName, String versionName, long interval) {
        this.context = context;
        this.appName = appName;
        this.versionName = versionName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void checkUpdate() {
        int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
        final String address = context.getString(id) + "app/version?app=" + URLEncoder.encode(appName)
                + "&channel=" + URLEncoder.encode(channel);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject reply = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                        reply = JsonParser.parseReader(in).getAsJsonObject();
                    }
                } catch (Exception e) {
                    reply = null;
                }
                final JsonObject data = reply != null && reply.has("data") ? reply.getAsJsonObject("data") : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        report(data);
                    }
                });
            }
        }).start();
    }

    private void report(JsonObject data) {
        if (listener == null) {
            return;
        }
        if (data == null) {
            listener.onMessage("Could not check for updates");
            return;
        }
        String newest = data.has("version_name") ? data.get("version_name").getAsString() : versionName;
        if (compare(newest, versionName) <= 0) {
            listener.onCheckFinished("You are using the latest version", true);
            return;
        }
        final String url = data.has("url") ? data.get("url").getAsString() : "";
        String title = "Version " + newest;
        String message = data.has("message") ? data.get("message").getAsString() : title;
        DialogInterface.OnClickListener download = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        if (data.has("force") && data.get("force").getAsBoolean()) {
            listener.showForceUpdateDialog(title, message, download);
        } else {
            listener.showUpdateDialog(title, message, download, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /** Compares dotted version names number by number: 2.10.0 is newer than 2.9.0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
