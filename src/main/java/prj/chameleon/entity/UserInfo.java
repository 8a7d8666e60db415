/*
 * Public fields for a logged-in user's uid, name and session id, with no accessors.
 */
package prj.chameleon.entity;

public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;
}
