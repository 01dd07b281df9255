/*
 * Plain user profile with public fields and no accessors. @Keep stops code shrinking from removing
 * or renaming the class. toString prints every field, including zw_session_id.
 */
package com.dranevex.savingplus.model;

import android.support.annotation.Keep;

@Keep
public class User {

    public String app_theme;
    public String phone;
    public String image_key;
    public long user_id;
    public String nickname;
    public boolean has_asset;
    public int status;
    public long zw_user_id;
    public String zw_session_id;

    @Override
    public String toString() {
        return "User{" +
                "phone='" + phone + '\'' +
                ", image_key='" + image_key + '\'' +
                ", user_id=" + user_id +
                ", nickname='" + nickname + '\'' +
                ", has_asset=" + has_asset +
                ", app_theme='" + app_theme + '\'' +
                ", status=" + status +
                ", zw_user_id=" + zw_user_id +
                ", zw_session_id='" + zw_session_id + '\'' +
                '}';
    }
}
