/*
 * The logged-in user's profile as Gson parses it; APP clears the stored copy on logout.
 */
package com.jalvinor.app.http.entity;

public class UserInfoEntity {

    public String userId;

    public String userName;

    public String mobile;

    public String nickname;

    /**
     * 1 male, 2 female.
     */
    public int sex;

    public String signature;

    /**
     * Avatar URL.
     */
    public String snapshot;

    public String areaId;
}
