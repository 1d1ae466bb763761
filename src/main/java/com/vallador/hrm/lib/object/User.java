/*
 * Holds a user's profile fields and task counts as strings, with one process-wide instance
 * available through getInstance. Seven text getters turn the literal text "null" into an empty
 * string, and the three count getters turn Java null into "0", so callers can show values
 * directly. fullname and roleId are returned raw. The Context is only stored and printed by
 * toString.
 */
package com.vallador.hrm.lib.object;

import android.content.Context;

public class User {
    protected String username;
    protected String firstName;
    protected String lastName;
    protected String fullname;
    protected String email;
    protected String userId;
    protected String userCode;
    protected String birthday;
    protected String weekTask;
    protected String myTask;
    protected String myProject;
    protected String employeeId;
    protected String roleId;

    protected Context context;

    /**
     * Leaves context null; getInstance builds through the Context constructor instead.
     */
    public User() {

    }

    public User(Context context) {
        this.context = context;
    }

    /**
     * The text "null" in any case maps to "". A field that was never set is Java null, so this
     * call throws NullPointerException, and so do the other getters that compare with "null".
     */
    public String getUsername() {
        if (username.equalsIgnoreCase("null")){
            return "";
        }

        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        if (firstName.equalsIgnoreCase("null")){
            return "";
        }

        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        if (lastName.equalsIgnoreCase("null")){
            return "";
        }

        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        if (email.equalsIgnoreCase("null")){
            return "";
        }

        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        if (userId.equalsIgnoreCase("null")){
            return "";
        }

        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBirthday() {
        if (birthday.equalsIgnoreCase("null")){
            return "";
        }

        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUserCode() {
        if (userCode.equalsIgnoreCase("null")){
            return "";
        }

        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getFullname() {
        return fullname;
    }

    /**
     * Builds the shared User on the first call only. Later calls return it whatever Context they
     * pass, and its fields stay null until the setters fill them.
     */
    public static User getInstance(Context context){
        if(instance == null){
            instance = new User(context);
        }
        return instance;
    }

    /**
     * Java null means no count has been stored and reads as "0". The text "null" is not mapped
     * here and comes back unchanged.
     */
    public String getWeekTask() {
        if (weekTask == null){
            return "0";
        }
        return weekTask;
    }

    public void setWeekTask(String weekTask) {
        this.weekTask = weekTask;
    }

    public String getMyTask() {
        if (myTask == null){
            return "0";
        }
        return myTask;
    }

    public void setMyTask(String myTask) {
        this.myTask = myTask;
    }

    public String getMyProject() {
        if (myProject == null){
            return "0";
        }
        return myProject;
    }

    public void setMyProject(String myProject) {
        this.myProject = myProject;
    }

    /**
     * Backs getInstance. Because the field is public, other code can also replace or clear the
     * shared User.
     */
    public static User instance = null;

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmployeeId() {
        if (this.employeeId=="null") this.employeeId = null;
        return this.employeeId;
    }

    /**
     * Unlike the other setters in this class, this one returns the object so calls can be chained.
     */
    public User setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
        return this;
    }

    /**
     * Prints the raw fields, so the "null" text and Java null appear as stored. employeeId is not
     * included.
     */
    @Override
    public String toString() {
        return "User{" +
                "username='" + username + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", fullname='" + fullname + '\'' +
                ", email='" + email + '\'' +
                ", userId='" + userId + '\'' +
                ", userCode='" + userCode + '\'' +
                ", birthday='" + birthday + '\'' +
                ", weekTask='" + weekTask + '\'' +
                ", myTask='" + myTask + '\'' +
                ", myProject='" + myProject + '\'' +
                ", roleId='" + roleId + '\'' +
                ", context=" + context +
                '}';
    }
}
